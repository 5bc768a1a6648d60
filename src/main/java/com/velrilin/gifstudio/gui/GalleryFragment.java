/*
 * Shows the folder gallery: a grid of image folders from an ImageFileList followed by an
 * add-folder cell, plus a banner ad when the layout has a slot for it. onCreate reads the size and
 * spacing arguments, builds the thumbnail loader and the folder list, and creates the
 * ThumbnailAdapter. onCreateView attaches that adapter to the grid with a scroll listener and a
 * column layout listener, which read the package-private fields directly. The loader is closed on
 * each pause and rebuilt on resume, and the folder list is reloaded on each resume.
 */
package com.velrilin.gifstudio.gui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.baidu.appx.BDBannerAd;
import com.velrilin.gifstudio.GifApp;
import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.util.UriUtils;
import com.velrilin.gifstudio.gui.adapter.ImageFileList;
import com.velrilin.gifstudio.image.AdConfig;
import com.velrilin.gifstudio.image.AdManager;
import com.velrilin.gifstudio.image.ViewUtils;

import java.io.File;

public class GalleryFragment extends Fragment {
    /**
     * Target thumbnail edge and gap between cells, in pixels. ColumnLayoutListener divides the
     * grid width by their sum to get the column count.
     */
    int imageSize;
    int imageSpace;
     GridView gridView;
     ThumbnailAdapter imageAdapter = null;
    AdManager thumbLoader = null;
    ImageFileList fileRepository = null;
    /**
     * Holder most recently created or reused by ThumbnailAdapter.getView; it is overwritten for
     * each cell.
     */
    ItemViewHolder holder;
    private BDBannerAd bannerAd;
    /**
     * Never changed here, so setupBanner adds a banner whenever the layout contains the container.
     */
    private boolean adsEnabled = true;

    public GalleryFragment() {
    }

    public static GalleryFragment newInstance(int imageSize, int space) {
        GalleryFragment fragment = new GalleryFragment();
        Bundle args = new Bundle();
        // These keys are read back in onCreate.
        args.putInt("extra_image_size", imageSize);
        args.putInt("extra_image_space", space);
        fragment.setArguments(args);
        return fragment;
    }

    private void initRepository() {
        fileRepository = new ImageFileList();
        fileRepository.loadDefaultFolders();

    }

    private void setupBanner(View rootView) {
        LinearLayout bannerContainer = (LinearLayout) rootView.findViewById(R.id.bannerLayout);
        if (bannerContainer != null) {
            if (adsEnabled) {
                bannerAd = new BDBannerAd(getActivity(), "YOUR_BAIDU_API_KEY", "YOUR_BAIDU_AD_PLACE_ID");
                if (bannerAd != null) {
                    bannerContainer.addView(bannerAd);
                }
            } else {
                // With ads off, any existing banner views are removed and the reference dropped.
                bannerContainer.removeAllViews();
                bannerAd = null;
            }
        }
    }

    /**
     * thumbSize is half of imageSize before Honeycomb and the full imageSize from Honeycomb on. The
     * cache fraction is 0.25 on large-memory devices and 0.15 otherwise.
     */
    private void setupThumbLoader() {
        int thumbSize;
        thumbSize = imageSize / 2;
        if (ViewUtils.hasHoneycomb())
            thumbSize = imageSize;
        AdConfig cacheConfig = new AdConfig(getActivity().getApplicationContext(), "cognitivedroidgifstudio");
        if (cacheConfig != null) {
            if (ViewUtils.hasLargeMemory())
                cacheConfig.setMemCacheSizePercent(0.25F);
            else
                cacheConfig.setMemCacheSizePercent(0.15F);

            // The loader decodes at thumbSize, uses grid_item_background as its loading image, and
            // attaches its cache through the activity's fragment manager.
            thumbLoader = new AdManager(getActivity(), thumbSize);
            if (thumbLoader != null) {
                thumbLoader.setLoadingImage(R.drawable.grid_item_background);
                thumbLoader.addImageCache(getActivity().getSupportFragmentManager(), cacheConfig);
            }
        }
    }

    private void startLoading() {
    }

    private void stopLoading() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 110 with a successful result. The picked URI is mapped to a
        // file, and the image folders found under its parent directory are saved as the search
        // list. A URI that maps to no file is ignored.
        if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            File file = UriUtils.getFileFromUri(getActivity().getApplicationContext(), uri);
            if (file != null) {
                String parent = file.getParent();
                GifApp.saveSearchList(fileRepository.findImageFolders(parent));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // 447 and 1 are the defaults when the fragment was created without newInstance. imageSize
        // must be set before setupThumbLoader, which derives thumbSize from it.
        imageSize = args != null ? args.getInt("extra_image_size") : 447;
        imageSpace = args != null ? args.getInt("extra_image_space") : 1;
        setupThumbLoader();
        initRepository();
        // The adapter is created before the view exists, so onCreateView can attach it to the grid
        // straight away.
        imageAdapter = new ThumbnailAdapter(this, getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Empties the whole options menu whenever it is built for this fragment.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //initialize the view
        View rootView = inflater.inflate(R.layout.folder_grid_fragment, container, false);
        setupBanner(rootView);
        gridView = (GridView) rootView.findViewById(R.id.folder_gridView);

        gridView.setAdapter(imageAdapter);
        gridView.setOnScrollListener(new GridScrollListener(this));
        // Columns and cell size are recomputed on every layout pass, which first happens once the
        // grid is measured.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ColumnLayoutListener(this));
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ViewUtils.releaseViews(gridView);
        // The grid and adapter are cleared here, and imageAdapter is rebuilt only in onCreate.
        gridView = null;
        imageAdapter = null;
    }

    @Override
    public void onPause() {
        stopLoading();

        super.onPause();
        // thumbLoader is released on every pause and recreated in onResume. Between the two, the
        // listeners see it as null.
        thumbLoader.setPauseWork(false);
        thumbLoader.setExitTasksEarly(true);
        thumbLoader.closeCache();
        thumbLoader = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        startLoading();
        // Rebuilds the loader that onPause closed, deriving thumbSize from imageSize again.
        if (thumbLoader == null)
            setupThumbLoader();
        // A fresh repository replaces the one from onCreate on every resume, and the grid is
        // redrawn from it.
        fileRepository = new ImageFileList();
        fileRepository.loadDefaultFolders();

        if (imageAdapter != null)
            imageAdapter.notifyDataSetChanged();
    }
}
