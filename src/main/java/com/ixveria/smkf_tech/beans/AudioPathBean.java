/*
 * Pairs an audio file path with its int duration as a Serializable value; both private fields are
 * reached only through plain accessors.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class AudioPathBean implements Serializable{
	private String AudioPath;
	private int AudioDura;

	public int getAudioDura() {
		return AudioDura;
	}

	public void setAudioDura(int audioDura) {
		AudioDura = audioDura;
	}

	public String getAudioPath() {
		return AudioPath;
	}

	public void setAudioPath(String audioPath) {
		AudioPath = audioPath;
	}
}
