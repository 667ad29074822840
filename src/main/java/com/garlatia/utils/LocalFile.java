/*
 * Finds media files on storage by walking folders recursively, and creates the folders they are
 * kept in.
 */
package com.garlatia.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The media files on the device.
 */
public class LocalFile {
    private static final String[] EXTENSIONS = {".jpg", ".jpeg", ".png", ".bmp", ".mp4"};

    /** True when the folder exists or could be made. */
    public static boolean CreateDirectory(String dir) {
        if (dir == null)
            return false;
        File file = new File(dir);
        // mkdirs also makes any missing parents; an existing folder is left as it is.
        return file.isDirectory() || file.mkdirs();
    }

    /** The pictures and mp4 videos in dir and its subfolders, by name in each folder. */
    public static List<String> GetMatchExtFiles(String dir) {
        List<String> files = new ArrayList<>();
        File[] list = new File(dir).listFiles();
        // listFiles gives null for a missing folder or one that cannot be read, so the result is
        // then an empty list.
        if (list == null)
            return files;
        // File compares by path, so each folder's entries come in path order, and a subfolder's
        // files are inserted at that subfolder's place in the order.
        Arrays.sort(list);
        for (File file : list) {
            if (file.isDirectory()) {
                files.addAll(GetMatchExtFiles(file.getPath()));
                continue;
            }
            // Lower-cased with a fixed locale, so "PHOTO.JPG" matches ".jpg" whatever the device
            // language is.
            String name = file.getName().toLowerCase(Locale.US);
            for (String ext : EXTENSIONS) {
                if (name.endsWith(ext)) {
                    files.add(file.getPath());
                    break;
                }
            }
        }
        return files;
    }
}
