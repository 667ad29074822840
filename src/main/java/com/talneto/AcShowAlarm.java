/*
 * Shows one alarm picture: onCreate reads the "PicUrl" extra and hands it to Glide, which loads it
 * into iv_picture asynchronously. This class never sets isShowing itself; other screens set it.
 */
package com.talneto;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.xvrview.R;

/**
 * The alarm picture screen: the message centre opens it with the picture's address ("PicUrl"),
 * loaded with Glide as the list row loads it. isShowing is true while alarm pop-ups are held back,
 * as the login screen does while it is open.
 */
public class AcShowAlarm extends Activity {
    public static boolean isShowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image_viewer);
        // The same drawable serves as the placeholder while the picture loads and as the image
        // when the load fails.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.show_imagehzts323_)
                .error(R.drawable.show_imagehzts323_);
        Glide.with(this)
                .load(getIntent().getStringExtra("PicUrl"))
                .apply(requestOptions)
                .into((ImageView) findViewById(R.id.iv_picture));
    }
}
