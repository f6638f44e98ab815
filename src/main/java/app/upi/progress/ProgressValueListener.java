/*
 * Copies each animated value into the progress view's i field and does not invalidate the view,
 * leaving the redraw to other code; the animator must produce Float values.
 */
package app.upi.progress;

import android.animation.ValueAnimator;

import com.payu.upisdk.custombar.CircularProgressViewUpiSdk;

public class ProgressValueListener implements ValueAnimator.AnimatorUpdateListener {
    public final CircularProgressViewUpiSdk view;

    public ProgressValueListener(CircularProgressViewUpiSdk progressView) {
        view = progressView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        view.i = (float) valueAnimator.getAnimatedValue();
    }
}
