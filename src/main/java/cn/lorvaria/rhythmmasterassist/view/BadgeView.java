/*
 * Draws a small rounded red label with white bold text, such as an unread count, that stays GONE
 * until show() is called. The two plain constructors only style the view. The target constructor
 * also puts a FrameLayout into the target's parent, at the target's index and with its layout
 * params, with the target inside and the badge on top in a corner. The background drawable is kept
 * as a field so its color can change after it has been set.
 */
package cn.lorvaria.rhythmmasterassist.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** 红底白字的小角标（如未读数），开始时隐藏。 */
public class BadgeView extends TextView {

	/**
	 * Kept after setBackground so that setBadgeBackgroundColor recolors the drawable already in
	 * use.
	 */
	private final GradientDrawable background = new GradientDrawable();

	public BadgeView(Context context) {
		this(context, (AttributeSet) null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Sizes are dp times density. At density 2 the corner radius is 16 px, the minimum width
		// and height are 32 px, and the side padding is 8 px.
		float density = getResources().getDisplayMetrics().density;
		background.setCornerRadius(8 * density);
		background.setColor(Color.RED);
		setBackground(background);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		setMinWidth((int) (16 * density));
		setMinHeight((int) (16 * density));
		setPadding((int) (4 * density), 0, (int) (4 * density), 0);
		setVisibility(GONE);
	}

	/** 把 target 换成一个同位置、同布局参数的 FrameLayout，里面放 target，角标叠在上面 */
	public BadgeView(Context context, View target) {
		// Precondition: target must already sit in a ViewGroup parent.
		this(context, (AttributeSet) null);
		ViewGroup parent = (ViewGroup) target.getParent();
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		int index = parent.indexOfChild(target);
		// The frame is added back at the same index with the target's own params, so the frame
		// takes the target's slot and keeps the order of its siblings.
		parent.removeView(target);
		FrameLayout frame = new FrameLayout(context);
		parent.addView(frame, index, lp);
		// Inside the frame, a wrap_content dimension stays wrap_content; a fixed or match_parent
		// one becomes match_parent. For example, a width of 100 px on the frame is filled by the
		// target.
		frame.addView(target, new FrameLayout.LayoutParams(
				lp.width == ViewGroup.LayoutParams.WRAP_CONTENT ? lp.width : ViewGroup.LayoutParams.MATCH_PARENT,
				lp.height == ViewGroup.LayoutParams.WRAP_CONTENT ? lp.height : ViewGroup.LayoutParams.MATCH_PARENT));
		// Added after the target so it draws above it.
		frame.addView(this);
		setBadgePosition(1);
	}

	/** 1 = 右上角，其他 = 左上角 */
	public void setBadgePosition(int position) {
		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | (position == 1 ? Gravity.RIGHT : Gravity.LEFT)));
	}

	public void setBadgeBackgroundColor(int color) {
		background.setColor(color);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
