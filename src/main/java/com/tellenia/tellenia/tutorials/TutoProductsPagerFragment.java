/*
 * Shows the photos of one TutoProduct, passed as the serializable product argument, in a swipeable
 * pager. Creating the view logs a product_tutorial event labelled with the product name, then
 * gives the pager a PhotoPagerAdapter. Each page change asks that adapter to reset scales for the
 * newly selected position. The back action puts index 2 into the arguments of the fragment tagged
 * playlist and then pops the back stack.
 */
package com.tellenia.tellenia.tutorials;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellenia.tellenia.adapter.PhotoPagerAdapter;
import com.tellenia.tellenia.data.TutoProduct;
import com.tellenia.tellenia.data.StatisticsTracker;
import com.tellenia.tellenia.util.MyViewPager;
import com.yacaimeiyan.bdhaomeili.R;

import de.greenrobot.event.EventBus;

public class TutoProductsPagerFragment extends Fragment {
    private static final String TAG = TutoProductsPagerFragment.class.getName();

    EventBus eventBus = EventBus.getDefault();
    @BindView(R.id.slider)
    MyViewPager myViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tuto_product_pager, container, false);
        ButterKnife.bind(this, rootView);

        // The arguments must hold a product; otherwise product is null and the getName call below
        // throws.
        TutoProduct product = (TutoProduct) getArguments().getSerializable("product");

        StatisticsTracker.getInstance().trackEventWithLabel("product_tutorial", product.getName());

        // Final because the page listener below calls resetScales on it.
        final PhotoPagerAdapter photoPagerAdapter = new PhotoPagerAdapter(false, product, getActivity());
        myViewPager.setAdapter(photoPagerAdapter);
        myViewPager.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                Log.d(TAG, "+++++++++ onFocusChange: " + view);
            }
        });
        myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                photoPagerAdapter.resetScales(position);
            }
        });
        return rootView;
    }

    @OnClick
    public void onClickBack() {
        // The value is put in before the back stack pops. If no fragment is tagged playlist, or it
        // has no arguments, this line throws.
        getFragmentManager().findFragmentByTag("playlist").getArguments().putInt("index", 2);
        getFragmentManager().popBackStack();
    }

    @Override
    public void onDestroy() {
        if (eventBus.isRegistered(this))
            eventBus.unregister(this);
        super.onDestroy();
    }
}
