/*
 * Reuses XListView's header, footer and pull gesture, but sends them to its own listeners. The
 * drop-down style switches pull-to-refresh on or off, and a release past the threshold goes to
 * OnDropDownListener through the onPulled override. The footer shows only while the bottom style
 * is on; its label and clickability follow hasMore. A cycle ends with onDropDownComplete or
 * onBottomComplete, and both collapse the header and redraw the footer.
 */
package cn.lorvaria.rhythmmasterassist.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 列表：下拉样式开时，在顶部下拉松手 → onDropDown；底部样式开时尾部一行，
 * 有更多时点它 → 底部监听，否则显示“没有更多了”。头部、尾部与下拉手势同 XListView。
 */
public class DropDownListView extends XListView {

	public interface OnDropDownListener {
		void onDropDown();
	}

	private OnDropDownListener dropDownListener;
	private OnClickListener bottomListener;
	private boolean bottomStyle;
	/**
	 * Starts true so the footer offers loading before any page has reported its end.
	 */
	private boolean hasMore = true;

	public DropDownListView(Context context) {
		this(context, null);
	}

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnDropDownListener(OnDropDownListener listener) {
		dropDownListener = listener;
	}

	public void setDropDownStyle(boolean on) {
		setPullRefreshEnable(on);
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
		setRefreshTime(time);
		hasMore = true;
		stopRefresh();
		updateFooter();
	}

	/** 有的刷新只以 onBottomComplete 结束，所以也收起头部 */
	public void onBottomComplete() {
		stopRefresh();
		updateFooter();
	}

	/**
	 * Visibility depends only on bottomStyle; hasMore changes only the label.
	 */
	private void updateFooter() {
		show(footer, bottomStyle);
		footer.setText(hasMore ? "加载更多" : "没有更多了");
	}

	@Override
	boolean onFooterClick() {
		// Returning false makes XListView put the earlier label back, so "没有更多了" stays after a
		// click.
		if (hasMore && bottomListener != null) {
			bottomListener.onClick(footer);
			return true;
		}
		return false;
	}

	@Override
	boolean onPulled() {
		// With no listener this returns false, and XListView collapses the header again.
		if (dropDownListener != null) {
			dropDownListener.onDropDown();
			return true;
		}
		return false;
	}
}
