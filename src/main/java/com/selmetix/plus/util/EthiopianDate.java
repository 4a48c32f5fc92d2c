package com.selmetix.plus.util;

import android.content.Context;

import com.selmetix.plus.R;

/**
 * A day of the Ethiopian calendar: twelve months of 30 days, then Pagume of 5 days (6 in a leap
 * year).
 */
public class EthiopianDate {

    private final long year;
    private final long month;
    private final long day;

    /**
     * Values are stored as given, with no range check.
     */
    public EthiopianDate(long year, long month, long day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public long getYear() {
        return year;
    }

    /**
     * 1 (Meskerem) to 13 (Pagume).
     */
    public long getMonth() {
        return month;
    }

    public long getDay() {
        return day;
    }

    /**
     * The name of a month from 1 (Meskerem) to 13 (Pagume).
     */
    public static String getMonthName(Context context, int month) {
        // Needs a 13-entry array in month order. A month outside 1..13 throws
        // ArrayIndexOutOfBoundsException.
        return context.getResources().getStringArray(R.array.ethiopian_months)[month - 1];
    }
}
