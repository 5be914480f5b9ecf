/*
 * Hosts the game on a SurfaceView. Once the surface exists, it computes a letterbox scale and
 * offset, then runs a fixed-rate loop on its own thread that draws a frame, updates the current
 * scene and paces to TempVar.FPS. Touch and key callbacks write flags into OInput, and the loop
 * reads and ages them. Shutdown has two paths. ExitGame sets isdispose so the loop tears itself
 * down, while the error dialog posts to a handler that stops the loop, joins the thread and ends
 * the process.
 */
package xa.main.opalyer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.endless.box.R;

import java.math.BigDecimal;

import xa.game.scene.SBase;
import xa.main.rbrs.GraphicsMain;
import xa.main.rbrs.OAudio;
import xa.main.rbrs.OFont;
import xa.main.rbrs.OInput;
import xa.main.rbrs.TempVar;

public class GameMainScene extends SurfaceView implements
		SurfaceHolder.Callback, Runnable, View.OnLongClickListener {
	static final Handler exitGame = new ExitGameHandler(); 
	public static void GameDataLackDialog(String exitMessage){
		// isShowWin is never reset here, so only the first call in a process shows the dialog.
		if (!isShowWin) {
			isShowWin = true;
			exit_msg = exitMessage;
			exitGame.sendMessage(exitGame.obtainMessage());
		}
	}
	public static Context mcontext=null;
	private static Thread GameThread = null;
	public static boolean isdispose;
	public static boolean ReadSuccess;
	public static boolean loadFail;
	static Boolean GameStart;
	private SurfaceHolder sfh;
	long TimeStart, TimeEnd;
	int DownTime=0;
	private int time=0;
	public GameMainScene(Context context) {
		super(context);
		mcontext=context;
		TempVar.context=context;
		sfh = this.getHolder();
		sfh.setType(SurfaceHolder.SURFACE_TYPE_GPU);
		sfh.addCallback(this);
		GameMainScene.isdispose = false;
		// Focus in touch mode lets onKeyDown receive the back and menu keys.
		this.setOnLongClickListener(this);
		this.setFocusableInTouchMode(true);
		this.setFocusable(true);
	}
	static final Handler exitHandler = new Handler() {
		public void handleMessage(Message msg) {
			Exit();
		}
	};
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		TempVar.isHD=false;
		// Fits by height first, e.g. a 1920x1080 screen with a 960x540 game gives zoom 2.0 and
		// Dleft (1920-1920)/2 = 0.
		if (TempVar.IsZoom) {
			TempVar.zoomScene = RoundFloat((float) TempVar.Sceneheight / (float) TempVar.GameHeight);
			TempVar.zoomSceneF = RoundFloat((float) TempVar.GameHeight / (float) TempVar.Sceneheight);
			TempVar.isHD= (TempVar.Sceneheight>=TempVar.GameHeight&&TempVar.Scenewidth>=TempVar.GameWidth);
			TempVar.Dleft = (int) (TempVar.Scenewidth - TempVar.GameWidth
					* TempVar.zoomScene) / 2;
			TempVar.Dtop = 0;
			// A negative Dleft means height-fit overflows the width, so it fits by width instead:
			// a 1080x1920 screen gives zoom 1080/960 = 1.125 and Dtop (int)(1920-607.5)/2 = 656.
			if (TempVar.Dleft < 0) {
				TempVar.zoomScene = RoundFloat((float) TempVar.Scenewidth / (float) TempVar.GameWidth);
				TempVar.zoomSceneF = RoundFloat((float) TempVar.GameWidth / (float) TempVar.Scenewidth);
				TempVar.Dleft = 0;
				TempVar.Dtop = (int) (TempVar.Sceneheight - TempVar.GameHeight
						* TempVar.zoomScene) / 2;
			}
		} else {
			TempVar.zoomScene = 1;
			TempVar.zoomSceneF = 1;
			TempVar.Dleft = (int) (TempVar.Scenewidth - TempVar.GameWidth
					* TempVar.zoomScene) / 2;
			TempVar.Dtop = (int) (TempVar.Sceneheight - TempVar.GameHeight
					* TempVar.zoomScene) / 2;
		}
		// GameStart must be true before the thread starts, or run's loop exits at once.
		GameMainScene.GameStart = true;
		GameThread = new Thread(this);
		GameThread.start();
	}
	/**
	 * Rounds half-up to three decimals, e.g. 960/1080 = 0.8888… becomes 0.889.
	 */
	public float RoundFloat(float f){
		BigDecimal bigDecimal = new BigDecimal(f);
		bigDecimal = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP);
		return bigDecimal.floatValue();
	}
	@Override
	public synchronized void run() {
		while (GameStart) {
			// TimeStart/TimeEnd keep the previous frame's timing while this frame draws
			long frameStart = System.currentTimeMillis();
			// The teardown runs on the loop thread itself, so the scene and graphics are released
			// after the last frame, and clearing GameStart ends the loop.
			if (!isdispose) {
				OAudio.Update();
				updateDraw();
				update();
			} else {
				OAudio.StopBGM();
				OAudio.StopBGS();
				OAudio.StopVoice();
				TempVar.scene.dispose();
				TempVar.scene=null;
				TempVar.gm.Dispose();
				TempVar.gm=null;
				GameStart = false;
				TempVar.allActivities.get(TempVar.allActivities.size() - 1).finish();
				TempVar.allActivities.remove(TempVar.allActivities.size() - 1);
				System.gc();
			}
			TimeEnd = System.currentTimeMillis();
			TimeStart = frameStart;
			time++;
			// time only drives the every-fifth-tick check in update, so wrapping it keeps that
			// check working without overflow.
			if (time > 1000) {
				time = 0;
			}
			try {
				// Sleeps for what remains of the frame budget, e.g. at 30 FPS a 10 ms frame sleeps
				// 33-10 = 23 ms; slower frames do not sleep.
				if (TimeEnd - TimeStart < 1000 / TempVar.FPS)
					Thread.sleep(1000 / TempVar.FPS
							- (TimeEnd - TimeStart));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	public static float Loadproess=0;
	public synchronized void updateDraw() {
		if (GameStart) {
			Canvas myCanvas = null;
			try {
				myCanvas = sfh.lockCanvas(); 
				// The first frame creates GraphicsMain on the first locked canvas and instantiates
				// the start scene by reflection.
				if (TempVar.gm == null) {
					TempVar.gm = new GraphicsMain(myCanvas);
					TempVar.gm.Init(false);
					TempVar.scene = (SBase) TempVar.startScene.newInstance();
				}
				TempVar.gm.gd=myCanvas;
				TempVar.gm.update();

				if (TempVar.debug)
					drawFPS();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The canvas is posted in finally, so it is released even when drawing throws.
				try {
					if (TempVar.gm.gd != null)
						sfh.unlockCanvasAndPost(TempVar.gm.gd);
				} catch (Exception e) {
				}
			}
		}
	}
	public synchronized void update() {
			if (TempVar.scene != null)
				TempVar.scene.update();
			// A scene that sets TempVar.scene to null stops the loop.
			if(TempVar.scene==null)
				GameStart=false;
		// OnTouchUp stays true for up to five ticks so scenes polling at different points still
		// see the release.
		if (time % 5 == 0 && OInput.OnTouchUp) {
			OInput.OnTouchUp = false;
		}
			if (OInput.OnTouchDown) {
				DownTime++;
			}
			// At 30 FPS this marks a long press after 24 ticks of holding, about 0.8 s; only a
			// release or another action resets DownTime.
			if (DownTime >= TempVar.FPS * 0.8f) {
				OInput.OnTouchLong = true;
			}
	}
	
	public synchronized void drawFPS() {
		int sleepTime = (int) (TimeEnd - TimeStart);
		int fps;
		// A frame within budget reports the target rate; a 50 ms frame reports 1000/50 = 20.
		if (sleepTime <= 1000 / TempVar.FPS) {
			fps = TempVar.FPS;
		} else {
			fps = 1000 / sleepTime;
		}
		int w1;
		TempVar.gm.p.setColor(Color.BLACK);
		TempVar.gm.p.setAlpha(120);
		// The black backing box is sized to the sprite-count line plus 20 px of padding and is 50
		// px tall to cover both text lines.
		w1 = OFont.GetWidth("同屏精灵"+TempVar.gm.sb.GetSize(),
				TempVar.gm.p);
		TempVar.gm.gd.drawRect(new Rect(0, 0, w1 + 20,
				50), TempVar.gm.p);
		TempVar.gm.p.setColor(Color.WHITE);
		TempVar.gm.p.setAlpha(255);
		TempVar.gm.gd.drawText("FPS:" + fps, 10, 20, TempVar.gm.p);
		TempVar.gm.gd.drawText("同屏精灵" + TempVar.gm.sb.GetSize(), 10,
				40, TempVar.gm.p);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only stops the loop; the thread finishes its current frame and exits.
		GameStart = false;
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			OInput.OnTouchDown = true;
			OInput.OnTouchUp = false;
			// TouchDX/TouchDY keep where the press began, while TouchX/TouchY follow later moves.
			OInput.TouchDX=OInput.TouchX = event.getX();
			OInput.TouchDY=OInput.TouchY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			OInput.OnTouchMove = true;
			OInput.OnTouchUp = false;
			OInput.TouchX = event.getX();
			OInput.TouchY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			DownTime=0;
			OInput.OnTouchUp = true;
			OInput.OnTouchMove = false;
			OInput.OnTouchDown = false;
			OInput.OnTouchLong = false;
			return true;
		} else {
			DownTime =0;
			OInput.OnTouchUp = false;
			OInput.OnTouchMove = false;
			OInput.OnTouchDown = false;
			OInput.OnTouchLong = false;
			return false;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyDown = false;
		// Each key clears the other two flags, so at most one button flag is set; only back and
		// home are consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			keyDown = true;
			OInput.BackButton = true;
			OInput.MenuButton = false;
			OInput.HomeButton = false;
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			keyDown = true;
			OInput.HomeButton = true;
			OInput.MenuButton = false;
			OInput.BackButton = false;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			OInput.HomeButton = false;
			OInput.MenuButton = true;
			OInput.BackButton = false;
		} else {
			OInput.MenuButton = false;
			OInput.HomeButton = false;
			OInput.BackButton = false;
		}
		return keyDown;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		OInput.HomeButton = false;
		OInput.BackButton = false;
		OInput.MenuButton = false;
		return false;
	}
	
	static boolean isShowWin = false;
	static String exit_msg;
	public void ReBoxDialog() {
		new AlertDialog.Builder(mcontext).setTitle(
				"是否退出" + this.getResources().getString(R.string.app_name))
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Sets isdispose, so the loop performs the teardown on its next iteration.
						ExitGame();
					}
				}).setNegativeButton("取消", null).show();
	}
	
	public static void ShowMessage(String title, String msg) {
		try {
			new AlertDialog.Builder(TempVar.context).setTitle(title)
					.setMessage(msg).show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public static void ExitGame(){
		isdispose=true;
	}
	public static void GAMEEXIT_Handler() {
		exitHandler.sendMessage(exitHandler.obtainMessage());
	}
	
	public static void Exit() {
		GameStart = false;
		// Joining waits for the loop thread to end, so the scene is not disposed while a frame
		// still uses it.
		try {
			GameThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		OAudio.StopBGM();
		OAudio.StopBGS();
		OAudio.StopVoice();
		TempVar.scene.dispose();
		TempVar.scene=null;
		TempVar.gm.Dispose();
		TempVar.allActivities.get(TempVar.allActivities.size() - 1).finish();
		TempVar.allActivities.remove(TempVar.allActivities.size() - 1);
		// The process ends here, so nothing after Exit runs.
		System.exit(0);
	}

	static class ExitGameHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// The OK button leads on to GAMEEXIT_Handler, which exits the whole process instead of
			// returning to the game.
			new AlertDialog.Builder(TempVar.context)
					.setTitle(exit_msg)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									GAMEEXIT_Handler();
								}
							}).show();
		}
	}
}
