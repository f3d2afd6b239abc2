/*
 * Full-screen dialog that plays the video file video.mp4 from the public Downloads folder. From
 * there the user can share it through a chooser, save it to the device's media store, dismiss the
 * dialog, or go home in SimulatorActivity. onCreateView inflates the layout and binds the views
 * and click handlers. onStart then sets videoFile and starts playback, so the share and gallery
 * handlers rely on onStart having run. On Android 6 and later, both actions first check storage
 * permission; a grant reported under request code 2 leads to a share.
 */
package com.tellenia.tellenia.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellenia.tellenia.SimulatorActivity;
import com.tellenia.tellenia.util.PermissionHelper;
import com.yacaimeiyan.bdhaomeili.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShareVideoDialog extends DialogFragment {


    private static final String TAG = ShareVideoDialog.class.getName();
    Dialog createdDialog;
    /**
     * Null until onStart; shareVideo and saveVideoToMediaStore dereference it.
     */
    private File videoFile;


    @BindView(R.id.viewbottom_action_back)
    LinearLayout mViewViewbottomActionBack;
    @BindView(R.id.viewbottom_action_share)
    LinearLayout mViewViewbottomActionShare;
    @BindView(R.id.viewbottom_action_gallery)
    LinearLayout mViewViewbottomActionGallery;
    @BindView(R.id.viewtop_action_home)
    ImageView mViewViewtopActionHome;
    @BindView(R.id.share_video)
    VideoView mViewShareVideo;

    /**
     * Returns the new media store Uri, or null when the insert fails or the copy throws.
     */
    private Uri saveVideoToMediaStore() {
        // Sized for the two keys put on Android 9 and below.
        ContentValues values = new ContentValues(2);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // Before Android 10 the media entry points at the existing file path; from 10 on the
        // media store takes no path, so the file is copied into the entry. A null return means
        // nothing was saved.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            values.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());

        // getActivity() must be non-null here, so this only works while the fragment is attached.
        Uri uri = getActivity().getContentResolver().insert(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try (InputStream in = new FileInputStream(videoFile);
                 OutputStream out = getActivity().getContentResolver().openOutputStream(uri)) {
                FileUtils.copy(in, out);
            } catch (IOException e) {
                return null;
            }
        }
        return uri;
    }

    private void shareVideo() {
        // The chooser lets the user pick the target app; the stream is a file Uri to videoFile.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/mp4");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
        startActivity(Intent.createChooser(share, getString(R.string.share)));
    }

    @OnClick(R.id.viewbottom_action_back)
    public void onClickBack(View view) {
        super.dismiss();
    }

    /**
     * Without storage permission the tap only asks for it and saves nothing.
     */
    @OnClick(R.id.viewbottom_action_gallery)
    public void onClickGallery(View view) {
        //save video in gallery
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionHelper permissionHelper = new PermissionHelper(getActivity());
            if (!permissionHelper.hasStoragePermission())
                permissionHelper.requestStoragePermission();
            else if (saveVideoToMediaStore() == null)
                Log.e(TAG, "video not saved");
        } else if (saveVideoToMediaStore() == null)
            Log.e(TAG, "video not saved");
    }

    /**
     * Throws ClassCastException if the hosting activity is not a SimulatorActivity.
     */
    @OnClick(R.id.viewtop_action_home)
    public void onClickHome() {
        ((SimulatorActivity) getActivity()).goHome();
    }

    @OnClick(R.id.viewbottom_action_share)
    public void onClickShare(View view) {
        // Below Android 6 permissions are granted at install time, so the video is shared
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionHelper permissionHelper = new PermissionHelper(getActivity());
            if (!permissionHelper.hasStoragePermission())
                permissionHelper.requestStoragePermission();
            else
                shareVideo();
        } else
            shareVideo();
    }

    /**
     * DialogFragment needs a public no-argument constructor so the system can recreate it.
     */
    public ShareVideoDialog() {
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds a second Dialog that is only stored in createdDialog; the window configured below
        // is the one returned by getDialog().
        createdDialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must happen before the dialog's content is set, which DialogFragment does
        // only after this method returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.dialog_video_share, container, false);
        // Fills the @BindView fields and wires the @OnClick handlers for this root view.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2 is handled; any other code is ignored.
        switch (requestCode) {
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    shareVideo();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog; then nothing is set up.
        if (getDialog() != null) {
            getDialog().getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
            // Both dimensions match the parent, so the dialog fills the screen over a transparent
            // background.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            //set up video viewer
            videoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/video.mp4");
            mViewShareVideo.setVideoURI(Uri.parse(videoFile.getAbsolutePath()));
            // Because the Uri is set again on every onStart, playback starts over each time the
            // dialog becomes visible.
            mViewShareVideo.start();

        }

    }


}
