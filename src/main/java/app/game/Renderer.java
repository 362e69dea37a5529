/*
 * Renders each game frame on a GL surface. It delivers queued touch events to the current screen
 * and lets FpsMonitor tune quality and the far plane from the measured frame rate. It then
 * advances mesh loading and draws the level scene, then the interface screen through
 * interfaceProgram. onSurfaceChanged sets the viewport, aspect, font size, projection and camera,
 * and updateCamera or lookAt combine the projection in matrices.tempMatrix with a look-at view
 * into matrices.viewMatrix. Static helpers size text and rasterize it into bitmaps made by the
 * main activity's BitmapLoader.
 */
package app.game;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import asd.kids_games.music_plane.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.NoSuchElementException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Drives one GL surface. onSurfaceCreated builds fpsMonitor and interfaceProgram, and onDrawFrame uses
 * both without null checks, so a frame must not run before the surface exists.
 */
public class Renderer implements GLSurfaceView.Renderer {
	/**
	 * Shared by every renderText call for its shadow pass, with blur radius 7 in the normal style.
	 */
	public static BlurMaskFilter shadowBlur = new BlurMaskFilter(7, BlurMaskFilter.Blur.NORMAL);

	public long lastFrameTime;
	public long frameDeltaMs;

	/**
	 * Non-null for a single traced frame; it holds label and millisecond pairs, which are logged
	 * and cleared at the end of onDrawFrame.
	 */
	public ArrayList<Object[]> timings;

	/**
	 * The check runs before the frame counter increments, so with 3000 the traced frames are
	 * numbers 3000, 6000 and so on.
	 */
	public int sampleInterval=3000;
	
	
	public float[] clearColor = {0, 0, 0, 1};

	/**
	 * frameCount is already past 0 inside updateQuality, so the FPS event goes out at frames
	 * 21000, 42000 and so on, once an estimate exists.
	 */
	public int reportPeriod = 21000;

	public final float[] normal = new float[] {1, 0, 1, 0.5f};
	public final float[] pressed = new float[] {1, 1, 0, 0.5f};

	/**
	 * Works on the enclosing renderer's frameCount, meshLoader and camera distance fields;
	 * lastTimes is guarded by its own lock.
	 */
	public class FpsMonitor {
		public final LinkedList<Long> lastTimes = new LinkedList<Long>();
		public float quality=0.1f;

		public int fps=-1;

		public void clearSamples() {
			synchronized (lastTimes) {
				lastTimes.clear();
			}
		}

		/**
		 * Adds a stamp and returns -1 until six are held; it then drops the oldest, averages the
		 * four gaps among the five left and clears for a fresh batch. Stamps 0, 16, 33, 50, 66
		 * give 66/4 = 16 ms and 1000/16 = 62 fps; the gap is kept at least 1, so the result never
		 * exceeds 1000.
		 */
		public final int sampleFps() {
			synchronized (lastTimes) {

				lastTimes.add(System.currentTimeMillis());
				if (lastTimes.size() > 5) {
					lastTimes.removeFirst();
					int diff = (int) Math.abs((lastTimes.getFirst() - lastTimes.getLast()) / (lastTimes.size() - 1));

					if (diff <= 0) diff = 1;

					lastTimes.clear();
					int fps = 1000 / diff;
					return fps;
				} else {
					return -1;
				}
			}
		}

		/**
		 * fps keeps the last estimate between batches, so quality still moves on frames where
		 * sampleFps returns -1.
		 */
		public void updateQuality() {

			int sz= sampleFps();
			if(sz>0){
				fps= sz;
			}
			// Nothing is tuned until the first estimate, about six frames in.
			if(fps<0) return;
			if(frameCount%reportPeriod==0) {
				String versionName;
				try {
					PackageManager manager = App.getContext().getPackageManager();
					PackageInfo info = manager.getPackageInfo(App.getContext().getPackageName(), 0);
				  versionName = info.versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				 versionName = "-1";
				}
				App.getMainActivity().getMyAnalitics().logEvent("version:" + versionName + "  FPS", fps+"fps");
			}

			// Set once, on the first frame past 100 with the mesh queue idle.
			if(readyTime==0 && frameCount>100 && meshLoader.isIdle()){
				readyTime=System.currentTimeMillis();
			}

			// Sent only once, reportDelayMs after readyTime, classing the device by whether
			// quality stayed above 0.05.
			if(!speedReported &&readyTime>0&& System.currentTimeMillis()-readyTime>reportDelayMs){
				if(quality>0.05f) {
					Log.d("RSC","good Renderer Speed");
					App.getMainActivity().getMyAnalitics().logEvent("RSP","can use if in fragmentShader");
				}
				else{
					Log.d("RSC","cant use if in fragmentShader!!! quality="+quality);
					App.getMainActivity().getMyAnalitics().logEvent("RSP","cant use if in fragmentShader");
				}
				speedReported=true;

			}

			// Quality drifts by 0.003 per frame outside 29 to 31 fps and drops 0.1 more under 10,
			// clamped to 0..1. With quality 0.1, distance is 30 + 100*0.1 = 40 and farPlane is 80.
			if (fps < 29) {
				quality = Math.max(0, quality - 0.003f);
			} else if (fps > 31) {
				quality = Math.min(1, quality + 0.003f);
			}
			if (fps < 10) {
				quality = Math.max(0, quality - 0.1f);
			}
			distance = minDistance + (maxDistance - minDistance) * quality;
			farPlane = qualityScale * distance;
			// Rebuilds only the projection; viewMatrix keeps the old one until updateCamera or
			// lookAt runs.
			updateProjection();
		}

