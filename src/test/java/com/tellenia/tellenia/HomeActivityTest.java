/*
 * Drives the home screen under Robolectric. Each test sets the free storage the device reports and
 * starts HomeActivity, then polls the main looper until the bottom section menu shows. It then
 * checks what start-up left on disk and on screen. The static helpers for storage, clicks and
 * snackbar text are reused by the other test classes. Camera sections go through clickWithCamera,
 * which checks the request, drops the permission dialog intent from the started list and feeds the
 * answer back, so the next started intent is the section's own screen.
 */
package com.tellenia.tellenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.yacaimeiyan.bdhaomeili.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Set by each test; while it is null the teardown has nothing to stop.
     */
    private ActivityController<HomeActivity> controller;

    /** Plays the device's part: how much storage the files directory has free. */
    static void freeStorageMb(File dir, int mb) {
        // ShadowStatFs counts 4096-byte blocks, so 256 blocks make one megabyte: 200 MB registers
        // 51200 blocks as total, free and available.
        ShadowStatFs.registerStats(dir, mb * 256, mb * 256, mb * 256);
    }

    /** Waits for the model preparation thread's message and delivers it. */
    static void awaitContent(HomeActivity activity) throws InterruptedException {
        View bottom = activity.findViewById(R.id.bottom_view);
        // Polls at most 200 times at 20 ms, about four seconds, idling the main looper each time
        // so the preparation thread's posted message runs. On timeout it returns without failing
        // and leaves the caller's assertions to notice.
        for (int i = 0; i < 200 && bottom.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the home screen with the given free storage and waits for its section menu. */
    static ActivityController<HomeActivity> startHome(int freeMb) throws InterruptedException {
        // The storage is registered before setup so the screen sees it when it is created.
        freeStorageMb(RuntimeEnvironment.getApplication().getFilesDir(), freeMb);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        awaitContent(controller.get());
        return controller;
    }

    /** Clicks a view, then lets the click debouncer re-enable itself. */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a section that asks for the camera, and answers the request (code 3) as the host. */
    static void clickWithCamera(HomeActivity activity, int id, int grant) {
        click(activity, id);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(3, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadow.getNextStartedActivity(); // the system's permission dialog
        // The answer goes straight to the activity, with the given grant value for the single
        // requested permission.
        activity.onRequestPermissionsResult(3, request.requestedPermissions, new int[]{grant});
    }

    static String snackbarText(Activity activity) {
        // Idles first so a snackbar posted by the last event is on screen; returns null when none
        // is shown.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.findViewById(R.id.activity_home).findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @After
    public void stopHome() {
        // Destroys the screen so it does not outlive the test.
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void startPreparesModelsThenShowsSectionMenu() throws Exception {
        // Built without setup so the free storage can be registered on the activity's own
        // application before create runs, and so the splash state can be checked between create
        // and start.
        controller = Robolectric.buildActivity(HomeActivity.class);
        HomeActivity activity = controller.get();
        freeStorageMb(activity.getApplication().getFilesDir(), 200);
        controller.create();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_progressBar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_view).getVisibility());

        controller.start().resume().visible();
        awaitContent(activity);

        File files = activity.getFilesDir();
        assertTrue(new File(files, "jni/facefeatures/eyeColorModel.xml").isFile());
        assertTrue(new File(files, "bdd_local/dump.db").isFile());
        assertEquals(View.GONE, activity.findViewById(R.id.splash_progressBar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_view).getVisibility());
        assertTrue(activity.findViewById(R.id.section_looks).isShown());
    }

    @Test
    public void lowStorageShowsSnackbarAndStillShowsMenu() throws Exception {
        // 94 MB is too little for the model copy, while the 200 MB used elsewhere is enough; the
        // menu still appears but no jni directory is written.
        controller = startHome(94);
        HomeActivity activity = controller.get();

        assertEquals(activity.getString(R.string.error_message_storage), snackbarText(activity));
        assertTrue(activity.findViewById(R.id.section_looks).isShown());
        assertFalse(new File(activity.getFilesDir(), "jni").exists());
    }

    @Test
    public void newVersionCodeDeletesPreparedModelsBeforeCopyingAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        // A stored version code one above the installed one makes the stored and current codes
        // differ, and that difference triggers the deletion.
        app.getSharedPreferences("TELLENIA_SP", Context.MODE_PRIVATE).edit()
                .putInt("SP_NUMVERSION", versionCode + 1).commit();
        File stale = new File(app.getFilesDir(), "jni/stale");
        stale.getParentFile().mkdirs();
        assertTrue(stale.createNewFile());

        controller = startHome(200);
        assertFalse(stale.exists());
        assertTrue(new File(app.getFilesDir(), "jni/facefeatures/eyeColorModel.xml").isFile());
        // Stopped so the second start below runs on a new screen; the kept stale file then shows
        // that the stored code now matches.
        controller.pause().stop().destroy();

        // same version code: the prepared files are kept
        assertTrue(stale.createNewFile());
        controller = startHome(200);
        assertTrue(stale.exists());
    }

    @Test
    public void sectionMenuOpensSimulatorAfterCameraGrantAndTutorials() throws Exception {
        int[] ids = {R.id.section_looks, R.id.section_products};
        HomeActivity.Section[] sections = {HomeActivity.Section.LOOKS, HomeActivity.Section.PRODUCTS};
        for (int i = 0; i < ids.length; i++) {
            // a fresh screen each time: the activity takes one permission request until the system answers it
            if (controller != null) controller.pause().stop().destroy();
            controller = startHome(200);
            HomeActivity activity = controller.get();
            // Granted up front so the shadow's permission check agrees with the answer given
            // through clickWithCamera.
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            clickWithCamera(activity, ids[i], PackageManager.PERMISSION_GRANTED);

            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(SimulatorActivity.class.getName(), started.getComponent().getClassName());
            // The chosen section travels as a serializable extra under SECTION_SIMULATOR.
            assertEquals(sections[i], started.getSerializableExtra("SECTION_SIMULATOR"));
        }

        // Tutorials opens without a permission request, so a plain click on the last screen is
        // enough.
        click(controller.get(), R.id.section_tutos);
        assertEquals(TutorialsActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedCameraShowsSnackbarAndOpensNothing() throws Exception {
        controller = startHome(200);
        HomeActivity activity = controller.get();
        // Denied in the shadow too, so the activity's own check matches the denial sent below.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);

        clickWithCamera(activity, R.id.section_looks, PackageManager.PERMISSION_DENIED);

        assertEquals(activity.getString(R.string.error_message_cameraunauthorize), snackbarText(activity));
        // Null means nothing was started once the dialog intent had been consumed.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
