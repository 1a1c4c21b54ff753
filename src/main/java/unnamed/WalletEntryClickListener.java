/*
 * Declares one callback with no arguments, fired when a wallet entry's payout action is clicked.
 */
package unnamed;

public interface WalletEntryClickListener {

  public void onWalletEntryPayoutClick();
  
}
