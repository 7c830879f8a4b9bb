/*
 * Overrides setRenderer so every renderer gets on-demand rendering.
 */
package com.solrinor.mediaVideo;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The OpenGL ES 2.0 surface the video is drawn on. It redraws only when a new frame asks for it.
 */
public class GlVideoView extends GLSurfaceView {

	public GlVideoView(Context context) {
		super(context);
	}

	@Override
	public void setRenderer(Renderer renderer) {
		super.setRenderer(renderer);
		// Must follow super.setRenderer, because GLSurfaceView's render thread, which
		// setRenderMode uses, only exists once a renderer is set.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}
}
