/*
 * Lists the products from ContentManager and, when one is tapped, asks the host TutorialsActivity
 * to open the pager for that product. The fragment registers on the default EventBus when its view
 * is created and notifies its adapter when a TUTO_PRODUCT_LOADED flag arrives. It unregisters in
 * onDestroy.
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
import com.tellenia.tellenia.adapter.TutoProductAdapter;
import com.tellenia.tellenia.data.ContentManager;
import com.tellenia.tellenia.data.TutoProduct;
import com.tellenia.tellenia.holders.LabeledFlagHolder;
import com.yacaimeiyan.bdhaomeili.R;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class TutoProductsFragment extends Fragment {
    private static final String TAG = TutoProductsFragment.class.getName();
    EventBus eventBus = EventBus.getDefault();
    @BindView(R.id.list_products)
    ListView list_product_images;
    private ArrayList<TutoProduct> products;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_tuto_products, container, false);
        // Sets list_product_images, so it must run before that field is used below.
        ButterKnife.bind(this, rootView);
        // onCreateView can run again for the same fragment, while registration lasts until
        // onDestroy; the check avoids registering twice.
        if(!eventBus.isRegistered(this))
            eventBus.register(this);

        products = ContentManager.getInstance().getProducts();
        list_product_images.setAdapter(new TutoProductAdapter(getActivity(),products));

        // The tapped position indexes products as read at tap time, and the host must be a
        // TutorialsActivity.
        list_product_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((TutorialsActivity)getActivity()).showProductsPager(products.get(position));
            }
        });
        return rootView;
    }

    /**
     * EventBus delivers every LabeledFlagHolder here, and labels other than TUTO_PRODUCT_LOADED
     * are ignored.
     */
    public void onEvent(LabeledFlagHolder e) {
        if(e.getText().equals("TUTO_PRODUCT_LOADED")) {
            products = ContentManager.getInstance().getProducts();
            TutoProductAdapter tutoProductAdapter = (TutoProductAdapter) list_product_images.getAdapter();
            tutoProductAdapter.notifyDataSetChanged();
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
