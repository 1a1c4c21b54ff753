package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.StyleSpan;
import android.util.Patterns;
import android.widget.TextView;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats numbers, durations and dates for display, and dates for the backend. The backend gets
 * ISO 8601 in UTC, e.g. "2017-03-01T12:30:00Z", or with milliseconds "2017-03-01T12:30:00.250Z".
 */
public final class TextFormatter {

    private static final String BACKEND_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX";
    private static final String BACKEND_DATE_FORMAT_MILLISECONDS = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    /**
     * RFC 1123, the format of the HTTP Date header, e.g. "Wed, 01 Mar 2017 12:30:00 GMT".
     */
    private static final String HEADER_DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss zzz";

    private TextFormatter() {
    }

    /**
     * SimpleDateFormat is not thread-safe, so every call gets its own.
     */
    private static SimpleDateFormat createUtcFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        return format;
    }

    /**
     * The date that many years before today, at midnight, so dateToAge gives the age back.
     */
    public static Date ageToDate(int age) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -age);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Full years from the given birth date until today; the year counts once the birthday is
     * reached. A null date gives 0.
     */
    public static int dateToAge(Date dayOfBirth) {
        if (dayOfBirth == null) {
            return 0;
        }
        Calendar birth = Calendar.getInstance();
        birth.setTime(dayOfBirth);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /**
     * Parses a backend date with or without milliseconds. Null, empty or unparsable text gives
     * null.
     */
    public static Date formatFromBackendDate(String date) {
        if (date == null || date.isEmpty()) {
            return null;
        }
        try {
            return createUtcFormat(BACKEND_DATE_FORMAT_MILLISECONDS).parse(date);
        } catch (ParseException e) {
            try {
                return createUtcFormat(BACKEND_DATE_FORMAT).parse(date);
            } catch (ParseException e2) {
                AppLog.warn("Could not parse backend date " + date);
                return null;
            }
        }
    }

    /**
     * Parses the HTTP Date header. Null, empty or unparsable text gives null.
     */
    public static Date formatFromHeaderDate(String date) {
        if (date == null || date.isEmpty()) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(HEADER_DATE_FORMAT, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            return format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Two decimals, grouped in the device locale, e.g. 1234.5 with "EUR" gives "1,234.50 EUR". An
     * empty or null currency gives the number alone.
     */
    public static String formatCurrencyValue(double value, String currency) {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMinimumFractionDigits(2);
        format.setMaximumFractionDigits(2);
        String formatted = format.format(value);
        if (currency == null || currency.isEmpty()) {
            return formatted;
        }
        return formatted + " " + currency;
    }

    /**
     * A duration for display: "2 h 05 min" from one hour on, "12 min" from one minute on, else
     * "45 s". Negative durations count as 0.
     */
    public static String formatSeconds(long seconds) {
        long remaining = Math.max(0, seconds);
        long hours = remaining / 3600;
        long minutes = (remaining % 3600) / 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d h %02d min", hours, minutes);
        } else if (minutes > 0) {
            return String.format(Locale.getDefault(), "%d min", minutes);
        } else {
            return String.format(Locale.getDefault(), "%d s", remaining);
        }
    }

    /**
     * Sets the text and gives each part the Typeface style at the same index, e.g. Typeface.BOLD.
     * Each part is styled at its first place not already styled by an earlier part; parts not in
     * the text are skipped.
     */
    public static void formatTextWithSpan(TextView textView, String text, String[] parts, int[] typefaceStyles) {
        if (textView == null) {
            return;
        }
        if (text == null) {
            textView.setText("");
            return;
        }
        SpannableString spannable = new SpannableString(text);
        boolean[] styled = new boolean[text.length()];
        if (parts != null && typefaceStyles != null) {
            for (int i = 0; i < parts.length && i < typefaceStyles.length; i++) {
                String part = parts[i];
                if (part == null || part.isEmpty()) {
                    continue;
                }
                int start = text.indexOf(part);
                while (start >= 0 && isStyled(styled, start, start + part.length())) {
                    start = text.indexOf(part, start + 1);
                }
                if (start >= 0) {
                    int end = start + part.length();
                    spannable.setSpan(new StyleSpan(typefaceStyles[i]), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    for (int j = start; j < end; j++) {
                        styled[j] = true;
                    }
                }
            }
        }
        textView.setText(spannable);
    }

    private static boolean isStyled(boolean[] styled, int start, int end) {
        for (int i = start; i < end; i++) {
            if (styled[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * A backend date in UTC without milliseconds. A null date gives null.
     */
    public static String formatToBackendDate(Date date) {
        if (date == null) {
            return null;
        }
        return createUtcFormat(BACKEND_DATE_FORMAT).format(date);
    }

    /**
     * A backend date in UTC with milliseconds. A null date gives null.
     */
    public static String formatToBackendDateWithMilliSeconds(Date date) {
        if (date == null) {
            return null;
        }
        return createUtcFormat(BACKEND_DATE_FORMAT_MILLISECONDS).format(date);
    }

    /**
     * The time since the given date as shown in feeds, e.g. "5 minutes ago" or "2 days ago", and
     * the date itself after a week. A null date gives "".
     */
    public static String formatToFeedDate(Context context, Date date) {
        if (date == null) {
            return "";
        }
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * Whole units, grouped in the device locale, e.g. 12500 gives "12,500".
     */
    public static String formatUnits(int units) {
        return NumberFormat.getIntegerInstance().format(units);
    }

    /**
     * Units with at most two decimals, grouped in the device locale, e.g. 12.5 gives "12.5" and
     * 3.0 gives "3".
     */
    public static String formatUnits(double units) {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(2);
        return format.format(units);
    }

    /**
     * True for a well-formed email address; null gives false.
     */
    public static boolean validateEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
