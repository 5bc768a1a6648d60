/*
 * Shows a grid of image folders with one extra "add folder" cell at the end, and returns the
 * user's pick to whoever started this screen. Tapping a folder opens GifImageSelectionActivity for
 * request 105; its OK result is passed straight back and this activity finishes. The add cell
 * opens FileChooserActivity for request 110, and the folders found under the chosen file's parent
 * are saved through GifApp.saveSearchList. A thumbnail loader is built in onCreate or onResume and
 * torn down in onPause. A layout listener sizes the columns and cells from the grid width, and a
 * banner is shown or removed based on a stored preference and a random draw.
 */
package com.velrilin.gifstudio.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrilin.gifstudio.FileChooserActivity;
import com.velrilin.gifstudio.GifApp;
import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.aplayer.GifImageView;
import com.velrilin.gifstudio.data.ProjectType;
import com.velrilin.gifstudio.util.UriUtils;
import com.velrilin.gifstudio.gui.adapter.ImageFileList;
import com.velrilin.gifstudio.handler.FolderHandler;
import com.velrilin.gifstudio.image.ViewUtils;
import com.velrilin.gifstudio.image.AdConfig;
import com.velrilin.gifstudio.image.AdManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class GifFolderSelectActivity extends AppCompatActivity implements
        FolderHandler.FolderCallback {
    /**
     * Fallback cell size, used only when the intent has no size extra; readIntentExtras overwrites
     * it from the thumbnail_size dimension before every read.
     */
    private static int defaultImageSize = 447;
    /**
     * Target cell width in pixels; the column count and the thumbnail decode size are derived from
     * it.
     */
    private int imageSize;
    private int imageSpace;
    /**
     * Ordinal of a ProjectType, carried through unchanged to GifImageSelectionActivity when a
     * folder is picked.
     */
    private int targetOption = ProjectType.CREATOR.ordinal();
    private GridView gridView;
    private FolderAdapter adapter = null;
    /**
     * Set to null in onPause and rebuilt in onResume, so the grid callbacks check it for null
     * before use.
     */
    private AdManager thumbLoader = null;
    private ImageFileList folderList = null;
    private FolderHandler callbacks = null;

    /**
     * Shared scratch holder that getView overwrites on each call; its value only matters within a
     * single getView call.
     */
    ViewHolder viewHolder;

    private AdView adView = null;

    /**
     * The three extra keys must match the ones readIntentExtras reads back.
     */
    public static Intent createIntent(Context context, int size, int space,
                                      int targetOption) {
        Intent intent = new Intent();
        intent.setClass(context, GifFolderSelectActivity.class);
        intent.putExtra("extra_image_size", size);
        intent.putExtra("extra_image_space", space);
        intent.putExtra("extra_target_opt", targetOption);
        return intent;
    }

    /**
     * Stores the enum as its ordinal, so both overloads produce the same extras.
     */
    public static Intent createIntent(Context context, int size, int space,
                                      ProjectType targetMode) {
        return createIntent(context, size, space, targetMode.ordinal());
    }

    // load folders
    private void loadFolders() {
        folderList = new ImageFileList();
        folderList.loadDefaultFolders();
    }

    private void setupThumbLoader() {
        // Before Honeycomb, thumbnails are decoded at half the cell size to save memory, e.g. 447
        // becomes 223.
        int size = imageSize / 2;

        // use full size thumbnails where supported
        if (ViewUtils.hasHoneycomb()) size = imageSize;

        // set cache config
        AdConfig cacheConfig = new AdConfig(
                getApplicationContext(), "cognitivedroidgifstudio");
        if (null != cacheConfig) {
            // Devices with large memory give the memory cache 25% instead of 15%.
            if (ViewUtils.hasLargeMemory()) {
                cacheConfig.setMemCacheSizePercent(0.25f);
            } else
                cacheConfig.setMemCacheSizePercent(0.15f);

            // The loader is only created inside this branch, so thumbLoader can stay null.
            thumbLoader = new AdManager(this, size);

            if (null != thumbLoader) {
                thumbLoader.setLoadingImage(R.drawable.empty_photo);

                // The image cache is attached through the support fragment manager.
                thumbLoader.addImageCache(getSupportFragmentManager(), cacheConfig);
            }
        }
    }

    /**
     * The preference defaults to true, so ads count as removed unless "ads_removal" was stored as
     * false. In that case any old banner is destroyed and the layout cleared; otherwise a new
     * banner may be loaded.
     */
    private void setupAds(){
        final SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("ads_display",0);
        final boolean areAdsRemoved =  sharedPreferences.getBoolean("ads_removal", true);
        if(areAdsRemoved){
            //remove previous ad
            removeAd();
            LinearLayout adLayout = (LinearLayout) findViewById(R.id.bannerLayout);
            if(null != adLayout){
                adLayout.removeAllViews();
            }
        }
        else{
            //load ads
            loadAd();
        }
    }

    /**
     * Same check as setupAds, but the existing banner is resumed instead of reloaded. If loadAd's
     * draw created no banner, resumeAd does nothing.
     */
    private void updateAds(){
        final SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("ads_display",0);
        final boolean areAdsRemoved =  sharedPreferences.getBoolean("ads_removal", true);
        if(areAdsRemoved){
            //remove previous ad
            removeAd();
            LinearLayout adLayout = (LinearLayout) findViewById(R.id.bannerLayout);
            if(null != adLayout){
                adLayout.removeAllViews();
            }
        }
        else{
            //resume ads
            resumeAd();
        }
    }

    private void clearAds(){
        removeAd();
    }

    /**
     * Any earlier child views are cleared first, so repeated calls never stack banners.
     */
    private void loadAd(){
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.bannerLayout);
        if(null != adLayout){
            adLayout.removeAllViews();

            // Whether a banner is shown is decided at random per load, against the first or second
            // rate depending on GifApp.useFirstAdRate.
            final double freq = Math.random();
            // For example, with a rate of 0.3, a draw of 0.25 shows the banner and a draw of 0.4
            // removes it.
            boolean showAd = (GifApp.useFirstAdRate)?(freq < GifApp.firstAdRate):(freq < GifApp.secondAdRate);
            if(showAd){
                // Create an ad.
                adView = new AdView(this);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                AdRequest adRequest = new AdRequest.Builder().build();
                // Add the AdView to the view hierarchy.
                LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                adLayout.addView(adView,lp);
                // Start loading the ad.
                try {
                    adView.loadAd(adRequest);
                }
                catch (UnsatisfiedLinkError e){
                    // If the ad library fails to link, the view that was just added is removed and
                    // destroyed.
                    removeAd();
                }
            }
            else{
                removeAd();
            }
        }
    }

    private void resumeAd(){
        if(null != adView){
            adView.resume();
        }
    }

    /**
     * Safe to call repeatedly: it clears the layout, destroys the banner at most once and nulls
     * the field.
     */
    private void removeAd(){
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.bannerLayout);
        if(null != adLayout){
            adLayout.removeAllViews();
        }
        if(null != adView){
            adView.destroy();
            adView = null;
        }
    }
    /**
     * Called from both onCreate and onResume, so the size, spacing and target are reset from the
     * launching intent on each resume. The spacing defaults to 1.
     */
    protected void readIntentExtras() {
        Intent intent = getIntent();

        defaultImageSize = (int) getResources().getDimension(
                R.dimen.thumbnail_size);

        imageSize = intent.getIntExtra("extra_image_size", defaultImageSize);
        imageSpace = intent.getIntExtra("extra_image_space", 1);
        targetOption = intent.getIntExtra("extra_target_opt", ProjectType.CREATOR.ordinal());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 110 comes from the add-folder cell. The chosen file's parent directory is
        // scanned for image folders, and the result is saved as the search list.
        if (requestCode == 110
                && resultCode == Activity.RESULT_OK) {
            File file = UriUtils.getFileFromUri(this, data.getData());
            if(null != file){
                String folder = file.getParent();
                GifApp.saveSearchList(folderList.findImageFolders(folder));
            }
        } else if (requestCode == 105
                && resultCode == Activity.RESULT_OK) {
            // Request 105 comes from a folder cell. The selection result is forwarded unchanged to
            // the caller and this screen closes.
            setResult(Activity.RESULT_OK, data);
            finish();
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.folder_grid_fragment);

        setupAds();

        // Must run before setupThumbLoader, which derives the decode size from imageSize.
        readIntentExtras();

        setupThumbLoader();

        loadFolders();

        // Created after loadFolders, so folderList is set before the first getView.
        adapter = new FolderAdapter(this);

        gridView = (GridView) findViewById(R.id.folder_gridView);
        gridView.setAdapter(adapter);

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A fling pauses thumbnail work only before Honeycomb. Every other scroll state
                // resumes it.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        if (!ViewUtils.hasHoneycomb()) {
                            if (null != thumbLoader) {
                                thumbLoader.setPauseWork(true);
                            }
                        }
                        break;
                    default:
                        if (null != thumbLoader) {
                            thumbLoader.setPauseWork(false);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        gridView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (null != gridView) {
                            // Rounding up means cells shrink below imageSize rather than leaving a
                            // gap. For example, width 1080 with size 447 and space 1 gives
                            // 1080/448 = 2.41, so 3 columns, and each cell is 1080/3 - 1 = 359. A
                            // zero width gives 0 columns, which is forced to 1.
                            int numColumns = (int) Math.ceil((float) gridView
                                    .getWidth()
                                    / (float) (imageSize + imageSpace));
                            if (numColumns <= 0)
                                numColumns = 1;

                            int imageWidth = gridView.getWidth() / numColumns
                                    - imageSpace;

                            // This runs on every layout pass; setThumbSize only acts when the size
                            // actually changes.
                            if (null != adapter) {
                                adapter.setColumnCount(numColumns);
                                adapter.setThumbSize(imageWidth);
                            }
                        }
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before the rest of teardown; the grid's views are then released
        // and the references dropped.
        clearAds();

        super.onDestroy();

        ViewUtils.releaseViews(gridView);

        gridView = null;
        adapter = null;
    }

    @Override
    public void onPause() {
        if (null != adView) {
            adView.pause();
        }

        super.onPause();

        // Work is unpaused before exiting early so queued tasks are not left waiting. The cache is
        // then closed and the field nulled, which makes onResume build a new loader.
        thumbLoader.setPauseWork(false);
        thumbLoader.setExitTasksEarly(true);
        thumbLoader.closeCache();
        thumbLoader = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        updateAds();

        readIntentExtras();

        // After onCreate the loader already exists, so it is only rebuilt here after onPause
        // cleared it.
        if (null == thumbLoader) {
            setupThumbLoader();
        }

        // The folder list is rebuilt on each resume so folders changed while away appear. The
        // adapter reads the static ImageFileList.filePaths array directly.
        loadFolders();

        // load all into adapter
        if (null != adapter) {
            // Redraws the cells against the paths that loadFolders just reloaded.
            adapter.notifyDataSetChanged();
        }

        if (null != gridView) {
            gridView.invalidate();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save UI state changes to the savedInstanceState.
        outState.putInt("extra_image_size", imageSize);
        outState.putInt("extra_image_space", imageSpace);
        outState.putInt("extra_target_opt", targetOption);
    }

    /**
     * Lists one cell per entry in ImageFileList.filePaths plus a final add-folder cell, using two
     * view types so the grid never hands a button view to a folder position.
     */
    private class FolderAdapter extends BaseAdapter {
        private Context context;

        private RelativeLayout.LayoutParams itemParams;

        private LayoutInflater inflater;

        /**
         * Zero until the first layout pass calls setThumbSize.
         */
        private int thumbSize = 0;

        private int columnCount = 0;

        public FolderAdapter(Context c) {
            context = c;

            itemParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Builds new cell params with height equal to the size, passes the square size to the
         * loader, and redraws. Skipping equal sizes stops the repeated layout callbacks from
         * redrawing endlessly.
         */
        public void setThumbSize(int size) {
            if (size != thumbSize) {
                thumbSize = size;
                itemParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, thumbSize);

                if (null != thumbLoader) {
                    thumbLoader.setImageSize(thumbSize, thumbSize);
                }

                notifyDataSetChanged();
            }
        }

        /**
         * Only stored here and pushed to the grid; the layout listener supplies the value.
         */
        public void setColumnCount(int count) {
            columnCount = count;
            if (null != gridView) {
                gridView.setNumColumns(columnCount);
            }
        }

        @Override
        public int getCount() {
            // +1 for the button cell
            return ImageFileList.filePaths.length + 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * For example, with 4 paths the count is 5: positions 0 to 3 are folders (type 0) and
         * position 4 is the button (type 1).
         */
        @Override
        public int getItemViewType(int position) {
            if (position < ImageFileList.filePaths.length) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public Object getItem(int position) {

            // The button cell has no backing path, so it yields null.
            if (position < ImageFileList.filePaths.length) {
                return ImageFileList.filePaths[position];
            }

            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;

            if (position < ImageFileList.filePaths.length) {
                // A recycled view is reused only if it carries a holder tag; otherwise a fresh
                // folder item is inflated and tagged.
                if (null != convertView
                        && null != (viewHolder = (ViewHolder) convertView
                        .getTag())) {
                    v = convertView;
                } else {
                    // set folder cell view

                    convertView = inflater.inflate(R.layout.folder_gallery_item,
                            null);

                    viewHolder = new ViewHolder();
                    viewHolder.imageView = (ImageView) convertView
                            .findViewById(R.id.item_folder_icon);
                    viewHolder.imageView
                            .setScaleType(ImageView.ScaleType.CENTER_CROP);

                    viewHolder.titleView = (TextView) convertView
                            .findViewById(R.id.text_image_name);

                    v = convertView;

                    v.setTag(viewHolder);
                }

                if (null != viewHolder) {
                    // update thumbSize again
                    if (viewHolder.imageView.getLayoutParams().height != thumbSize)
                        viewHolder.imageView.setLayoutParams(itemParams);

                    // The click listener reads the position back from the view id to look up the
                    // folder.
                    viewHolder.imageView.setId(position);
                    viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = null;
                            ImageView imageView = (ImageView) view;

                            if (null != imageView && null != folderList) {
                                int id = imageView.getId();

                                String filepath = folderList.getDirectory(id);

                                // A missing or empty directory for that position makes the tap do
                                // nothing.
                                if (null == filepath || filepath.length() == 0)
                                    return;

                                // The selection screen gets the thumbnail_size dimension, a
                                // spacing of 1, false and the current targetOption. Its result
                                // comes back through request 105.
                                intent = GifImageSelectionActivity
                                        .createIntent(GifFolderSelectActivity.this,
                                                filepath,
                                                (int) getResources()
                                                        .getDimension(
                                                                R.dimen.thumbnail_size),
                                                1,
                                                false, targetOption);
                                GifFolderSelectActivity.this.startActivityForResult(intent,
                                        105);
                            }
                        }
                    });

                    // Reapplied on every bind so recycled cells pick up the latest thumbnail
                    // height.
                    viewHolder.imageView.setLayoutParams(itemParams);
                    viewHolder.titleView.setText(folderList.getLabel(position));

                    // Skipped while the loader is null, so the cell then keeps its old image until
                    // the next bind.
                    if (null != thumbLoader) {
                        // load thumbnail
                        thumbLoader.loadImage(ImageFileList.filePaths[position],
                                viewHolder.imageView);
                    }
                }
            } else {
                // set button view

                convertView = inflater.inflate(R.layout.add_folder_item,
                        null);

                // The button layout is inflated fresh on every call and never tagged, so
                // convertView is ignored for this view type.
                viewHolder = new ViewHolder();
                GifImageView thumbView = (GifImageView) convertView
                        .findViewById(R.id.add_folder_cell);

                // update thumbSize again
                if (thumbView.getLayoutParams().height != thumbSize)
                    thumbView.setLayoutParams(itemParams);
                thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                thumbView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Intent intent = new Intent().setClass(getApplicationContext(), FileChooserActivity.class);

                        final Bundle b = new Bundle();
                        b.putInt("bundle_mode", 2);
                        intent.putExtras(b);

                        // The chooser's result returns through request 110 in onActivityResult.
                        startActivityForResult(intent, 110);
                    }
                });

                v = convertView;
            }

            if (null == v) {
                v = new View(context);
            }

            return v;
        }
    }

    /**
     * Caches the two child views of a folder cell so rebinding avoids findViewById.
     */
    private class ViewHolder {
        ImageView imageView;

        TextView titleView;
    }
}
