/*
 * Plays one tutorial video from the video argument, using the object returned by
 * TelleniaApplication.getProxy for the playback path. onCreateView hides the controls, wires the
 * listeners, sets the secondary progress, starts playback and shows a toast if ContentManager
 * reports no network. The controls appear once the first frame renders. ProgressHandler refreshes
 * the primary progress every 500 ms between onResume and onPause, and the a callback sets the
 * secondary progress. On completion the host is asked to show the playlist; onDestroy restores
 * portrait, stops playback and passes this to the proxy's a.
 */
package com.tellenia.tellenia.tutorials;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.a.a.f;
import com.tellenia.tellenia.TelleniaApplication;
import com.tellenia.tellenia.TutorialsActivity;
import com.tellenia.tellenia.data.ContentManager;
import com.yacaimeiyan.bdhaomeili.R;

import java.io.File;

import de.greenrobot.event.EventBus;

public class TutoVideoPlayerFragment extends Fragment implements com.a.a.b_2 {
    private static final String TAG = TutoVideoPlayerFragment.class.getName();
    EventBus eventBus = EventBus.getDefault();
    /**
     * Created with the fragment, so its messages run on the looper of the thread that built it.
     */
    private final ProgressHandler progressHandler = new ProgressHandler();
    @BindView(R.id.videoview)
    VideoView videoview;
    @BindView(R.id.video_button)
    ImageButton video_button;
    @BindView(R.id.loader)
    ProgressBar loader;
    @BindView(R.id.progressBar)
    SeekBar progressBar;
    private String videoUrl;
    private String videoName;
    private boolean loaded = false;
    private boolean ready = false;

    /**
     * Reads isPlaying, so before playback starts it shows the play icon.
     */
    private void updateButtonImage() {
        if (videoview.isPlaying()) {
            video_button.setImageResource(android.R.drawable.ic_media_pause);
        } else {
            video_button.setImageResource(android.R.drawable.ic_media_play);
        }
    }

    /**
     * Percent played, from 0 to 100. For example, 30000 of 120000 ms gives 25. Integer math
     * overflows only on very long positions. An unknown duration (0 or less) leaves the bar as is.
     */
    private void updateProgress() {
        int curr = videoview.getCurrentPosition();
        int total = videoview.getDuration();
        if (total <= 0) return;
        int progress = curr * 100 / total;
        progressBar.setProgress(progress);
    }

    private void showCachedProgress() {
        // Only a true result from the proxy's b for videoUrl fills the bar; otherwise the a
        // callback sets it later.
        if (TelleniaApplication.getProxy(getActivity()).b(videoUrl)) {
            progressBar.setSecondaryProgress(100);
        }
    }

    /**
     * Passes this and videoUrl to the proxy's a, then plays whatever path its a(videoUrl) returns.
     */
    private void loadVideo() {
        f proxy = TelleniaApplication.getProxy(getActivity());
        proxy.a(this, videoUrl);

        String proxyUrl = proxy.a(videoUrl);
        videoview.setVideoPath(proxyUrl);
        videoview.start();
        videoview.requestFocus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_videoplayer, container, false);
        ButterKnife.bind(this, rootView);
        Bundle bundle = getArguments();
        ready = false;
        videoUrl = bundle.getString("video");
        videoName = bundle.getString("video_name");
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Turns the 0 to 100 bar value back into milliseconds; for example, 25 on a 120000
                // ms video seeks to 30000. Multiplying before dividing keeps the precision.
                int msec = videoview.getDuration() * progressBar.getProgress() / 100;
                videoview.seekTo(msec);
            }
        });
        updateButtonImage();
        // Both controls stay hidden until MEDIA_INFO_VIDEO_RENDERING_START shows them.
        video_button.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);

        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Only the loader is hidden here; the controls wait for the first rendered frame.
                loader.setVisibility(View.GONE);
            }
        });
        videoview.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Returns false for other info codes, so they are reported as not handled.
                boolean handled = false;
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        video_button.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        updateButtonImage();
                        handled = true;
                        break;
                }
                return handled;
            }
        });
        // The host activity must be a TutorialsActivity, or the cast fails when playback ends.
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ((TutorialsActivity) getActivity()).showPlaylist(1);
            }
        });

        showCachedProgress();
        loadVideo();

        // Only warns the user; the playback started above is left running.
        if (!ContentManager.getInstance().isNetworkAvailable()) {
            Toast toast = Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_message_network), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.show();
        }

        return rootView;
    }

    @Override
    public void a(File cacheFile, String url, int percentsAvailable) {
        progressBar.setSecondaryProgress(percentsAvailable);
    }

    @OnClick
    public void onClickPlayPause() {
        if (videoview.isPlaying())
            videoview.pause();
        else
            videoview.start();
        // Refreshes the icon after toggling, so it matches the new playing state.
        updateButtonImage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Progress updates run only while the fragment is resumed.
        progressHandler.startUpdates();
    }

    @Override
    public void onPause() {
        super.onPause();
        progressHandler.stopUpdates();
    }

    @Override
    public void onDestroy() {
        // Sets the host activity back to portrait as the player goes away.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        videoview.stopPlayback();
        // Passes this to the proxy's a only after playback has stopped.
        TelleniaApplication.getProxy(getActivity()).a(this);
        super.onDestroy();
    }

    // Refreshes the playback progress every 500 ms while active
    private final class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            updateProgress();
            // Posts itself again, so one message keeps the refresh going until removeMessages is
            // called.
            sendEmptyMessageDelayed(0, 500);
        }

        public void startUpdates() {
            // Must be paired with stopUpdates: each extra call starts another repeating message.
            sendEmptyMessage(0);
        }

        public void stopUpdates() {
            removeMessages(0);
        }
    }

}
