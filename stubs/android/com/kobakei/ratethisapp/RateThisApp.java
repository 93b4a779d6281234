/*
 * Stand-in for the RateThisApp library (com.kobakei.ratethisapp), which Maven Central does not
 * serve. It is NOT the real library: it counts launches and keeps the install date in
 * SharedPreferences, and shows a simple AlertDialog once the number of days since install or the
 * number of launches reaches the configured values.
 */
package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateThisApp {

    private static final String PREF_NAME = "RateThisApp";
    private static final String KEY_INSTALL_DATE = "rta_install_date";
    private static final String KEY_LAUNCH_TIMES = "rta_launch_times";
    private static final String KEY_OPT_OUT = "rta_opt_out";

    private static Config sConfig = new Config(7, 10);

    public static class Config {
        private final int mCriteriaInstallDays;
        private final int mCriteriaLaunchTimes;

        public Config(int criteriaInstallDays, int criteriaLaunchTimes) {
            this.mCriteriaInstallDays = criteriaInstallDays;
            this.mCriteriaLaunchTimes = criteriaLaunchTimes;
        }
    }

    public static void init(Config config) {
        sConfig = config;
    }

    /** Counts one launch; stores the install date on the first one. */
    public static void onCreate(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (pref.getLong(KEY_INSTALL_DATE, 0) == 0) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        editor.putInt(KEY_LAUNCH_TIMES, pref.getInt(KEY_LAUNCH_TIMES, 0) + 1);
        editor.apply();
    }

    /** Shows the dialog when either criterion is met and the user has not answered it yet. */
    public static boolean showRateDialogIfNeeded(final Context context) {
        final SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (pref.getBoolean(KEY_OPT_OUT, false)) {
            return false;
        }
        long installDate = pref.getLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        boolean days = System.currentTimeMillis() - installDate >= sConfig.mCriteriaInstallDays * 24L * 60 * 60 * 1000;
        boolean launches = pref.getInt(KEY_LAUNCH_TIMES, 0) >= sConfig.mCriteriaLaunchTimes;
        if (!days && !launches) {
            return false;
        }
        new AlertDialog.Builder(context)
                .setTitle("Noter l'application")
                .setMessage("Vous aimez cette application ? Prenez un moment pour la noter.")
                .setPositiveButton("Noter", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        pref.edit().putBoolean(KEY_OPT_OUT, true).apply();
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + context.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                })
                .setNeutralButton("Plus tard", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // start counting again
                        pref.edit().remove(KEY_INSTALL_DATE).remove(KEY_LAUNCH_TIMES).apply();
                    }
                })
                .setNegativeButton("Non merci", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        pref.edit().putBoolean(KEY_OPT_OUT, true).apply();
                    }
                })
                .show();
        return true;
    }
}
