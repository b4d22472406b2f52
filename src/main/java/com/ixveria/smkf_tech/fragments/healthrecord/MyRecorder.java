package com.ixveria.smkf_tech.fragments.healthrecord;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 录音: records the microphone to an AMR file named after the given name on external storage.
 */
public class MyRecorder {

	private final String path;
	private MediaRecorder recorder;

	public MyRecorder(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), "gukedayisheng/voice");
		dir.mkdirs();
		path = new File(dir, name + ".amr").getAbsolutePath();
	}

	public void start() {
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
		} catch (IOException | RuntimeException e) {
			recorder.release();
			recorder = null;
		}
	}

	public void stop() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// stop right after start throws when no data was recorded
			}
			recorder.release();
			recorder = null;
		}
	}

	/** 当前音量 (the peak amplitude since the last call), 0 when not recording */
	public double getAmplitude() {
		return recorder == null ? 0 : recorder.getMaxAmplitude();
	}

	public String getPath() {
		return path;
	}
}
