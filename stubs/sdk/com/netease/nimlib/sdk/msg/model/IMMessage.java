/* Stand-in for the NetEase IM SDK (not served by any registry): a message of a session or chat room. */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.Map;

public interface IMMessage {
	String getUuid();

	String getSessionId();

	String getFromAccount();

	MsgTypeEnum getMsgType();

	String getContent();

	MsgAttachment getAttachment();

	long getTime();

	Map<String, Object> getRemoteExtension();

	void setRemoteExtension(Map<String, Object> extension);
}
