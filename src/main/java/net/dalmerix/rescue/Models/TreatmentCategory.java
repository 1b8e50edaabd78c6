/*
 * Treatment category from getTreatmentCategories, carrying English and Turkish names;
 * getLanguageName picks one from the device's default locale.
 */
package net.dalmerix.rescue.Models;

import java.util.Locale;

public class TreatmentCategory {

    private int id;
    private String en_name;
    private String tr_name;

    public int getId() {
        return id;
    }

    public String getEn_name() {
        return en_name;
    }

    public String getTr_name() {
        return tr_name;
    }

    public String getLanguageName() {
        String locale = Locale.getDefault().getDisplayLanguage();

        // Matches on the language's display name rather than its code; every language other than
        // Turkish falls back to English.
        if (locale.equals("Türkçe")) {
            return getTr_name();
        }

        return getEn_name();
    }
}
