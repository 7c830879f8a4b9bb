/*
 * Hands each decoded frame from the render thread to the GL thread through one direct buffer,
 * guarded by this object's monitor. renderFrame() packs the planes, sets frameWaiting and asks the
 * view to redraw. onDrawFrame() uploads the buffer once for each waiting frame, first making the
 * texture whenever the size or the surface changed. setVideoSize() must run first, because
 * renderFrame() ignores frames while no buffer exists.
 */
package com.solrinor.mediaVideo;

import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws YUV 4:2:0 frames on a GlVideoView through YuvGlRenderer. Each frame is packed into one
 * luminance buffer of width x 1.5 height: the Y rows, then height/2 rows that each hold a U row
 * followed by a V row. renderFrame() runs on the render thread; the texture is made and updated
 * on the GL thread, in onDrawFrame().
 */
public class GlVideoRenderer implements GLSurfaceView.Renderer {

	private final GlVideoView view;
	private final YuvGlRenderer yuvRenderer;
	private int width;
	private int height;
	private ByteBuffer packed;
	private boolean frameWaiting = false;
	private boolean textureMade = false;

	public GlVideoRenderer(GlVideoView view) {
		this.view = view;
		this.yuvRenderer = new YuvGlRenderer(view.getContext());
	}

	public synchronized void setVideoSize(int width, int height) {
		this.width = width;
		this.height = height;
		// Example: 640x480 gives 460800 bytes, 307200 for Y and then 240 rows of 640 bytes, each
		// row holding 320 U and 320 V.
		packed = ByteBuffer.allocateDirect(width * height * 3 / 2);
		// A new size needs a texture of new dimensions, so it is made again at the next draw.
		textureMade = false;
	}

	public void renderFrame(byte[] y, byte[] u, byte[] v) {
		synchronized (this) {
			if (packed == null || y == null || u == null || v == null) {
				return;
			}
			int half = width / 2;
			packed.position(0);
			// Y is cut to width*height bytes; a shorter Y leaves the previous frame's bytes in the
			// rest of that area.
			packed.put(y, 0, Math.min(y.length, width * height));
			for (int row = 0; row < height / 2; row++) {
				// Each chroma row gets its own offset; for an odd width the two halves fill only
				// width-1 bytes, and this keeps the next row aligned.
				packed.position(width * height + row * width);
				// u and v must hold at least (height/2)*(width/2) bytes, or put throws
				// IndexOutOfBoundsException.
				packed.put(u, row * half, half);
				packed.put(v, row * half, half);
			}
			packed.position(0);
			// A frame that arrives before the next draw overwrites this one, so only the latest
			// waiting frame is ever uploaded.
			frameWaiting = true;
		}
		view.requestRender();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		yuvRenderer.onSurfaceCreated(gl, config);
		// A new surface has a new GL context, so the texture must be made again.
		synchronized (this) {
			textureMade = false;
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		yuvRenderer.onSurfaceChanged(gl, w, h);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		synchronized (this) {
			// With no waiting frame, the last uploaded texture is simply drawn again.
			if (frameWaiting && packed != null) {
				if (!textureMade) {
					// The texture is one plane, height*3/2 rows tall, matching the packed layout.
					yuvRenderer.createTexture(width, height * 3 / 2, packed);
					textureMade = true;
				}
				yuvRenderer.updateTexture(width, height * 3 / 2, packed, 0);
				frameWaiting = false;
			}
		}
		// Drawing happens outside the lock, so renderFrame is not blocked while GL draws.
		yuvRenderer.onDrawFrame(gl);
	}
}
