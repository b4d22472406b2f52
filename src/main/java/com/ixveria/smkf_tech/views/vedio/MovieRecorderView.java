/*
 * Wraps a SurfaceView to show the rear camera preview and record video from it. The surface
 * callbacks drive the camera's lifetime: creating the surface opens the camera and starts preview,
 * and destroying it stops everything. record builds a MediaRecorder over the same camera and
 * starts a one-second timer on the main thread. The timer counts seconds, stops at MAX_SECONDS and
 * notifies the listener. stopRecord ends only the recording, while stop also releases the camera,
 * so the next record opens it again.
 */
package com.ixveria.smkf_tech.views.vedio;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;

/**
 * 录像控件：SurfaceView 显示后置摄像头预览，record() 开始录制 mp4 到外部存储的 video 目录，
 * 每秒计时一次（getTimeCount 为已录秒数），录满 MAX_SECONDS 秒自动停止并回调 OnRecordFinishListener。
 */
public class MovieRecorderView extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * Five minutes: the timer stops the recording on its 300th tick.
     */
    private static final int MAX_SECONDS = 300;

    private final SurfaceView surfaceView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Camera camera;
    private MediaRecorder mediaRecorder;
    private File mRecordFile;
    private int timeCount;
    private OnRecordFinishListener onRecordFinishListener;

    /**
     * The tick re-posts itself every second until the limit; stopRecord removes the pending tick,
     * which ends the chain.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            timeCount++;
            if (timeCount >= MAX_SECONDS) {
                stop();
                if (onRecordFinishListener != null) {
                    onRecordFinishListener.onRecordFinish();
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public MovieRecorderView(Context context) {
        this(context, null);
    }

    public MovieRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stop();
    }

    private void openCamera() {
        // Repeated calls from surfaceCreated and from record reuse the camera that is already
        // open.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            // Rotates the preview 90 degrees for a portrait screen, matching the recorder's
            // orientation hint below.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // On failure the partly opened camera is released, leaving camera null so a later call
            // can try again.
            releaseCamera();
        }
    }

    /** 开始录像，录满时间后回调 listener。 */
    public void record(OnRecordFinishListener listener) {
        onRecordFinishListener = listener;
        File dir = new File(Environment.getExternalStorageDirectory(), "video");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Current milliseconds in the name give each recording a new file.
        mRecordFile = new File(dir, "recording" + System.currentTimeMillis() + ".mp4");
        timeCount = 0;
        try {
            openCamera();
            mediaRecorder = new MediaRecorder();
            if (camera != null) {
                // The camera must be unlocked before MediaRecorder can take it over.
                camera.unlock();
                mediaRecorder.setCamera(camera);
            }
            mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            // MediaRecorder requires this order: sources, then output format, then size, bit rate
            // and encoders, then the output file, then prepare and start. Calls out of order throw
            // IllegalStateException.
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoSize(640, 480);
            mediaRecorder.setVideoEncodingBitRate(1024 * 1024);
            mediaRecorder.setOrientationHint(90);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(mRecordFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            // Counting starts only after start succeeds; if any step above throws, stop tears down
            // both the recorder and the camera.
            handler.postDelayed(tick, 1000);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            stop();
        }
    }

    /** 停止录制（保留文件和计时）。 */
    public void stopRecord() {
        handler.removeCallbacks(tick);
        if (mediaRecorder != null) {
            try {
                // MediaRecorder.stop throws RuntimeException when no valid data was recorded, such
                // as when stopping right after start. It is caught so that release still runs.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /** 停止录制并释放摄像头。 */
    public void stop() {
        stopRecord();
        releaseCamera();
    }

    /** 放弃本次录制时调用：同 stop()，文件由调用方删除。 */
    public void stop(int flag) {
        stop();
    }

    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            camera.release();
            // Clearing the field lets openCamera open the camera again on the next surface or
            // record call.
            camera = null;
        }
    }

    public int getTimeCount() {
        return timeCount;
    }

    public File getmRecordFile() {
        return mRecordFile;
    }

    public interface OnRecordFinishListener {
        void onRecordFinish();
    }
}
