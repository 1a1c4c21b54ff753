package de.miralor.applike.databaseutils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One wallet entry from the backend, stored in the table walletentity. itemid is the backend id,
 * type is the wallet type 1 to 11 set by BackendDataLoader, and the foreign columns link the entry
 * to its game, payout type and option, and affiliate user.
 */
@DatabaseTable
public class WalletEntity implements DatabaseEntity {

    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    @DatabaseField(columnName = "created")
    private Date created;
    @DatabaseField(columnName = "updated")
    private Date updated;

    @DatabaseField(columnName = "itemid")
    private int itemId;
    @DatabaseField(columnName = "itemAmount")
    private double itemAmount;
    @DatabaseField(columnName = "type")
    private int walletType;
    @DatabaseField(columnName = "level")
    private int level;
    @DatabaseField(columnName = "status")
    private String status;
    @DatabaseField(columnName = "appId")
    private String appId;
    @DatabaseField(columnName = "payoutId")
    private int payoutId;
    @DatabaseField(columnName = "gameName")
    private String gameName;
    @DatabaseField(columnName = "walletComment")
    private String walletComment;
    @DatabaseField(columnName = "itemName")
    private String itemName;
    @DatabaseField(columnName = "spentAmount")
    private double spentAmount;

    /**
     * The field names are the foreignFieldName values of the owners' collections, and the column
     * names are what the raw SQL in CoinStatistics uses. Each linked row is loaded with the entry
     * because the wallet lists read its name and image.
     */
    @DatabaseField(columnName = "gameEntity", foreign = true, foreignAutoRefresh = true, canBeNull = true)
    private GameEntity gameEntity;
    @DatabaseField(columnName = "payoutTypeEntity", foreign = true, foreignAutoRefresh = true, canBeNull = true)
    private PayoutTypeEntity payoutTypeEntity;
    @DatabaseField(columnName = "payoutOptionEntity", foreign = true, foreignAutoRefresh = true, canBeNull = true)
    private PayoutOptionEntity payoutOptionEntity;
    @DatabaseField(columnName = "affiliateUser", foreign = true, foreignAutoRefresh = true, canBeNull = true)
    private AppUser affiliateUser;

    /**
     * No-arg ctor required by ORMLite
     */
    public WalletEntity() {
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public Date getCreated() {
        return created;
    }

    @Override
    public void setCreated(Date created) {
        this.created = created;
    }

    @Override
    public Date getUpdated() {
        return updated;
    }

    @Override
    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public double getItemAmount() {
        return itemAmount;
    }

    public void setItemAmount(double itemAmount) {
        this.itemAmount = itemAmount;
    }

    public int getWalletType() {
        return walletType;
    }

    public void setWalletType(int walletType) {
        this.walletType = walletType;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getPayoutId() {
        return payoutId;
    }

    public void setPayoutId(int payoutId) {
        this.payoutId = payoutId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getWalletComment() {
        return walletComment;
    }

    public void setWalletComment(String walletComment) {
        this.walletComment = walletComment;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public double getSpentAmount() {
        return spentAmount;
    }

    public void setSpentAmount(double spentAmount) {
        this.spentAmount = spentAmount;
    }

    public GameEntity getGameEntity() {
        return gameEntity;
    }

    public void setGameEntity(GameEntity gameEntity) {
        this.gameEntity = gameEntity;
    }

    public PayoutTypeEntity getPayoutTypeEntity() {
        return payoutTypeEntity;
    }

    public void setPayoutTypeEntity(PayoutTypeEntity payoutTypeEntity) {
        this.payoutTypeEntity = payoutTypeEntity;
    }

    public PayoutOptionEntity getPayoutOptionEntity() {
        return payoutOptionEntity;
    }

    public void setPayoutOptionEntity(PayoutOptionEntity payoutOptionEntity) {
        this.payoutOptionEntity = payoutOptionEntity;
    }

    public AppUser getAffiliateUser() {
        return affiliateUser;
    }

    public void setAffiliateUser(AppUser affiliateUser) {
        this.affiliateUser = affiliateUser;
    }

    /**
     * Returns the id of a linked row, or 0 when there is none. Linked rows are compared by id
     * only, since an entry parsed from the backend points to rows loaded from the database.
     */
    private static int idOf(DatabaseEntity entity) {
        return entity != null ? entity.getId() : 0;
    }

    /**
     * BackendDataLoader updates a stored entry only when this returns false. The local id and the
     * update date are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WalletEntity that = (WalletEntity) o;

        return itemId == that.itemId &&
                Double.compare(that.itemAmount, itemAmount) == 0 &&
                walletType == that.walletType &&
                level == that.level &&
                payoutId == that.payoutId &&
                Double.compare(that.spentAmount, spentAmount) == 0 &&
                !(created != null ? !created.equals(that.created) : that.created != null) &&
                !(status != null ? !status.equals(that.status) : that.status != null) &&
                !(appId != null ? !appId.equals(that.appId) : that.appId != null) &&
                !(gameName != null ? !gameName.equals(that.gameName) : that.gameName != null) &&
                !(walletComment != null ? !walletComment.equals(that.walletComment) : that.walletComment != null) &&
                !(itemName != null ? !itemName.equals(that.itemName) : that.itemName != null) &&
                idOf(gameEntity) == idOf(that.gameEntity) &&
                idOf(payoutTypeEntity) == idOf(that.payoutTypeEntity) &&
                idOf(payoutOptionEntity) == idOf(that.payoutOptionEntity) &&
                idOf(affiliateUser) == idOf(that.affiliateUser);
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = itemId;
        temp = Double.doubleToLongBits(itemAmount);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + walletType;
        result = 31 * result + level;
        result = 31 * result + payoutId;
        temp = Double.doubleToLongBits(spentAmount);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (created != null ? created.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (appId != null ? appId.hashCode() : 0);
        result = 31 * result + (gameName != null ? gameName.hashCode() : 0);
        result = 31 * result + (walletComment != null ? walletComment.hashCode() : 0);
        result = 31 * result + (itemName != null ? itemName.hashCode() : 0);
        result = 31 * result + idOf(gameEntity);
        result = 31 * result + idOf(payoutTypeEntity);
        result = 31 * result + idOf(payoutOptionEntity);
        result = 31 * result + idOf(affiliateUser);
        return result;
    }

    /**
     * Linked rows are printed by id only. GameEntity and PayoutTypeEntity print their wallet
     * entries, so printing them in full here would recurse.
     */
    @Override
    public String toString() {
        return "WalletEntity{" +
                "id=" + id +
                ", created=" + created +
                ", updated=" + updated +
                ", itemId=" + itemId +
                ", itemAmount=" + itemAmount +
                ", walletType=" + walletType +
                ", level=" + level +
                ", status='" + status + '\'' +
                ", appId='" + appId + '\'' +
                ", payoutId=" + payoutId +
                ", gameName='" + gameName + '\'' +
                ", walletComment='" + walletComment + '\'' +
                ", itemName='" + itemName + '\'' +
                ", spentAmount=" + spentAmount +
                ", gameEntity=" + idOf(gameEntity) +
                ", payoutTypeEntity=" + idOf(payoutTypeEntity) +
                ", payoutOptionEntity=" + idOf(payoutOptionEntity) +
                ", affiliateUser=" + idOf(affiliateUser) +
                '}';
    }
}
