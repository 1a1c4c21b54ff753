package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The backend code is 0 unless the constructor that takes a code is used. No ErrorType has code 0,
 * so getType() then returns null.
 */
public final class BackendException extends Exception {

	/**
	 * The backend code of this Exception
	 */
	private int backendCode;
	
	/**
	 * Extra information to this Exception, so the react on it and it's causes can be more specific.
	 * Can be any type of information, represented as a {@link String}.
	 */
	private String extra;
	
	// ##### BACKEND ERROR TYPES (definition) #####
	/**
	 * This represents the backend error codes
	 */
	public static enum ErrorType {
		/**
		 * UNKNOWN is reached only through its own code, -1. Unmatched codes do not map to it.
		 */
		UNKNOWN(-1, "UnknownException"),
		
		// Non-specific errors
		FORM(100, "FormException"),
		DECODER(101, "DecoderException"),

		// User Section
		USER_IS_SAME(200, "UserIsSameException"),
		USER_ANDROID_ID_DUPLICATE(201, "UserAndroidIdDuplicateException"),
		USER_APP_DUPLICATE(202, "UserAppDuplicateException"),
		USER_EMAIL_IS_TAKEN(203, "UserEmailIsTakenException"),
		USER_PASSWORD_MISMATCH(204, "UserPasswordMismatchException"),
		USER_NOT_FOUND(205, "UserNotFoundException"),
		USER_APP_NOT_FOUND(206, "UserAppNotFoundException"),
		USER_DEVICE_NOT_FOUND(207, "UserDeviceNotFoundException"),
		USER_NO_MATCHING_COHORT(208, "UserNoMatchingCohortException"),
		USER_WRONG_REGISTER_TYPE(209, "UserWrongRegisterType"),
		USER_BELONGS_NOT_TO_DEVICE(210, "UserBelongsNotToDeviceException"),
		USER_DEVICE_ID_DUPLICATE(211, "UserDeviceIdDuplicateException"),
		USER_IS_ALREADY_REGISTERED(212, "UserIsAlreadyRegisteredException"),
		USER_LEVEL_NOT_FOUND(213, "UserLevelNotFoundException"),
		USER_LISTED_APP_NOT_FOUND(214, "UserListedAppNotFoundException"),
				
		// Partner Section
		PARTNER_APP_CATEGORY_INVALID(300, "PartnerAppCategoryInvalidException"),
		PARTNER_APP_INVALID(301, "PartnerAppInvalidException"),

		// Payout Section
		PAYOUT_WALLET_NOT_BIG_ENOUGH(400, "PayoutWalletNotBigEnoughException"),
		PAYOUT_TYPE_NOT_FOUND(401, "PayoutTypeNotFoundException"),
		PAYOUT_AMOUNT_IS_EMPTY(402, "PayoutAmountIsEmpty"),
		PAYOUT_LIMIT_NOT_REACHED(403, "PayoutLimitNotReached"),
		PAYOUT_TYPE_INVALID(404, "PayoutTypeInvalidException"),
		PAYPAL_EMAIL_ALREADY_TAKEN(405, "PayPalEmailAlreadyTaken"),
		
		
		// Social Section
		FACEBOOK(500, "FacebookException"),
		GOOGLE_PLUS(501, "GooglePlusException"),
		
		CURRENCY_EXCHANGE_RATE(510, "CurrencyExchangeRateException"),

		CONFIGURATION_NOT_FOUND(900, "ConfigurationNotFoundException"),
		REWARD_PROCESSOR_NOT_FOUND(901, "RewardProcessorNotFoundException");
		
		private static final Map<Integer, ErrorType> byCode = new HashMap<Integer, ErrorType>();
		
		static {
			for (ErrorType type : values()) {
				// The map is filled once, in declaration order. If two constants shared a code,
				// the later one would win.
				byCode.put(type.getCode(), type);
			}
		}
		
		private int code;
		private String name;
		
		private ErrorType(int pCode, String pName) {
			this.code = pCode;
			this.name = pName;
		}
		
		/**
		 * Returns null for a code that no constant has. It does not return UNKNOWN.
		 */
		public static ErrorType getType(int code) {
			return byCode.get(code);
		}

		/**
		 * @return the code
		 */
		public int getCode() {
			return code;
		}

		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}
	}
	
	// ##### CONSTRUCTORS #####
	/**
	 * @param pDetailMessage the detail message for this exception
	 */
	public BackendException(final String pDetailMessage) {
		super(pDetailMessage);
	}
	
	/**
	 * @param pDetailMessage the detail message for this exception
	 * @param throwable the throwable
	 */
	public BackendException(final String pDetailMessage, final Throwable throwable) {
		super(pDetailMessage, throwable);
	}

	/**
	 * @param pBackendCode the backend code of this exception in order to specify this error
	 * @param pDetailMessage the detail message for this exception
	 * @param pThrowable the throwable
	 */
	public BackendException(final String pDetailMessage, final int pBackendCode, final Throwable pThrowable) {
		super(pDetailMessage, pThrowable);
		backendCode = pBackendCode;
	}

	/**
	 * Constructor with specific error extra information.
	 * @param pDetailMessage the detail message of this Exception
	 * @param pExtra extra information that specify the errors and their causes
	 */
	public BackendException(String pDetailMessage, String pExtra) {
		super(pDetailMessage);
		extra = pExtra;
	}
	
	// ###########

	/**
	 * @return the backendCode
	 */
	public final int getBackendCode() {
		return backendCode;
	}
	
	/**
	 * @return the extra
	 */
	public final String getExtra() {
		return extra;
	}
	
	/**
	 * @return the error type (an enum) of this exception
	 */
	public final ErrorType getType() {
		// This is null when the backend code matches no ErrorType, including the default 0.
		return ErrorType.getType(backendCode);
	}
}
