/*
 * Opens the app's SQLite database through ORMLite and serves as the shared access point to it;
 * getHelper hands out one instance and rebuilds it after it has been closed. Each entity has a
 * lazily created DAO whose object cache is switched off each time it is fetched. onCreate creates
 * the eleven tables when they are missing. onUpgrade brings an existing schema forward by creating
 * missing tables and adding missing columns, found by comparing each entity class's annotated
 * fields with SQLite's column list. reset and resetPayoutProductsTable drop and recreate tables
 * under the same class lock that getHelper uses.
 */
package de.miralor.applike.databaseutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.db.SqliteAndroidDatabaseType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import de.miralor.applike.androidbackendcommunication.AndroidUser;
import de.miralor.applike.databaseutils.contentprovider.OrmLiteContentProviderSqliteOpenHelper;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog;

public class DatabaseHelper extends OrmLiteContentProviderSqliteOpenHelper {

    /**
     * Column names that the entity classes use for their id and timestamp columns.
     */
    public static final String C_DEF_ID = "id";
    public static final String C_DEF_CREATED = "created";
    public static final String C_DEF_UPDATED = "updated";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version. The oldVersion
     * <= 10 branch in onUpgrade is written against the current value of 11.
     */
    private static final int DATABASE_VERSION = 11;
    /**
     * Passed to setObjectCache in every DAO getter, so queries return new instances instead of
     * cached ones.
     */
    private static final boolean USE_OBJECT_CACHES = false;
    private static DatabaseHelper instance;
    private Dao<GameEntity, Integer> gameEntityDao;
    private Dao<WalletEntity, Integer> walletEntityDao;
    private Dao<AndroidUser, Integer> androidUserDao;
    private Dao<ImageEntity, Integer> imageEntityDao;
    private Dao<GameCategoryEntity, Integer> categoryDao;
    private Dao<PayoutTypeEntity, Integer> payoutTypeDao;
    private Dao<PayoutOptionEntity, Integer> payoutOptionDao;
    private Dao<UnitsTableEntity, Integer> xpTableEntityDao;
    private Dao<AppUser, Integer> appUserDao;
    private Dao<AppLikeLevelEntity, Integer> applikeLevelEntityDao;
    private Dao<PayoutProductEntity, Integer> payoutProductDao;
    /**
     * The DAOs that onUpgrade walks, in this order, to create tables and add columns. The
     * constructor fills the list once.
     */
    private List<Dao<?, ?>> updateDaos = new ArrayList<>();

    private DatabaseHelper(Context context) {
        super(context, "applike.db", null, DATABASE_VERSION);
        AppLog.loadConfig(context);
        // One try block covers all the getters, so if one of them throws, the DAOs after it are
        // not added and onUpgrade skips their tables.
        try {
            updateDaos.add(getGameDao());
            updateDaos.add(getImageDao());
            updateDaos.add(getAndroidUserDao());
            updateDaos.add(getWalletDao());
            updateDaos.add(getCategoryDao());
            updateDaos.add(getPayoutTypeDao());
            updateDaos.add(getPayoutOptionDao());
            updateDaos.add(getPayoutProductDao());
            updateDaos.add(getXpTableEntityDao());
            updateDaos.add(getAppUserDao());
            updateDaos.add(getApplikeLevelEntityDao());
        } catch (SQLException e) {
            AppLog.error("Could not get one dao: ", e);
        }
    }

    public static synchronized DatabaseHelper getHelper(Context context) {
        // A closed instance is also replaced, so a helper closed elsewhere is rebuilt on the next
        // call.
        if (instance == null || !instance.isOpen()) {
            instance = new DatabaseHelper(context);
        }

        return instance;
    }

    /**
     * Locks on the class, like getHelper. If instance is still null, the resulting
     * NullPointerException is caught and only logged.
     */
    public static void reloadHelper(Context context) {
        try {
            synchronized (DatabaseHelper.class) {
                // Closing first releases the old connection before a new helper opens the same
                // file.
                instance.close();
                instance = new DatabaseHelper(context);
            }
        } catch (Exception e) {
            AppLog.error("Could not reload DatabaseHelper: ", e, context);
        }
    }

