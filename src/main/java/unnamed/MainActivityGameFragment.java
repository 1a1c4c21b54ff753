/*
 * Final game fragment for the main activity, adding nothing to what it inherits.
 */
package unnamed;

import de.miralor.applike.fragments.Super_MainActivity_GameFragment;

public final class MainActivityGameFragment extends Super_MainActivity_GameFragment {
}
