package de.miralor.applike.androidbackendcommunication;

import android.content.Context;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.miralor.applike.R;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@DatabaseTable
public class AndroidUser implements Serializable {


    /**
     * The constant NO_FCM_REGID.
     */
    public final static String NO_FCM_REGID = "NO_FCM_REGID_FOUND";

    //region Static constants for database fields
    public static final String C_ACCOUNT_NUMBER = "accountNumber";
    /**
     * Each value is the column name ORMLite reads and writes, and several differ from their
     * constant name: the C_FCM_* values are gcm columns, C_CASH_PAYOUT_EMAIL is paypalEmail and
     * C_LAST_AUTHENTICATION_DATE is lastLoginDate. Changing a value renames the column, so
     * existing tables would no longer match. Only the Java constant name can change freely.
     */
    public static final String C_ADVERTISER_ID = "androidAdvertiserId";
    public static final String C_AFFILIATE_HASH = "affiliateHash";
    public static final String C_AFFILIATE_LINK = "affiliateLink";
    public static final String C_ANDROID_ID = "androidId";
    public static final String C_BANK_CODE = "bankCode";
    public static final String C_BEARER_TOKEN = "bearerToken";
    public static final String C_CAMPAIGN_TYPE = "campaignType";
    public static final String C_CASH_PAYOUT_EMAIL = "paypalEmail";
    public static final String C_DAY_OF_BIRTH = "dayOfBirth";
    public static final String C_CREATE_DATE = "createDate";
    public static final String C_DEVICE_ID = "deviceId";
    public static final String C_DISABLED = "disabled";
    public static final String C_EMAIL = "email";
    public static final String C_EMAIL_HASH = "emailHash";
    public static final String C_EMAIL_VERIFIED = "emailVerified";
    public static final String C_FCM_DATE = "gcmDate";
    public static final String C_FCM_RETRY = "gcmRetry";
    public static final String C_FCM_TOKEN = "gcmToken";
    public static final String C_GENDER = "gender";
    public static final String C_GOOGL_ACC_NAME = "googleAccountName";
    public static final String C_REGISTER_DATE = "registerDate";
    public static final String C_LAST_AUTHENTICATION_DATE = "lastLoginDate";
    public static final String C_LAST_UPDATED = "lastUpdated";
    public static final String C_LAST_COMMUNICATION_DATE = "lastCommunicationDate";
    public static final String C_LOGIN_METHOD = "loginMethod";
    public static final String C_NAME = "userName";
    public static final String C_PASSWORD = "password";
    public static final String C_UUID = "uuid";
    public static final String C_USER_COUNTRY = "userCountry";
    public static final String C_USER_ID = "userId";
    public static final String C_TOKEN_EXPIRES = "tokenExpires";
    public static final String C_IS_AUTHENTICATION_ALLOWED = "isAuthenticationAllowed";
    //endregion

    /**
     * The constant serialVersionUID.
     */
    private static final long serialVersionUID = 9062642763131661915L;


    /**
     * The enum AuthenticationStatus. Object defines a state the current {@link AndroidUser}.
     */
    public enum AuthenticationStatus {
        /**
         * User is authorized.
         */
        AUTHENTICATED("User is authorized"),
        /**
         * User is unauthorized.
         */
        UNAUTHENTICATED("User is unauthorized"),
        /**
         * Token expired.
         */
        TOKEN_EXPIRED("Token expired"),
        /**
         * Token is missing.
         */
        TOKEN_MISSING("Token is missing");

        private String message;

        /**
         * Default constructor.
         *
         * @param message plain message to describe state (internal use)
         */
        AuthenticationStatus(final String message) {
            this.message = message;
        }

        /**
         * Gets message.
         *
         * @return the internal represented plain error message for internal tracking
         */
        public final String getMessage() {
            // This text is for internal tracking only; getAuthenticationStatus decides by the enum
            // constant, never by this message.
            return message;
        }
    }

    /**
     * The enum LoginMethod.
     */
    public enum LoginMethod {// must stay unchanged! for internal storage
        /**
         * Email login method.
         */
        EMAIL(R.string.user_login_email, R.drawable.ic_login_email),
        /**
         * Facebook login method.
         */
        FACEBOOK(R.string.user_login_facebook, R.drawable.ic_login_facebook),
        /**
         * Google login method.
         */
        GOOGLE(R.string.user_login_google, R.drawable.ic_login_google),
        /**
         * Kakao login method.
         */
        KAKAO(R.string.user_login_kakao, R.drawable.ic_login_kakao);


