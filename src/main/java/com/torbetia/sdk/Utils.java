/*
 * Static string helpers for the SDK: one reads a JSON value with a fallback, the other substitutes
 * a placeholder in a template. The private constructor keeps the class from being instantiated.
 */
package com.torbetia.sdk;

import org.json.JSONObject;

/**
 * String helpers used by the SDK client.
 */
final class Utils {

    private Utils() {
    }

    /**
     * @return the value of key as a string, or defaultValue when the key is missing or JSON null
     */
    static String getString(JSONObject json, String key, String defaultValue) {
        if (json.has(key) && !json.isNull(key)) {
            // optString turns numbers and booleans into text, so {"n":5} gives "5".
            return json.optString(key);
        }
        return defaultValue;
    }

    /**
     * @return text with every placeholder replaced by value (null value gives ""), or null for a null text
     */
    static String replaceString(String text, String placeholder, String value) {
        if (text == null) {
            return null;
        }
        return text.replace(placeholder, value == null ? "" : value);
    }
}
