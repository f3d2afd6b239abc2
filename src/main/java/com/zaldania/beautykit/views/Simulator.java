/*
 * A GLSurfaceView that builds one renderer, chosen by the renderer type and starting layer mode,
 * and forwards the app's makeup, lens, capture and lifecycle calls to it. Each constructor sets
 * the types and background color, then initRenderer creates the renderer and sets it on the view.
 * simulatorType tracks the mode: setLayers switches it to MAKEUP and setLensColor to LENS, and the
 * analytics, strength, clarity and dilation setters act only when the mode matches, logging
 * otherwise. stopRendering hands renderer destruction to the GL thread and waits on a volatile
 * flag.
 */
package com.zaldania.beautykit.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;

import com.zaldania.beautykit.res.Attrs;
import com.zaldania.beautykit.detector.WOGLDetection;
import com.zaldania.beautykit.device.ColorUtils;
import com.zaldania.beautykit.model.bdd.Color;
import com.zaldania.beautykit.model.bdd.Layer;
import com.zaldania.beautykit.model.bdd.Look;
import com.zaldania.beautykit.model.view.IrisColor;
import com.zaldania.beautykit.model.view.IrisColors;

import java.util.LinkedList;
import java.util.List;

import static com.zaldania.beautykit.views.BaseRenderer.SimulatorType.LENS;
import static com.zaldania.beautykit.views.BaseRenderer.SimulatorType.MAKEUP;

public class Simulator extends GLSurfaceView {

    public enum RendererType {
        CAMERA(0),
        PICTURE(1),
        ACTIMIRROR(2),
        HYBRID(3);

        private int value;

        RendererType(int value) {
            this.value = value;
        }

        /**
         * Linear search over the constants by stored value; a value with no match, such as 4,
         * throws IllegalArgumentException instead of returning null.
         */
        public static RendererType fromValue(int value) {
            for (RendererType rendererType: values()) {
                if (rendererType.value == value) return rendererType;
            }
            throw new IllegalArgumentException("RendererType not found. Amputated?");
        }
    }

    private static final String TAG = Simulator.class.getName();
    private final Color backgroundColor;

    // fallback constructor
    public Simulator(Context context) {
        this(context, RendererType.CAMERA, MAKEUP);
    }

    public Simulator(Context context, RendererType type, BaseRenderer.SimulatorType defaultLayerType) {
        super(context);

        this.simulatorType = defaultLayerType;
        this.rendererType = type;

        // Constructors called from code always use opaque black; only the XML constructor reads a
        // background color.
        this.backgroundColor = new Color(0.0, 0.0, 0.0, 1.0);

        initRenderer();
    }

    public Simulator(final Context context, final RendererType type) {
        this(context, type, MAKEUP);
    }

    public Simulator(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attribute defaults of 0 map to MAKEUP and CAMERA, and the typed array is recycled only
        // after all three reads.
        final TypedArray attributes = context.obtainStyledAttributes(attrs, Attrs.Simulator);
        this.simulatorType = BaseRenderer.SimulatorType.fromCode(attributes.getInt(Attrs.Simulator_type, 0/*MAKEUP*/));
        this.rendererType = RendererType.fromValue(attributes.getInt(Attrs.Simulator_renderer, 0/*CAMERA*/));
        // Converts the packed ARGB int into the model Color, with black when the attribute is
        // absent.
        this.backgroundColor = ColorUtils.fromArgb(attributes.getColor(Attrs.Simulator_backgroundColor, android.graphics.Color.BLACK));

        attributes.recycle();

        initRenderer();
    }

    /**
     * Registers the view as the holder's callback, then creates a renderer at most once; if one
     * exists or the ready flag is set, it only logs. The EGL version and context preservation are
     * set before setRenderer, as GLSurfaceView requires.
     */
    private void initRenderer() {
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);

