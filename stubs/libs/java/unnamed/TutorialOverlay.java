// Stand-in for the tour-guide overlay library's overlay settings (not served by any registry
// here): the animations for showing and removing the overlay and the listener for taps on it.
package unnamed;

import android.view.View;
import android.view.animation.Animation;

public class TutorialOverlay {
    Animation enterAnimation;
    Animation exitAnimation;
    View.OnClickListener onClickListener;

    public TutorialOverlay setEnterAnimation(Animation enterAnimation) {
        this.enterAnimation = enterAnimation;
        return this;
    }

    public TutorialOverlay setExitAnimation(Animation exitAnimation) {
        this.exitAnimation = exitAnimation;
        return this;
    }

    public TutorialOverlay setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }
}
