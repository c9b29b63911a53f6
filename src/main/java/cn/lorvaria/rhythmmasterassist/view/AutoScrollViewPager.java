/*
 * A single Runnable on a main-looper handler drives paging. schedule clears any pending run and,
 * once started, reposts it after interval, and each run reposts itself, so at most one advance is
 * ever pending.
 */
package cn.lorvaria.rhythmmasterassist.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** 开始后每隔 interval 毫秒翻到下一页（末页后回到第一页）；可在手指按住时暂停。 */
public class AutoScrollViewPager extends ViewPager {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private long interval = 1500;
	private boolean started;
	private boolean stopWhenTouch = true;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				int item = getCurrentItem() + 1;
				// With three pages at index 2, item 3 is not below the count, so paging wraps to
				// 0. Zero or one page skips the move but still reschedules.
				setCurrentItem(item < adapter.getCount() ? item : 0, true);
			}
			schedule();
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		started = true;
		schedule();
	}

	public void setInterval(long interval) {
		this.interval = interval;
		// Reschedules at once, timed from this call, but only if auto scroll has started.
		schedule();
	}

	public void setStopScrollWhenTouch(boolean stop) {
		stopWhenTouch = stop;
	}

	private void schedule() {
		handler.removeCallbacks(next);
		if (started) {
			handler.postDelayed(next, interval);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (stopWhenTouch) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				handler.removeCallbacks(next);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				// Release or cancel restarts the full interval, so the next advance comes interval
				// ms after the finger lifts.
				schedule();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(next);
	}
}
