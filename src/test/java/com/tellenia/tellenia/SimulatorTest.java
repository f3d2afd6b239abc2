/*
 * Exercises the makeup simulator screen through SimulatorHost. Its setup prepares the models, a
 * camera and the camera permission before each test, and its teardown destroys the screen. Tests
 * launch a section and tap looks, categories, palette groups and shapes in the RecyclerViews. They
 * then call frame(), which feeds one preview frame, draws it and returns the ShadowCoreOGL
 * recording what reached the native core: layers, alpha, clarity and lens data. Other tests reach
 * the database singleton and DatabaseFiles statics by reflection and restore them afterwards, and
 * two custom shadows make the core or the camera fail to show how failures are reported.
 */
package com.tellenia.tellenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yacaimeiyan.bdhaomeili.R;
import com.tellenia.tellenia.adapter.PaletteAdapter;
import com.tellenia.tellenia.data.ProductGroup;
import com.tellenia.tellenia.holders.LookHolder;
import com.tellenia.tellenia.holders.ProductEntryHolder;
import com.tellenia.tellenia.util.LanguageConfig;
import com.zaldania.beautykit.BeautyKitSupport;
import com.zaldania.beautykit.data.BeautyDatabase;
import com.zaldania.beautykit.device.CameraUtils;
import com.zaldania.beautykit.device.DatabaseFiles;
import com.zaldania.beautykit.error.CameraException;
import com.zaldania.beautykit.model.bdd.Color;
import com.zaldania.beautykit.model.bdd.Layer;
import com.zaldania.beautykit.model.bdd.Look;
import com.zaldania.beautykit.model.bdd.LookInfos;
import com.zaldania.beautykit.model.bdd.Product;
import com.zaldania.beautykit.model.bdd.Range;
import com.zaldania.beautykit.model.bdd.ShapeType;
import com.zaldania.beautykit.model.view.IrisColor;
import com.zaldania.beautykit.nativ.CoreOGL;
import com.zaldania.beautykit.shadows.ShadowCoreOGL;
import com.zaldania.beautykit.views.BaseRenderer;
import com.zaldania.beautykit.views.CameraHelper;
import com.zaldania.beautykit.views.CameraRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class SimulatorTest extends SimulatorHost {

    @Test
    public void looksModeAppliesTappedLookAndSeekBarSetsAlpha() {
        launch(HomeActivity.Section.LOOKS);
        RecyclerView looks = list(R.id.mRecyclerViewLooks);
        assertEquals(3, looks.getAdapter().getItemCount());
        assertEquals("Sunset", ((TextView) item(looks, 0).findViewById(R.id.lookName)).getText().toString());

        tap(looks, 0);
        // The returned list is kept, because later assertions read the same Layer objects after
        // other changes.
        List<Layer> blended = frame().layers;
        assertEquals(4, blended.size());
        // Tapping the look blends its four layers at alpha 0.25 each.
        for (Layer layer : blended) assertEquals(0.25, layer.product.color.a, 1e-9);

        ((SeekBar) activity.findViewById(R.id.mViewIntensitySeekbar)).setProgress(30);
        // No frame is drawn here, so the seek bar changes the alpha on the layers already handed
        // to the core: progress 30 gives 0.40.
        for (Layer layer : blended) assertEquals(0.40, layer.product.color.a, 1e-9);

        // an event without a look keeps the applied one
        ((SimulatorFragment) activity.getSupportFragmentManager().findFragmentById(R.id.simulator_fragment)).onEvent(new LookHolder(null));
        assertEquals(4, frame().layers.size());
        for (Layer layer : blended) assertEquals(0.40, layer.product.color.a, 1e-9);
    }

    /**
     * Filled by onEvent with the group carried by the last ProductEntryHolder event seen while
     * this test is registered on the EventBus.
     */
    ProductGroup deselected;

    /**
     * EventBus finds this public onEvent by its name and parameter type once register(this) has
     * been called.
     */
    public void onEvent(ProductEntryHolder event) {
        deselected = event.getGroup();
    }

    @Test
    public void deselectingAfterScrollingThePaletteClearsTheTappedColour() {
        launch(HomeActivity.Section.PRODUCTS);
        // Position 2 of the categories is eyeshadow, in the order the products test checks.
        tap(list(R.id.mRecyclerViewCategories), 2);
        RecyclerView palette = list(R.id.mRecyclerViewProducts);
        int last = palette.getAdapter().getItemCount() - 1;
        tap(palette, last);
        // The list scrolls to the top between the two taps on the last group; the test checks that
        // deselection still clears that colour.
        item(palette, 0);
        // Registered only around the second tap, so only the deselecting event sets the field.
        EventBus.getDefault().register(this);
        try {
            tap(palette, last);
        } finally {
            // Unregistered in finally so a failing tap does not leave this instance subscribed for
            // later tests.
            EventBus.getDefault().unregister(this);
        }
        assertEquals(((PaletteAdapter) palette.getAdapter()).items.get(last), deselected);
        // With the colour cleared, the next frame carries no layers.
        assertEquals(0, frame().layers.size());
    }

    @Test
    public void productsModeAddsAndRemovesColourLayers() {
        launch(HomeActivity.Section.PRODUCTS);
        RecyclerView categories = list(R.id.mRecyclerViewCategories);
        RecyclerView palette = list(R.id.mRecyclerViewProducts);
        String[] names = {"foundation", "blush", "eyeshadow", "eyeliner", "lipstick"};
        assertEquals(5, categories.getAdapter().getItemCount());
        for (int i = 0; i < 5; i++) {
            // Each category's title is looked up by its string resource name in the app package.
            int id = activity.getResources().getIdentifier(names[i], "string", activity.getPackageName());
            assertEquals(activity.getString(id), ((TextView) item(categories, i).findViewById(R.id.category_item_title)).getText().toString());
        }

        tap(categories, 1);
        // Blush has three product groups.
        assertEquals(3, palette.getAdapter().getItemCount());
        tap(palette, 0);
        List<Layer> layers = frame().layers;
        assertEquals(1, layers.size());
        assertEquals(ShapeType.BLUSH, layers.get(0).shape.type);
        ((SeekBar) activity.findViewById(R.id.mViewIntensitySeekbar)).setProgress(0);
        // Progress 0 still leaves alpha 0.10 on the layer, again without a new frame.
        assertEquals(0.10, layers.get(0).product.color.a, 1e-9);
        // Tapping the same group a second time removes its layer.
        tap(palette, 0);
        assertEquals(0, frame().layers.size());

        // eyeliner takes its shape from the shape strip
        tap(categories, 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mViewShapes).getVisibility());
        RecyclerView shapes = list(R.id.mRecyclerViewShapes);
        tap(palette, 0);
        // The colour is picked first, then the shape at position 1, whose id is 42.
        tap(shapes, 1);
        layers = frame().layers;
        assertEquals(1, layers.size());
        assertEquals(ShapeType.EYELINER, layers.get(0).shape.type);
        assertEquals(42, layers.get(0).shape.id);

        // The back button leaves the shape strip and shows the category list again.
        activity.findViewById(R.id.buttonBack).performClick();
        idle();
        assertEquals(View.VISIBLE, categories.getVisibility());

        // a multi-colour eyeshadow group spreads over look 3667's three shapes
        tap(categories, 2);
        int groups = palette.getAdapter().getItemCount();
        // The third group from the end is the multi-colour one. Its colours land on layers 1 to 3
        // with shape ids 31, 32 and 33; layer 0 is not checked.
        tap(palette, groups - 3);
        layers = frame().layers;
        assertEquals(4, layers.size());
        int[] shapeIds = {31, 32, 33};
        for (int i = 0; i < 3; i++) assertEquals(shapeIds[i], layers.get(i + 1).shape.id);
    }

    @Test
    public void beforeAfterSwitchesMakeupOffAndOn() {
        launch(HomeActivity.Section.LOOKS);
        tap(list(R.id.mRecyclerViewLooks), 0);
        View button = activity.findViewById(R.id.mViewViewtopActionBA);
        TextView text = activity.findViewById(R.id.mViewViewtopActionBAText);
        int accent = activity.getResources().getColor(R.color.colorAccent);
        int gray = activity.getResources().getColor(R.color.gray);

        // The first click turns makeup off and greys the label.
        button.performClick();
        assertEquals(gray, text.getCurrentTextColor());
        ShadowCoreOGL core = frame();
        // Clearing the recorded layers and drawing again shows that a frame in this state sends no
        // layers at all.
        core.layers = null;
        frame();
        assertNull(core.layers);

        // The second click turns makeup back on, with the accent colour and the look's four
        // layers.
        button.performClick();
        assertEquals(accent, text.getCurrentTextColor());
        assertEquals(4, frame().layers.size());
    }

    @Test
    public void simulatorCallsReachTheRenderer() {
        // Lenses are switched on only while the models are prepared, so the lens files exist; the
        // flag is static and is set back at once.
        BeautyKitSupport.isLensesEnabled = true;
        BeautyKitSupport.prepareModels(RuntimeEnvironment.getApplication());
        BeautyKitSupport.isLensesEnabled = false;
        launch(HomeActivity.Section.LOOKS);
        tap(list(R.id.mRecyclerViewLooks), 0);
        ShadowCoreOGL core = frame();
        // the first frame reports the camera ready: progress hidden, clarity and analytics set
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.mProgressBarLayout).getVisibility());
        assertEquals("bdd_local/BlendAnalytic_tellenia.json", core.analyticsPath);
        frame();
        assertEquals(2, core.clarityLevel);

        // A request for level 6 leaves the core at 2, and a coefficient of 1.5 reaches it as 1.0.
        simulator.setClarityLevel(6);
        simulator.setBACoeff(1.5f);
        frame();
        assertEquals(2, core.clarityLevel);
        assertEquals(1.0f, core.baCoeff, 0);
        // A coefficient of 0.5 reaches the core without a frame being drawn.
        simulator.setBACoeff(0.5f);
        assertEquals(0.5f, core.baCoeff, 0);

        simulator.setLensColor(new IrisColor(new Color(0.2, 0.4, 0.6, 1.0)));
        simulator.setIrisDilatation(0.5);
        frame();
        // The lens colour and dilation are sent on the next frame, with three lens textures
        // loaded.
        assertEquals(3, core.lensTextures);
        assertNotNull(core.irisColors);
        assertEquals(0.4, core.irisColors.getMidColor().g, 0);
        assertEquals(0.5, core.irisDilatation, 0);

        simulator.stopRendering();
        // The core is destroyed by later looper work, so it is polled for up to 100 idles of one
        // simulated second each.
        for (int i = 0; i < 100 && !core.destroyed; i++) idle();
        assertTrue(core.destroyed);
    }

    @Test
    public void layersAreReloadedOnlyWhenTheirShapesChange() {
        launch(HomeActivity.Section.LOOKS);
        tap(list(R.id.mRecyclerViewLooks), 0);
        frame();
        Look look = BeautyDatabase.getInstance(activity, LanguageConfig.language).getLook(3667);
        // The same layers as the applied look report no change.
        assertFalse(renderer.updateLayers(look.layers));
        look.layers.removeLast();
        // Dropping the last layer changes the shapes, so updateLayers reports true.
        assertTrue(renderer.updateLayers(look.layers));
        // stays dirty until a frame has reloaded the layers
        look.layers = BeautyDatabase.getInstance(activity, LanguageConfig.language).getLook(3667).layers;
        assertTrue(renderer.updateLayers(look.layers));
        frame();
        assertFalse(renderer.updateLayers(look.layers));
    }

    @Test
    public void databaseNamesFollowItsLanguage() {
        // The singleton is saved and cleared so a French instance can be built. It is put back in
        // finally so later tests see the original.
        Object english = ReflectionHelpers.getStaticField(BeautyDatabase.class, "instance");
        try {
            ReflectionHelpers.setStaticField(BeautyDatabase.class, "instance", null);
            BeautyDatabase french = BeautyDatabase.getInstance(RuntimeEnvironment.getApplication(), BeautyDatabase.Language.FRENCH);
            assertEquals("Couchant", french.getLook(3667).infos.name);
            // A later request for English returns the same French instance: once made, the
            // singleton keeps its language.
            assertEquals(french, BeautyDatabase.getInstance(RuntimeEnvironment.getApplication(), BeautyDatabase.Language.ENGLISH));
        } finally {
            ReflectionHelpers.setStaticField(BeautyDatabase.class, "instance", english);
        }
    }

    @Test
    public void dumpPathOfADatabaseNamedWithoutUnderscore() {
        String[] fields = {"dumpPath", "cachedFile", "useDumpName"};
        Object[] saved = new Object[fields.length];
        // All three statics are saved first and restored in finally, because they are shared by
        // every later test in the run.
        for (int i = 0; i < fields.length; i++) saved[i] = ReflectionHelpers.getStaticField(DatabaseFiles.class, fields[i]);
        Context app = RuntimeEnvironment.getApplication();
        File database = new File(app.getFilesDir(), "databases/local");
        // The directory named local must not exist yet; mkdirs returns false if it does.
        assertTrue(database.mkdirs());
        try {
            ReflectionHelpers.setStaticField(DatabaseFiles.class, "dumpPath", "");
            // Clearing the cached file makes getDumpFilePath work the path out again from the
            // files directory.
            ReflectionHelpers.setStaticField(DatabaseFiles.class, "cachedFile", null);
            // With a database directory named local, the dump is expected at
            // databases/local/dump.db.
            assertEquals(new File(database, "dump.db").getPath(), DatabaseFiles.getDumpFilePath(app));
        } finally {
            for (int i = 0; i < fields.length; i++) ReflectionHelpers.setStaticField(DatabaseFiles.class, fields[i], saved[i]);
        }
    }

    @Test
    public void modelObjectsEqualByIdHashAlikeAndClone() {
        Look look = BeautyDatabase.getInstance(RuntimeEnvironment.getApplication(), LanguageConfig.language).getLook(3667);
        Product product = look.layers.getFirst().product;
        Product bare = new Product(product.id, product.associatedPicture, 0);
        // A product built from the same id with a zero third argument merges with the original in
        // a HashSet, so equality and hashing follow the id.
        assertEquals(1, new HashSet<>(Arrays.asList(product, bare)).size());
        assertEquals(1, new HashSet<>(Arrays.asList(product.range, new Range(product.range.id, null, null))).size());
        assertEquals(1, new HashSet<>(Arrays.asList(look.infos, new LookInfos(3667))).size());
        assertEquals(bare, bare.clone());
    }

    @Test
    public void mustacheTexturesReachTheCoreInPairs() {
        CoreOGL core = new CoreOGL("looks");
        List<ByteBuffer> textures = new ArrayList<>();
        // direct buffers, as a Frame holds its pixels
        for (int i = 0; i < 4; i++) textures.add(ByteBuffer.allocateDirect(4));
        // Four 1x1 textures are passed, and the shadow records all four reaching the core.
        core.concatMustacheTextures(textures, 1, 1);
        assertEquals(4, ((ShadowCoreOGL) Shadow.extract(core)).mustacheTextures);
    }

    @Test
    public void leftScreenReleasesTheCameraThenReopensItOrReportsIt() {
        launch(HomeActivity.Section.LOOKS);
        tap(list(R.id.mRecyclerViewLooks), 0);
        frame();
        // the screen is left and comes back; the GL thread then reports the new surface
        simulator.onPause();
        // Pausing closes the renderer's private camera helper, which is read here by reflection.
        assertTrue(((CameraHelper) ReflectionHelpers.getField(renderer, "cameraHelper")).isClosed());
        simulator.onResume();
        renderer.onSurfaceChanged(null, 480, 640);
        // Clearing the recorded layers before the next frame shows that the look is sent again
        // after resuming.
        frame().layers = null;
        assertEquals(4, frame().layers.size());

        // once more, and now the host's camera no longer offers its YV12 preview
        CameraRenderer other = new CameraRenderer(activity, BaseRenderer.SimulatorType.MAKEUP, new Color(0, 0, 0, 1));
        other.setEventListener(ReflectionHelpers.getField(renderer, "eventListener"));
        other.onSurfaceCreated(null, null);
        simulator.onPause();
        other.pause();
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        // The camera now lists only yuv420sp, without the yuv420p that the host set up.
        parameters.set("preview-format-values", "yuv420sp");
        camera.setParameters(parameters);
        camera.release();
        renderer.onSurfaceChanged(null, 480, 640);
        other.onSurfaceChanged(null, 480, 640);
        renderer.onDrawFrame(null);
        other.onDrawFrame(null);
        // Both renderers get a surface change and draw; with no usable preview format the failure
        // is reported and the activity finishes.
        assertTrue(activity.isFinishing());
    }

    /** Plays a native core that cannot create its context. */
    @Implements(CoreOGL.class)
    public static class FailingCore extends ShadowCoreOGL {
        @Implementation
        @Override
        protected void createCoreContext(String pLookFilePath) {
            // Any renderer drawing with this core fails at context creation.
            throw new IllegalStateException("no context");
        }
    }

    /** Plays a device whose camera refuses a preview size it does not list. */
    @Implements(Camera.class)
    public static class StrictCamera extends ShadowCamera {
        /**
         * Records the last camera whose parameters were set, so the test can check that it was
         * released.
         */
        static StrictCamera last;

        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            last = this;
            // Rejects a preview size missing from the supported list, as the device described here
            // would.
            if (!parameters.getSupportedPreviewSizes().contains(parameters.getPreviewSize())) {
                throw new RuntimeException("setParameters failed");
            }
            super.setParameters(parameters);
        }
    }

    @Test
    @Config(shadows = StrictCamera.class)
    public void cameraRefusingItsParametersIsReleased() {
        // beauty mode asks for 1280x720, which this camera does not list
        BeautyKitSupport.isBeautyEnabled = true;
        try {
            CameraUtils.openCamera(0);
            // Reaching this line means the camera was opened despite the refused size.
            fail();
        } catch (CameraException e) {
            // The camera that refused its parameters must have been released before the exception
            // left openCamera.
            assertTrue(StrictCamera.last.isReleased());
        } finally {
            // The beauty flag is static, so it is reset here for later tests.
            BeautyKitSupport.isBeautyEnabled = false;
        }
    }

    @Test
    @Config(shadows = FailingCore.class)
    public void rendererThatCannotStartIsReported() {
        launch(HomeActivity.Section.LOOKS);
        // With FailingCore in place, a single draw after launch is enough for the failure to
        // finish the activity.
        renderer.onDrawFrame(null);
        assertTrue(activity.isFinishing());
    }
}
