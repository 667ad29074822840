package com.GalroTec.tools;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The local media folder: snapshots and recordings, also in the folders under it.
 */
public class FileListUtils {
    private static final String[] MEDIA = {".jpg", ".jpeg", ".png", ".bmp", ".mp4"};

    /** True when the folder exists or could be made. */
    public static boolean ensureDirectory(String dir) {
        if (dir == null)
            return false;
        File file = new File(dir);
        return file.isDirectory() || file.mkdirs();
    }

    /** Paths of the media files under dir, each folder in name order. */
    public static List<String> listFilePaths(String dir) {
        List<String> paths = new ArrayList<>();
        collect(new File(dir), paths);
        return paths;
    }

    private static void collect(File dir, List<String> paths) {
        File[] files = dir.listFiles();
        if (files == null)
            return;
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, paths);
                continue;
            }
            for (String ext : MEDIA) {
                if (file.getName().toLowerCase().endsWith(ext)) {
                    paths.add(file.getPath());
                    break;
                }
            }
        }
    }
}
