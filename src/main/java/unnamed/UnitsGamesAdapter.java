package unnamed;

import de.miralor.applike.R;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import de.miralor.applike.adapters.Super_MainActivity_GamesAdapter;
import de.miralor.applike.databaseutils.GameEntity;

import java.util.List;

/**
 * Games adapter that labels each game with the units rewarded for level 1
 */
public final class UnitsGamesAdapter extends Super_MainActivity_GamesAdapter {

    public UnitsGamesAdapter(Context c, FragmentManager fm,
                             List<GameEntity> games,
                             int forecastIndex, int noGamesIndex, int affiliateAdTypeIndex) {
        super(c, fm, games, forecastIndex, noGamesIndex, affiliateAdTypeIndex);
    }

    /**
     * Get the text to display for a game
     *
     * @param context the context to resolve the string with
     * @param game the game to label
     * @return the units of level 1
     */
    @Override
    protected final String getDifficultyLabel(Context context, GameEntity game) {
        // The label is a formatted string filled with the units of the level 1 entry, whatever the
        // game's other levels hold.
        return context.getString(R.string.difficulty_units_label, game.getUnitsTableEntryForLevel(1).getUnits());
    }
}
