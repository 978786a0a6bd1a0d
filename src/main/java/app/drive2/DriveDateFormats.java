/*
 * Holds a name, a description and three date formatters (date, time, and date with time), each
 * fixed to UTC and English rules. The formatters are built once in the constructor and cannot be
 * replaced.
 */
package app.drive2;

import com.zenrevo.spider.drive.model.BaseModel;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DriveDateFormats extends BaseModel {

    private String name;
    private String description;

    private final SimpleDateFormat dateTimeFormat;
    private final SimpleDateFormat dateFormat;
    private final SimpleDateFormat timeFormat;

    /**
     * Fixing UTC and an English locale makes the same instant format identically on any device,
     * whatever its time zone or language.
     */
    public DriveDateFormats() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
