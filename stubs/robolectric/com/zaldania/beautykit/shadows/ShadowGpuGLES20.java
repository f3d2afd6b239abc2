/*
 * glGetIntegerv gives fixed limits, not the device's, and writes nothing for other valid names,
 * which real GLES 2.0 answers; glGetBooleanv answers only GL_SHADER_COMPILER.
 */
package com.zaldania.beautykit.shadows;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Stand-in for the GPU device behind GLES20: answers the limits and the shader-compiler flag that
 * BeautyKitSupport.isGlSupported asks for; the rest is Robolectric's own ShadowGLES20.
 */
@Implements(GLES20.class)
public class ShadowGpuGLES20 extends ShadowGLES20 {

    @Implementation
    protected static void glGetIntegerv(int pname, int[] params, int offset) {
        switch (pname) {
            case GLES20.GL_MAX_FRAGMENT_UNIFORM_VECTORS: params[offset] = 256; break;
            case GLES20.GL_MAX_VERTEX_UNIFORM_VECTORS: params[offset] = 256; break;
            case GLES20.GL_MAX_VARYING_VECTORS: params[offset] = 16; break;
            case GLES20.GL_MAX_VERTEX_ATTRIBS: params[offset] = 16; break;
            case GLES20.GL_MAX_RENDERBUFFER_SIZE: params[offset] = 8192; break;
            case GLES20.GL_MAX_TEXTURE_IMAGE_UNITS: params[offset] = 16; break;
            case GLES20.GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS: params[offset] = 32; break;
            case GLES20.GL_MAX_CUBE_MAP_TEXTURE_SIZE: params[offset] = 8192; break;
            case GLES20.GL_MAX_TEXTURE_SIZE: params[offset] = 8192; break;
            case GLES20.GL_SUBPIXEL_BITS: params[offset] = 8; break;
            default: break;
        }
    }

    @Implementation
    protected static void glGetBooleanv(int pname, boolean[] params, int offset) {
        if (pname == GLES20.GL_SHADER_COMPILER) params[offset] = true;
    }
}
