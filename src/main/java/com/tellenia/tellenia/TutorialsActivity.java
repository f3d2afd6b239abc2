/*
 * Shows one tutorial fragment at a time in R.id.container: the playlists, a video player, or the
 * product page pager. Each call to show replaces whatever is there. Only the pager goes on the
 * back stack, so back from the pager returns to the fragment it replaced, while the playlists and
 * the player leave nothing to pop.
 */
package com.tellenia.tellenia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.tellenia.tellenia.data.TutoProduct;
import com.tellenia.tellenia.tutorials.TutoProductsPagerFragment;
import com.tellenia.tellenia.tutorials.TutoVideoPlayerFragment;
import com.yacaimeiyan.bdhaomeili.R;

/**
 * Tutorials screen: the playlists, a video player and the product picture pager, one at a time.
 */
public class TutorialsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorials);
        // On recreation the fragment manager restores the container's fragment itself; replacing
        // it again would throw away the restored one and its tab.
        if (savedInstanceState == null) showPlaylist(1);
    }

    /**
     * index 1 opens the videos tab, 2 the products tab.
     */
    public void showPlaylist(int index) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        // The "playlist" tag lets the playlists fragment be found later with findFragmentByTag.
        show(new PlaylistsFragment(), args, "playlist", false);
    }

    public void playVideo(String url, String name) {
        Bundle args = new Bundle();
        args.putString("video", url);
        args.putString("video_name", name);
        // Not kept on the back stack, so once the player is replaced, back cannot return to it.
        show(new TutoVideoPlayerFragment(), args, null, false);
    }

    /**
     * Kept on the back stack, so that the pager's back button returns to the playlist.
     */
    public void showProductsPager(TutoProduct product) {
        Bundle args = new Bundle();
        args.putSerializable("product", product);
        show(new TutoProductsPagerFragment(), args, null, true);
    }

    public void goHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Arguments are set before the transaction is committed, while the fragment is not yet
     * attached.
     */
    private void show(Fragment fragment, Bundle args, String tag, boolean addToBackStack) {
        fragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, tag);
        if (addToBackStack) transaction.addToBackStack(null);
        transaction.commit();
    }
}
