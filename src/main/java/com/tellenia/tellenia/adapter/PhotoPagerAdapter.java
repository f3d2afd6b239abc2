/*
 * Feeds a ViewPager with zoomable pages for one TutoProduct. Each page is inflated from a layout
 * and shows a bitmap decoded synchronously from the app assets under "tutos/". Each PhotoView
 * created is kept in photoViews so that resetScales can return them all to scale 1 at once. The
 * page count comes from the product's pages, but each picture comes from its picture names. The
 * names list therefore needs an entry for every position the pager shows.
 */
package com.tellenia.tellenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import uk.co.senab.photoview.PhotoView;
import com.tellenia.tellenia.data.TutoProduct;
import com.yacaimeiyan.bdhaomeili.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PhotoPagerAdapter extends PagerAdapter {

    private boolean enabled;
    private TutoProduct product;

    private Activity activity;

    /**
     * Only instantiateItem adds to this list and destroyItem does not remove from it, so
     * resetScales also reaches pages no longer in the container.
     */
    ArrayList<PhotoView> photoViews;

    public PhotoPagerAdapter(boolean enabled, TutoProduct product, Activity activity) {

        super();

        this.enabled = enabled;
        this.product = product;
        this.photoViews = new ArrayList<>();
        this.activity = activity;

    }

    /**
     * Returns null when the asset cannot be opened, because the IOException is caught, or when
     * decodeStream cannot decode the data.
     */
    public Bitmap loadBitmap(Context context, String picName) {
        AssetManager manager = context.getAssets();

        InputStream is = null;
        Bitmap b = null;
        try {
            is = manager.open(picName);
            b = BitmapFactory.decodeStream(is);
            is.close();

        } catch (IOException e) {
        }
        return b;
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Inflated without a parent, so the page is attached explicitly with addView below and the
        // XML root's layout params are not applied.
        RelativeLayout mRelativeLayout = (RelativeLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.ultra_view_pager, null);

        final PhotoView imageView = (PhotoView) mRelativeLayout.findViewById(R.id.img_product);
        photoViews.add(imageView);
        String pictureThumb = this.product.getPictureNames().get(position);
        ProgressBar loader = (ProgressBar) mRelativeLayout.findViewById(R.id.loader);

        loader.setVisibility(View.VISIBLE);

        // Clears any earlier image first. Decoding runs on the calling thread, so the loader is
        // shown and hidden within this one call.
        imageView.setImageResource(0);

        Bitmap bitmap = loadBitmap(this.activity, "tutos/" + pictureThumb);
        imageView.setImageBitmap(bitmap);

        loader.setVisibility(View.GONE);


        mRelativeLayout.setBackgroundColor(Color.WHITE);
        container.addView(mRelativeLayout);
        return mRelativeLayout;
    }

    /**
     * Sets each PhotoView created so far back to unzoomed scale 1, whichever page is current.
     */
    public void resetScales(int currentPosition) {

        for (PhotoView imageView : this.photoViews) {
            imageView.setScale(1f);
        }
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page is identified by the RelativeLayout itself, the object instantiateItem returns.
        return view == object;
    }

    @Override
    public int getCount() {
        return this.product.getPages().size();
    }
}
