/*
 * Drives a live makeup simulator screen that either applies ready-made looks or lets the user
 * build a custom look layer by layer, and captures the result as a shared snapshot, a gallery
 * photo edit or a timed screen video. The section extra read at view creation picks looks mode or
 * custom mode, and each mode wires its own lists and its own intensity seek bar. Selections from
 * the lists arrive as EventBus onEvent calls dispatched by holder type; each one edits look or
 * customLook and hands it back to the Simulator with setLook. Capture requests set captureMode and
 * run a storage permission check, and they continue only when a STORAGE_PERMISSION_STATE flag
 * event comes back. The recording flag, videoTimer and the mirrored flag are shared by the capture
 * handlers, the timer and the lifecycle teardown.
 */
package com.tellenia.tellenia;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.tellenia.tellenia.adapter.CategoryAdapter;
import com.tellenia.tellenia.adapter.LookAdapter;
import com.tellenia.tellenia.adapter.PaletteAdapter;
import com.tellenia.tellenia.adapter.ShapeAdapter;
import com.tellenia.tellenia.cache.CategoryLoader;
import com.tellenia.tellenia.cache.EyeshadowRepository;
import com.tellenia.tellenia.cache.LookCache;
import com.tellenia.tellenia.cache.ProductRepository;
import com.tellenia.tellenia.data.ShapeItem;
import com.tellenia.tellenia.data.LookItem;
import com.tellenia.tellenia.data.ProductGroup;
import com.tellenia.tellenia.data.StatisticsTracker;
import com.tellenia.tellenia.decoration.SpacingItemDecoration;
import com.tellenia.tellenia.holders.FlagHolder;
import com.tellenia.tellenia.holders.LabeledFlagHolder;
import com.tellenia.tellenia.holders.LookHolder;
import com.tellenia.tellenia.holders.ProductEntryHolder;
import com.tellenia.tellenia.holders.ProductGroupHolder;
import com.tellenia.tellenia.holders.ShapeHolder;
import com.tellenia.tellenia.holders.ShapeTypeHolder;
import com.tellenia.tellenia.holders.StringHolder;
import com.tellenia.tellenia.holders.TextHolder;
import com.tellenia.tellenia.dialogs.ShareDialog;
import com.tellenia.tellenia.util.PermissionHelper;
import com.tellenia.tellenia.util.ShapeStyleCache;
import com.zaldania.beautykit.BeautyKitSupport;
import com.zaldania.beautykit.device.ColorUtils;
import com.zaldania.beautykit.device.PreviewMatrix;
import com.zaldania.beautykit.device.ScreenRecorder;
import com.zaldania.beautykit.detector.WOGLDetection;
import com.zaldania.beautykit.model.bdd.Layer;
import com.zaldania.beautykit.model.bdd.Look;
import com.zaldania.beautykit.model.bdd.Product;
import com.zaldania.beautykit.model.bdd.Shape;
import com.zaldania.beautykit.model.bdd.ShapeType;
import com.zaldania.beautykit.views.BitmapCallback;
import com.zaldania.beautykit.views.HybridRenderer;
import com.zaldania.beautykit.views.RendererCallback;
import com.zaldania.beautykit.views.Simulator;
import com.yacaimeiyan.bdhaomeili.R;

import d.a.e;
import d.a.f;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

public class SimulatorFragment extends Fragment implements RendererCallback {

    /**
     * Tag for the log lines written in onError and onEvent(TextHolder).
     */
    private static final String TAG = SimulatorFragment.class.getName();

    /**
     * Default bus, used both to receive the onEvent calls below and to post the permission flag
     * and the error text; registration follows onCreateView and onDestroyView.
     */
    private EventBus eventBus = EventBus.getDefault();

    // BUTTERKNIFE

    @BindView(R.id.mSimulator)
    Simulator mSimulator;
    @BindView(R.id.mViewScanButtonCamera)
    View mViewScanButtonCamera;
    @BindView(R.id.mViewViewtopActionHome)
    View mViewViewtopActionHome;
    @BindView(R.id.mViewActionClosePhoto)
    View mViewActionClosePhoto;
    @BindView(R.id.mViewActionCameraPicture)
    ImageView mViewActionCameraPicture;
    @BindView(R.id.mViewActionGalleryPhoto)
    View mViewActionGalleryPhoto;
    @BindView(R.id.mViewViewtopActionBAPicture)
    ImageView mViewViewtopActionBAPicture;
    @BindView(R.id.mViewViewtopActionBAText)
    TextView mViewViewtopActionBAText;
    @BindView(R.id.mViewViewtopActionBA)
    View mViewViewtopActionBA;
    @BindView(R.id.mViewActionCamera)
    View mViewActionCamera;
    @BindView(R.id.mViewActionCameraText)
    TextView mViewActionCameraText;
    @BindView(R.id.mProgressBarLayout)
    RelativeLayout mProgressBarLayout;
    @BindView(R.id.mProgressBarIndication)
    TextView mProgressBarIndication;
    @BindView(R.id.mRecyclerViewShapes)
    RecyclerView mRecyclerViewShapes;
    @BindView(R.id.text_good_luminosity)
    TextView text_good_luminosity;
    @BindView(R.id.mViewIntensitySeekbar)
    SeekBar mViewIntensitySeekbar;
    @BindView(R.id.mRecyclerViewProducts)
    RecyclerView mRecyclerViewProducts;
    @BindView(R.id.mRecyclerViewCategories)
    RecyclerView mRecyclerViewCategories;
    @BindView(R.id.mViewLooks)
    View mViewLooks;
    @BindView(R.id.mViewProducts)
    View mViewProducts;
    @BindView(R.id.mViewButtonProgress)
    DonutProgress mViewButtonProgress;
    @BindView(R.id.mRecyclerViewLooks)
    RecyclerView mRecyclerViewLooks;
    @BindView(R.id.mViewShapes)
    View mViewShapes;

