/*
 * Robolectric tests that drive the real activity and its GameMainScene view. Each test launches
 * MainActivity, and those that need the game loop start it by firing the fake surface's created
 * callbacks, then poll shared statics until the loop catches up. Because TempVar, OInput,
 * StaticValue and OAudio hold static state, reset stops the loop and restores it after each test.
 * The cases cover screen scaling, drawing, touch and key flags, the exit and message dialogs, and
 * diamond purchases through a PayConnect that answers unpaid unless answerPaid(true) is called.
 */
package xa.main.opalyer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.endless.box.MainActivity;
import com.wanpu.pay.PayConnect;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import game.data.DAll;
import game.root.PayLogic;
import game.root.StaticValue;
import game.scene.SMain;
import xa.main.rbrs.GraphicsMain;
import xa.main.rbrs.OAudio;
import xa.main.rbrs.OInput;
import xa.main.rbrs.TempVar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
	MainActivity activity;
	GameMainScene view;

	@Before
	public void launch() {
		// Gives every data source a 1000 ms duration and no prepare delay, so the shadow
		// MediaPlayer can prepare and start the music assets.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The game view is the only child of the content frame, where setContentView put it.
		view = (GameMainScene) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@After
	public void reset() {
		// The loop is stopped first so it cannot touch the statics while they are reset below.
		stopLoop();
		OAudio.StopBGM();
		TempVar.allActivities.clear();
		TempVar.IsZoom = true;
		StaticValue.Diamonds = DAll.max_d = 0;
		PayConnect.answerPaid(false);
		GameMainScene.isShowWin = false;
	}

	// the host's part: the surface is created, and the game loop runs its first frame
	void startLoop() {
		// Handing the view its holder starts the loop; waiting for SMain shows that it got past
		// the start scene.
		for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(view.getHolder());
		await(() -> TempVar.scene instanceof SMain);
	}

	void stopLoop() {
		view.surfaceDestroyed(view.getHolder());
		synchronized (view) {} // run() holds the view until the loop ends
		TempVar.gm = null;
		TempVar.scene = null;
	}

	/**
	 * Polls up to 300 times, about three seconds, idling the main looper each time so posted UI
	 * work such as dialogs can run, then fails if done is still false.
	 */
	static void await(BooleanSupplier done) {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(10); } catch (InterruptedException e) {}
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Runs pending main-thread work first, since dialogs are built there, then returns the newest
	 * alert dialog.
	 */
	static AlertDialog dialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static String title(AlertDialog d) {
		return shadowOf(d).getTitle().toString();
	}

	// start

	@Test
	public void start_showsMainSceneAndPlaysBgm() {
		startLoop();
		await(() -> OAudio.bgm != null && OAudio.bgm.isPlaying());
		assertEquals(0.333f, TempVar.zoomScene, 0); // 320x470 screen: fit by width
		assertEquals(0, TempVar.Dleft);
		// 960x540 scaled by 320/960 is 320x180, so the 470 - 180 = 290 spare rows split as 145
		// above and below.
		assertEquals(145, TempVar.Dtop);
	}

	@Test
	public void scale_fitsByHeightOrCentresUnzoomed() {
		TempVar.Scenewidth = 2000;
		TempVar.Sceneheight = 1080;
		startLoop();
		// At 2000x1080 the fit is by height, 1080/540 = 2, giving 1920 wide, so Dleft = (2000 -
		// 1920) / 2 = 40; zoomSceneF is the inverse, 0.5.
		assertEquals(2f, TempVar.zoomScene, 0);
		assertEquals(0.5f, TempVar.zoomSceneF, 0);
		assertEquals(40, TempVar.Dleft);
		assertEquals(0, TempVar.Dtop);
		assertTrue(TempVar.isHD);
		stopLoop();
		TempVar.IsZoom = false;
		TempVar.Scenewidth = 1000;
		TempVar.Sceneheight = 600;
		startLoop();
		// With IsZoom off, the scale stays 1 and the 960x540 area is centred: (1000 - 960) / 2 =
		// 20 and (600 - 540) / 2 = 30.
		assertEquals(1f, TempVar.zoomScene, 0);
		assertEquals(20, TempVar.Dleft);
		assertEquals(30, TempVar.Dtop);
	}

	@Test
	public void draw_spritesInGameCoordinatesAndFps() {
		Bitmap frame = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		TempVar.gm = new GraphicsMain(new Canvas(frame));
		TempVar.gm.Init(false);
		// Bounds x 100..300 and y 200..400 become half that plus the offset, x 60..160 and y
		// 200..300, which the four pixel probes bracket.
		TempVar.zoomScene = 0.5f;
		TempVar.Dleft = 10;
		TempVar.Dtop = 100;
		ColorDrawable sprite = new ColorDrawable(Color.RED);
		sprite.setBounds(100, 200, 300, 400);
		TempVar.gm.sb.add(sprite);
		TempVar.gm.update();
		assertEquals(Color.RED, frame.getPixel(61, 201));
		assertEquals(Color.RED, frame.getPixel(159, 299));
		assertEquals(Color.BLACK, frame.getPixel(59, 201));
		assertEquals(Color.BLACK, frame.getPixel(161, 299));
		// The FPS text is expected in white on the same canvas, so some pixel in row 15 between x
		// 10 and 59 must be white.
		view.drawFPS();
		boolean text = false;
		for (int x = 10; x < 60; x++)
			text |= frame.getPixel(x, 15) == Color.WHITE;
		assertTrue(text);
	}

	// input, back key and exit dialogs

	boolean touch(int action, float x, float y) {
		return view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void touch_setsInputAndLongPressAndClearsUp() {
		startLoop();
		// DOWN records the press point in TouchDX/DY, and MOVE records the current point in
		// TouchX/Y.
		touch(MotionEvent.ACTION_DOWN, 10, 20);
		touch(MotionEvent.ACTION_MOVE, 30, 40);
		assertTrue(OInput.OnTouchDown && OInput.OnTouchMove);
		assertEquals(10, OInput.TouchDX, 0);
		assertEquals(20, OInput.TouchDY, 0);
		assertEquals(30, OInput.TouchX, 0);
		assertEquals(40, OInput.TouchY, 0);
		// Holding without an UP lets the loop raise OnTouchLong.
		await(() -> OInput.OnTouchLong);
		assertTrue(touch(MotionEvent.ACTION_UP, 30, 40));
		assertFalse(OInput.OnTouchDown || OInput.OnTouchMove || OInput.OnTouchLong);
		assertTrue(OInput.OnTouchUp);
		// OnTouchUp is cleared later, off this thread, so the test waits for it.
		await(() -> !OInput.OnTouchUp);
		touch(MotionEvent.ACTION_DOWN, 10, 20);
		// CANCEL is not consumed and leaves neither a press flag nor a release flag.
		assertFalse(touch(MotionEvent.ACTION_CANCEL, 10, 20));
		assertFalse(OInput.OnTouchDown || OInput.OnTouchUp);
	}

	@Test
	public void keys_setAndClearButtons() {
		// Each key down clears the other button flags; back and home report handled, menu does
		// not, and back's key up clears its own flag.
		assertTrue(view.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertTrue(OInput.BackButton);
		assertTrue(view.onKeyDown(KeyEvent.KEYCODE_HOME, null));
		assertTrue(OInput.HomeButton && !OInput.BackButton);
		assertFalse(view.onKeyDown(KeyEvent.KEYCODE_MENU, null));
		assertTrue(OInput.MenuButton && !OInput.HomeButton);
		view.onKeyDown(KeyEvent.KEYCODE_A, null);
		assertFalse(OInput.MenuButton || OInput.HomeButton || OInput.BackButton);
		view.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		view.onKeyUp(KeyEvent.KEYCODE_BACK, null);
		assertFalse(OInput.BackButton);
	}

	@Test
	public void backKey_asksToExitAndConfirmEndsTheGame() {
		startLoop();
		view.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// SMain turns the flag into this dialog, so its appearance also shows the flag was
		// consumed.
		await(() -> ShadowAlertDialog.getLatestDialog() != null);
		AlertDialog ask = dialog();
		assertFalse(OInput.BackButton);
		assertEquals("是否退出无尽之盒", title(ask));
		// Declining keeps the game running and the activity open.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(GameMainScene.GameStart);
		assertFalse(activity.isFinishing());
		view.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		await(() -> dialog() != ask);
		// Confirming tears the game down: the activity finishes and leaves the list, the scene and
		// music are released, and GameStart becomes false.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> TempVar.allActivities.isEmpty());
		assertFalse(GameMainScene.GameStart);
		assertTrue(activity.isFinishing());
		assertTrue(TempVar.allActivities.isEmpty());
		assertNull(TempVar.scene);
		assertNull(OAudio.bgm);
		// The statics survive the finished activity, so a second launch must be able to start the
		// loop again from this state.
		launch(); // the process lives on: a new launch starts the game again
		startLoop();
	}

	@Test
	public void gameDataLack_showsOnceFromAnyThread() throws Exception {
		// Called from a non-UI thread; the dialog must still appear, and a second call while it
		// shows adds no other dialog.
		Thread game = new Thread(() -> GameMainScene.GameDataLackDialog("数据缺失"));
		game.start();
		game.join();
		assertEquals("数据缺失", title(dialog()));
		GameMainScene.GameDataLackDialog("again");
		assertEquals("数据缺失", title(dialog()));
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void showMessage_titledWithAppName() {
		Message msg = new Message();
		msg.obj = "hello";
		// The handler uses the app_name string as the title and msg.obj as the message.
		MainActivity.SHOWMESSAGE.sendMessage(msg);
		assertEquals("无尽之盒", title(dialog()));
		assertEquals("hello", shadowOf(dialog()).getMessage().toString());
	}

	// diamond purchase

	String buy() {
		// Buys 60 diamonds at a price of 6 and returns the message of the result dialog.
		PayLogic.price = 6;
		PayLogic.add_d = 60;
		PayLogic.startPay();
		return shadowOf(dialog()).getMessage().toString();
	}

	@Test
	public void purchase_unpaidLeavesDiamonds() {
		assertEquals("YOUR_APP_ID", PayConnect.getInstance(activity).appId);
		// An unpaid answer leaves both counters at 0.
		assertEquals("支付失败_(:з」∠)_", buy());
		assertEquals(0, StaticValue.Diamonds);
		assertEquals(0, DAll.max_d);
	}

	@Test
	public void purchase_paidAddsKeepsAndRestartReadsBack() {
		PayConnect.answerPaid(true);
		PayConnect pay = PayConnect.getInstance(activity);
		// Two paid buys add 60 each, bringing the balance and the purchase total to 120.
		buy();
		assertEquals("恭喜您成功购买钻石*60", buy());
		assertEquals(120, StaticValue.Diamonds);
		assertEquals(120, DAll.max_d);
		// After a successful payment the pay view is closed and the order is confirmed.
		assertFalse(pay.payViewOpen);
		assertEquals(pay.orderId, pay.confirmed);
		OAudio.Update();
		assertTrue(OAudio.bgm.isPlaying());
		// Zeroing the statics, then building a new activity, shows that onCreate reads 120 back
		// from the saved preferences.
		StaticValue.Diamonds = DAll.max_d = 0;
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(120, StaticValue.Diamonds);
		assertEquals(120, DAll.max_d);
	}
}
