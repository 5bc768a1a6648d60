/*
 * Shows a grid of image thumbnails to pick from, either every image in a folder or the images
 * another app shared with it, and passes the picked paths on. onCreate reads the launch intent,
 * sets up the thumbnail loader with its memory cache and the selection model, then wires the grid
 * to the adapter and listeners. The accept menu item either returns the picked list as the
 * activity result or opens the editor, depending on the target option extra. The loader is closed
 * on pause and rebuilt on resume.
 */
package com.velrilin.gifstudio.gui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.appx.BDBannerAd;
import com.velrilin.gifstudio.GifMakerActivity;
import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.data.ProjectType;
import com.velrilin.gifstudio.util.UriUtils;
import com.velrilin.gifstudio.gui.adapter.ImageFileList;
import com.velrilin.gifstudio.image.AdConfig;
import com.velrilin.gifstudio.image.AdManager;
import com.velrilin.gifstudio.image.ViewUtils;

import java.util.ArrayList;

public class GifImageSelectionActivity extends AppCompatActivity {
	GridView gridView;
	ThumbnailAdapter2 gridAdapter;
	ThumbnailHolder loader;
	AdManager imageSelector;
	private String folder = null;
	/**
	 * readIntentExtras sets only one of folder and imagePaths: paths for shared images, the folder
	 * otherwise.
	 */
	ArrayList<String> imagePaths = null;
	int imageSize;
	int imageSpace;
	ImageFileList selectionModel;
	public static final String EXTRA_FOLDER = "extra_image_folder";
	public static final String EXTRA_IMAGE_SIZE = "extra_image_size";
	public static final String EXTRA_IMAGE_SPACE = "extra_image_space";
	public static final String EXTRA_IMAGE_SELECT_ALL = "extra_image_selectall";
	private final static String FORCED_FOLDER = "GifStudio";
	private boolean selectAll = false;
	/**
	 * This is static, so the value read from the thumbnail_size dimension in readIntentExtras
	 * carries over to later instances.
	 */
	private static int defaultImageSize = 120;
	private boolean showBanner = true;
	private BDBannerAd bannerAd;

	public static Intent createIntent(Context context, String folder, int imageSize,
			int imageSpace, boolean selectAll) {

		Intent intent = new Intent();
		intent.setClass(context, GifImageSelectionActivity.class);
		intent.putExtra(EXTRA_FOLDER, folder);
		intent.putExtra(EXTRA_IMAGE_SIZE, imageSize);
		intent.putExtra(EXTRA_IMAGE_SPACE, imageSpace);
		intent.putExtra(EXTRA_IMAGE_SELECT_ALL, selectAll);
		return intent;
	}

	/**
	 * targetOption is a ProjectType ordinal: NONE returns the picked list to the caller as the
	 * result instead of opening the editor.
	 */
	public static Intent createIntent(Context context, String folder, int imageSize,
			int imageSpace, boolean selectAll, int targetOption) {
		return createIntent(context, folder, imageSize, imageSpace, selectAll)
				.putExtra("extra_target_opt", targetOption);
	}

	private void setupSelection() {
		// Each call builds a fresh model. A folder takes priority over an explicit path list, and
		// the list is copied into an array for setFilePaths.
		selectionModel = new ImageFileList();
		if (folder != null)
			selectionModel.loadFolder(folder);
		else if (imagePaths != null) {
			String[] paths = new String[imagePaths.size()];
			for (int i = 0; i < imagePaths.size(); i++)
				paths[i] = imagePaths.get(i);
			selectionModel.setFilePaths(paths);
		}
		if (selectAll)
			selectionModel.selectAll();
	}

	private void setupImageSelector() {
		// Before Honeycomb the loader decodes at half size, so 120 becomes 60; from Honeycomb on
		// it uses the full thumbnail size.
		int size = imageSize / 2;
		if (ViewUtils.hasHoneycomb())
			size = imageSize;
		AdConfig cacheConfig = new AdConfig(getApplicationContext(), "cognitivedroidgifstudio");
		if (cacheConfig != null) {
			// The memory cache gets 25 percent of the budget on large-memory devices and 15
			// percent otherwise.
			if (ViewUtils.hasLargeMemory())
				cacheConfig.setMemCacheSizePercent(0.25f);
			else
				cacheConfig.setMemCacheSizePercent(0.15f);
			imageSelector = new AdManager(this, size);
			if (imageSelector != null) {
				imageSelector.setLoadingImage(R.drawable.empty_photo);
				imageSelector.addImageCache(getSupportFragmentManager(), cacheConfig);
			}
		}
	}
	
