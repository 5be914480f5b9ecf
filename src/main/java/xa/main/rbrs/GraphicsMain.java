/*
 * Draws a frame: clears the canvas to black, then paints each drawable in the sprite batch scaled
 * by TempVar.zoomScene and offset by Dleft and Dtop, so sprites are placed in game coordinates.
 * Init must run before update or Dispose, because it creates the paint and the batch.
 */
package xa.main.rbrs;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class GraphicsMain {
	public Canvas gd;
	public Paint p;
	public SpriteBatch sb;
	public GraphicsMain(Canvas canvas) {
		gd = canvas;
	}
	public void Init(boolean antiAlias) {
		p = new Paint();
		p.setAntiAlias(antiAlias);
		sb = new SpriteBatch();
	}
	public void update() {
		gd.drawColor(Color.BLACK);
		gd.save();
		gd.translate(TempVar.Dleft, TempVar.Dtop);
		gd.scale(TempVar.zoomScene, TempVar.zoomScene);
		for (Drawable sprite : sb)
			sprite.draw(gd);
		gd.restore();
	}
	public void Dispose() {
		sb.clear();
	}

	public static class SpriteBatch extends ArrayList<Drawable> {
		public int GetSize() {
			return size();
		}
	}
}
