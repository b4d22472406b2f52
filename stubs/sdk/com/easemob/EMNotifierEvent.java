/* Stand-in for the Easemob chat SDK (not served by any registry): a chat event; data is the EMMessage
 * (EventNewMessage) or a List<EMMessage> (EventOfflineMessage). */
package com.easemob;

public class EMNotifierEvent {

	public enum Event {
		EventNewMessage, EventOfflineMessage
	}

	private final Event event;
	private final Object data;

	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	public Object getData() {
		return data;
	}
}
