/*
 * Reads the first configured locale's language once, at construction, so isZh and isDe do not
 * follow a later locale change on the same object.
 */
package com.talneto.entity;

import android.content.Context;

import java.util.Locale;

/**
 * The language the app shows.
 */
public class LanguageInfo {
    private final String language;

    public LanguageInfo(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        language = locale.getLanguage();
    }

    public boolean isZh() {
        return "zh".equals(language);
    }

    public boolean isDe() {
        return "de".equals(language);
    }
}
