/*
 * Creates an offscreen GLES 2.0 render target: a framebuffer with an RGBA color texture and a
 * 16-bit depth renderbuffer of the given size. It also holds the sprites, shader, clear color, eye
 * and direction to render with. The constructor makes GL calls, so it must run on a thread with a
 * current GL context.
 */
package app.game;

import android.opengl.GLES20;

import java.util.ArrayList;

public class RenderTarget
{

	public ArrayList<RenderNode> sprites;
	public SceneRenderer.ShaderProgram shader;
	public float[] clearColor;
	public Vec3 eye;
	public Vec3 direction;
	public int framebufferId;
	public int textureId;
	public int width;
	public int height;
	public int minFilter;
	public int magFilter;

	public RenderTarget(ArrayList<RenderNode> sprites, SceneRenderer.ShaderProgram shader, float[] clearColor, Vec3 eye, Vec3 direction, int width, int height, int resMinify, int resMagnify)
	{
		this.sprites = sprites;
		this.shader = shader;
		this.clearColor = clearColor;
		this.eye = eye;
		this.direction = direction;
		this.width = width;
		this.height = height;
		this.magFilter = resMagnify;
		this.minFilter = resMinify;

		// One scratch array serves all three gen calls; each id is copied out before the next call
		// overwrites slot 0.
		final int[] framebuffers = new int[1];
		GLES20.glGenFramebuffers(1, framebuffers, 0);
		framebufferId = framebuffers[0];
		// Generate texture to hold color data
		GLES20.glGenTextures(1, framebuffers, 0);
		textureId = framebuffers[0];
		// Generate render buffer for depth attachment
		GLES20.glGenRenderbuffers(1, framebuffers, 0);
		int depthRenderbuffer = framebuffers[0];

		// Bind frame buffer buffer
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);

		// Bind color attachment texture
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		// Null data allocates width by height texels without uploading any pixels.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
		// GLES 2.0 leaves a non-power-of-two texture incomplete unless it clamps to the edge.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);


		// Bind depth attachment render buffer
		GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, depthRenderbuffer);
		GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
		// Attachments go to the framebuffer bound above, so the order of the binds matters.
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
		GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER,depthRenderbuffer);

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
		// Unbinding restores the default framebuffer, so later drawing goes to the screen until
		// this target is bound again.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);


	}
}