    public void clearTable(Dao<?, ?> tableDao) {
        try {
            // Deletes all rows but keeps the table. Failures are only logged, so the caller cannot
            // tell whether rows remain.
            TableUtils.clearTable(connectionSource, tableDao.getDataClass());
        } catch (SQLException e) {
            AppLog.error("SQLException while clearing table " + tableDao.getTableName(), e);
        }
    }

    public Dao<AndroidUser, Integer> getAndroidUserDao() throws SQLException {
        // Each DAO getter follows this pattern: create the DAO on first use, then reapply the
        // cache setting on every call before returning it.
        if (androidUserDao == null) {
            androidUserDao = getDao(AndroidUser.class);
        }

        androidUserDao.setObjectCache(USE_OBJECT_CACHES);
        return androidUserDao;
    }

    public Dao<AppUser, Integer> getAppUserDao() throws SQLException {
        if (appUserDao == null) {
            appUserDao = getDao(AppUser.class);
        }
        appUserDao.setObjectCache(USE_OBJECT_CACHES);

        return appUserDao;
    }

    public Dao<AppLikeLevelEntity, Integer> getApplikeLevelEntityDao() throws SQLException {
        if (applikeLevelEntityDao == null) {
            applikeLevelEntityDao = getDao(AppLikeLevelEntity.class);
        }
        applikeLevelEntityDao.setObjectCache(USE_OBJECT_CACHES);

        return applikeLevelEntityDao;
    }

    public Dao<GameCategoryEntity, Integer> getCategoryDao() throws SQLException {
        if (categoryDao == null) {
            categoryDao = getDao(GameCategoryEntity.class);
        }
        categoryDao.setObjectCache(USE_OBJECT_CACHES);

        return categoryDao;
    }

    public Dao<GameEntity, Integer> getGameDao() throws SQLException {
        if (gameEntityDao == null) {
            gameEntityDao = getDao(GameEntity.class);
        }
        gameEntityDao.setObjectCache(USE_OBJECT_CACHES);
        return gameEntityDao;
    }

    public Dao<ImageEntity, Integer> getImageDao() throws SQLException {
        if (imageEntityDao == null) {
            imageEntityDao = getDao(ImageEntity.class);
        }
        imageEntityDao.setObjectCache(USE_OBJECT_CACHES);
        return imageEntityDao;
    }

    public Dao<PayoutOptionEntity, Integer> getPayoutOptionDao() throws SQLException {
        if (payoutOptionDao == null) {
            payoutOptionDao = getDao(PayoutOptionEntity.class);
        }
        payoutOptionDao.setObjectCache(USE_OBJECT_CACHES);

        return payoutOptionDao;
    }

    public Dao<PayoutProductEntity, Integer> getPayoutProductDao() throws SQLException {
        if (payoutProductDao == null) {
            payoutProductDao = getDao(PayoutProductEntity.class);
        }
        payoutProductDao.setObjectCache(USE_OBJECT_CACHES);

        return payoutProductDao;
    }

    public Dao<PayoutTypeEntity, Integer> getPayoutTypeDao() throws SQLException {
        if (payoutTypeDao == null) {
            payoutTypeDao = getDao(PayoutTypeEntity.class);
        }
        payoutTypeDao.setObjectCache(USE_OBJECT_CACHES);

        return payoutTypeDao;
    }

    public Dao<WalletEntity, Integer> getWalletDao() throws SQLException {
        if (walletEntityDao == null) {
            walletEntityDao = getDao(WalletEntity.class);
        }
        walletEntityDao.setObjectCache(USE_OBJECT_CACHES);
        return walletEntityDao;
    }

