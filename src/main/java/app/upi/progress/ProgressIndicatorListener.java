package app.upi.progress;

import android.animation.ValueAnimator;

import com.payu.upisdk.custombar.CircularProgressViewUpiSdk;

public class ProgressIndicatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final CircularProgressViewUpiSdk view;

    public ProgressIndicatorListener(CircularProgressViewUpiSdk parent) {
        view = parent;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        view.i = (float) valueAnimator.getAnimatedValue();
    }
}
