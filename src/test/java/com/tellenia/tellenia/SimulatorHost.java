package com.tellenia.tellenia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yacaimeiyan.bdhaomeili.R;
import com.zaldania.beautykit.BeautyKitSupport;
import com.zaldania.beautykit.shadows.ShadowCoreOGL;
import com.zaldania.beautykit.views.HybridRenderer;
import com.zaldania.beautykit.views.Simulator;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;

/** Plays the host of the simulator screen: storage, camera, permission, the GL thread. */
public abstract class SimulatorHost {

    ActivityController<SimulatorActivity> controller;
    SimulatorActivity activity;
    Simulator simulator;
    HybridRenderer renderer;

    /** Plays the host: free storage, one camera with a YV12 preview, the camera permission. */
    @Before
    public void host() {
        Application app = RuntimeEnvironment.getApplication();
        // 200 MB passes the storage check that 94 MB fails in HomeActivityTest.
        HomeActivityTest.freeStorageMb(app.getFilesDir(), 200);
        // Models are prepared up front, because the simulator reads them while starting.
        BeautyKitSupport.prepareModels(app);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        // "yuv420p" is the name Camera.Parameters uses for YV12. Keeping it in the list is what
        // offers the YV12 preview.
        parameters.set("preview-format-values", "yuv420p,yuv420sp");
        camera.setParameters(parameters);
        // Released, so the activity can open camera 0 itself.
        camera.release();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Opens the simulator as the section menu does, then plays the GL thread's surface calls. */
    void launch(HomeActivity.Section section) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimulatorActivity.class)
                .putExtra("SECTION_SIMULATOR", section);
        controller = Robolectric.buildActivity(SimulatorActivity.class, intent).setup();
        activity = controller.get();
        simulator = activity.findViewById(R.id.mSimulator);
        renderer = (HybridRenderer) simulator.getRenderer();
        // No GL thread runs in Robolectric, so its surface calls are made by hand with null GL
        // objects.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 480, 640);
    }

    /** Leaves the screen, so that it no longer hears the events of a later test. */
    @After
    public void leave() {
        // Some tests end with the activity already destroyed. A second destroy() through the
        // controller would fail.
        if (controller != null && !activity.isDestroyed()) controller.pause().stop().destroy();
    }

    /** Plays the camera and the GL thread: one preview frame, drawn. */
    ShadowCoreOGL frame() {
        // 640 × 480 × 3 / 2 = 460800 bytes: one 4:2:0 frame, a full luma plane plus two
        // quarter-size chroma planes.
        renderer.onPreviewFrame(new byte[640 * 480 * 3 / 2], null);
        renderer.onDrawFrame(null);
        idle();
        // This is the shadow of the core that drew last, so callers can read what reached it.
        return ShadowCoreOGL.last;
    }

    static void idle() {
        // One second of looper time also runs delayed posts, such as click debouncing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static View item(RecyclerView list, int position) {
        // RecyclerView only binds holders for laid-out positions. Without the scroll, the lookup
        // below can return null.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tap(RecyclerView list, int position) {
        item(list, position).performClick();
        idle();
    }

    RecyclerView list(int id) {
        return activity.findViewById(id);
    }

}
