// Stand-in for the tour-guide overlay library's sequence of steps (not served by any registry
// here): the steps in order and the overlay they share, played by TourHole.playInSequence.
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tutorial {
    final List<TourHole> steps;
    final TutorialOverlay overlay;

    private Tutorial(List<TourHole> steps, TutorialOverlay overlay) {
        this.steps = steps;
        this.overlay = overlay;
    }

    public enum TutorialContinueMethod {
        OVERLAY_LISTENER
    }

    public static class TutorialBuilder {
        private final List<TourHole> steps = new ArrayList<>();
        private TutorialOverlay overlay;

        // The name only labels the sequence; nothing reads it.
        public TutorialBuilder setName(String name) {
            return this;
        }

        public TutorialBuilder add(TourHole... holes) {
            Collections.addAll(steps, holes);
            return this;
        }

        public TutorialBuilder setDefaultOverlay(TutorialOverlay overlay) {
            this.overlay = overlay;
            return this;
        }

        // No pointer is drawn.
        public TutorialBuilder setDefaultPointer(Object pointer) {
            return this;
        }

        // The overlay's listener is the only way on, so there is nothing to choose.
        public TutorialBuilder setContinueMethod(TutorialContinueMethod method) {
            return this;
        }

        public Tutorial build() {
            return new Tutorial(steps, overlay);
        }
    }
}
