/*
 * Persists one payout product as an ORMLite row: value, currency, company name, product name,
 * legal notice, units, the idOption it belongs to, and a unique external idProduct. Its images
 * come through a lazy foreign collection keyed by ImageEntity.C_PAYOUT_PRODUCT_IMAGE, which
 * getProductImage reads with a closeable iterator. tempOption lives only in memory and is set by
 * callers. equals and hashCode compare idProduct, legalNotice, units, value, name and companyName,
 * and leave out id, currency, idOption and the dates.
 */
package de.miralor.applike.databaseutils;

import com.j256.ormlite.dao.BaseForeignCollection;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.IOException;
import java.util.Date;

import unnamed.AppLog;

@DatabaseTable
public class PayoutProductEntity implements DatabaseEntity {
    public static final String C_ID_PRODUCT = "idProduct";
    public static final String C_CURRENCY = "currency";
    public static final String C_COMPANY_NAME = "companyName";
    public static final String C_NAME = "name";
    public static final String C_LEGAL_NOTICE = "legalNotice";
    public static final String C_ID_OPTION = "idOption";
    public static final String C_UNITS = "units";
    public static final String C_VALUE = "value";
    public static final String C_PRODUCT_IMAGE = "productImage";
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
    @DatabaseField(columnName = C_COMPANY_NAME)
    private String companyName;
    @DatabaseField(columnName = C_NAME)
    private String name;
    @DatabaseField(columnName = C_LEGAL_NOTICE)
    private String legalNotice;
    @DatabaseField(columnName = C_UNITS)
    private  int units;
    @DatabaseField(columnName = C_ID_OPTION)
    private int idOption;
    /**
     * Unique column: a second row with the same idProduct violates the constraint.
     */
    @DatabaseField(columnName = C_ID_PRODUCT, unique = true)
    private int idProduct;

    /**
     * With eager = false, the collection queries the database when it is iterated rather than when
     * the product is loaded.
     */
    @ForeignCollectionField(columnName = C_PRODUCT_IMAGE, eager = false, foreignFieldName = ImageEntity.C_PAYOUT_PRODUCT_IMAGE)
    private BaseForeignCollection<ImageEntity, Integer> productImage;

    /**
     * Not annotated, so not persisted; it is null on loaded rows until setTempOption is called.
     */
    private PayoutOptionEntity tempOption;

    /**
     * ORMLite needs this no-argument constructor to build rows.
     */
    public PayoutProductEntity() {
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        PayoutProductEntity that = (PayoutProductEntity)o;

        // Currency and idOption are not compared, so two products that differ only in those fields
        // are equal.
        if(idProduct != that.idProduct) return false;
        if(legalNotice != null ? !legalNotice.equals(that.legalNotice) : that.legalNotice != null)
            return false;
        if(units != that.units) return false;
        // Plain == comparison, so 0.0 and -0.0 count as equal here; hashCode accounts for this.
        if(value != that.value) return false;
        if(name != null ? !name.equals(that.name) : that.name != null) return false;
        return companyName != null ? companyName.equals(that.companyName) : that.companyName == null;

    }

    public String getCompanyName() {
        return this.companyName;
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

    public int getIdProduct() {
        return this.idProduct;
    }

    public String getLegalNotice() {
        return this.legalNotice;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Reads at most one image: it opens a database iterator and takes the first element if there
     * is one. A null collection gives null.
     */
    public ImageEntity getProductImage() {
        ImageEntity returnImage = null;
        if(productImage != null) {
            CloseableIterator<ImageEntity> iterator = productImage.closeableIterator();
            if(iterator.hasNext()) {
                returnImage = iterator.next();
            }
            try {
                // Closing releases the underlying database cursor. A close failure is logged, and
                // the image already read is still returned.
                iterator.close();
            }
            catch (IOException ioe) {
                AppLog.error("Could not close iterator: ", ioe);
            }
        }
        return returnImage;
    }

    public PayoutOptionEntity getTempOption() {
        return this.tempOption;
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
        // The three compared strings are XOR-ed together, then value, idProduct and units are each
        // mixed in with a multiplier of 31.
        int result = (companyName != null ? companyName.hashCode() : 0)
                ^ (legalNotice != null ? legalNotice.hashCode() : 0)
                ^ (name != null ? name.hashCode() : 0);
        // Maps both 0.0 and -0.0 to 0, because equals treats them as equal but their raw bits
        // differ; every other value hashes by its bits.
        long temp = value == 0.0 ? 0L : Double.doubleToLongBits(value);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31*result + idProduct;
        return 31 * result + units;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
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

    public void setIdProduct(int idProduct) {
        this.idProduct = idProduct;
    }

    public void setLegalNotice(String legalNotice) {
        this.legalNotice = legalNotice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTempOption(PayoutOptionEntity tempOption) {
        this.tempOption = tempOption;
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
                ", idProduct=" + idProduct +
                "', idOption=" + idOption +
                ", name=" + name +
                ", companyName="+ companyName +
                ", currency="+currency+
                ", units="+units+
                ", value="+value+
                '}';
    }
}
