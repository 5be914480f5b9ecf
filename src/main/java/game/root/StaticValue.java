/*
 * Shared game statics: the current activity, the diamond balance and one DAll instance.
 */
package game.root;

import android.app.Activity;
import android.content.Context;

import game.data.DAll;

public class StaticValue {
	public static Activity activity;
	public static int Diamonds;
	public static DAll data = new DAll();
	/**
	 * Needs activity set first, as onCreate does, and commits both counters at once.
	 */
	public static void SaveShop() {
		activity.getPreferences(Context.MODE_PRIVATE).edit().putInt("Diamonds", Diamonds)
				.putInt("max_d", DAll.max_d).commit();
	}
}
