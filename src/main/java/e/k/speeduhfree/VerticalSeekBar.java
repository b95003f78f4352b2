/*
 * Makes a stock SeekBar stand upright: sizes are swapped on measure and layout, the canvas is
 * turned a quarter turn to draw, and touches are mapped to progress here, with the kept listener
 * told when tracking starts and stops.
 */
package e.k.speeduhfree;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn and dragged upright: the bottom is 0 and moving up raises the progress.
 */
public class VerticalSeekBar extends SeekBar {
	/**
	 * Kept because onTouchEvent never calls the base touch handling, so it has to report tracking
	 * start and stop itself.
	 */
	private OnSeekBarChangeListener listener;

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		listener = l;
		super.setOnSeekBarChangeListener(l);
	}

	// The bar is laid out lying down, with width and height swapped, then turned upright to draw.
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// The base measured a bar lying down, so its width and height are swapped back for the
		// upright view.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		// Rotating by -90 and then shifting by the height puts the bar's start at the bottom of
		// the view.
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!isEnabled())
			return false;
		int action = event.getAction();
		if(action == MotionEvent.ACTION_DOWN){
			setPressed(true);
			if(listener != null)
				listener.onStartTrackingTouch(this);
		}
		if(action != MotionEvent.ACTION_CANCEL)
			setProgressAndThumb(getMax() - (int)(getMax() * event.getY() / getHeight()));
		if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
			setPressed(false);
			if(listener != null)
				listener.onStopTrackingTouch(this);
		}
		return true;
	}

	/**
	 * Sets the progress and moves the drawn thumb there, which the turned bar does not do by itself.
	 */
	public synchronized void setProgressAndThumb(int progress) {
		setProgress(progress);
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}
}
