/*
 * Draws a vertical picker around the current item, with darker text in the middle row. Drags from
 * the GestureDetector and fling steps from the Scroller both go through scrollItems, which turns a
 * pixel offset into whole-item moves of currentItem and keeps the remainder for drawing. snap then
 * rounds that remainder to the nearest item once the finger lifts or the fling ends.
 */
package com.mivazo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.mivazo.adapter.WheelAdapter;
import com.mivazo.listener.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker that draws the adapter's texts around the current item. A drag or a fling moves the
 * current item and tells the changing listeners; setCurrentItem from code tells no one.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	/** Text size in pixels. */
	public int TEXT_SIZE = 24;
	private WheelAdapter adapter;
	private boolean cyclic;
	private int currentItem;
	private float offset;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private final GestureDetector detector;
	private int lastFlingY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous position minus the current one, so its negation is
				// positive when the finger moves down.
				scrollItems(-distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastFlingY = 0;
				// The fling starts at 0 with lastFlingY reset, so computeScroll can feed each
				// frame's change of currY to scrollItems.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -1000000, 1000000);
				invalidate();
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * A cyclic wheel takes the index modulo its item count; another keeps it within its items.
	 */
	private void setCurrentItem(int index, boolean notify) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0)
			return;
		// Cyclic with 5 items, -1 becomes ((-1 % 5) + 5) % 5 = 4; non-cyclic, 7 is clamped to 4
		// and -2 to 0.
		index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		if (index == currentItem)
			return;
		int old = currentItem;
		currentItem = index;
		invalidate();
		if (notify) {
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				l.onChanged(this, old, index);
			}
		}
	}

	private int itemHeight() {
		// Before layout the height is 0, so twice the text size is used, which equals a fifth of
		// the default measured height.
		return getHeight() > 0 ? getHeight() / VISIBLE_ITEMS : TEXT_SIZE * 2;
	}

	/**
	 * Moving the content down by dy pixels brings earlier items to the middle.
	 */
	private void scrollItems(float dy) {
		int h = itemHeight();
		offset += dy;
		// The cast cuts toward zero: with h 48, an offset of 100 moves the current item back two
		// and leaves 4; -60 moves it forward one and leaves -12.
		int steps = (int) (offset / h);
		if (steps != 0) {
			setCurrentItem(currentItem - steps, true);
			offset -= steps * h;
		}
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// At the ends of a non-cyclic wheel the leftover is dropped, so the rows cannot be dragged
		// past the first or last item.
		if (!cyclic && (currentItem == 0 && offset > 0 || currentItem == count - 1 && offset < 0))
			offset = 0;
		invalidate();
	}

	private void snap() {
		int h = itemHeight();
		if (Math.abs(offset) > h / 2)
			scrollItems(offset > 0 ? h - offset : -h - offset);
		offset = 0;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null)
			return true;
		boolean handled = detector.onTouchEvent(event);
		// A fling starts inside detector.onTouchEvent on this same up event, so the scroller is
		// still running and computeScroll snaps when it stops.
		if (event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished())
			snap();
		return handled || super.onTouchEvent(event);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollItems(scroller.getCurrY() - lastFlingY);
			lastFlingY = scroller.getCurrY();
			if (scroller.isFinished())
				snap();
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(TEXT_SIZE * 6, widthMeasureSpec),
				resolveSize(TEXT_SIZE * 2 * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0)
			return;
		int count = adapter.getItemsCount();
		int h = itemHeight();
		float center = getHeight() / 2f;
		paint.setTextSize(TEXT_SIZE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(0xFFCCCCCC);
		canvas.drawLine(0, center - h / 2f, getWidth(), center - h / 2f, paint);
		canvas.drawLine(0, center + h / 2f, getWidth(), center + h / 2f, paint);
		// Rows -3 to 3 are drawn; the extra row on each side fills the edge while the offset
		// shifts the rows.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic)
				index = (index % count + count) % count;
			else if (index < 0 || index >= count)
				continue;
			paint.setColor(i == 0 ? 0xFF333333 : 0xFF999999);
			// Subtracting half of ascent plus descent centres the text on the row's middle instead
			// of putting its baseline there.
			float y = center + i * h + offset - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, y, paint);
		}
	}
}
