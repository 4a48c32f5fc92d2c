package com.selmetix.plus.util;

import java.util.Calendar;

/**
 * Converts Gregorian dates to the Ethiopian calendar through the Julian day number.
 */
public class EthiopianCalendar {

    /**
     * Julian day number from which the Ethiopian four-year cycles are counted.
     */
    private static final long ETHIOPIAN_EPOCH = 1723856;

    public static EthiopianDate toEthiopianDate(Calendar calendar) {
        // Calendar.MONTH counts from 0, but the day-number formula counts months from 1.
        long jdn = julianDayNumber(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        long days = jdn - ETHIOPIAN_EPOCH;
        // floorMod keeps cycleDay in 0..1460 even for days before the epoch, where % would go
        // negative.
        long cycleDay = Math.floorMod(days, 1461L);
        // the fourth year of each cycle has 366 days
        long dayOfYear = cycleDay % 365 + 365 * (cycleDay / 1460);
        // Day 1460 of a cycle stays in its fourth year: the year offset is 3 and dayOfYear is 365,
        // so it becomes month 13, day 6.
        long year = 4 * Math.floorDiv(days, 1461L) + cycleDay / 365 - cycleDay / 1460;
        // For 1 January 2000 the day number is 2451545, which is 727689 days on: 498 cycles plus
        // day 111, so year 1992, month 4, day 22.
        return new EthiopianDate(year, dayOfYear / 30 + 1, dayOfYear % 30 + 1);
    }

    private static long julianDayNumber(long year, long month, long day) {
        long a = (14 - month) / 12;
        long y = year + 4800 - a;
        long m = month + 12 * a - 3;
        // 1 January 2000 gives 2451545.
        return day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
    }
}
