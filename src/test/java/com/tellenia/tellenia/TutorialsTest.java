/*
 * Robolectric tests for the tutorials screen. The first test reaches it from the home screen's
 * section menu and walks through the video list, playback without a network, the play/pause
 * button, seeking, the products tab and slider, the back button and the home action. The second
 * test feeds ContentManager's private parseJson a video list that has one incomplete entry. The
 * third test plays a local file URL until the cache proxy has copied it, then plays it again from
 * the cache. Before each test the content singleton is cleared, and the helpers flush the main
 * looper after clicks so that posted work has run before the next assertion.
 */
package com.tellenia.tellenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.tellenia.tellenia.data.ContentManager;
import com.yacaimeiyan.bdhaomeili.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.RandomAccessFile;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class TutorialsTest {

    /** The content singleton of an earlier test holds that test's context: start afresh. */
    @Before
    public void resetContent() {
        Object old = ReflectionHelpers.getStaticField(ContentManager.class, "instance");
        // The old instance is taken off the default EventBus before the field is nulled, so it
        // gets no events posted during this test; a null field means no earlier test created one.
        if (old != null) EventBus.getDefault().unregister(old);
        ReflectionHelpers.setStaticField(ContentManager.class, "instance", null);
    }

    /**
     * Runs the main looper's due tasks, so callbacks and UI updates the app posted there take
     * effect before the caller asserts.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks, then flushes the looper, since a click handler may post its effect rather than apply
     * it at once.
     */
    static void tap(View view) {
        view.performClick();
        idle();
    }

    /**
     * Sends one single-pointer event at horizontal position x, centred vertically, with downTime
     * and metaState 0; callers send DOWN then UP at the same x to act as a tap at that point.
     */
    static void touch(View view, int action, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, view.getHeight() / 2f, 0));
    }

    /**
     * The shadow records the path and the start/pause state set on the VideoView, without playing
     * anything.
     */
    static ShadowVideoView player(TutorialsActivity activity) {
        return shadowOf((VideoView) activity.findViewById(R.id.videoview));
    }

    @Test
    public void tutorialsFromSectionMenu() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class);
        // Called before setup(), which takes the activity through create, start and resume, so the
        // storage is in place during those calls.
        HomeActivityTest.freeStorageMb(home.get().getApplication().getFilesDir(), 200);
        home.setup();
        HomeActivityTest.awaitContent(home.get());
        home.get().findViewById(R.id.section_tutos).performClick();
        // The click only records the intent in the shadow, so the tutorials activity is built from
        // that intent by hand.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        TutorialsActivity activity = Robolectric.buildActivity(TutorialsActivity.class, intent).setup().get();
        idle();

        ListView videos = activity.findViewById(R.id.list_videos);
        assertEquals(3, videos.getCount());
        assertEquals("Smoky eyes", ((TextView) videos.getChildAt(1).findViewById(R.id.video_title)).getText().toString());
        assertNotNull(((ImageView) videos.getChildAt(1).findViewById(R.id.picture_thumbnail)).getDrawable());

        // With no active network the video cannot be fetched, so the test expects the
        // network-error toast.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        videos.performItemClick(videos.getChildAt(1), 1, 1);
        idle();
        ShadowVideoView video = player(activity);
        // Not cached (no network to fetch it), the proxy hands back the video's own URL.
        assertEquals(ContentManager.getInstance().getVideos().get(1).getUrl(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(activity.getString(R.string.error_message_network), ShadowToast.getTextOfLatestToast());

        // The player reports itself prepared, then its first frame, with the clip's duration.
        video.setDuration(90000);
        video.getOnPreparedListener().onPrepared(null);
        // The shadow gives no getter for the info listener, so it is read from VideoView's private
        // field by reflection.
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(activity.findViewById(R.id.videoview), "mOnInfoListener");
        info.onInfo(null, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.loader).getVisibility());
        View button = activity.findViewById(R.id.video_button);
        assertTrue(button.isShown());
        // Each tap toggles the player: a pause shows the play icon, and a start shows the pause
        // icon again; the drawable's resource id identifies the icon.
        tap(button);
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals(android.R.drawable.ic_media_play, shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId());
        tap(button);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(android.R.drawable.ic_media_pause, shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId());

        SeekBar bar = activity.findViewById(R.id.progressBar);
        // A tap at half the width lands near the middle; the range 20 to 80 allows for the bar's
        // padding.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f);
        assertTrue(bar.getProgress() > 20 && bar.getProgress() < 80);
        // The expected position is 900 ms per progress step, which is 90000 ms / 100 and assumes a
        // maximum of 100; for example, progress 50 gives a seek to 45000.
        assertEquals(900 * bar.getProgress(), ((VideoView) activity.findViewById(R.id.videoview)).getCurrentPosition());

        // At the end of the clip the playlist comes back.
        video.getOnCompletionListener().onCompletion(null);
        idle();
        // The first child of the tabs view holds the tab views, and index 1 is the second tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        tap(tabs.getChildAt(1));
        ListView products = activity.findViewById(R.id.list_products);
        assertEquals(2, products.getCount());
        products.performItemClick(products.getChildAt(1), 1, 1);
        idle();
        ViewPager pager = activity.findViewById(R.id.slider);
        assertEquals(3, pager.getAdapter().getCount());
        assertNotNull(((ImageView) pager.getChildAt(0).findViewById(R.id.img_product)).getDrawable());

        tap(activity.findViewById(R.id.btn_back));
        assertEquals(2, activity.getSupportFragmentManager().findFragmentByTag("playlist").getArguments().getInt("index"));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());

        tap(activity.findViewById(R.id.viewtop_action_home));
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void malformedEntryIsSkipped() throws Exception {
        // initialize runs first so that the manager has content and a context; parseJson is
        // private, so it is called by reflection.
        ContentManager content = ContentManager.getInstance();
        content.initialize(RuntimeEnvironment.getApplication());
        // Android's org.json accepts the unquoted keys and single-quoted strings used here.
        JSONObject json = new JSONObject("{version: 2, folder: 'f/', images: [], videos: ["
                + "{id: 'a', name: 'A', description: '', url: 'u', youku_id: '', thumbnail: 't'}, {id: 'b', name: 'B'},"
                + "{id: 'c', name: 'C', description: '', url: 'u', youku_id: '', thumbnail: 't'}]}");
        ReflectionHelpers.callInstanceMethod(content, "parseJson", ClassParameter.from(JSONObject.class, json));
        // Three videos are already held after initialize; A and C are appended at indexes 3 and 4,
        // and B, which lacks its other fields, is dropped.
        assertEquals(5, content.getVideos().size());
        assertEquals("A", content.getVideos().get(3).getName());
        assertEquals("C", content.getVideos().get(4).getName());
        assertEquals(2, content.getJsonVersion());
    }

    @Test
    public void cacheProgressReachesSecondaryProgress() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (RandomAccessFile out = new RandomAccessFile(clip, "rw")) {
            // setLength makes a 100000-byte file, long enough to take several reads, so progress
            // is reported in steps before it reaches 100.
            out.setLength(100000);
        }
        // A file: URI, which the cache proxy opens through URLConnection just as it opens an http
        // URL.
        String url = clip.toURI().toString();
        ContentManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        TutorialsActivity activity = Robolectric.buildActivity(TutorialsActivity.class).setup().get();
        activity.playVideo(url, "clip");
        idle();
        SeekBar bar = activity.findViewById(R.id.progressBar);
        // Caching runs on a background thread and reports through the main looper, so the loop
        // sleeps and flushes up to 200 times (about 4 s) until the secondary progress reaches 100.
        for (int i = 0; i < 200 && bar.getSecondaryProgress() < 100; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(100, bar.getSecondaryProgress());
        // The first play still used the URL, because the cached file did not exist yet when
        // playback started.
        assertEquals(url, player(activity).getVideoPath());
        assertNull(ShadowToast.getLatestToast());

        // Played again, the cached file is played and shown as fully cached at once.
        activity.playVideo(url, "clip");
        idle();
        bar = activity.findViewById(R.id.progressBar);
        assertEquals(100, bar.getSecondaryProgress());
        // Now the player gets the path of the complete cached file instead of the URL.
        assertTrue(new File(player(activity).getVideoPath()).isFile());
    }
}
