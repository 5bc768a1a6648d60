/*
 * Shows stored GIF bookmarks in a list whose cursors come from a GifController, which a
 * FragmentHelper keeps under the key GifBookmarkActivity so it outlives re-creation. onCreate must
 * run loadBookmarks before it reads the adapter from bookmarkProvider. initGifState is not
 * involved here; initGesturesAndSizes runs last because it installs a touch listener on
 * bookmarkList. Row actions read the tapped row's _id or path column by list position. The
 * controller hands new data back through showCursor, which swaps it into the adapter.
 */
package com.velrilin.gifstudio;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.baidu.appx.BDBannerAd;
import com.velrilin.gifstudio.contentprovider.GifController;
import com.velrilin.gifstudio.contentprovider.GifCursorAdapter;
import com.velrilin.gifstudio.contentprovider.GifMode;
import com.velrilin.gifstudio.contentprovider.GifView2;
import com.velrilin.gifstudio.image.FragmentHelper;

import java.io.File;

public class GifBookmarkActivity extends AppCompatActivity implements GifView2 {

    private final FragmentHelper fragmentHelper = new FragmentHelper(getSupportFragmentManager(),
            "GifBookmarkActivity");
    ListView bookmarkList;
    GifController bookmarkProvider;
    /**
     * These are filled by initGesturesAndSizes and stay 0 until onCreate has called it.
     */
    int thumbWidthPx;
    int thumbHeightPx;
    int detailHeightPx;
    private GifCursorAdapter bookmarkAdapter;
    private BDBannerAd bannerAd;
    private RadioButton createRadio;
    private RadioButton viewRadio;
    private boolean showBanner = true;

    private void deleteBookmarkAt(final int position) {
        deleteBookmark(position);
    }

    /**
     * This is the package-visible way to delete a row by list position, and it delegates to
     * deleteBookmark.
     */
    final void deleteBookmarkFromList(final int position) {
        deleteBookmark(position);
    }

    private void initGesturesAndSizes() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // 120 dp x 250 dp at a baseline of 160 dpi
        thumbWidthPx = (int) (120 * metrics.densityDpi / 160f + 0.5);
        // Adding 0.5 before the int cast rounds to the nearest pixel: at 240 dpi, 250 * 240 / 160
        // = 375.0 gives 375, and at 213 dpi, 120 * 213 / 160 = 159.75 gives 160.
        thumbHeightPx = (int) (250 * metrics.densityDpi / 160f + 0.5);
        // 200 dp at a baseline of 160 dpi
        detailHeightPx = (int) (200 * metrics.densityDpi / 160f + 0.5);