    // VARIABLES

    private HomeActivity.Section section;
    /**
     * look is the ready-made look chosen in looks mode; customLook is the layer set edited in
     * custom mode. Each is only set in its own mode, so code that reads one must know which
     * section is active.
     */
    private Look look, customLook;
    private LookAdapter lookAdapter;
    private CategoryAdapter categoryAdapter;
    /**
     * Shape paired with the product of the next single-product layer; when it is null, selecting a
     * non-palette group adds no layer.
     */
    private Shape selectedShape = null;
    /**
     * Eyeliner shapes gathered from the cached product look; they fill the shape picker.
     */
    private List<Shape> eyelinerShapes;
    private ShapeType selectedShapeType;
    /**
     * Group whose products the custom-mode seek bar recolors; null means no group is selected, and
     * seek bar moves then change nothing.
     */
    private ProductGroup selectedGroup;
    /**
     * Products offered for each shape type, read once from ProductRepository in custom mode.
     */
    private Map<ShapeType, ArrayList<Product>> productsByType;
    /**
     * One shape per non-eyeliner type, taken from the cached product look; when a type repeats,
     * the last layer of that type wins.
     */
    private Map<ShapeType, Shape> shapeMap;
    /**
     * tutorialShown limits the tutorial to one showing per fragment instance; tutorialActive makes
     * the next capture tap or long press only dismiss it.
     */
    private boolean tutorialShown = false;
    private boolean tutorialActive = false;
    private f tutorial = null;
    /**
     * True while the simulator renders the makeup; the BA button flips it.
     */
    private boolean baEnabled = true;
    /**
     * True from a successful recording start until the timer finishes; while it is set, a tap on
     * the capture button ends the video.
     */
    private boolean recording = false;
    private boolean pendingFlag = false;
    /**
     * True for the live camera and false for a loaded still photo; takeSnapshot passes it to the
     * focus matrix and to the share dialog.
     */
    private boolean mirrored = true;
    /**
     * Ten-second countdown of the current video, created only once a recording has started.
     */
    private CountDownTimer videoTimer;
    private enum CaptureMode {SNAPSHOT, VIDEO, PHOTO}
    /**
     * Remembers which capture the user asked for while the permission check runs, so the
     * STORAGE_PERMISSION_STATE handler knows what to do.
     */
    private CaptureMode captureMode;