        /**
         * ORMLite stores loginMethod by the constant's name by default, so renaming or removing a
         * constant leaves existing rows without a matching value. The resource ids are not stored
         * and may change freely.
         */
        private int imageResId;
        private int nameResId;

        /**
         * Default constructor.
         *
         * @param nameResId  resource id to fetch name
         * @param imageResId resource id to get image for given login method
         */
        LoginMethod(final int nameResId, final int imageResId) {
            this.nameResId = nameResId;
            this.imageResId = imageResId;
        }

        /**
         * Suitable image to represent this login method.
         *
         * @return image resource id
         */
        public final int getImageResourceId() {
            return imageResId;
        }

        /**
         * Localized name of selected login method.
         *
         * @return localized name of login method
         */
        public final String getName(Context context) {
            // The name is resolved through the given Context, so the text follows the app's
            // current locale. A Context is required and only the resource id is kept here.
            return context.getString(nameResId);
        }

    }


    /**
     * The enum Gender.
     */
    public enum Gender {// must stay unchanged! for internal storage
        /**
         * Male gender.
         */
        MALE("male"),

        /**
         * Female gender.
         */
        FEMALE("female");

        /**
         * The gender column holds the constant's name, MALE or FEMALE, not this lowercase text.
         * Renaming a constant breaks existing rows, while this text can change on its own.
         */
        private String name;

        /**
         * Default constructor.
         *
         * @param name plain text name of gender
         */
        Gender(final String name) {
            this.name = name;
        }

        /**
         * Name of gender (non localized).
         *
         * @return plain text representation of gender
         */
        public final String getName() {
            return name;
        }
    }

    /**
     * Holds -1 until a row id is generated or set through setId or copyFrom.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private int id = -1;

    @DatabaseField(columnName = C_UUID)
    private String uuid;

    @DatabaseField(columnName = C_NAME)
    private String name;

    /**
     * androidId starts as an empty string rather than null and the column is unique, so two rows
     * that both keep the default value collide on the unique constraint.
     */
    @DatabaseField(unique = true, columnName = C_ANDROID_ID)
    private String androidId = "";

    @DatabaseField(unique = true, columnName = C_ADVERTISER_ID)
    private String androidAdvertiserId;

    @DatabaseField(unique = true, columnName = C_DEVICE_ID)
    private String deviceId;

    @DatabaseField(columnName = C_EMAIL)
    private String email;

    @DatabaseField(columnName = C_EMAIL_HASH)
    private String emailHash;

    @DatabaseField(columnName = C_EMAIL_VERIFIED)
    private boolean emailVerified;

    @DatabaseField(columnName = C_PASSWORD)
    private String password;

    @DatabaseField(columnName = C_GENDER)
    private Gender gender;

    @DatabaseField(columnName = C_DAY_OF_BIRTH)
    private Date dayOfBirth;

    @DatabaseField(columnName = C_REGISTER_DATE)
    private Date registerDate;

    @DatabaseField(columnName = C_CREATE_DATE)
    private Date createDate;

    @DatabaseField(columnName = C_LAST_AUTHENTICATION_DATE)
    private Date lastAuthenticationDate;

    /**
     * DATE_LONG stores lastUpdated as epoch milliseconds, while the other Date fields use
     * ORMLite's default date type. Changing either side changes the stored format that existing
     * rows were written in.
     */
    @DatabaseField(columnName = C_LAST_UPDATED, dataType = DataType.DATE_LONG)
    private Date lastUpdated;

    @DatabaseField(columnName = C_LAST_COMMUNICATION_DATE)
    private Date lastCommunicationDate;

    /**
     * Starts empty rather than null so that getAuthenticationStatus can call isEmpty on a freshly
     * built object.
     */
    @DatabaseField(columnName = C_BEARER_TOKEN)
    private String bearerToken = "";

    @DatabaseField(columnName = C_USER_ID)
    private String userId;

    @DatabaseField(columnName = C_GOOGL_ACC_NAME)
    private String googleAccountName;

