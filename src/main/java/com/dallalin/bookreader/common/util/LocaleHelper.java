/*
 * Makes a locale the JVM default and writes it into the resource configuration of both the given
 * context and the application, so later resource lookups from either one use it. Views already
 * inflated keep their text until they are built again.
 */
package com.dallalin.bookreader.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Switches the language of the app's resources, for the given context and the application.
 */
public final class LocaleHelper {

    private LocaleHelper() {
    }

    /**
     * Goes back to the system language.
     */
    public static void resetLocale(Context context) {
        setLocale(context, Resources.getSystem().getConfiguration().locale);
    }

    public static void setLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        update(context.getResources(), locale);
        update(context.getApplicationContext().getResources(), locale);
    }

    private static void update(Resources resources, Locale locale) {
        // Copies the current configuration so that only the locale changes.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
