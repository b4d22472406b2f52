/* Stand-in for the Easemob chat SDK (not served by any registry): a one-to-one text message. */
package com.easemob.chat;

import java.util.UUID;

public class EMMessage {

	public enum Direct {
		SEND, RECEIVE
	}

	private final String msgId = UUID.randomUUID().toString();
	private final Direct direct;
	private String from;
	private final String to;
	private final String text;
	private final long msgTime = System.currentTimeMillis();

	private EMMessage(Direct direct, String from, String to, String text) {
		this.direct = direct;
		this.from = from;
		this.to = to;
		this.text = text;
	}

	/** A text message to send to the account to (the sender is set when it is sent). */
	public static EMMessage createTxtSendMessage(String text, String to) {
		return new EMMessage(Direct.SEND, null, to, text);
	}

	/** A text message received from the account from by the account to. */
	public static EMMessage createTxtReceiveMessage(String text, String from, String to) {
		return new EMMessage(Direct.RECEIVE, from, to, text);
	}

	void setFrom(String from) {
		this.from = from;
	}

	public String getMsgId() {
		return msgId;
	}

	public Direct direct() {
		return direct;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	public long getMsgTime() {
		return msgTime;
	}

	/** The other party of the conversation this message belongs to. */
	public String getPeer() {
		return direct == Direct.SEND ? to : from;
	}
}
