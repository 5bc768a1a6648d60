/*
 * Shows the GIF files of one album folder in a grid and passes menu actions to the host activity.
 * onCreate reads the arguments and then builds the image loader and the folder listing, since both
 * depend on them. onCreateView inflates the grid, adds the banner and attaches scroll and layout
 * listeners. onResume rebuilds whatever onPause dropped and installs a fresh FileGridAdapter. The
 * package-private fields are shared state that GridKeyListener, GridLayoutListener and
 * GridScrollListener2 read and write.
 */
package com.velrilin.gifstudio.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.baidu.appx.BDBannerAd;
import com.velrilin.gifstudio.GifDetailActivity;
import com.velrilin.gifstudio.GifViewCallback;
import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.aplayer.GifImageView;
import com.velrilin.gifstudio.gui.adapter.ImageFileList;
import com.velrilin.gifstudio.image.AdConfig;
import com.velrilin.gifstudio.image.AdManager;
import com.velrilin.gifstudio.image.ViewUtils;

import java.io.File;

public class AlbumFragment extends Fragment {

    String albumFolder = null;
    int imageSize;
    FileGridAdapter adapter = null;
    GridView gridView;
    AdManager gifLoader = null;
    /**
     * Held by createAlbumAdapter while it replaces albumAdapter and loads the folder into it.
     */
    private Object adapterLock = new Object();
    ImageFileList albumAdapter = null;
    /**
     * Cleared by onResume and by the back key in GridKeyListener. On Honeycomb and later, the
     * delete menu item is visible exactly when this is true.
     */
    boolean selectMode = false;
    GifImageView gifView = null;
    private BDBannerAd banner;
    private boolean showBanner = true;

    private GifViewCallback listener;
    int imageSpace;
    /**
     * 0 means the column count has not been measured yet. GridLayoutListener computes it only
     * while it is 0, and onResume passes it to the adapter only when it is nonzero.
     */
    int gridColumns;

    /**
     * Stores the folder, image size and spacing under the keys readArguments reads. No column
     * count is stored, so readArguments yields 0 for it and the grid measures its columns on first
     * layout.
     */
    public static AlbumFragment newInstance(String folder, int imageSize, int space) {
        AlbumFragment f = new AlbumFragment();
        Bundle args = new Bundle();
        args.putString("extra_album_folder", folder);
        args.putInt("extra_image_size", imageSize);
        args.putInt("extra_image_space", space);
        f.setArguments(args);
        return f;
    }

