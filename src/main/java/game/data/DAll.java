/*
 * Game data: a static diamond purchase total and a per-instance music file name.
 */
package game.data;

public class DAll {
	public static int max_d;//累计购买的钻石
	public String bgm = "bgm.wav";
}
