/*
 * Declares a single callback that receives a WalletEntity when an owned voucher is to be viewed.
 */
package unnamed;

import de.miralor.applike.databaseutils.WalletEntity;

public interface OwnedVoucherListener {
  
  public void onViewOwnedVoucher(WalletEntity walletEntity);
}
