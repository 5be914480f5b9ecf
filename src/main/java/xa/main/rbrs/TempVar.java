/*
 * Process-wide state shared by the activity, the view, the game loop and scenes; it outlives any
 * one activity.
 */
package xa.main.rbrs;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import xa.game.scene.SBase;

public class TempVar {
	public static Context context;
	public static List<Activity> allActivities = new ArrayList<Activity>();
	public static Class<?> startScene;
	public static SBase scene;
	public static GraphicsMain gm;
	/**
	 * Logical game size; zoomScene maps it onto Scenewidth by Sceneheight pixels, and Dleft and
	 * Dtop are the centring margins.
	 */
	public static int GameWidth = 960, GameHeight = 540;
	public static int Scenewidth, Sceneheight;
	public static boolean IsZoom = true;
	public static float zoomScene, zoomSceneF;
	public static boolean isHD;
	public static int Dleft, Dtop;
	public static int FPS = 30;
	public static boolean debug = false;
}
