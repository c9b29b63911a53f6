/*
 * On every scroll step, works out each child page's distance from the scrolled position in page
 * strides and either scales it (ZoomIn) or rotates it about its vertical axis (Tablet). While no
 * effect is set, the pages are left as they are.
 */
package cn.lorvaria.rhythmmasterassist.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** 翻页时给可见的两页加效果：ZoomIn 缩小离开中央的页，Tablet 让页绕竖轴转。 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		ZoomIn, Tablet
	}

	private TransitionEffect effect;

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		this.effect = effect;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
		// The stride includes the page margin, so a whole page away equals exactly 1.
		int width = getWidth() + getPageMargin();
		// This also skips the work before layout, when the width is still 0.
		if (effect == null || width <= 0) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View page = getChildAt(i);
			// 页离中央的距离（以页宽计）：左页 -offset，右页 1-offset；看不见的页复原
			float f = (page.getLeft() - getPaddingLeft() - getScrollX()) / (float) width;
			if (Math.abs(f) >= 1) {
				f = 0;
			}
			if (effect == TransitionEffect.ZoomIn) {
				// Example: stride 1000, scrollX 400, pages with left edges at 0 and 1000. Then f
				// is -0.4 and 0.6, and the scales are 0.88 and 0.82.
				float scale = 1 - 0.3f * Math.abs(f);
				page.setScaleX(scale);
				page.setScaleY(scale);
			} else {
				// Using the same example, the rotations are 12 and -18 degrees.
				page.setRotationY(-30 * f);
			}
		}
	}
}
