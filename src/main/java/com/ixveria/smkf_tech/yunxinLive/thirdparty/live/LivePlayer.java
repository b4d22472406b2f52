/*
 * Publishes live video from the device camera. The preview is drawn on a LiveSurfaceView, and once
 * sending is requested a MediaRecorder encodes camera video and audio into a cache file named from
 * the stream URL. Three flags coordinate the lifecycle: liveStarted says the camera should be
 * open, avWanted says recording should run, and surfaceReady says the preview surface exists. The
 * toggle, network loss and recovery, activity pause and resume, and the surface callbacks each
 * restore what those flags ask for. The "sent" figures are the growth of that file, counted in
 * bits.
 */
package com.ixveria.smkf_tech.yunxinLive.thirdparty.live;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.File;

/**
 * 直播推流端：摄像头预览显示在 LiveSurfaceView，开始音视频后由 MediaRecorder 编码（H.264/AAC）。
 * 没有原生推流 SDK，编码后的流写入本地缓存文件（以推流地址区分），已编码的数据量即“已发送”的数据量。
 */
public class LivePlayer implements SurfaceHolder.Callback {

    private static final String TAG = "LivePlayer";

    /**
     * The hosting screen implements this. startRecorder and onActivityResume check it, so no
     * recording starts while it reports a disconnection.
     */
    public interface ActivityProxy {
        /**
         * 网络已断开时不开始发送
         */
        boolean isDisconnected();
    }

    private final LiveSurfaceView liveView;
    private final String url;
    private final ActivityProxy proxy;

    private Camera camera;
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private MediaRecorder recorder;
    /**
     * Cache file for the current recording. The same URL always maps to the same file, and the
     * file is counted only while a recorder exists.
     */
    private File outputFile;

    private boolean surfaceReady;
    /**
     * 直播已开始（摄像头已打开或需要在回到前台时打开）
     */
    private boolean liveStarted;
    /**
     * 需要发送音视频（startAV 之后，tryStop/resetLive 之前）
     */
    private boolean avWanted;

    /**
     * 已计入的发送量（bit），以及当前这段录制中已计入的部分
     */
    private long totalSentBit;
    private long segmentCountedBit;

    public LivePlayer(LiveSurfaceView liveView, String url, ActivityProxy proxy) {
        this.liveView = liveView;
        this.url = url;
        this.proxy = proxy;
        // surfaceCreated is not replayed for a callback added after the surface already exists, so
        // the current surface state is read here.
        liveView.getHolder().addCallback(this);
        surfaceReady = liveView.getHolder().getSurface() != null && liveView.getHolder().getSurface().isValid();
    }

    /**
     * 开始/结束直播（打开/关闭摄像头预览）
     *
     * @return 直播是否处于开始状态
     */
    public boolean startStopLive() {
        if (liveStarted) {
            // Stopping releases the recorder and camera and clears avWanted. A later start then
            // shows preview only, until startAV is called again.
            resetLive();
            return false;
        }
        // Preview starts here only if the surface is ready; otherwise surfaceCreated attaches it
        // later.
        liveStarted = openCamera();
        return liveStarted;
    }

    /**
     * 开始发送音视频
     */
    public void startAV() {
        avWanted = true;
        // avWanted is set first. If startRecorder returns early (no camera, no surface, or
        // disconnected), surfaceCreated, restartLive or onActivityResume can still start recording
        // later.
        startRecorder();
    }

    /**
     * 网络断开时停止发送，恢复后由 restartLive 继续
     */
    public void stopLive() {
        // avWanted stays set, which is what lets restartLive resume recording.
        stopRecorder();
    }

    /**
     * 网络恢复后重新打开摄像头并在需要时继续发送
     *
     * @return 直播是否已恢复
     */
    public boolean restartLive() {
        if (!liveStarted) {
            return false;
        }
        // The camera may have been released by onActivityPause in the meantime, and it must be
        // open before recording can restart.
        if (camera == null && !openCamera()) {
            return false;
        }
        if (avWanted) {
            startRecorder();
        }
        return true;
    }

    /**
     * 停止发送音视频，保留预览
     */
    public void tryStop() {
        avWanted = false;
        stopRecorder();
    }

    /**
     * 释放全部资源
     */
    public void resetLive() {
        avWanted = false;
        // The recorder is stopped before the camera is released, because while recording the
        // camera is unlocked and held by the MediaRecorder.
        stopRecorder();
        releaseCamera();
        liveStarted = false;
    }

    public void onActivityResume() {
        // The order of the checks matters. The camera is opened only if live was started and the
        // camera is closed. Recording restarts only if that open succeeded and sending is still
        // wanted.
        if (liveStarted && camera == null && openCamera() && avWanted && !proxy.isDisconnected()) {
            startRecorder();
        }
    }

    public void onActivityPause() {
        // liveStarted and avWanted are left unchanged, so onActivityResume can reopen the camera
        // and resume recording.
        stopRecorder();
        releaseCamera();
    }

    public void switchCamera() {
        if (camera == null) {
            return;
        }
        // Notes whether a recording was running before it is stopped, so recording resumes only in
        // that case. If the new lens fails to open, the camera stays closed.
        boolean sending = recorder != null;
        stopRecorder();
        releaseCamera();
        cameraFacing = cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (openCamera() && sending) {
            startRecorder();
        }
    }

    /**
     * 画面大小或方向变化后重新设置预览方向
     */
    public void setvideoOrientation() {
        // Skipped while recording, so an active recording keeps the orientation it started with.
        if (camera != null && recorder == null) {
            camera.setDisplayOrientation(displayOrientation());
        }
    }

