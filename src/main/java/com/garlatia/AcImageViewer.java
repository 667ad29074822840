/*
 * Displays one full-size picture chosen by the "position" extra. onCreate sets the layout and then
 * calls fileAt once. Subclasses redirect the lookup to another list by overriding fileAt.
 */
package com.garlatia;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.garlatia.fragment.FgImageList;
import com.landaria.R;

/**
 * Shows the picture at "position" in the gallery's list (FgImageList.data).
 */
public class AcImageViewer extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image_viewer);
        // A missing extra means position 0.
        String fileName = fileAt(getIntent().getIntExtra("position", 0));
        ((ImageView) findViewById(R.id.iv_picture)).setImageBitmap(BitmapFactory.decodeFile(fileName));
    }

    /** The picture file at that position of the list its caller shows. */
    protected String fileAt(int position) {
        return FgImageList.data.get(position).fileName;
    }
}
