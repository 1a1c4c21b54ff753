package de.miralor.applike.databaseutils;

import android.content.Context;

import com.j256.ormlite.dao.BaseForeignCollection;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AppUsageSender;
import unnamed.AppLog;

/**
 * Class for storing the data of single mobile apps.
 */
@DatabaseTable
public class GameEntity implements DatabaseEntity {

    /**
     * Keep this value fixed so that serialized forms of this class stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * These strings are the actual column names. Changing a value renames the column and breaks
     * existing tables and any queries built from these constants.
     */
    public static final String C_APP_ID = "appId";
    public static final String C_ASYNC_INSTALL_LINK = "asyncInstallLink";
    public static final String C_DIRECT_INSTALL_LINK = "directInstallLink";
    public static final String C_BASED_ON_TEXT = "basedOn";
    public static final String C_NAME = "name";
    public static final String C_INSTALL_SOURCE = "installSource";
    public static final String C_DESC_SHORT = "descriptionShort";
    public static final String C_DESC_LONG = "descriptionLong";
    public static final String C_VIDEO_URL = "videoUrl";
    public static final String C_RATING = "rating";
    public static final String C_DOWNLOADS = "downloads";
    public static final String C_CAT_ID_BACKEND = "categoryIdBackend";
    public static final String C_CURRENT_LEVEL = "currentLevel";
    public static final String C_UNITS_FACTOR = "unitsFactor";
    public static final String C_PLAYED_SECONDS = "playedSeconds";
    public static final String C_ADD_DATE = "addDate";
    public static final String C_PREWE_DATE = "preweDate";
    public static final String C_LAST_USAGE_DATE = "lastUsage";
    public static final String C_SMALL_IMAGE = "smallImage";
    public static final String C_BIG_IMAGE = "bigImage";
    public static final String C_XP_TABLE = "xpTable";
    public static final String C_IS_NEW_APP = "isNewApp";
    public static final String C_IS_ACTIVE = "isActive";
    public static final String C_LISTED_AT_DATE = "listedAtDate";
    public static final String C_AUTOCLICK_ENABLED = "autoclickEnabled";
    public static final String C_WALLET_ENTRIES = "walletEntries";
    public static final String C_CAMPAIGN_ID = "campaignId";
    public static final String C_LAST_USAGE_BOOKING_AT = "lastUsageBookingAt";

    /**
     * primary key
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    /**
     * creation date
     */
    @DatabaseField(columnName = "created")
    private Date created;

    /**
     * date of last update
     */
    @DatabaseField(columnName = "updated")
    private Date updated;

    /** Package name of the app */
    @DatabaseField(columnName = C_APP_ID, unique = true)
    private String appId;

    /** Specifies if the app is active */
    @DatabaseField(columnName = C_IS_ACTIVE)
    private boolean isActive;

    /** Specifies if the app is flagged as new app */
    @DatabaseField(columnName = C_IS_NEW_APP)
    private boolean isNewApp;

    /** Human readable app name */
    @DatabaseField(columnName = C_NAME)
    private String name;

    /** Based-on text of the app */
    @DatabaseField(columnName = C_BASED_ON_TEXT)
    private String basedOnText;

    /** Install source of the app */
    @DatabaseField(columnName = C_INSTALL_SOURCE)
    private InstallSource installSource;


    /**
     * Short {@link String} description of the {@link GameEntity}
     */
    @DatabaseField(columnName = C_DESC_SHORT)
    private String descriptionShort;

    /**
     * Long {@link String} description of the {@link GameEntity}
     */
    @DatabaseField(columnName = C_DESC_LONG)
    private String descriptionLong;

    /** URL of the app's video */
    @DatabaseField(columnName = C_VIDEO_URL)
    private String videoUrl;

    /** Rating of the app */
    @DatabaseField(columnName = C_RATING)
    private double rating;

    /** Number of downloads of the app */
    @DatabaseField(columnName = C_DOWNLOADS)
    private int downloads;

    /** Category id the app belongs to */
    @DatabaseField(columnName = C_CAT_ID_BACKEND)
    private int categoryIdBackend;

    /** Current level of the user in the app */
    @DatabaseField(columnName = C_CURRENT_LEVEL)
    private int currentLevel;