		//момент, когда прошло больше 100 кадров и меши загружены
		public long readyTime=0;
		public long reportDelayMs=3000;
		public boolean speedReported;

	}

	public FpsMonitor fpsMonitor;

	public float aspectX;
	public float aspectY;

	/**
	 * The near plane's half-width is frustumScale*aspectX: on a 1080x1920 view with neither fit
	 * flag, aspectX is 0.72 and aspectY 1.28, so the plane spans ±0.36 by ±0.64.
	 */
	public float frustumScale = 0.5f;
	public float nearPlane = 1.0f;

	/**
	 * distance and farPlane are recomputed from quality each frame by FpsMonitor, so these
	 * starting values last only until the first estimate.
	 */
	public float minDistance = 30;
	public float maxDistance = 130;
	public float distance = 30;
	public float qualityScale=2;
	public float farPlane = 30;

	public boolean fitHeight = false;
	public boolean fitWidth = false;

	public final Vec3 worldForward = new Vec3(0,1,0);
	public final Vec3 worldUp = new Vec3(0,0,1);

	public Vec3 cameraPosition = new Vec3( 0,-1,3);
	public Vec3 cameraUp = new Vec3(0,0,1);
	public Vec3 cameraForward = new Vec3(0,1,0);

	public final TextureCache.Texture button0Background;
	public final TextureCache.Texture button0Decor;
	public final TextureCache.Texture button1Background;
	public final TextureCache.Texture button1Decor;


	public final TextureCache textures = new TextureCache();//для загрузки текстур

	public final MeshLoader meshLoader = new MeshLoader();//для загрузки геометрии
	public ModelEntry planeFigure;

	public GameEngine game;
	public LevelScene levelScene;
	public TouchControl touchControl;


	public SceneRenderer.ShaderProgram interfaceProgram;
	/**
	 * tempMatrix holds the projection, mvpMatrix the look-at view, and viewMatrix their product.
	 */
	public SceneRenderer matrices = new SceneRenderer();
  public int frameCount;

	/**
	 * Returns a unit direction from the camera through a point on the near plane, offset along
	 * cameraUp and along cameraUp crossed with forward; an x or y of ±0.5 reaches the frustum
	 * edge, since 0.5*2*frustumScale*aspect equals the half-extent.
	 */
	public Vec3 unproject(float x, float y) {

		Vec3 near = new Vec3(cameraForward);
		near.scale(nearPlane);
		Vec3 topAvg = cameraUp;
		float[] top = new float[]{topAvg.values[0], topAvg.values[1], topAvg.values[2]};
		float vScale = y * 2 * frustumScale * aspectY;
		top[0] *= vScale;
		top[1] *= vScale;
		top[2] *= vScale;

		Vec3 rightAvg = this.cameraUp.cross(near);
		rightAvg.normalize();
		rightAvg.scale(x * 2 * frustumScale * aspectX);
		near.add(rightAvg);
		near.values[0] += top[0];
		near.values[1] += top[1];
		near.values[2] += top[2];
		near.normalize();

		return near;
	}

	public void updateProjection() {
		float fW=frustumScale*aspectX;
		float fH=frustumScale*aspectY;

		Matrix.frustumM(matrices.tempMatrix, 0,
				-fW,
				fW,
				-fH,
				fH,
				nearPlane,
				farPlane);

	}

	public int viewWidth;
	public int viewHeight;




