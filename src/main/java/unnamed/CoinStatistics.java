package unnamed;

import android.content.Context;

import de.miralor.applike.databaseutils.DatabaseHelper;
import de.miralor.applike.databaseutils.GameEntity;
import de.miralor.applike.databaseutils.PayoutOptionEntity;

import java.sql.SQLException;
import java.util.List;

/**
 * Coin sums over walletentity. On an SQLException each method logs it and returns its default
 * instead of throwing.
 */
public final class CoinStatistics {

    /**
     * Get the total amount of coins for $game on all levels up to $level (inclusive).
     * @param appLikeContext The context of the activity
     * @param level The level to use as a measure
     * @return The total amount of coins for $game on all levels up to $level (inclusive).
     */
    public static int getCoinsForGame(Context appLikeContext, GameEntity game, int level) {
        int units = 0;
        try {
            // The raw sum is a long, and the int cast keeps only its low 32 bits.
            units = (int) DatabaseHelper.getHelper(appLikeContext).getWalletDao().queryRawValue(
                    "SELECT SUM(itemAmount) FROM walletentity WHERE gameEntity = ? AND level <= ?",
                    String.valueOf(game.getId()), String.valueOf(level));
        } catch (SQLException e) {
            AppLog.error("Could not get units sum for one game from database up to a specific level: ", e,appLikeContext);
        }

        return units;
    }

    /**
     * Get the total amount of coins for $game on the levels from $firstlevel to $lastlevel (inclusive).
     * @param appLikeContext The context of the activity
     * @param game The game
     * @param firstlevel The level to start with
     * @param lastlevel The level to end with
     * @return The total amount of coins for $game on the levels from level $firstlevel to $lastlevel (inclusive).
     */
    public static int getCoinsForGame(Context appLikeContext, GameEntity game, int firstlevel, int lastlevel) {
        int units = 0;
        try {
            // With firstlevel greater than lastlevel, no row matches.
            units = (int) DatabaseHelper.getHelper(appLikeContext).getWalletDao().queryRawValue(
                    "SELECT SUM(itemAmount) FROM walletentity WHERE gameEntity = ? AND level <= ? AND level >= ?",
                    String.valueOf(game.getId()), String.valueOf(lastlevel), String.valueOf(firstlevel));
        } catch (SQLException e) {
            AppLog.error("Could not get units sum for one game from database in a specified level range: ", e, appLikeContext);
        }

        return units;
    }

    // without allTypes, wallet entries of types 4, 5 and 6 are left out
    public static int getCoinsForGame(Context appLikeContext, GameEntity game, boolean allTypes) {
        int units = 0;
        try {
            if (!allTypes) {
                String selection = "SELECT SUM(itemAmount) " +
                        "FROM walletentity WHERE gameEntity = ?" +
                        " AND type != ? AND type != ? AND type != ?";
                // All three type tests are inequalities, so the order of "6", "5" and "4" after
                // the game id does not matter.
                units = (int) DatabaseHelper.getHelper(appLikeContext).getWalletDao().queryRawValue(selection,
                        String.valueOf(game.getId()),
                        "6",
                        "5",
                        "4");
            } else {
                units = (int) DatabaseHelper.getHelper(appLikeContext).getWalletDao().queryRawValue(
                        "SELECT SUM(itemAmount) FROM walletentity WHERE gameEntity = ?",
                        String.valueOf(game.getId()));
            }
        } catch (SQLException e) {
            AppLog.error("Could not get units sum for one game from database: ", e,appLikeContext);
        }

        return units;
    }

    public static int getCurrentCoins(Context appLikeContext) {
        int units = 0;
        try {
            units = (int) DatabaseHelper.getHelper(appLikeContext).getWalletDao().queryRawValue(
                    "SELECT SUM(itemAmount) FROM walletentity"
            );
        } catch (SQLException e) {
            AppLog.error("Could not get overall coin sum from database: ", e,appLikeContext);
        }

        return units;
    }

    public static int getPayoutLimit(Context appLikeContext) {
        // Returned when there is no payout option or the lookup fails. getSmallestPayout reads the
        // same option but falls back to 4999.
        int limit = 10000;
        try {
            // Sorted ascending by units, so the first option is the smallest.
            List<PayoutOptionEntity> query = DatabaseHelper.getHelper(appLikeContext).getPayoutOptionDao().queryBuilder().orderBy("units", true).query();
            if (query != null && !query.isEmpty()) {
                limit = query.get(0).getUnits();
            } else {
                // Thrown so that an empty table takes the same logging path as a database error.
                throw new SQLException("Not PayoutOptionEntities found yet");
            }
        } catch(NullPointerException e){
            AppLog.error("Nothing found in database ",e,appLikeContext);
        }catch (SQLException e) {
            AppLog.error("Could not get payout limit from database: ", e,appLikeContext);
        }

        return limit;
    }

    public static int getPayoutNeededCredit(Context appLikeContext) {
        // For example, a limit of 10000 with 7500 coins gives 2500. With 12000 coins the negative
        // result is clamped to 0.
        int units = getPayoutLimit(appLikeContext) - getCurrentCoins(appLikeContext);
        return units < 0 ? 0 : units;
    }

    /**
     * @return the smallest payout amount that was loaded from the database, 4999 if none was found
     */
    public static int getSmallestPayout(Context appLikeContext) {
        int lowest = 4999;
        try {
            final PayoutOptionEntity payoutOptionEntity = (PayoutOptionEntity) DatabaseHelper.getHelper(appLikeContext).getPayoutOptionDao().queryBuilder().orderBy("units", true).queryForFirst();

            if (payoutOptionEntity != null) {
                lowest = payoutOptionEntity.getUnits();
            } else {
                throw new SQLException("No Payoutoption Entities found");
            }
        }catch(NullPointerException e){
            AppLog.error("Nothing found in database ",e,appLikeContext);
        }catch (SQLException e) {
            AppLog.error("Could not get payout limit from database: ", e,appLikeContext);
        }

        return lowest;
    }

}
