package app.upi.progress;

import android.animation.ValueAnimator;

import com.payu.upisdk.custombar.CircularProgressViewUpiSdk;

public class ProgressAngleListener implements ValueAnimator.AnimatorUpdateListener {
    public final CircularProgressViewUpiSdk view;

    public ProgressAngleListener(CircularProgressViewUpiSdk parent) {
        view = parent;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        view.h = (float) valueAnimator.getAnimatedValue();
        view.invalidate();
    }
}
