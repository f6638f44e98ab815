// Stand-in for the ExplosionField library (not served by any registry here), written from this app's calls.
package tyrantgit.explosionfield;

import android.app.Activity;
import android.view.View;

public class ExplosionField {

    /**
     * Adds no window overlay, unlike the library.
     */
    public static ExplosionField attach2Window(Activity activity) {
        return new ExplosionField();
    }

    public void explode(final View view) {
        view.animate().scaleX(1.5f).scaleY(1.5f).alpha(0f).setDuration(500).withEndAction(new Runnable() {
            @Override
            public void run() {
                // callers that hide the view themselves keep their own visibility
                if (view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.INVISIBLE);
                }
                view.setScaleX(1f);
                view.setScaleY(1f);
                view.setAlpha(1f);
            }
        });
    }
}
