/*
 * Shows one TextView tab per pager page, inside a horizontally scrolling LinearLayout.
 * setViewPager builds the tabs from the adapter's page titles and registers the page-change
 * listener, so it must come after the adapter is set. Setters that change tab text or layout run
 * update() again; setters that change only what is drawn just invalidate. dispatchDraw paints
 * dividers, an underline and the current-page indicator over the children. The tab strip and the
 * pager both depend on tab index matching page index.
 */
package cn.lorvaria.rhythmmasterassist.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 一排标签（页标题），点标签翻到那页；当前页的标签用选中色，下面画指示条。 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * Only child of the scroll view. Child i is the tab for page i.
	 */
	private final LinearLayout tabs;
	private final Paint paint = new Paint();
	private ViewPager pager;
	private boolean shouldExpand;
	private int textColor = 0xFF666666;
	private int selectedTextColor = 0xFF000000;
	private int dividerColor = 0x1A000000;
	private int underlineHeight;
	private int indicatorHeight;
	private int textSize;
	private int tabBackground;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Default sizes are 1 dp, 3 dp and 14 sp, truncated to px. At density 0.75 the underline
		// becomes 0 and is not drawn.
		underlineHeight = (int) dm.density;
		indicatorHeight = (int) (3 * dm.density);
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm);
		// Stretches the tab row to the strip's width when it is narrower, which the equal weights
		// used by shouldExpand rely on.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		setWillNotDraw(false);
		tabs = new LinearLayout(context);
		addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(final ViewPager pager) {
		this.pager = pager;
		// setOnPageChangeListener replaces any listener that was set on this pager the same way.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				update();
				View tab = tabs.getChildAt(position);
				if (tab != null) {
					// Scrolls so the new tab's left edge sits at the strip's left edge.
					smoothScrollTo(tab.getLeft(), 0);
				}
			}
		});
		// Cleared first so that calling this again does not duplicate tabs.
		tabs.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		// A null adapter gives no tabs. Pages added later show up only when setViewPager is called
		// again.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Copied into a final variable so each click listener keeps its own page.
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(pad, 0, pad, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(index);
				}
			});
			tabs.addView(tab);
		}
		update();
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		update();
	}

	public void setDividerColor(int color) {
		dividerColor = color;
		invalidate();
	}

	public void setTextColor(int color) {
		textColor = color;
		update();
	}

	public void setSelectedTextColor(int color) {
		selectedTextColor = color;
		update();
	}

	public void setUnderlineHeight(int px) {
		underlineHeight = px;
		invalidate();
	}

	public void setIndicatorHeight(int px) {
		indicatorHeight = px;
		invalidate();
	}

	public void setTextSize(int px) {
		textSize = px;
		update();
	}

	/** resId 为 0 时标签无背景 */
	public void setTabBackground(int resId) {
		tabBackground = resId;
		update();
	}

	private void update() {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			// With shouldExpand, width 0 and weight 1 split the width equally; otherwise each tab
			// wraps its text.
			tab.setLayoutParams(shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			// Until a pager is set, every tab uses the normal color.
			tab.setTextColor(pager != null && i == pager.getCurrentItem() ? selectedTextColor : textColor);
			if (tabBackground != 0) {
				tab.setBackgroundResource(tabBackground);
			} else {
				tab.setBackground(null);
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int h = getHeight();
		paint.setColor(dividerColor);
		// There is one divider fewer than there are tabs. Each is 1 px wide at a tab's right edge
		// and covers the middle half of the height; for h=48 it runs from 12 to 36.
		for (int i = 0; i < tabs.getChildCount() - 1; i++) {
			int x = tabs.getChildAt(i).getRight();
			canvas.drawRect(x, h / 4, x + 1, h - h / 4, paint);
		}
		if (underlineHeight > 0) {
			// The underline uses a fixed color, not dividerColor, and spans the whole tab row.
			paint.setColor(0x1A000000);
			canvas.drawRect(0, h - underlineHeight, tabs.getWidth(), h, paint);
		}
		// The indicator follows the current item only, so it jumps on page change rather than
		// sliding, and it takes selectedTextColor.
		View current = pager == null ? null : tabs.getChildAt(pager.getCurrentItem());
		if (indicatorHeight > 0 && current != null) {
			paint.setColor(selectedTextColor);
			canvas.drawRect(current.getLeft(), h - indicatorHeight, current.getRight(), h, paint);
		}
	}
}
