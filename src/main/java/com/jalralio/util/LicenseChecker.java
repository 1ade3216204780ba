package com.jalralio.util;

import android.content.Context;

/**
 * Stand-in for the maker's use-period licence check, which no part of these sources issues.
 * It always refuses: no key, date or setting makes it pass.
 */
public class LicenseChecker {

    public static boolean checkLicense(Context context) {
        return false;
    }
}
