package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date parsing and formatting. Drive values are in UTC, the phone's own times in its local zone.
 * A new formatter is made per call, as SimpleDateFormat is not thread safe.
 */
public class DateUtils {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private static final Pattern FILE_DATE = Pattern.compile("_(\\d{8})\\.");

    private static DateUtils instance;

    public static synchronized DateUtils getInstance() {
        if (instance == null) {
            instance = new DateUtils();
        }
        return instance;
    }

    private static SimpleDateFormat format(String pattern, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(zone);
        return format;
    }

    /**
     * Date in a file name ending in _yyyyMMdd.ext (for example eula_20210311.txt), or null when
     * the name holds none.
     */
    public Date parseFileDate(String fileName) {
        Matcher matcher = FILE_DATE.matcher(fileName);
        try {
            return matcher.find() ? format("yyyyMMdd", UTC).parse(matcher.group(1)) : null;
        } catch (ParseException e) {
            return null;
        }
    }

    public String currentTimestamp() {
        return format("yyyy-MM-dd HH:mm:ss", TimeZone.getDefault()).format(new Date());
    }

    public String currentDateTimeLocal() {
        return formatDriveDate(new Date()) + " " + formatDriveTime(new Date());
    }

    public String formatUtcCompact(Calendar calendar) {
        return format("yyyyMMdd_HHmmss", UTC).format(calendar.getTime());
    }

    public String formatDriveDate(Date date) {
        return format("dd.MM.yyyy", TimeZone.getDefault()).format(date);
    }

    public String formatDriveTime(Date date) {
        return format("HH:mm:ss", TimeZone.getDefault()).format(date);
    }

    public String formatDateDot(Date date) {
        return format("dd.MM.yyyy", UTC).format(date);
    }

    public String formatDateShort(Date date) {
        return format("dd.MM.", UTC).format(date);
    }

    public String formatTimeColon(Date date) {
        return format("HH:mm:ss", UTC).format(date);
    }

    public String formatIso8601(Calendar calendar) {
        return format("yyyy-MM-dd'T'HH:mm:ssXXX", calendar.getTimeZone()).format(calendar.getTime());
    }

    public Calendar toUtcCalendar(Date date) {
        Calendar calendar = Calendar.getInstance(UTC);
        calendar.setTime(date);
        return calendar;
    }

    public Date startOfDay(Date date) {
        return atTime(date, 0, 0, 0, 0);
    }

    public Date endOfDay(Date date) {
        return atTime(date, 23, 59, 59, 999);
    }

    private static Date atTime(Date date, int hour, int minute, int second, int millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, millis);
        return calendar.getTime();
    }
}
