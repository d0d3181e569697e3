/*
 * Languages the SDK picks between; I18NHelper matches getLocale() against the device language.
 */
package com.garbelix.i18n;

public enum I18NItem {
    ENG("en"),
    ARB("ar");

    private final String locale;

    I18NItem(String locale) {
        this.locale = locale;
    }

    public String getLocale() {
        return locale;
    }
}
