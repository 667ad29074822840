/*
 * Robolectric test that puts one picture and two videos in the media directory, opens
 * ImageHsCamResource, and checks that its grid lists all three with the picture first. It then
 * opens each entry in its viewer and deletes a selected one. The grid adapter and the delete toast
 * arrive after the calls that trigger them, so the test waits for both through await.
 */
package com.GalroTec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.GalroTec.adapter.ResourceAdapter;
import com.renlavel.main.tools.PathConfig;
import com.talneto.AppMainApplication;
import com.talneto.Screens;
import com.talneto.utils.PrefsUtil;
import com.xvrview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ImageHsCamResourceTest {
    private final AppMainApplication app = (AppMainApplication) RuntimeEnvironment.getApplication();

    /**
     * Polls up to 300 times, 10 ms apart (about 3 s), and idles the main looper each round so that
     * posted work runs. The final assert fails the test if the condition never became true.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /**
     * Builds an empty file under PathConfig.mediaDirectory, creating its parent folders first.
     * createNewFile leaves an existing file as it is.
     */
    private static File file(String path) throws Exception {
        File file = new File(PathConfig.mediaDirectory, path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    @Test
    public void listsOpensAndDeletesLocalMedia() throws Exception {
        PrefsUtil.putBoolean(app, "IS_AGREE_PRIVACY_POLICY", true);
        AppMainApplication.initSdk(app);
        File image = file("picture/cam/1.jpg");
        Screens.picture(image);
        file("video/cam/2.mp4");
        file("video/cam/3_new.mp4");
        ImageHsCamResource ac = Robolectric.buildActivity(ImageHsCamResource.class).setup().get();
        GridView grid = ac.findViewById(R.id.menuhsid1207gridView);
        await(() -> grid.getAdapter() != null);
        // Three files give three grid entries, and entry 0 is labelled "1.jpg", so the picture is
        // listed ahead of the videos.
        assertEquals(3, grid.getCount());
        assertEquals("1.jpg", ImageHsCamResource.resourceList.get(0).label);

        // Position 0 is the picture and must open a screen whose ImageView holds a drawable.
        // Positions 1 and 2 are videos, and each must open a VideoView playing that entry's path.
        grid.performItemClick(null, 0, 0);
        assertNotNull(((ImageView) Screens.start(shadowOf(ac).getNextStartedActivity()).findViewById(R.id.iv_picture)).getDrawable());
        for (int i = 1; i < 3; i++) {
            grid.performItemClick(null, i, i);
            VideoView player = Screens.start(shadowOf(ac).getNextStartedActivity()).findViewById(R.id.vv_video);
            assertEquals(ImageHsCamResource.resourceList.get(i).path, shadowOf(player).getVideoPath());
        }

        // With nothing selected, the delete button only shows the select-first toast. Setting
        // selectedStates[0] then deletes the picture from disk and shrinks the grid from 3 to 2.
        ac.findViewById(R.id.menuhsid1207btn1).performClick();
        assertEquals(app.getString(R.string.tips_hsstr07select), ShadowToast.getTextOfLatestToast());
        ((ResourceAdapter) grid.getAdapter()).selectedStates[0] = true;
        ac.findViewById(R.id.menuhsid1207btn1).performClick();
        await(() -> app.getString(R.string.delete_hsstr07success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(image.exists());
        assertEquals(2, grid.getCount());
    }
}
