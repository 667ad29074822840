/*
 * Lists the photo and video files in PathConfig.mediaDirectory as a grid with thumbnails, opens
 * them, and deletes selected ones. LoadThread runs loadResources off the main thread and fills the
 * static resourceList. loadResources then messages ResourceHandler, which builds the adapter on
 * the main thread and starts ThumbnailTask to fill thumbnails item by item. Deleting copies the
 * adapter's selection flags into the items, removes the files in DeleteTask, clears the list and
 * reloads it. A tap opens ImageHsCamView with the list position for images, or AcVideoPlayback
 * with the file name for videos.
 */
package com.GalroTec.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.GalroTec.adapter.ResourceAdapter;
import com.GalroTec.bean.MediaItem;
import com.renlavel.main.tools.PathConfig;
import com.GalroTec.tools.DeviceUtils;
import com.garlatia.AcVideoPlayback;
import com.garlatia.utils.LocalFile;
import com.talneto.design.component.LoadingDialog;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class ImageHsCamResource extends AppCompatActivity {
    /**
     * onCreate replaces this static list. Grid positions and the "position" extra index into it.
     */
    public static List<MediaItem> resourceList;

    private GridView gridView;

    private ResourceAdapter resourceAdapter;

    private Handler messageHandler;

    private final int MSG_LOAD_OK = 8888;

    private final int MSG_LOAD_FAIL = 8889;

    private boolean layoutFlag = false;

    private int screenWidth = 0;

    private int screenHeight = 0;

    /**
     * Shown from onCreate until the first load result arrives. It cannot be cancelled by the user.
     */
    private ProgressDialog loadingDialog;

    class ResourceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // A failed load shows a toast and dismisses the dialog, leaving the grid without an
            // adapter.
            if (what != MSG_LOAD_OK) {
                if (what == MSG_LOAD_FAIL) {
                    Toast.makeText(ImageHsCamResource.this, "无法创建访问SD卡内容", Toast.LENGTH_SHORT).show();
                    ImageHsCamResource.this.loadingDialog.dismiss();
                }
            } else {
                // A new adapter is built on every successful load, including the reload after a
                // delete, and it carries the current screen size.
                resourceAdapter = new ResourceAdapter(ImageHsCamResource.this, resourceList, screenWidth, screenHeight);
                if (resourceList.size() == 0) {
                    Toast.makeText(ImageHsCamResource.this, com.xvrview.R.string.none_hsstr07files, Toast.LENGTH_SHORT).show();
                }
                gridView = (GridView) findViewById(com.xvrview.R.id.menuhsid1207gridView);
                gridView.setAdapter(resourceAdapter);
                gridView.setOnItemClickListener(new ItemClickListener());
                resourceAdapter.setLayoutFlag(layoutFlag);
                loadingDialog.dismiss();
                // Thumbnails are filled only after the grid is shown, so the list appears first
                // with empty images.
                new ThumbnailTask().execute();
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Fills in each item's thumbnail on a background thread and redraws the grid after each item.
     */
    public class ThumbnailTask extends AsyncTask<Void, Void, Void> {
        Bitmap defaultThumb;

        public ThumbnailTask() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (int i = 0; i < resourceList.size(); i++) {
                MediaItem resourceMeta = resourceList.get(i);
                if (resourceMeta.isVideo) {
                    // A video whose file no longer exists keeps a null thumbnail.
                    if (new File(resourceMeta.path).exists()) {
                        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(resourceMeta.path, MediaStore.Video.Thumbnails.MICRO_KIND);
                        if (thumb == null) {
                            // The fallback bitmap is decoded only once and shared by every video
                            // whose thumbnail cannot be made.
                            if (defaultThumb == null) {
                                defaultThumb = BitmapFactory.decodeResource(ImageHsCamResource.this.getResources(), com.xvrview.R.drawable.main_category_recordimg_hsc1207_);
                            }
                            resourceMeta.thumbnail = defaultThumb;
                        } else {
                            resourceMeta.thumbnail = thumb;
                        }
                    }
                } else {
                    // Items not flagged as videos are decoded as images through DeviceUtils.
                    resourceMeta.thumbnail = DeviceUtils.decodeBitmap(resourceMeta.path);
                }
                // One progress call per item triggers one notifyDataSetChanged on the main thread.
                publishProgress();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            ImageHsCamResource.this.resourceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends to resourceList and never replaces an entry, so repeated loads need the list cleared
     * first.
     */
    public void addResource(Bitmap thumbnail, String path, String label, boolean isVideo) {
        MediaItem rm = new MediaItem();
        rm.thumbnail = thumbnail;
        rm.path = path;
        rm.label = label;
        rm.isVideo = isVideo;
        resourceList.add(rm);
    }

    /**
     * Linear search that ignores case and returns the first match, or null when no path matches.
     */
    public MediaItem findResourceByPath(String path) {
        for (int i = 0; i < resourceList.size(); i++) {
            MediaItem rm = resourceList.get(i);
            if (rm.path.equalsIgnoreCase(path)) {
                return rm;
            }
        }
        return null;
    }

    public void loadResources() {
        // When the media directory cannot be created, no files are listed and the failure message
        // is sent instead.
        if (!LocalFile.CreateDirectory(PathConfig.mediaDirectory)) {
            this.messageHandler.sendEmptyMessage(MSG_LOAD_FAIL);
            return;
        }

        List<String> pathList = LocalFile.GetMatchExtFiles(PathConfig.mediaDirectory);
        for (int i = 0; i < pathList.size(); i++) {
            String path = pathList.get(i);
            // The label is the text after the last "/", for example "a.mp4" from "/m/a.mp4". An
            // item counts as a video when "mp4" appears anywhere in the path, including the
            // directory part.
            addResource(null, path, path.substring(path.lastIndexOf("/") + 1), path.contains("mp4"));
        }
        // Runs on LoadThread or in onPostExecute. The handler moves the adapter work onto the main
        // thread.
        Message msg = Message.obtain();
        msg.what = MSG_LOAD_OK;
        this.messageHandler.sendMessage(msg);
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        ItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Images go to ImageHsCamView with only their list index, and videos go to playVideo
            // with the item's file name.
            if (!ImageHsCamResource.resourceList.get(position).isVideo) {
                Intent intent = new Intent(ImageHsCamResource.this, ImageHsCamView.class);
                intent.putExtra("position", position);
                ImageHsCamResource.this.startActivity(intent);
                return;
            }
            ImageHsCamResource.this.playVideo(ImageHsCamResource.resourceList.get(position).getFileName());
        }
    }

    public void openImage(String fileStr) {
        PrintStream printStream = System.out;
        StringBuilder sb = new StringBuilder();
        sb.append("文件名：");
        sb.append(fileStr);
        printStream.println(sb.toString());
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(new File(fileStr)), "image/*");
        startActivity(intent);
    }

    /**
     * Both branches (names containing "_new" and all others) open the one player, AcVideoPlayback.
     */
    public void playVideo(String fileStr) {
        Intent intent;
        if (fileStr.contains("_new")) {
            intent = new Intent(this, AcVideoPlayback.class);
            intent.putExtra("fileName", fileStr);
            PrintStream printStream = System.out;
            StringBuilder sb = new StringBuilder();
            sb.append("发过去的的：：~~~！~");
            sb.append(fileStr);
            printStream.println(sb.toString());
            startActivity(intent);
            return;
        }
        intent = new Intent(this, AcVideoPlayback.class);
        intent.putExtra("fileName", fileStr);
        PrintStream printStream = System.out;
        StringBuilder sb = new StringBuilder();
        sb.append("发过去的的：：~~~！~");
        sb.append(fileStr);
        printStream.println(sb.toString());
        startActivity(intent);
    }

    private Button backButton;

    private Button menuButton;

    /**
     * Keeps the directory scan off the main thread during the first load.
     */
    class LoadThread extends Thread {
        LoadThread() {
        }

        @Override
        public void run() {
            ImageHsCamResource.this.loadResources();
        }
    }

    /**
     * Deletes the files of selected items, then reloads from disk. The reload rebuilds the adapter
     * and restarts thumbnail loading. The result is false when a file could not be deleted.
     */
    public class DeleteTask extends AsyncTask<Void, Void, Boolean> {
        public DeleteTask() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Deletion goes on after a failure, and the result turns false if any selected file
            // could not be deleted.
            Boolean deleted = Boolean.TRUE;
            for (int i = 0; i < ImageHsCamResource.resourceList.size(); i++) {
                if (ImageHsCamResource.resourceList.get(i).selected && !ImageHsCamResource.this.deleteResource(i)) {
                    deleted = Boolean.FALSE;
                }
            }
            // Cleared so that the reload, which only appends, rebuilds the list from disk without
            // duplicates.
            ImageHsCamResource.resourceList.clear();
            return deleted;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            ImageHsCamResource.this.deleteDialog.dismiss();
            Toast.makeText(ImageHsCamResource.this, ImageHsCamResource.this.getString(result ? com.xvrview.R.string.delete_hsstr07success : com.xvrview.R.string.delete_hsstr07failed), Toast.LENGTH_SHORT).show();
            // The reload runs on the main thread and ends in a new adapter through
            // ResourceHandler.
            ImageHsCamResource.this.loadResources();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            if (ImageHsCamResource.this.deleteDialog == null) {
                ImageHsCamResource.this.deleteDialog = new LoadingDialog(ImageHsCamResource.this);
            }
            ImageHsCamResource.this.deleteDialog.show();
            super.onPreExecute();
        }
    }

    LoadingDialog deleteDialog;

    /**
     * Returns File.delete's result, which is false when the file is missing or cannot be removed.
     */
    public boolean deleteResource(int index) {
        System.out.println("调用了删除方法没有方法~~~~~~~~~~~~~");
        return new File(resourceList.get(index).path).delete();
    }

    public class ClickListener implements View.OnClickListener {
        public ClickListener() {
        }

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // The back button closes the screen, the menu button starts a delete, and other ids
            // are ignored.
            if (viewId != com.xvrview.R.id.hsid1207back_btn) {
                if (viewId == com.xvrview.R.id.menuhsid1207btn1) {
                    boolean isSelect = false;
                    // The adapter's selectedStates is indexed like resourceList, and the loop
                    // copies each flag into the item that DeleteTask checks.
                    for (int i = 0; i < ImageHsCamResource.this.resourceAdapter.selectedStates.length; i++) {
                        ImageHsCamResource.resourceList.get(i).selected = ImageHsCamResource.this.resourceAdapter.selectedStates[i];
                        if (ImageHsCamResource.this.resourceAdapter.selectedStates[i]) {
                            isSelect = true;
                        }
                    }
                    // With nothing selected, a toast is shown and no files are touched.
                    if (isSelect) {
                        new DeleteTask().execute();
                    } else {
                        Toast.makeText(ImageHsCamResource.this, com.xvrview.R.string.tips_hsstr07select, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                ImageHsCamResource.this.finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.xvrview.R.layout.lay_hsl1207_limage_list);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        // Each onCreate starts a fresh list, which LoadThread then fills.
        resourceList = new ArrayList<>();
        this.messageHandler = new ResourceHandler();
        this.backButton = (Button) findViewById(com.xvrview.R.id.hsid1207back_btn);
        this.backButton.setOnClickListener(new ClickListener());
        this.menuButton = (Button) findViewById(com.xvrview.R.id.menuhsid1207btn1);
        this.menuButton.setOnClickListener(new ClickListener());
        if (this.loadingDialog == null) {
            this.loadingDialog = new ProgressDialog(this);
            this.loadingDialog.setCancelable(false);
            this.loadingDialog.setTitle(getString(com.xvrview.R.string.loading_hsstr07list));
            this.loadingDialog.setMessage(getString(com.xvrview.R.string.wait_hsstr07list));
        }
        // The dialog is shown before the thread starts, so the dismiss in ResourceHandler always
        // finds it.
        this.loadingDialog.show();
        new LoadThread().start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before the first load finishes, the adapter is still null and this refresh is skipped.
        if (this.resourceAdapter != null) {
            this.resourceAdapter.refreshFlag = true;
            this.resourceAdapter.notifyDataSetChanged();
        }
    }
}
