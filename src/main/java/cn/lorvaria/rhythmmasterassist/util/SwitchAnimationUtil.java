/*
 * Staggered horizontal flip-in for a menu's children. The root is unwrapped through single-child
 * groups, then each child starts edge-on and rotates to flat.
 */
package cn.lorvaria.rhythmmasterassist.util;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flips the children of a menu in, one after another.
 */
public class SwitchAnimationUtil {
    private static final long DURATION = 300;
    private static final long STAGGER = 60;

    public enum AnimationType {
        FLIP_HORIZON
    }

    public void startAnimation(View root, AnimationType type) {
        if (!(root instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) root;
        // pass through single wrappers down to the group that holds the tiles
        while (group.getChildCount() == 1 && group.getChildAt(0) instanceof ViewGroup) {
            group = (ViewGroup) group.getChildAt(0);
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type == AnimationType.FLIP_HORIZON) {
                // Setting 90 degrees before the start delay keeps later children edge-on, and so
                // invisible, until their turn.
                child.setRotationY(90f);
                ObjectAnimator flip = ObjectAnimator.ofFloat(child, "rotationY", 90f, 0f);
                flip.setDuration(DURATION);
                // Child i starts at i × 60 ms: with five children the last starts at 240 ms and
                // finishes at 540 ms.
                flip.setStartDelay(i * STAGGER);
                flip.start();
            }
        }
    }
}
