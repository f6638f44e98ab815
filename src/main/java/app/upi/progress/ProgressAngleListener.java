/*
 * Animator listener that copies each animated value into the progress view's h field and
 * invalidates the view so it redraws. The animator must produce Float values, or the cast fails.
 */
package app.upi.progress;

import android.animation.ValueAnimator;

import com.payu.upisdk.custombar.CircularProgressViewUpiSdk;

public class ProgressAngleListener implements ValueAnimator.AnimatorUpdateListener {
    public final CircularProgressViewUpiSdk view;

    public ProgressAngleListener(CircularProgressViewUpiSdk progressView) {
        view = progressView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        view.h = (float) valueAnimator.getAnimatedValue();
        view.invalidate();
    }
}