    /** Play time on the app of the user */
    @DatabaseField(columnName = C_PLAYED_SECONDS)
    private int playedSeconds;

    /** Units factor of the app */
    @DatabaseField(columnName = C_UNITS_FACTOR)
    private int unitsFactor;

    /** Date the app has been added */
    @DatabaseField(columnName = C_ADD_DATE)
    private Date addDate;

    /** PreWe date of the app */
    @DatabaseField(columnName = C_PREWE_DATE)
    private Date preweDate;

    /** Date the app has been listed */
    @DatabaseField(columnName = C_LISTED_AT_DATE)
    private Date listedAtDate;
    
    /** Specifies if autoclick is enabled for the app */
    @DatabaseField(columnName = C_AUTOCLICK_ENABLED)
    private boolean autoclickEnabled;
    
    /** Date of the last usage of the app */
    @DatabaseField(columnName = C_LAST_USAGE_DATE)
    private Date lastUsageDate;
    
    /** Indicates whether the app has been autoclicked */
    private boolean hasBeenAutoclicked = false;

    /** Asynchronous install link of the app */
    @DatabaseField(columnName = C_ASYNC_INSTALL_LINK)
    private String asyncInstallLink;

    /** Direct install link of the app */
    @DatabaseField(columnName = C_DIRECT_INSTALL_LINK)
    private String directInstallLink;

    /** Campaign ID of the app */
    @DatabaseField(columnName = C_CAMPAIGN_ID, defaultValue = "dbdefault")
    private String campaignID;

    /**
     * small images of the app
     */
    @ForeignCollectionField(eager = false, foreignFieldName = "gameEntitySmallImage", columnName = C_SMALL_IMAGE)
    private BaseForeignCollection<ImageEntity, Integer> smallImage;

    /**
     * big images of the app
     */
    @ForeignCollectionField(eager = false, foreignFieldName = "gameEntityBigImage", columnName = C_BIG_IMAGE)
    private BaseForeignCollection<ImageEntity, Integer> bigImage;

    /**
     * Collection of all level data, ordered by level
     */
    @ForeignCollectionField(eager = false, foreignFieldName = "game", orderColumnName = "level", columnName = C_XP_TABLE)
    private BaseForeignCollection<UnitsTableEntity, Integer> xpTable;

    /**
     * Wallet entries of this app, ordered by creation date
     */
    @ForeignCollectionField(orderAscending = true, orderColumnName = "created", columnName = C_WALLET_ENTRIES)
    private BaseForeignCollection<WalletEntity, Integer> walletEntries;

    /**
     * The last time a usage booking was made. It is null until one is set.
     */
    @DatabaseField(columnName = C_LAST_USAGE_BOOKING_AT)
    private Date lastUsageBookingAt;
    
    /**
     * stores if an impression has been logged
     */
    private boolean impressionLogged;


    /**
     * No-arg ctor required by ORMlite
     */
    public GameEntity() {
        // impressionLogged has no database column, so every entity loaded from the database starts
        // with false.
        impressionLogged = false;
    }

    /**
     * Returns the add date of the app
     *
     * @return add date as {@link Date}
     */
    public Date getAddDate() {
        return addDate;
    }

    /**
     * Returns the apps package ID identifying the app on Android
     *
     * @return package ID as {@link String}
     */
    public String getAppId() {
        return appId;
    }

    /**
     * Returns the asynchronous install link of the app
     *
     * @return async install link
     */
    public String getAsyncInstallLink() {
        return asyncInstallLink;
    }

    /**
     * Returns the basedOn text of the app
     *
     * @return based on text as {@link String}
     */
    public String getBasedOnText() {
        return basedOnText;
    }

    /**
     * Returns the big image of the app
     *
     * @return big image as {@link ImageEntity}
     */
    public ImageEntity getBigImage() {
        ImageEntity out = null;
        if (bigImage != null) {
            // Only the first image is read. The iterator is closed right away because it is not
            // run to the end. The result is null when the collection field itself is null.
            final CloseableIterator<ImageEntity> it = bigImage.closeableIterator();
            out = it.next();
            try {
                it.close();
            } catch (final IOException e) {
                AppLog.error("Could not close iterator: ", e);
            }
        }
        return out;
    }