    @DatabaseField(columnName = C_LOGIN_METHOD)
    private LoginMethod loginMethod;

    @DatabaseField(columnName = C_FCM_RETRY)
    private int fcmRetry;

    @DatabaseField(columnName = C_FCM_TOKEN)
    private String fcmToken;

    @DatabaseField(columnName = C_FCM_DATE)
    private Date fcmDate;

    @DatabaseField(columnName = C_CASH_PAYOUT_EMAIL)
    private String cashPayoutEmail;

    @DatabaseField(columnName = C_BANK_CODE)
    private String bankCode;

    @DatabaseField(columnName = C_ACCOUNT_NUMBER)
    private String accountNumber;

    @DatabaseField(columnName = C_AFFILIATE_HASH)
    private String affiliateHash;

    @DatabaseField(columnName = C_AFFILIATE_LINK)
    private String affiliateLink;

    @DatabaseField(columnName = C_CAMPAIGN_TYPE)
    private String campaignType;

    @DatabaseField(columnName = C_DISABLED)
    private boolean disabled;

    /**
     * This is not a database field, so ORMLite never persists it and copyFrom leaves it unchanged.
     * It is still part of Java serialization because it is not transient.
     */
    private boolean sqlUpdateNeeded;

    @DatabaseField(columnName = C_USER_COUNTRY)
    private String userCountry;

    /**
     * This is an absolute point in time in epoch milliseconds, not a duration;
     * getAuthenticationStatus compares it directly with System.currentTimeMillis().
     */
    @DatabaseField(columnName = C_TOKEN_EXPIRES)
    private long tokenExpires;

    @DatabaseField(columnName = C_IS_AUTHENTICATION_ALLOWED)
    private boolean isAuthenticationAllowed;


    /**
     * Check for existence of user.
     *
     * @return true or false
     */
    public boolean isCreated() {
        // A user counts as created as soon as createDate is set, independent of whether
        // registerDate marks it as registered on the server.
        return null != createDate;
    }

    /**
     * Check for registration.
     *
     * @return true if user is registered on server.
     */
    public boolean isRegistered() {
        // Registration is derived only from registerDate being non-null; no other field is
        // consulted.
        return null != registerDate;
    }

    /**
     * Check for user disabled.
     *
     * @return true when disabled. Otherwise false.
     */
    public boolean isDisabled() {
        return disabled;
    }

    /**
     * Check whether authentication is allowed.
     *
     * @return the authentication allowed state
     */
    public boolean isAuthenticationAllowed() {
        return isAuthenticationAllowed;
    }

    /**
     * Gets account number.
     *
     * @return account number
     */
    public String getAccountNumber() {
        return accountNumber;
    }

    /**
     * Gets affiliate hash.
     *
     * @return affiliate hash
     */
    public String getAffiliateHash() {
        return affiliateHash;
    }

    /**
     * Gets affiliate link.
     *
     * @return affiliate link
     */
    public String getAffiliateLink() {
        return affiliateLink;
    }

    /**
     * Gets android id.
     *
     * @return android id
     */
    public String getAndroidId() {
        return androidId;
    }

    /**
     * Gets android advertiser id.
     *
     * @return android advertiser id
     */
    public String getAndroidAdvertiserId() {
        return androidAdvertiserId;
    }

    /**
     * Gets authentication status.
     *
     * @return the authentication status. See {@link AuthenticationStatus}
     */
    public AuthenticationStatus getAuthenticationStatus() {
        AuthenticationStatus status;
        // A null last authentication date outranks every token state, so a user holding a valid
        // token but no date is still UNAUTHENTICATED.
        if (lastAuthenticationDate == null) {
            status = AuthenticationStatus.UNAUTHENTICATED;
        } else if (System.currentTimeMillis() > tokenExpires) {
            status = AuthenticationStatus.TOKEN_EXPIRED;
        } else if (bearerToken.isEmpty()) {
            status = AuthenticationStatus.TOKEN_MISSING;
        } else {
            status = AuthenticationStatus.AUTHENTICATED;
        }
        return status;
    }

    /**
     * Gets bank code.
     *
     * @return bank code
     */
    public String getBankCode() {
        return bankCode;
    }

    /**
     * Gets bearer token.
     *
     * @return bearer token
     */
    public String getBearerToken() {
        return bearerToken;
    }

