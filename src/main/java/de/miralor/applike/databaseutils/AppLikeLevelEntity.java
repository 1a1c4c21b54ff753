/*
 * Maps one row of a per-user level table through ORMLite. Each row pairs a level number with a
 * units threshold and a units reward, and it may point to an AppUser through a foreign key column.
 * AppUser loads these rows eagerly into its level list, ordered by the level column.
 * DatabaseHelper creates, drops and upgrades the table. Equality ignores the id and the
 * timestamps, so two rows with the same content compare equal.
 */
package de.miralor.applike.databaseutils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class AppLikeLevelEntity implements DatabaseEntity {
    /**
     * Column names are public so that queries and AppUser's collection annotation can refer to
     * them: C_LEVEL is the order column of AppUser's level list, and C_APP_USER is its foreign
     * field name.
     */
    public static final String C_LEVEL = "level";
    @DatabaseField(columnName = C_LEVEL)
    private int level;
    public static final String C_UNITS_THRESHOLD = "unitsThreshold";
    @DatabaseField(columnName = C_UNITS_THRESHOLD)
    private int unitsThreshold;
    public static final String C_UNITS_REWARD = "unitsReward";
    @DatabaseField(columnName = C_UNITS_REWARD)
    private int unitsReward;
    public static final String C_APP_USER = "appUser";
    /**
     * foreignAutoRefresh makes ORMLite load the full AppUser when this row is read, and canBeNull
     * lets a level row exist without an owner.
     */
    @DatabaseField(columnName = C_APP_USER, foreign = true, foreignAutoRefresh = true, canBeNull = true)
    private AppUser appUser;

    @DatabaseField(columnName = DatabaseHelper.C_DEF_ID, generatedId = true)
    private int id;
    @DatabaseField(columnName = DatabaseHelper.C_DEF_CREATED)
    private Date created;
    @DatabaseField(columnName = DatabaseHelper.C_DEF_UPDATED)
    private Date updated;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AppLikeLevelEntity that = (AppLikeLevelEntity) o;

        // The owner comparison is null-safe: two null owners are equal, and a null owner never
        // equals a non-null one. Otherwise AppUser.equals decides, and it ignores ids as well.
        return level == that.level &&
                unitsThreshold == that.unitsThreshold &&
                unitsReward == that.unitsReward &&
                !(appUser != null ? !appUser.equals(that.appUser) : that.appUser != null);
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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getUnitsThreshold() {
        return unitsThreshold;
    }

    public void setUnitsThreshold(int unitsThreshold) {
        this.unitsThreshold = unitsThreshold;
    }

    public int getUnitsReward() {
        return unitsReward;
    }

    public void setUnitsReward(int unitsReward) {
        this.unitsReward = unitsReward;
    }

    public AppUser getAppUser() {
        return appUser;
    }

    public void setAppUser(AppUser appUser) {
        this.appUser = appUser;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal objects hash equally. For
        // example, no owner, level 2, threshold 100 and reward 10 give 0, then 2, then 31*2+100 =
        // 162, then 31*162+10 = 5032.
        int result = 0;
        result = 31 * result + (appUser != null ? appUser.hashCode() : 0);
        result = 31 * result + level;
        result = 31 * result + unitsThreshold;
        result = 31 * result + unitsReward;
        return result;
    }

    @Override
    public String toString() {
        return "AppLikeLevelEntity{" +
                "id=" + id +
                ", created=" + created +
                ", updated=" + updated +
                ", appUser=" + appUser +
                ", level=" + level +
                ", unitsThreshold=" + unitsThreshold +
                ", unitsReward=" + unitsReward +
                '}';
    }
}
