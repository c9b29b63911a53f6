/*
 * Adds one header row and one footer row in the constructor and collapses them with show() when
 * they are not in use. dispatchTouchEvent measures the drag from the down position and moves the
 * header through its pull, release and refreshing labels; a footer click starts loading. The
 * package-private hooks onPulled and onFooterClick are what DropDownListView overrides. They
 * return whether work started, and false undoes the visible state. Callers end the work with
 * stopRefresh or stopLoadMore.
 */
package cn.lorvaria.rhythmmasterassist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 列表：在顶部下拉超过 PULL_PX 松手 → onRefresh；点尾部“加载更多” → onLoadMore。
 * 头部、尾部各一行（构造时加入），不用时高度为 0。DropDownListView 沿用这套头部、尾部。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 触发刷新的下拉距离（像素） */
	static final int PULL_PX = 60;

	private IXListViewListener listener;
	/**
	 * Package-private so the subclass can relabel and show or hide these rows.
	 */
	final TextView header;
	final TextView footer;
	/**
	 * Pull refresh is on by default; loading is off, so the footer starts hidden.
	 */
	private boolean refreshEnable = true;
	private boolean loadEnable;
	/**
	 * Either empty or a newline plus a time, appended to the header labels.
	 */
	private String time = "";
	/**
	 * -1 means no gesture is being tracked; a pull counts only when downY is 0 or more.
	 */
	private float downY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = bar(context, "下拉刷新");
		footer = bar(context, "加载更多");
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saved so that a click that starts nothing restores the old label.
				CharSequence text = footer.getText();
				footer.setText("正在加载…");
				if (!onFooterClick()) {
					footer.setText(text);
				}
			}
		});
		// Not selectable, so taps on these rows are not item clicks. Because they always exist,
		// the row count is the adapter count minus 2.
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		show(header, false);
		show(footer, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
		if (!enable) {
			show(header, false);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		show(footer, enable);
	}

	/** 点尾部：可加载时开始加载并返回 true（DropDownListView 改写） */
	boolean onFooterClick() {
		if (loadEnable && listener != null) {
			listener.onLoadMore();
			return true;
		}
		return false;
	}

	/** 下拉松手：有监听时开始刷新并返回 true（DropDownListView 改写） */
	boolean onPulled() {
		if (listener != null) {
			listener.onRefresh();
			return true;
		}
		return false;
	}

	public void setRefreshTime(String time) {
		// Null clears the time. Otherwise the time goes on a second line, as in "下拉刷新" then the
		// time.
		this.time = time == null ? "" : "\n" + time;
	}

	public void stopRefresh() {
		show(header, false);
	}

	public void stopLoadMore() {
		// Only restores the label; whether the footer is shown is unchanged.
		footer.setText("加载更多");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Computed before the switch; on ACTION_DOWN it is stale and unused. A pull also needs the
		// list at its top, where position 0 is the header.
		float dy = ev.getY() - downY;
		boolean pull = refreshEnable && downY >= 0 && getFirstVisiblePosition() == 0;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (pull && dy > 0) {
				show(header, true);
				// Example: down at y 10 and a move to y 200 gives dy 190, which is over 60, so the
				// label is "松开刷新". A move to y 50 gives 40, so the label is "下拉刷新".
				header.setText((dy > PULL_PX ? "松开刷新" : "下拉刷新") + time);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (pull && dy > PULL_PX) {
				show(header, true);
				header.setText("正在刷新…");
				if (!onPulled()) {
					show(header, false);
				}
			} else if (dy > 0) {
				show(header, false);
			}
			downY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			break;
		}
		// Every event still reaches ListView, so scrolling and item clicks keep working.
		return super.dispatchTouchEvent(ev);
	}

	/** 头部/尾部的一行字 */
	static TextView bar(Context context, String text) {
		TextView v = new TextView(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		v.setPadding(pad, pad, pad, pad);
		v.setGravity(Gravity.CENTER);
		v.setText(text);
		// AbsListView params are needed because these views are list rows: full width, text height
		// plus 12 dp padding.
		v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		return v;
	}

	/** ListView 里 GONE 的行仍按量得的高度排（高度 0 会被当成不限），所以用最大高度 0 收起 */
	static void show(TextView v, boolean on) {
		v.setVisibility(on ? VISIBLE : GONE);
		v.setMaxHeight(on ? Integer.MAX_VALUE : 0);
	}
}