	/**
	 * When showBanner is set, a banner ad view is added to bannerLayout; otherwise that layout is
	 * emptied. If the screen has no bannerLayout, nothing is changed.
	 */
	private void setupBanner() {
		LinearLayout rootView = (LinearLayout) findViewById(R.id.bannerLayout);
		if (rootView != null) {
			if (showBanner) {
				bannerAd = new BDBannerAd(this, "YOUR_APP_KEY",
						"YOUR_AD_PLACE_ID");
				if (bannerAd != null) {
					rootView.addView(bannerAd);
				}
			} else {
				rootView.removeAllViews();
				bannerAd = null;
			}
		}
	}
	
	private void onResumeHook() {
		
	}
	
	private void onPauseHook() {
		
	}
	
	protected void readIntentExtras() {
		Intent intent = getIntent();
		String action = intent.getAction();
		// A multi-image share turns each stream URI into a file path. All shared images start
		// selected, with 1 px spacing and the default thumbnail size.
		if (Intent.ACTION_SEND_MULTIPLE.equals(action)
				&& intent.hasExtra(Intent.EXTRA_STREAM)) {
			ArrayList<Parcelable> imgUris = intent
					.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			imagePaths = new ArrayList<String>();
			for (Parcelable parcel : imgUris) {
				Uri imgUri = (Uri) parcel;
				imagePaths.add(UriUtils.getPath(this, imgUri));
			}
			folder = null;
			defaultImageSize = (int) getResources().getDimension(
					R.dimen.thumbnail_size);
			imageSize = defaultImageSize;
			imageSpace = 1;
			selectAll = true;
		} else {
			imagePaths = null;
			folder = intent.getStringExtra(EXTRA_FOLDER);
			// Without a folder extra, the activity falls back to the GifStudio folder.
			if (folder == null)
				folder = FORCED_FOLDER;
			defaultImageSize = (int) getResources().getDimension(
					R.dimen.thumbnail_size);
			imageSize = intent.getIntExtra(EXTRA_IMAGE_SIZE, defaultImageSize);
			imageSpace = intent.getIntExtra(EXTRA_IMAGE_SPACE, 1);
			selectAll = intent.getBooleanExtra(EXTRA_IMAGE_SELECT_ALL, false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		setupBanner();
		// readIntentExtras must run before setupImageSelector, which uses imageSize, and before
		// setupSelection, which uses folder or imagePaths.
		readIntentExtras();
		setupImageSelector();
		setupSelection();
		gridAdapter = new ThumbnailAdapter2(this, this);
		gridView = (GridView) findViewById(R.id.image_gridView);
		gridView.setAdapter(gridAdapter);
		gridView.setOnScrollListener(new ScrollStateListener(this));
		gridView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ColumnLayoutListener2(this));
		gridView.setOnItemClickListener(new SelectionClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.image_selection_activity, menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ViewUtils.releaseViews(gridView);
		gridView = null;
		gridAdapter = null;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case R.id.action_clear_selection:
			selectionModel.clearSelection();
			gridAdapter.notifyDataSetChanged();
			Toast.makeText(this, R.string.image_selection_cleared,
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.action_select_images:
			// With nothing selected, a toast asks the user to pick an image and nothing is
			// launched.
			if (selectionModel.countSelected() == 0)
				Toast.makeText(this, R.string.toast_select_image,
						Toast.LENGTH_LONG).show();
			else {
				Intent intent = GifMakerActivity
						.createImageListIntent(this.getApplicationContext(),
								selectionModel.getSelectedPaths());
				// Without the extra, the target counts as CREATOR, so the editor is opened. Only
				// NONE hands the intent back to the caller as the result and closes this screen.
				if (getIntent().getIntExtra("extra_target_opt", ProjectType.CREATOR.ordinal()) == ProjectType.NONE.ordinal()) {
					setResult(RESULT_OK, intent);
					finish();
				} else if (intent != null)
					this.startActivity(intent);
			}
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	@Override
	public void onPause() {
		onPauseHook();
		super.onPause();
		// Pending work is paused and the cache closed. The loader is then dropped so that onResume
		// rebuilds it through setupImageSelector.
		imageSelector.setExitTasksEarly(false);
		imageSelector.setPauseWork(true);
		imageSelector.closeCache();
		imageSelector = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		onResumeHook();

		if (imageSelector == null)
			setupImageSelector();
		if (gridAdapter != null)
			gridAdapter.notifyDataSetChanged();
		if (gridView != null)
			gridView.invalidate();
	}

	@Override
	public void onSaveInstanceState(final Bundle savedInstanceState) {
		// Stores the launch settings under the same keys the intent extras use.
		savedInstanceState.putString(EXTRA_FOLDER, folder);
		savedInstanceState.putInt(EXTRA_IMAGE_SIZE, imageSize);
		savedInstanceState.putInt(EXTRA_IMAGE_SPACE, imageSpace);
		savedInstanceState.putBoolean(EXTRA_IMAGE_SELECT_ALL, selectAll);
	}
}