        // The detector wraps a listener built on this activity and is handed to the touch listener
        // set on bookmarkList, so bookmarkList must already be assigned; onCreate assigns it
        // before calling here.
        GifBookmarkGestureListener gestureListener = new GifBookmarkGestureListener(this);
        GestureDetectorCompat gestureDetector = new GestureDetectorCompat(this, gestureListener);
        GifBookmarkTouchListener listener = new GifBookmarkTouchListener(this, gestureDetector);
        bookmarkList.setOnTouchListener(listener);
    }

    private void deleteBookmark(final int position) {
        // The list item is cast to a Cursor for the row at that position, and a null item skips
        // the delete.
        Cursor item = (Cursor) bookmarkList.getItemAtPosition(position);
        if (item != null) {
            int id = item.getInt(item.getColumnIndex("_id"));
            String idString = String.valueOf(id);

            try {
                int delta = bookmarkProvider.deleteById(Integer.parseInt(idString));
                // The list is refreshed only when exactly one row was removed; a count of 0 leaves
                // it as it is.
                if (delta == 1) {
                    bookmarkProvider.refresh();
                }
            } catch (NumberFormatException e) {

            }
        }
    }

    private void initBookmarkProvider() throws IllegalAccessException, InstantiationException {
        // The controller is created reflectively, which is why this method and loadBookmarks
        // declare the two reflection exceptions. It is stored under the activity's key so that a
        // later loadBookmarks finds it, and only a newly built controller is attached with true.
        bookmarkProvider = GifController.class.newInstance();
        fragmentHelper.put("GifBookmarkActivity", bookmarkProvider);

        bookmarkProvider.attach(this, true);
    }

    /**
     * When the row's path is an existing regular file, it is opened through
     * GifDetailActivity.createShareIntent; a missing path or a directory deletes the row instead.
     */
    final void openBookmark(final int position) {
        Cursor item = (Cursor) bookmarkList.getItemAtPosition(position);
        if (item != null) {
            int path_index = item.getColumnIndex("path");
            String path = item.getString(path_index);
            File image = new File(path);
            Uri uri;
            if (image != null && image.exists() && image.isFile()) {
                uri = Uri.fromFile(image);
                if (uri != null) {
                    Intent intent = GifDetailActivity.createShareIntent(getApplicationContext(),
                            uri);
                    if (intent != null)
                        startActivity(intent);
                }
            } else {
                deleteBookmark(position);
            }
        }
    }

    /**
     * Shares the row's GIF through the viewer's share intent. A row whose file is gone is left.
     */
    final void shareBookmark(final int position) {
        Cursor item = (Cursor) bookmarkList.getItemAtPosition(position);
        if (item != null) {
            File image = new File(item.getString(item.getColumnIndex("path")));
            if (image.isFile()) {
                startActivity(GifDetailActivity.createShareIntent(getApplicationContext(),
                        Uri.fromFile(image)));
            }
        }
    }

    private void setupBannerAd() {
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.bannerLayout);
        if (adContainer != null) {
            // Without a bannerLayout view in the layout, nothing happens; when the banner is
            // disabled, the container is emptied and the reference dropped.
            if (showBanner) {
                bannerAd = new BDBannerAd(
                        this,
                        "YOUR_BAIDU_APP_ID",
                        "YOUR_BOOKMARK_AD_PLACE_ID");

                if (bannerAd != null)
                    adContainer.addView(bannerAd);
            } else {
                adContainer.removeAllViews();
                bannerAd = null;
            }
        }
    }

    private void prepareResume() {
    }

    private void releaseResources() {
    }

    public void loadBookmarks() throws IllegalAccessException, InstantiationException {
        // When attach() returns true, a new controller is always built. Otherwise the stored one
        // is reattached with false, and a new one is built only if none was stored.
        if (fragmentHelper.attach()) {
            initBookmarkProvider();
        } else {
            bookmarkProvider = (GifController) fragmentHelper.get("GifBookmarkActivity");
            if (bookmarkProvider == null)
                initBookmarkProvider();
            else
                bookmarkProvider.attach(this, false);
        }
    }

    @Override
    public void showCursor(Cursor cursor) {
        if (bookmarkAdapter != null) {
            bookmarkAdapter.changeCursor(cursor);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    public void displayAll(View v) {
        bookmarkProvider.loadAll();
    }

    /**
     * The toast and reload happen only if deleteAll returns normally.
     */
    public void emptyAllBookmarks(View v) {
        bookmarkProvider.deleteAll();

        Toast.makeText(this, R.string.bookmarks_emptied,
                Toast.LENGTH_LONG).show();
        bookmarkProvider.loadAll();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_history);

        setupBannerAd();

        // A reflection failure is rethrown unchecked, so the activity fails to start instead of
        // running without a controller.
        try {
            loadBookmarks();
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

        bookmarkList = (ListView) findViewById(R.id.recent_gif_list);
        bookmarkAdapter = bookmarkProvider.getAdapter();
        bookmarkList.setAdapter(bookmarkAdapter);

        createRadio = (RadioButton) findViewById(R.id.radio_by_creation);
        createRadio.setOnClickListener(new GifBookmarkCreateClickListener(this));

        viewRadio = (RadioButton) findViewById(R.id.radio_by_view);
        viewRadio.setOnClickListener(new GifBookmarkViewClickListener(this));

        // This runs last because it attaches a listener to bookmarkList, which is assigned above.
        initGesturesAndSizes();
    }

    @Override
    public void onDestroy() {
        releaseResources();

        super.onDestroy();

        bookmarkProvider.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        prepareResume();

        // Modes are compared by ordinal. CREATE checks the creation radio and keeps CREATE, while
        // any other mode checks the view radio and sets VIEW.
        if (bookmarkProvider != null && bookmarkProvider.getMode().ordinal()
                == GifMode.CREATE.ordinal()) {
            if (createRadio != null) {
                createRadio.setChecked(true);
            }
            bookmarkProvider.setMode(GifMode.CREATE);
        } else {
            if (viewRadio != null)
                viewRadio.setChecked(true);
            bookmarkProvider.setMode(GifMode.VIEW);
        }
    }
}