    /**
     * Returns the campaign ID of the app
     *
     * @return campaign ID as {@link String}
     */
    public String getCampaignID() {
        return campaignID;
    }

    /**
     * Returns the category id of the app
     *
     * @return category id as int
     */
    public int getCategoryIdBackend() {
        return categoryIdBackend;
    }

    @Override
    public Date getCreated() {
        return created;
    }

    /**
     * Returns the current level of the user in the app
     *
     * @return level as int
     */
    public int getCurrentLevel() {
        return currentLevel;
    }

    /**
     * Returns the current table entry which holds the info on the current level of the user
     *
     * @return entry as {@link UnitsTableEntity} or null if none matches the current level
     */
    public UnitsTableEntity getCurrentTableEntry() {
        UnitsTableEntity out = null;
        CloseableIterator<UnitsTableEntity> iterator = null;
        try {
            iterator = xpTable.closeableIterator();
            while (iterator.hasNext()) {
                final UnitsTableEntity entity = iterator.next();

                // The first entry with the user's current level wins. If no entry has that level,
                // the method returns null.
                if (entity.getLevel() == currentLevel) {
                    out = entity;
                    break;
                }
            }
        } finally {
            // The iterator is closed in finally because the loop can break early. A lazy ORMLite
            // collection keeps its database cursor open until iteration ends or the iterator is
            // closed. The null check covers closeableIterator throwing before the assignment.
            if (iterator != null) {
                try {
                    iterator.close();
                } catch (final IOException e1) {
                    AppLog.error("Could not close iterator: ", e1);
                }
            }
        }
        return out;
    }

    /**
     * Returns the long description of the app
     *
     * @return long description as {@link String}
     */
    public String getDescriptionLong() {
        return descriptionLong;
    }

    /**
     * Returns the short description of the app
     *
     * @return short description as {@link String}
     */
    public String getDescriptionShort() {
        return descriptionShort;
    }

    /**
     * Returns the direct install link of the app
     *
     * @return direct install link
     */
    public String getDirectInstallLink() {
        return directInstallLink;
    }

    /**
     * Returns the number of downloads of the app
     *
     * @return downloads as int
     */
    public int getDownloads() {
        return downloads;
    }
    
    /**
     * Returns the value of the autoclick flag
     *
     * @return autoclicked flag
     */
    public boolean getHasBeenAutoclicked() {
		// hasBeenAutoclicked has no database column, so it resets to false whenever the entity is
		// loaded.
		return hasBeenAutoclicked;
	}

    /**
     * Returns the id of the app
     *
     * @return app ID as int
     */
    @Override
    public int getId() {
        return id;
    }

    /**
     * Returns the install source of the app
     *
     * @return install source as {@link InstallSource}
     */
    public InstallSource getInstallSource() {
        return installSource;
    }

    /**
     * Returns whether this app is active
     *
     * @return true if active
     */
    public boolean getIsActive() {
        return isActive;
    }

    /**
     * Returns whether this app is flagged as new app
     *
     * @return true if new app
     */
    public boolean getIsNewApp() {
        return isNewApp;
    }

    /**
     * Returns the last usage booking date
     *
     * @return last booking or null
     */
    public Date getLastUsageBookingAt() {
        return lastUsageBookingAt;
    }

    /**
     * Returns the date when the app was last used
     *
     * @return last usage or null
     */
    public Date getLastUsageDate() {
        return lastUsageDate;
    }

    /**
     * Determines the level of the user for the app by the given play time on this app
     *
     * @param playedTime play time in seconds as int
     * @return level as int, 1 if no level matches
     */
    public int getLevel(final int playedTime) {
        // The result stays 1 when the table is empty or playedTime is above every cumulative time.
        int out = 1;

        CloseableIterator<UnitsTableEntity> iterator = null;
        try {
            iterator = xpTable.closeableIterator();
            while (iterator.hasNext()) {
                final UnitsTableEntity entity = iterator.next();

                // This takes the first entry whose cumulative time is at least playedTime, so it
                // depends on the table being ordered by level with cumulative times that never
                // decrease. For cumulative times 60, 180 and 400, a playedTime of 60 gives level
                // 1, 100 gives level 2, and 500 matches nothing and returns the default of 1.
                if (playedTime <= entity.getLevelTimeCum()) {
                    out = entity.getLevel();
                    break;
                }
            }
        } finally {
            if (iterator != null) {
                try {
                    iterator.close();
                } catch (final IOException e1) {
                    AppLog.error("Could not close iterator: ", e1);
                }
            }
        }
        return out;
    }

