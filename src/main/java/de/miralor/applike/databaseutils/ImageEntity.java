/*
 * Maps one stored image to an ORMLite table row and to files in the app's internal files
 * directory. The row holds a unique base file name and nullable foreign keys to the game,
 * category, payout, user or wallet row that owns the image; other entities read these back through
 * foreign collections keyed by the C_ column names. Sized copies sit beside the base file as
 * "<fileName>_<x>x<y>", built by addSizeToFileName. getFile resolves a path, fileExistsStorage
 * checks it, findBestMatch falls back to the widest stored size, and deleteOnStorage removes the
 * base file or every sized copy. Equality and hashing use fileName alone.
 */
package de.miralor.applike.databaseutils;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.util.Date;

import unnamed.AppLog;

@DatabaseTable
public class ImageEntity implements DatabaseEntity {
    /**
     * Has no DatabaseField annotation, so ORMLite neither stores nor loads it; it stays -1 until a
     * caller assigns it.
     */
    public int mPosition = -1;
    /**
     * Column names, also used by other entities as foreignFieldName so their foreign collections
     * find the images that point at them; for example PayoutOptionEntity reads
     * C_PAYOUT_OPTION_IMAGE.
     */
    public static final String C_FILE_NAME = "fileName";
    public static final String C_GAME_SMALL_IMAGE = "gameEntitySmallImage";
    public static final String C_GAME_BIG_IMAGE = "gameEntityBigImage";
    public static final String C_CATEGORY = "category";
    public static final String C_PAYOUT_TYPE_IMAGE = "payoutTypeImage";
    public static final String C_PAYOUT_OPTION_IMAGE = "payoutOptionImage";
    public static final String C_PAYOUT_PRODUCT_IMAGE = "payoutProductImage";
    public static final String C_PROFILE_PICTURE = "profilePicture";
    public static final String C_WALLET_IMAGE = "walletImage";
    private static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "created")
    private Date created;
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    @DatabaseField(columnName = "updated")
    private Date updated;
    /**
     * Unique, so a base file name maps to at most one row; equals and hashCode rely on this same
     * field.
     */
    @DatabaseField(columnName = C_FILE_NAME, unique = true)
    private String fileName;
    /**
     * Each owner reference may be null; with foreignAutoRefresh, ORMLite loads the referenced row
     * whenever this image is queried.
     */
    @DatabaseField(columnName = C_GAME_SMALL_IMAGE, foreign = true, foreignAutoRefresh = true, canBeNull = true)
    private GameEntity gameEntitySmallImage;
    @DatabaseField(columnName = C_GAME_BIG_IMAGE, foreign = true, foreignAutoRefresh = true, canBeNull = true)
    private GameEntity gameEntityBigImage;
    @DatabaseField(columnName = C_CATEGORY, foreign = true, foreignAutoRefresh = true, canBeNull = true)
    private GameCategoryEntity category;
    @DatabaseField(columnName = C_PAYOUT_TYPE_IMAGE, foreign = true, foreignAutoRefresh = true, canBeNull = true)
    private PayoutTypeEntity payoutTypeImage;
    @DatabaseField(columnName = C_PAYOUT_OPTION_IMAGE, foreign = true, foreignAutoRefresh = true, canBeNull = true)
    private PayoutOptionEntity payoutOptionImage;
    @DatabaseField(columnName = C_PAYOUT_PRODUCT_IMAGE, foreign = true, foreignAutoRefresh = true, canBeNull = true)
    private PayoutProductEntity payoutProductImage;

    @DatabaseField(columnName = C_PROFILE_PICTURE, foreign = true, foreignAutoRefresh = true, canBeNull = true)
    private AppUser profilePicture;

    @DatabaseField(columnName = C_WALLET_IMAGE, foreign = true, foreignAutoRefresh = true, canBeNull = true)
    private WalletEntity walletImage;

    /**
     * Appends the size as a suffix: "logo" with (200,100) gives "logo_200x100". A null size
     * returns the name unchanged, which is how callers reach the base file.
     */
    private String addSizeToFileName(@NonNull String fileName, @Nullable Point size) {
        return size != null ? fileName + "_" + size.x + "x" + size.y : fileName;
    }

    // Picks the stored variant "<fileName>_<x>x<y>" with the largest width
    private File findBestMatch(@NonNull Context context, @NonNull Point size) {
        Point bestMatch = null;
        // Lists the app's internal files directory, the same directory getFile builds its paths
        // in.
        File filesDir = new File(context.getFilesDir(), "");
        File imageDir = new File(filesDir.toString());
        File[] files = imageDir.listFiles();
        for(File file : files) {
            // The checks and the parsing run on the bare file name only.
            String name = file.getName();
            AppLog.verbose(name);
            if(!name.startsWith(this.fileName + "_")) continue;
            // For "logo_200x100", x is read between "logo_" and the next 'x' (200). y runs from
            // that 'x' to the end (100). Names whose suffix is not a size are skipped.
            String suffix = name.substring(this.fileName.length() + 1);
            int sep = suffix.indexOf("x");
            if(sep < 0) continue;
            int x;
            int y;
            try {
                x = Integer.parseInt(suffix.substring(0, sep));
                y = Integer.parseInt(suffix.substring(sep + 1));
            } catch (NumberFormatException nfe) {
                continue;
            }
            // The first parsed candidate is kept, then replaced only by a strictly larger width,
            // so among equal widths the file listed first wins.
            if(bestMatch == null) {
                bestMatch = new Point(x,y);
            }
            else if(x > bestMatch.x) {
                bestMatch = new Point(x,y);
            }
            // The requested size is written to the log here; the choice itself compares stored
            // widths only.
            AppLog.debug("Found_best_match_for_offline_mode:"+name+"--"+x+"x"+y+"_for_size_"+size.x+"x"+size.y);
        }
        // If no sized copy was found, bestMatch stays null and addSizeToFileName yields the plain
        // base file path, which may itself not exist.
        return new File(context.getFilesDir(), addSizeToFileName(this.fileName, bestMatch));
    }

    /**
     * Deletes only the base file; a false result from File.delete, whether the file is absent or
     * could not be removed, is logged as a warning and not raised.
     */
    public void deleteOnStorage(@NonNull Context context) {
        File file = getFile(context);
        if (file == null) {
            AppLog.warn("Image Entity has no filename");
            return;
        }
        if (!file.delete()) {
            AppLog.warn("Image Entity already deleted on filesystem: " + this.fileName);
        } else {
            AppLog.debug("Image Entity deleted on filesystem: " + this.fileName);
        }
    }

    /**
     * With withSizes true, deletes the base file and every sized copy in the files directory;
     * otherwise defers to the single-file overload.
     */
    public void deleteOnStorage(@NonNull Context context, boolean withSizes) {
        if(withSizes) {
            File filesDir = new File(context.getFilesDir(), "");
            File imageDir = new File(filesDir.toString());
            File[] files = imageDir.listFiles();
            for(File file : files) {
                String name = file.toString();
                try {
                    // Keeps just the part after the last '/' separator.
                    name = name.substring(name.lastIndexOf("/")+1);
                    // Matches the exact base name or the base name followed by '_': for fileName
                    // "logo", both "logo" and "logo_200x100" are deleted but "logo2" is not. The
                    // length test comes first, so charAt reads an index inside the name.
                    if(name.length()>=fileName.length()&&
                            name.startsWith(this.fileName)&&
                            (name.equals(this.fileName)||name.charAt(this.fileName.length())=='_')
                            ) {
                        if (!file.delete()) {
                            AppLog.warn("Image Entity already deleted on filesystem: " + file.getName());
                        } else {
                            AppLog.debug("Image Entity deleted on filesystem: " + file.getName());
                        }
                    }
                }
                catch (IndexOutOfBoundsException ioobe) {
                    AppLog.error("IndexOutOfBounceException while deleting images: ", ioobe);
                }
            }
        }
        else {
            deleteOnStorage(context);
        }
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        ImageEntity that = (ImageEntity)o;

        // Two rows with the same fileName are equal even if their ids or owners differ; two null
        // names also count as equal.
        return fileName != null ? fileName.equals(that.fileName) : that.fileName == null;
    }

    /**
     * Checks the base file only; a missing name or any exception while checking is logged and
     * gives false.
     */
    public boolean fileExistsStorage(@NonNull Context context) {
        if (this.fileName == null) {
            AppLog.error("No file name in database for " + this.toString(), context);
        } else {
            try {
                // getFile returns null only for a null fileName, which is excluded above. This
                // returns true only when the file is present on disk.
                return getFile(context).exists();
            } catch (Exception e) {
                AppLog.error("An error occurred while executing fileExistsStorage: ",e,context);
            }
        }
        return false;
    }

    /**
     * Requires a non-empty file, since File.length() is 0 for a missing file; a null size checks
     * the base file. Errors are logged and give false.
     */
    public boolean fileExistsStorage(@NonNull Context context, @Nullable Point size) {
        if (this.fileName == null) {
            AppLog.error("No file name in database for " + this.toString(), context);
        } else {
            try {
                return getFile(context, size) != null && getFile(context, size).length()>0;
            } catch (Exception e) {
                AppLog.error("An error occurred while executing fileExistsStorage: ",e,context);
            }
        }
        return false;
    }

    public GameCategoryEntity getCategory() {
        return this.category;
    }

    @Override
    public Date getCreated() {
        return this.created;
    }

    /**
     * Builds the path only, so the file need not exist. Returns null, after logging, when no
     * fileName is set.
     */
    public File getFile(@NonNull Context context) {
        if (this.fileName == null) {
            AppLog.error("No file name in database for " + this.toString(), context);
            return null;
        }
        return new File(context.getFilesDir(), this.fileName);
    }

    public File getFile(@NonNull Context context, @NonNull Point size) {
        if (this.fileName == null) {
            AppLog.error("No file name in database for " + this.toString(), context);
            return null;
        }
        return new File(context.getFilesDir(), addSizeToFileName(this.fileName, size));
    }

    /**
     * With exactSize false and no non-empty file at the requested size, falls back to
     * findBestMatch: asking for 300x300 when only "logo_200x100" and "logo_400x200" exist returns
     * "logo_400x200". Otherwise the exact sized path is returned even if that file is absent.
     */
    public File getFile(@NonNull Context context, @NonNull Point size, boolean exactSize) {
        if (this.fileName == null) {
            AppLog.error("No file name in database for " + this.toString(), context);
            return null;
        }
        File returnFile = null;
        if(!exactSize&&!fileExistsStorage(context,size)) {
            returnFile = findBestMatch(context,size);
        }
        else {
            returnFile = new File(context.getFilesDir(),addSizeToFileName(this.fileName,size));
        }
        return returnFile;
    }

    public String getFileName() {
        return this.fileName;
    }

    /**
     * A null point returns the base name.
     */
    public String getFileName(Point point) {
        return addSizeToFileName(fileName,point);
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public Date getUpdated() {
        return this.updated;
    }

    public WalletEntity getWalletImage() {
        return this.walletImage;
    }

    @Override
    public int hashCode() {
        return this.fileName != null ? this.fileName.hashCode() : 0;
    }

    public void setCategory(GameCategoryEntity gameCategoryEntity) {
        this.category = gameCategoryEntity;
    }

    @Override
    public void setCreated(Date created) {
        this.created = created;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setGameEntityBigImage(GameEntity gameEntity) {
        this.gameEntityBigImage = gameEntity;
    }

    public void setGameEntitySmallImage(GameEntity gameEntity) {
        this.gameEntitySmallImage = gameEntity;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    public void setPayoutOptionImage(PayoutOptionEntity payoutOptionEntity) {
        this.payoutOptionImage = payoutOptionEntity;
    }

    public void setPayoutProductImage(PayoutProductEntity payoutProductEntity) {
        this.payoutProductImage = payoutProductEntity;
    }

    public void setPayoutTypeImage(PayoutTypeEntity payoutTypeEntity) {
        this.payoutTypeImage = payoutTypeEntity;
    }

    public void setProfilePicture(AppUser appUser) {
        this.profilePicture = appUser;
    }

    @Override
    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public void setWalletImage(WalletEntity walletImage) {
        this.walletImage = walletImage;
    }

    @Override
    public String toString() {
        return "ImageEntity{" +
                "id=" + id +
                ", created=" + created +
                ", updated=" + updated +
                ", fileName='" + fileName + '\'' +
                ", gameEntitySmallImage=" + gameEntitySmallImage +
                ", gameEntityBigImage="+gameEntityBigImage+
                ", category="+category+
                ", payoutTypeImage="+payoutTypeImage+
                ", payoutOptionImage="+payoutOptionImage+
                '}';
    }
}