    // LIFECYCLE

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding must happen before any use of the annotated views, including the simulator
        // listener and the mode setup below.
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fragment_simulator, container, false);
        ButterKnife.bind(this, rootView);

        mSimulator.setSimulatorListener(this);

        // Any section other than LOOKS, including a missing extra, leads to custom mode.
        section = (HomeActivity.Section)getActivity().getIntent().getSerializableExtra("SECTION_SIMULATOR");

        // TRACKING
        StatisticsTracker.getInstance().trackEvent(section == HomeActivity.Section.LOOKS ? "statement_look" : "custom_look");

        // Only one mode is set up, so the other mode's fields stay null, for example customLook in
        // looks mode.
        if (section == HomeActivity.Section.LOOKS) {
            setupLooksMode();
        } else {
            setupCustomMode();
        }

        mViewActionCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCaptureClick();
            }
        });
        // Long press video capture and its combined label are only offered from API 21, which
        // matches the tutorial condition in onResume.
        if (Build.VERSION.SDK_INT >= 21) {
            mViewActionCamera.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    startVideoCapture();
                    return true;
                }
            });
            mViewActionCameraText.setText(getString(R.string.photo_video));
        }

        // The guard avoids registering twice, which EventBus rejects; onDestroyView undoes the
        // registration.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        return rootView;
    }

    /**
     * Resumes the simulator and, on API 21 and up, builds the capture button tutorial once per
     * fragment instance. Its overlay click and the next capture tap both go through
     * dismissTutorial.
     */
    @Override
    public void onResume() {
        super.onResume();
        mSimulator.onResume();

        // Display custom tuto
        if (Build.VERSION.SDK_INT >= 21 && !tutorialShown) {
            tutorial = f.a(getActivity())
                    .a(f.b_2.Click)
                    .a((d.a.c_2) null)
                    .a(new e()
                            .a(getString(R.string.camera_video_tips))
                            .b("")
                            .b(Color.WHITE)
                            .c(Gravity.TOP)
                            .a(false)
                            .a(0))
                    .a(new d.a.b_2()
                            .a(getResources().getColor(R.color.translucent_black_tuto))
                            .a(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dismissTutorial();
                                }
                            }))
                    .a(mViewActionCamera);
            // Set right after the chain, so the next capture tap or long press dismisses the
            // tutorial instead of capturing.
            tutorialActive = true;
            tutorialShown = true;
        }
    }

    /**
     * Pauses the simulator along with the fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        mSimulator.onPause();
    }

    /**
     * Stops rendering and clears mSimulator, then ends any running video and unregisters from the
     * bus.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // TRACKING
        StatisticsTracker.getInstance().trackPageEnd(section == HomeActivity.Section.LOOKS ? "statement_look" : "custom_look");
        if (mSimulator != null) {
            mSimulator.stopRendering();
            mSimulator = null;
        }
        // A countdown still running ends with its recording here, since its ticks and finish need
        // the activity.
        if (recording) {
            // cancel stops the countdown without calling onFinish, so no share screen opens while
            // the view is going away.
            videoTimer.cancel();
            ScreenRecorder.getInstance(getActivity()).stopRecording();
            recording = false;
        }

        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    // SIMULATOR CALLBACKS

    @Override
    public void onCameraReady() {
        // Configuration waits until the camera is ready, and the loading overlay is hidden after
        // it.
        configureSimulator();
        hideProgress();
    }

    @Override
    public void onFrameStart() {
        // Hides the loading overlay again; repeated calls only set the same visibility and empty
        // text.
        hideProgress();
    }

    @Override
    public void onFrameEnd() {

    }

    /**
     * Any simulator error is logged, its message is posted as a StringHolder for another
     * subscriber, and the screen returns home.
     */
    @Override
    public void onError(BeautyKitSupport.CheckResult errorType, String error) {
        Log.e(TAG,"error type : " + errorType + "("+error+")");
        eventBus.post(new StringHolder(error));
        goHome();
    }

    // CALLBACK BUTTONS

    @OnClick(R.id.mViewViewtopActionHome)
    public void onClickHome() {
        goHome();
    }

    // CALLBACK BUTTONS (Photo)

    @OnClick(R.id.mViewActionGalleryPhoto)
    public void onClickGalleryPhoto() {
        // Gallery picking goes through the same permission check as capture; PHOTO mode opens the
        // picker once permission is reported.
        captureMode = CaptureMode.PHOTO;
        checkStoragePermission();
    }

    @OnClick(R.id.mViewActionClosePhoto)
    public void onClickClosePhoto() {
        // Restores the camera controls, which sets mirrored back to true, and switches the
        // renderer from the still photo back to the camera feed.
        showCameraControls();
        ((HybridRenderer)mSimulator.getRenderer()).resetToCamera();
    }

    /**
     * One tap has three outcomes, checked in order: close an active tutorial, start a snapshot, or
     * end a running video early.
     */
    public void onCaptureClick() {
        if (tutorialActive) {
            dismissTutorial();
        } else if (!recording) {
            captureMode = CaptureMode.SNAPSHOT;
            checkStoragePermission();
        } else {
            // cancel alone skips onFinish, so it is called by hand to stop recording and open the
            // share screen.
            videoTimer.cancel();
            videoTimer.onFinish();
        }
    }

    /**
     * Reached only from the API 21 long press; unlike a tap, it dismisses the tutorial and still
     * goes on to request a video.
     */
    public void startVideoCapture() {
        if (tutorialActive) {
            dismissTutorial();
        }
        captureMode = CaptureMode.VIDEO;
        checkStoragePermission();
    }

    // CALLBACK BUTTONS (Looks)

    @OnClick(R.id.mViewViewtopActionBA)
    public void onClickBA() {
        // Flips baEnabled, passes it to setRendererActive, and tints the button icon and label
        // with the accent color when on and gray when off.
        baEnabled = !baEnabled;
        mSimulator.setRendererActive(baEnabled);

        int color;
        if (baEnabled) {
            color = getResources().getColor(R.color.colorAccent);
        } else {
            color = getResources().getColor(R.color.gray);
        }
        mViewViewtopActionBAPicture.setColorFilter(color);
        mViewViewtopActionBAText.setTextColor(color);
    }

    // CALLBACK BUTTONS (Custom)

    @OnClick(R.id.buttonBack)
    public void onClickBack() {
        // Returns from the eyeliner shape picker to the category list.
        showCategoriesHideShapes();
    }

    // EVENTBUS

    public void onEvent(FlagHolder event) {
        // The flag event sets recording directly and starts the countdown when it is true; it does
        // not start the recorder itself.
        recording = event.isFlag();
        if (recording) {
            startVideoTimer();
        }
    }

    // EVENTS LOOKS

    public void onEvent(LookHolder event) {
        // Looks mode: a chosen look replaces the current one, and its intensity is reset.
        Look look = event.getLook();
        // An event without a look changes nothing.
        if (look == null) {
            return;
        }
        this.look = look;
        mSimulator.setLook(this.look);

        text_good_luminosity.setVisibility(View.GONE);

        // TRACKING
        StatisticsTracker.getInstance().trackEventWithLabel("select_look", look.infos.name);

        // Progress 15 maps to intensity (15 + 10) / 100 = 0.25.
        mViewIntensitySeekbar.setProgress(15);
        mViewIntensitySeekbar.setVisibility(View.VISIBLE);

        // setProgress fires the listener only when the value changes, so the intensity is applied
        // explicitly for the case where the progress was already 15.
        setIntensity(progressToIntensity(mViewIntensitySeekbar.getProgress()));
    }

    // EVENTS CUSTOM

    public void onEvent(ProductGroupHolder event) {
        // Custom mode: applying a group replaces every layer of selectedShapeType, so a
        // ShapeTypeHolder event must already have set selectedShapeType, and customLook must
        // exist.
        selectedGroup = event.getGroup();

        // Remove existing layers
        LinkedList<Layer> layers = new LinkedList<>();
        // Built as a fresh list instead of removing in place, which keeps the other types' layers
        // in their order.
        for (Layer layer : customLook.layers) {
            if (layer.shape.type != selectedShapeType) {
                layers.add(layer);
            }
        }

        // A multi-product eyeshadow group becomes three layers, pairing product i with eyeshadow
        // shape i for i = 0, 1, 2.
        if (event.getGroup().getShapeType() == ShapeType.EYESHADOW && selectedGroup.getProducts().size() > 1) {
            List<Shape> shapes = EyeshadowRepository.getInstance(getActivity()).getEyeshadowShapes();
            for (int i = 0; i < 3; i++) {
                layers.add(new Layer(selectedGroup.getProducts().get(i), shapes.get(i)));
            }
        } else {
            // Otherwise only the first product is used; with no selected shape, the type is simply
            // left cleared.
            Product product = selectedGroup.getProducts().get(0);

            if (selectedShape != null) {
                layers.add(new Layer(product, selectedShape));
            }
        }

        customLook.layers = layers;

        text_good_luminosity.setVisibility(View.GONE);
        mViewIntensitySeekbar.setVisibility(View.VISIBLE);
        // Records the group as the saved style of this type, flagged true, so the palette can show
        // it again later.
        ShapeStyleCache.getInstance().setStyle(selectedShapeType, selectedGroup, true);
        // Reset before the loop; the explicit loop sets every product of the group to 0.25 even
        // when the progress was already 15.
        mViewIntensitySeekbar.setProgress(15);
        for (Product product : selectedGroup.getProducts()) {
            product.color.a = progressToIntensity(mViewIntensitySeekbar.getProgress());
        }

        mSimulator.setLook(customLook);
    }

    /**
     * Custom mode deselection: an event with a group clears every layer of that group's type,
     * marks the style false and unselects the group; an event with a null group does nothing.
     */
    public void onEvent(ProductEntryHolder event) {
        if (event.getGroup() != null) {
            ShapeType type = event.getGroup().getShapeType();
            LinkedList<Layer> layers = new LinkedList<>();
            for (Layer layer : customLook.layers) {
                if (layer.shape.type != type) {
                    layers.add(layer);
                }
            }
            customLook.layers = layers;
            ShapeStyleCache.getInstance().setStyle(selectedShapeType, event.getGroup(), false);
            // Cleared before the seek bar reset, so the listener no longer changes the deselected
            // products.
            selectedGroup = null;
            mViewIntensitySeekbar.setProgress(15);
            mSimulator.setLook(customLook);
        }
    }

    /**
     * Picking a shape swaps the shape of the current type's layer and rebuilds it from the first
     * product of the selected group.
     */
    public void onEvent(ShapeHolder event) {
        selectedShape = event.getShape();

        // Remove existing layers
        for (Layer layer : customLook.layers) {
            // Only the first matching layer is removed; the break right after remove also stops
            // the loop from continuing over the changed list, which would throw
            // ConcurrentModificationException.
            if (layer.shape.type == selectedShapeType) {
                customLook.layers.remove(layer);
                break;
            }
        }

        // Without a selected group, the type keeps no layer until a group is chosen.
        if (selectedGroup != null) {
            Layer layer = new Layer(selectedGroup.getProducts().get(0), selectedShape);
            customLook.layers.add(layer);
        }

        mSimulator.setLook(customLook);
    }

    /**
     * Opening a category fills the palette for that shape type and picks the shape that new layers
     * will use.
     */
    public void onEvent(ShapeTypeHolder event) {
        ShapeType shapeType = event.getShapeType();
        ArrayList<Product> products = productsByType.get(shapeType);

        selectedShapeType = shapeType;
        ProductGroup savedStyle = ShapeStyleCache.getInstance().getStyle(selectedShapeType);
        List<ProductGroup> productGroups = new LinkedList<>();
        // Each product becomes its own one-product group holding its clone, with the hash of
        // colorRef as the id; three products of a type give three groups, and eyeshadow adds the
        // palette groups after them.
        for (Product product : products) {
            ArrayList<Product> groupProducts = new ArrayList<>();
            groupProducts.add(product.clone());
            ProductGroup group = new ProductGroup(product.colorRef.hashCode(), shapeType, product.colorRef, groupProducts);
            productGroups.add(group);
        }
        if (shapeType == ShapeType.EYESHADOW) {
            // These palette groups are the ones the ProductGroupHolder handler turns into three
            // layers.
            productGroups.addAll(EyeshadowRepository.getInstance(getContext()).getEyeshadowGroups());
        }
        PaletteAdapter paletteAdapter = new PaletteAdapter(getContext(), productGroups, savedStyle);
        mRecyclerViewProducts.setAdapter(paletteAdapter);

        mViewIntensitySeekbar.setProgress(15);

        // EYELINER SPECIFIC
        if (selectedShapeType == ShapeType.EYELINER) {
            showShapesHideCategories();
            selectedShape = ((ShapeAdapter)mRecyclerViewShapes.getAdapter()).getSelectedShape();
        } else {
            selectedShape = shapeMap.get(selectedShapeType);
        }
    }

    /**
     * The holder's text is handed to the renderer as the still image to load; then photo controls
     * replace camera controls, and mirrored becomes false.
     */
    public void onEvent(TextHolder holder) {
        Log.d(TAG, "photoGalleryEvent");
        ((HybridRenderer)mSimulator.getRenderer()).loadStillImage(holder.getText());
        showPhotoControls();
    }

    public void onEvent(LabeledFlagHolder holder) {
        // STORAGE_PERMISSION_STATE with a true flag resumes the capture stored in captureMode; a
        // false flag does nothing.
        if (holder.getText().equals("STORAGE_PERMISSION_STATE")) {
            if (holder.isFlag()) {
                switch (captureMode) {
                    case SNAPSHOT:
                        takeSnapshot();
                        break;
                    case PHOTO:
                        Intent photoGalleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // Started on the host activity, so the picked image comes back to that
                        // activity's onActivityResult under request code 121, not to this
                        // fragment.
                        getActivity().startActivityForResult(photoGalleryIntent, 121);
                        break;
                    case VIDEO:
                        toggleVideoRecording();
                        break;
                }
            }
        } else if (holder.getText().equals("PHOTO_SHARED")) {
            // PHOTO_SHARED: tracks the share along with the titles of branded products from the
            // look that the section uses, then sends one share_product event per titled product.
            if (section != null) {
                HashMap<String, Product> productsMap;
                if (section == HomeActivity.Section.LOOKS) {
                    productsMap = productsFromLayers(look.layers);
                    HashMap<String, String> titles = productTitles(productsMap);
                    StatisticsTracker.getInstance().trackEventWithAttributes("share_look", look.infos.name, titles);
                } else {
                    productsMap = productsFromLayers(customLook.layers);
                    HashMap<String, String> titles = productTitles(productsMap);
                    StatisticsTracker.getInstance().trackEventWithAttributes("share_look", "custom_look", titles);
                }

                for (String key : productsMap.keySet()) {
                    try {
                        Product product = productsMap.get(key);
                        if (product.range != null && product.range.title != null && !product.range.title.equals("")) {
                            StatisticsTracker.getInstance().trackEventWithLabel("share_product", product.range.title + product.reference);
                            // A 100 ms pause separates the per-product tracking events and runs on
                            // the thread that posted the event.
                            Thread.sleep(100);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // PRIVATE METHODS

    private void configureSimulator() {
        // Runs on each camera-ready callback, before the loading overlay is hidden.
        mSimulator.setClarityLevel(2);
        mSimulator.setAnalyticPath("bdd_local/BlendAnalytic_tellenia.json");
    }

    /**
     * Fades the shape picker out for 400 ms, and only when that ends hides it and fades the
     * category list in, so the two never animate at once.
     */
    private void showCategoriesHideShapes() {
        YoYo.with(Techniques.FadeOutDown)
                .duration(400)
                .onEnd(new YoYo.AnimatorCallback() {
                           @Override
                           public void call(Animator animator) {
                               mViewShapes.setVisibility(View.GONE);
                               fadeInView(mRecyclerViewCategories);
                           }
                       }
                )
                .playOn(mViewShapes);
    }

    /**
     * Counterpart of showCategoriesHideShapes: the categories fade out first, then the shape
     * picker fades in.
     */
    private void showShapesHideCategories() {
        YoYo.with(Techniques.FadeOutDown)
                .duration(400)
                .onEnd(new YoYo.AnimatorCallback() {
                           @Override
                           public void call(Animator animator) {
                               mRecyclerViewCategories.setVisibility(View.GONE);
                               fadeInView(mViewShapes);
                           }
                       }
                )
                .playOn(mRecyclerViewCategories);
    }

    /**
     * Still-photo state: the gallery button is hidden, the close button shown, the capture icon
     * turned into save, and mirrored switched off for snapshots of the photo.
     */
    private void showPhotoControls() {
        mirrored = false;
        mViewActionGalleryPhoto.setVisibility(View.GONE);
        mViewActionClosePhoto.setVisibility(View.VISIBLE);
        mViewActionCameraPicture.setImageDrawable(getResources().getDrawable(R.drawable.icon_save));
    }

    /**
     * Live camera state, undoing showPhotoControls.
     */
    private void showCameraControls() {
        mirrored = true;
        mViewActionGalleryPhoto.setVisibility(View.VISIBLE);
        mViewActionClosePhoto.setVisibility(View.GONE);
        mViewActionCameraPicture.setImageDrawable(getResources().getDrawable(R.drawable.icon_photo));
    }

    /**
     * Does nothing when no tutorial was built, and tutorialActive then keeps its value.
     */
    private void dismissTutorial() {
        if (tutorial != null) {
            tutorial.a();
            tutorialActive = false;
        }
    }

    /**
     * Made visible before the animation so it is drawn while fading in, and set visible again at
     * the end.
     */
    private void fadeInView(final View view) {
        view.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FadeInUp)
                .duration(400)
                .onEnd(new YoYo.AnimatorCallback() {
                           @Override
                           public void call(Animator animator) {
                               view.setVisibility(View.VISIBLE);
                           }
                       }
                )
                .playOn(view);
    }

    /**
     * Posts to the UI thread so simulator callbacks can call it; the null checks cover a detached
     * fragment and views that are no longer bound.
     */
    private void hideProgress() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (mProgressBarLayout != null && mProgressBarIndication != null) {
                        mProgressBarLayout.setVisibility(View.INVISIBLE);
                        mProgressBarIndication.setText("");
                    }
                }
            });
        }
    }

    /**
     * Storage permission is only checked when BeautyKitSupport.isBeautyEnabled is false and on API
     * 23 and up; in every other case granted stays true and the flag event is posted at once.
     */
    private void checkStoragePermission() {
        Activity activity = getActivity();
        boolean granted = true;
        if (!BeautyKitSupport.isBeautyEnabled) {
            if (Build.VERSION.SDK_INT >= 23) {
                PermissionHelper permissionHelper = new PermissionHelper(activity);
                if (!permissionHelper.hasStoragePermission()) {
                    granted = false;
                    // After a request, nothing is posted here, so the capture waits for a later
                    // STORAGE_PERMISSION_STATE event.
                    permissionHelper.requestStoragePermission();
                }
            }
        }
        if (granted) {
            // EventBus delivers this to the LabeledFlagHolder handler of this fragment, which runs
            // the pending capture.
            eventBus.post(new LabeledFlagHolder("STORAGE_PERMISSION_STATE", true));
        }
    }

    /**
     * Replaces the shape picker's adapter; onEvent(ShapeTypeHolder) reads the selected shape back
     * from it.
     */
    private void showShapes(List<Shape> shapes) {
        ShapeAdapter shapeAdapter = new ShapeAdapter(getContext(), shapes);
        mRecyclerViewShapes.setAdapter(shapeAdapter);
    }

    /**
     * Looks mode only: writes the alpha of each layer's product color in look, so a LookHolder
     * event must have set look first.
     */
    private void setIntensity(double intensity) {
        for (Layer layer : look.layers) {
            layer.product.color.a = intensity;
        }
    }

    /**
     * Maps seek bar progress to color alpha: 0 gives 0.10, 15 gives 0.25, and the maximum of 30
     * gives 0.40.
     */
    private double progressToIntensity(int progress) {
        return (progress + 10) / 100.0;
    }

    /**
     * Portrait lays the list out horizontally and any other orientation vertically; the category,
     * product and shape lists repeat the same rule.
     */
    private void setupLooksList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        } else {
            layoutManager.setOrientation(RecyclerView.VERTICAL);
        }
        mRecyclerViewLooks.setLayoutManager(layoutManager);
        // Spacing comes from the spacing_normal dimension, truncated to whole pixels.
        mRecyclerViewLooks.addItemDecoration(new SpacingItemDecoration((int) getResources().getDimension(R.dimen.spacing_normal)));

    }

    /**
     * Lays out the looks list and fills it with look items from EyeshadowRepository.
     */
    private void loadLooks() {
        setupLooksList();
        List<LookItem> looks = EyeshadowRepository.getInstance(getContext()).getLookItems();

        lookAdapter = new LookAdapter(getContext(), looks);
        mRecyclerViewLooks.setAdapter(lookAdapter);
    }

    /**
     * Same layout rule as setupLooksList, applied to the category list.
     */
    private void setupCategoriesList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        } else {
            layoutManager.setOrientation(RecyclerView.VERTICAL);
        }
        mRecyclerViewCategories.setLayoutManager(layoutManager);
        mRecyclerViewCategories.addItemDecoration(new SpacingItemDecoration((int) getResources().getDimension(R.dimen.spacing_normal)));
    }

    /**
     * Same layout rule as setupLooksList, applied to the product palette.
     */
    private void setupProductsList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        } else {
            layoutManager.setOrientation(RecyclerView.VERTICAL);
        }
        mRecyclerViewProducts.setLayoutManager(layoutManager);
        mRecyclerViewProducts.addItemDecoration(new SpacingItemDecoration((int) getResources().getDimension(R.dimen.spacing_normal)));
    }

    /**
     * Needs eyelinerShapes filled first, which is why setupCustomMode calls it after reading the
     * cached look.
     */
    private void setupShapesList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        } else {
            layoutManager.setOrientation(RecyclerView.VERTICAL);
        }
        mRecyclerViewShapes.setLayoutManager(layoutManager);
        mRecyclerViewShapes.addItemDecoration(new SpacingItemDecoration((int) getResources().getDimension(R.dimen.spacing_normal)));
        showShapes(eyelinerShapes); // Default shape is EYELINER
    }

    private void loadCategories() {
        setupCategoriesList();

        // If loading fails, the stack trace is printed and the adapter receives null.
        List<ShapeItem> categories = null;
        try {
            categories = CategoryLoader.getInstance(getContext()).loadCategories();
        } catch (IOException e) {
            e.printStackTrace();
        }
        categoryAdapter = new CategoryAdapter(getContext(), categories);
        mRecyclerViewCategories.setAdapter(categoryAdapter);
    }

    private void setupLooksMode() {
        // Looks mode wiring: the look list, a seek bar range of 0 to 30, and the look panel shown.
        loadLooks();

        mViewIntensitySeekbar.setMax(30);
        mViewIntensitySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every move, whether by the user or by setProgress, rewrites the alpha of all
                // layers in look.
                setIntensity(progressToIntensity(seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mViewLooks.setVisibility(View.VISIBLE);
    }

    private void setupCustomMode() {
        // The lists are set up and the saved styles cleared before the products and shapes are
        // read.
        loadCategories();
        setupProductsList();
        ShapeStyleCache.getInstance().resetStyles();
        mViewProducts.setVisibility(View.VISIBLE);
        productsByType = ProductRepository.getInstance(getContext()).getProductsByType();

        shapeMap = new HashMap<>();
        eyelinerShapes = new LinkedList<>();

        // The cached product look serves only as a source of shapes: its layers are sorted into
        // eyelinerShapes and shapeMap and then emptied, so the custom look starts with no makeup.
        customLook = LookCache.getInstance(getContext()).getProductLook().clone();

        if (customLook != null) {
            if (customLook.layers.size() > 0) {
                for (Layer layer : customLook.layers) {
                    if (layer.shape.type == ShapeType.EYELINER) {
                        eyelinerShapes.add(layer.shape);
                    } else {
                        shapeMap.put(layer.shape.type, layer.shape);
                    }
                }
                customLook.layers = new LinkedList<>();
            }
        }

        // Must follow the loop above, since it shows eyelinerShapes in the shape picker.
        setupShapesList();

        mViewIntensitySeekbar.setMax(30);
        mViewIntensitySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the selected group's products change, and only while a group is selected.
                if (selectedGroup != null) {
                    for (Product product : selectedGroup.getProducts()) {
                        product.color.a = progressToIntensity(seekBar.getProgress());
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Collects products that pass ColorUtils.hasExternalBrandColor, keyed product1, product2 and
     * so on by the count of matches; for layers A, B, C where only A and C match, this gives
     * product1 = A and product2 = C.
     */
    private HashMap<String, Product> productsFromLayers(LinkedList<Layer> layers) {
        int count = 0;
        HashMap<String, Product> products = new HashMap<>();
        for (Layer layer : layers) {
            if (ColorUtils.hasExternalBrandColor(layer.product)) {
                count++;
                products.put("product"+count, layer.product);
            }
        }
        return products;
    }

    /**
     * Keeps the keys from productsFromLayers and maps each to the range title followed by the
     * reference, dropping products with no range or an empty title; if product2 has no range, only
     * product1 remains.
     */
    private HashMap<String, String> productTitles(HashMap<String, Product> productsMap) {
        HashMap<String, String> productTitles = new HashMap<>();
        for (String key : productsMap.keySet()) {
            Product product = productsMap.get(key);
            if (product.range != null && product.range.title != null && !product.range.title.equals("")) {
                productTitles.put(key, product.range.title + product.reference);
            }
        }
        return productTitles;
    }

    /**
     * Assumes the host activity is a SimulatorActivity.
     */
    private void goHome() {
        ((SimulatorActivity) getActivity()).goHome();
    }

    /**
     * Asks the renderer for a bitmap of the current frame, maps the face landmarks of the first
     * detection into view coordinates, and opens the share dialog with the look of the active
     * section.
     */
    private void takeSnapshot() {
        mSimulator.runOnRenderer(new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bmp) {
                List<WOGLDetection> detections = mSimulator.getDetections();
                WOGLDetection detection = null;
                if (detections != null && detections.size() > 0) {
                    // Only the first detection is used; with no detection, the dialog gets an
                    // empty landmark list.
                    detection = detections.get(0).clone();
                }

                Matrix matrix = new Matrix();

                Rect displayFrame = new Rect();
                Window window = getActivity().getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(displayFrame);
                // The status bar and title bar heights are measured from the window's visible
                // frame and from the top of the content view.
                int statusBarHeight = displayFrame.top;
                int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
                int titleBarHeight = contentViewTop - statusBarHeight;

                double bottom = mSimulator.getRenderer().getViewWidth();
                double right = mSimulator.getRenderer().getViewHeight();
                int offsetX = mSimulator.getRenderer().getOffsetX();
                int offsetY = mSimulator.getRenderer().getOffsetY();
                // The matrix is built from mirrored and from the renderer's view size, passed in
                // as bottom and right.
                PreviewMatrix.setFocusMatrix(matrix, mirrored, 0, (int) bottom, (int) right);

                List<Point> landmarks = new LinkedList<>();
                if (detection != null && detection.getLandmarks() != null && detection.getLandmarks().size() > 0) {
                    for (Point point : detection.getLandmarks()) {
                        // Each point becomes a zero-size rectangle so that mapRect moves it and
                        // its center is the mapped point; the renderer offsets are then added, so
                        // a point mapped to (100, 200) with offsets (0, 40) ends up at (100, 240).
                        Rect landmarkRect = new Rect(point.x, point.y, point.x, point.y);
                        RectF mappedRect = new RectF();
                        mappedRect.set(landmarkRect);
                        matrix.mapRect(mappedRect);
                        Point mappedPoint = new Point();
                        mappedPoint.x = (int) mappedRect.centerX() + offsetX;
                        mappedPoint.y = (int) mappedRect.centerY() + offsetY;
                        landmarks.add(mappedPoint);
                    }
                }

                // look and customLook each belong to their own section, so the section picks which
                // one goes with the bitmap.
                ShareDialog shareImageFragment = new ShareDialog();
                if (section == HomeActivity.Section.LOOKS) {
                    shareImageFragment.setShareData(bmp, look, landmarks, mirrored);
                } else {
                    shareImageFragment.setShareData(bmp, customLook, landmarks, mirrored);
                }
                shareImageFragment.show(getActivity().getFragmentManager(), "SHARE_DIALOG");
            }
        });
    }

    /**
     * Runs a 10 000 ms countdown that ticks every 100 ms and moves the ring one step per tick,
     * about 100 steps in all.
     */
    private void startVideoTimer() {
        mViewButtonProgress.setProgress(0);
        videoTimer = new CountDownTimer(10000, 100) {

            public void onTick(long millisUntilFinished) {
                // Tick updates go through runOnUiThread and check the ring for null, since the
                // view can be gone.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mViewButtonProgress != null) {
                            mViewButtonProgress.setProgress(mViewButtonProgress.getProgress() + 1);
                        }
                    }
                });
            }

            public void onFinish() {
                if (mViewButtonProgress != null) {
                    // onFinish sets 100 whatever the tick count, stops the recorder, clears
                    // recording and opens the video share screen; onCaptureClick and
                    // toggleVideoRecording also call it by hand after cancel.
                    mViewButtonProgress.setProgress(100);
                }
                ScreenRecorder.getInstance(getActivity()).stopRecording();
                recording = false;
                Intent intent = new Intent(getActivity(), ShareVideoActivity.class);
                startActivity(intent);
            }
        };
        videoTimer.start();
    }

    private void toggleVideoRecording() {
        if (!recording) {
            // Records to video.mp4 in the public Downloads folder.
            File destinationFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/video.mp4");
            // recording only becomes true if startRecordingTo reports success, and only then does
            // the countdown start.
            recording = ScreenRecorder.getInstance(getActivity()).startRecordingTo(destinationFile.getPath());
            if (recording) {
                startVideoTimer();
            }
        } else {
            // A second long press ends the video early, as a tap does.
            videoTimer.cancel();
            videoTimer.onFinish();
        }
    }
}
