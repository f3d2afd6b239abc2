/*
 * Drives a live camera path and a still-image path through the shared BaseRenderer frame cycle.
 * prepareFrame feeds pixels to BeautyRenderer, detectFaces runs the landmark detector, and
 * blendLayers and updateViewport finish the frame. The camera delivers preview bytes through
 * onPreviewFrame and optional face rectangles through onFaceDetection, and both store their data
 * in fields that the render methods read on the next frame. liveCamera selects the path:
 * loadStillImage switches to a decoded file, and resetToCamera switches back.
 */
package com.zaldania.beautykit.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import com.zaldania.beautykit.BeautyKitSupport;
import com.zaldania.beautykit.detector.WOGLDetection;
import com.zaldania.beautykit.device.Frame;
import com.zaldania.beautykit.device.Resolution;
import com.zaldania.beautykit.error.CameraException;
import com.zaldania.beautykit.model.bdd.Color;
import com.zaldania.beautykit.views.listener.RenderListener;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * Renderer class to deal with camera preview and face detection.
 * 
 */
public class HybridRenderer extends BaseRenderer 
							 implements 
							 		Camera.FaceDetectionListener, Camera.PreviewCallback  {
	
	public enum ScaleMode{
		SCREEN, 
		CENTER_CROP, 
		LEFT_CROP, 
		ORIGINAL
	};

	protected static final String TAG = HybridRenderer.class.getName();
	/**
	 * Face rectangles from the latest usable face-detection callback, after rotateFaces; null when
	 * the last callback had no usable face.
	 */
	private Camera.Face[] faces;
	/**
	 * Clones of the last live frame's detections, owned here and released before each replacement.
	 */
	private List<WOGLDetection> cachedDetections;
	/**
	 * Set by loadStillImage so that the next detectFaces drops old detections and detects the new
	 * image.
	 */
	private boolean needsReset = false;
	private boolean liveCamera = true;
	/**
	 * While true, prepareFrame builds a new Frame instead of refilling the existing one.
	 */
	private boolean firstPreviewFrame = true;
	private ScaleMode scaleMode = ScaleMode.CENTER_CROP;
	private CameraHelper cameraHelper;
	private byte[] pendingBytes;

	public HybridRenderer(Context context, SimulatorType simulationType, Color color) {
		super(context,simulationType, color);
	}
		
	/**
	 *  rotate the rectangles of the detected faces
	 * @param faces face detected
	 */
	private void rotateFaces(Camera.Face[] faces) {
		Matrix mtx = new Matrix();
		RectF tmp = new RectF();
		
		// Camera.Face rectangles use a coordinate space centred on the origin, from -1000 to 1000
		// on each axis, so rotating about the origin keeps them in range. With a 90-degree frame
		// rotation, the point (500, 200) maps to (200, -500).
		mtx.postRotate(-rotation.getDegrees());
		if (faces != null && faces.length > 0) {
			
			for (Camera.Face face : faces) {
				tmp.set(face.rect);
				mtx.mapRect(tmp);
				
				Rect out = new Rect();
				// roundOut rounds each edge outward, so the integer Rect covers the whole rotated
				// RectF.
				tmp.roundOut(out);
				face.rect = out;
			}
		}
		
		this.faces = faces;
	}
	
	/**
	 * release the detection 
	 */
	private void releaseDetections() {
		// Resets the detector and releases both the per-frame and the cached detections before
		// dropping the lists, so no list still holds released data.
		if (detector != null) {
			detector.reinitDetector();
		}
		if(detections != null) {
			for (WOGLDetection det : detections) {
				det.releaseDetection();
			}
		}
		if (cachedDetections != null) {
			for (WOGLDetection det : cachedDetections) {
				det.releaseDetection();
			}
		}
		System.gc();
		cachedDetections = null;
		detections = null;
	}
	
	/**
	 * Calculate the viewport to be used for rendering
	 */
	private void computeViewport() {
		int w = frameWidth;
		int h = frameHeight;
		
		// ratiof is the frame's width over its height, and ratioc is the surface's; for a 640x480
		// preview ratiof is 1.333, and for a 1080x1920 surface ratioc is 0.5625.
		double ratiof = w*1.0/h;
		double ratioc = surfaceWidth*1.0/surfaceHeight;
		
		if(liveCamera) {
			offsetX = 0;
			offsetY = 0;
			
			switch (scaleMode) {
				case LEFT_CROP:
					
					// With landmarks or beauty enabled, the view fills the surface height.
					// Otherwise it fills the surface width and its height is surfaceWidth times
					// ratiof.
					if (BeautyKitSupport.isLandmarkEnabled || BeautyKitSupport.isBeautyEnabled) {

						viewHeight = surfaceHeight;
						viewWidth = w*ratioc;
						offsetX = 0;
						offsetY = 0;
						
					} else {
						viewWidth = surfaceWidth;
						viewHeight = surfaceWidth * ratiof ;
						offsetX = 0;
						offsetY = 0;
					}			
					break;
					
				case CENTER_CROP:
					if (BeautyKitSupport.isLandmarkEnabled || BeautyKitSupport.isBeautyEnabled) {
	
						viewHeight = surfaceHeight;
						viewWidth = w*ratioc;
						
						// Centers horizontally. For a 640x480 preview on a 1080x1920 surface,
						// viewWidth = 640 × 0.5625 = 360 and offsetX = -((360 - 1080) / 2) = 360.
						offsetX = -(((int)viewWidth - surfaceWidth)/2);
						offsetY = 0;
						
					} else {
						viewWidth = surfaceWidth;
						viewHeight = surfaceWidth * ratiof ;
						// Centers on both axes. With the same sizes, viewWidth = 1080 and
						// viewHeight = 1080 × 1.333 = 1440, so offsetX = 0 and offsetY = -((1440 -
						// 1920) / 2) = 240.
						offsetX = -(((int)viewWidth - surfaceWidth)/2);
						offsetY = -(((int)viewHeight - surfaceHeight)/2);
					}
	
					break;
					
				case SCREEN:
					
					viewWidth = surfaceWidth;
					viewHeight = surfaceHeight;
					
					break;
					
				case ORIGINAL:
		 
					// Live frames get swapped dimensions here, unlike the still-image ORIGINAL
					// case below.
					viewWidth = h;
					viewHeight = w;
					
					break;
					
				default:
					break;
			}
		} else {
			
			offsetX = 0;
			offsetY = 0;
			
			switch (scaleMode) {
				case LEFT_CROP:

					viewHeight = surfaceHeight;
					viewWidth = surfaceHeight*ratiof;
					
					break;
				case CENTER_CROP:
					
					// A still image fits the surface height and keeps its aspect ratio. For a
					// 640x480 image on a 1080x1920 surface, viewWidth = 2560 and offsetX = -((2560
					// - 1080) / 2) = -740, so the image is centred and cropped on both sides.
					viewHeight = surfaceHeight;
					viewWidth = surfaceHeight*ratiof;
					
					offsetX = -(((int)viewWidth - surfaceWidth)/2);
					offsetY = -(((int)viewHeight - surfaceHeight)/2);
					
					break;

				case SCREEN:
					
					viewWidth = surfaceWidth;
					viewHeight = surfaceHeight;

					break;
					
				case ORIGINAL:

					viewWidth = w;
					viewHeight = h;
					
					break;
					
				default:
					break;
			}
			Log.d(TAG, "screenRender : mNewWidth : " + viewWidth + " mNewHeight : "+ viewHeight);
		}
	}
	
	@Override
	public List<WOGLDetection> getDetections() {
		// In live mode the per-frame list is cleared after each blend, so callers get the cached
		// clones.
		if(liveCamera) {
			return cachedDetections;
		}
		return detections;
	}
	
	/**
	 * initialise the renderer and the detector
	 */
	@Override
	public void setSurfaceSize(int width, int height) {
		super.setSurfaceSize(width, height);
		
		try {
		    // A camera is opened only when no helper exists or the helper reports it is closed,
		    // which is how a pause is undone.
		    if (cameraHelper == null || cameraHelper.isClosed()) {
		    	openCamera();
		    }
		}  catch (CameraException e) {
			// On failure the listener gets a CAMERA error, ready is cleared, and the rest of the
			// setup is skipped.
			eventListener.onError(BeautyKitSupport.CheckResult.CAMERA, e.getMessage());
			ready = false;
			return;
		}
		
		if(liveCamera) {
			Resolution cameraResolution = cameraHelper.getPreviewSize();
			frameWidth = cameraResolution.getWidth();
			frameHeight = cameraResolution.getHeight();
			rotation = Rotation.Rotation_90;
			// Beauty mode always uses no rotation. Otherwise display rotation maps to frame
			// rotation: 0 gives 90, 90 gives 0, 180 gives 270, and 270 gives 180.
			if (BeautyKitSupport.isBeautyEnabled) {
				rotation = Rotation.Rotation_0;
			} else {
				WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				int phoneRot = manager.getDefaultDisplay().getRotation();
				switch (phoneRot) {
					case Surface.ROTATION_0:
						rotation = Rotation.Rotation_90;
						break;
					case Surface.ROTATION_90:
						rotation = Rotation.Rotation_0;
						break;	
					case Surface.ROTATION_180:
						rotation = Rotation.Rotation_270;
						break;	
					case Surface.ROTATION_270:
						rotation = Rotation.Rotation_180;
						break;	
				}
				if(BeautyKitSupport.isDebugLogEnabled && BeautyKitSupport.isVerboseLogEnabled)
				Log.d(TAG, "rotation sended : " + phoneRot);
				
			}
		}
		
		beautyRenderer.setRotation(rotation);
		beautyRenderer.setMirrored(mirrored);

		// For 90 and 270 degrees the snapshot swaps width and height: a 640x480 preview gives a
		// 480x640 snapshot.
		if(rotation == Rotation.Rotation_90 || rotation == Rotation.Rotation_270)
			beautyRenderer.setSnapshotSize(frameHeight, frameWidth);
		else
			beautyRenderer.setSnapshotSize(frameWidth, frameHeight);
		
		// Runs after frameWidth, frameHeight and the surface size are set, since the viewport is
		// derived from them.
		computeViewport();
		
        if(liveCamera) {
        	startCamera();
		}
	}
	
	public void releaseCamera(Boolean faceDetectionOn) {	
		if (cameraHelper != null) {
			cameraHelper.releaseCamera(faceDetectionOn);
		}
	}
	
	public void loadStillImage(String filename) {

		// Detection stays off while the frame and sizes are replaced, and is enabled again only
		// once they are set.
		stopCamera();
		detectionEnabled = false;

			pendingBytes = lastPreview != null ? lastPreview.clone() : null;
			frame = null;
			rotation = Rotation.Rotation_0;

				FileInputStream file = null;
				try {
					file = new FileInputStream(filename);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// On a missing file the method returns here, leaving the camera stopped and
					// detection disabled.
					return;
				}
				
				frame = new Frame(file);
				firstPreviewFrame = true;
				frameWidth = frame.getWidth();
				frameHeight = frame.getHeight();
				// Fits the image to the surface height and centres it, the same sizing as the
				// still-image CENTER_CROP case in computeViewport.
				viewWidth = frameWidth*1.0/frameHeight * surfaceHeight;
				viewHeight = surfaceHeight;
				offsetX = -(((int)viewWidth - surfaceWidth)/2);
				offsetY = -(((int)viewHeight - surfaceHeight)/2);
				// needsReset makes the next detectFaces drop old detections and detect the new
				// image. Setting liveCamera to false sends later frames through the still-image
				// branches.
				needsReset = true;
				liveCamera = false;
				notifyPending = true;
				detectionEnabled = true;
				mirrored = false;
					
				beautyRenderer.setMirrored(mirrored);
				
				releaseDetections();
		
	}

	@Override
	public void destroy() {
		releaseCamera(useFaceDetection);
		frame = null;
		super.destroy();
	}
	
	/**
	 * initialise the camera
	 */
	@Override
	protected void initRenderer() {
		super.initRenderer();
		mirrored = true;
		try {
		    openCamera();
		} catch (CameraException e) {
			eventListener.onError(BeautyKitSupport.CheckResult.CAMERA, e.getMessage());
			ready = false;
		}
	}

	@Override
	protected void prepareFrame() {
		
		// The core's render lock is taken first on every frame, before any new pixels reach the
		// core.
		beautyRenderer.lockRender();

		if (liveCamera && lastPreview != null) {
			// The bytes are copied so that a later preview callback can replace lastPreview
			// without changing the bytes used for this frame.
			byte[] preview = lastPreview.clone();

			// After the first preview frame, the existing Frame is refilled with fillBuffer.
			// Otherwise a GRAYSCALE_8 frame is built over the preview bytes.
			if(frame != null && !firstPreviewFrame) {
			    frame.fillBuffer(preview);
			} else {
			    frame = new Frame(preview,frameWidth,frameHeight, 0, Frame.PixelFormat.GRAYSCALE_8);
			    firstPreviewFrame = false;
			}
		
			// The full preview bytes also go to the core as the background, tagged with the YV12
			// format string and plane 0.
			beautyRenderer.setFrameData(preview, frameWidth, frameHeight, 0, "YV12");

			if(BeautyKitSupport.isDebugLogEnabled && BeautyKitSupport.isPreviewLogEnabled) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				YuvImage yuv = new YuvImage(lastPreview, ImageFormat.NV21, frameWidth, frameHeight, null);
				yuv.compressToJpeg(new Rect(0, 0, frameWidth, frameHeight), 50, out);
				
				byte[] byteArray = out.toByteArray();
				Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
				
				Log.d(TAG, "image");
			}
		} else if (frame != null) {
			beautyRenderer.setImage(frame);
		}
	}

	@Override
	protected void detectFaces() {
		// Live detection runs on every frame. When camera face detection is in use, it waits until
		// onFaceDetection has supplied faces.
		if (liveCamera && frame != null && ((useFaceDetection && faces != null) || !useFaceDetection)) {
			if (detectionEnabled) {
				
				if (notifyPending && eventListener != null ) {
						eventListener.onFrameStart();
				}
				
				if(BeautyKitSupport.isTimingLogEnabled) {
					long nanoTime = System.nanoTime();
					detections = detector.detectLandmarks(frame, faces, rotation.getDegrees());
					long result = System.nanoTime() - nanoTime;
					Log.d(TAG, "time detection ms" + result/1000000);
				} else
					detections = detector.detectLandmarks(frame, faces, rotation.getDegrees());
			}
		} else {
				// Outside live mode, the detector runs only when there are no detections yet or
				// needsReset is set. A still image is therefore detected once, with no face hints
				// and rotation 0, and then reused on later frames.
				if (frame != null && detectionEnabled && (detections == null || detections.size() == 0 || needsReset)) {
					if (needsReset) {
						releaseDetections();
						faces = null;
						detections = null;
					}
					
					if (notifyPending && eventListener != null) {
						eventListener.onFrameStart();
					}
					if (detector != null) {
						if(BeautyKitSupport.isTimingLogEnabled) {
							long nanoTime = System.nanoTime();
							detections = detector.detectLandmarks(frame, null, 0);
							long result = System.nanoTime() - nanoTime;
							Log.d(TAG, "time detection ms" + result/1000000);
						} else
							detections = detector.detectLandmarks(frame, null, 0);
					}
					needsReset = false;
					// The listener is cast to RenderListener; any exception, including a failed
					// cast, is logged and ignored.
					if (showFps && eventListener != null && detections != null ) {
						try {
								((RenderListener)eventListener).onLandmarksDetected(detections);
						} catch (Exception e) {
								Log.e(TAG, e.getMessage());
						}
					}
				}
		}
	}

	@Override
	protected void updateViewport() {
		if (BeautyKitSupport.isBeautyEnabled) {
			beautyRenderer.renderSize(surfaceWidth, surfaceHeight);
		} else {
			beautyRenderer.renderOffset((int)viewWidth, (int)viewHeight, offsetX, offsetY);
		}
	}
	
	@Override
	protected void blendLayers() {
		super.blendLayers();
	
		if(liveCamera) {
				// keep a copy of the last detections for the live preview
				if (detections != null) {
					// Previous clones are released before being replaced. Each new detection is
					// cloned into the cache and the original is released, so afterwards only
					// cachedDetections holds live data.
					if (cachedDetections != null) {
						for (WOGLDetection det : cachedDetections) {
							det.releaseDetection();
						}
					}
		
					
					cachedDetections = new LinkedList<WOGLDetection>();
					for (WOGLDetection det : detections) {
						cachedDetections.add(det.clone());
						det.releaseDetection();
					}
				
					if (showFps && eventListener != null && cachedDetections != null) {
						try {
								((RenderListener)eventListener).onLandmarksDetected(cachedDetections);
						} catch (Exception e) {
								Log.e(TAG, e.getMessage());
						}
					}
				}
				
				// Cleared on every live frame, so getDetections serves the cache until the next
				// detection.
				detections = null;
				System.gc();
				
				updateViewport();
		}
	}

	@Override
	public void pause() {
		// setSurfaceSize reopens the camera
		releaseCamera(useFaceDetection);
	}

	@Override
	public synchronized void onFaceDetection(Camera.Face[] faces, Camera camera) {
		
		this.faces = null;
		// Faces are kept only when the first face's score is 0 or above 35. Otherwise faces stays
		// null, and in face-detection mode live landmark detection waits for a usable face.
		if (faces.length > 0 && (faces[0].score == 0 || faces[0].score > 35)) {	
			rotateFaces(faces);

			if (showFps && eventListener != null) {
				Rect[] rects = new Rect[faces.length];
				int[] scores = new int[faces.length];
				
				int i = 0;
				for (Camera.Face face : faces) {
					rects[i] = face.rect;
					scores[i] = face.score;
					i++;
				}
				
				try {
					((RenderListener)eventListener).onFacesDetected(rects, scores);
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
			}
		}
	}

	/**
	 * Latest preview bytes, written by onPreviewFrame; readers clone it before use.
	 */
	private byte[] lastPreview = null;
	
	@Override
	public synchronized void onPreviewFrame(byte[] data, Camera camera) {	
		// a copy, since the buffer goes back to the camera for the next frame
		lastPreview = data.clone();
		// Requeued only after the clone, so the camera cannot overwrite bytes still being copied.
		cameraHelper.requeueBuffer();
	}

	@Override
	public void resume() {
		// Does nothing when no camera helper exists.
		startCamera();
	}
	
	protected void openCamera() throws CameraException {
		
        cameraHelper = new CameraHelper(context);
    	// Face detection is used only when the camera supports it and
    	// BeautyKitSupport.isDebugEnabled is set. Otherwise detectFaces runs without face hints.
    	useFaceDetection = cameraHelper.supportsFaceDetection() && BeautyKitSupport.isDebugEnabled;

		if (useFaceDetection) {
			cameraHelper.setFaceDetectionListener(this);
		}
		
		cameraHelper.setPreviewCallback(this);
	}
	
	public void startCamera() {
		
		if (cameraHelper != null) {
			cameraHelper.startPreview();
			
			if (useFaceDetection) {
				try {
					cameraHelper.startFaceDetection();
				} catch (CameraException e) {
					// If face detection fails to start, only a short toast is shown; the preview
					// keeps running.
					Toast.makeText(context, "no camera detection", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}
	
	public void stopCamera() {
		if (cameraHelper != null) {
			cameraHelper.stopPreview();
			cameraHelper.stopFaceDetection(useFaceDetection);
		}
	}
	
	public void resetToCamera() {
		
		// detectionEnabled and active are cleared for the whole switch and set again only at the
		// end, after the camera restarts.
		detectionEnabled = false;
		active = false;
		
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		
		frame = null;
		lastPreview = null;
		
		releaseDetections();
        
        faces = null;
        
        firstPreviewFrame = true;
        
        Resolution cameraResolution = cameraHelper.getPreviewSize();

        this.frameWidth = cameraResolution.getWidth();
        this.frameHeight = cameraResolution.getHeight();
        
        // liveCamera must be true before computeViewport so that the live-camera sizing is used.
        liveCamera = true;
        
        computeViewport();
        
        // Unlike setSurfaceSize, this does not consult the display rotation: rotation is 90
        // degrees, or 0 in beauty mode, and the view is mirrored again.
        rotation = Rotation.Rotation_90;
        if (BeautyKitSupport.isBeautyEnabled) {
        	rotation = Rotation.Rotation_0;
		}
        
        mirrored = true;
        beautyRenderer.setRotation(rotation);
		
		beautyRenderer.setMirrored(mirrored);

		startCamera();
		detectionEnabled = true;

		active = true;
	}
}