    public Dao<UnitsTableEntity, Integer> getXpTableEntityDao() throws SQLException {
        if (xpTableEntityDao == null) {
            xpTableEntityDao = getDao(UnitsTableEntity.class);
        }
        xpTableEntityDao.setObjectCache(USE_OBJECT_CACHES);

        return xpTableEntityDao;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists lets this method run against an existing database without
            // error, which reset and resetPayoutProductsTable rely on. A failure on one table
            // stops the tables after it, and the failure is only logged.
            TableUtils.createTableIfNotExists(connectionSource, GameEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, WalletEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, AndroidUser.class);
            TableUtils.createTableIfNotExists(connectionSource, ImageEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, GameCategoryEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, PayoutTypeEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, PayoutOptionEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, AppLikeLevelEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, UnitsTableEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, AppUser.class);
            TableUtils.createTableIfNotExists(connectionSource, PayoutProductEntity.class);
        } catch (SQLException e) {
            AppLog.error("Unable to create databases or their tables.", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        AppLog.info("Upgrading db from " + oldVersion + " to " + newVersion);
        // A database stored at version 10 or lower, for example during an upgrade from 9 to 11,
        // has its payout products table dropped and recreated empty before the column pass. From
        // version 11 on, this step is skipped.
        if(oldVersion <= 10){
            try {
                resetPayoutProductsTable();
            } catch (SQLException e) {
                AppLog.error("Could not reset PayoutProductTable");
            }
        }
        for (Dao<?, ?> updateDao : updateDaos) {
            AppLog.debug("Updating dao " + updateDao);
            // Each DAO is handled in its own try block, so an error on one table is logged and the
            // loop moves on to the next.
            if (updateDao != null && updateDao.getDataClass() != null) {
                try {
                    Class<?> cls = updateDao.getDataClass();

                    // First: check if table is already created
                    if (!updateDao.isTableExists()) {
                        // A newly created table already has every column, so the column comparison
                        // is skipped.
                        TableUtils.createTable(connectionSource, cls);
                        continue;
                    }

                    List<String> columns = new ArrayList<>();
                    String tableName = "";
                    // The table name comes from the annotation's tableName when one is set,
                    // otherwise from the simple class name. AppUser sets none, so its table name
                    // is AppUser.
                    if (cls.isAnnotationPresent(DatabaseTable.class)) {
                        tableName = cls.getAnnotation(DatabaseTable.class).tableName();
                    }
                    if (tableName == null || tableName.isEmpty()) {
                        tableName = cls.getSimpleName();
                    }

                    AppLog.verbose("tableName = " + tableName);

                    // Collect columns
                    if (tableName != null && !tableName.isEmpty()) {
                        String sql = "PRAGMA table_info('" + tableName + "');";
                        GenericRawResults<String[]> rawResults = updateDao.queryRaw(sql);

                        for (String[] resultArray : rawResults.getResults()) {
                            columns.add(resultArray[1]);
                        }

                        for (Field field : cls.getDeclaredFields()) {

                            // Only @DatabaseField fields become columns. @ForeignCollectionField
                            // fields such as AppUser.levelList have no column and are passed over
                            // here.
                            if (!field.isAnnotationPresent(DatabaseField.class)) {
                                continue;
                            }
                            DatabaseField databaseField = field.getAnnotation(DatabaseField.class);

                            String columnName = databaseField.columnName();
                            // An unset columnName falls back to the Java field name.
                            if (columnName == null || columnName.isEmpty()) {
                                columnName = field.getName();
                            }
                            // For a foreign DatabaseField with a foreignColumnName, the local column name comes from its FieldType
                            if (databaseField.foreign() || databaseField.foreignAutoRefresh() || !databaseField.foreignColumnName().isEmpty()) {
                                if (databaseField.foreignColumnName() != null && !databaseField.foreignColumnName().isEmpty()) {
                                    columnName = FieldType.createFieldType(connectionSource, tableName, field, cls).getColumnName();
                                } else {
                                    AppLog.verbose("No foreign column name specified. Use the field name.");
                                }
                            }
                            AppLog.verbose("normal: columns: " + columns + ", name: " + columnName + ", contains: " + columns.contains(columnName));
                            // Each field whose column is missing gets one ALTER TABLE statement,
                            // and existing columns are left alone. For example, an
                            // AppLikeLevelEntity table without unitsReward receives only that
                            // column.
                            if (!columns.contains(columnName)) {
                                // Add column!
                                StringBuilder sb = new StringBuilder();
                                FieldType fieldType = FieldType.createFieldType(connectionSource, tableName, field, cls);

                                if (fieldType.isForeignCollection()) {
                                    AppLog.debug("FieldType " + fieldType + " is foreign collection. Skipping it.");
                                    continue;
                                }

                                String sqlCommand = "";
                                // Foreign fields without a data persister get a plain INTEGER column
                                if (fieldType.getDataPersister() == null && (databaseField.foreign() || databaseField.foreignAutoRefresh())) {
                                    sqlCommand = "ALTER TABLE '" + tableName + "' ADD COLUMN '" + columnName + "' INTEGER;";
                                } else {
                                    // appendColumnArg writes the column name and type definition
                                    // into sb. The four lists it may fill with extra statements
                                    // are discarded, so only the column itself is added.
                                    new SqliteAndroidDatabaseType().appendColumnArg(tableName, sb, fieldType,
                                            new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>());
                                    sqlCommand = "ALTER TABLE '" + tableName + "' ADD COLUMN " +
                                            sb + ";";
                                }

                                try {
                                    updateDao.executeRaw(sqlCommand);
                                    AppLog.debug("Added column " + columnName);
                                } catch (SQLException e) {
                                    AppLog.warn("Upgrade database: Could not add column " + columnName +
                                            " table " + tableName + " with type " + fieldType, e);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    AppLog.error("Upgrade database: Could not update dao " + updateDao, e);
                }
            }
            AppLog.debug("updated dao " + updateDao);
        }

        AppLog.info("Database successfully upgraded!");
    }

    public void reset() throws SQLException {
        synchronized (DatabaseHelper.class) {
            // SQLiteOpenHelper treats a stored version of 0 as a new database the next time it
            // opens the file.
            getReadableDatabase().setVersion(0);
            // Creating the tables first makes sure each one exists, because dropTable is called
            // with ignoreErrors set to false and would throw on a missing table.
            onCreate(null, connectionSource);
            AppLog.warn("WARNING: resetting database completely!");

            // PayoutProductEntity is not dropped here; resetPayoutProductsTable handles that table
            // separately.
            TableUtils.dropTable(connectionSource, GameEntity.class, false);
            TableUtils.dropTable(connectionSource, WalletEntity.class, false);
            TableUtils.dropTable(connectionSource, ImageEntity.class, false);
            TableUtils.dropTable(connectionSource, GameCategoryEntity.class, false);
            TableUtils.dropTable(connectionSource, PayoutTypeEntity.class, false);
            TableUtils.dropTable(connectionSource, PayoutOptionEntity.class, false);
            TableUtils.dropTable(connectionSource, UnitsTableEntity.class, false);
            TableUtils.dropTable(connectionSource, AppUser.class, false);
            TableUtils.dropTable(connectionSource, AppLikeLevelEntity.class, false);
            TableUtils.dropTable(connectionSource, AndroidUser.class, false);
            // Recreates all tables empty, so callers must insert their data again.
            onCreate(null, connectionSource);
            AppLog.info("Database has been reset completely. All data has to be inserted again.");
        }
    }

    public void resetPayoutProductsTable() throws SQLException {
        synchronized (DatabaseHelper.class) {

            // Uses the same create, drop, create sequence as reset, applied only to
            // PayoutProductEntity. onUpgrade calls it for stored versions up to 10, and the other
            // tables keep their data.
            onCreate(null, connectionSource);
            AppLog.warn("WARNING: resetting PayoutProducts database completely!");

            TableUtils.dropTable(connectionSource, PayoutProductEntity.class, false);

            onCreate(null, connectionSource);
            AppLog.info("The PayoutProducts table has been reset. All data has to be inserted again.");
        }
    }
}
