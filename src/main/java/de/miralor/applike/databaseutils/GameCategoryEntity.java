/*
 * Holds a game category as an ORMLite row: a display name, a unique backend id and an eagerly
 * loaded image collection. Equality and hashing use only the name and the backend id. A row read
 * from the database therefore equals one built from backend data with the same values, whatever
 * its local id or timestamps. DatabaseHelper creates, upgrades and drops its table.
 */
package de.miralor.applike.databaseutils;

import com.j256.ormlite.dao.BaseForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class GameCategoryEntity implements DatabaseEntity {

    public static final String C_NAME = "name";
    public static final String C_ID_BACKEND = "idBackend";
    public static final String C_IMAGE = "image";

    @DatabaseField(columnName = DatabaseHelper.C_DEF_ID, generatedId = true)
    private int id;
    @DatabaseField(columnName = C_NAME)
    private String name;
    /**
     * unique keeps one local row per backend category; inserting a second row with the same
     * idBackend fails at the database.
     */
    @DatabaseField(columnName = C_ID_BACKEND, unique = true)
    private int idBackend;
    /**
     * ORMLite fills this collection with the ImageEntity rows whose category field points to this
     * row. It is null on instances made with new.
     */
    @ForeignCollectionField(columnName = C_IMAGE, eager = true, foreignFieldName = "category")
    private BaseForeignCollection<ImageEntity, Integer> image;
    @DatabaseField(columnName = DatabaseHelper.C_DEF_CREATED)
    private Date created;
    @DatabaseField(columnName = DatabaseHelper.C_DEF_UPDATED)
    private Date updated;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GameCategoryEntity that = (GameCategoryEntity) o;
        return idBackend == that.idBackend &&
                !(name != null ? !name.equals(that.name) : that.name != null);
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIdBackend() {
        return idBackend;
    }

    public void setIdBackend(int idBackend) {
        this.idBackend = idBackend;
    }

    public ImageEntity getImage() {

        // Each iterator() call starts at the first element, so this returns the first image. The
        // result is null when the collection is missing or empty.
        if(image != null && image.iterator().hasNext()){
            return image.iterator().next();
        }

        return null;
    }

    public void setImage(BaseForeignCollection<ImageEntity, Integer> image) {
        this.image = image;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares. For example, a null name and idBackend
        // 7 give 31*0+7 = 7.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + idBackend;
        return result;
    }

    @Override
    public String toString() {
        return "GameCategoryEntity{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", idBackend=" + idBackend +
                ", created=" + created +
                ", updated=" + updated +
                ", image=" + image +
                '}';
    }
}
