/*
 * Lists the videos from ContentManager and, when one is tapped, passes its url and name to the
 * host TutorialsActivity for playback. The fragment registers on the default EventBus when its
 * view is created and notifies its adapter when a TUTO_VIDEOS_LOADED flag arrives. It unregisters
 * in onDestroy.
 */
package com.tellenia.tellenia.tutorials;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellenia.tellenia.TutorialsActivity;
import com.tellenia.tellenia.adapter.TutoVideoAdapter;
import com.tellenia.tellenia.data.ContentManager;
import com.tellenia.tellenia.data.VideoEntry;
import com.tellenia.tellenia.holders.LabeledFlagHolder;
import com.yacaimeiyan.bdhaomeili.R;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class TutoVideosFragment extends Fragment {
    private static final String TAG = TutoVideosFragment.class.getName();
    EventBus eventBus = EventBus.getDefault();
    @BindView(R.id.list_videos)
    ListView list_videos;
    private ArrayList<VideoEntry> videos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_tuto_videos, container, false);
        // Sets list_videos, so it must run before that field is used below.
        ButterKnife.bind(this,rootView);
        // onCreateView can run more than once while registration lasts until onDestroy; the check
        // avoids registering twice.
        if(!eventBus.isRegistered(this))
            eventBus.register(this);

        videos = ContentManager.getInstance().getVideos();
        list_videos.setAdapter(new TutoVideoAdapter(getActivity(),videos));
        // The tapped position indexes videos as read at tap time, and the host must be a
        // TutorialsActivity.
        list_videos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((TutorialsActivity)getActivity()).playVideo(videos.get(position).getUrl(), videos.get(position).getName());
            }
        });
        return rootView;
    }

    /**
     * EventBus delivers every LabeledFlagHolder here, and labels other than TUTO_VIDEOS_LOADED are
     * ignored.
     */
    public void onEvent(LabeledFlagHolder e) {
        if(e.getText().equals("TUTO_VIDEOS_LOADED")) {
            videos = ContentManager.getInstance().getVideos();
            TutoVideoAdapter tutoVideoAdapter = (TutoVideoAdapter) list_videos.getAdapter();
            tutoVideoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // The check skips unregistering when the fragment is not registered.
        if(eventBus.isRegistered(this))
            eventBus.unregister(this);
        super.onDestroy();
    }
}