    /**
     * Gets campaign type.
     *
     * @return campaign type
     */
    public String getCampaignType() {
        return campaignType;
    }

    /**
     * Gets cash payout email.
     *
     * @return cash payout email
     */
    public String getCashPayoutEmail() {
        return cashPayoutEmail;
    }

    /**
     * Gets create date of user object.
     *
     * @return create date of user object.
     */
    public Date getCreateDate() {
        return createDate;
    }

    /**
     * Gets day of birth.
     *
     * @return day of birth
     */
    public Date getDayOfBirth() {
        return dayOfBirth;
    }
    /**
     * Gets day of birth as string format <code>yyyy-MM-dd</code> based upon {@link Locale#GERMANY}.
     *
     * @return day of birth
     */
    public String getDayOfBirthToString() {
        // A new formatter is built per call because SimpleDateFormat is not thread-safe.
        // Locale.GERMANY keeps the digits ASCII whatever the device locale is, but the default
        // time zone still decides which calendar day is printed. Month and day are zero-padded, so
        // month 5 and day 3 appear as 05 and 03. A null date returns null without formatting.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY);
        return (dayOfBirth == null) ? null : formatter.format(dayOfBirth);
    }

    /**
     * Gets a device which owns this user.
     *
     * @return device id
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Gets email of user.
     *
     * @return email
     */
    public String getEmail() {
        return email;
    }

    /**
     * Gets email hash.
     *
     * @return email hash value
     */
    public String getEmailHash() {
        return emailHash;
    }

    /**
     * Gets stated of email verified.
     *
     * @return email verified status
     */
    public boolean getEmailVerified() {
        return emailVerified;
    }

    /**
     * Gets date of sync application FCM id.
     *
     * @return FCM date
     */
    public Date getFcmDate() {
        return fcmDate;
    }

    /**
     * Gets FCM retry count.
     *
     * @return the FCM retry count
     */
    public int getFcmRetry() {
        return fcmRetry;
    }

    /**
     * Gets FCM token.
     *
     * @return the FCM token
     */
    public String getFcmToken() {
        return fcmToken;
    }

    /**
     * Gets gender.
     *
     * @return gender value
     */
    public Gender getGender() {
        return gender;
    }

    /**
     * Gets google account name.
     *
     * @return google account name
     */
    public String getGoogleAccountName() {
        return googleAccountName;
    }

    /**
     * Gets db identifier <code>: int</code>.
     *
     * @return the db row identifier
     */
    public int getId() {
        return id;
    }

    /**
     * Gets last authentication date.
     *
     * @return last authentication date
     */
    public Date getLastAuthenticationDate() {
        return lastAuthenticationDate;
    }

    /**
     * Gets date of last this application communication with server (a synchronization).
     *
     * @return synchronized date
     */
    public Date getLastCommunicationDate() {
        return lastCommunicationDate;
    }

    /**
     * Gets last updated date.
     *
     * @return last updated date
     */
    public Date getLastUpdated() {
        return lastUpdated;
    }

    /**
     * Gets login method.
     *
     * @return the login method. See: {@link LoginMethod}
     */
    public LoginMethod getLoginMethod() {
        return loginMethod;
    }

    /**
     * Full name of user.
     *
     * @return full name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets user password.
     *
     * @return password
     */
    public String getPassword() {
        return password;
    }

    /**
     * Gets register date.
     *
     * @return register date or <code>null</code>
     */
    public Date getRegisterDate() {
        return registerDate;
    }

    /**
     * Gets token expiry time.
     *
     * @return time in milliseconds after which the token is expired
     */
    public long getTokenExpires() {
        return tokenExpires;
    }

    /**
     * Gets UUID.
     *
     * @return the UUID value
     */
    public String getUUID() {
        return uuid;
    }

    /**
     * Gets user country.
     *
     * @return user country
     */
    public String getUserCountry() {
        return userCountry;
    }

    /**
     * Gets user id.
     *
     * @return user id
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Gets state of synchronization with the sql dataset.
     *
     * @return the boolean
     */
    public Boolean isSqlUpdateNeeded() {
        // The result is a boxed primitive field, so it is never null.
        return sqlUpdateNeeded;
    }

