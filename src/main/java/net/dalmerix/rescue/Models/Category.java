package net.dalmerix.rescue.Models;

/**
 * Has the same fields as TreatmentCategory (id, en_name, tr_name), so it picks its name by locale
 * with the same rule.
 */
public class Category extends TreatmentCategory {

    public String getCategoryName() {
        return getLanguageName();
    }
}
