/*
 * Lets a session module send messages, control input panel expansion and check whether long clicks
 * are enabled.
 */
package com.ixveria.smkf_tech.yunxinLive.im.session;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 模块代理
 */
public interface ModuleProxy {
    boolean sendMessage(IMMessage message);
    void onInputPanelExpand();
    void shouldCollapseInputPanel();
    boolean isLongClickEnabled();
}
