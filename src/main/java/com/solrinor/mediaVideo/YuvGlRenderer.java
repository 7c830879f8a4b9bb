/*
 * Draws one YUV video frame held in a single-channel luminance texture onto a full-screen quad,
 * converting to RGB in the fragment shader. onSurfaceCreated compiles and links the shader program
 * and looks up its attribute and uniform locations; createTexture then allocates the texture at a
 * given size, updateTexture uploads pixel bytes and marks it ready, and onDrawFrame draws only
 * once that has happened. The texture holds Y in its top two thirds and the U and V planes side by
 * side in the bottom third, a layout the vertex shader reads through the texlayout uniform. GL
 * calls need the GL thread's current context, so createTexture, updateTexture and releaseTexture
 * must run there.
 */
package com.solrinor.mediaVideo;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class YuvGlRenderer implements GLSurfaceView.Renderer {
	private static String TAG = "GLES20CyberRenderer";
	private int programHandle;
	private int positionHandle;
	private int texCoordHandle;
	private int vertScaleHandle;
	private int texelUnitHandle;
	private int texLayoutHandle;
	/**
	 * texCoord scales the quad's 0..1 coordinates by texlayout so Y is read from the top two
	 * thirds; texUCoord halves that and moves it below the Y area, and texVCoord shifts it half a
	 * texture width right. The texel_unit terms pull each coordinate inward by half of texel_unit
	 * at the borders, and vert_scale multiplies the clip-space position.
	 */
	private final String vertexShaderSource =
		"attribute vec3 vPosition;\n"+
		"attribute vec2 vTexcoord;\n"+
		"varying vec2 texCoord;\n"+
		"varying vec2 texUCoord;\n"+
		"varying vec2 texVCoord;\n"+
		"uniform float texel_unit;\n"+
		"uniform vec2 vert_scale;\n"+
		"uniform vec2 texlayout; \n"+
		"void main(void)\n"+
		"{\n"+
		"gl_Position = vec4(vPosition, 1.0);\n"+
		"gl_Position.xy *= vert_scale;\n"+
		"texCoord = vTexcoord * texlayout.xy - (vTexcoord - vec2(0.5,0.5)) * texel_unit;\n"+
		"texUCoord = vec2(0,texlayout.y) + 0.5 * texCoord - 1.5 * (vTexcoord - vec2(0.5,0.5)) * texel_unit;\n"+
		"texVCoord = vec2(0.5,0) + texUCoord; \n"+
		"}\n";
	/**
	 * Subtracts 0.0625 from Y and 0.5 from U and V, then multiplies by the constant matrix, whose
	 * columns give R = 1.1643Y + 1.2802V, G = 1.1643Y - 0.2148U - 0.3806V and B = 1.1643Y +
	 * 2.128U; alpha is fixed at 1.
	 */
	private final String fragmentShaderSource = 
		"precision mediump float;\n"+
		"uniform sampler2D sampler;\n"+
		"varying mediump vec2 texCoord;\n"+
		"varying mediump vec2 texUCoord;\n"+
		"varying mediump vec2 texVCoord;\n"+ 
		"void main(void)\n"+
		"{\n"+
		"lowp vec3 yuv;\n"+
		"yuv.x = texture2D(sampler, texCoord).x;\n"+
		"yuv.y = texture2D(sampler, texUCoord).x;\n"+
		"yuv.z = texture2D(sampler, texVCoord).x;\n"+
		"yuv = yuv - vec3(0.0625,0.5,0.5);\n"+
		"const mediump mat3 yuv2rgb = mat3(\n"+
		"1.1643, 0, 1.2802,\n"+
		"1.1643, -0.214821, -0.380589,\n"+
		"1.1643,2.127982,0);\n"+
		"gl_FragColor.xyz = yuv * yuv2rgb;\n"+
		"gl_FragColor.w = 1.0; \n"+
		"}\n";
		
	// x, y, z position followed by u, v texture coordinate per vertex
	private final float[] vertices = {
				-1.0f, -1.0f, 0.0f, 0.0f, 1.0f,
				1.0f, -1.0f, 0.0f, 1.0f, 1.0f,
				-1.0f, 1.0f, 0.0f, 0.0f, 0.0f,
				1.0f, 1.0f, 0.0f, 1.0f, 0.0f,
				};
	/**
	 * glVertexAttribPointer reads from client memory, so the vertices live in a direct buffer in
	 * native byte order.
	 */
	private FloatBuffer vertexBuffer;
	private int texHeight;
	private int texWidth;
	private int vidWidth;
	private int vidHeight;
	
	private int surfaceHeight;
	private int surfaceWidth;

	private int defaultFlag;
	/**
	 * Set to 1 / texture height by createTexture; 1/1000 until then.
	 */
	private float texelUnit;
	/**
	 * Passed as vert_scale; both are 1.0 from the constructor and not changed in this class, so
	 * the quad fills the viewport.
	 */
	private float scaleX;
	private float scaleY;
	private float texScaleX;
	private float texScaleY;
	/**
	 * False until updateTexture uploads data, and reset by createTexture and releaseTexture;
	 * onDrawFrame draws only while true.
	 */
	private boolean textureReady;
	private int textureId;
	
	public YuvGlRenderer(Context context)	{
		vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		
		vertexBuffer.put(vertices).position(0);

		texHeight = 0;
		texWidth = 0;
		vidWidth = 640;
		vidHeight = 480;
		surfaceHeight = 0;
		surfaceWidth = 0;
		defaultFlag = 1;
		
		texelUnit = 1.0f / 1000;
		
		scaleX = 1.0f;
		scaleY = 1.0f;
	
		textureReady = false;
		textureId = 0;
		texScaleX = 1.0f;
		// Y occupies two thirds of the texture height; for a 640x720 texture, Y covers the top 480
		// rows and U and V 240 rows each, 320 texels wide.
		texScaleY = 2.0f / 3;
		
	}

	private void checkGlError(String op) {
		int error;
		
		// Throws on the first pending error, so at most one error is logged per call.
		while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
			Log.e(TAG, op + ": glError " + error );
			throw new RuntimeException(op + ": glError " + error );
		}
	}
	private int createProgram(String vertexSource, String fragmentSource) {
		int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		int pixelShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		
		int program = GLES20.glCreateProgram();
								
	    if (program == 0) {
			throw new RuntimeException("Error create program.");
		}
		
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, pixelShader);
		GLES20.glLinkProgram(program);
		
		int[] linkStatus = new int[1];
		
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
		
		if (linkStatus[0] == GLES20.GL_FALSE) {
			GLES20.glDeleteProgram(program);
			throw new RuntimeException("Error linking program: " + GLES20.glGetProgramInfoLog(program));
		}
		
		// Shaders stay attached to the linked program, so GL frees them only when the program
		// itself is deleted.
		GLES20.glDeleteShader(vertexShader);
		GLES20.glDeleteShader(pixelShader);
		
		return program;
	}
	
	private int compileShader(int type, String shaderCode) {
		int shader = GLES20.glCreateShader(type);

        if (shader != 0) {
        	GLES20.glShaderSource(shader, shaderCode);
        	
        	GLES20.glCompileShader(shader);

        	int[] compiled = new int[1];

        	GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);

        	// On failure, logs the info log, deletes the shader and returns 0 instead of throwing.
        	if (compiled[0] == 0) {
	        	Log.e(TAG, "Could not compile shader " + type + ":" );
	        	Log.e(TAG, GLES20.glGetShaderInfoLog(shader));
	        	GLES20.glDeleteShader(shader);
	        	shader = 0;
        	}
		}
        
        return shader;
	}
	
	private void setTexelUnit(int pitch, int size) {
		// A size outside 0..2048 leaves texelUnit unchanged; a texture height of 720 gives 1/720.
		if (size >= 0 && size <= 2048) {
			texelUnit = 1.0f / 1000;
			texelUnit = 1.0f / size;		  
		}
	}
	
	public void createTexture(int pitch, int size, ByteBuffer pixelBuffer) {
		int[] textures = new int[1];
		
		GLES20.glGenTextures(1, textures, 0);
		textureId = textures[0];
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		// NEAREST for minification, LINEAR for magnification, and CLAMP_TO_EDGE on both axes,
		// which GLES 2.0 requires for non-power-of-two textures such as 640x720.
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		vidWidth = pitch;
		vidHeight = size;
		texWidth = pitch;
		texHeight = size;
		// GL_LUMINANCE stores one byte per texel, so a non-null pixelBuffer must hold pitch*size
		// bytes; a null buffer only allocates storage.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D,
				0,
				GLES20.GL_LUMINANCE,
				texWidth,
				texHeight,
				0,
				GLES20.GL_LUMINANCE,
				GLES20.GL_UNSIGNED_BYTE,
				pixelBuffer);
		
		checkGlError("create vp texture");
		
		Log.e(TAG, "VidWidth: "+vidWidth+"VidHeight:"+vidHeight);
		Log.e(TAG, "TexWidth: "+texWidth+"TexHeight:"+texHeight);
		
				
		// vidWidth and texWidth both come from pitch here, so texScaleX is 1.0.
		texScaleX =(1.0f * vidWidth / texWidth);
		setTexelUnit(texWidth, texHeight);
		
		
		// Nothing is drawn until updateTexture fills the new texture.
		textureReady = false;
	}
	
	public void releaseTexture() {
		// Deletes the texture only when textureReady is set, that is after an upload since the
		// last createTexture.
		if (textureReady) {
			int[] textures = new int[1];
			textures[0] = textureId;
			GLES20.glDeleteTextures(1, textures , 0);
			textureReady = false;
			textureId = 0;
		}
	}
	
	@Override
	public void onDrawFrame(GL10 unused) {
		// Clears to black every frame, so before the first upload the view shows black.
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		if (textureReady) {
			GLES20.glUseProgram(programHandle);
			checkGlError("glUseProgram");
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
			// The interleaved buffer is read twice with a 20-byte stride: from float 0 for the 3
			// position floats, then from float 3 for the 2 texture coordinates.
			vertexBuffer.position(0);
			GLES20.glVertexAttribPointer(positionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, STRIDE, vertexBuffer);
			checkGlError("glVertexAttribPointer maPosition");
			vertexBuffer.position(COORDS_PER_VERTEX);
			GLES20.glEnableVertexAttribArray(positionHandle);
			checkGlError("glEnableVertexAttribArray maPositionHandle");
			GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, STRIDE, vertexBuffer);
			checkGlError("glVertexAttribPointer maTextureHandle");
			GLES20.glEnableVertexAttribArray(texCoordHandle);
			checkGlError("glEnableVertexAttribArray maTextureHandle");
			GLES20.glUniform1f(texelUnitHandle, texelUnit);
			GLES20.glUniform2f(vertScaleHandle, scaleX, scaleY);
			GLES20.glUniform2f(texLayoutHandle, texScaleX, texScaleY);
			// 20 floats divided by 5 gives 4 vertices, which a triangle strip turns into the two
			// triangles of the quad.
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP,  0, vertices.length / 5);
			checkGlError("glDrawArrays");
		}
	}
	
	@Override
	public void onSurfaceChanged(GL10 unused, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		surfaceWidth = width;
		surfaceHeight = height;
	}

    private static final int COORDS_PER_VERTEX = 3;
    private static final int BYTES_PER_FLOAT = 4;
    /**
     * 3 position floats plus 2 texture floats, at 4 bytes each, give 20 bytes per vertex.
     */
    private static final int STRIDE = (COORDS_PER_VERTEX + 2) * BYTES_PER_FLOAT;
    private static final int OFFSET = 0;
    
	@Override
	public void onSurfaceCreated(GL10 unused, EGLConfig config) {
		// Called on the GL thread when a context is created; each lookup below throws if the name
		// is missing, which also happens if the shader compiler drops a variable the shader does
		// not use.
		programHandle = createProgram(vertexShaderSource, fragmentShaderSource);
		
		positionHandle = GLES20.glGetAttribLocation(programHandle, "vPosition");
		checkGlError("glGetAttribLocation aPosition");
		if (positionHandle == -1) {
			throw new RuntimeException("Could not get attrib location for aPosition");
		}
		
		texCoordHandle = GLES20.glGetAttribLocation(programHandle, "vTexcoord");
		checkGlError("glGetAttribLocation aTextureCoord");
		if (texCoordHandle == -1) {
			throw new RuntimeException("Could not get attrib location for aTextureCoord");
		}
		
		vertScaleHandle = GLES20.glGetUniformLocation(programHandle, "vert_scale");
		checkGlError("glGetUniformLocation vert_scale");
		if (vertScaleHandle == -1) {
			throw new RuntimeException("Could not get attrib location for uniform vert_scale");
		}
		
		texelUnitHandle = GLES20.glGetUniformLocation(programHandle, "texel_unit");
		checkGlError("glGetUniformLocation texel unit");
		if (texelUnitHandle == -1) {
			throw new RuntimeException("Could not get attrib location for uniform texel unit");
		}
		
		texLayoutHandle = GLES20.glGetUniformLocation(programHandle, "texlayout");
		checkGlError("glGetUniformLocation texlayout");
		if (texLayoutHandle == -1) {
			throw new RuntimeException("Could not get attrib location for uniform texlayout");
		}
	}
	
	/**
	 * A null buffer does nothing; otherwise the whole texWidth x texHeight texture is replaced
	 * from buffer position 0, so createTexture must have run first and the buffer must hold that
	 * many bytes.
	 */
	public void updateTexture(int pitch, int size, ByteBuffer pixelBuffer, int percent) {
		if (pixelBuffer != null) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
			pixelBuffer.position(0);
			GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D,
					0,
					0,
					0,
					texWidth,
					texHeight,
					GLES20.GL_LUMINANCE,
					GLES20.GL_UNSIGNED_BYTE,
					pixelBuffer);
			checkGlError("update vp texture");
			textureReady = true;
		}

	}
}
