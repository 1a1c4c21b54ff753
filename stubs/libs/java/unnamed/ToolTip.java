// Stand-in for the tour-guide overlay library's tooltip (not served by any registry here): the
// title shown for a step, below its target or, with Gravity.TOP, above it.
package unnamed;

import android.view.Gravity;

public class ToolTip {
    String title;
    int gravity = Gravity.BOTTOM;

    public ToolTip setTitle(String title) {
        this.title = title;
        return this;
    }

    public ToolTip setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }
}