    /**
     * Sets account number.
     *
     * @param accountNumber account number to set
     */
    public void setAccountNumber(final String accountNumber) {
        this.accountNumber = accountNumber;
    }

    /**
     * Sets affiliate hash.
     *
     * @param affiliateHash affiliate hash to set
     */
    public void setAffiliateHash(final String affiliateHash) {
        this.affiliateHash = affiliateHash;
    }

    /**
     * Sets affiliate link.
     *
     * @param affiliateLink affiliate link to set
     */
    public void setAffiliateLink(final String affiliateLink) {
        this.affiliateLink = affiliateLink;
    }

    /**
     * Sets android advertiser id.
     *
     * @param androidAdvertiserId android advertiser id
     */
    public void setAndroidAdvertiserId(final String androidAdvertiserId) {
        this.androidAdvertiserId = androidAdvertiserId;
    }

    /**
     * Sets android id.
     *
     * @param androidId android id
     */
    public void setAndroidId(final String androidId) {
        this.androidId = androidId;
    }

    /**
     * Sets authentication allowed state.
     *
     * @param isAuthenticationAllowed the authentication allowed
     */
    public void setAuthenticationAllowed(final boolean isAuthenticationAllowed) {
        this.isAuthenticationAllowed = isAuthenticationAllowed;
    }

    /**
     * Sets bank code.
     *
     * @param bankCode bank code to set
     */
    public void setBankCode(final String bankCode) {
        this.bankCode = bankCode;
    }

    /**
     * Sets bearer token.
     *
     * @param bearerToken bearer token to set
     */
    public void setBearerToken(final String bearerToken) {
        this.bearerToken = bearerToken;
    }

    /**
     * Sets campaign type.
     *
     * @param campaignType campaign type to set
     */
    public void setCampaignType(final String campaignType) {
        this.campaignType = campaignType;
    }

    /**
     * Sets cash payout email.
     *
     * @param cashPayoutEmail cash payout email to set
     */
    public void setCashPayoutEmail(final String cashPayoutEmail) {
        this.cashPayoutEmail = cashPayoutEmail;
    }
    /**
     * Sets created date of user.
     *
     * @param createDate date of user object
     */
    public void setCreateDate(final Date createDate) {
        this.createDate = createDate;
    }

    /**
     * Sets day of birth.
     *
     * @param dayOfBirth day of birth to set
     */
    public void setDayOfBirth(final Date dayOfBirth) {
        this.dayOfBirth = dayOfBirth;
    }

