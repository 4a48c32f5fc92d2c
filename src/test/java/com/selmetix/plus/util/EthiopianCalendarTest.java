/*
 * Robolectric tests for Ethiopian date conversion around the year's end and a Gregorian leap day,
 * for the names of the first and thirteenth months, and for compact number formatting.
 */
package com.selmetix.plus.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class EthiopianCalendarTest {

    /**
     * The month is the zero-based Calendar constant, and the result is year-month-day with no
     * padding; for example, 2018, SEPTEMBER, 10 gives 2010-13-5.
     */
    private static String ethiopian(int year, int month, int day) {
        EthiopianDate date = EthiopianCalendar.toEthiopianDate(new GregorianCalendar(year, month, day));
        return date.getYear() + "-" + date.getMonth() + "-" + date.getDay();
    }

    @Test
    public void gregorianDaysToEthiopian() {
        // 2011 E.C. is a leap year: its Pagume has six days, so the new year comes on Sep 12
        assertEquals("2011-13-6", ethiopian(2019, Calendar.SEPTEMBER, 11));
        assertEquals("2012-1-1", ethiopian(2019, Calendar.SEPTEMBER, 12));
        assertEquals("2011-1-1", ethiopian(2018, Calendar.SEPTEMBER, 11));
        // In a common year the thirteenth month ends on its fifth day, the day before the next
        // year begins.
        assertEquals("2010-13-5", ethiopian(2018, Calendar.SEPTEMBER, 10));
        // Genna
        assertEquals("2011-4-29", ethiopian(2019, Calendar.JANUARY, 7));
        assertEquals("2012-6-21", ethiopian(2020, Calendar.FEBRUARY, 29));
    }

    @Test
    public void monthNamesRunMeskeremToPagume() {
        assertEquals("መስከረም", EthiopianDate.getMonthName(RuntimeEnvironment.getApplication(), 1));
        assertEquals("ጳጉሜ", EthiopianDate.getMonthName(RuntimeEnvironment.getApplication(), 13));
    }

    @Test
    public void compactNumbers() {
        assertEquals("950", AppUtils.formatCompactNumber(950));
        assertEquals("1.2K", AppUtils.formatCompactNumber(1234));
        // 999999 must give 999.9K, so the fraction is cut off rather than rounded up to 1000.0K or
        // 1M.
        assertEquals("999.9K", AppUtils.formatCompactNumber(999999));
        assertEquals("1M", AppUtils.formatCompactNumber(1000000));
        assertEquals("2.5M", AppUtils.formatCompactNumber(2500000));
    }
}
