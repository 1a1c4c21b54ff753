/*
 * Persists one payout type as an ORMLite row with a name, a description, a mode string and a
 * unique external idType. Its images and wallet entries are loaded eagerly through foreign
 * collections keyed by ImageEntity.C_PAYOUT_TYPE_IMAGE and a payoutTypeEntity column, and
 * getTypeImage returns the first image. PayoutOptionEntity.isCashOption reads mode from a type
 * attached to an option. Equality and hashing use idType, description and name.
 */
package de.miralor.applike.databaseutils;

import com.j256.ormlite.dao.BaseForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class PayoutTypeEntity implements DatabaseEntity {
    public static final String C_ID_TYPE = "idType";
    public static final String C_NAME = "name";
    public static final String C_DESCRIPTION = "description";
    public static final String C_TYPE_IMAGE = "typeImage";
    public static final String C_MODE = "mode";
    public static final String C_WALLET_ENTRIES = "walletEntries";
    @DatabaseField(columnName = "created")
    private Date created;
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    @DatabaseField(columnName = "updated")
    private Date updated;

    @DatabaseField(columnName = C_DESCRIPTION)
    private String description;
    @DatabaseField(columnName = C_NAME)
    private String name;
    /**
     * PayoutOptionEntity treats the exact value "paypal" here as marking a cash option.
     */
    @DatabaseField(columnName = C_MODE)
    private String mode;
    /**
     * Unique, so a second row with the same idType violates the constraint.
     */
    @DatabaseField(columnName = C_ID_TYPE, unique = true)
    private int idType;

    /**
     * Both collections are filled when the type row is loaded.
     */
    @ForeignCollectionField(columnName = C_TYPE_IMAGE, eager = true, foreignFieldName = ImageEntity.C_PAYOUT_TYPE_IMAGE)
    private BaseForeignCollection<ImageEntity, Integer> typeImage;
    @ForeignCollectionField(columnName = C_WALLET_ENTRIES, eager = true, foreignFieldName = "payoutTypeEntity")
    private BaseForeignCollection<WalletEntity, Integer> walletEntries;

    /**
     * ORMLite builds rows through this no-argument constructor.
     */
    public PayoutTypeEntity() {
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        PayoutTypeEntity that = (PayoutTypeEntity)o;

        if(idType != that.idType) return false;
        // description and name are dereferenced without null checks, so both must be set on this
        // object before equals is called; mode is not compared.
        if(!description.equals(that.description)) return false;
        return name.equals(that.name);

    }

    @Override
    public Date getCreated() {
        return this.created;
    }

    public String getDescription() {
        return this.description;
    }

    @Override
    public int getId() {
        return this.id;
    }

    public int getIdType() {
        return this.idType;
    }

    public String getMode() {
        return this.mode;
    }

    public String getName() {
        return this.name;
    }

    /**
     * First image in the collection, or null when there is none or the collection was never set.
     */
    public ImageEntity getTypeImage() {
        if(typeImage != null && !typeImage.isEmpty()) {
            return typeImage.iterator().next();
        }
        else {
            return null;
        }
    }

    @Override
    public Date getUpdated() {
        return this.updated;
    }

    @Override
    public int hashCode() {
        // Carries the same null precondition as equals. It combines name, description and idType
        // with a multiplier of 31, so equal types hash alike.
        int result = this.name.hashCode();
        result = 31 * result + this.description.hashCode();
        return 31 * result + this.idType;
    }

    @Override
    public void setCreated(Date created) {
        this.created = created;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    @Override
    public String toString() {
        return "PayoutTypeEntity{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", created=" + created +
                ", updated=" + updated +
                ", idType="+idType+
                ", typeImage="+typeImage+
                ", mode="+mode+
                ", walletEntries="+walletEntries+
                '}';
    }
}
