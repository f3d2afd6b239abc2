/*
 * Adapts a list of TutoProduct entries for an ArrayAdapter-backed list view. Each row shows the
 * product description and a thumbnail decoded from the app assets under "tutos/". The context
 * given to the constructor is cast to Activity and used as the Context for asset loading. Rows are
 * recycled through convertView, and each getView decodes its thumbnail again on the calling
 * thread.
 */
package com.tellenia.tellenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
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

import com.tellenia.tellenia.data.TutoProduct;
import com.yacaimeiyan.bdhaomeili.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class TutoProductAdapter extends ArrayAdapter<TutoProduct> {
    private static final String logTag = TutoProductAdapter.class.getName();
    EventBus eventBus = EventBus.getDefault();
    private ArrayList<TutoProduct> items = new ArrayList<>();
    private Activity activity;

    public TutoProductAdapter(Context context, ArrayList<TutoProduct> items) {
        super(context, 0, items);
        // The cast fails with ClassCastException if the adapter is built with a context that is
        // not an Activity, such as the application context.
        this.activity = (Activity) context;
    }

    /**
     * Returns null when the asset cannot be opened or decoded.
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

        } catch (IOException e) { }
        return b;
    }

    @Override

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its previous content, so each view below must be set again for the
        // new position, as the text and the image are.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_tuto_product, parent, false);
        }
        TutoProduct product = getItem(position);

        TextView il_description = (TextView) convertView.findViewById(R.id.il_description);
        il_description.setText(product.getDescription());

        ImageView thumbnailView = (ImageView) convertView.findViewById(R.id.picture_thumbnail);
        thumbnailView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ProgressBar loader = (ProgressBar) convertView.findViewById(R.id.loader);

        loader.setVisibility(View.VISIBLE);

        // Clears the recycled row's old picture. Loading is synchronous, so the loader is visible
        // only while this call runs.
        thumbnailView.setImageResource(0);

        String thumbName = product.getThumbnail();


        // A missing or undecodable asset gives null, which leaves the thumbnail blank.
        Bitmap bitmap = loadBitmap(this.activity, "tutos/" + thumbName);
        thumbnailView.setImageBitmap(bitmap);

        loader.setVisibility(View.GONE);

        return convertView;
    }


}
