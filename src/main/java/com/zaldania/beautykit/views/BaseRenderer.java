/*
 * Runs the per-frame camera-effect pipeline for subclasses. Each onDrawFrame clears the surface
 * and, while ready, runs processFrame: the subclass's prepareFrame and detectFaces, then
 * blendLayers. A pending capture is read back afterwards. blendLayers picks makeup layers, lens
 * iris colours or mustache frames by mode, reloads that mode's resources whenever layersDirty is
 * set, and applies the effect to the first detection. onSurfaceCreated must run before drawing,
 * because it decides ready and builds the BeautyRenderer and the detector.
 */
package com.zaldania.beautykit.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.zaldania.beautykit.BeautyKitSupport;
import com.zaldania.beautykit.DetectorManager;
import com.zaldania.beautykit.detector.WOGLDetection;
import com.zaldania.beautykit.detector.WOGLDetector;
import com.zaldania.beautykit.device.Frame;
import com.zaldania.beautykit.model.bdd.Color;
import com.zaldania.beautykit.model.bdd.Layer;
import com.zaldania.beautykit.model.bdd.Shape;
import com.zaldania.beautykit.model.view.IrisColors;
import com.zaldania.beautykit.nativ.CoreOGL;
import com.zaldania.beautykit.views.listener.RenderListener;

