/*
 * Plays a video kept at a fixed name in the public Downloads folder. The user can share it through
 * a chooser or copy it into the public Movies folder. On API 23 and up, both actions check storage
 * permission first; if it is missing they request it and return. savePending records which action
 * asked, so onRequestPermissionsResult can run that action after a grant. Playback starts each
 * time the activity starts.
 */
package com.tellenia.tellenia;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellenia.tellenia.util.PermissionHelper;
import com.yacaimeiyan.bdhaomeili.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class ShareVideoActivity extends AppCompatActivity {

    private static final String TAG = ShareVideoActivity.class.getName();

    @BindView(R.id.share_video) VideoView mViewShareVideo;
    @BindView(R.id.viewtop_action_home) ImageView mViewViewtopActionHome;
    @BindView(R.id.viewbottom_action_back) LinearLayout mViewViewbottomActionBack;
    @BindView(R.id.viewbottom_action_share) LinearLayout mViewViewbottomActionShare;
    @BindView(R.id.viewbottom_action_gallery) LinearLayout mViewViewbottomActionGallery;

    /**
     * Set in onCreate and read by both share and gallery. When the file is absent, copyFile throws
     * and saveToGallery returns false.
     */
    private File videoFile;
    /**
     * True for gallery and false for share. It is read only after a permission grant.
     */
    private boolean savePending;

    @OnClick(R.id.viewtop_action_home)
    public void onClickHome() {
        startActivity(new Intent(this, HomeActivity.class));
    }

    @OnClick(R.id.viewbottom_action_back)
    public void onClickBack(View view) {
        onBackPressed();
    }

    @OnClick(R.id.viewbottom_action_share)
    public void onClickShare(View view) {
        savePending = false;
        // Below API 23, storage access comes with the install, so no runtime check is made.
        if(Build.VERSION.SDK_INT>=23) {
            PermissionHelper permissionHelper = new PermissionHelper(this);
            if(!permissionHelper.hasStoragePermission()) {
                permissionHelper.requestStoragePermission();
                return;
            }
        }
        shareVideo();
    }

    /**
     * Also called with a null view from onRequestPermissionsResult. The view is never read, and
     * the permission check runs again before copying.
     */
    @OnClick(R.id.viewbottom_action_gallery)
    public void onClickGallery(View view) {
        savePending = true;
        if(Build.VERSION.SDK_INT>=23) {
            PermissionHelper permissionHelper = new PermissionHelper(this);
            // After a grant onRequestPermissionsResult retries the copy.
            if(!permissionHelper.hasStoragePermission()) {
                permissionHelper.requestStoragePermission();
                return;
            }
        }
        boolean saved = saveToGallery();
        if(!saved) {
            Log.e(TAG, "video not saved");
        } else {
            Toast.makeText(this, getString(R.string.information_gallery_added), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1, so a 2500-byte file takes writes of 1024, 1024
     * and 452. try-with-resources closes both streams even on failure, and an existing dst is
     * overwritten.
     */
    private void copyFile(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src)) {
            try (OutputStream out = new FileOutputStream(dst)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }

    private boolean saveToGallery() {
        // copied into the public Movies folder under a timestamped name
        String filename = getString(R.string.app_name)+ DateFormat.format("yyyy-MM-dd_HH-mm", new Date())+".mp4";
        File savedVideoFile = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES) + "/"+filename);
        boolean saved = false;
        try {
            // Any IOException, such as a missing source or an unwritable folder, turns into false.
            // The only traces are the log line and the absent toast.
            copyFile(this.videoFile, savedVideoFile);
            saved = true;
        } catch (IOException e) {
            Log.e(TAG, "error copying file");
            saved = false;
        }
        return saved;
    }

    private void shareVideo() {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("video/mp4");
        // The stream is a file URI for the Downloads copy, and the chooser lets the user pick the
        // receiving app.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_video);
        ButterKnife.bind(this);
        // The path is fixed; nothing is read from the launching intent.
        videoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                + "/video.mp4");
        mViewShareVideo.setVideoURI(Uri.parse(videoFile.getAbsolutePath()));
        MediaController mediaController = new MediaController(this);
        mViewShareVideo.setMediaController(mediaController);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so playback begins again whenever the activity returns to the
        // started state.
        mViewShareVideo.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean allGranted;
        switch(requestCode) {
            // Only request code 2 is handled; it retries the button that asked.
            case 2: {
                // An empty result array counts as denied, and a denial does nothing.
                allGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (allGranted && savePending) onClickGallery(null);
                else if (allGranted) shareVideo();
            }
            break;
        }
    }
}
