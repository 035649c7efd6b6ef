/*
 * Gives the Umm al-Qura calendar a local name; callers pass the default zone and locale and read
 * Hijri fields through the usual Calendar constants.
 */
package hijri;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Umm al-Qura calendar: MONTH, YEAR and DAY_OF_MONTH are Hijri values of the same instant.
 */
public class HijriCalendar extends UmmalquraCalendar {

    public HijriCalendar(TimeZone zone, Locale locale) {
        super(zone, locale);
    }
}
