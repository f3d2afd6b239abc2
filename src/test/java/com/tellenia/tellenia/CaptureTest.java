/*
 * Robolectric tests of the simulator screen's capture features. A snapshot opens the share dialog
 * with tags, gallery save and share, a gallery photo replaces the camera picture until closed, and
 * a long press records the screen while the progress ring counts. Helpers inherited from
 * SimulatorHost launch the screen, draw frames and run the main looper. The methods here play the
 * system, the host and the device: storage permission answers, the gallery's result, an H.264
 * encoder, a screen-capture projection and a MediaRecorder shadow.
 */
package com.tellenia.tellenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.mobstat.i;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.tellenia.tellenia.views.TagView;
import com.yacaimeiyan.bdhaomeili.R;
import com.zaldania.beautykit.device.ScreenRecorder;
import com.zaldania.beautykit.shadows.ShadowCoreOGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest extends SimulatorHost {

    /** Frames, with or without a face, are drawn until the GL thread has taken the capture request. */
    DialogFragment snapshot(boolean face) {
        // Clicks the capture button; the dialog only appears after the GL side has handled the
        // capture request.
        activity.findViewById(R.id.mViewActionCamera).performClick();
        idle();
        // At most 50 rounds of drawing; if the dialog never shows, the loop ends and null is
        // returned.
        for (int i = 0; i < 50 && activity.getFragmentManager().findFragmentByTag("SHARE_DIALOG") == null; i++) {
            // frame() draws a frame with a face, while onDrawFrame(null) draws one without any
            // detection.
            if (face) frame();
            else renderer.onDrawFrame(null);
            idle();
            // Runs the dialog's pending show transaction so findFragmentByTag can see it in the
            // same round.
            activity.getFragmentManager().executePendingTransactions();
        }
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("SHARE_DIALOG");
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0; the event goes straight to the
        // view's dispatch, bypassing the window.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void snapshotOpensShareDialogWithTagsSaveAndShare() {
        // Granted before launch so that saving to the gallery later needs no permission round.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch(HomeActivity.Section.LOOKS);
        tap(list(R.id.mRecyclerViewLooks), 0);
        frame();
        // the first tap closes the tutorial overlay, the second captures
        activity.findViewById(R.id.mViewActionCamera).performClick();
        // snapshot clicks again, and this second click is the capture.
        DialogFragment dialog = snapshot(true);
        assertNotNull(dialog);
        View root = dialog.getView();
        assertTrue(((ImageView) root.findViewById(R.id.share_picture)).getDrawable() instanceof BitmapDrawable);

        // custom tag: add, rename, drag, erase
        ViewGroup tags = root.findViewById(R.id.tag_framelayout);
        click(root, R.id.viewbottom_action_tag);
        assertEquals(View.VISIBLE, tags.getVisibility());
        click(root, R.id.viewbottom_action_tag_custom);
        ((EditText) root.findViewById(R.id.tag_edittext)).setText("Mine");
        click(root, R.id.tag_validate);
        assertEquals(1, tags.getChildCount());
        TagView tag = (TagView) tags.getChildAt(0);
        assertEquals("Mine", tag.getText());
        // Touching the tag selects it, so the next validate renames it instead of adding a new
        // tag.
        touch(tag, MotionEvent.ACTION_DOWN, 0, 0);
        ((EditText) root.findViewById(R.id.tag_edittext)).setText("Ours");
        click(root, R.id.tag_validate);
        assertEquals("Ours", tag.getText());
        float x = tag.getX();
        // The drag starts on the frame layout, not on the tag: the move from x 10 to x 60 is 50
        // pixels, and the selected tag must follow by the same 50, within half a pixel.
        touch(tags, MotionEvent.ACTION_DOWN, 10, 10);
        touch(tags, MotionEvent.ACTION_MOVE, 60, 10);
        idle();
        assertEquals(x + 50, tag.getX(), 0.5);
        // Erase removes the selected tag, leaving the layout empty.
        click(root, R.id.tag_erase);
        assertEquals(0, tags.getChildCount());

        // product tags: the first eyeshadow and the lipstick of the look
        click(root, R.id.viewbottom_action_product_tag);
        // Two tags, one per product, fill the emptied layout.
        assertEquals(2, tags.getChildCount());

        click(root, R.id.viewbottom_action_gallery);
        // The toast text is the only sign checked that the gallery save succeeded.
        assertEquals(activity.getString(R.string.information_gallery_added), ShadowToast.getTextOfLatestToast());

        click(root, R.id.viewbottom_action_share);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // 99 is the code SimulatorActivity turns into the PHOTO_SHARED event.
        assertEquals(99, chooser.requestCode);
        // The shared picture travels as EXTRA_STREAM inside the chooser's target intent.
        assertNotNull(((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        // the host reports the share done
        i.sent.clear();
        // i.sent was cleared just before, so index 0 can only come from this share; null data is
        // enough, since code 99 ignores the result data.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertTrue(i.sent.toString(), i.sent.get(0).startsWith("event:share_look:Sunset"));

        click(root, R.id.viewbottom_action_back);
        // Back dismisses the dialog and removes its fragment.
        assertEquals(null, activity.getFragmentManager().findFragmentByTag("SHARE_DIALOG"));
    }

    /** Plays the host: answers the storage permission request of the screen. */
    void answerStorage(boolean granted) {
        // Robolectric records a permission request as an activity started for result, so the
        // storage request's code 2 is read from there.
        assertEquals(2, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // The grant is recorded before the callback, so a later permission check agrees with the
        // answer given.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Calls the activity's callback directly; SimulatorActivity posts the answer as
        // STORAGE_PERMISSION_STATE.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        idle();
    }

    @Test
    public void galleryPhotoIsLoadedWithPhotoControlsUntilClosed() throws Exception {
        launch(HomeActivity.Section.LOOKS);
        tap(list(R.id.mRecyclerViewLooks), 0);
        frame();
        View root = activity.getWindow().getDecorView();
        // No permission is granted yet, so this tap asks for storage first, and the pick starts
        // only after the grant.
        click(root, R.id.mViewActionGalleryPhoto);
        answerStorage(true);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(121, pick.requestCode);

        // the host's gallery returns a picture
        File photo = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 60 picture, so its width of 40 can be recognised as the background later.
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file uri; SimulatorActivity turns it into a path, falling back to the uri's own path
        // when the media store gives no row.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        // While a photo is shown, the gallery button is hidden and the close button takes its
        // place.
        assertEquals(View.GONE, root.findViewById(R.id.mViewActionGalleryPhoto).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.mViewActionClosePhoto).getVisibility());
        ShadowCoreOGL core = frame();
        // The renderer core now reports the photo's 40-pixel width as the background width.
        assertEquals(40, core.backgroundWidth);
        assertEquals(4, core.layers.size());

        click(root, R.id.mViewActionClosePhoto);
        assertEquals(View.VISIBLE, root.findViewById(R.id.mViewActionGalleryPhoto).getVisibility());
        // Closing swaps the two buttons back.
        assertEquals(View.GONE, root.findViewById(R.id.mViewActionClosePhoto).getVisibility());
    }

    /** Plays the host's gallery: the picked file comes back as the result. */
    void pick(File photo) {
        // No permission answer is played here, so callers grant storage first and the next started
        // intent is the pick.
        click(activity.getWindow().getDecorView(), R.id.mViewActionGalleryPhoto);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
    }

    @Test
    public void galleryPhotoBeforeAnyPreviewThenAMissingOne() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch(HomeActivity.Section.LOOKS);
        File photo = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The photo is picked before any look is tapped or any frame drawn.
        pick(photo);
        assertEquals(40, frame().backgroundWidth);

        click(activity.getWindow().getDecorView(), R.id.mViewActionClosePhoto);
        // This file is never written, so its path leads to nothing.
        pick(new File(activity.getCacheDir(), "deleted.png"));
        // a photo whose file is gone is not loaded: the camera picture stays
        assertEquals(640, frame().backgroundWidth);
    }

    @Test
    public void withoutLandmarksNoProductTagIsAdded() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch(HomeActivity.Section.LOOKS);
        tap(list(R.id.mRecyclerViewLooks), 0);
        // As in the snapshot test, this click closes the tutorial overlay so that snapshot's own
        // click captures.
        activity.findViewById(R.id.mViewActionCamera).performClick();
        // The frames are drawn without a face, so the capture has no landmarks.
        View root = snapshot(false).getView();
        click(root, R.id.viewbottom_action_tag);
        click(root, R.id.viewbottom_action_product_tag);
        // Without landmarks, the product tag action adds nothing.
        assertEquals(0, ((ViewGroup) root.findViewById(R.id.tag_framelayout)).getChildCount());
    }

    @Test
    public void deniedStoragePermissionStartsNothing() {
        launch(HomeActivity.Section.LOOKS);
        click(activity.getWindow().getDecorView(), R.id.mViewActionGalleryPhoto);
        answerStorage(false);
        // A denied request starts no gallery pick at all.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /** Starts a video from a long press on the capture button, which it returns. */
    View record() {
        // a fresh start of the app: no recorder kept from an earlier test
        ReflectionHelpers.setStaticField(ScreenRecorder.class, "instance", null);
        // the host: an H.264 encoder and the storage permission
        encoder(MediaCodecInfo.CodecProfileLevel.AVCLevel5);
        // Granted up front so the recording needs no storage permission round.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch(HomeActivity.Section.LOOKS);
        View capture = activity.findViewById(R.id.mViewActionCamera);
        // A long press starts a recording, which first asks the system for screen capture.
        capture.performLongClick();
        idle();

        // the system asks for screen capture and grants it with a projection
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1000, request.requestCode);
        // The grant reaches SimulatorActivity, which passes it to the ScreenRecorder singleton and
        // posts the outcome.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, projection(new HashMap<>()));
        // Two seconds of main-looper time let the recording's countdown move the progress ring
        // past 10.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return capture;
    }

    @Test
    public void videoIsRecordedUntilTappedThenShared() {
        View capture = record();
        DonutProgress donut = activity.findViewById(R.id.mViewButtonProgress);
        assertTrue(donut.getProgress() > 10);

        // A tap while recording stops it; the ring is then full and the video share screen is
        // started.
        capture.performClick();
        idle();
        assertEquals(100, donut.getProgress());
        assertEquals(ShareVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingWhileRecordingEndsTheCountdown() {
        record();
        // Home is clicked mid-recording and the screen is destroyed; ten more seconds of looper
        // time then run anything still scheduled.
        click(activity.getWindow().getDecorView(), R.id.mViewViewtopActionHome);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The started screen read here must be HomeActivity, from the home click.
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Plays the host: an H.264 encoder whose highest level is the given one. */
    static void encoder(int highestLevel) {
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        // Only the level is set; the profile stays 0.
        level.level = highestLevel;
        // Registered under the name avc as an encoder of video/avc at 720 by 1280 with the surface
        // colour format.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 720, 1280))
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build())
                .build());
    }

    /** Plays the system: screen capture granted with a projection that keeps the calls made on it. */
    static Intent projection(Map<String, Object[]> calls) {
        Binder binder = new Binder();
        // A dynamic proxy answers every IMediaProjection call and records it in calls by method
        // name; a repeated call keeps only its latest arguments.
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    calls.put(method.getName(), args);
                    // asBinder returns the shared binder; boolean methods return true, int methods
                    // 0, and all others null.
                    return method.getName().equals("asBinder") ? binder : method.getReturnType() == boolean.class ? Boolean.TRUE
                            : method.getReturnType() == int.class ? Integer.valueOf(0) : null;
                });
        // attachInterface makes queryLocalInterface return the proxy, so a projection built from
        // this binder in the same process calls the proxy directly.
        binder.attachInterface(projection, IMediaProjection.class.getName());
        // The projection binder is put under EXTRA_MEDIA_PROJECTION, the extra
        // MediaProjectionManager reads when it builds the projection.
        return new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, binder);
    }

    /** Plays the device's recorder: prepare opens the output file, stop needs a recording. */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        /**
         * The last recorder that ran prepare, so a test can read its state afterwards.
         */
        static DeviceRecorder last;

        @Implementation
        protected void prepare() {
            last = this;
            try {
                // Opening in rw mode creates the output file, and throws when its folder does not
                // exist.
                new RandomAccessFile(getOutputPath(), "rw").close();
            } catch (IOException e) {
                // Rethrows the IOException unchecked, because the shadowed prepare does not
                // declare it.
                DeviceRecorder.<RuntimeException>raise(e);
            }
            super.prepare();
        }

        @Implementation
        protected void stop() {
            // Stopping a recorder that is not recording throws, as a device recorder does.
            if (getState() != STATE_RECORDING) throw new IllegalStateException("stop called in state " + getState());
            super.stop();
        }

        /** The IOException that the device's prepare declares. */
        @SuppressWarnings("unchecked")
        static <E extends Throwable> void raise(Throwable e) throws E {
            // The cast to E is erased at run time, so the original throwable is thrown unchanged,
            // and with E inferred as RuntimeException the caller needs no throws clause.
            throw (E) e;
        }
    }

    @Test
    @Config(shadows = DeviceRecorder.class)
    public void portraitRecordingGoesToItsPathAndEndsTheProjection() throws Exception {
        // Level 3.1 covers 720x1280 at 30 frames a second, so the recorder can be prepared.
        encoder(MediaCodecInfo.CodecProfileLevel.AVCLevel31);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenRecorder recorder = new ScreenRecorder(host);
        File video = new File(host.getCacheDir(), "clip.mp4");
        recorder.startRecordingTo(video.getPath());
        // The file already exists, which shows prepare ran before any screen-capture grant.
        assertTrue(video.exists());

        Map<String, Object[]> calls = new HashMap<>();
        recorder.onPermissionResult(Activity.RESULT_OK, projection(calls));
        // Recording starts once the projection grant arrives.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, DeviceRecorder.last.getState());
        // the system ends the projection just as the app stops the recording
        ((IMediaProjectionCallback) calls.get("start")[0]).onStop();
        // Runs right after the callback handed to the projection's start has been told onStop, as
        // the system would do.
        recorder.stopRecording();
        idle();
        // The projection's stop must have been called despite the system's own stop just before.
        assertTrue(calls.keySet().toString(), calls.containsKey("stop"));
    }

    @Test
    @Config(shadows = DeviceRecorder.class)
    public void recorderThatCannotBePreparedAsksForNoScreenCapture() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // 720x1280 at 30 frames a second needs level 3.1
        encoder(MediaCodecInfo.CodecProfileLevel.AVCLevel3);
        assertFalse(new ScreenRecorder(host).startRecordingTo(new File(host.getCacheDir(), "clip.mp4").getPath()));
        assertNull(shadowOf(host).getNextStartedActivityForResult());

        // the output folder is missing
        ShadowMediaCodecList.reset();
        // After the reset, this level 3.1 encoder is the only one listed.
        encoder(MediaCodecInfo.CodecProfileLevel.AVCLevel31);
        // The missing folder makes DeviceRecorder.prepare throw, so startRecordingTo returns false
        // and asks for no capture.
        assertFalse(new ScreenRecorder(host).startRecordingTo(new File(host.getCacheDir(), "gone/clip.mp4").getPath()));
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }

    /** A caller's screen that counts the screen capture requests made through it. */
    public static class Screen extends Activity {
        int captureRequests;

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            // 1000 is the screen-capture request code that SimulatorActivity forwards to
            // ScreenRecorder.
            if (requestCode == 1000) captureRequests++;
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Test
    public void deniedScreenCaptureIsNotAskedAgainAndTheNextScreenAsksItself() {
        encoder(MediaCodecInfo.CodecProfileLevel.AVCLevel31);
        Screen first = Robolectric.buildActivity(Screen.class).setup().get();
        String path = new File(first.getCacheDir(), "clip.mp4").getPath();
        // getInstance is handed the first screen, and starting a recording asks for capture
        // through it.
        ScreenRecorder.getInstance(first).startRecordingTo(path);
        // A cancelled answer with no data, as when the user refuses.
        ScreenRecorder.getInstance(first).onPermissionResult(Activity.RESULT_CANCELED, null);
        // The refusal leads to no second request through the first screen.
        assertEquals(1, first.captureRequests);

        // the user comes back to a new screen
        Screen second = Robolectric.buildActivity(Screen.class).setup().get();
        // The next recording asks for capture through the second screen, not through the first one
        // the recorder was created with.
        ScreenRecorder.getInstance(second).startRecordingTo(path);
        assertEquals(1, second.captureRequests);
    }
}
