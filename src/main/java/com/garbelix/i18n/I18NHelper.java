package com.garbelix.i18n;

import java.util.Locale;

public class I18NHelper {
    /**
     * The item of the device locale's language; English when the language has none.
     */
    public static I18NItem getCurrentI18NItem() {
        // Only the language code counts, so en_GB and en_US both give ENG.
        String language = Locale.getDefault().getLanguage();
        for (I18NItem item : I18NItem.values()) {
            if (item.getLocale().equals(language)) {
                return item;
            }
        }
        return I18NItem.ENG;
    }
}
