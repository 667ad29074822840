/*
 * Carries one gallery file with its thumbnail, the text shown on its check box, and whether it is
 * a video.
 */
package com.garlatia.entity;

import android.graphics.Bitmap;

/**
 * A picture or video file of the gallery, with its thumbnail once loaded.
 */
public class MediaListItem {
    public Bitmap bmp;
    public String fileName;
    public String description;
    public boolean isVideo;
    public boolean isSelected;

    public String getFileName() {
        return fileName;
    }
}
