package com.drarivik.IMicroService.gl;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.SurfaceHolder;

/**
 * Reads the GL vendor and renderer once, with a GL context made on the welcome screen's surface,
 * into GlInfo and the "hardware" preferences.
 */
public final class GlInfoProbe {

	private GlInfoProbe() {
	}

	public static void probeGlInfo(SurfaceHolder holder, Context context) {
		EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		int[] version = new int[2];
		// The EGL major and minor version land in version[0] and version[1] and are not used
		// further.
		EGL14.eglInitialize(display, version, 0, version, 1);
		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		EGL14.eglChooseConfig(display, new int[] { EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE },
				0, configs, 0, 1, count, 0);
		EGLContext glContext = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
				new int[] { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE }, 0);
		// Built on the holder's window, so the holder's surface must already exist.
		EGLSurface surface = EGL14.eglCreateWindowSurface(display, configs[0], holder, new int[] { EGL14.EGL_NONE }, 0);
		try {
			// glGetString needs a context current on this thread.
			EGL14.eglMakeCurrent(display, surface, surface, glContext);
			GlInfo.set(GLES20.glGetString(GLES20.GL_VENDOR), GLES20.glGetString(GLES20.GL_RENDERER));
			// commit writes before returning, so the value is stored once the probe ends.
			context.getSharedPreferences("hardware", Context.MODE_PRIVATE).edit()
					.putString("gl_renderer", GlInfo.describe()).commit();
		} finally {
			// The context is released before surface and context are destroyed, and the display is
			// terminated last.
			EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
			EGL14.eglDestroySurface(display, surface);
			EGL14.eglDestroyContext(display, glContext);
			EGL14.eglTerminate(display);
		}
	}
}
