/*
 * Home menu fragment. The looks and products buttons first settle camera permission, while the
 * tutorials button asks HomeActivity to open its section at once. The chosen section waits in
 * pendingSection until a CAMERA_PERMISSION_STATE LabeledFlagHolder arrives on the default
 * EventBus. That flag is posted here when no request is needed, or by HomeActivity after the
 * permission dialog. The fragment registers on the bus in onCreateView and unregisters in
 * onDestroy.
 */
package com.tellenia.tellenia;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellenia.tellenia.holders.LabeledFlagHolder;
import com.tellenia.tellenia.holders.ToggleHolder;
import com.tellenia.tellenia.data.ContentManager;
import com.tellenia.tellenia.util.PermissionHelper;
import com.zaldania.beautykit.BeautyKitSupport;
import com.yacaimeiyan.bdhaomeili.R;

import de.greenrobot.event.EventBus;

public class HomeFragment extends Fragment {

    private EventBus bus = EventBus.getDefault();
    /**
     * Null when nothing waits. It is cleared on every permission answer, granted or not, so a
     * later answer opens nothing.
     */
    HomeActivity.Section pendingSection;

    @OnClick(R.id.section_looks)
    public void OnClickLookSection(View view) {
        pendingSection = HomeActivity.Section.LOOKS;
        checkCameraPermission();
    }

    @OnClick(R.id.section_products)
    public void OnClickProductsSection(View view) {
        pendingSection = HomeActivity.Section.PRODUCTS;
        checkCameraPermission();
    }

    @OnClick(R.id.section_tutos)
    public void OnClickTutosSection(View view) {
        openSection(HomeActivity.Section.TUTOS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, view);
        pendingSection = null;

        // Guarded because onCreateView can run again for the same instance before onDestroy
        // unregisters it.
        if(!bus.isRegistered(this)) bus.register(this);

        ContentManager.getInstance().initialize(getActivity());
        return view;
    }

    @Override
    public void onDestroy() {
        if(bus.isRegistered(this)) bus.unregister(this);
        super.onDestroy();
    }

    private void checkCameraPermission() {

        Activity activity = getActivity();
        // Skips the request when isBeautyEnabled is set or the device is below API 23. It posts a
        // granted flag, so the same onEvent path opens the section.
        if(BeautyKitSupport.isBeautyEnabled||Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
            bus.post(new LabeledFlagHolder("CAMERA_PERMISSION_STATE", true));
            return;
        }

        PermissionHelper permissionHelper = new PermissionHelper(activity);
        // When that path runs, HomeActivity.onRequestPermissionsResult posts the flag for request
        // code 3.
        permissionHelper.requestCameraPermission();
    }

    private void openSection(HomeActivity.Section section) {
        ((HomeActivity)getActivity()).openSection(section);
    }

    public void onEvent(ToggleHolder message) {

    }

    public void onEvent(LabeledFlagHolder message) {
        // Other texts on the same holder type are ignored. A false flag only drops the pending
        // section.
        if(message.getText().equals("CAMERA_PERMISSION_STATE")) {
            if(message.isFlag() && pendingSection != null) openSection(pendingSection);
            pendingSection = null;
        }
    }

}
