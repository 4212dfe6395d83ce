/*
 * Formats distances given in miles, as miles for a few countries and kilometers elsewhere, through
 * two shared instances chosen by the locale's country code.
 */
package com.vallenor.library.util;

import java.util.Locale;

public abstract class UnitLocale {
    private static final UnitLocale IMPERIAL_UNITLOCALE = new UnitLocale() {
        @Override
        public String formatFromMiles(float miles) {
            return String.format(Locale.getDefault(), "%,.0f mi", new Object[]{Float.valueOf(miles)});
        }
    };
    private static final UnitLocale METRIC_UNIT_LOCALE = new UnitLocale() {
        @Override
        public String formatFromMiles(float miles) {
            return String.format(Locale.getDefault(), "%,.0f km", new Object[]{Float.valueOf(miles * 1.60934F)});
        }
    };

    public static UnitLocale getDefaultUnitLocale() {
        return getUnitLocaleFrom(Locale.getDefault());
    }

    /**
     * Only US, LR and MM map to miles; any other country gets kilometers, e.g. 10 mi becomes "16
     * km". Output is rounded to whole units with the default locale's grouping.
     */
    public static UnitLocale getUnitLocaleFrom(Locale locale) {
        String country = locale.getCountry();
        switch(country) {
            case "LR":
            case "MM":
            case "US":
                return IMPERIAL_UNITLOCALE;
        }

        return METRIC_UNIT_LOCALE;
    }

    public abstract String formatFromMiles(float miles);
}