        if(this.renderer == null && !rendererReady) {
            setEGLContextClientVersion(2);
            setPreserveEGLContextOnPause(true);

            switch (this.rendererType) {
                case CAMERA:
                    this.renderer = new CameraRenderer(getContext(), this.simulatorType, backgroundColor);
                    break;

                case PICTURE:
                    this.renderer = new ImageRenderer(getContext(), this.simulatorType, backgroundColor);
                    break;

                case HYBRID:
                    this.renderer = new HybridRenderer(getContext(), this.simulatorType, backgroundColor);
                    break;

                // ACTIMIRROR uses the same camera renderer as CAMERA.
                case ACTIMIRROR:
                    this.renderer = new CameraRenderer(getContext(), this.simulatorType, backgroundColor);
                    break;
                default:
                    break;
            }
            super.setRenderer(this.renderer);
            rendererReady = true;
        } else Log.e(TAG, "render still alive");
    }

    /**
     * Queues the listener assignment onto the GL thread, so it happens there later, not before
     * this method returns.
     */
    public void runOnRenderer(final BitmapCallback callback) {
        this.queueEvent(new Runnable() {
            @Override
            public void run() {
                Simulator.this.renderer.setCaptureListener(callback);
            }
        });
    }

    public void setRendererActive(boolean active) {
        // With no renderer this only logs.
        if (renderer != null) renderer.setDetectionEnabled(active);
        else Log.e(TAG, "(activeSimulator) renderer is null");
    }

    private BaseRenderer.SimulatorType simulatorType;
    private RendererType rendererType;
    protected BaseRenderer renderer;
    private SurfaceHolder surfaceHolder;

    /**
     * Volatile because the GL thread clears it inside stopRendering while the calling thread polls
     * it.
     */
    private volatile boolean rendererReady = false;
    protected boolean mirrored = false;

    private int unusedCounter = 0;

    private int waitCount = 0;

    private boolean autoRender = true;

    /**
     * Destruction runs on the GL thread while the caller spins up to 100000 iterations for the
     * flag to clear. Returns true once the renderer is gone, false if the spin ended first, and
     * true at once when no renderer was ready.
     */
    public synchronized boolean stopRendering(){
        if(rendererReady) {
            waitCount = 0;
            this.queueEvent(new Runnable() {
                @Override
                public void run() {
                    Simulator.this.renderer.destroy();
                    Simulator.this.rendererReady = false;
                }
            });

            // busy-wait until the GL thread has destroyed the renderer
            while (rendererReady && waitCount < 100000) { waitCount++; }
            // Called after the wait whatever its outcome.
            super.surfaceDestroyed(surfaceHolder);
        }

        return !rendererReady;
    }

    public boolean setLook(Look look) {
        return setLayers(look.layers);
    }

    /**
     * Forces MAKEUP mode before updating, so a view left in LENS by setLensColor switches back;
     * returns the renderer's result, or false with no renderer.
     */
    public boolean setLayers(LinkedList<Layer> layers) {
        boolean res = false;
        if (renderer != null) {
            simulatorType = MAKEUP;
            renderer.setMode(simulatorType);
            res = renderer.updateLayers(layers);
        } else Log.e(TAG, "(setLayers) renderer is null");
        return res;
    }

    public List<WOGLDetection> getDetections() {
        return (renderer != null) ? renderer.getDetections() : null;
    }

    public BaseRenderer getRenderer() {
        return this.renderer;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.renderer != null) this.renderer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.renderer != null) {
            this.renderer.resume();
        }
    }

    /**
     * Like setBACoeff and setClarityLevel, this is ignored after setLensColor until setLayers
     * restores MAKEUP mode.
     */
    public void setAnalyticPath(String path) {
        if (renderer != null && simulatorType == MAKEUP){
            renderer.setAnalyticsPath(path);
        }
        else Log.e(TAG, "(setAnalyticPath) renderer is null or simulatortype is not MAKEUP");
    }

    public void setBACoeff(float coeff) {
        if (renderer != null && simulatorType == MAKEUP) {
            renderer.setStrength(coeff);
        }
        else Log.e(TAG, "(setBACoeff) renderer is null or simulatortype is not Makeup");
    }

    public void setClarityLevel(int profile) {
        if (renderer != null && simulatorType == MAKEUP) {
            renderer.setClarityLevel(profile);
        }
        else Log.e(TAG, "(setClarityLevel) renderer is null or simulatortype is not Makeup");
    }

    /**
     * The only setter that needs LENS mode, which only setLensColor sets.
     */
    public void setIrisDilatation(double coeff) {
        if (renderer != null && simulatorType == LENS) {
            renderer.setIrisDilatation(coeff);
        }
        else Log.e(TAG, "(setIrisDilatation) renderer is null or simulatortype is not Lens");
    }

    /**
     * Snapshots the color with its current alpha, so a later alpha change needs another call.
     */
    public void setLensColor(IrisColor color) {
        setLensColor(new IrisColors(color));
    }

    /**
     * Colors are set before the mode switch; with no renderer nothing happens and nothing is
     * logged.
     */
    public void setLensColor(IrisColors colors) {
        if (renderer != null) {
            renderer.setIrisColors(colors);
            this.simulatorType = LENS;
            renderer.setMode(simulatorType);
        }
    }

    public void setSimulatorListener(RendererCallback eventListener) {
        if (renderer != null) {
            renderer.setEventListener(eventListener);
        }
        else Log.e(TAG, "(setSimulatorListener) renderer is null or not ready");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
    }
}
