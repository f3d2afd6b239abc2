package com.tellenia.tellenia;

import static org.junit.Assert.assertEquals;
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
import android.media.projection.IMediaProjection;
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
import com.zaldania.beautykit.shadows.ShadowCoreOGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest extends SimulatorHost {

    /** Frames, with or without a face, are drawn until the GL thread has taken the capture request. */
    DialogFragment snapshot(boolean face) {
        activity.findViewById(R.id.mViewActionCamera).performClick();
        idle();
        for (int i = 0; i < 50 && activity.getFragmentManager().findFragmentByTag("SHARE_DIALOG") == null; i++) {
            if (face) frame();
            else renderer.onDrawFrame(null);
            idle();
            activity.getFragmentManager().executePendingTransactions();
        }
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("SHARE_DIALOG");
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void snapshotOpensShareDialogWithTagsSaveAndShare() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch(HomeActivity.Section.LOOKS);
        tap(list(R.id.mRecyclerViewLooks), 0);
        frame();
        // the first tap closes the tutorial overlay, the second captures
        activity.findViewById(R.id.mViewActionCamera).performClick();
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
        touch(tag, MotionEvent.ACTION_DOWN, 0, 0);
        ((EditText) root.findViewById(R.id.tag_edittext)).setText("Ours");
        click(root, R.id.tag_validate);
        assertEquals("Ours", tag.getText());
        float x = tag.getX();
        touch(tags, MotionEvent.ACTION_DOWN, 10, 10);
        touch(tags, MotionEvent.ACTION_MOVE, 60, 10);
        idle();
        assertEquals(x + 50, tag.getX(), 0.5);
        click(root, R.id.tag_erase);
        assertEquals(0, tags.getChildCount());

        // product tags: the first eyeshadow and the lipstick of the look
        click(root, R.id.viewbottom_action_product_tag);
        assertEquals(2, tags.getChildCount());

        click(root, R.id.viewbottom_action_gallery);
        assertEquals(activity.getString(R.string.information_gallery_added), ShadowToast.getTextOfLatestToast());

        click(root, R.id.viewbottom_action_share);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals(99, chooser.requestCode);
        assertNotNull(((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        // the host reports the share done
        i.sent.clear();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertTrue(i.sent.toString(), i.sent.get(0).startsWith("event:share_look:Sunset"));

        click(root, R.id.viewbottom_action_back);
        assertEquals(null, activity.getFragmentManager().findFragmentByTag("SHARE_DIALOG"));
    }

    /** Plays the host: answers the storage permission request of the screen. */
    void answerStorage(boolean granted) {
        assertEquals(2, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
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
        click(root, R.id.mViewActionGalleryPhoto);
        answerStorage(true);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(121, pick.requestCode);

        // the host's gallery returns a picture
        File photo = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        assertEquals(View.GONE, root.findViewById(R.id.mViewActionGalleryPhoto).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.mViewActionClosePhoto).getVisibility());
        ShadowCoreOGL core = frame();
        assertEquals(40, core.backgroundWidth);
        assertEquals(4, core.layers.size());

        click(root, R.id.mViewActionClosePhoto);
        assertEquals(View.VISIBLE, root.findViewById(R.id.mViewActionGalleryPhoto).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.mViewActionClosePhoto).getVisibility());
    }

    /** Plays the host's gallery: the picked file comes back as the result. */
    void pick(File photo) {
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
        pick(photo);
        assertEquals(40, frame().backgroundWidth);

        click(activity.getWindow().getDecorView(), R.id.mViewActionClosePhoto);
        pick(new File(activity.getCacheDir(), "deleted.png"));
        // a photo whose file is gone is not loaded: the camera picture stays
        assertEquals(640, frame().backgroundWidth);
    }

    @Test
    public void withoutLandmarksNoProductTagIsAdded() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch(HomeActivity.Section.LOOKS);
        tap(list(R.id.mRecyclerViewLooks), 0);
        activity.findViewById(R.id.mViewActionCamera).performClick();
        View root = snapshot(false).getView();
        click(root, R.id.viewbottom_action_tag);
        click(root, R.id.viewbottom_action_product_tag);
        assertEquals(0, ((ViewGroup) root.findViewById(R.id.tag_framelayout)).getChildCount());
    }

    @Test
    public void deniedStoragePermissionStartsNothing() {
        launch(HomeActivity.Section.LOOKS);
        click(activity.getWindow().getDecorView(), R.id.mViewActionGalleryPhoto);
        answerStorage(false);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void videoIsRecordedUntilTappedThenShared() {
        // the host: an H.264 encoder and the storage permission
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel5;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 720, 1280))
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build())
                .build());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch(HomeActivity.Section.LOOKS);
        View capture = activity.findViewById(R.id.mViewActionCamera);
        capture.performLongClick();
        idle();

        // the system asks for screen capture and grants it with a projection
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1000, request.requestCode);
        Binder binder = new Binder();
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) ->
                        method.getName().equals("asBinder") ? binder : method.getReturnType() == boolean.class ? Boolean.TRUE
                                : method.getReturnType() == int.class ? Integer.valueOf(0) : null);
        binder.attachInterface(projection, IMediaProjection.class.getName());
        Intent data = new Intent();
        data.putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, binder);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        DonutProgress donut = activity.findViewById(R.id.mViewButtonProgress);
        assertTrue(donut.getProgress() > 10);

        capture.performClick();
        idle();
        assertEquals(100, donut.getProgress());
        assertEquals(ShareVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
