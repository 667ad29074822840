/*
 * Reuses the base viewer screen but reads the picture path from the local media list, by position.
 */
package com.GalroTec.activity;

import com.garlatia.AcImageViewer;

/**
 * Shows the picture at "position" in the local media list (ImageHsCamResource.resourceList).
 */
public class ImageHsCamView extends AcImageViewer {

    @Override
    protected String fileAt(int position) {
        return ImageHsCamResource.resourceList.get(position).path;
    }
}
