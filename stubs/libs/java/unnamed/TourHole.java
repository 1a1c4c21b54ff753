// Stand-in for the tour-guide overlay library's tour step and player (not served by any registry
// here). A step is a tooltip for a target view. playInSequence lays a translucent full-screen
// overlay over the activity and shows the tooltip of the first step near its target; a tap on the
// overlay goes to the overlay's listener, and next() shows the next step or removes the overlay.
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.miralor.applike.R;

public class TourHole {
    private final Activity activity;
    private ToolTip toolTip;
    private View target;

    private Tutorial tutorial;
    private int step;
    private FrameLayout overlayView;
    private TextView toolTipView;

    private TourHole(Activity activity) {
        this.activity = activity;
    }

    public static TourHole init(Activity activity) {
        return new TourHole(activity);
    }

    public TourHole setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public TourHole playLater(View target) {
        this.target = target;
        return this;
    }

    public TourHole playInSequence(Tutorial tutorial) {
        this.tutorial = tutorial;
        step = 0;
        overlayView = new FrameLayout(activity);
        overlayView.setId(R.id.tutorial_overlay);
        overlayView.setBackgroundColor(0x99000000);
        overlayView.setClickable(true);
        overlayView.setOnClickListener(tutorial.overlay.onClickListener);
        toolTipView = new TextView(activity);
        toolTipView.setId(R.id.tutorial_tooltip);
        toolTipView.setTextColor(Color.WHITE);
        toolTipView.setPadding(32, 32, 32, 32);
        overlayView.addView(toolTipView);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlayView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (tutorial.overlay.enterAnimation != null) {
            overlayView.startAnimation(tutorial.overlay.enterAnimation);
        }
        showStep();
        return this;
    }

    public void next() {
        if (overlayView == null) {
            return;
        }
        step++;
        if (step < tutorial.steps.size()) {
            showStep();
        } else {
            // A view removed while animating is drawn until its animation ends.
            if (tutorial.overlay.exitAnimation != null) {
                overlayView.startAnimation(tutorial.overlay.exitAnimation);
            }
            ((ViewGroup) overlayView.getParent()).removeView(overlayView);
            overlayView = null;
        }
    }

    private void showStep() {
        TourHole hole = tutorial.steps.get(step);
        toolTipView.setText(hole.toolTip.title);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (hole.target == null) {
            params.gravity = Gravity.CENTER;
        } else {
            int[] location = new int[2];
            hole.target.getLocationInWindow(location);
            params.leftMargin = location[0];
            if (hole.toolTip.gravity == Gravity.TOP) {
                // Above the target: the tooltip's bottom edge on the target's top edge.
                params.gravity = Gravity.BOTTOM | Gravity.START;
                params.bottomMargin = Math.max(0, activity.getWindow().getDecorView().getHeight() - location[1]);
            } else {
                params.gravity = Gravity.TOP | Gravity.START;
                params.topMargin = location[1] + hole.target.getHeight();
            }
        }
        toolTipView.setLayoutParams(params);
    }
}
