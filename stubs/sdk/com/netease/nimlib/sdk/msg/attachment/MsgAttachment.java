/* Stand-in for the NetEase IM SDK (not served by any registry): attachment of a custom message. */
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
	String toJson(boolean send);
}
