/*
 * Callbacks for a payout flow: a product was requested, a payout option could not be afforded
 * because there were not enough coins, and a payout finished with a success flag.
 */
package unnamed;

import de.miralor.applike.databaseutils.PayoutOptionEntity;
import de.miralor.applike.databaseutils.PayoutProductEntity;

public interface PayoutListener {

  public void onPayoutRequested(PayoutProductEntity payoutProduct);

  public void onNotEnoughCoins(PayoutOptionEntity payoutOption);

  public void onPayoutExecuted(boolean success);

}
