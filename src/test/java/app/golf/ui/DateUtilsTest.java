/*
 * Checks DateUtils' formatters and parsers against fixed local times, including the null and
 * unreadable cases, and checks that the tomorrow text is one calendar day ahead.
 */
package app.golf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/** The date texts the screens and the server exchange. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    /**
     * GregorianCalendar counts months from zero, so m - 1 turns month 5 into index 4.
     */
    private static Date date(int y, int m, int d, int h, int min, int s) {
        return new GregorianCalendar(y, m - 1, d, h, min, s).getTime();
    }

    @Test
    public void formatsAndParsesEachForm() {
        Date when = date(2024, 5, 1, 7, 30, 15);
        assertEquals("2024/05/01", DateUtils.formatDate(when));
        assertEquals("2024-05-01 07:30", DateUtils.formatDateTimeMinute(when));
        assertEquals("2024/05/01 07:30:15", DateUtils.formatDateTimeSecond(when));
        assertEquals("05/01 07:30:15", DateUtils.formatMonthDayTime(when));
        assertEquals("na", DateUtils.formatTime(null));

        // Slashes, dashes and the CJK year-month-day form all parse to the same local midnight.
        assertEquals(date(2024, 5, 1, 0, 0, 0), DateUtils.parseDate("2024/05/01"));
        assertEquals(date(2024, 5, 1, 0, 0, 0), DateUtils.parseDate("2024-05-01"));
        assertEquals(date(2024, 5, 1, 0, 0, 0), DateUtils.parseDate("2024年05月01日"));
        assertEquals(date(2024, 5, 1, 7, 30, 0), DateUtils.parseDateTimeMinute("2024-05-01 07:30"));
        // The second-precision format survives a round trip unchanged.
        assertEquals(when, DateUtils.parseDateTimeSecond(DateUtils.formatDateTimeSecond(when)));
    }

    @Test
    public void unreadableTextGivesNull() {
        assertNull(DateUtils.parseDate("May 1"));
        assertNull(DateUtils.parseDate(null));
        // A minute parse needs a time, so a date alone fails.
        assertNull(DateUtils.parseDateTimeMinute("2024/05/01"));   // no time
        assertNull(DateUtils.parseDateAndTime(null, "07:30"));
    }

    @Test
    public void tomorrowIsOneCalendarDayAhead() {
        // Only the day of year is compared, so the test still passes when the minutes differ
        // between the two readings.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTime(DateUtils.parseDateTimeMinute(DateUtils.getTomorrowDateTime()));
        Calendar now = Calendar.getInstance();
        now.add(Calendar.DATE, 1);
        assertEquals(now.get(Calendar.DAY_OF_YEAR), tomorrow.get(Calendar.DAY_OF_YEAR));
    }
}
