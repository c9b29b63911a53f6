package cn.lorvaria.rhythmmasterassist.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * A short press (scale down and back), then the callback.
 */
public class ButtonClickAnimationUtil {
    private static final long DURATION = 60;

    public interface ClickAnimation {
        void onClick(View view);
    }

    public static void animateClickView(final View view, final ClickAnimation callback) {
        ScaleAnimation scale = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(DURATION);
        scale.setRepeatCount(1);
        scale.setRepeatMode(Animation.REVERSE);
        view.startAnimation(scale);
        // the callback follows the animation's two halves, by the clock rather than the drawing
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onClick(view);
                }
            }
        }, DURATION * 2);
    }
}
