/*
 * Plays one GIF file with a vertical speed bar that starts hidden. In onCreate, the path from the
 * arguments becomes a file URI only when it names an existing file; onActivityCreated loads it and
 * applies the current speed. Touches on the main container go to PreviewTouchListener, and a
 * gesture detector drives PreviewGestureListener, which shows the bar, restarts playback or asks
 * the host activity to refresh. Playback restarts on resume and when the page becomes visible, and
 * stops on pause or when hidden.
 */
package com.velrilin.gifstudio.gui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.aplayer.GifImageView;
import com.velrilin.gifstudio.image.ViewUtils;

import java.io.File;

public class GifPreviewFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    private Uri imageUri = null;
    GifImageView gifView = null;
    SimpleVerticalSeekBar speedBar = null;
    GestureDetectorCompat gestureDetector;
    /**
     * Set in onAttach by casting the host activity, so a host that does not implement
     * RefreshCallback fails with ClassCastException.
     */
    RefreshCallback listener = null;
    /**
     * Show and hide only animate when this flag actually changes; PreviewGestureListener also
     * reads it.
     */
    boolean controlsVisible = false;
    /**
     * Running total of half of each vertical scroll step while the bar is shown;
     * PreviewGestureListener resets it after each broadcast.
     */
    float scrollDelta = 0.0f;
    /**
     * Current playback multiplier, 1.0 until the bar moves; onActivityCreated reapplies it after
     * loading.
     */
    private float speed = 1.0f;
    private Animation showAnimation = new AlphaAnimation(0.0f, 1.0f);
    private Animation hideAnimation = new AlphaAnimation(1.0f, 0.0f);

    public GifPreviewFragment() {
    }

    public static GifPreviewFragment newInstance(String url) {
        GifPreviewFragment fragment = new GifPreviewFragment();
        Bundle args = new Bundle();
        args.putString("image_uri", url);
        fragment.setArguments(args);
        return fragment;
    }

    private void releaseGif() {
        if (gifView != null) {
            ViewUtils.releaseViews(gifView);
            gifView = null;
        }
    }

    private void applySpeed(float speed) {
        // Does nothing until the view holds a GifDrawable.
        if (gifView != null && gifView.getGifDrawable() != null)
            gifView.getGifDrawable().setSpeed(speed);
    }

    private void loadImage() {
        if (imageUri != null && gifView != null)
            gifView.setImageURI(imageUri);

    }

    final void restartGif() {
        if(gifView!=null)
            gifView.resetGif();
    }

    private void pauseGif() {
        if(gifView!=null)
            gifView.stop();

    }

    final void hideSpeedBar() {
        if (controlsVisible) {
            controlsVisible = false;
            if (speedBar != null) {
                speedBar.clearAnimation();
                // Resetting lets the shared animation instance replay from its start.
                hideAnimation.reset();
                speedBar.startAnimation(hideAnimation);
                speedBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    final void showSpeedBar() {
        if (!controlsVisible) {
            controlsVisible = true;
            if (speedBar != null) {
                speedBar.clearAnimation();
                showAnimation.reset();
                speedBar.startAnimation(showAnimation);
                speedBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadImage();
        applySpeed(speed);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (RefreshCallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        String documentPath = null;
        if (getArguments() != null)
            documentPath = getArguments().getString("image_uri");
        if (documentPath != null) {
            File imageFile = new File(documentPath);
            // A missing path, a directory or absent arguments all leave imageUri null, so
            // loadImage does nothing.
            if (imageFile != null && imageFile.exists() && imageFile.isFile())
                imageUri = Uri.fromFile(imageFile);
            else
                imageUri = null;
        } else
            imageUri = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_gif_view, container, false);
        final LinearLayout controllContainer = (LinearLayout) rootView.findViewById(R.id.mainView);

        gestureDetector = new GestureDetectorCompat(getActivity(), new PreviewGestureListener(this));
        controllContainer.setOnTouchListener(new PreviewTouchListener(this));
        gifView = (GifImageView) rootView.findViewById(R.id.gif_view);

        speedBar = (SimpleVerticalSeekBar) rootView.findViewById(R.id.speed_Seekbar_left);
        // The range is 0-180 and the bar starts at 90, which the mapping in onProgressChanged
        // turns into speed 1.0.
        speedBar.setMax(180);
        speedBar.setOnSeekBarChangeListener(this);
        speedBar.setProgress(90);
        // Id 0 is the value both seek callbacks check before changing the speed.
        speedBar.setId(0);
        speedBar.setVisibility(View.INVISIBLE);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The drawable is stopped and recycled before the view is released, and the speed bar's
        // listener is detached so it no longer calls back into this fragment.
        if (gifView != null) {
            gifView.stop();
            if (gifView.getGifDrawable() != null)
                gifView.getGifDrawable().recycle();
            gifView.setImageDrawable(null);
        }
        releaseGif();
        if (speedBar != null) {
            speedBar.setOnSeekBarChangeListener(null);
            speedBar = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseGif();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();
        if (id == 0) {
            // Progress p maps to (p+10)/100 below 90, giving 0.1 to 0.99 in steps of 0.01, and to
            // (p+10-90)/10 from 90 up, giving 1.0 to 10.0 in steps of 0.1. Examples: 0 gives 0.1,
            // 45 gives 0.55, 90 gives 1.0 and 180 gives 10.0.
            if (progress + 10 > 90) {
                if ((progress + 10 - 90) < 10)
                    speed = (progress + 10) / 100f;
                else
                    speed = (progress + 10 - 90) / 10f;
            } else
                speed = (progress + 10) / 100f;
            applySpeed(speed);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        restartGif();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int id = seekBar.getId();
        // Applies the same mapping as onProgressChanged again on release, using the bar's final
        // progress.
        float progress = seekBar.getProgress();
        if (id == 0) {
            if (progress + 10 > 90) {
                if ((progress + 10 - 90) < 10)
                    speed = (progress + 10) / 100f;
                else
                    speed = (progress + 10 - 90) / 10f;
            } else
                speed = (progress + 10) / 100f;
            applySpeed(speed);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Playback follows the visibility hint. Both calls check for a null view, so this also
        // works before onCreateView.
        if (isVisibleToUser)
            restartGif();
        else
            pauseGif();
    }



}
