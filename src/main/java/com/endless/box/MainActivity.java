/*
 * Starts the game: the activity records itself and the screen size in shared statics, names SStart
 * as the first scene, restores the saved diamond counts, sets up payment, then makes a
 * GameMainScene view its content. SHOWMESSAGE shows a posted string as a dialog titled with the
 * app name.
 */
package com.endless.box;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import game.data.DAll;
import game.root.PayLogic;
import game.root.StaticValue;
import game.scene.SStart;
import xa.main.opalyer.GameMainScene;
import xa.main.rbrs.TempVar;

public class MainActivity extends Activity {
	public static final Handler SHOWMESSAGE = new Handler() {
		public void handleMessage(Message msg) {
			GameMainScene.ShowMessage(StaticValue.activity.getString(R.string.app_name), (String) msg.obj);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StaticValue.activity = this;
		TempVar.allActivities.add(this);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		TempVar.Scenewidth = dm.widthPixels;
		TempVar.Sceneheight = dm.heightPixels;
		TempVar.startScene = SStart.class;
		// These per-activity preference keys are the ones StaticValue.SaveShop writes, and a
		// missing key reads as 0.
		SharedPreferences shop = getPreferences(MODE_PRIVATE);
		StaticValue.Diamonds = shop.getInt("Diamonds", 0);
		DAll.max_d = shop.getInt("max_d", 0);
		PayLogic.Init(this);
		setContentView(new GameMainScene(this));
	}
}
