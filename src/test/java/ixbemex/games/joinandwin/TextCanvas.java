package ixbemex.games.joinandwin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/** A canvas over a bitmap, as a phone draws the view on, that keeps the texts drawn on it. */
class TextCanvas extends Canvas {
	private final StringBuilder texts = new StringBuilder();

	private TextCanvas(int width, int height) {
		super(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
	}

	@Override
	public void drawText(String text, float x, float y, Paint paint) {
		texts.append(text).append('|');
		super.drawText(text, x, y, paint);
	}

	/** Draws the view once and gives the texts drawn, each followed by '|'. */
	static String draw(View view) {
		TextCanvas canvas = new TextCanvas(view.getWidth(), view.getHeight());
		view.draw(canvas);
		return canvas.texts.toString();
	}
}
