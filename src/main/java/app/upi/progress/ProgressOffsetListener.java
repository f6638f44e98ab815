/*
 * Stores each animated value in the view's p field, derives h from p and the two fixed offsets,
 * then invalidates the view so it redraws.
 */
package app.upi.progress;

import android.animation.ValueAnimator;

import com.payu.upisdk.custombar.CircularProgressViewUpiSdk;

public class ProgressOffsetListener implements ValueAnimator.AnimatorUpdateListener {
    public final CircularProgressViewUpiSdk view;
    public final float start;
    public final float end;

    public ProgressOffsetListener(CircularProgressViewUpiSdk progressView, float startOffset, float endOffset) {
        view = progressView;
        start = startOffset;
        end = endOffset;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        view.p = (float) valueAnimator.getAnimatedValue();
        // With start 10, end 5 and p 3, h = 10 - 3 + 5 = 12, so h falls as p rises.
        view.h = start - view.p + end;
        view.invalidate();
    }
}
