package com.zaldania.beautykit.detector;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import com.zaldania.beautykit.BeautyKitSupport;
import com.zaldania.beautykit.device.Frame;
import com.zaldania.beautykit.device.StoragePaths;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a native detector that is identified by handle. Every call passes handle straight to
 * native code, which receives 0 after finalize.
 */
public class WOGLDetector {
	static {
		// Both libraries must load before any native method runs. The load order is kept as
		// written.
		System.loadLibrary("WOGLCore");
		System.loadLibrary("WOGLF");
	}

	private static final String LOG_TAG = WOGLDetector.class.getName();
	private long handle = 0;

	/**
	 * Uses the ERT detector by default.
	 */
	public WOGLDetector(Context context) {
		this(context, DetectorType.ERT);
	}

	public WOGLDetector(Context context, DetectorType type) {
		// Set data-path
		String paramPath = StoragePaths.getPrimaryDirPath(context);
		// The timing is measured only when isTimingLogEnabled is set. Otherwise start_time stays 0
		// and nothing is logged.
		long start_time = 0;
		long end_time = 0;
		if (BeautyKitSupport.isTimingLogEnabled) start_time = System.nanoTime();

		switch (type) {
		case FACIO: {
			// FACIO also needs a license directory, in addition to the primary data directory.
			String licensePath = StoragePaths.getSecondaryDirPath(context);
			if (BeautyKitSupport.isDebugLogEnabled && BeautyKitSupport.isPathLogEnabled) Log.d(LOG_TAG, "path License : " + licensePath);
			handle = NativeCreateFacio(context, paramPath, licensePath);
			break;
		}
		case XSDM:
			// XSDM replaces the primary data directory with the tertiary one.
			paramPath = StoragePaths.getTertiaryDirPath(context);
			if (BeautyKitSupport.isDebugLogEnabled && BeautyKitSupport.isPathLogEnabled) Log.d(LOG_TAG, "path Model xSDM : " + paramPath);
			handle = NativeCreateXSDM(context, paramPath);
			break;
		case ERT:
		// Any type that is not handled above falls back to ERT.
		default:
			if (BeautyKitSupport.isDebugLogEnabled && BeautyKitSupport.isPathLogEnabled) Log.d(LOG_TAG, "path DLIB : " + paramPath);
			handle = NativeCreateERT(context, paramPath);
			break;
		}

		if (BeautyKitSupport.isTimingLogEnabled) {
			end_time = System.nanoTime();
			// Nanoseconds divided by 1,000,000 give whole milliseconds. For example, 2,500,000 ns
			// gives 2 ms.
			Log.d(LOG_TAG, "time NativeCreate ms" + (end_time - start_time) / 1000000);
		}
	}

	public enum DetectorType {
		ERT,  // L'algorithme ERT est utilisé
		FACIO, // L'algorithme Facio est utilisé
	    XSDM // L'algorithme xSDM est utilisé
	}

	/**
	 * Create a detector ERT
	 * 
	 * @param path
	 *            le chemin vers les données du détecteur
	 */
	public WOGLDetector(Context context, String path) {
		// Unlike the constructor taking a DetectorType, this one takes the data path directly
		// instead of deriving it from the Context.
		if (BeautyKitSupport.isDebugLogEnabled && BeautyKitSupport.isDetectorLogEnabled) Log.v(LOG_TAG, "WOGLDetector instance is created");
		handle = NativeCreateERT(context, path);
		if (BeautyKitSupport.isDebugLogEnabled && BeautyKitSupport.isDetectorLogEnabled) Log.v(LOG_TAG, "WOGLDetector instance was created");
	}

	/**
	 * Create a detector Facio.
	 * 
	 * @param dataPath
	 *            le chemin vers les données du détecteur
	 * @param LicensePath
	 *            le chemin vers le fichier de licence
	 */
	public WOGLDetector(Context context, String dataPath, String LicensePath) {
		if (BeautyKitSupport.isDebugLogEnabled && BeautyKitSupport.isDetectorLogEnabled) Log.v(LOG_TAG, "WOGLDetector instance is created");
		handle = NativeCreateFacio(context, dataPath, LicensePath);
		if (BeautyKitSupport.isDebugLogEnabled && BeautyKitSupport.isDetectorLogEnabled) Log.v(LOG_TAG, "WOGLDetector instance was created");
	}

	private native void NativeActivateStabilizer(long handle, boolean enabled);

	private native long NativeCreateERT(Context context, String pathXMLDetector);

	private native long NativeCreateFacio(Context context, String dataPath, String LicensePath);

	private native long NativeCreateXSDM(Context context, String dataPath);

	private native void NativeDestroy(long handle);

	private native void NativeDetect(long handle, Object bb, int width, int height, int stride, String format,
									 int rotation, Camera.Face[] fArray, Object wList);

	private native void NativeEnableIrisDetection(long handle, boolean enable);

	private native void NativeReinitDetector(long handle);

	private native void NativeSetMaxNumberOfDetectedFaces(long handle, long iMax);

	/**
	 * Lance la détection pour une image
	 *
	 * @param frame
	 *            l'image à analyser, dont le buffer doit être alloué en direct
	 * @param fArray
	 *            les visages fournis par la caméra
	 * @return La liste des visages détectés
	 */
	public List<WOGLDetection> detectLandmarks(Frame frame, Camera.Face[] fArray) {
		// Equivalent to a rotation of 0.
		return detectLandmarks(frame, fArray, 0);
	}

	public List<WOGLDetection> detectLandmarks(Frame frame, Camera.Face[] fArray, int iRotation) {
		// The native side fills this list. An empty list means either that no face was found or
		// that the frame was rejected.
		List<WOGLDetection> wList = new ArrayList<>();

		// Only direct buffers are passed to native code. A null frame, or one with a heap buffer,
		// skips detection and returns the empty list. A frame whose getBuffer returns null throws
		// here.
		if (frame != null && frame.getBuffer().isDirect())
			NativeDetect(handle, frame.getBuffer(), frame.getWidth(), frame.getHeight(), frame.getRowStride(),
					frame.getFormat(), iRotation, fArray, wList);
		else
			if (BeautyKitSupport.isDebugLogEnabled) Log.e(LOG_TAG, "ByteBuffer: Allocation directe seulement!");

		return wList;
	}

	public void enableIrisDetection(boolean enable) {
		NativeEnableIrisDetection(handle, enable);
	}

	/**
	 * Activates stabilizer of landmarks
	 * 
	 * @param on
	 *            Sets stabilizer on - off
	 */
	public void enableStabilizer(boolean on) {
		NativeActivateStabilizer(handle, on);
	}

	/**
	 * Release all detector resources
	 */
	@Override
	public void finalize() throws Throwable {
		if (BeautyKitSupport.isDebugLogEnabled && BeautyKitSupport.isDetectorLogEnabled) Log.e(LOG_TAG, "WOGLDetector instance is deleted");
		NativeDestroy(handle);
		// Setting handle to 0 means a later call passes 0 rather than the destroyed handle.
		handle = 0;
		if (BeautyKitSupport.isDebugLogEnabled && BeautyKitSupport.isDetectorLogEnabled) Log.e(LOG_TAG, "WOGLDetector instance was deleted");
		super.finalize();
	}

	/**
	 * Should be called if you process with another detector before.
	 */
	public void reinitDetector() {
		NativeReinitDetector(handle);
	}

	/**
	 * Maximum face count
	 * 
	 * @param iMax
	 *            the maximum number of detectable faces
	 */
	void setFaceLimit(long iMax) {
		NativeSetMaxNumberOfDetectedFaces(handle, iMax);
	}

}
