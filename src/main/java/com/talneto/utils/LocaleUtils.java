package com.talneto.utils;

import android.content.Context;

import com.talneto.entity.LanguageInfo;

/**
 * Language code for the cloud, and the saved live-play time.
 */
public class LocaleUtils {

    /** 1 English and others, 2 Chinese, 4 German. */
    public static int getLanguage(Context context) {
        LanguageInfo info = new LanguageInfo(context);
        if (info.isDe())
            return 4;
        return info.isZh() ? 2 : 1;
    }

    /** Adds the time of this session to the total live-play time. */
    public static void savePlayTime(Context context, long time) {
        context.getSharedPreferences("playtime", Context.MODE_PRIVATE).edit()
                .putLong("total", context.getSharedPreferences("playtime", Context.MODE_PRIVATE).getLong("total", 0) + time)
                .apply();
    }
}
