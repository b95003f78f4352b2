/*
 * Draws its text mirrored while the shared HUD flag is on, and plainly otherwise.
 */
package e.k.speeduhfree;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The speedometer. While Splash.hudModeEnabled is set it is drawn mirrored left to right, so that
 * its reflection in a windscreen reads right.
 */
public class HudTextView extends TextView {

	public HudTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(Splash.hudModeEnabled){
			canvas.save();
			// Flipping x about the view's centre keeps the mirror image inside the view, and
			// restore undoes the flip afterwards.
			canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
			super.onDraw(canvas);
			canvas.restore();
		}
		else{
			super.onDraw(canvas);
		}
	}
}