    /**
     * Returns the cumulative time required to reach the specified level (in seconds)
     *
     * @param level the level in question
     * @return the given level's maximum time, 0 if the level is not found
     */
    public long getLevelMaximum(final int level) {
        long out = 0;

        CloseableIterator<UnitsTableEntity> iterator = null;
        try {
            iterator = xpTable.closeableIterator();
            while (iterator.hasNext()) {
                final UnitsTableEntity entity = iterator.next();

                // The method returns the cumulative time of the first entry with the requested
                // level, or 0 when the level is not in the table.
                if (entity.getLevel() == level) {
                    out = entity.getLevelTimeCum();
                    break;
                }
            }
        } finally {
            if (iterator != null) {
                try {
                    iterator.close();
                } catch (final IOException e1) {
                    AppLog.error("Could not close iterator: ", e1);
                }
            }
        }
        return out;
    }

    /**
     * Returns the date when the app was listed
     *
     * @return listed at date or null
     */
    public Date getListedAtDate() {
        return listedAtDate;
    }

    /**
     * Returns the maximum level the user can reach in the app
     *
     * @return maximum level as int
     */
    public int getMaxLevel() {
        int out = 1;
        CloseableIterator<UnitsTableEntity> iterator = null;
        try {
            iterator = xpTable.closeableIterator();
            while (iterator.hasNext()) {
                final UnitsTableEntity entity = iterator.next();

                // The scan does not depend on table order. Because the start value is 1, an empty
                // table, or one whose levels are all below 1, reports 1.
                if (entity.getLevel() > out) {
                    out = entity.getLevel();
                }
            }
        } finally {
            if (iterator != null) {
                try {
                    iterator.close();
                } catch (final IOException e1) {
                    AppLog.error("Could not close iterator: ", e1);
                }
            }
        }
        return out;
    }

    /**
     * Returns the name of the app
     *
     * @return app name as {@link String}
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the play time of the user on the app
     *
     * @return play time in seconds
     */
    public int getPlayedSeconds() {
        return playedSeconds;
    }

    /**
     * Returns the preWe date of the app
     *
     * @return preWe date as {@link Date}
     */
    public Date getPreweDate() {
        return preweDate;
    }

    /**
     * Returns the rating of the app
     *
     * @return rating as double
     */
    public double getRating() {
        return rating;
    }

    /**
     * Returns the small image of the app
     *
     * @return small image as {@link ImageEntity}
     */
    public ImageEntity getSmallImage() {
        ImageEntity out = null;
        if (smallImage != null) {
            // Only the first image is read, and the iterator is closed because it is not
            // exhausted. The result is null when the collection field is null.
            final CloseableIterator<ImageEntity> it = smallImage.closeableIterator();
            out = it.next();
            try {
                it.close();
            } catch (final IOException e) {
                AppLog.error("Could not close iterator: ", e);
            }
        }
        return out;
    }

    /**
     * Returns the units factor of the app
     *
     * @return units factor as int
     */
    public int getUnitsFactor() {
        return unitsFactor;
    }

    /**
     * Returns the {@link UnitsTableEntity} for the given level
     *
     * @param levelIndex the index of the {@link UnitsTableEntity} to return
     * @return the {@link UnitsTableEntity} for the given index, or <code>null</code>, if no {@link UnitsTableEntity} exists for this index
     */
    public UnitsTableEntity getUnitsTableEntryForLevel(final int levelIndex) {
        // Retrieve {@link UnitsTableEntity} from table
        final int listIndex = levelIndex - 1;
        // Level numbers start at 1 and map to list positions, so level 3 reads index 2, and level
        // 0 or anything past the table size gives null. The match is by position, not by each
        // entry's level value, so it depends on the collection being ordered by the level column.
        return listIndex >= 0 && listIndex < xpTable.size() ? (UnitsTableEntity) xpTable.toArray()[listIndex] : null;
    }

