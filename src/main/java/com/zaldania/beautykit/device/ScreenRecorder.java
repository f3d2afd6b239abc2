/*
 * Records the screen to an MP4 file through a media projection that mirrors onto a virtual display
 * drawing into a MediaRecorder surface. A caller takes the shared instance and calls
 * startRecordingTo, which prepares the recorder (first checking the H.264 encoder can take
 * 720x1280 at 30 fps) and then starts. Without a live projection or a stored grant, starting
 * launches the system capture request, and the activity must pass its outcome to
 * onPermissionResult, which retries the start. stopRecording, or the projection's own stop
 * callback, stops and resets the recorder and tears down the display and projection. The recording
 * flag is the state all these paths check and update.
 */
package com.zaldania.beautykit.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;

import com.zaldania.beautykit.BeautyKitSupport;

import java.io.IOException;

@TargetApi(21)
public class ScreenRecorder  {
    private final static String logTag = ScreenRecorder.class.getName();
    private final static String outputPath = Environment.getExternalStorageDirectory().getPath() + "/video.mp4";
    /**
     * Shared instance handed out by getInstance; volatile so a write made by one thread is seen by
     * others.
     */
    private static volatile ScreenRecorder instance;

    private Activity activity;
    private boolean recording = false;

    private int screenDensity;

    private MediaProjectionManager projectionManager;
    private MediaProjection mediaProjection;
    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;
    private ProjectionCallback projectionCallback;

    /**
     * Empty until set by startRecordingTo; prepareRecorder replaces an empty value with a file in
     * the public downloads directory.
     */
    private String outputFile = "";

    /**
     * Orientation hint in degrees for each display rotation constant.
     */
    private static final SparseIntArray rotationOrientations = new SparseIntArray();

    static {
        rotationOrientations.append(Surface.ROTATION_0, 90);
        rotationOrientations.append(Surface.ROTATION_90, 0);
        rotationOrientations.append(Surface.ROTATION_180, 270);
        rotationOrientations.append(Surface.ROTATION_270, 180);
    }

    /**
     * Grant from the capture request; kept until startRecording turns it into a projection, then
     * cleared so it is used once.
     */
    private int resultCode;
    private Intent resultData;

    public ScreenRecorder(Activity activity) {
        init(activity);
    }

    public static ScreenRecorder getInstance(Activity activity) {
        // Not synchronized, so two threads can still create separate instances; later calls make
        // their activity the one that asks for the screen capture.
        if (instance == null) {
            instance = new ScreenRecorder(activity);
        }
        instance.activity = activity;
        return instance;
    }