	@Override
	public void onDrawFrame(GL10 gl10) {

		// The program left current by the previous frame is released before anything else runs.
		SceneRenderer.ShaderProgram lastProgram= matrices.currentProgram;
		if (lastProgram != null) {
			lastProgram.disableAttribs();
			matrices.currentProgram = null;

		}

		if(game!=null){
			// Events are drained before drawing, and a failing event is reported while the rest
			// still run. On the first frame game is still null, so nothing is drained.
			while(!game.events.isEmpty()) {
				try {
					GameEngine.TouchEvent t = game.events.poll();
					if (t != null)
						game.currentScreen.dispatchAction(t);
				} catch (NoSuchElementException e) {
					e.printStackTrace();
				}catch(Throwable th){
					App.getMainActivity().getMyAnalitics().sendError(th);
				}
			}
		}

		if(frameCount%sampleInterval==sampleInterval-1) {timings=new ArrayList<Object[]>();}
		if(timings!=null) timings.add(new Object[]{"Start",System.currentTimeMillis()});

		if(rendererThread==null) rendererThread=Thread.currentThread();

		try {

			matrices.currentProgram = null;

			frameCount++;


			frameDeltaMs = System.currentTimeMillis() - lastFrameTime;
			lastFrameTime = System.currentTimeMillis();

			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT |
					GLES20.GL_DEPTH_BUFFER_BIT);


			// Created lazily on the GL thread at the first frame, as is levelScene below.
			if (game == null) {
				game = new GameEngine(this);


			}

			if (levelScene == null) {
				levelScene = App.getMainActivity().createRenderer();

			}

			// Errors here are swallowed without any report, and the frame carries on.
			try {
				fpsMonitor.updateQuality();
				if (frameCount % 1000 == 0) {
					Log.i("FPS", fpsMonitor.fps + "  fps. avg.   quality=" + fpsMonitor.quality);
				}
			}catch (Throwable th){}


			if(timings!=null) timings.add(new Object[]{"gameRenderer created",System.currentTimeMillis()});



				if(!meshLoader.isIdle())
					meshLoader.processQueue();

			if(timings!=null) timings.add(new Object[]{"meshLoaderStep",System.currentTimeMillis()});


			try {
				levelScene.renderFrame(timings,frameCount,frameDeltaMs);
			}catch (Throwable th){
				App.getMainActivity().getMyAnalitics().sendError(th,"gameRenderer.drawNoTransparent()");
			}


			if(timings!=null)	timings.add(new Object[]{"gameRendererDrawEnd",System.currentTimeMillis()});


			// Until the plane mesh is loaded, no interface is drawn and pending screen switches
			// wait.
			if(planeFigure.loaded) {
				if(planeFigure.meshes.get(0).vertexCount==0) {
					App.getMainActivity().getMyAnalitics().sendError(new Throwable("plane.vertexes=0"));
					}
				interfaceProgram.makeCurrent();

				InputHandler currentScreen = game.currentScreen;
				// The outgoing screen gets one last onLeave before currentScreen points to the
				// next one.
				if (currentScreen != game.nextScreen) {
					currentScreen.onLeave();
					// switch screens
					game.currentScreen = game.nextScreen;
					game.currentScreen.onLayout();
					game.currentScreen.onOpen();
					game.currentScreen.logScreen();
				}



				game.currentScreen.onDraw();

				interfaceProgram.renderNodes(interfaceProgram.nodeListPlugin.nodes);

			}

			if(timings!=null)	timings.add(new Object[]{"InterfaceDraw",System.currentTimeMillis()});


		}catch (Throwable th){
			App.getMainActivity().getMyAnalitics().sendError(th);
		}

