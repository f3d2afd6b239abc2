package com.tellenia.tellenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.StatFs;
import android.view.View;

import com.yacaimeiyan.bdhaomeili.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** Plays the device's part: how much storage the files directory has free. */
    static void freeStorageMb(File dir, int mb) {
        ShadowStatFs.registerStats(dir, mb * 256, mb * 256, mb * 256);
    }

    /** Waits for the model preparation thread's message and delivers it. */
    static void awaitContent(HomeActivity activity) throws InterruptedException {
        View bottom = activity.findViewById(R.id.bottom_view);
        for (int i = 0; i < 200 && bottom.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startPreparesModelsThenShowsSectionMenu() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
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
}
