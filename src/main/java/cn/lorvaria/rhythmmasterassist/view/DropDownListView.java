package cn.lorvaria.rhythmmasterassist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 列表：下拉样式开时，在顶部下拉松手 → onDropDown；底部样式开时尾部一行，
 * 有更多时点它 → 底部监听，否则显示“没有更多了”。头部、尾部各一行（构造时加入）。
 */
public class DropDownListView extends ListView {

	public interface OnDropDownListener {
		void onDropDown();
	}

	private OnDropDownListener dropDownListener;
	private OnClickListener bottomListener;
	private final TextView header;
	private final TextView footer;
	private boolean dropDownStyle = true;
	private boolean bottomStyle;
	private boolean hasMore = true;
	private String time = "";
	private float downY = -1;

	public DropDownListView(Context context) {
		this(context, null);
	}

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = XListView.bar(context, "下拉刷新");
		footer = XListView.bar(context, "加载更多");
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasMore && bottomListener != null) {
					footer.setText("正在加载…");
					bottomListener.onClick(v);
				}
			}
		});
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		XListView.show(header, false);
		XListView.show(footer, false);
	}

	public void setOnDropDownListener(OnDropDownListener listener) {
		dropDownListener = listener;
	}

	public void setDropDownStyle(boolean on) {
		dropDownStyle = on;
		if (!on) {
			XListView.show(header, false);
		}
	}

	public void setOnBottomStyle(boolean on) {
		bottomStyle = on;
		updateFooter();
	}

	public void setOnBottomListener(OnClickListener listener) {
		bottomListener = listener;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		updateFooter();
	}

	/** 刷新完：收起头部；刷新从第一页重来，所以又有更多 */
	public void onDropDownComplete(String time) {
		this.time = time == null ? "" : "\n" + time;
		hasMore = true;
		XListView.show(header, false);
		updateFooter();
	}

	/** 有的刷新只以 onBottomComplete 结束，所以也收起头部 */
	public void onBottomComplete() {
		XListView.show(header, false);
		updateFooter();
	}

	private void updateFooter() {
		XListView.show(footer, bottomStyle);
		footer.setText(hasMore ? "加载更多" : "没有更多了");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - downY;
		boolean pull = dropDownStyle && downY >= 0 && getFirstVisiblePosition() == 0;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (pull && dy > 0) {
				XListView.show(header, true);
				header.setText((dy > XListView.PULL_PX ? "松开刷新" : "下拉刷新") + time);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (pull && dy > XListView.PULL_PX && dropDownListener != null) {
				XListView.show(header, true);
				header.setText("正在刷新…");
				dropDownListener.onDropDown();
			} else if (dy > 0) {
				XListView.show(header, false);
			}
			downY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
