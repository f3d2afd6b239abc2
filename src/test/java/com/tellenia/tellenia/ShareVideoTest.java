/*
 * Checks the video sharing screen both as ShareVideoActivity and as ShareVideoDialog shown over
 * the simulator. A three-byte file in public Downloads stands for the recording, and each test
 * plays it, shares it through a chooser, saves it and leaves. The assert helpers read what the
 * shadows recorded: the VideoView's URI and state, the next started intent, the Movies folder or
 * the MediaStore, and the latest toast. The storage permission is granted through the shadow
 * application, except in the last test, which answers request 2 by hand.
 */
package com.tellenia.tellenia;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.VideoView;

import com.google.common.io.ByteStreams;
import com.tellenia.tellenia.dialogs.ShareVideoDialog;
import com.yacaimeiyan.bdhaomeili.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShareVideoTest {

    /**
     * The one permission that both the request and the simulated answers carry.
     */
    static final String[] STORAGE = {WRITE_EXTERNAL_STORAGE};
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Three known bytes, so a saved copy can be compared byte for byte.
     */
    final byte[] bytes = {1, 2, 3};
    File video;

    /** Plays the recorder: a small video at Downloads/video.mp4. */
    @Before
    public void recording() throws Exception {
        video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "video.mp4");
        // The public Downloads folder is created first, in case the test file system lacks it.
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), bytes);
    }

    void assertPlaying(View root) {
        ShadowVideoView player = shadowOf((VideoView) root.findViewById(R.id.share_video));
        assertEquals(video.getAbsolutePath(), player.getVideoURIString());
        // START means playback was requested on the view.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
    }

    void assertShared(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        // The stream must be the file URI of the recording itself.
        assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    void assertSavedToMovies() throws Exception {
        File[] movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).listFiles();
        // Exactly one file must appear in Movies, holding the same three bytes.
        assertEquals(1, movies.length);
        assertArrayEquals(bytes, Files.readAllBytes(movies[0].toPath()));
        assertEquals(app.getString(R.string.information_gallery_added), ShadowToast.getTextOfLatestToast());
    }

    void assertStartedHome(Activity activity) {
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void activityPlaysSharesSavesAndLeaves() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        ShareVideoActivity activity = Robolectric.buildActivity(ShareVideoActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertPlaying(root);
        // SimulatorHost.click idles the looper for a second after the click so posted work runs.
        SimulatorHost.click(root, R.id.viewbottom_action_share);
        assertShared(activity);
        SimulatorHost.click(root, R.id.viewbottom_action_gallery);
        assertSavedToMovies();
        SimulatorHost.click(root, R.id.viewtop_action_home);
        assertStartedHome(activity);
        // Back is tapped last and must leave the activity finishing.
        SimulatorHost.click(root, R.id.viewbottom_action_back);
        assertTrue(activity.isFinishing());
    }

    /** Nothing in the app shows the dialog, so the test shows it in the simulator as a host would. */
    @Test
    public void dialogInSimulatorPlaysSharesSavesToMediaStoreAndLeaves() throws Exception {
        // This class does not extend SimulatorHost, so its setup is run by hand to prepare the
        // models, a camera and the camera permission that the simulator needs.
        new SimulatorTest().host();
        shadowOf(app).grantPermissions(STORAGE);
        Intent intent = new Intent(app, SimulatorActivity.class).putExtra("SECTION_SIMULATOR", HomeActivity.Section.LOOKS);
        SimulatorActivity activity = Robolectric.buildActivity(SimulatorActivity.class, intent).setup().get();
        ShareVideoDialog dialog = new ShareVideoDialog();
        dialog.show(activity.getFragmentManager(), "video");
        // Idling lets the fragment transaction commit, so getView returns the dialog's layout.
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.getView();
        assertPlaying(root);
        SimulatorHost.click(root, R.id.viewbottom_action_share);
        assertShared(activity);

        SimulatorHost.click(root, R.id.viewbottom_action_gallery);
        Uri movies = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.MIME_TYPE};
        // The activity saves into the Movies folder but the dialog saves into MediaStore, so this
        // check reads the first video row and its content.
        Cursor entry = app.getContentResolver().query(movies, columns, null, null, null);
        assertTrue(entry.moveToFirst());
        assertEquals("video/mp4", entry.getString(1));
        InputStream in = app.getContentResolver().openInputStream(ContentUris.withAppendedId(movies, entry.getLong(0)));
        assertArrayEquals(bytes, ByteStreams.toByteArray(in));

        SimulatorHost.click(root, R.id.viewtop_action_home);
        assertStartedHome(activity);
        // From the dialog, home also finishes the simulator underneath, and back then dismisses
        // the dialog.
        assertTrue(activity.isFinishing());
        SimulatorHost.click(root, R.id.viewbottom_action_back);
        assertFalse(dialog.isAdded());
    }

    /** Without the storage permission a button asks for it (request 2); the grant does what was tapped. */
    @Test
    public void activityAsksStoragePermissionThenShares() throws Exception {
        ShareVideoActivity activity = Robolectric.buildActivity(ShareVideoActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        View root = activity.getWindow().getDecorView();

        SimulatorHost.click(root, R.id.viewbottom_action_share);
        // Code 2 is the storage request; code 3 in HomeActivityTest is the camera one.
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        shadow.getNextStartedActivity(); // the system's permission dialog
        activity.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial starts nothing, not even the chooser.
        assertNull(shadow.getNextStartedActivity());

        shadowOf(app).grantPermissions(STORAGE);
        // Once the shadow also grants the permission, the replayed answer shares the video.
        activity.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertShared(activity);
    }
}