    @Override
    public Date getUpdated() {
        return updated;
    }

    /**
     * Returns the video URL of the app
     *
     * @return video URL as {@link String}
     */
    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * Returns a list of all wallet entries of this app
     *
     * @return wallet entries as {@link List} of {@link WalletEntity} whereas the list might be empty
     */
    public List<WalletEntity> getWalletEntries() {
        if (walletEntries == null) {
            return new ArrayList<>();
        } else {
            // Copying into a new ArrayList reads the whole collection, which ends the iteration.
            // Callers can then change the list without touching the stored rows. A null field
            // yields an empty list.
            return new ArrayList<>(walletEntries);
        }
    }

    /**
     * Returns a raw foreign collection of all wallet entries of this app
     *
     * @return foreign collection of wallet entries as {@link BaseForeignCollection} or null
     */
    public BaseForeignCollection<WalletEntity, Integer> getWalletEntriesRaw() {
        // This hands out the live collection itself. With ORMLite, add and remove calls on it act
        // on the database rows.
        return walletEntries;
    }

    /**
     * Returns the XP table of the app
     *
     * @return XP table as {@link List} of {@link UnitsTableEntity}
     */
    public List<UnitsTableEntity> getXpTable() {
        if (xpTable == null) {
            return new ArrayList<>();
        } else {
            // The copy reads the whole table in level order. Changes to the returned list do not
            // reach the stored entries, and a null field yields an empty list.
            return new ArrayList<>(xpTable);
        }
    }

    /**
     * Indicates if the user has reached the maximum level in the app
     *
     * @return true if reached maximum level
     */
    public boolean hasReachedMaxLevel() {
        // With an empty table the maximum is 1, so a current level of 1 counts as having reached
        // the maximum.
        return currentLevel == getMaxLevel();
    }

    /**
     * Indicates whether autoclick is enabled for the app
     *
     * @return true, if autoclick is enabled
     */
    public boolean isAutoclickEnabledApp() {
        return autoclickEnabled;
    }

    /**
     * Indicates whether an impression on this app has been logged or not
     *
     * @return true if logged
     */
    public boolean isImpressionLogged() {
        return impressionLogged;
    }

    /**
     * Checks if this {@link GameEntity} represents an installed app
     *
     * @param context under which context the check shall be performed
     * @return true if the app is installed, false otherwise
     */
    public boolean isInstalled(final Context context) {
        // appId is passed as the Android package name to check installation under the given
        // context.
        return AppUsageSender.isAppInstalled(appId, context);
    }

    /**
     * Return progress of the current level as a percent value
     *
     * @return Progress of the current level as a percent value, 100 if the level has no time
     */
    public float levelProgress() {

        final float playedSeconds = getPlayedSeconds();

        // This is the time of the current level alone, not the cumulative time used by getLevel
        // and getLevelMaximum.
        final UnitsTableEntity entry = this.getCurrentTableEntry();
        final float levelTime = entry != null ? entry.getLevelTime() : 0;

        // A level time of zero or below yields 100 rather than dividing by zero.
        float out = 100;
        if (levelTime > 0) {
            // Both operands are floats, so the division does not truncate: 90 played of a 120
            // second level gives 75.0, where integer division would give 0. The result is not
            // clamped, so played time above the level time gives more than 100.
            out = 100 * (playedSeconds / levelTime);
        }

        return out;
    }

    /**
     * Returns the remaining seconds of the current level (=level time minus played seconds)
     *
     * @return remaining play time in seconds or 0 if the level has no time
     */
    public long remainingSeconds() {
        final float playedSeconds = getPlayedSeconds();
        final UnitsTableEntity entry = this.getCurrentTableEntry();
        final float levelTime = entry != null ? entry.getLevelTime() : 0;

        float out = 0;
        if (levelTime > 0) {
            // Played time above the level time makes this negative, for example 120 - 130 = -10.
            // The cast to long below drops any fraction toward zero.
            out = levelTime - playedSeconds;
        }
        return (long) out;
    }

    /**
     * Sets the add date of the app
     *
     * @param addDate add date as {@link Date}
     */
    public void setAddDate(final Date addDate) {
        this.addDate = addDate;
    }

