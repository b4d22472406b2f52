/* Stand-in for the NetEase IM SDK (not served by any registry): turns attachment text into an attachment. */
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
	MsgAttachment parse(String attach);
}
