/*
 * Holds one local media file for the grid: its decoded thumbnail, full path, displayed name and
 * whether it is a video.
 */
package com.GalroTec.bean;

import android.graphics.Bitmap;

/**
 * One local snapshot or recording of the media list.
 */
public class MediaItem {
    public Bitmap thumbnail;
    /** Full path of the file. */
    public String path;
    /** The file's name, shown under the tile. */
    public String label;
    public boolean isVideo;
    public boolean selected;

    /** The full path, as the players open it. */
    public String getFileName() {
        return path;
    }
}