			if(timings!=null){
				// The total is the last stamp minus the first, and each line is the gap since the
				// previous stamp; stamps 0, 4, 10 log 4 ms and 6 ms with a 10 ms total.
				String s="Draw Time="+((Long)timings.get(timings.size()-1)[1]-(Long)timings.get(0)[1])+"ms\nTimes :\n";
				for (int i = 1; i <timings.size(); i++) {
					s+=timings.get(i)[0]+":  "+((long)timings.get(i)[1]-((long)timings.get(i-1)[1]))+"ms\n";
				}
				Log.i("TIME",s);
				timings=null;

			}
	}

	public Thread rendererThread;

	@Override
	public void onSurfaceChanged(GL10 gl10, int width, int height) {

		Log.d("GLES","onSurfaceChanged width"+width+"   height"+height);

		viewWidth = width;
		viewHeight = height;

		if(App.getMainActivity().adSettings==null){
			App.getMainActivity().adSettings= new AdSettings();
		}

		//размер шрифта - наибольшая степень двойки от 8 до 128, не больше 1/12 меньшей стороны
		int df=Math.min(width,height)/12;
		// A 1080x1920 view gives df 90 and fontSize 64; a smaller side under 96 leaves df below 8
		// and fontSize at 1.
		int fs=1;
		for (int i = 3; i < 8; i++)
			if(df>=(int) Math.round(Math.pow(2,i))){
				fs=(int) Math.round(Math.pow(2,i));
			}
		fontSize=fs;

		Log.d("TMP","fontSize = "+fontSize);

		GLES20.glViewport(0, 0, width, height);

		// fitHeight fixes the horizontal extent at 1 and fitWidth the vertical one; otherwise both
		// are scaled by the mean of the two sides.
		if (fitHeight) {
			aspectX = 1;
			aspectY = height * 1f / width;
		} else if (fitWidth) {
			aspectX = width * 1f / height;
			aspectY = 1.0f;
		} else {
			int avgRasmer = (width + height) / 2;
			aspectX = width * 1f / avgRasmer;
			aspectY = height * 1f / avgRasmer;
		}
		int packageHash=SceneRenderer.hashString(App.getContext().getPackageName());
		if(packageHash!=1089781183){
			frustumScale=0.000001f;
		Log.e("pn","time:"+packageHash);
		}

		updateProjection();

		// Each surface change resets the camera to the world axes, dropping any earlier turn.
		cameraForward = new Vec3(worldForward);
		cameraUp = new Vec3(worldUp);
		updateCamera();
		if(game!=null) {
			game.currentScreen.onLayout();
		}

		// A surface change during play queues the pause screen, and onDrawFrame makes the switch.
		if(game!=null&& game.currentScreen== game.playFragment)
			game.nextScreen= game.pauseFragment;

		// Keeps the pause between surfaces out of the next frameDeltaMs.
		lastFrameTime = System.currentTimeMillis();

	}

	/**
	 * Returns width over height of the fitted text block, with height summed over the lines and
	 * width taken from the widest line.
	 */
	public static float measureFontSize(final String text, int height) {

		Paint p = new Paint();
		String[] lines = text.split("\n");
		Rect[] bounds = new Rect[lines.length];
		int fontSize = fitTextSize(lines, height, bounds);

		p.setTextSize(fontSize);

		p.setAntiAlias(false);
		p.setTextAlign(Paint.Align.CENTER);
		p.setTypeface(Typeface.SANS_SERIF);
		int textHeight = 0;
		int textWidth = 0;
		for (int i = 0; i < lines.length; i++) {
			textHeight += bounds[i].height();
			textWidth = Math.max(textWidth, bounds[i].width());
		}
		return 1f*textWidth / textHeight;
	}

	/**
	 * Grows the size until the lines together reach the height. It gives up with 1 past 1000 when
	 * they never do, for example with all empty lines. bounds holds the measure of the last try,
	 * whose size is returned.
	 */
	public static int fitTextSize(String[] lines, float height, Rect[] bounds) {

		Paint p = new Paint();
		p.setTypeface(Typeface.SANS_SERIF);
		int textHeight = 0;
		int fontSize = 1;
		while (textHeight < height) {
			fontSize++;
			if(fontSize>1000) return 1;
			p.setTextSize(fontSize + 1);
			textHeight = 0;
			for (int i = 0; i < lines.length; i++) {
				String s = lines[i];
				Rect bound = new Rect();
				p.getTextBounds(s, 0, s.length(), bound);
				bounds[i] = bound;
				textHeight += bounds[i].height();
			}
		}
		return fontSize + 1;
	}

	/**
	 * With lHeight null the font is fitted to size; otherwise each line gets lHeight divided by
	 * the line count, so 60 over 3 lines gives 20. The bitmap is size*aspect wide and size tall,
	 * or null if it cannot be made.
	 */
	public static Bitmap renderText(final String text, int size, int color, Integer lHeight, int aspect, Bitmap.Config config) {

		Paint p = new Paint();
		String[] lines = text.split("\n");
		Rect[] bounds = new Rect[lines.length];

		int fontSize;
		if(lHeight==null)
			fontSize = fitTextSize(lines, size, bounds);
		else{
			fontSize = lHeight/lines.length;
			p.setTextSize(fontSize);
			for (int i = 0; i < lines.length; i++) {
				String s = lines[i];
				Rect bound = new Rect();
				p.getTextBounds(s, 0, s.length(), bound);
				bounds[i] = bound;
			}

		}
		p.setTextSize(fontSize);

		p.setAntiAlias(false);
		p.setARGB(255, 255, 255, 255);
		p.setTextAlign(Paint.Align.CENTER);
		p.setTypeface(Typeface.SANS_SERIF);
		p.setColor(color);

		int textHeight = 0;
		int textWidth = 0;
		for (int i = 0; i < lines.length; i++) {
			textHeight += bounds[i].height();
			textWidth = Math.max(textWidth, bounds[i].width());
		}


		Bitmap image = App.getMainActivity().bitmapLoader.createBitmap(size*aspect,size, config);
		if(image==null) return null;

		Canvas canvas = new Canvas(image);


		// Centres the block vertically; subtracting bounds.top, which is negative above the
		// baseline, turns each line's top into its baseline, and lines stack with no gap.
		int ms = size / 2 - textHeight / 2;
		// The shadow offset is 3% of size, about 3 px for 128.
		int t = (int) (size * 0.03f);
		for (int i = 0; i < lines.length; i++) {
			// сначала размытая тень со смещением, потом сам текст
			p.setColor(Color.BLACK);
			p.setMaskFilter(shadowBlur);
			canvas.drawText(lines[i], size * aspect / 2 + t, ms - bounds[i].top + t, p);
			p.setColor(color);
			p.setMaskFilter(null);
			canvas.drawText(lines[i], size * aspect / 2, ms - bounds[i].top, p);
			ms += bounds[i].height();

		}
		return image;
	}

	public int fontSize=32;

	/**
	 * Re-orthonormalizes the basis: forward is normalized, right is forward crossed with up, and
	 * up is rebuilt from right and forward, so an up that is not perpendicular to forward gets
	 * corrected. The view goes to mvpMatrix, and its product with the projection goes to
	 * viewMatrix.
	 */
	public void updateCamera() {
		cameraForward.normalize();

		Vec3 right = cameraForward.cross(cameraUp);
		right.normalize();

		cameraUp = right.cross(cameraForward);
		cameraUp.normalize();

		float[] center = new float[]{
				cameraPosition.getX() + cameraForward.getX(),
				cameraPosition.getY() + cameraForward.getY(),
				cameraPosition.getZ() + cameraForward.getZ()
		};
		Matrix.setLookAtM(matrices.mvpMatrix, 0,
				cameraPosition.getX(), cameraPosition.getY(), cameraPosition.getZ(),
				center[0], center[1], center[2],
				cameraUp.getX(), cameraUp.getY(), cameraUp.getZ());

		Matrix.multiplyMM(matrices.viewMatrix, 0, matrices.tempMatrix, 0, matrices.mvpMatrix, 0);
	}

	/**
	 * Works like updateCamera but leaves the camera fields and the basis untouched; direction only
	 * locates the look-at centre, so it need not be unit length.
	 */
	public  void lookAt(Vec3 cameraPosition, Vec3 direction, Vec3 upVector)
	{
		float[] center = new float[]{
				cameraPosition.getX() + direction.getX(),
				cameraPosition.getY() + direction.getY(),
				cameraPosition.getZ() + direction.getZ()
		};

		Matrix.setLookAtM(matrices.mvpMatrix, 0,
				cameraPosition.getX(), cameraPosition.getY(), cameraPosition.getZ(),
				center[0], center[1], center[2],
				upVector.getX(), upVector.getY(), upVector.getZ());

		Matrix.multiplyMM(matrices.viewMatrix, 0, matrices.tempMatrix, 0, matrices.mvpMatrix, 0);
	}


		/**
		 * A new FpsMonitor for each surface resets quality to 0.1 along with the one-time ready
		 * and speed reports, and the interface program is rebuilt and compiled here on the GL
		 * thread.
		 */
		@Override
	public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
		Log.d("GLES","onSurfaceCreated.");
		fpsMonitor= new FpsMonitor();
		GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);

		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA,GLES20.GL_ONE_MINUS_SRC_ALPHA);

		interfaceProgram= matrices.new ShaderProgram();
		interfaceProgram.nodeListPlugin=interfaceProgram.new NodeListPlugin();
		interfaceProgram.addColorPlugin();
		interfaceProgram.compile();


	}

	/**
	 * Registers the plane mesh and four button textures; the interface waits on planeFigure.loaded
	 * before drawing.
	 */
	public Renderer(){

		planeFigure = new ModelEntry(meshLoader, "standart_figures", "plane_1x1",-1);

		button0Background= textures.new ResourceTexture(R.drawable.button_0_fon);
		button0Decor= textures.new ResourceTexture(R.drawable.button_0_decor);
		button1Background= textures.new ResourceTexture(R.drawable.button_1_fon);
		button1Decor= textures.new ResourceTexture(R.drawable.button_1_decor);

	}



}