    /**
     * 自上次 setTotalRealSendBit 以来发送的数据量（bit）
     */
    public double getTotalRealSendBitRate() {
        // Adds the part of the current file not yet counted. Example: after setTotalRealSendBit(0)
        // with a 200-byte file, segmentCountedBit is 1600. When the file reaches 500 bytes, this
        // returns 0 + 4000 - 1600 = 2400 bits.
        return totalSentBit + segmentBit() - segmentCountedBit;
    }

    public void setTotalRealSendBit(long bit) {
        totalSentBit = bit;
        segmentCountedBit = segmentBit();
    }

    private long segmentBit() {
        // Bytes times 8. The result is zero when not recording, so a file left from an earlier
        // segment is not counted again.
        return recorder != null && outputFile != null ? outputFile.length() * 8 : 0;
    }

    // ======================= camera / recorder =======================

    private boolean openCamera() {
        // An already open camera is reused, so restartLive, onActivityResume and the toggle can
        // call this without checking first.
        if (camera != null) {
            return true;
        }
        try {
            camera = Camera.open(cameraId());
            if (camera == null) {
                return false;
            }
            camera.setDisplayOrientation(displayOrientation());
            if (surfaceReady) {
                camera.setPreviewDisplay(liveView.getHolder());
                camera.startPreview();
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "open camera failed", e);
            // A camera that opened but then failed during setup is released, so it is not left
            // held.
            releaseCamera();
            return false;
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            try {
                // A failure to stop the preview is ignored, so release and the null reset still
                // run.
                camera.stopPreview();
            } catch (Exception ignored) {
            }
            camera.release();
            camera = null;
        }
    }

    private void startRecorder() {
        // Each condition that blocks here is checked again later while avWanted is set:
        // restartLive, surfaceCreated and onActivityResume all call back in.
        if (recorder != null || camera == null || !surfaceReady || proxy.isDisconnected()) {
            return;
        }
        // The name depends only on the URL hash, so one URL reuses one file. String.valueOf turns
        // a null URL into "null" instead of throwing.
        outputFile = new File(liveView.getContext().getCacheDir(), "live_" + Math.abs(String.valueOf(url).hashCode()) + ".mp4");
        MediaRecorder r = new MediaRecorder();
        try {
            // The camera is unlocked so MediaRecorder can take it over. The setters follow
            // MediaRecorder's required sequence: sources, then output format, then encoders, then
            // prepare and start.
            camera.unlock();
            r.setCamera(camera);
            r.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            r.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            r.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            r.setOrientationHint(recordOrientation());
            r.setOutputFile(outputFile.getPath());
            r.setPreviewDisplay(liveView.getHolder().getSurface());
            r.prepare();
            r.start();
            recorder = r;
            segmentCountedBit = 0;
        } catch (Exception e) {
            Log.e(TAG, "start AV failed", e);
            // On failure the half-configured recorder is released and the camera is relocked so
            // preview keeps working. recorder stays null, so segmentBit stays zero.
            r.release();
            relockCamera();
        }
    }

    private void stopRecorder() {
        if (recorder == null) {
            return;
        }
        // This segment's growth is added before recorder is cleared, because segmentBit returns
        // zero once recorder is null.
        totalSentBit += segmentBit() - segmentCountedBit;
        segmentCountedBit = 0;
        try {
            // MediaRecorder.stop throws when nothing was recorded. The exception is only logged,
            // so the recorder is still released and the camera relocked.
            recorder.stop();
        } catch (RuntimeException e) {
            Log.w(TAG, "stop AV: " + e.getMessage());
        }
        recorder.release();
        recorder = null;
        relockCamera();
    }

    private void relockCamera() {
        if (camera != null) {
            try {
                // reconnect takes the camera back from MediaRecorder after the earlier unlock.
                camera.reconnect();
            } catch (Exception e) {
                Log.w(TAG, "camera reconnect: " + e.getMessage());
            }
        }
    }

    private int cameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacing) {
                return i;
            }
        }
        // If no camera has the wanted facing, index 0 is used.
        return 0;
    }

    /**
     * 按屏幕方向和摄像头安装角度得到预览需要旋转的角度
     */
    private int displayOrientation() {
        WindowManager wm = (WindowManager) liveView.getContext().getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm == null ? Surface.ROTATION_0 : wm.getDefaultDisplay().getRotation();
        // Surface.ROTATION_0 to ROTATION_270 are 0 to 3, so this gives 0, 90, 180 or 270 degrees.
        int degrees = rotation * 90;
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId(), info);
        } catch (RuntimeException e) {
            return 0;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera is mirrored, so the rotation is compensated. Example: orientation
            // 270 with ROTATION_90 gives (360 - (270 + 90) % 360) % 360 = 0.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera example: orientation 90 with ROTATION_0 gives 90.
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * 录制时写入的旋转角度（按摄像头安装角度，前置摄像头不做镜像）
     */
    private int recordOrientation() {
        int orientation = displayOrientation();
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId(), info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // For the front camera this equals (orientation + degrees) % 360. Example: orientation
            // 270 with ROTATION_0 gives a display value of 90 and a recording value of 270. Unlike
            // in displayOrientation, a getCameraInfo failure here propagates to startRecorder's
            // catch.
            return (360 - orientation) % 360;
        }
        return orientation;
    }

    // ======================= SurfaceHolder.Callback =======================

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (Exception e) {
                Log.e(TAG, "start preview failed", e);
            }
            // A recording that was waiting only for the surface starts now; startRecorder still
            // checks the connection.
            if (avWanted) {
                startRecorder();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // Recording stops before preview, because the recorder draws on this surface and the
        // surface is going away.
        stopRecorder();
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception ignored) {
            }
        }
    }
}
