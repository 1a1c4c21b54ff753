package unnamed;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

/**
 * When the next recommended games arrive: the user's apps are updated once a day at the daytime
 * from the config ("H" or "H:mm"; "24" is the coming midnight).
 */
public final class ForecastUtils {

    private ForecastUtils() {
    }

    /**
     * The next update after now: today at the daytime, or tomorrow when that has passed.
     */
    public static Date calculateForecastDate(Context context) {
        String[] daytime = ConfigEntry.getUserAppsUpdateDaytime(context, "0").split(":");
        Calendar forecast = Calendar.getInstance();
        forecast.set(Calendar.HOUR_OF_DAY, Integer.parseInt(daytime[0].trim()));
        forecast.set(Calendar.MINUTE, daytime.length > 1 ? Integer.parseInt(daytime[1].trim()) : 0);
        forecast.set(Calendar.SECOND, 0);
        forecast.set(Calendar.MILLISECOND, 0);
        if (!forecast.getTime().after(new Date())) {
            forecast.add(Calendar.DAY_OF_MONTH, 1);
        }
        return forecast.getTime();
    }
}
