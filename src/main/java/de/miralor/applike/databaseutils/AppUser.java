/*
 * Stores a user of the app as an ORMLite row with level, units, nickname and a unique user id,
 * plus two eagerly loaded child collections: level rows and profile pictures. getLocalUser ties
 * the row to the account held by BackendClient. It looks the row up by that account's user id
 * through DatabaseHelper's DAO and inserts a new level-1 row when none is found. The other methods
 * give null-safe access to the collections. Users are compared either by content (equals) or by
 * user id only (containedIn).
 */
package de.miralor.applike.databaseutils;

import android.content.Context;

import com.j256.ormlite.dao.BaseForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AppLog;
import unnamed.BackendClient;

@DatabaseTable
public class AppUser implements DatabaseEntity {

    public static final String C_LEVEL = "level";
    @DatabaseField(columnName = C_LEVEL)
    private int level;
    public static final String C_UNITS = "units";
    @DatabaseField(columnName = C_UNITS)
    private int units;
    public static final String C_NICKNAME = "nickname";
    @DatabaseField(columnName = C_NICKNAME)
    private String nickname;
    public static final String C_USER_ID = "userId";
    @DatabaseField(columnName = C_USER_ID, unique = true)
    private String userId;

    public static final String C_LEVEL_LIST = "levelList";
    /**
     * Eager loading fills this collection when the row is read: ORMLite finds the children by
     * their appUser column and sorts them by level. It stays null on an instance built with new.
     */
    @ForeignCollectionField(columnName = C_LEVEL_LIST, eager = true, orderColumnName = AppLikeLevelEntity.C_LEVEL, foreignFieldName = AppLikeLevelEntity.C_APP_USER)
    private BaseForeignCollection<AppLikeLevelEntity, Integer> levelList;

    public static final String C_PROFILE_PICTURE = "profilePicture";
    /**
     * Children are ImageEntity rows whose profilePicture field points here. The getter and setter
     * treat the collection as holding one picture.
     */
    @ForeignCollectionField(columnName = C_PROFILE_PICTURE, eager = true, foreignFieldName = "profilePicture")
    private BaseForeignCollection<ImageEntity, Integer> profilePicture;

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

        AppUser appUser = (AppUser) o;

        // Compares level, units, nickname and user id, using null-safe string checks. The id, the
        // timestamps and both collections are ignored, which matches hashCode.
        return level == appUser.level &&
                units == appUser.units &&
                !(nickname != null ? !nickname.equals(appUser.nickname) : appUser.nickname != null) &&
                !(userId != null ? !userId.equals(appUser.userId) : appUser.userId != null);

    }

    public List<AppLikeLevelEntity> getLevelList() {
        // Returns a new list on each call, so callers can change it without touching the
        // collection. A user without a loaded collection yields an empty list rather than null.
        return levelList == null ? new ArrayList<AppLikeLevelEntity>() : new ArrayList<>(levelList);
    }

    public int getTotalUnits() {
        return units;
    }

    public void setUnits(int units) {
        this.units = units;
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

    public String getNickname() {
        // Turns null into an empty string so callers can display or concatenate the nickname
        // directly.
        return nickname != null ? nickname : "";
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public int hashCode() {
        int result = level;
        result = 31 * result + units;
        result = 31 * result + (nickname != null ? nickname.hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AppUser{" +
                "id=" + id +
                ", created=" + created +
                ", updated=" + updated +
                ", level=" + level +
                ", units=" + units +
                ", nickname='" + nickname + '\'' +
                ", userId='" + userId + '\'' +
                ", levelList=" + levelList +
                '}';
    }

    public static AppUser getLocalUser(Context context) throws SQLException {
        // The user id of the signed-in account is the key that links this local row to that
        // account.
        String localUserAppLikeId = BackendClient.getInstance(context).getAndroidUser().getUserId();
        AppUser user = null;

        // With a null id no query is made, so user stays null and this call inserts a new row.
        if (localUserAppLikeId != null) {
            user = DatabaseHelper.getHelper(context).getAppUserDao().queryBuilder().where().eq(C_USER_ID, localUserAppLikeId).queryForFirst();
        } else {
            AppLog.error("AndroidUser has no userId. A local AppUser will be created with userId null", context);
        }
        if (user == null) {
            user = new AppUser();
            user.userId = localUserAppLikeId;
            // New users start at level 1 with zero units and both timestamps set to now. create
            // then stores the generated id on the object.
            user.level = 1;
            user.created = new Date();
            user.updated = new Date();
            DatabaseHelper.getHelper(context).getAppUserDao().create(user);
            AppLog.debug("Created local AppUser: " + user);
        }

        return user;
    }

    public boolean containedIn(List<AppUser> userList) {
        // Matches on user id only, so a copy with a different level or different units still
        // counts. A user with a null id is never found, and a null list throws a
        // NullPointerException.
        for (AppUser u : userList) {
            if (userId!= null && userId.equals(u.getUserId())) {
                return true;
            }
        }
        return false;
    }

    public ImageEntity getProfilePicture() {
        // Takes the first element of the collection. Null covers both an unloaded collection and a
        // user without a picture.
        if (profilePicture != null && !profilePicture.isEmpty()) {
            return profilePicture.iterator().next();
        } else {
            return null;
        }
    }

    public void setProfilePicture(ImageEntity profilePic) {
        // Acts only when the collection was loaded; on an instance made with new the call does
        // nothing. The old pictures are cleared before the new one is added, leaving that one
        // entry.
        if (profilePicture != null) {
            profilePicture.clear();
            profilePicture.add(profilePic);
        }
    }

    public void setLevelList(BaseForeignCollection<AppLikeLevelEntity, Integer> levelList) {
        this.levelList = levelList;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