    /**
     * Sets the app ID of the app
     *
     * @param appId app ID as {@link String}
     */
    public void setAppId(final String appId) {
        this.appId = appId;
    }

    /**
     * Sets the asynchronous install link of the app
     *
     * @param installTrackerLink asynchronous install link
     */
    public void setAsyncInstallLink(final String installTrackerLink) {
        asyncInstallLink = installTrackerLink;
    }
    
    /**
     * Sets the value of the autoclick flag
     *
     * @param autoclickEnabled new autoclick flag
     */
    public void setAutoclickEnabledApp(boolean autoclickEnabled) {
		this.autoclickEnabled = autoclickEnabled;
	}

    /**
     * Sets the based on text of the app
     *
     * @param basedOnText based on text as {@link String}
     */
    public void setBasedOnText(final String basedOnText) {
        this.basedOnText = basedOnText;
    }

    /**
     * Sets the big image of the app
     *
     * @param bigImageEntry big image as {@link ImageEntity}
     */
    public void setBigImage(final ImageEntity bigImageEntry) {
        if (bigImage != null) {
            // On an ORMLite foreign collection, clear deletes the existing rows and add inserts
            // the new one. That leaves the new image first for getBigImage. Nothing happens while
            // the collection field is null.
            bigImage.clear();
            bigImage.add(bigImageEntry);
        }
    }

    /**
     * Sets the campaign ID of the app
     *
     * @param campaignID campaign ID as {@link String}
     */
    public void setCampaignID(final String campaignID) {
        this.campaignID = campaignID;
    }

    /**
     * Sets the category ID of the app
     *
     * @param categoryId category ID as int
     */
    public void setCategoryIdBackend(final int categoryId) {
        categoryIdBackend = categoryId;
    }

    @Override
    public void setCreated(final Date created) {
        this.created = created;
    }

    /**
     * Sets the current level of the user
     *
     * @param currentLevel level as int
     */
    public void setCurrentLevel(final int currentLevel) {
        // The level methods look this value up against the level column of the XP table, so it
        // should match an existing level.
        this.currentLevel = currentLevel;
    }

    /**
     * Sets the long description of the app
     *
     * @param descriptionLong long description as {@link String}
     */
    public void setDescriptionLong(final String descriptionLong) {
        this.descriptionLong = descriptionLong;
    }

    /**
     * Sets the short description of the app
     *
     * @param descriptionShort short description as {@link String}
     */
    public void setDescriptionShort(final String descriptionShort) {
        this.descriptionShort = descriptionShort;
    }

    /**
     * Sets the direct install link of the app
     *
     * @param installLink install link as {@link String}
     */
    public void setDirectInstallLink(final String installLink) {
        this.directInstallLink = installLink;
    }

    /**
     * Sets the number of downloads of the app
     *
     * @param downloads downloads as int
     */
    public void setDownloads(final int downloads) {
        this.downloads = downloads;
    }
    
    /**
     * sets the value of the autoclick flag
     *
     * @param hasBeenAutoclicked flag
     */
    public void setHasBeenAutoclicked(boolean hasBeenAutoclicked) {
		// This only changes the in-memory flag, because the field is not persisted.
		this.hasBeenAutoclicked = hasBeenAutoclicked;
	}

    @Override
    public void setId(final int id) {
        this.id = id;
    }

    /**
     * Allows to set the Impression Logging
     *
     * @param impressionLogged true if impression has been logged
     */
    public void setImpressionLogged(final boolean impressionLogged) {
        // The flag lives in memory only and is not written by ORMLite.
        this.impressionLogged = impressionLogged;
    }

    /**
     * Sets the install source for this app
     *
     * @param installSource the install source to set
     */
    public void setInstallSource(final InstallSource installSource) {
        this.installSource = installSource;
    }

    /**
     * Sets whether the app is active
     *
     * @param isActive true if active
     */
    public void setIsActive(final boolean isActive) {
        this.isActive = isActive;
    }

    /**
     * Sets whether the app is flagged as new app
     *
     * @param isNewApp true if new app
     */
    public void setIsNewApp(final boolean isNewApp) {
        this.isNewApp = isNewApp;
    }

