package xa.main.rbrs;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

public class OAudio {
	public static MediaPlayer bgm;
	static String bgmPath;
	static int bgmVolume;
	/**
	 * This only records the request, so any thread may call it. Playback starts on the next
	 * Update.
	 */
	public static synchronized void StartBGM(String path, int volume) {
		bgmPath = path;
		bgmVolume = volume;
	}
	// called by the game loop each frame: plays what StartBGM asked for
	public static synchronized void Update() {
		if (bgmPath == null)
			return;
		// Any track already playing is replaced.
		StopBGM();
		try {
			AssetFileDescriptor fd = TempVar.context.getAssets().openFd(bgmPath);
			bgm = new MediaPlayer();
			bgm.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			bgm.setLooping(true);
			// Volume 0 to 100 maps to MediaPlayer's 0 to 1, so 80 gives 0.8.
			bgm.setVolume(bgmVolume / 100f, bgmVolume / 100f);
			bgm.prepare();
			bgm.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared even after a failure, so a missing file is tried once, not every frame.
		bgmPath = null;
	}
	public static synchronized void StopBGM() {
		if (bgm != null) {
			bgm.stop();
			bgm.release();
			bgm = null;
		}
	}
	// nothing in this game plays on the BGS and voice channels
	public static void StopBGS() {}
	public static void StopVoice() {}
}