import java.nio.IntBuffer;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class BaseRenderer implements GLSurfaceView.Renderer {

	private static final String TAG = BaseRenderer.class.getName();

	protected BeautyRenderer beautyRenderer;
	protected Context context;
	protected Frame frame;
	protected WOGLDetector detector;

	protected List<Frame> frames;
	protected List<Color> colors;
	protected IrisColors irisColors;
	protected LinkedList<Layer> layers;
	protected List<WOGLDetection> detections;

	protected RendererCallback eventListener;
	private BitmapCallback captureListener;

	private Color clearColor;
	/**
	 * Starts true and gates all drawing. It turns false when the GL check fails or when the
	 * BeautyRenderer cannot be built.
	 */
	protected boolean ready = true;
	protected boolean surfaceNeedsReset;
	protected boolean firstFrame;

	protected boolean detectionEnabled = true;
	protected boolean mirrored = true;
	/**
	 * Set by any change of layers, iris colours or mode. blendLayers clears it once that mode's
	 * resources are reloaded.
	 */
	protected boolean layersDirty = true;

	/**
	 * Both are volatile so that writes from other threads are seen by the render thread.
	 * notifyPending lets the next applied effect send onFrameEnd once. active false makes
	 * processFrame skip the frame work and only update the viewport.
	 */
	protected volatile boolean notifyPending = true, active = true;

	protected Rotation rotation = Rotation.Rotation_0;
	private boolean captureRequested = false;

	protected boolean showFps;
	protected long lastFpsTime;
	protected int frameCount;

	protected int frameWidth, frameHeight;
	protected int surfaceWidth, surfaceHeight;
	protected double viewWidth, viewHeight;
	protected int offsetX, offsetY;
	protected boolean useFaceDetection = false;
	protected SimulatorType mode = SimulatorType.MAKEUP;
	protected DetectorType detectorType = DetectorType.INTRAFACE;
	protected float strength = 1f;
	protected int clarityLevel = 0;
	protected boolean analyticBlending = true;

	protected double irisDilatation = 0.5;

	public enum SimulatorType {
		MAKEUP(0),
		MUSTACHE(1),
		LENS(2);

		private int code;

		SimulatorType(int code) {
			this.code = code;
		}

		/**
		 * Linear search over the codes 0, 1 and 2. Any other code throws; for example, fromCode(3)
		 * throws IllegalArgumentException.
		 */
		public static SimulatorType fromCode(int code) {
			for (SimulatorType type : values()) {
				if (type.code == code) {
					return type;
				}
			}
			throw new IllegalArgumentException("SimulatorType not found. Amputated?");
		}

	}

	public enum DetectorType {
		ERT,
		INTRAFACE,
		OPENCV,
		SDM
	}

	protected BaseRenderer(Context pContext, SimulatorType pMode, Color clearColor) {
		this.context = pContext;
		mode = pMode;
		initialize(clearColor);
	}

	/**
	 * Returns a new list holding only the visible layers, in their original order; the received
	 * list is not changed.
	 */
	private LinkedList<Layer> filterVisibleLayers(LinkedList<Layer> layersReceived) {
		LinkedList<Layer> layersVisible = new LinkedList<Layer>();

		for (Layer layer : layersReceived) {
			if (layer.isVisible()) {
				layersVisible.add(layer);
			}
		}
		return layersVisible;
	}

	/**
	 * Runs once per request raised by setCaptureListener. Because it is called after processFrame,
	 * it reads the frame just drawn, converts it and hands the bitmap to the listener on the GL
	 * thread.
	 */
	private void captureBitmap() {
		if (captureRequested) {
			captureRequested = false;

			final int w = surfaceWidth;
			final int h = surfaceHeight;
			final int[] capture = new int[w * h];
			final int[] bits = new int[w * h];

			final IntBuffer ib = IntBuffer.wrap(capture);
			ib.position(0);
			GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);

			// swap red and blue channels and flip the image vertically
			for (int i = 0; i < h; i++) {
				for (int j = 0; j < w; j++) {
					final int pix = capture[i * w + j];
					// The masks keep bits 24-31 and 8-15 and exchange the bytes at bits 16-23 and
					// 0-7, so 0x11223344 becomes 0x11443322. Row i goes to row h-i-1 because
					// glReadPixels returns the bottom row first.
					final int pb = (pix >> 16) & 0xff;
					final int pr = (pix << 16) & 0x00ff0000;
					final int argb = (pix & 0xff00ff00) | pr | pb;
					bits[(h - i - 1) * w + j] = argb;
				}
			}

			// The converted ARGB pixels are stored in a 16-bit RGB_565 bitmap, so alpha is not
			// kept.
			final Bitmap finalBitmap = Bitmap.createBitmap(bits, w, h, Bitmap.Config.RGB_565);

			if (captureListener != null) {
				captureListener.onBitmapReady(finalBitmap);
			}

		}

	}

	/**
	 * Fetches the shared detector only on the first call. Iris detection is switched on only for
	 * LENS mode with the ERT detector type, and stabilizing is turned off whenever a detector is
	 * obtained.
	 */
	private void initDetector() {
		if (detector == null) {
			detector = DetectorManager.getInstance(context).getDetector();

			if (mode == SimulatorType.LENS && detectorType == DetectorType.ERT) {
				detector.enableIrisDetection(true);
			}

			detector.enableStabilizer(false);
		}

	}

	public List<WOGLDetection> getDetections() {
		return detections;
	}

	public void setIrisDilatation(double dilatation) {
		// Values outside [-1, 1] are ignored silently, leaving both the renderer and the stored
		// dilatation unchanged.
		if (dilatation < -1 || dilatation > 1)
			return;
		if (beautyRenderer != null)
			beautyRenderer.setIrisDilatation(dilatation);
		this.irisDilatation = dilatation;
	}

	/**
	 * The value is stored only when a BeautyRenderer exists and accepts it through setBaCoeff;
	 * otherwise the old strength stays.
	 */
	public void setStrength(float strength) {
		if (beautyRenderer != null) {
			if (beautyRenderer.setBaCoeff(strength)) {
				this.strength = strength;
			}
		}
	}

	/**
	 * Levels outside 0 to 5 are logged and dropped. The stored level is passed to
	 * setClarityBackground on each makeup frame.
	 */
	public void setClarityLevel(int level) {
		if (level >= 0 && level <= 5) {
			this.clarityLevel = level;
		} else {
			Log.e(TAG, "clarity level should be inside [0..5] values");
		}
	}

	/**
	 * The size is taken when onSurfaceCreated has flagged a reset or when it differs from the
	 * stored one. A repeated callback with the same size, for example 1080x1920 twice, keeps the
	 * stored size and only logs.
	 */
	protected void setSurfaceSize(int width, int height) {
		if (surfaceNeedsReset || width != surfaceWidth || height != surfaceHeight) {
			surfaceWidth = width;
			surfaceHeight = height;
		} else {
			if (BeautyKitSupport.isDebugLogEnabled && BeautyKitSupport.isVerboseLogEnabled) {
				Log.i(TAG, "Surface changed but already handled.");
			}
		}
	}

	/**
	 * Called from the constructor. The -1 sizes make the first setSurfaceSize differ from any real
	 * size, and lastFpsTime opens the first one-second FPS window.
	 */
	protected void initialize(Color clearColor) {

		if (BeautyKitSupport.isBeautyEnabled) {
			useFaceDetection = false;
		}

		surfaceWidth = -1;
		surfaceHeight = -1;
		lastFpsTime = System.currentTimeMillis();
		frameCount = 0;
		firstFrame = true;
		surfaceNeedsReset = false;
		this.clearColor = clearColor;
	}

	public void setIrisColors(IrisColors colors) {
		irisColors = colors;
		layersDirty = true;
	}

	public void setMode(SimulatorType pMode) {
		mode = pMode;

		layersDirty = true;
		notifyPending = true;

	}

	public void setEventListener(RendererCallback eventListener) {
		this.eventListener = eventListener;
	}

	/**
	 * Registering a listener also requests a single capture, which the next drawn frame fulfils.
	 */
	public void setCaptureListener(BitmapCallback listener) {
		captureListener = listener;
		captureRequested = true;
	}

	public void setAnalyticsPath(String path) {
		if (beautyRenderer != null) {
			beautyRenderer.setAnalyticsPath(path);
		}
	}

	public void setDetectionEnabled(boolean enabled) {
		detectionEnabled = enabled;
	}

	/**
	 * Keeps only visible layers and returns whether they must be reloaded. Lists of different size
	 * are dirty. Equal-size lists are compared by shape id at each position: ids [4,7] against
	 * [4,9] are dirty, [4,7] against [4,7] are not. The loop is skipped when an earlier call
	 * already set layersDirty and blendLayers has not consumed it. The stored list is replaced by
	 * the new one in every case.
	 */
	public boolean updateLayers(LinkedList<Layer> recordLayers) {
		recordLayers = filterVisibleLayers(recordLayers);

		if (layers != null && recordLayers != null) {
			final int count = recordLayers.size();
			if (count != layers.size()) {
				// layers not the same size, they are different
				layersDirty = true;
			} else {
				// same size, now check that each one is the same
				int i = 0;
				while (i < count && !layersDirty) {
					Shape oldShape = layers.get(i).shape;
					Shape newShape = recordLayers.get(i).shape;
					if (oldShape.id != newShape.id) {
						layersDirty = true;
					}
					i++;
				}
				layers = recordLayers;
			}
		} else {
			layersDirty = true;
		}
		if (layersDirty) {
			layers = recordLayers;

		}
		return layersDirty;
	}

	public double getViewWidth() {
		return viewWidth;
	}

	/**
	 * Sends the current layers to the BeautyRenderer and then tells the listener onCameraReady.
	 * blendLayers passes analyticBlending as loadTextures. Without a BeautyRenderer nothing
	 * happens.
	 */
	protected void applyLayers(boolean loadTextures) {
		if (beautyRenderer != null) {
			beautyRenderer.loadLayers(layers, loadTextures);
			if (eventListener != null) {
				eventListener.onCameraReady();
			}
		}
	}

	public double getViewHeight() {
		return viewHeight;
	}

	public int getOffsetX() {
		return offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}

	/**
	 * Same pattern as applyLayers for mustache frames; it also does nothing while frames is null.
	 */
	protected void applyFrames() {
		if (beautyRenderer != null && frames != null) {
			beautyRenderer.setFrames(frames);
			if (eventListener != null) {
				eventListener.onCameraReady();
			}
		}
	}

	protected void applyLens() {
		if (beautyRenderer != null) {
			beautyRenderer.loadLensImages();
			if (eventListener != null) {
				eventListener.onCameraReady();
			}
		}
	}

	/**
	 * When the BeautyRenderer was never built, for example because onSurfaceCreated found ready
	 * false, only an error is logged.
	 */
	public void destroy() {
		Log.d(TAG, "destroy");

		if (beautyRenderer != null) {
			beautyRenderer.destroy();
		} else {
			Log.e(TAG, "destroy renderer failed");
		}
	}

	/**
	 * Builds the BeautyRenderer once. If construction throws, the listener gets the error and
	 * ready turns false, so onDrawFrame stops after clearing. The detector is set up in either
	 * case.
	 */
	protected void initRenderer() {

		context.getResources().getDisplayMetrics();

		if (beautyRenderer == null) {
			try {
				beautyRenderer = new BeautyRenderer(context);

			} catch (Exception ex) {
				ex.printStackTrace();
				eventListener.onError(BeautyKitSupport.CheckResult.DEVICE, ex.getMessage());
				ready = false;
			}

		}

		initDetector();
	}

	/**
	 * With active false the frame work is skipped, but the viewport is still rendered.
	 */
	protected void processFrame() {
		if (active) {
			prepareFrame();
			detectFaces();
			blendLayers();
		}
		updateViewport();
	}

	protected abstract void prepareFrame();

	protected abstract void detectFaces();

	protected void updateViewport() {
		beautyRenderer.renderOffset((int) viewWidth, (int) viewHeight, offsetX, offsetY);
	}

	/**
	 * Returns at once without a frame or with detection disabled. Each mode first reloads its
	 * resources if layersDirty is set, then applies the effect to the first detection only, and
	 * sends onFrameEnd once after notifyPending was raised.
	 */
	protected void blendLayers() {
		if (frame == null || !detectionEnabled) {
			return;
		}

		if (mode == SimulatorType.MAKEUP) {
			if (layers != null && layersDirty) {
				// applyLayers
				if (BeautyKitSupport.isTimingLogEnabled) {
					final long init_layers_time = System.nanoTime();

					applyLayers(analyticBlending);
					layersDirty = false;

					final long init_layers_end = System.nanoTime() - init_layers_time;
					Log.d(TAG, "init layers ms" + init_layers_end / 1000000);
				} else {
					applyLayers(analyticBlending);
					layersDirty = false;
				}
			}

			// Makeup is blended only when the first detection has landmarks. The camera bytes are
			// sent first as the clarity background, at the stored clarity level.
			if (layers != null && detections != null && detections.size() != 0 && detections.get(0).getLandmarks() != null) {
				if (BeautyKitSupport.isTimingLogEnabled) {
					final long time_blending = System.nanoTime();

					beautyRenderer.setClarityBackground(CoreOGL.bytes(frame.getBuffer()), frameWidth, frameHeight, clarityLevel);

					if (!analyticBlending) {
						beautyRenderer.applyBlending(detections.get(0), layers);
					} else {
						beautyRenderer.applyAnalyticBlending(detections.get(0), layers);
					}
					final long total_blending = System.nanoTime() - time_blending;
					Log.d(TAG, "time blending ms" + total_blending / 1000000);

				} else {

					beautyRenderer.setClarityBackground(CoreOGL.bytes(frame.getBuffer()), frameWidth, frameHeight, clarityLevel);

					if (!analyticBlending) {
						beautyRenderer.applyBlending(detections.get(0).clone(), layers);
					} else {
						beautyRenderer.applyAnalyticBlending(detections.get(0).clone(), layers);
					}
				}

				if (notifyPending && eventListener != null) {
					eventListener.onFrameEnd();
					notifyPending = false;
				}
			}
		} else if (mode == SimulatorType.LENS) {

			// Lens images reload on the dirty flag even before iris colours are set. The effect
			// itself waits for both colours and a detection.
			if (layersDirty) {
				applyLens();
				layersDirty = false;
			}
			if (irisColors != null && detections != null && detections.size() != 0) {

				beautyRenderer.applyLens(detections.get(0), irisColors);

				if (notifyPending && eventListener != null) {
					eventListener.onFrameEnd();
					notifyPending = false;
				}
			}
		} else {

			// This branch handles MUSTACHE, the only mode left; it uses frames and the colours
			// list.
			if (frames != null && layersDirty) {
				applyFrames();
				layersDirty = false;
			}

			if (frames != null && detections != null && detections.size() != 0) {
				beautyRenderer.applyMustache(detections.get(0), colors);

				if (notifyPending && eventListener != null) {
					eventListener.onFrameEnd();
					notifyPending = false;
				}
			}
		}

	}

	@Override
	public void onDrawFrame(GL10 gl) {

		// glClear uses the colour that was set before it, so the colour set here takes effect on
		// the next frame. The first frame uses the colour set in onSurfaceCreated.
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		GLES20.glClearColor((float) clearColor.r, (float) clearColor.g, (float) clearColor.b, 1.0f);

		// When ready is false, only the clear runs.
		if (!ready) {
			return;
		}

		processFrame();
		captureBitmap();

		// Frames are counted only while debug logging or showFps is on. Once at least 1000 ms have
		// passed, the count is reported and reset; for example, 29 draws in 1004 ms report 29.
		if (BeautyKitSupport.isDebugLogEnabled || showFps) {

			frameCount++;

			long now = System.currentTimeMillis();
			if (now - lastFpsTime >= 1e3) {
				if (BeautyKitSupport.isFpsLogEnabled )
				{
					Log.d(TAG, "FPS : " + frameCount);
				}
				if (showFps && eventListener != null) {
					// The FPS callback needs a RenderListener; the failed cast for any other
					// listener is caught and logged.
					try {
						((RenderListener) eventListener).onFps(frameCount);
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
					}
				}
				frameCount = 0;
				lastFpsTime = now;
			}
		}

		if (firstFrame) {

			firstFrame = false;
		}

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		// The viewport always follows the surface, but the stored size and the subclass's size
		// handling apply only while ready.
		GLES20.glViewport(0, 0, w, h);

		if (ready) {
			setSurfaceSize(w, h);
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES20.glClearColor((float) clearColor.r, (float) clearColor.g, (float) clearColor.b, 1.0f);
		if (BeautyKitSupport.isGlCheckEnabled) {
			// The ready flag is recomputed only when the GL check is enabled. Otherwise it keeps its
			// current value, which starts as true.
			ready = BeautyKitSupport.isGlSupported() && !BeautyKitSupport.isRendererDisabled;
		}
		// A new surface forces the next setSurfaceSize to accept its size even when it matches the
		// previous one.
		if (ready) {
			surfaceNeedsReset = true;
			surfaceWidth = -1;
			surfaceHeight = -1;
			initRenderer();
		} else {
			// eventListener must already be set here, since it is called without a null check.
			eventListener.onError(BeautyKitSupport.CheckResult.DEVICE, "Missing requirements");
			destroy();
		}
	}

	public abstract void pause();

	public abstract void resume();

}
