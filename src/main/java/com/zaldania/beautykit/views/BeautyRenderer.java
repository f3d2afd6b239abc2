/*
 * Wraps one CoreOGL native renderer and forwards camera frames, still images, detections, layer
 * textures and display settings to it. The renderer is created in the constructor, using the app
 * files directory as its data path. Every method other than initCore first checks coreOGL for
 * null, and some of them log an error when it is. The texture loaders decode image streams into
 * Frame objects, pass their pixel buffers and one width and height to the core in a single call,
 * and then release the frames. The rotation, mirror flag and B/A coefficient are also kept here as
 * the last values accepted.
 */
package com.zaldania.beautykit.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;

import com.zaldania.beautykit.BeautyKitSupport;
import com.zaldania.beautykit.detector.WOGLDetection;
import com.zaldania.beautykit.device.DatabaseFiles;
import com.zaldania.beautykit.device.FileUtils;
import com.zaldania.beautykit.device.Frame;
import com.zaldania.beautykit.model.bdd.Color;
import com.zaldania.beautykit.model.bdd.Layer;
import com.zaldania.beautykit.model.view.IrisColors;
import com.zaldania.beautykit.nativ.CoreOGL;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BeautyRenderer {

	private static final String TAG = BeautyRenderer.class.getName();
	protected Context context;
	
	/**
	 * Created once by initCore; every other method does nothing, or only logs, when it is null.
	 */
	protected CoreOGL coreOGL;
	protected boolean mirrored = false;
	protected Rotation rotation = Rotation.Rotation_0;
	protected Rect viewport = new Rect(0, 0, 1, 1);
	protected float baCoeff = 1.0f;
	/**
	 * Sent to the core only from loadLayers, and only when clarity layers are loaded.
	 */
	protected boolean glitterClarityEnabled = true;
	
	public BeautyRenderer(Context context) {
		this.context = context;
		initCore();
	}
	
	/**
	 * Initialize the core library
	 */
	void initCore() {
	    String dataPath = FileUtils.getAppFilesDir(context).getPath();
	    
	    if(BeautyKitSupport.isDebugLogEnabled && BeautyKitSupport.isPathLogEnabled)
	    	Log.d(TAG, "path files directory : "+dataPath);
	    coreOGL = new CoreOGL(dataPath);
	}
	
	public void setIrisDilatation(double ratio) {
		if (coreOGL != null) {
			coreOGL.setIrisDilatation(ratio);
		}else {
			Log.e(TAG, "(setIrisDilatation) lib CoreOGL is null");
		}
	}
	
	void renderOffset(double width, double height, int offsetX, int offsetY){
		if (coreOGL != null) {
			coreOGL.renderWithSizeOffset(width, height, offsetX, offsetY);
	    }

	}
	
	public void setSnapshotSize(int width, int height) {
		if (coreOGL != null) {
			coreOGL.setSnapshotSize(width, height);
		}else {
			Log.e(TAG, "(setSnapshotSize) lib CoreOGL is null");
		}
	}

	void setImage(Frame frame){
	    if (coreOGL != null) {
		coreOGL.setBackgroundFrame(frame);
	    }

	}
	
	/**
	 * renderer core apply the lens tested
	 *
	 */
	public void applyLens(WOGLDetection detection, IrisColors irisColors){
	    if (coreOGL != null) {
		coreOGL.doLens(detection, irisColors);
	    }
	}
	
	/**
	 * render core apply the tested mask 
	 *
	 */
	public void applyBlending(WOGLDetection detection, List<Layer> layers){
	    if (coreOGL != null) {
		coreOGL.doBlending(detection, layers);
	    }
	   
	}
	
	/**
	 * set the image rotation
	 * @param param rotation
	 */
	public void setRotation(Rotation param) {
		// A null rotation is rejected with the same log as a missing core. The stored rotation
		// changes only when both the core and the rotation are present.
		if (coreOGL != null && param != null) {
			rotation = param;
			coreOGL.setRotation(rotation.getDegrees());
		}else {
			Log.e(TAG, "(setRotation) lib CoreOGL or rotation is null");
		}
	}

	public void setAnalyticsPath(String path){
		if(coreOGL != null)
			coreOGL.setAnalyticsPath(path);
	}

	/**
	 * use the set of textures of the selected mask
	 */
	void setFrames(List<Frame> textures) {
		// An empty or null list does nothing. Null entries are skipped, and the width and height
		// sent are those of the last non-null frame, so all frames are expected to share one size.
		if (textures != null && textures.size() > 0) {
			List<ByteBuffer> buffers = new LinkedList<ByteBuffer>();
			int width = 0;
			int height = 0;
			for (Frame tex : textures) {
				if(tex != null) {
					ByteBuffer buffer = tex.getBuffer();
					buffers.add(buffer);
					width = tex.getWidth();
					height = tex.getHeight();
				}
			}
			if (coreOGL != null) {
				coreOGL.concatMustacheTextures(buffers, width, height);
			}
		}

	}
	
	/**
	 * load and render layer for lens and clarity tested
	 *
	 * @param layers
	 *            : the loaded layers
	 */
	void loadLayers(List<Layer> layers, boolean isClarity) {
		
		if (layers != null && layers.size() > 0) {
			
			List<ByteBuffer> buffers = new ArrayList<ByteBuffer>();
			List<Frame> textures = new LinkedList<Frame>();
			
			int width = 0;
			int height = 0;
			
			for (Layer layer : layers) {
				// Each layer's mask path is opened through DatabaseFiles. A layer whose stream is
				// null is skipped, so buffers can hold fewer entries than layers, and the size
				// sent is that of the last decoded mask.
				String filePath = layer.shape.associatedMask;
				InputStream stream = DatabaseFiles.openFileStream(context, filePath);
				if (stream != null) {
					Frame texture = new Frame(stream);
					textures.add(texture);
					ByteBuffer buffer = texture.getBuffer();
					buffers.add(buffer);
					width = texture.getWidth();
					height = texture.getHeight();
				}
			}
			if (coreOGL != null) {
			    coreOGL.concatTextures(buffers, width, height, isClarity);
			    
			    if (isClarity) {
					coreOGL.setGlitterClarityEnable(glitterClarityEnabled);
				}
			}

			// Frames are released only after the core calls return, so their buffers stay live
			// while concatTextures runs. They are released even when coreOGL is null.
			for (Frame tex : textures) {
				tex.release();
			}
		}
	}
	
	/**
	 * activate the mirrored
	 * @param mirrored
	 */
	public void setMirrored(boolean mirrored) {
	    // The flag is stored before the null check, so it keeps the requested value even when the
	    // core is absent.
	    this.mirrored = mirrored;
	    if (coreOGL != null){
		coreOGL.setMirroredImage(this.mirrored);
	    }else {
		Log.e(TAG, "(setMirroredImage) lib CoreOGL is null");
	    }
	}
	
/**
 * set the buffer of the clarity for detection to apply the clarity effects
 */
	public void setClarityBackground(byte[] buffer, int width, int height,
			int level) {
		if (coreOGL != null) {
			coreOGL.setClarityBackground(buffer, width, height, level);
		}
	}
	
	/**
	 * set the raw frame data used as background
	 */
	public void setFrameData(byte[] buffer, int width, int height, int plane, String format) {
		if (coreOGL != null) {
			coreOGL.setBackgroundData(buffer, width, height, plane, format);
		}
	}
	
	/**
	 * Set the Coefficient B/A
	 * @param coeff
	 */
	boolean setBaCoeff(float coeff) {
		// The range test is negated so that NaN is rejected too: for NaN both comparisons are
		// false. A value of 1.5 fails the upper bound, while 0 and 1 pass.
		if(!(coeff >= 0.0f && coeff <= 1.0f)) {
			Log.e(TAG, "(setBACoeff) B/A coeff should be between [0..1]");
			return false;
		}
		if(coreOGL != null) {
	    	coreOGL.setBACoeff(coeff);    	
	    	// Stored only after the core call, so baCoeff holds the last value actually sent.
	    	baCoeff = coeff;
	    	return true;
	    }else {
			Log.e(TAG, "(setBACoeff) lib CoreOGL is null");
	    }
		return false;
	}
	
	public void lockRender() {
		if(coreOGL != null) {
	    	coreOGL.lockUntilRender();
	    }
	}
	
	public void renderSize(int width, int height){
		if(coreOGL != null) {
	    	coreOGL.renderWithSize(width, height);
	    }
	}
	
	public void applyAnalyticBlending(WOGLDetection detection, List<Layer> layers){
		if(coreOGL != null) {
			coreOGL.doAnalyticBlending(detection, layers);
		}
	}
	
	/**
	 *  destroy the opengl render context
	 */
	public void destroy() {
		if(coreOGL != null) {
			coreOGL.destroyCoreContext();
	    }else {
	    	Log.e(TAG, "destroy context failed");
	    }
	}

	public void applyMustache(WOGLDetection detection, List<Color> colors) {
		if(coreOGL != null){
			coreOGL.doMustache(detection, colors);
		}		
	}
	
	void loadLensImages() {
		
		List<Frame> textures = new LinkedList<Frame>();
		
		context.getAssets();
		File assetDir = FileUtils.getAppFilesDir(context);
		File lensDir = new File(assetDir, BeautyKitSupport.lensesDirName);
		
		Frame texture = null;
		Frame texColor = null;
		Frame texColor2 = null;

		ByteBuffer textureBuffer = null;
		ByteBuffer colorBuffer = null;
		ByteBuffer color2Buffer = null;
		
		int width = 0;
		int height = 0;
		
		try {
			// Three images are read from the lenses directory under the app files dir, in this
			// order: the base lens, then two color layers.
			String lensPath = lensDir.getPath()+File.separator+"lens.png";
			File lens = new File(lensPath);
			FileInputStream lensFile = new FileInputStream(lens);
			texture = new Frame(lensFile);
			textures.add(texture);
			textureBuffer = texture.getBuffer();
			
			String colorPath = lensDir.getPath()+File.separator+"lens_color_1.png";
			File color = new File(colorPath);
			FileInputStream colorFile = new FileInputStream(color);
			texColor = new Frame(colorFile);
			textures.add(texColor);
			colorBuffer = texColor.getBuffer();
			
			String color2Path = lensDir.getPath()+File.separator+"lens_color_2.png";
			File color2 = new File(color2Path);
			FileInputStream color2File = new FileInputStream(color2);
			texColor2 = new Frame(color2File);
			textures.add(texColor2);
			color2Buffer = texColor2.getBuffer();
			
			// The size comes from the base lens image only; the color images are passed with the
			// same width and height.
			width = texture.getWidth();
			height = texture.getHeight();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		// The core is initialised when at least one image was decoded, and all decoded frames are
		// released afterwards.
		if(textures.size() > 0) {			
			if (coreOGL != null) {
				coreOGL.initLensesTextures(textureBuffer, colorBuffer, color2Buffer, width, height);
			}
			for (Frame tex : textures) {
				tex.release();
			}
		}
		
	}
}