    /**
     * Takes the first AVC encoder, finds the highest level among its profile levels, and checks
     * the frame size and the macroblock rate against that level's limits; a missing encoder or
     * missing capabilities gives false.
     */
    public static boolean isSupported(int width, int height, int framerate) {
        MediaCodecInfo mediaCodecInfo = findEncoder("video/avc");
        if (mediaCodecInfo == null) {
            return false;
        }

        MediaCodecInfo.CodecCapabilities capabilities = mediaCodecInfo.getCapabilitiesForType("video/avc");
        if (capabilities == null) {
            return false;
        }

        int highestLevel = 0;

        for (MediaCodecInfo.CodecProfileLevel profileLevel : capabilities.profileLevels) {
            if (profileLevel.level > highestLevel) {
                highestLevel = profileLevel.level;
            }
        }

        if (BeautyKitSupport.isVerboseLogEnabled) {
            Log.v(logTag, "The highest level supported by encoder is: " + highestLevel);
        }

        // Maximum frame size and macroblock rate for the highest supported level
        int maxWidth = 720, maxHeight = 480, maxMacroblocks;
        switch (highestLevel) {
            case MediaCodecInfo.CodecProfileLevel.AVCLevel1:
            case MediaCodecInfo.CodecProfileLevel.AVCLevel1b:
            case MediaCodecInfo.CodecProfileLevel.AVCLevel11:
            case MediaCodecInfo.CodecProfileLevel.AVCLevel12:
            case MediaCodecInfo.CodecProfileLevel.AVCLevel13:
            case MediaCodecInfo.CodecProfileLevel.AVCLevel2:
                // Level 2's limits, the highest of levels 1 to 2
                maxMacroblocks = 11880;
                maxWidth = 352;
                maxHeight = 288;
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel21:
                maxMacroblocks = 19800;
                maxWidth = 352;
                maxHeight = 576;
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel22:
                // Levels 2.2 and 3 keep the default 720x480 frame limit.
                maxMacroblocks = 20250;
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel3:
                maxMacroblocks = 40500;
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel31:
                maxMacroblocks = 108000;
                maxWidth = 1280;
                maxHeight = 720;
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel32:
                maxMacroblocks = 216000;
                maxWidth = 1280;
                maxHeight = 720;
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel4:
                maxMacroblocks = 245760;
                maxWidth = 1920;
                maxHeight = 1088;
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel41:
                maxMacroblocks = 245760;
                maxWidth = 1920;
                maxHeight = 1088;
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel42:
                maxMacroblocks = 522240;
                maxWidth = 2048;
                maxHeight = 1088;
                break;
            case MediaCodecInfo.CodecProfileLevel.AVCLevel5:
                maxMacroblocks = 589824;
                maxWidth = 3672;
                maxHeight = 1536;
                break;
            default:
                maxMacroblocks = 983040;
                maxWidth = 4096;
                maxHeight = 2304;
                break;
        }

        // Check against maximum size, in either orientation
        if ((width > maxWidth || height > maxHeight) && (height > maxWidth || width > maxHeight)) {
            Log.i(logTag, "Requested resolution " + width + " " + height + " exceeds (" + maxWidth + "," + maxHeight + ")");
            return false;
        }

        // Check against maximum block rate
        Size blocksize = new Size((width + 15) / 16, (height + 15) / 16);

        int blocks = blocksize.getWidth() * blocksize.getHeight();
        int max_framerate = maxMacroblocks / blocks;
        if (framerate > max_framerate) {
            Log.i(logTag, "Requested frame rate " + framerate + " exceeds " + max_framerate);
            return false;
        }
        return true;
    }

