package CyveVio;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

/**
 * The parts of a date and time in the local time zone, as the server's TIMESTAMP WITH TIME ZONE
 * takes them: month 1..12, the fraction in 100-ns ticks, the zone's raw offset in seconds east.
 */
public class OracleDateTime {
    private final Calendar calendar = Calendar.getInstance();
    private final int ticks;

    public OracleDateTime(Date date) {
        calendar.setTime(date);
        int nanos = date instanceof Timestamp ? ((Timestamp) date).getNanos() : calendar.get(Calendar.MILLISECOND) * 1000000;
        this.ticks = nanos / 100;
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getMonth() {
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int getDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getHour() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return calendar.get(Calendar.MINUTE);
    }

    public int getSecond() {
        return calendar.get(Calendar.SECOND);
    }

    public int getTicks() {
        return ticks;
    }

    public int getTimezoneOffset() {
        return calendar.getTimeZone().getRawOffset() / 1000;
    }

    public Date getTime() {
        return calendar.getTime();
    }
}
