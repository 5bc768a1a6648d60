/*
 * Builds an animated GIF from still images, lets the user set output width, height, frame delay
 * and play mode, shows a live preview, and builds the intent that hands the finished project to
 * GifMakerService. On creation the ads are set up first. A single GifSource is then either
 * restored from the retained holder or filled from the launching intent: shared streams, an
 * image-path list, a saved JSON project, or two bundled demo images. Only after that are the views
 * bound to it. Every control writes into that GifSource, and refreshControls copies its values
 * back into the bars, text fields, radios and lock icon. Preview views are released in onPause and
 * rebuilt from onResume, and saving goes through a file-name dialog after a storage-permission and
 * disk-space check.
 */
package com.velrilin.gifstudio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velrilin.gifstudio.aplayer.BaseGifView;
import com.velrilin.gifstudio.util.UriUtils;
import com.velrilin.gifstudio.handler.FolderHandler;
import com.velrilin.gifstudio.data.ProjectType;
import com.velrilin.gifstudio.data.FileUtils;
import com.velrilin.gifstudio.data.GifProject;
import com.velrilin.gifstudio.data.GifSource;
import com.velrilin.gifstudio.data.SourceType;
import com.velrilin.gifstudio.data.PagePicker;
import com.velrilin.gifstudio.gui.GifFolderSelectActivity;
import com.velrilin.gifstudio.gui.FormatUtils;
import com.velrilin.gifstudio.gui.PageFragment;
import com.velrilin.gifstudio.gui.FileNameDialog;
import com.velrilin.gifstudio.image.ViewUtils;
import com.velrilin.gifstudio.image.FragmentHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

/**
 * Routes all three seek bars through its own SeekBar listener methods, telling them apart by the
 * view IDs that initViews assigns.
 */
public class GifTranzMakerActivity extends BaseGifActivity implements SeekBar.OnSeekBarChangeListener, FolderHandler.FolderCallback{


    /**
     * Fed by the root layout's touch listener; it turns horizontal flings into page changes.
     */
    private GestureDetectorCompat gestureDetector;
    private ViewPager pager;
    private PagerAdapter pagerAdapter;
    private RelativeLayout rootLayout;
    private ViewGroup gifContainer;
    private BaseGifView gifView;
    private ViewGroup optionsPanel;
    private ViewGroup actionPanel;

    private SeekBar widthSeekBar, heightSeekBar, delaySeekBar;
    private EditText delayInput;
    private EditText widthInput;
    private EditText heightInput;


    private RadioButton modeRadioZero, modeRadioOne, modeRadioTwo;
    private ImageButton lockRatioButton;
    /**
     * Keeps the GifSource under the key TANZ_OPS_STATE through the support fragment manager, so
     * initSettings can reuse it instead of rebuilding it from the intent.
     */
    protected final FragmentHelper stateHolder = new FragmentHelper(getSupportFragmentManager(), "TANZ_OPS_STATE");
    /**
     * Mirrors the "ads_removal" preference as last read by setupAds or resumeAds.
     */
    private boolean adsRemoved = false;

    /**
     * Starts at -1 so that the first showPage call with any valid index, including 0, passes the
     * change check and is applied.
     */
    private int currentPage = -1;

    /**
     * The shared project model that every control reads and writes; it is null until initSettings
     * runs and again after onDestroy.
     */
    private GifSource settings = null;

    /**
     * Cache-file paths of the two bundled demo images, filled on the first prepareDemoFiles call
     * and reused on later calls.
     */
    private String demoPath1 = null;
    private String demoPath2 = null;

    /**
     * Set to 1 when storage permission was held at the last check, 2 when a request was made
     * instead, and 3 once onRequestPermissionsResult reports a grant.
     */
    private int permissionState = 0;
    private FolderHandler helper = null;

    /**
     * Non-null only while a banner has been created; destroyAd destroys it and sets the field back
     * to null.
     */
    private AdView adView = null;

    class GestureListener extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onDown(MotionEvent event) {