    /**
     * Scans the codec list in order and returns the first encoder listing the MIME type, compared
     * case-insensitively; null if none does.
     */
    private static MediaCodecInfo findEncoder(String mime) {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                String[] types = codecInfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (types[j].equalsIgnoreCase(mime)) {
                        return codecInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Runs once from the constructor; the density sizes the virtual display, and the one recorder
     * is reused for every session through reset.
     */
    private void init(Activity activity) {
        this.activity = activity;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenDensity = displayMetrics.densityDpi;

        mediaRecorder = new MediaRecorder();
        projectionManager = (MediaProjectionManager) this.activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    /**
     * Uses the stored grant; the callback is kept in a field so stopProjection can unregister it.
     */
    private MediaProjection createProjection() {
        MediaProjection result = projectionManager.getMediaProjection(resultCode, resultData);
        projectionCallback = createCallback();
        result.registerCallback(projectionCallback, null);
        return result;
    }

    /**
     * Fixed at 720x1280 to match the video size set in prepareRecorder, and draws onto the
     * recorder's input surface, which exists only after prepare has run.
     */
    private VirtualDisplay createVirtualDisplay() {
        return mediaProjection.createVirtualDisplay("BeautyKit",
                720, 1280, screenDensity,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mediaRecorder.getSurface(), null /*Callbacks*/, null /*Handler*/);
    }

    /**
     * The projection is stopped only when a display was created.
     */
    private void releaseDisplay() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            stopProjection();
        }
    }

    private void stopProjection() {
        if (mediaProjection != null) {
            mediaProjection.unregisterCallback(projectionCallback);
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    /**
     * Scales 16 Mbps by pixel count relative to 1920x1080 (2073600 pixels), clamped to 64 kbps to
     * 40 Mbps; 720x1280 = 921600 pixels gives about 7111111.
     */
    public int calcBitrate(int width, int height) {
        int bitrate = (int) (16000000 * (height * width / 2073600f));
        return Math.max(64000, Math.min(40000000, bitrate));
    }

    /**
     * Three cases: reuse a live projection, build one from a stored grant, or ask the user,
     * leaving recording false until onPermissionResult calls back.
     */
    public void startRecording() {
        if (mediaProjection != null) {
            virtualDisplay = createVirtualDisplay();
            mediaRecorder.start();
            recording = true;
        } else if (resultCode != 0 && resultData != null) {
            Log.i(logTag, "Get media projection with the existing permission");
            mediaProjection = createProjection();
            virtualDisplay = createVirtualDisplay();
            mediaRecorder.start();
            recording = true;
            resultCode = 0;
            resultData = null;
        } else {
            // Request permission
            Intent captureIntent = projectionManager.createScreenCaptureIntent();
            // Request code 1000; the activity must route the matching result to
            // onPermissionResult.
            activity.startActivityForResult(captureIntent, 1000);
            recording = false;
        }
    }

    public void onPermissionResult(final int resultCode, final Intent resultData) {
        // Storing the grant makes the retried startRecording take the stored-grant branch.
        this.resultCode = resultCode;
        this.resultData = resultData;
        // A refusal (result code 0) is not asked again; the prepared recorder waits for the next try.
        if (resultCode != 0) {
            this.startRecording();
        } else {
            mediaRecorder.reset();
        }
    }

    /**
     * When already recording nothing is prepared and true is returned; false also means the
     * permission request is still pending.
     */
    public boolean startRecordingTo(String path) {
        // An empty path stands for the default output location.
        outputFile = path;

        if (!recording && prepareRecorder()) {
            this.startRecording();
        }
        return recording;
    }

    public void stopRecording() {
        Log.d(logTag, "stopRecord, isRecording ? " + recording);
        if (recording) {
            mediaRecorder.stop();
            mediaRecorder.reset();
            releaseDisplay();
            recording = false;
        }
    }

    public boolean prepareRecorder() {
        // A refused size or rate leaves the recorder unprepared, so false is returned.
        if (!isSupported(720, 1280, 30)) {
            Log.e(logTag, "The combination of video size and framerate is not supported by MediaCodec");
            return false;
        }

        // Calls follow MediaRecorder's required order: source, then output format, then encoder
        // and file settings, then prepare.
        try {
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncodingBitRate(calcBitrate(720, 1280));
            mediaRecorder.setVideoFrameRate(30);
            mediaRecorder.setVideoSize(720, 1280);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            if (outputFile.equals("")) {
                outputFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/video.mp4";
            }
            mediaRecorder.setOutputFile(outputFile);

            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            int orientation = rotationOrientations.get(rotation + 90);
            mediaRecorder.setOrientationHint(orientation);

            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // Reset returns the recorder to its initial state so a later attempt can configure it
            // again.
            mediaRecorder.reset();
            return false;
        }
        return true;
    }

    public ProjectionCallback createCallback() {
        return new ProjectionCallback();
    }

    /**
     * Runs when the projection ends, whether stopped by the system or by stopProjection.
     */
    @TargetApi(21)
    private class ProjectionCallback extends MediaProjection.Callback {

        @Override
        public void onStop() {
            // Also runs after a stop the app already made, when the recorder is reset already.
            if (recording) {
                mediaRecorder.stop();
                mediaRecorder.reset();
            }
            // Cleared before releaseDisplay so stopProjection skips stopping this projection a
            // second time.
            mediaProjection = null;
            releaseDisplay();
            recording = false;
        }
    }
}
