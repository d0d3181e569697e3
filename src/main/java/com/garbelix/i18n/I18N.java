package com.garbelix.i18n;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's text table: the game puts its texts in by key; a key with no text reads as itself.
 */
public class I18N {
    private final ConcurrentHashMap<String, String> texts = new ConcurrentHashMap<>();

    /**
     * ConcurrentHashMap takes no null key or value. A later add for the same key replaces its
     * text.
     */
    public void add(String key, String value) {
        texts.put(key, value);
    }

    public String get(String key) {
        String value = texts.get(key);
        return value == null ? key : value;
    }
}
