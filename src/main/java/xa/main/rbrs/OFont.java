/*
 * Measures text width in pixels with the given paint, truncated to an int.
 */
package xa.main.rbrs;

import android.graphics.Paint;

public class OFont {
	public static int GetWidth(String text, Paint p) {
		return (int) p.measureText(text);
	}
}
