/*
 * Hosts the simulator screen and turns activity and permission results into EventBus events. A
 * picked gallery image becomes a TextHolder carrying its file path. The screen-capture answer goes
 * first to the ScreenRecorder singleton and is then posted as a FlagHolder. A finished share and
 * the storage permission answer become LabeledFlagHolders. Subscribers learn of each outcome only
 * through these posts, so a new request code needs its own case here, and goHome leads back to
 * HomeActivity.
 */
package com.tellenia.tellenia;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import com.tellenia.tellenia.holders.FlagHolder;
import com.tellenia.tellenia.holders.LabeledFlagHolder;
import com.tellenia.tellenia.holders.TextHolder;
import com.zaldania.beautykit.device.ScreenRecorder;
import com.yacaimeiyan.bdhaomeili.R;

import de.greenrobot.event.EventBus;

/**
 * Hosts SimulatorFragment and turns the results it asks for into the events it waits for.
 */
public class SimulatorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simulator);
    }

    public void goHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP brings back an existing HomeActivity and closes whatever sits above it in the
        // task; finish() then ends this screen as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 121 is the gallery pick; a cancelled pick, or one that returns no uri, posts
            // nothing.
            case 121: {
                // the picked image, as a file path
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    EventBus.getDefault().post(new TextHolder(getImagePath(data.getData())));
                }
            }
            break;
            case 1000: {
                // The recorder is given the result and its data before the flag goes out, and it
                // gets them whether the answer was yes or no.
                ScreenRecorder.getInstance(this).onPermissionResult(resultCode, data);
                EventBus.getDefault().post(new FlagHolder(resultCode == RESULT_OK));
            }
            break;
            case 99: {
                // Posted whatever the result code, so backing out of the chooser also reports the
                // photo as shared.
                EventBus.getDefault().post(new LabeledFlagHolder("PHOTO_SHARED", true));
            }
            break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            // An empty result array, as from an interrupted request, counts as denied, so the flag
            // is false.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            EventBus.getDefault().post(new LabeledFlagHolder("STORAGE_PERMISSION_STATE", granted));
        }
    }

    /**
     * The media store's file path of a picked image; a file uri gives its own path.
     */
    private String getImagePath(Uri uri) {
        String path = uri.getPath();
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) path = cursor.getString(0);
            cursor.close();
        }
        return path;
    }
}