            // Returning true for the down event lets the detector go on to report the fling for
            // this gesture.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling counts only when its horizontal travel is more than 200 pixels. An end point
            // left of the start steps back one page, and an end point to the right steps forward.
            // For example, a start at x=600 and an end at x=350 moves to the previous page.
            if(e1.getAction() == MotionEvent.ACTION_DOWN){
                if(e1.getX() > e2.getX() + 200.0f){
                    moveToPreviousPage();
                }

            }
            if(e1.getAction() == MotionEvent.ACTION_DOWN){
                if(e2.getX() > e1.getX() + 200.0f){
                    moveToNextPage();
                }

            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    /**
     * Binds every control, wires its listener, and syncs all of them once through refreshControls.
     * The bar ranges come from the GifSource limits at this moment and are not recomputed later.
     */
    private void initViews(){

        progressBar = (ProgressBar)findViewById(R.id.progress);


        // The show and hide animations are inherited; both are set to 200 ms here.
        showAnimation.setDuration(200);
        hideAnimation.setDuration(200);

        actionPanel = (ViewGroup)findViewById(R.id.panel_action);

        optionsPanel = (ViewGroup)findViewById(R.id.panel_options);
        lockRatioButton = (ImageButton) findViewById(R.id.button_lock_ratio);

        widthSeekBar = (SeekBar) findViewById(R.id.seekbar_width);
        // Bar progress is an offset from the minimum width, so progress 0 maps to getMinScale()
        // and the top maps to getDisplayWidth(). For example, a minimum of 50 and a display width
        // of 1080 give a range of 0..1030.
        widthSeekBar.setMax(settings.getDisplayWidth() - settings.getMinScale());
        widthSeekBar.setOnSeekBarChangeListener(this);
        // The layout ID is replaced so that onStopTrackingTouch can tell the bars apart by
        // R.id.seek_width. After this line, findViewById(R.id.seekbar_width) no longer finds
        // this bar.
        widthSeekBar.setId(R.id.seek_width);
        widthSeekBar.clearFocus();

        heightSeekBar = (SeekBar) findViewById(R.id.seekbar_height);
        // Height uses the same offset scheme, running from getMinScaleLimit() up to getMaxScale().
        heightSeekBar.setMax(settings.getMaxScale() - settings.getMinScaleLimit());
        heightSeekBar.setOnSeekBarChangeListener(this);
        heightSeekBar.setId(R.id.seek_height);
        heightSeekBar.clearFocus();

        delaySeekBar = (SeekBar) findViewById(R.id.settings_delay_bar);
        // Delay bar progress is the delay minus 10 ms, so 0..9990 covers exactly the 10..10000 ms
        // range that setDelay clamps to.
        delaySeekBar.setMax(9990);
        delaySeekBar.setOnSeekBarChangeListener(this);
        delaySeekBar.setId(R.id.seek_delay);

        delayInput = (EditText)findViewById(R.id.settings_delay_entry);
        // Soft keyboards report actions with a null event, while hardware Enter arrives as
        // IME_NULL with a key event. In both cases the typed delay is committed and the keyboard
        // is hidden. Text that is not a whole number leaves settings unchanged.
        delayInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                if(event == null) {
                    // "Done" commits the value. "Next" is consumed by returning true without
                    // committing, so the default focus move does not happen.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        int num = 0;
                        try{
                            num = Integer.parseInt(delayInput.getText().toString());
                            // Only a changed value reaches setDelay, which clamps it and applies
                            // it to every frame. refreshControls then moves the bar and rewrites
                            // the field if clamping changed the value. For example, typing 5
                            // stores 10 and the field then shows 10.
                            if(num != getDelay()){
                                setDelay(num);
                                refreshControls();
                            }

                        }catch (NumberFormatException e){

                        }
                        FormatUtils.hideKeyboard(GifTranzMakerActivity.this, widthInput.getWindowToken());
                        result = true;
                    } else if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        result = true;
                    }
                }else{
                    if (actionId == EditorInfo.IME_NULL) {
                        // The key-down half of Enter is consumed with no other effect, so the
                        // value is committed once, on key-up.
                        if(event.getAction() != KeyEvent.ACTION_DOWN) {
                            int num = 0;
                            try {
                                num = Integer.parseInt(delayInput.getText().toString());
                                if (num != getDelay()) {
                                    setDelay(num);
                                    refreshControls();
                                }
                            } catch (NumberFormatException e) {

                            }
                            FormatUtils.hideKeyboard(GifTranzMakerActivity.this, widthInput.getWindowToken());
                            result = true;
                        }else{
                            result = true;
                        }
                    }

                }
                return result;
            }
        });

        widthInput = (EditText)findViewById(R.id.text_image_width);
        heightInput = (EditText)findViewById(R.id.text_image_height);
        // Uses the same event handling as the delay field, but clamps the number into [minScale,
        // displayWidth] before calling setImageWidth. For example, with minScale 50, typing 20
        // stores 50. A number equal to the current target width stores nothing.
        widthInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                if(event == null) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        try{
                            int num = Integer.parseInt(widthInput.getText().toString());
                            if(num !=  settings.getTargetWidth()) {
                                if(num < settings.minScale)num = settings.minScale;
                                if(num > settings.displayWidth)num = settings.displayWidth;
                                settings.setImageWidth(num);
                                refreshControls();
                            }

                        }catch (NumberFormatException e){
                            // A parse failure is only printed; settings stay unchanged and the
                            // field keeps its text.
                            System.out.println("Could not parse " + e);
                        }
                        FormatUtils.hideKeyboard(GifTranzMakerActivity.this, widthInput.getWindowToken());
                        result = true;

                    } else if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        result = true;
                    }
                }else{
                    if (actionId == EditorInfo.IME_NULL) {
                        if(event.getAction() != KeyEvent.ACTION_DOWN) {
                            try {
                                int num = Integer.parseInt(widthInput.getText().toString());
                                if (num != settings.getTargetWidth()) {
                                    if (num < settings.minScale) num = settings.minScale;
                                    if (num > settings.displayWidth) num = settings.displayWidth;
                                    settings.setImageWidth(num);
                                    refreshControls();
                                }

                            } catch (NumberFormatException e) {
                                System.out.println("Could not parse " + e);
                            }
                            FormatUtils.hideKeyboard(GifTranzMakerActivity.this, widthInput.getWindowToken());
                            result = true;
                        }else{
                            result = true;
                        }
                    }
                }
                return result;
            }
        });

        // Same flow for height: a changed number is clamped into [minScaleLimit, maxScale] before
        // setImageHeight, and the keyboard is hidden afterwards.
        heightInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                if(event == null) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {

                        try{
                            int num = Integer.parseInt(heightInput.getText().toString());

                            if(num != settings.getTargetHeight()) {
                                if(num < settings.minScaleLimit)num = settings.minScaleLimit;
                                if(num > settings.maxScale)num = settings.maxScale;
                                settings.setImageHeight(num);
                                refreshControls();
                            }

                        }catch (NumberFormatException e){
                            System.out.println("Could not parse " + e);
                        }
                        FormatUtils.hideKeyboard(GifTranzMakerActivity.this, heightInput.getWindowToken());
                        result = true;
                    } else if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        result = true;
                    }
                }else{
                    if (actionId == EditorInfo.IME_NULL) {
                        if(event.getAction() != KeyEvent.ACTION_DOWN) {
                            try {
                                int num = Integer.parseInt(heightInput.getText().toString());

                                if (num != settings.getTargetHeight()) {
                                    if (num < settings.minScaleLimit) num = settings.minScaleLimit;
                                    if (num > settings.maxScale) num = settings.maxScale;
                                    settings.setImageHeight(num);
                                    refreshControls();
                                }

                            } catch (NumberFormatException e) {
                                System.out.println("Could not parse " + e);
                            }
                            FormatUtils.hideKeyboard(GifTranzMakerActivity.this, heightInput.getWindowToken());
                            result = true;
                        }else{
                            result = true;
                        }
                    }
                }
                return result;
            }
        });

        // Loop maps to mode 2, reverse to 1 and normal to 0. setMode stores the choice and
        // refreshControls shows it on the radios.
        modeRadioTwo = (RadioButton) findViewById(R.id.radio_loop);
        modeRadioTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMode(2);
            }
        });

        modeRadioOne = (RadioButton) findViewById(R.id.radio_reverse);
        modeRadioOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMode(1);
            }
        });

        modeRadioZero = (RadioButton) findViewById(R.id.radio_normal);
        modeRadioZero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMode(0);
            }
        });


        setupPager();

        gestureDetector = new GestureDetectorCompat(this, new GestureListener());

        rootLayout = (RelativeLayout)findViewById(R.id.layout_root);
        // Whether the layout keeps receiving the rest of a gesture depends on the detector's
        // return value; onDown returning true makes the down event claim the gesture.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        // Pushes the loaded values into the controls that were just bound.
        refreshControls();
        setupActionBarSpacer();

    }

    /**
     * Copies settings into each control, writing a control only where it disagrees with settings.
     * Its null checks let it run safely before initViews has bound the views or after settings is
     * cleared.
     */
    private void refreshControls(){
        if(settings == null)return;
        if(widthSeekBar != null){
            // The bar shows the target minus the minimum. For example, a target of 400 with a
            // minimum of 50 gives progress 350.
            if(widthSeekBar.getProgress() + settings.getMinScale() != settings.getTargetWidth()){
                widthSeekBar.setProgress(settings.getTargetWidth() - settings.getMinScale());
            }
        }
        if(heightSeekBar != null){
            if(heightSeekBar.getProgress() + settings.getMinScaleLimit() != settings.getTargetHeight()){
                heightSeekBar.setProgress(settings.getTargetHeight() - settings.getMinScaleLimit());
            }
        }
        if(widthInput != null){
            int val = settings.getTargetWidth();
            // If the field text does not parse, val stays at the target, so an empty or
            // non-numeric field is not overwritten. Only a parseable number that differs from the
            // target is replaced.
            try{
                val = Integer.parseInt(widthInput.getText().toString());
            }catch (NumberFormatException e){}

            if(val != settings.getTargetWidth()){
                widthInput.setText(String.valueOf(settings.getTargetWidth()));
            }
        }
        if(heightInput != null){
            int val = settings.getTargetHeight();
            try{
                val = Integer.parseInt(heightInput.getText().toString());
            }catch (NumberFormatException e){}

            if(val != settings.getTargetHeight()){
                heightInput.setText(String.valueOf(settings.getTargetHeight()));
            }
        }

        if(delayInput != null){
            int val = getDelay();
            try{
                val = Integer.parseInt(delayInput.getText().toString());
            }catch (NumberFormatException e){}

            if(val != getDelay()){
                delayInput.setText(String.valueOf(getDelay()));
            }
        }

        if(delaySeekBar != null){
            // The delay bar is offset by 10 ms, matching its setup; a 500 ms delay gives progress
            // 490.
            if(delaySeekBar.getProgress() + 10 != getDelay()){
                delaySeekBar.setProgress(getDelay() - 10);
            }
        }
        // Any stored mode other than 0 or 1 checks the loop radio.
        int mode = settings.getExtras().getInt("extra_play_mode");
        if(modeRadioTwo != null && modeRadioOne != null && modeRadioZero != null){
            if(mode == 0){
                modeRadioZero.setChecked(true);
            }else if(mode == 1){
                modeRadioOne.setChecked(true);
            }else{
                modeRadioTwo.setChecked(true);
            }
        }

        if(lockRatioButton != null){
            // The icon follows the lock flag in settings, so a restored project shows the right
            // state.
            if(settings.isLocked()){
                lockRatioButton.setImageResource(R.drawable.ic_lock_closed);
            }else{
                lockRatioButton.setImageResource(R.drawable.ic_lock_open);
            }
        }
    }

    /**
     * Frame 0's delay stands for the whole project, since setDelay writes one value to every
     * frame. With no frames it reports the same 500 ms default used by the loaders.
     */
    private int getDelay(){
        if(settings != null && settings.getFrameCount() > 0){
            return settings.getFrameDelay(0);
        }
        return 500;
    }

    /**
     * Sets up a fixed set of 21 pages, each built by PageFragment from PagePicker.forPosition.
     * With an offscreen limit of 1, one neighbour on each side stays created. A swipe reaches
     * showPage through onPageSelected, which records the page in extras.
     */
    private void setupPager(){
        pagerAdapter = new SettingsPagerAdapter(getSupportFragmentManager(), 21);
        pager = (ViewPager)findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        pager.setPageMargin((int) getResources().getDimension(R.dimen.horizontal_page_margin));
        pager.setOffscreenPageLimit(1);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // When showPage itself moved the pager, currentPage already equals position, so
                // this nested call stops at the change check.
                showPage(position, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private boolean checkStoragePermission(){
        if(ViewUtils.hasMarshmallow()){
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    String aName = getResources().getString(R.string.app_name);
                    // When a rationale is due, the request is made only if the user confirms the
                    // dialog; Cancel makes no request.
                    showConfirmDialog(getResources().getString(R.string.perm_req_box, aName), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ActivityCompat.requestPermissions(GifTranzMakerActivity.this,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    202);
                        }
                    });

                } else {

                    // No explanation needed, we can request the permission.

                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            202);
                }

            } else {


                return true;
            }
        }else{
            return true;
        }
        return false;
    }


    /**
     * The stored flag defaults to true, so a banner is considered only after "ads_removal" has
     * been stored as false. When ads are removed, any banner and all children of the banner
     * container are cleared.
     */
    private void setupAds(){
        adsRemoved = this.getApplicationContext().getSharedPreferences("ads_display", 0).getBoolean("ads_removal", true);
        if(adsRemoved){
             destroyAd();
            // remove the container view as well
            LinearLayout container = (LinearLayout)findViewById(R.id.bannerLayout);
            if(container != null){
                container.removeAllViews();
            }
        }else{
            loadAd();
        }

    }

    /**
     * Rereads the flag on every resume, so a preference change since the last check takes effect.
     * A still-allowed banner is resumed, not reloaded. If loadAd chose not to show one, nothing is
     * created here.
     */
    private void resumeAds(){
        adsRemoved = this.getApplicationContext().getSharedPreferences("ads_display", 0).getBoolean("ads_removal", true);
        if(adsRemoved){
            destroyAd();
            // remove the container view as well
            LinearLayout container = (LinearLayout)findViewById(R.id.bannerLayout);
            if(container != null){
                container.removeAllViews();
            }
        }else{
            resumeAdView();
        }
    }

    private void releaseAds(){
        destroyAd();
    }


    /**
     * Shows a banner by chance. Math.random() returns a value in [0,1), so a rate of 0.3 shows the
     * ad on about 30% of loads. GifApp.useFirstAdRate decides which of the two rates applies.
     */
    private void loadAd(){
        LinearLayout container = (LinearLayout)findViewById(R.id.bannerLayout);
        if(container != null){
            container.removeAllViews();
            boolean show = false;
            if(GifApp.useFirstAdRate){
                if(Math.random() < GifApp.firstAdRate){
                    show = true;
                }
            }else{
                if(Math.random() < GifApp.secondAdRate){
                    show = true;
                }
            }
            if(show){
                // Create an ad.
                adView = new AdView(this);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

                AdRequest adRequest = new AdRequest.Builder()

                        .build();

                // Add the AdView to the view hierarchy. The view will have no size
                // until the ad is loaded.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                container.addView(adView, params);

                // If the native ad code cannot be linked, loadAd throws UnsatisfiedLinkError. The
                // banner is then removed again instead of letting the error end the screen.
                try{
                    // Start loading the ad in the background.
                    adView.loadAd(adRequest);
                }catch(UnsatisfiedLinkError e){
                    destroyAd(); return;
                }


            }else{
                destroyAd();
            }
        }
    }

    private void resumeAdView(){
        if(adView != null){
            adView.resume();
        }
    }

    /**
     * Can be called at any time and repeatedly: it empties the container, and it destroys and
     * clears adView only if one exists.
     */
    private void destroyAd(){
        LinearLayout container = (LinearLayout)findViewById(R.id.bannerLayout);
        if(container != null){
            container.removeAllViews();
        }
        if(adView != null){
            adView.destroy();
            adView = null;
        }
    }

    /**
     * The intent carries no extras. loadSettings therefore reads GIF_SOURCE with its RAW_IMAGE
     * default and loads the demo images.
     */
    public static Intent createIntent(Context context) {
        if (context == null) return null;
        Intent intent = new Intent();
        intent.setClass(context, GifTranzMakerActivity.class);

        return intent;
    }

    /**
     * Returns null for a null context or a null or empty list. Otherwise it copies the paths into
     * a String array under IMAGE_LIST and sets GIF_SOURCE to SRC_IMAGES, which loadSettings routes
     * to loadImageListExtra.
     */
    public static Intent createIntentForImages(Context context, ArrayList<String> imagePathList) {
        if (context == null) return null;
        if(imagePathList == null || imagePathList.size() == 0){
            return null;
        }
        String[] imagePaths = new String[imagePathList.size()];
        for(int i=0; i<imagePathList.size(); i++){
            imagePaths[i] = imagePathList.get(i);
        }
        Intent intent = new Intent();
        intent.setClass(context, GifTranzMakerActivity.class);
        intent.putExtra("GIF_SOURCE", SourceType.SRC_IMAGES.ordinal());
        intent.putExtra("IMAGE_LIST", imagePaths);

        return intent;
    }

    /**
     * Handles ACTION_SEND_MULTIPLE shares by resolving each Uri to a file path, keeping at most
     * five. A single Uri that yields no path discards the paths already collected and falls back
     * to the demo images. With no streams at all, the demos are loaded as well.
     */
    private void loadSharedStreams(Intent intent){
        ArrayList<Parcelable> streams = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if(streams != null && streams.size() > 0){
            String[] imgPaths = null;
            // The array holds min(count, 5) entries. For example, seven shared items give five
            // slots, and a toast appears when the sixth is reached.
            if(streams.size() >= 5){
                imgPaths = new String[5];
            }else{
                imgPaths = new String[streams.size()];
            }
            int k=0;
            for (Parcelable aStream : streams) {
                if(k >= 5){
                    Toast.makeText(this, getString(R.string.toast_maximum_no_pictures_reached, String.valueOf(5)), Toast.LENGTH_LONG).show();
                    break;
                }
                // Entries that are not a Uri are passed over without advancing k.
                if (aStream instanceof Uri) {
                    Uri streamUri = (Uri) aStream;
                    String sourcePath = UriUtils.getPath(this, streamUri);
                    imgPaths[k] = sourcePath;
                    if(imgPaths[k] == null) {
                        Toast.makeText(this, getResources().getString(R.string.log_act_sp_toast) + "; \n" + getResources().getString(R.string.svs_mdlg_lbl_lrg), Toast.LENGTH_LONG).show();
                        loadDemoImages(intent);
                        return;
                    }
                    k += 1;
                }
            }
            if (imgPaths != null && imgPaths.length > 0) {
                settings.setSourceType(SourceType.SRC_IMAGES.ordinal());

                settings.setImagePaths(imgPaths);
                // Each image set loaded here starts at 500 ms per frame before the first frame's
                // bounds are fitted.
                setDelay(500);
                settings.fitFirstFrameBounds();
            }
            return;
        }
        loadDemoImages(intent);
    }

    /**
     * OK runs the given listener; Cancel only dismisses the dialog.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener listener){
        AlertDialog.Builder builder = new AlertDialog.Builder(GifTranzMakerActivity.this);
        builder.setMessage(message)
                .setPositiveButton(getResources().getString(R.string.ok), listener)
                .setNegativeButton(getResources().getString(R.string.cancel), null);
        builder.create().show();
    }

    /**
     * Reads IMAGE_LIST, as written by createIntentForImages, keeps the first five paths and makes
     * them the image source. A null or empty list leaves settings untouched.
     */
    private void loadImageListExtra(final Intent intent) {
        final String[] rawList = intent.getStringArrayExtra("IMAGE_LIST");

        if (rawList != null && rawList.length > 0) {
            String[] imgPaths = null;
            if(rawList.length >= 5){
                imgPaths = new String[5];
            }else{
                imgPaths = new String[rawList.length];
            }
            int k=0;
            for (int i = 0; i < rawList.length; i++) {
                if(k >= 5){
                    Toast.makeText(this, getString(R.string.toast_maximum_no_pictures_reached, String.valueOf(5)), Toast.LENGTH_LONG).show();
                    break;
                }
                final String path = rawList[i];
                // i and k advance together, so the break at five stops the loop before i can pass
                // the last of the five slots.
                imgPaths[i] = path;
                k+=1;
            }
            settings.setSourceType(SourceType.SRC_IMAGES.ordinal());

            settings.setImagePaths(imgPaths);
            setDelay(500);
            settings.fitFirstFrameBounds();

        }
    }

    /**
     * Ignores values outside 0..2 and repeats of the current mode. It stores the mode in extras
     * under extra_play_mode and turns on reverse playback only for mode 1. Mode 2 takes effect
     * later, in createServiceIntent.
     */
    private void setMode(int mode){
        if(settings == null)
            return;
        if(mode != settings.getExtras().getInt("extra_play_mode") && mode >= 0 && mode <=2){
            settings.getExtras().putInt("extra_play_mode", mode);
            settings.setReverse(mode == 1);
        }
    }

    /**
     * Reads a saved project from internal storage at CONF_PATH and takes its frames. A missing
     * path, a read error, or JSON that fromJsonString rejects all close the activity, which
     * onCreate detects through isFinishing. Frame delays from the file are then overwritten with
     * 500 ms.
     */
    private void loadConfigFile(Intent intent){
        String configLocation = intent.getStringExtra("CONF_PATH");
        if (configLocation == null) {

            // no path to load from
            finish();
            return;
        }

        String configData = null;
        try{
            configData = FileUtils.readInternalFile(getApplicationContext(), configLocation);
        }catch(Exception e){
            // file could not be read
            finish();
            return;
        }

        GifProject loader = new GifProject(this);
        if (!loader.fromJsonString(configData)) {

            // could not load config file. bailing out
            finish();
            return;
        }
        settings.setFrames(loader.getFrames());
        settings.setSourceType(SourceType.SRC_IMAGES.ordinal());

        setDelay(500);
        settings.fitFirstFrameBounds();
    }

    /**
     * Clamps the value to 10..10000 ms and writes it to every frame; for example, 20000 becomes
     * 10000. With settings null it does nothing.
     */
    private void setDelay(int val){
        if(val < 10)val = 10;
        if(val > 10000)val = 10000;
        if(settings != null){
            for(int i = 0; i < settings.getFrameCount(); i++) settings.setFrameDelay(i, val);
        }
    }

    /**
     * Loads the two bundled demo images. If prepareDemoFiles returns null, settings are left as
     * they are.
     */
    private void loadDemoImages(Intent intent) {

        String[] panelList = prepareDemoFiles();
        if (panelList != null && panelList.length > 0) {
            settings.setSourceType(SourceType.SRC_IMAGES.ordinal());

            settings.setImagePaths(panelList);
            setDelay(500);
            settings.fitFirstFrameBounds();

        }
    }


    /**
     * Applies the folder picker's result. Unlike loadSettings, a missing GIF_SOURCE defaults to
     * SRC_IMAGES here, and any other source type is ignored. Paths are capped at five, as in
     * loadImageListExtra.
     */
    private void loadSourceExtra(Intent intent){
        final int sourceType = intent.getIntExtra("GIF_SOURCE", SourceType.SRC_IMAGES.ordinal());

        if(sourceType == SourceType.SRC_IMAGES.ordinal()){
            final String[] rawList = intent.getStringArrayExtra("IMAGE_LIST");

            if (rawList != null && rawList.length > 0) {
                String[] imgPaths = null;
                if(rawList.length >= 5){
                    imgPaths = new String[5];
                }else{
                    imgPaths = new String[rawList.length];
                }
                int k=0;
                for (int i = 0; i < rawList.length; i++) {
                    if(k >= 5){
                        Toast.makeText(this, getString(R.string.toast_maximum_no_pictures_reached, String.valueOf(5)), Toast.LENGTH_LONG).show();
                        break;
                    }
                    final String path = rawList[i];
                    imgPaths[i] = path;
                    k+=1;
                }
                settings.setSourceType(sourceType);

                settings.setImagePaths(imgPaths);
                setDelay(500);
                settings.fitFirstFrameBounds();

            }
        }
    }

    /**
     * Copies the two raw resources into the cache directory on first use and reuses the files once
     * they exist. It returns both absolute paths only when both files are available, and null
     * otherwise.
     */
    private String[] prepareDemoFiles(){
        if(demoPath1 == null || demoPath1.length() == 0){
            // prepare the 1st input file
            demoPath1 = new File(getCacheDir(), "demo_img_1.jpg").getPath();
        }

        File f1 = null;
        boolean ok1 = false;
        if(demoPath1 != null) {
            f1 = new File(demoPath1);
            // An existing regular file is reused as it is, without checking its content.
            if(f1.exists() && f1.isFile()){
                ok1 = true;
            }else{
                // copy the bundled demo image
                ok1 = FileUtils.copyRawResource(getApplicationContext(), R.raw.demo_background_img, f1);
            }
        }
        if(demoPath2 == null || demoPath2.length() == 0){
            // prepare the 2nd input file
            demoPath2 = new File(getCacheDir(), "demo_img_2.jpg").getPath();
        }
        File f2 = null;
        boolean ok2 = false;
        if(demoPath2 != null) {
            f2 = new File(demoPath2);
            if(f2.exists() && f2.isFile()){
                ok2 = true;
            }else{
                ok2 = FileUtils.copyRawResource(getApplicationContext(), R.raw.demo_background_gif, f2);
            }
        }
        String[] paths = null;
        if(ok1 && ok2){
            paths = new String[2];
            paths[0] = f1.getAbsolutePath();
            paths[1] = f2.getAbsolutePath();
        }

        return paths;

    }

    /**
     * Creates a fresh GifSource of type BANNER and fills it according to how the activity was
     * launched. A result with no frames ends the activity.
     */
    private void loadSettings(){
        settings = GifSource.create(getApplicationContext(), getSupportFragmentManager());
        settings.setParcelType(ProjectType.BANNER.ordinal());

        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                // Shares arrive as ACTION_SEND_MULTIPLE with EXTRA_STREAM. Any other action is
                // dispatched on GIF_SOURCE, exactly like an intent with no action.
                if (Intent.ACTION_SEND_MULTIPLE.equals(action) && intent.hasExtra(Intent.EXTRA_STREAM)) {
                    loadSharedStreams(intent);
                }else{
                    // A missing GIF_SOURCE means RAW_IMAGE, and so the demo images. A type that
                    // matches none of the three branches loads nothing.
                    final int sourceType = intent.getIntExtra("GIF_SOURCE", SourceType.RAW_IMAGE.ordinal());
                    if(sourceType == SourceType.SRC_IMAGES.ordinal()){
                        loadImageListExtra(intent);
                    }else if(sourceType == SourceType.SRC_CONFIG.ordinal()){
                        loadConfigFile(intent);
                    }else if(sourceType == SourceType.RAW_IMAGE.ordinal()){
                        loadDemoImages(intent);
                    }
                }
            }else{
                final int sourceType = intent.getIntExtra("GIF_SOURCE", SourceType.RAW_IMAGE.ordinal());
                if(sourceType == SourceType.SRC_IMAGES.ordinal()){
                    loadImageListExtra(intent);
                }else if(sourceType == SourceType.SRC_CONFIG.ordinal()){
                    loadConfigFile(intent);
                }else if(sourceType == SourceType.RAW_IMAGE.ordinal()){
                    loadDemoImages(intent);
                }
            }
        }else{
            loadDemoImages(intent);

        }
        // With no frames after loading, a toast is shown and the activity finishes; onCreate then
        // sees isFinishing and skips initViews. Otherwise the preview starts, settings are stored
        // in stateHolder, and the current bar visibility is recorded in extras.
        if(settings.getFrameCount() == 0){
            String msg = getResources().getString(R.string.err_no_sources) + " ";
            msg += (getResources().getString(R.string.svs_mdlg_lbl_lrg));
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            finish();
        }else{
            refreshGifPreview(currentPage);
            stateHolder.put("TANZ_OPS_STATE", settings);
            settings.getExtras().putBoolean("extra_showbar", barsShown);
        }
    }


    /**
     * Clamps at page 0. Even before any page is shown, when currentPage is -1, the target is 0.
     */
    private void moveToPreviousPage(){
        if(settings == null)return;
        showPage(Math.max(0, currentPage - 1), true);
    }

    /**
     * Clamps at the adapter's last index, which is 20 with the 21 pages set in setupPager.
     */
    private void moveToNextPage(){
        if(settings == null)return;
        showPage(Math.min(pagerAdapter.getCount() - 1, currentPage + 1), true);

    }

    /**
     * When stateHolder.attach() returns true, the GifSource is built fresh from the launch intent.
     * Otherwise the one stored under TANZ_OPS_STATE is reused. If none is stored, a new one with
     * the demo images is created and stored.
     */
    protected void initSettings(){
        if(stateHolder.attach()){
            loadSettings();

        }else{
            settings = (GifSource)stateHolder.get("TANZ_OPS_STATE");
            if(settings == null){
                settings = GifSource.create(getApplicationContext(), getSupportFragmentManager());
                settings.setParcelType(ProjectType.BANNER.ordinal());
                loadDemoImages(null);

                stateHolder.put("TANZ_OPS_STATE", settings);
            }else{


                // A restored project without frames is given the demo images.
                if(settings.getFrameCount() == 0){
                    loadDemoImages(null);
                }
                // An existing player is restarted; otherwise the preview is rebuilt. The inherited
                // bar state is restored in both cases.
                if(player == null){
                    refreshGifPreview(currentPage);
                }else{
                    player.start();
                }
                restoreBarState();
            }
        }

    }

    /**
     * Posted through runOnUiThread so that it can be called from any thread. The old view is
     * stopped, detached and recycled before a new BaseGifView is built over settings. The new view
     * is also stored as player and sized to the target width and height.
     */
    public void refreshGifPreview(final int panelIndex){

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if(gifContainer == null){
                    gifContainer = (ViewGroup)findViewById(R.id.gif_preview_container);

                }
                gifContainer.removeAllViews();
                if(gifView != null){
                    gifView.stop();
                    gifView.setGifMain(null);
                    gifView.recycle();
                    gifView = null;
                }
                // With no frames, the container is simply left empty.
                if(settings.getFrameCount() == 0){
                    return;
                }
                gifView = new BaseGifView(GifTranzMakerActivity.this, settings);
                gifContainer.addView(gifView);
                player = gifView;
                player.setPreferredSize(settings.getTargetWidth(), settings.getTargetHeight());
                player.start();

            }
        };
        runOnUiThread(runnable);

    }

    /**
     * Records index in currentPage and in extras under extra_page, where onResume reads it back.
     * The pager is moved only when it exists. Repeating the current index does nothing.
     */
    public void showPage(int index, boolean animated){
        if(currentPage != index){
            currentPage = index;
            if(pager != null){
                pager.setCurrentItem(currentPage);
            }
            settings.getExtras().putInt("extra_page", currentPage);
        }
    }

    @Override
    protected void onBroadcast(Context context, Intent intent) {
        if(intent == null || context == null)return;
        String action = intent.getAction();
        if(action != null){
            if(action.equalsIgnoreCase("com.velrilin.gifstudio.target_imagesize_changed")){
                // refresh the view
                if(player != null){
                    if(settings != null){
                        player.setPreferredSize(settings.getTargetWidth(), settings.getTargetHeight());
                    }
                }

            }else if(action.equalsIgnoreCase("com.velrilin.gifstudio.create_gif")){
                if(settings == null)return;
                FileNameDialog dlg = FileNameDialog.newInstance(this, settings.getFilePath(), settings.getFileName());
                dlg.show(getSupportFragmentManager(), "Save Gif");
            }
        }
    }

    protected void onOptionalHook() {

    }

    protected void onSecondaryHook() {

    }

    protected void onPageChangeHook(int page) {

    }

    /**
     * Closes the options panel and shows the action panel; actionSettings does the reverse.
     */
    public void actionAccept(View view) {
        hideOptionsPanel();
        showActionPanel();
    }

    /**
     * With permission, it opens the folder picker with the thumbnail size from resources under
     * request code 105; onActivityResult passes the picker's result to loadSourceExtra. Without
     * permission it only records that a request was made, and the user has to tap again after
     * granting.
     */
    public void actionChangePhoto(View view) {
        if(checkStoragePermission()){
            permissionState = 1;
            startActivityForResult(GifFolderSelectActivity.createIntent(this, (int)getResources().getDimension(R.dimen.thumbnail_size), 1,  ProjectType.NONE), 105);
        }else{
            permissionState = 2;
        }

    }

    public void actionFindHelp(View view) {
        showInfoDialog(getResources().getString(R.string.msg_how));
    }

    /**
     * Toggles the aspect-ratio lock in settings, with a toast and a matching icon.
     */
    public void actionLockRatio(View view) {
        if(settings == null || lockRatioButton == null)return;
        if(settings.isLocked()){
            settings.setLocked(false);
            Toast.makeText(this, getResources().getString(R.string.unlock_image_ratio), Toast.LENGTH_SHORT).show();
            lockRatioButton.setImageResource(R.drawable.ic_lock_open);
        }else{
            settings.setLocked(true);
            Toast.makeText(this, getResources().getString(R.string.lock_image_ratio), Toast.LENGTH_SHORT).show();
            lockRatioButton.setImageResource(R.drawable.ic_lock_closed);
            // Locking re-runs the width bar's commit path with its current progress. That path
            // calls setImageWidth only when the bar and the target width differ.
            onStopTrackingTouch(widthSeekBar);
        }
    }

    /**
     * After the permission check, an available-space figure from FileUtils.getAvailableMegabytes
     * of zero or less blocks saving with a toast. Otherwise the dialog opens with the current path
     * and file name.
     */
    public void actionSaveGif(View view) {
        if(checkStoragePermission()){
            permissionState = 1;
            if(FileUtils.getAvailableMegabytes() <= 0){
                Toast.makeText(this, R.string.no_disk_space, Toast.LENGTH_LONG).show();
                return;
            }
            FileNameDialog dlg = FileNameDialog.newInstance(this, settings.getFilePath(), settings.getFileName());
            dlg.show(getSupportFragmentManager(), "Save Gif");
        }else{
            permissionState = 2;
        }


    }

    public void actionSettings(View view) {
        hideActionPanel();
        showOptionsPanel();
    }


    public void resetToFirstPage() {
        if(settings == null) return;
        showPage(0, true);
    }

    @Override
    protected GifSource getSettingsHolder() {
        return settings;
    }

    /**
     * Polls isLoaded every 50 ms on a new thread so the caller is not blocked, then calls
     * onSettingsLoaded on that same background thread. If settings becomes null, as after
     * onDestroy, the wait ends without that call.
     */
    @Override
    public void onSettingsReadyAsync() {
        super.onSettingsReadyAsync();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(settings != null){
                    // wait until the settings have finished loading
                    while(settings != null && !settings.isLoaded()){
                        try{
                            Thread.sleep(50L);
                        }catch(InterruptedException e){}
                    }
                    if(settings != null)
                        onSettingsLoaded();
                }
            }
        }).start();
    }

    /**
     * Forces the BANNER parcel type. In loop mode it works on a copy made through JSON, so the
     * appended frames never reach settings.
     */
    @Override
    public Intent createServiceIntent(){
        settings.setParcelType(ProjectType.BANNER.ordinal());
        GifProject project = settings;
        if(settings.getExtras().getInt("extra_play_mode") == 2){
            // Loop plays the photos forward, then back towards the first: A B C becomes A B C B.
            project = new GifProject(this);
            project.fromJson(settings.toJson());
            // Appends frames from the second-to-last back to index 1. For example, A B C D gains C
            // and then B, while a two-frame project gains nothing.
            for(int i = project.getFrameCount() - 2; i > 0; i--) project.addFrame(project.getFrame(i));
        }
        return GifMakerService.createIntent(this, ProjectType.BANNER.ordinal(), project, handler);
    }

    @Override
    public String getRefreshAction() {
        return "com.cognitivedoird.gifstudio.GifMakerActivity.DATA_REFRESHED";
    }

    /**
     * Uses GONE, so the hidden options panel gives up its layout space.
     */
    public void hideOptionsPanel(){
        if(optionsPanel == null)return;
        optionsPanel.setVisibility(View.GONE);
    }

    /**
     * Refreshes the controls first so the panel opens showing the current values.
     */
    public void showOptionsPanel(){
        if(optionsPanel == null)return;
        refreshControls();
        optionsPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Only a successful picker result (105 with RESULT_OK) is handled here; a cancelled picker and
     * every other request go to the superclass. Because onPause cleared gifView and player when
     * the picker opened, the following onResume calls initSettings again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (requestCode == 105 && resultCode == RESULT_OK) {
            if (data != null) {
                loadSourceExtra(data);
            }
        }  else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_layout_base);

        setupAds();

        // initSettings must run before initViews, because initViews reads settings.getDisplayWidth()
        // and the other limits without a null check. setupAds runs first so adsRemoved is already
        // set when initSettings copies it into the settings.
        initSettings();
        // loadSettings may already have finished the activity, for example with no frames or a bad
        // project file; in that case no views are bound.
        if(isFinishing()) return;
        initViews();

        // Checks storage access at launch, so any permission request appears right away;
        // permissionState records the outcome.
        if(checkStoragePermission()){
            permissionState = 1;
        }else{
            permissionState = 2;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Ads are released before the superclass runs. After that, the preview, views and page
     * listeners are let go and settings is nulled, which also ends the polling thread started by
     * onSettingsReadyAsync.
     */
    @Override
    public void onDestroy(){


        releaseAds();
        super.onDestroy();

        if(gifView != null){
            gifView.stop();
            gifView = null;
        }
        if(player != null){
            player.recycle();
            player = null;
        }
        if(gifContainer != null){
            ViewUtils.releaseViews(gifContainer);
            gifContainer = null;
        }
        if(rootLayout != null){
            ViewUtils.releaseViews(rootLayout);
            rootLayout = null;
        }


        if(pager != null){
            pager.clearOnPageChangeListeners();
            ViewUtils.releaseViews(pager);
            pager = null;
        }
        if(gestureDetector != null){
            gestureDetector = null;
        }
        if(optionsPanel != null){
            ViewUtils.releaseViews(optionsPanel);
            optionsPanel = null;
        }
        if(actionPanel != null){
            ViewUtils.releaseViews(actionPanel);
            actionPanel = null;
        }

        if(settings != null){
            settings = null;
        }
    }

    /**
     * The save item does the same disk-space check as actionSaveGif before opening the file-name
     * dialog. Every other item is passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean menuItemHandled = true;
        if (id == R.id.action_save) {
            if(FileUtils.getAvailableMegabytes() <= 0){
                Toast.makeText(this, R.string.no_disk_space, Toast.LENGTH_LONG).show();
                return true;
            }
            FileNameDialog dlg = FileNameDialog.newInstance(this, settings.getFilePath(), settings.getFileName());
            dlg.show(getSupportFragmentManager(), "Save Gif");
        }else {
            menuItemHandled = super.onOptionsItemSelected(item);
        }

        return menuItemHandled;
    }

    /**
     * Pauses the banner, then stops and releases the preview. Nulling gifView and player is what
     * makes onResume rebuild the preview through initSettings.
     */
    @Override
    public void onPause(){
        if(adView != null){
            adView.pause();
        }
        super.onPause();
        if(gifView != null){
            gifView.stop();
            gifView = null;
        }
        if(player != null){
            player.recycle();
            player = null;
        }
        if(gifContainer != null){
            ViewUtils.releaseViews(gifContainer);
            gifContainer = null;
        }
    }

    /**
     * Left empty, so dragging a bar changes nothing until release; values are committed in
     * onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    /**
     * Only request code 202 is handled. A grant sets the state to 3, while a denial leaves the
     * value the caller set, which is 2.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 202: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    permissionState = 3;
                }
                return;
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        resumeAds();
        // If any part of the preview or the model is missing, as after onPause, initSettings
        // restores or rebuilds it.
        if(gifView == null || player == null || gifContainer == null  || settings == null){
            initSettings();
        }

        Handler handler = new Handler();
        // Posted so that it runs after the current resume pass. It reopens the action panel and
        // returns the pager to the page saved in extras.
        handler.post(new Runnable() {
            @Override
            public void run() {
               if(settings != null){
                   showActionPanel();
                   showPage(settings.getExtras().getInt("extra_page"), true);
               }
            }
        });
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Dispatches on the IDs assigned in initViews. The secondary progress marks the last committed
     * position on the bar.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int id = seekBar.getId();
        if(id == R.id.seek_width){
            seekBar.setSecondaryProgress(seekBar.getProgress());

            // For example, progress 350 with a minimum of 50 gives a width of 400. It is stored
            // only if it differs, and refreshControls then syncs the text fields.
            int val = seekBar.getProgress() + settings.getMinScale();
            if(val != settings.getTargetWidth()){
                settings.setImageWidth(val);
                refreshControls();
            }

        }else if(id == R.id.seek_height){
            seekBar.setSecondaryProgress(seekBar.getProgress());
            // Height is offset by getMinScaleLimit() the same way; a changed value goes through
            // setImageHeight.
            int val = seekBar.getProgress()  + settings.getMinScaleLimit();
            if(val != settings.getTargetHeight()){
                settings.setImageHeight(val);
                refreshControls();
            }
        }else if(id == R.id.seek_delay){
            // For example, progress 490 gives 500 ms, which setDelay writes to every frame.
            int val = seekBar.getProgress() + 10;
            if(val != getDelay()){
                setDelay(val);
                refreshControls();
            }
        }
    }

    /**
     * The page count is fixed by the constructor (21 from setupPager). FragmentStatePagerAdapter
     * removes off-screen fragments and saves their state, so getItem can be called again for the
     * same position.
     */
    private class SettingsPagerAdapter extends FragmentStatePagerAdapter {
        private final int pageCount;
        public SettingsPagerAdapter(FragmentManager fm, int prePopulateCount) {
            super(fm);
            pageCount = prePopulateCount;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Each position maps to its page content through PagePicker.forPosition, and a new
            // fragment is returned on each call.
            return PageFragment.newInstance(PagePicker.forPosition(position));
        }

    }

    @Override
    protected void hideToolbarContent() {
        // The base class's toolbar hide and show are mapped onto the action panel.
        hideActionPanel();
    }

    @Override
    protected void showToolbarContent() {
        showActionPanel();
    }

    public void showActionPanel(){
        if(actionPanel == null)return;
        actionPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Uses INVISIBLE, which keeps the action panel's layout space, unlike the options panel, which
     * uses GONE.
     */
    public void hideActionPanel(){
        if(actionPanel == null)return;
        actionPanel.setVisibility(View.INVISIBLE);
    }

}
