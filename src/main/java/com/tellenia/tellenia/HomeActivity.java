/*
 * Shows a home screen with a progress indicator while a background thread prepares the beauty
 * models, then reveals the bottom content once the handler receives message 2. onCreate compares
 * the installed version code with the one saved in shared preferences, and on a mismatch the
 * thread deletes the model files before preparing them again. Any failed check is shown as a
 * snackbar. openSection turns a Section into an Intent for the simulator or the tutorials screen.
 * While started, the activity stays registered on the default EventBus: it shows StringHolder
 * texts and relays the camera permission answer as a LabeledFlagHolder.
 */
package com.tellenia.tellenia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellenia.tellenia.holders.LabeledFlagHolder;
import com.tellenia.tellenia.holders.StringHolder;
import com.tellenia.tellenia.data.StatisticsTracker;
import com.zaldania.beautykit.BeautyKitSupport;
import com.yacaimeiyan.bdhaomeili.R;

import de.greenrobot.event.EventBus;

public class HomeActivity extends AppCompatActivity {

    private static final String TAG = HomeActivity.class.getName();

    @BindView(R.id.activity_home) CoordinatorLayout mViewHomeCoordinator;
    @BindView(R.id.splash_progressBar) View mViewProgress;
    @BindView(R.id.bottom_view) View mViewBottom;

    /**
     * Set only by the handler when message 2 arrives, and it is never reset for this instance.
     */
    private boolean copyDone = false;
    /**
     * This field is static, so it keeps adding across activity instances. Each message 2 adds 2,
     * so after two launches it reads 4. It is only logged.
     */
    private static int count = 0;
    /**
     * Written by the init thread with the result of prepareModels. It starts as NONE, the value
     * treated as success, so the simulator sections are also open before preparation ends.
     */
    private BeautyKitSupport.CheckResult loadState =BeautyKitSupport.CheckResult.NONE;

    enum Section {LOOKS, PRODUCTS, TUTOS, VIDEO_PLAYER}

    // message 2 signals that the model preparation thread has finished
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Adds the message code itself, not 1.
            count = count + msg.what;

            switch (msg.what) {
                case 2: {
                    copyDone = true;
                    Log.d(TAG, "copy done (count : " + count + ")");
                }
                break;
            }

            // Once copyDone is true, any later message calls showContent again, which only applies
            // the same visibility again.
            if(copyDone) showContent();
        }
    };

    /**
     * Maps a check result to a message string. Any other value, including NONE, gets the generic
     * message. It is called from the init thread, so the display goes through showSnackbar.
     */
    private void showError(final BeautyKitSupport.CheckResult checkResult) {
        String message;
        switch (checkResult) {
            case CAMERA:
                message = getString(R.string.error_message_cameraopen);
                break;
            case STORAGE:
                message = getString(R.string.error_message_storage);
                break;
            case DEVICE:
                message = getString(R.string.error_message_hardwarerequirements);
                break;
            default:
                message = getString(R.string.error_message_other);
                break;
        }
        showSnackbar(message);
    }

    private void showSnackbar(final String message) {
        // runOnUiThread lets background callers such as showError use the Snackbar. On the main
        // thread it runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Snackbar.make(mViewHomeCoordinator, message,
                        Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    private void showContent() {
        mViewProgress.setVisibility(View.GONE);
        mViewBottom.setVisibility(View.VISIBLE);
    }

    /**
     * Called by HomeFragment. A null intent leads to the unreachable-section snackbar:
     * VIDEO_PLAYER always gives null, and so does LOOKS or PRODUCTS when loadState holds anything
     * but NONE.
     */
    void openSection(Section section) {
        Intent intent = null;
        switch (section) {
            case LOOKS:
            case PRODUCTS:
                if(this.loadState == BeautyKitSupport.CheckResult.NONE) {
                    intent = new Intent(this, SimulatorActivity.class);
                    // The Section is passed as a Serializable extra, since Java enums are
                    // serializable.
                    intent.putExtra("SECTION_SIMULATOR", section);
                }
                break;
            case TUTOS:
                intent = new Intent(this, TutorialsActivity.class);
                intent.putExtra("SECTION_TUTORIALS", section);
                break;
            case VIDEO_PLAYER:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        } else {
            showSnackbar(getString(R.string.error_message_sectionunreachable));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        // The content stays hidden until the handler reports that preparation is done.
        mViewBottom.setVisibility(View.GONE);
        mViewProgress.setVisibility(View.VISIBLE);
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 0 when the package info cannot be read. That still differs from the -1 default, so a
        // first run always resets.
        int versionCode = (pInfo != null ? pInfo.versionCode : 0);
        SharedPreferences sharedPref = getSharedPreferences("TELLENIA_SP", Context.MODE_PRIVATE);
        // Example: the stored value is 5 and the installed version is 6, so resetCache is true and
        // 6 is saved. On the next launch the values match, and the models are kept.
        boolean resetCache = versionCode != sharedPref.getInt("SP_NUMVERSION",-1);
        if(resetCache) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("SP_NUMVERSION", versionCode);
            editor.apply();
        }
        final HomeActivity activity = this;
        // A final copy is needed so the anonymous thread can read the flag.
        final boolean clearModels = resetCache;
        Thread initThread = new Thread() {
            public void run() {
                // a new app version discards the previously prepared model files
                if(clearModels) BeautyKitSupport.deleteModelFiles(activity);
                // prepareModels runs off the main thread. openSection later reads its result from
                // loadState.
                loadState = BeautyKitSupport.prepareModels(activity);
                if(loadState!=BeautyKitSupport.CheckResult.NONE) showError(loadState);
                // Sent whatever the result, so the progress view gives way to the content even
                // after an error.
                handler.sendEmptyMessage(2);
            }
        };
        initThread.start();
        StatisticsTracker.getInstance().initialize(this);
    }

    /**
     * EventBus calls this by its onEvent name and StringHolder parameter. Null messages and null
     * texts are ignored.
     */
    public void onEvent(StringHolder message) {
        if(message!=null && message.getValue()!=null) showSnackbar(message.getValue());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean allGranted;
        switch(requestCode) {
            // Only request code 3 is handled. An empty grant array counts as denied. The posted
            // flag lets HomeFragment open or drop its pending section.
            case 3: {
                allGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if(!allGranted) showSnackbar(getString(R.string.error_message_cameraunauthorize));
                EventBus.getDefault().post(new LabeledFlagHolder("CAMERA_PERMISSION_STATE", allGranted));
            }
            break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        StatisticsTracker.getInstance().trackEvent("home");
        // Registering in onStart and unregistering in onStop limits event delivery to the started
        // period.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        StatisticsTracker.getInstance().trackPageEnd("home");
        EventBus.getDefault().unregister(this);
    }
}
