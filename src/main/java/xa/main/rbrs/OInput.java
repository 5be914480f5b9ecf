/*
 * Input flags and touch coordinates that the view writes and scenes poll.
 */
package xa.main.rbrs;

public class OInput {
	public static boolean OnTouchDown, OnTouchUp, OnTouchMove, OnTouchLong;
	public static float TouchX, TouchY, TouchDX, TouchDY;
	public static boolean BackButton, MenuButton, HomeButton;
}
