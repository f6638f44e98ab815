// Stand-in for the LuckyWheel library (not served by any registry here), written from this app's calls.
package rubikstudio.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import rubikstudio.library.model.LuckyItem;

// Item 0 is drawn at the top; the wheel stops with the target item at the top.
public class LuckyWheelView extends View {

    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private List<LuckyItem> items = new ArrayList<>();
    private int round;
    private LuckyRoundItemSelectedListener listener;

    public LuckyWheelView(Context context) {
        super(context);
    }

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<LuckyItem> items) {
        this.items = items;
        invalidate();
    }

    public void setRound(int round) {
        this.round = round;
    }

    /**
     * In this stub the flag only sets the view's enabled state, and there is no touch handling, so
     * the wheel never spins from a drag. This is unlike the LuckyWheel library, where enabling
     * touch lets the user spin the wheel by hand.
     */
    public void setTouchEnabled(boolean touchEnabled) {
        setEnabled(touchEnabled);
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    public void startLuckyWheelWithTargetIndex(final int index) {
        float sweep = 360f / items.size();
        setRotation(0f);
        animate().rotation(360f * round - index * sweep)
                .setDuration(4000)
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.LuckyRoundItemSelected(index);
                        }
                    }
                });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        float sweep = 360f / items.size();
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setTextSize(radius / 10f);
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < items.size(); i++) {
            LuckyItem item = items.get(i);
            float angle = i * sweep - 90f;
            paint.setColor(item.color);
            canvas.drawArc(oval, angle - sweep / 2f, sweep, true, paint);

            // the text runs along the slice's middle radius, towards the rim
            canvas.save();
            canvas.rotate(angle, cx, cy);
            paint.setColor(Color.WHITE);
            CharSequence text = TextUtils.ellipsize(item.topText, paint, radius * 0.7f, TextUtils.TruncateAt.END);
            canvas.drawText(text, 0, text.length(), cx + radius * 0.9f, cy + paint.getTextSize() / 3f, paint);
            canvas.restore();
        }
    }
}
