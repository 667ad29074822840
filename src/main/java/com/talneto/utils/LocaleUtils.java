/*
 * Static helpers for four jobs: the language code sent to the cloud, the play counts kept in
 * PrefsUtil, and fetching a page or a picture by URL. The network helpers block, so callers run
 * them off the main thread. Both helpers read the whole body into memory through readAll before
 * decoding it.
 */
package com.talneto.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.garlatia.utils.Utility;
import com.talneto.entity.LanguageInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Language code for the cloud, the saved play counts, and web content.
 */
public class LocaleUtils {

    /** 1 English and others, 2 Chinese, 4 German. */
    public static int getLanguage(Context context) {
        LanguageInfo info = new LanguageInfo(context);
        if (info.isDe())
            return 4;
        // German is checked first, so a context where both isDe and isZh hold still gets 4.
        return info.isZh() ? 2 : 1;
    }

    /** Adds the count of this session to the saved counts HsCamStatistics shows: today, this month and all. */
    public static void savePlayTime(Context context, long time) {
        // Runs before the sums, so whatever it changes in the saved counts is done before this
        // session's time is added.
        Utility.isDayOrMonthFirstStart(context);
        // Each key is read and then written back. For example, a saved day count of 100 plus a
        // time of 20 stores 120.
        for (String key : new String[]{"HsCamSP_DAY", "HsCamSP_MONTH", "HsCamSP_HISTORY"})
            PrefsUtil.putLong(context, key, PrefsUtil.getLong(context, key, 0L) + time);
    }

    /** The body of the page at url; "" when it cannot be read. */
    public static String getUrlContent(String url) {
        // The try-with-resources block closes the stream whether the read succeeds or fails. A
        // failure only logs, and the caller gets "".
        try (InputStream in = new URL(url).openStream()) {
            return new String(readAll(in), "UTF-8");
        } catch (IOException e) {
            LogUtils.log("getUrlContent failed: " + e);
            return "";
        }
    }

    /** The picture at url, scaled down to at most maxPixels; null without a url or when it cannot be read. */
    public static Bitmap loadBitmap(String url, int maxPixels) {
        if (TextUtils.isEmpty(url))
            return null;
        try (InputStream in = new URL(url).openStream()) {
            byte[] data = readAll(in);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first decode only fills in outWidth and outHeight, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = 1;
            // The sample size doubles until the scaled area fits. For example, 4000x3000 with
            // maxPixels 3000000 gives 12000000 at size 1, then 2000x1500 = 3000000 at size 2,
            // which is not greater, so it stops. The long cast keeps the product from overflowing
            // int.
            while ((long) (options.outWidth / options.inSampleSize) * (options.outHeight / options.inSampleSize) > maxPixels)
                options.inSampleSize *= 2;
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IOException e) {
            LogUtils.log("loadBitmap failed: " + e);
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // The loop copies 4096-byte chunks until read stops returning a positive count.
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