    /**
     * Sets the last usage booking date
     *
     * @param lastUsageBookingAt the last usage booking date
     */
    public void setLastUsageBookingAt(Date lastUsageBookingAt) {
        this.lastUsageBookingAt = lastUsageBookingAt;
    }

    /**
     * Sets the date when the app was last used
     *
     * @param lastUsageDate last usage date as {@link Date} or null
     */
    public void setLastUsageDate(final Date lastUsageDate) {
        this.lastUsageDate = lastUsageDate;
    }

    /**
     * Sets the date when the app was listed
     *
     * @param listedAtDate listed at date as {@link Date} or null
     */
    public void setListedAtDate(Date listedAtDate) {
        this.listedAtDate = listedAtDate;
    }

    /**
     * Sets the name of the app
     *
     * @param name name of the app as {@link String}
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Sets the number of played seconds (by user)
     *
     * @param playedSeconds played seconds as int
     */
    public void setPlayedSeconds(final int playedSeconds) {
        // levelProgress and remainingSeconds compare this against the current level's time.
        this.playedSeconds = playedSeconds;
    }

    /**
     * Sets the preWe date of the app
     *
     * @param preweDate preWe date as {@link Date}
     */
    public void setPreweDate(final Date preweDate) {
        this.preweDate = preweDate;
    }

    /**
     * Sets the rating of the app
     *
     * @param rating rating as double
     */
    public void setRating(final double rating) {
        this.rating = rating;
    }

    /**
     * Sets the small image of the app
     *
     * @param smallImage small image as {@link ImageEntity}
     */
    public void setSmallImage(final ImageEntity smallImage) {
        if (this.smallImage != null) {
            // Clearing before adding leaves the new image as the one getSmallImage returns. The
            // call is a no-op while the collection field is null.
            this.smallImage.clear();
            this.smallImage.add(smallImage);
        }
    }

    /**
     * Sets the units factor of the app
     *
     * @param unitsFactor units factor as int
     */
    public void setUnitsFactor(final int unitsFactor) {
        this.unitsFactor = unitsFactor;
    }

    @Override
    public void setUpdated(final Date updated) {
        this.updated = updated;
    }