    /**
     * Resolves the grid position to a file path through albumAdapter and starts the intent
     * createShareIntent returns; a null intent starts nothing.
     */
    void openGif(int position) {
        Uri fileUri = Uri.fromFile(new File(albumAdapter.getPath(position)));
        Intent intent = GifDetailActivity.createShareIntent(getActivity().getApplicationContext(),
                fileUri);
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Does nothing when the layout has no R.id.bannerLayout container. With showBanner off, the
     * container is emptied and the banner reference is dropped.
     */
    private void setupBanner(View root) {
        LinearLayout container = (LinearLayout) root.findViewById(R.id.bannerLayout);
        if (container != null) {
            if (showBanner) {
                banner = new BDBannerAd(getActivity(), "YOUR_BAIDU_API_KEY", "YOUR_BAIDU_AD_PLACE_ID");
                if (banner != null) {
                    container.addView(banner);
                }
            } else {
                container.removeAllViews();
                banner = null;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.album_grid_fragment, container, false);
        setupBanner(view);

        gridView = (GridView) view.findViewById(R.id.album_gridView);

        gridView.setOnScrollListener(new GridScrollListener2(this));
        // Compute the columns once the grid is laid out
        registerLayoutListener();

        return view;
    }

    /**
     * Each call adds a new GridLayoutListener, which removes itself after its first global layout.
     * Without a grid (before onCreateView or after onDestroy) nothing is registered.
     */
    private void registerLayoutListener() {
        if (gridView != null) {
            gridView.getViewTreeObserver().addOnGlobalLayoutListener(new GridLayoutListener(this));
        }
    }

    final void showDownloadDialog() {
        DialogFragment newFragment = DownloadDialogFragment.newInstance();
        newFragment.show(getChildFragmentManager(), "Download_demo");
    }

    /**
     * New and deletion return true at once. The video action calls the host's onGifLoaded and then
     * falls through, so its return value comes from the base implementation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean b = false;

        // Handle settings selection
        if (id == R.id.action_new) {

            listener.onGifReleased();

            b = true;
            return b;

        } else if (id == R.id.action_video) {

            listener.onGifLoaded();

        } else if (id == R.id.action_deletion) {

            // ok-cancel dialog
            Context ctx = getActivity().getApplicationContext();
            String content = ctx.getString(R.string.dialog_delete_content);
            DialogFragment newFragment = DeleteConfirmDialog.newInstance(adapter, content);
            newFragment.show(getFragmentManager(), "Confirm Deletion");

            b = true;
            return b;
        }

        b = super.onOptionsItemSelected(item);
        return b;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // readArguments must run before initGifLoader and createAlbumAdapter, because the loader
        // size comes from imageSize and the listing from albumFolder.
        super.onCreate(savedInstanceState);

        // Fragment Claims to have an option menu.
        setHasOptionsMenu(true);

        // Read the fragment arguments
        readArguments();

        // Load the album
        initGifLoader();
        createAlbumAdapter();
    }

    /**
     * Without arguments the fixed defaults apply. With arguments, a missing int key reads as 0, so
     * a fragment made by newInstance starts with gridColumns 0 and measures its columns.
     */
    protected void readArguments() {

        albumFolder = getArguments() != null ? getArguments().getString(
                "extra_album_folder") : "GifStudio/Album";
        imageSize = getArguments() != null ? getArguments().getInt("extra_image_size") : 447;
        imageSpace = getArguments() != null ? getArguments().getInt("extra_image_space") : 1;
        gridColumns = getArguments() != null ? getArguments().getInt("extra_grid_col") : 1;
    }

    /**
     * Setting gridColumns to 0 makes the layout listener registered below measure the columns
     * again. The loader is recreated if onPause dropped it, and the folder is listed again. The
     * adapter is notified even when no grid exists.
     */
    public void refreshGrid() {
        // Refresh current adapter
        gridColumns = 0;

        if (gifLoader == null) {
            initGifLoader();
        }
        createAlbumAdapter();

        adapter = new FileGridAdapter(this, getActivity());
        if (gridView != null) {
            gridView.setAdapter(adapter);
        }
        registerLayoutListener();

        adapter.notifyDataSetChanged();
    }

    private void createAlbumAdapter() {
        synchronized (adapterLock) {
            albumAdapter = new ImageFileList();
            albumAdapter.loadGifFolder(albumFolder);
        }
    }

    /**
     * Writes the current values under the keys newInstance uses, plus the measured column count
     * under the key only readArguments reads.
     */
    @Override
    public void onSaveInstanceState(Bundle args) {
        // save arguments
        args.putString("extra_album_folder", albumFolder);
        args.putInt("extra_image_size", imageSize);
        args.putInt("extra_image_space", imageSpace);
        args.putInt("extra_grid_col", gridColumns);
    }

    /**
     * The loader's view size is half of imageSize before Honeycomb and the full size from then on;
     * for example, imageSize 447 gives 223 on an older device by integer division. The cache
     * fraction is 0.25 on large-memory devices and 0.15 otherwise. The activity must be attached.
     */
    private void initGifLoader() {

        int imageViewSize = imageSize / 2;

        if (ViewUtils.hasHoneycomb()) {
            imageViewSize = imageSize;
        }

        AdConfig gifConfig = new AdConfig(getActivity().getApplicationContext(), "cognitivedroidgifstudio");
        if (gifConfig != null) {

            if (ViewUtils.hasLargeMemory()) {
                gifConfig.setMemCacheSizePercent(0.25f);
            } else {
                gifConfig.setMemCacheSizePercent(0.15f);
            }

            gifLoader = new AdManager(getActivity(), imageViewSize);
            if (gifLoader != null) {
                gifLoader.setLoadingImage(R.drawable.header);
                gifLoader.addImageCache(getActivity().getSupportFragmentManager(), gifConfig);
            }
        }
    }

    /**
     * Making the root view focusable in touch mode and focused lets it receive key events, so
     * GridKeyListener can catch the back key.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Handle the back key to leave selection mode

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new GridKeyListener(this));
    }

    /**
     * A host without GifViewCallback fails here with a ClassCastException. The menu actions depend
     * on listener being set.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (GifViewCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ImageSelectedListener");
        }
    }


    private void prepareResume() {
    }

    private void releasePause() {
    }

    /**
     * Clearing before inflating keeps repeated calls, such as after invalidateOptionsMenu from the
     * back-key handler, from stacking items. Before Honeycomb the delete item keeps its visibility
     * from the menu resource.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Show the delete action only while items are selected
        menu.clear();
        inflater.inflate(R.menu.album_menu, menu);
        if (ViewUtils.hasHoneycomb()) {
            MenuItem deleteItem = menu.findItem(R.id.action_deletion);
            if (deleteItem != null) {
                if (selectMode) {

                    deleteItem.setVisible(true);
                } else {
                    deleteItem.setVisible(false);
                }
            }
        }
    }

    /**
     * The loader is not touched here, since onPause has already closed and cleared it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (gridView != null) {
            ViewUtils.releaseViews(gridView);
        }
        gridView = null;
        adapter = null;
        gifView = null;
    }

    /**
     * Clearing gifLoader after closing its cache means onResume or refreshGrid must build a new
     * loader before images load again.
     */
    @Override
    public void onPause() {
        releasePause();

        super.onPause();

        if (gifLoader != null) {
            gifLoader.setExitTasksEarly(true);
            gifLoader.closeCache();
            gifLoader = null;
        }

        if (gifView != null) {
            gifView.stop();
        }
    }

    /**
     * Selection mode always ends here. A nonzero column count is applied at once, while 0 waits
     * for the layout listener. Unlike refreshGrid, gridView is used without a null check, so the
     * view must already exist.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Refresh grid view, set grid listener

        prepareResume();
        readArguments();

        if (gifLoader == null) {
            initGifLoader();
        }
        createAlbumAdapter();

        // create adapter
        selectMode = false;

        adapter = new FileGridAdapter(this, getActivity());
        if (gridColumns != 0) {
            adapter.setNumColumns(gridColumns);
        }
        registerLayoutListener();

        gridView.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        if (gifView != null) {
            gifView.start();
        }
    }
}
