/*
 * Persists one payout option as an ORMLite row: its name, monetary value, currency and units, a
 * unique external idOption, and the idType of the payout type it belongs to. Images and wallet
 * entries that point at the option are loaded eagerly through foreign collections keyed by
 * ImageEntity.C_PAYOUT_OPTION_IMAGE and a payoutOptionEntity column. tempType lives only in
 * memory; a caller attaches the option's type with setTempType, and isCashOption reads it.
 * Equality and hashing cover value, currency, units, idOption and name, not id, idType or the
 * dates.
 */
package de.miralor.applike.databaseutils;

import com.j256.ormlite.dao.BaseForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class PayoutOptionEntity implements DatabaseEntity {
    public static final String C_ID_OPTION = "idOption";
    public static final String C_ID_TYPE = "type";
    public static final String C_NAME = "name";
    public static final String C_UNITS = "units";
    public static final String C_OPTION_IMAGE = "optionImage";
    public static final String C_WALLET_ENTRIES = "walletEntries";
    public static final String C_CURRENCY = "currency";
    public static final String C_VALUE = "value";
    @DatabaseField(columnName = "created")
    private Date created;
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    @DatabaseField(columnName = "updated")
    private Date updated;

    @DatabaseField(columnName = C_VALUE)
    private double value;
    @DatabaseField(columnName = C_CURRENCY)
    private String currency;
    @DatabaseField(columnName = C_UNITS)
    private int units;
    @DatabaseField(columnName = C_NAME)
    private String name;
    /**
     * Unique, so a second row with the same idOption violates the column's unique constraint.
     */
    @DatabaseField(columnName = C_ID_OPTION, unique = true)
    private int idOption;
    @DatabaseField(columnName = C_ID_TYPE)
    private int idType;

    /**
     * Eager collections are read in full when the option row is loaded, not on first access.
     */
    @ForeignCollectionField(columnName = C_OPTION_IMAGE, eager = true, foreignFieldName = ImageEntity.C_PAYOUT_OPTION_IMAGE)
    private BaseForeignCollection<ImageEntity, Integer> optionImage;
    @ForeignCollectionField(columnName = C_WALLET_ENTRIES, eager = true, foreignFieldName = "payoutOptionEntity")
    private BaseForeignCollection<WalletEntity, Integer> walletEntries;

    /**
     * Not annotated, so it is not stored; it is null on every freshly loaded row until setTempType
     * is called.
     */
    private PayoutTypeEntity tempType;

    /**
     * ORMLite builds rows through this no-argument constructor.
     */
    public PayoutOptionEntity() {
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        PayoutOptionEntity that = (PayoutOptionEntity)o;

        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, matching
        // the doubleToLongBits hash below.
        if(Double.compare(that.value, value) != 0) return false;
        if(currency != null ? !currency.equals(that.currency) : that.currency != null) return false;
        if(units != that.units) return false;
        if(idOption != that.idOption) return false;
        return name != null ? name.equals(that.name) : that.name == null;

    }

    @Override
    public Date getCreated() {
        return this.created;
    }

    public String getCurrency() {
        return this.currency;
    }

    @Override
    public int getId() {
        return this.id;
    }

    public int getIdOption() {
        return this.idOption;
    }

    public int getIdType() {
        return this.idType;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns the first image in the collection, or null when the collection is empty or was never
     * set.
     */
    public ImageEntity getOptionImage() {
        if(optionImage != null && !optionImage.isEmpty()) {
            return optionImage.iterator().next();
        }
        else {
            return null;
        }
    }

    public PayoutTypeEntity getTempType() {
        return this.tempType;
    }

    public int getUnits() {
        return this.units;
    }

    @Override
    public Date getUpdated() {
        return this.updated;
    }

    public double getValue() {
        return this.value;
    }

    @Override
    public int hashCode() {
        // Name and currency are XOR-ed, then value, units and idOption are mixed in with a
        // multiplier of 31; these are the fields equals compares, so equal options hash alike.
        int result = (name != null ? name.hashCode() : 0) ^ (currency != null ? currency.hashCode() : 0);
        long temp = Double.doubleToLongBits(value);
        result = 31*result + (int)(temp ^ (temp >>> 32));
        result = 31*result + units;
        return 31*result + idOption;
    }

    /**
     * False when no type is attached; otherwise true only when that type's mode is exactly
     * "paypal".
     */
    public boolean isCashOption() {
        return this.tempType != null && this.tempType.getMode().equals("paypal");
    }

    @Override
    public void setCreated(Date created) {
        this.created = created;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    public void setIdOption(int idOption) {
        this.idOption = idOption;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTempType(PayoutTypeEntity tempType) {
        this.tempType = tempType;
    }

    public void setUnits(int units) {
        this.units = units;
    }

    @Override
    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "PayoutOptionEntity{" +
                "id=" + id +
                ", created=" + created +
                ", updated=" + updated +
                ", name='" + name + '\'' +
                ", value=" + value +
                ", currency=" + currency +
                ", units=" + units +
                ", idOption=" + idOption +
                ", idType=" + idType +
                ", optionImage=" + optionImage +
                ", walletEntries=" + walletEntries +
                ", tempType=" + tempType +
                '}';
    }
}