    /**
     * Sets the video URL of the app
     *
     * @param videoUrl video URL as {@link String}
     */
    public void setVideoUrl(final String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Sets the wallet entries
     *
     * @param walletEntriesList wallet entries as {@link BaseForeignCollection}
     */
    public void setWalletEntries(BaseForeignCollection<WalletEntity, Integer> walletEntriesList) {
        // The collection is stored as given, with no copy, so later changes to the passed
        // collection are seen here.
        this.walletEntries = walletEntriesList;
    }

    /**
     * Sets the XP table of the app
     *
     * @param xpTable XP table as {@link BaseForeignCollection}
     */
    public void setXpTable(final BaseForeignCollection<UnitsTableEntity, Integer> xpTable) {
        // The level methods read this collection in iteration order, so it is expected to be
        // ordered by level like the annotated field.
        this.xpTable = xpTable;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GameEntity{");
        sb.append("id=").append(id);
        sb.append(", created=").append(created);
        sb.append(", updated=").append(updated);
        sb.append(", appId='").append(appId).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", descriptionShort='").append(descriptionShort).append('\'');
        sb.append(", descriptionLong='").append(descriptionLong).append('\'');
        sb.append(", videoUrl='").append(videoUrl).append('\'');
        sb.append(", categoryIdBackend=").append(categoryIdBackend);
        sb.append(", rating=").append(rating);
        sb.append(", downloads=").append(downloads);
        // The two link labels in this output do not match the field names. The first shows
        // directInstallLink and the second shows asyncInstallLink.
        sb.append(", adjustLink='").append(directInstallLink).append('\'');
        sb.append(", installTrackerLink='").append(asyncInstallLink).append('\'');
        sb.append(", installSource=").append(installSource);
        sb.append(", currentLevel=").append(currentLevel);
        sb.append(", playedSeconds=").append(playedSeconds);
        sb.append(", addDate=").append(addDate);
        sb.append(", preweDate=").append(preweDate);
        sb.append(", lastUsageDate=").append(lastUsageDate);
        sb.append(", unitsFactor=").append(unitsFactor);
        sb.append(", smallImage=").append(smallImage);
        sb.append(", bigImage=").append(bigImage);
        sb.append(", xpTable=").append(xpTable);
        sb.append(", isNewApp=").append(isNewApp);
        sb.append(", isActive=").append(isActive);
        sb.append(", listedAtDate=").append(listedAtDate);
        sb.append(", walletEntries=").append(walletEntries);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // The getClass comparison means subclasses are never equal to a GameEntity, even with the
        // same field values.
        if (o == null || getClass() != o.getClass())
            return false;

        GameEntity that = (GameEntity) o;

        // Equality is by content. id, created and updated are not compared, so two rows with
        // different ids can be equal.
        if (categoryIdBackend != that.categoryIdBackend)
            return false;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This matches
        // doubleToLongBits in hashCode.
        if (Double.compare(that.rating, rating) != 0)
            return false;
        if (downloads != that.downloads)
            return false;
        if (currentLevel != that.currentLevel)
            return false;
        if (playedSeconds != that.playedSeconds)
            return false;
        if (unitsFactor != that.unitsFactor)
            return false;
        if (lastUsageDate != null ? !lastUsageDate.equals(that.lastUsageDate) : that.lastUsageDate != null)
            return false;
        // appId, name, descriptionShort, descriptionLong and addDate are dereferenced directly
        // here, so they are expected to be non-null.
        if (appId.equals(that.appId))
            if (name.equals(that.name))
                if (descriptionShort.equals(that.descriptionShort))
                    if (descriptionLong.equals(that.descriptionLong))
                        if (videoUrl != null ? videoUrl.equals(that.videoUrl) : that.videoUrl == null)
                            if (directInstallLink != null ? directInstallLink.equals(that.directInstallLink) : that.directInstallLink == null)
                                if (asyncInstallLink != null ? asyncInstallLink.equals(that.asyncInstallLink) : that.asyncInstallLink == null)
                                    if (installSource == that.installSource)
                                        if (isActive == that.isActive)
                                            if (autoclickEnabled == that.autoclickEnabled)
                                                if (isNewApp == that.isNewApp)
                                                    if (listedAtDate != null ? listedAtDate.equals(that.listedAtDate) : that.listedAtDate == null) return addDate.equals(that.addDate);
        return false;

    }

    @Override
    public int hashCode() {
        // Every field mixed in below is also compared in equals, so equal entities always get
        // equal hashes. id, created and updated stay out of both methods.
        int result;
        long temp;
        // appId, name, descriptionShort, descriptionLong and addDate are dereferenced directly, so
        // they are expected to be non-null here as in equals.
        result = appId.hashCode();
        result = 31 * result + name.hashCode();
        result = 31 * result + descriptionShort.hashCode();
        result = 31 * result + descriptionLong.hashCode();
        result = 31 * result + (videoUrl != null ? videoUrl.hashCode() : 0);
        result = 31 * result + categoryIdBackend;
        temp = Double.doubleToLongBits(rating);
        // This folds the 64 bits of the double into an int the same way Double.hashCode does.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + downloads;
        result = 31 * result + (lastUsageDate != null ? lastUsageDate.hashCode() : 0);
        result = 31 * result + (directInstallLink != null ? directInstallLink.hashCode() : 0);
        result = 31 * result + (asyncInstallLink != null ? asyncInstallLink.hashCode() : 0);
        result = 31 * result + (installSource != null ? installSource.hashCode() : 0);
        result = 31 * result + currentLevel;
        result = 31 * result + playedSeconds;
        result = 31 * result + unitsFactor;
        // Any two distinct constants work here. isActive below uses the same pair as
        // Boolean.hashCode.
        result = 31 * result + (isNewApp ? 1234 : 4321);
        result = 31 * result + (listedAtDate != null ? listedAtDate.hashCode() : 0);
        result = 31 * result + addDate.hashCode();
        result = 31 * result + (isActive ? 1231 : 1237);
        return result;
    }

    /**
     * Definition of the different app install sources
     */
    public enum InstallSource {
        /**
         * ORMLite stores enum fields by constant name by default. Renaming or removing a constant
         * breaks rows that already hold it, while adding new constants is harmless.
         */
        BEFORE, AFTER, WE, PREWE
    }

}
