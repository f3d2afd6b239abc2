/*
 * Adapts VideoEntry items for an ArrayAdapter-backed list view. Each row shows a title, a
 * description and a center-cropped thumbnail decoded from the app assets under "tutos/". getView
 * reuses recycled rows, sets every field for the new entry, and decodes the bitmap on the calling
 * thread. The data set observer overrides only call through to ArrayAdapter.
 */
package com.tellenia.tellenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tellenia.tellenia.data.VideoEntry;
import com.yacaimeiyan.bdhaomeili.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class TutoVideoAdapter extends ArrayAdapter<VideoEntry> {
    private static final String logTag = TutoVideoAdapter.class.getName();

    private ArrayList<VideoEntry> items = new ArrayList<>();
    private Activity activity;

    public TutoVideoAdapter(Context context, ArrayList<VideoEntry> items) {
        super(context, 0, items);
        // Throws ClassCastException unless the context is an Activity; the activity is then the
        // Context used for asset loading.
        this.activity = (Activity) context;
    }

    /**
     * Null result on a missing or undecodable asset.
     */
    public Bitmap loadBitmap(Context context, String picName) {
        AssetManager manager = context.getAssets();

        InputStream is = null;
        Bitmap b = null;
        try {
            is = manager.open(picName);
            b = BitmapFactory.decodeStream(is);
            is.close();
            Log.d(logTag, "k");

        } catch (IOException e) {
        }
        return b;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a recycled row from the same item_tuto_video layout, so the
        // same child views are found below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_tuto_video, parent, false);
        }
        VideoEntry videoEntry = getItem(position);

        TextView videoTitle = (TextView) convertView.findViewById(R.id.video_title);
        videoTitle.setText(videoEntry.getName());

        TextView videoDescription = (TextView) convertView.findViewById(R.id.video_description);
        videoDescription.setText(videoEntry.getDescription());


        ImageView thumbnailView = (ImageView) convertView.findViewById(R.id.picture_thumbnail);
        // CENTER_CROP fills the thumbnail area and trims the edges, whereas product rows use
        // CENTER_INSIDE.
        thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ProgressBar loader = (ProgressBar) convertView.findViewById(R.id.loader);

        loader.setVisibility(View.VISIBLE);

        // Removes the recycled row's old picture, so a failed load shows nothing rather than
        // another entry's thumbnail.
        thumbnailView.setImageResource(0);

        // The asset path is "tutos/" plus the entry's thumbnail name. A null result, when the
        // asset is missing or undecodable, leaves the view blank.
        Bitmap bitmap = loadBitmap(this.activity, "tutos/" + videoEntry.getThumbnail());
        thumbnailView.setImageBitmap(bitmap);

        loader.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
    }

}