    /**
     * Sets device id.
     *
     * @param deviceId device id
     */
    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Sets disabled.
     *
     * @param disabled user disabled status
     */
    public void setDisabled(final boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * Sets email.
     *
     * @param email email to set
     */
    public void setEmail(final String email) {
        this.email = email;
    }

    /**
     * Sets email hash.
     *
     * @param emailHash hash of user email
     */
    public void setEmailHash(final String emailHash) {
        this.emailHash = emailHash;
    }

    /**
     * Sets email verified.
     *
     * @param emailVerified email verified state
     */
    public void setEmailVerified(final boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    /**
     * Sets date of successful gcm sent to server.
     *
     * @param lastFcmSent date of last communication with server being about gcm id
     */
    public void setFcmDate(final Date lastFcmSent) {
        this.fcmDate = lastFcmSent;
    }

    /**
     * Sets FCM token.
     *
     * @param gcmRegId gcm registration id
     */
    public void setFcmToken(final String gcmRegId) {
        this.fcmToken = gcmRegId;
    }

    /**
     * Sets gender.
     *
     * @param gender male or female {@link Gender}
     */
    public void setGender(final Gender gender) {
        this.gender = gender;
    }

    /**
     * Sets google account name.
     *
     * @param googleAccountName email
     */
    public void setGoogleAccountName(final String googleAccountName) {
        this.googleAccountName = googleAccountName;
    }

    /**
     * Sets db id.
     *
     * @param id the db row identifier to set
     */
    public void setId(final int id) {
        this.id = id;
    }

    /**
     * Sets last authentication date.
     *
     * @param lastAuthenticationDate last authentication date
     */
    public void setLastAuthenticationDate(final Date lastAuthenticationDate) {
        this.lastAuthenticationDate = lastAuthenticationDate;
    }

    /**
     * Sets last communication date.
     *
     * @param lastCommunication date of last communication with server.
     */
    public void setLastCommunicationDate(final Date lastCommunication) {
        this.lastCommunicationDate = lastCommunication;
    }

    /**
     * Sets last update.
     *
     * @param lastUpdated last updated date
     */
    public void setLastUpdated(final Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    /**
     * Sets login method {@link LoginMethod}.
     *
     * @param loginMethod login method to set
     */
    public void setLoginMethod(final LoginMethod loginMethod) {
        this.loginMethod = loginMethod;
    }

    /**
     * Sets name.
     *
     * @param name full name to set
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Sets password if it differs from the current one.
     *
     * @param password password to set
     */
    public void setPassword(final String password) {
        // Passing null clears a stored password, since equals(null) is false. An equal value
        // leaves the field untouched.
        if (this.password == null || !this.password.equals(password)) {
            this.password = password;
        }
    }

    /**
     * Sets registration date.
     *
     * @param registerDate date user is being registered on server
     */
    public void setRegisterDate(final Date registerDate) {
        this.registerDate = registerDate;
    }

    /**
     * Sets whether an sql update is needed.
     *
     * @param sqlUpdateNeeded the sql update needed
     */
    public void setSqlUpdateNeeded(final Boolean sqlUpdateNeeded) {
        // The argument is unboxed into a primitive field, so passing null throws
        // NullPointerException.
        this.sqlUpdateNeeded = sqlUpdateNeeded;
    }

    /**
     * Sets token expires.
     *
     * @param tokenExpires time in milliseconds after which the token is expired
     */
    public void setTokenExpires(final long tokenExpires) {
        this.tokenExpires = tokenExpires;
    }

    /**
     * Sets uuid.
     *
     * @param uuid universal unique id
     */
    public void setUUID(final String uuid) {
        this.uuid = uuid;
    }

    /**
     * Sets user country.
     *
     * @param userCountryISO3 user country
     */
    public void setUserCountry(final String userCountryISO3) {
        // The value is stored as given; no check of its length or format is made.
        this.userCountry = userCountryISO3;
    }

    /**
     * Sets users server id.
     *
     * @param userId user id
     */
    public void setUserId(final String userId) {
        this.userId = userId;
    }

    /**
     * Sets retry.
     *
     * @param retry the retry
     */
    public void setcFcmRetry(final int retry) {
        this.fcmRetry = retry;
    }

    /**
     * Update some values from other AndroidUser to this one.
     *
     * @param user the foreign user to get values from
     */
    public void copyFrom(final AndroidUser user) {
        // Copies every persisted field, including the row id, so afterwards this object stands for
        // the same database row as user. sqlUpdateNeeded is not copied. Dates are shared
        // references, not copies, so mutating one Date later affects both objects. A null user
        // throws NullPointerException.
        this.id = user.id;
        this.createDate = user.createDate;
        this.uuid = user.uuid;
        this.userId = user.userId;
        this.androidId = user.androidId;
        this.deviceId = user.deviceId;
        this.androidAdvertiserId = user.androidAdvertiserId;
        this.email = user.email;
        this.emailHash = user.emailHash;
        this.gender = user.gender;
        this.accountNumber = user.accountNumber;
        this.bankCode = user.bankCode;
        this.name = user.name;
        this.emailVerified = user.emailVerified;
        this.dayOfBirth = user.dayOfBirth;
        this.password = user.password;
        this.registerDate = user.registerDate;
        this.lastAuthenticationDate = user.lastAuthenticationDate;
        this.lastCommunicationDate = user.lastCommunicationDate;
        this.bearerToken = user.bearerToken;
        this.googleAccountName = user.googleAccountName;
        this.loginMethod = user.loginMethod;
        this.fcmToken = user.fcmToken;
        this.fcmDate = user.fcmDate;
        this.fcmRetry = user.fcmRetry;
        this.cashPayoutEmail = user.cashPayoutEmail;
        this.affiliateHash = user.affiliateHash;
        this.lastUpdated = user.lastUpdated;
        this.affiliateLink = user.affiliateLink;
        this.campaignType = user.campaignType;
        this.disabled = user.disabled;
        this.userCountry = user.userCountry;
        this.tokenExpires = user.tokenExpires;
        this.isAuthenticationAllowed = user.isAuthenticationAllowed;
    }

}
