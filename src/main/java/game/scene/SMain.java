/*
 * Main scene: starts its music when created and, on each update, turns a back-key press into the
 * view's exit dialog.
 */
package game.scene;

import android.view.ViewGroup;

import game.root.StaticValue;
import xa.game.scene.SBase;
import xa.main.opalyer.GameMainScene;
import xa.main.rbrs.OAudio;
import xa.main.rbrs.OInput;

public class SMain extends SBase {
	public SMain() {
		// Only queues the track, at volume 80 of 100; OAudio.Update opens and plays it.
		OAudio.StartBGM("res/audio/" + StaticValue.data.bgm, 80);
	}
	@Override
	public void update() {
		if (OInput.BackButton) {
			// Cleared at once, so one press opens one dialog rather than one per frame.
			OInput.BackButton = false;
			// dialogs are built on the UI thread, not the game thread
			StaticValue.activity.runOnUiThread(new Runnable() {
				public void run() {
					((GameMainScene) ((ViewGroup) StaticValue.activity
							.findViewById(android.R.id.content)).getChildAt(0)).ReBoxDialog();
				}
			});
		}
	}
	@Override
	public void dispose() {}
}
