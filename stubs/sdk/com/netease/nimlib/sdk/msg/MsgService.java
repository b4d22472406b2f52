/* Stand-in for the NetEase IM SDK (not served by any registry): message service; keeps the parser of custom
 * attachments, which turns the attachment text of a custom message into an object. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class MsgService {

	private MsgAttachmentParser parser;

	public void registerCustomAttachmentParser(MsgAttachmentParser customParser) {
		parser = customParser;
	}

	public MsgAttachmentParser getAttachmentParser() {
		return parser;
	}
}
