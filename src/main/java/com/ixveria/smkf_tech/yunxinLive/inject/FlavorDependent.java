/*
 * Supplies this build's settings through one eagerly created instance. It returns a new
 * CustomAttachParser on each call, the fixed name "education", and an application-start hook that
 * does nothing.
 */
package com.ixveria.smkf_tech.yunxinLive.inject;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.ixveria.smkf_tech.yunxinLive.education.module.custom.CustomAttachParser;

/**
 * 本版本（直播课堂/视频会议）特有的配置
 */
public class FlavorDependent {

    private static final FlavorDependent instance = new FlavorDependent();

    public static FlavorDependent getInstance() {
        return instance;
    }

    public MsgAttachmentParser getMsgAttachmentParser() {
        return new CustomAttachParser();
    }

    public String getFlavorName() {
        return "education";
    }

    public void onApplicationCreate() {
        // 本版本在应用启动时没有额外的初始化
    }
}
