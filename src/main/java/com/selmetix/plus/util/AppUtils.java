/*
 * Stateless static helpers that turn counts into short labels, read the installed version name,
 * check free space before a download, check Play services and build random alphanumeric strings
 * with SecureRandom. No method keeps state between calls.
 */
package com.selmetix.plus.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.security.SecureRandom;
import java.util.Locale;

import standin.gms.PlayServices;

/**
 * Small helpers the screens share.
 */
public class AppUtils {

    /**
     * A download needs at least this much free space in the app's files directory.
     */
    private static final long MIN_FREE_SPACE = 50L * 1024 * 1024;

    /**
     * 62 letters and digits; randomAlphanumeric picks each character uniformly from them.
     */
    private static final String ALPHANUMERIC =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * 950 gives "950", 1234 gives "1.2K", 2500000 gives "2.5M".
     */
    public static String formatCompactNumber(long number) {
        // Anything below 1000, negatives included, is returned unchanged.
        if (number < 1000) {
            return String.valueOf(number);
        }
        int unit = 0;
        double value = number;
        // Divides by 1000 once per unit, capped at six so the index into KMGTPE stays in range:
        // 2500000 gives 2.5 with unit 2, hence M.
        while (value >= 1000 && unit < 6) {
            value /= 1000;
            unit++;
        }
        // Truncates rather than rounds to one decimal: 1999 gives 1.9K and 999999 gives 999.9K.
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + "KMGTPE".charAt(unit - 1);
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean hasEnoughFreeSpace(Context context) {
        return context.getFilesDir().getUsableSpace() >= MIN_FREE_SPACE;
    }

    public static boolean isPlayServicesAvailable(Context context) {
        return PlayServices.isAvailable(context);
    }

    /**
     * Makes a new SecureRandom on every call; length 0 gives an empty string, and a negative
     * length throws from the StringBuilder constructor.
     */
    public static String randomAlphanumeric(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(ALPHANUMERIC.charAt(random.nextInt(ALPHANUMERIC.length())));
        }
        return builder.toString();
    }
}
