/*
 * Loads a video named by a VIEW, SEND or EDIT intent, or by a file path kept in saved state. It
 * plays the video with a MediaPlayer drawing into a TextureView surface and letterboxes the
 * picture with a transform matrix. Mark actions store player positions in milliseconds, and the
 * typed frame rate is held between 1 and 10. Confirming restarts playback muted from 0 under a
 * FramePlayer, and after GifMakerActivity is launched the next resume rebuilds the TextureView so
 * a fresh player is created. The music stream is muted during setup and recording, and unmuted
 * once the video is prepared or the activity pauses.
 */
package com.velrilin.gifstudio;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.TextureView.SurfaceTextureListener;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.baidu.appx.BDBannerAd;
import com.velrilin.gifstudio.data.FileUtils;
import com.velrilin.gifstudio.data.GifProject;
import com.velrilin.gifstudio.data.FrameCallback;
import com.velrilin.gifstudio.data.FramePlayer;
import com.velrilin.gifstudio.data.GifSource;
import com.velrilin.gifstudio.gui.ActionDialogFragment;
import com.velrilin.gifstudio.gui.ControllerView;
import com.velrilin.gifstudio.gui.FormatUtils;
import com.velrilin.gifstudio.gui.LoadedListener;
import com.velrilin.gifstudio.gui.MediaPlayerControl;
import com.velrilin.gifstudio.image.ViewUtils;
import com.velrilin.gifstudio.util.UriUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Plays a video on a TextureView and lets the user mark a start and stop time. FramePlayer
 * records the frames between the marks, and the resulting settings are handed to GifMakerActivity.
 */
@SuppressLint("NewApi")
public class VideoToGifActivity extends AppCompatActivity
		implements OnPreparedListener, OnVideoSizeChangedListener,
		SurfaceTextureListener, FrameCallback, LoadedListener, MediaPlayerControl
{
    /**
     * Bundle key for the video's file path; both restore paths read the value back as a File path,
     * not as a URI string.
     */
    public static final String VIDEO_URI       		= "video_current";

    // AD
    private BDBannerAd adView;

	/**
	 * Recreated by each setupTextureView call and bound to this activity as its MediaPlayerControl
	 * in onPrepared.
	 */
	private ControllerView  mediaController 		= null;
	private Uri 			videoUri 				= null;
	private TextureView		textureView 			= null;
	/**
	 * Created anew each time a surface becomes available, after the previous player is released.
	 */
	private MediaPlayer 	mediaPlayer 			= null;
	/**
	 * Wraps the current SurfaceTexture and is kept so it can be released when replaced or on
	 * destroy.
	 */
	private Surface 		videoSurface 			= null;
	/**
	 * Set in onPause from the player's state and cleared at the end of onResume, so playback
	 * resumes only across that one pause.
	 */
	private boolean 		playingBeforePause 		= false;

	/**
	 * Recorder for the latest confirm run; null until startGifCreation first runs.
	 */
	private FramePlayer 	gifEncoder 				= null;
	/**
	 * Recording rate in frames per second, held within 1 to 10 by applyFrameRate.
	 */
	private float 			frameRate 				= 10f;
	/**
	 * Marked span in player milliseconds; both mark actions keep startMarker no greater than
	 * stopMarker.
	 */
	private int 			startMarker 			= 0;
	private int 			stopMarker 				= 0;
	private FrameLayout 	videoContainer 			= null;
	private TextView 		startLabel 				= null;
	private TextView 		stopLabel 				= null;
	
    EditText 				frameRateInput 			= null;
    public  boolean 		resumed 				= false;

    /**
     * Raw video size from onVideoSizeChanged. It stays -1 until the player reports a size, and
     * that value gates rescaling on surface size changes.
     */
    private float 			videoWidth 				= -1f;
    private float 			videoHeight 			= -1f;
    /**
     * Video size reduced to fit GifProject.getMaxSize(); getCaption uses it as its bitmap size.
     */
    private float 			scaledWidth 			= -1f;
    private float 			scaledHeight 			= -1f;

	private LinearLayout 	controlsLayout 			= null;
    private ProgressDialog 	progressDialog 			= null;
    private ActionBar 		actionBar 				= null;
    private boolean 		actionBarVisible 		= true;
    private int 			actionBarSize 			= 0;
    private int 			maxDurationMs 			= 3000;
    private GifSource 	settings 				= null;
    /**
     * Texture transform from before letterboxing, restored by onPlaybackReady, while scaledMatrix
     * is the letterboxed transform reapplied by onResume.
     */
    private Matrix 			originalMatrix 			= null;
    private Matrix 			scaledMatrix 			= null;
    /**
     * Set once the maker screen is launched, and nothing here clears it, so every later resume
     * rebuilds the view instead of resuming the old player.
     */
    private boolean 		returnedFromGifMaker 	= false;
    private boolean 		adsEnabled 				= true;
    
	private void cleanupOnPause()
	{
	}

	public static Intent createIntent(Context context, Uri videoUri)
	{
		Intent i = null;
		if (videoUri != null)
		{
			i = new Intent(context, VideoToGifActivity.class);
			i.setAction(Intent.ACTION_VIEW);
			i.setDataAndType(videoUri, "video/*");
		}
		return i;
	}
	
	/**
	 * Fits the video inside the view without distortion. ar is height over width: if the
	 * full-width picture is shorter than the view, it fills the width, otherwise it fills the
	 * height, and the leftover space is split evenly into margins. Example: a 1080x1920 view and a
	 * 1920x1080 video give ar 0.5625, a scaled size of 1080x607.5 and ty 656.25.
	 */
	private void scaleTexture(int videoWidth, int videoHeight)
	{
		int w = this.textureView.getWidth();
		int h = this.textureView.getHeight();
		
		double ar = (double)videoHeight / videoWidth;
		
		float scaledWidth = 0;
		float scaledHeight = 0;
		// (int)(w * ar) is the picture's height when it spans the full width.
		if (h > (int)(w * ar))
		{
			// Scale based on width
			scaledWidth = w;
			scaledHeight = (float)(w * ar);
		}
		else
		{
			// Scale based on height
			scaledWidth = (float)(h / ar);
			scaledHeight = h;
			
		}
		float tx = (w - scaledWidth) / 2;
		float ty = (h - scaledHeight) / 2;
		this.scaledMatrix = new Matrix();
		this.originalMatrix = new Matrix();
		this.textureView.getTransform(originalMatrix);
		this.scaledMatrix.set(originalMatrix);
		// A TextureView stretches its content to the view's bounds, so the scale is given as a
		// fraction of the view size and the translation then centres the shrunken frame.
		this.scaledMatrix.setScale(scaledWidth / w, scaledHeight / h);
		this.scaledMatrix.postTranslate(tx, ty);

		this.textureView.setTransform(scaledMatrix);
	}
	
	/**
	 * Sets the URI only when the saved path names an existing file. An absent or empty path
	 * finishes the activity, while a path to a missing file leaves videoUri null, so no player is
	 * ever created.
	 */
	private void restoreVideoUri(Bundle data)
	{
		String path = data.getString(VIDEO_URI);
		if (path != null && path.length() > 0)
		{
			File f = new File(path);
			if (f != null && f.isFile())
			{
				this.videoUri = Uri.fromFile(f);
			}
		}
		else
		{
			runOnUiThread(
				new Runnable()
				{
					public void run()
					{
						VideoToGifActivity.this.finish();
					}
				}
			);
		}
	}
	
	/**
	 * AudioManager mutes the device's music stream, not only this player.
	 */
	private void setMute(boolean mute)
	{
		if (mute)
		{
			((AudioManager)getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_MUSIC, true);
		}
		else
		{
			((AudioManager)getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_MUSIC, false);
		}
	}
	
	/**
	 * Takes the URI from EXTRA_STREAM, as a share sends it. Returns true only when a URI is
	 * present and TextureView is supported. Without TextureView support it shows the attribution
	 * dialog and returns false, so the caller finishes the activity.
	 */
	private boolean loadVideoFromIntent(Intent intent)
	{
		boolean ackNeeded = false;
		if (intent == null)
		{
			ackNeeded = false;
		}
		else
		{
			this.videoUri = (Uri)intent.getParcelableExtra(Intent.EXTRA_STREAM);
			if (this.videoUri != null)
			{
				if (!ViewUtils.isTextureViewSupported())
				{
			        ActionDialogFragment ackDialog = ActionDialogFragment.newInstance(
			        	VideoToGifActivity.this, 
		        		this.getString(R.string.attributions)
			        );
			        ackDialog.show(getSupportFragmentManager(), "Ack_Dialog");
				}
				else
				{
					ackNeeded = true;
				}
			}
		}
		return ackNeeded;
	}
	
	/**
	 * Applies the same rule as loadVideoFromIntent, but reads the URI from the intent's data, as
	 * createIntent and VIEW intents set it.
	 */
	private boolean loadVideoFromData(Intent intent)
	{
		boolean ackNeeded = false;
		if (intent != null)
		{
			this.videoUri = intent.getData();
			if (this.videoUri != null)
			{
				if (!ViewUtils.isTextureViewSupported())
				{
			        ActionDialogFragment ackDialog = ActionDialogFragment.newInstance(
			        	VideoToGifActivity.this, 
		        		this.getString(R.string.attributions)
			        );
			        ackDialog.show(getSupportFragmentManager(), "Ack_Dialog");
				}
				else
				{
					ackNeeded = true;
				}
			}
		}
		return ackNeeded;
	}
	
	/**
	 * A failed video load finishes the activity. SEND or EDIT with a non-null, non-video type also
	 * finishes it, while VIEW with a non-video type or any other action leaves the activity open
	 * with no video.
	 */
	private void handleIncomingIntent()
	{
		Intent intent = getIntent();
		if (intent != null)
		{
			String action = intent.getAction();
			String type = intent.getType();

			if (Intent.ACTION_VIEW.equals(action) && type != null)
			{
				if (type.startsWith("video/"))
				{
					if (!loadVideoFromData(intent))
					{
						runOnUiThread(
							new Runnable()
							{
								public void run()
								{
									VideoToGifActivity.this.finish();
								}
							}
						);
					}
				}
			}
			else
	        if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_EDIT.equals(action))
			{
				if (type != null)
				{
					boolean finish = true;
					if (type.startsWith("video/"))
					{
						finish = !loadVideoFromIntent(intent);
					}
					if (finish)
					{
						runOnUiThread(
							new Runnable()
							{
								public void run()
								{
									VideoToGifActivity.this.finish();
								}
							}
						);
					}
				}
			}
		}
	}
	
	/**
	 * Replaces the container's content with a new full-size TextureView and a new ControllerView.
	 * This activity is the surface listener, so the player opens once the new surface is
	 * available. Nothing is created when the container is missing or TextureView is unsupported.
	 */
	private void setupTextureView()
	{
		mediaController = new ControllerView(this);
		videoContainer = (FrameLayout)findViewById(R.id.videoSurfaceContainer);
		if (videoContainer != null && ViewUtils.isTextureViewSupported())
		{
			textureView = new TextureView(this);
			// -1 is MATCH_PARENT for both dimensions.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1,-1);
			videoContainer.removeAllViews();
			videoContainer.addView(textureView, lp);
			
			textureView.setDrawingCacheEnabled(true);
			textureView.setSurfaceTextureListener(this);
		}
	}
	
	private void updateLabels()
	{
		if (frameRateInput != null)
		{
			frameRateInput.setText(String.valueOf(frameRate));			
		}
		if (startLabel != null)
		{
			startLabel.setText(FormatUtils.formatTime(startMarker));			
		}
		if (stopLabel != null)
		{
			stopLabel.setText(FormatUtils.formatTime(stopMarker));			
		}
	}
	
    /**
     * Parses the typed rate, accepting a comma as the decimal mark, and clamps it to 1 to 10.
     * Unparseable text leaves -1, which clamps to 1. Examples: '12,5' becomes 10, '0.5' becomes 1
     * and '7' stays 7.
     */
    final void applyFrameRate()
	{
		if (frameRateInput != null)
		{
			float newFrameRate = -1f;
			try {
				newFrameRate = Float.parseFloat(frameRateInput.getText().toString().replace(',', '.'));
			}
			catch (NumberFormatException e)
			{
				System.out.println("Could not parse " + e);
			}
			// Equality is tested before clamping, so an out-of-range entry is clamped and the
			// input box is rewritten with the clamped value.
			if (newFrameRate != frameRate)
			{
				if (newFrameRate < 1f)
				{
					newFrameRate = 1f;
				}
				if ((newFrameRate - 10f) > 0f)
				{
					newFrameRate = 10f;
				}
				frameRate = newFrameRate;
				updateLabels();
			}
		}
	}
    
    /**
     * The rate is read from the input first, then a fresh GifSource is made and audio is muted.
     * Playback restarts from 0 before the FramePlayer starts over the marked span at that rate.
     * mediaPlayer must already exist here.
     */
    private void startGifCreation()
    {
    	applyFrameRate();
    	settings = GifSource.create(this, getSupportFragmentManager());
    	setMute(true);
		mediaPlayer.seekTo(0);
		mediaPlayer.start();
		gifEncoder = new FramePlayer(this, startMarker, stopMarker, frameRate);
		gifEncoder.start();
    }
    
    /**
     * Called from onPause; does nothing if no recording was ever started.
     */
    private void stopGifCreation()
    {
		if(gifEncoder != null)
		{
			gifEncoder.stop();
		}
    }

	/**
	 * Takes the action bar height in pixels from the theme's actionBarSize attribute, falling back
	 * to the action_bar_height dimension when that yields 0. It fills actionbar_dummy with one
	 * empty view of that height, so the layout below is offset by the bar.
	 */
	private void setupActionBarSpacer()
	{
		actionBar = getSupportActionBar();
		TypedValue tv = new TypedValue();
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
		{
		    actionBarSize = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
		}
		if (actionBarSize == 0)
		{
			actionBarSize = (int)getResources().getDimension(R.dimen.action_bar_height); 
		}
		LinearLayout predummy = (LinearLayout) findViewById(R.id.actionbar_dummy);
		if (predummy != null)
		{
			predummy.removeAllViews();
			View v = new View(this);
        	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, actionBarSize);
        	v.setLayoutParams(lp);
        	predummy.addView(v);
		}
	}

	/**
	 * Adds a banner view to bannerLayout while adsEnabled is true; otherwise it empties the
	 * container and drops the reference.
	 */
	private void setupBannerAd()
	{
		LinearLayout bannerContainer = (LinearLayout) findViewById(R.id.bannerLayout);
		if (bannerContainer != null) {
			if (adsEnabled) {
				// 创建BannerAd
				adView = new BDBannerAd(this, "YOUR_BAIDU_API_KEY", "YOUR_BAIDU_AD_ID");
				if (adView != null) {
					bannerContainer.addView(adView);
				}
			} else {
				bannerContainer.removeAllViews();
				adView = null;
			}
		}
	}

	private void resetOverlay()
	{
	}

	/**
	 * Exceptions from dismissing are ignored, and the finally block clears the field in every
	 * case, so the next showProgressDialog builds a new dialog.
	 */
	public void dismissProgress()
	{
		try
		{
			if (progressDialog != null)
			{
				if (progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
			}          
		}
		catch (IllegalArgumentException ex)
		{  
			//Ignore if already dismissed
		}
		catch (Exception ex)
		{
			//Ignore
		}
		finally
		{
			progressDialog = null;
		}	
	}

	@Override
	public void seekTo(int i)
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.seekTo(i);
		}
	}
    
    /**
     * Resets both marks to 0, leaving an empty span.
     */
    public void actionCancel(View view)
    {
    	stopMarker = 0;
    	startMarker = 0;
    }
    
    /**
     * Clears temporary video files, starts recording and then shows the progress dialog.
     */
    public void actionConfirm(View view)
    {
		FileUtils.clearVideoTmp();
		startGifCreation();
		showProgressDialog();
    }
    
    /**
     * Example: a start of 5000 with a stop of 3000 moves the stop to 5000.
     */
    public void actionMarkStart(View view)
    {
    	startMarker = mediaPlayer.getCurrentPosition();
    	if (startMarker > stopMarker)
    	{
    		stopMarker = startMarker;
    	}
    	updateLabels();
    }

    /**
     * A span longer than settings.getMaxFrameCount() is cut to the start plus that value, then to
     * the video duration, and a warning toast is shown. Example: start 1000, position 9000 and
     * limit 5000 give a stop of 6000. A stop before the start drags the start back to it.
     */
    public void actionMarkStop(View view)
    {
    	int currentTime = mediaPlayer.getCurrentPosition();

    	if ((currentTime - startMarker) > settings.getMaxFrameCount())
    	{
    		Toast.makeText(this, R.string.youtube_settings_range_warning_length, Toast.LENGTH_LONG).show();
    		stopMarker = startMarker + settings.getMaxFrameCount();
    		if (stopMarker > mediaPlayer.getDuration())
    		{
    			stopMarker = mediaPlayer.getDuration();
    		}
    	}
    	else
    	{
    		stopMarker = currentTime;
    	}
    	if (startMarker > stopMarker)
    	{
    		startMarker = stopMarker;
    	}
    	updateLabels();
    }

    /**
     * Acts only when the tool panel exists. It shows the panel, dismisses any dialog still on
     * screen and opens an indeterminate, cancelable dialog, with fixed English text if resources
     * are unavailable.
     */
    public void showProgressDialog()
    {
        if (controlsLayout != null)
        {
        	controlsLayout.setVisibility(View.VISIBLE);
	        
	        if (progressDialog != null)
	        {
		        if (progressDialog.isShowing())
		        {
			        progressDialog.dismiss();
			        progressDialog = null;
		        }
	        }
	        Resources res = getResources();
	        if (res != null)
	        {
	            progressDialog = ProgressDialog.show(
		    		this, 
		    		res.getString(R.string.progress_video_to_gif_title), 
		    		res.getString(R.string.progress_video_to_gif_message), 
		    		true
		    	);	        	
	        }
	        else
	        {
	            progressDialog = ProgressDialog.show(
		    		this, 
		    		"Please wait", 
		    		"Loading images...", 
		    		true
		    	);	
	        }
	        progressDialog.setCancelable(true);
        }
    }
    
	/*
	 * MediaPlayerControl Interface
	 */
	@Override
	public boolean canStartAt(int time)
	{
		boolean ok = false;
		if (mediaPlayer != null)
		{
			mediaPlayer.seekTo(time);
			ok = true;
		}
		return ok;
	}
	
	@Override
	public boolean canPause()
	{
		return true;
	}

	@Override
	public boolean canSeekBackward()
	{
		return true;
	}

	@Override
	public boolean canSeekForward()
	{
		return true;
	}

	@Override
	public int getBufferPercentage()
	{
		return 0;
	}

	@Override
	public int getCurrentPosition()
	{
		return (mediaPlayer == null) ? 0 : mediaPlayer.getCurrentPosition();
	}

	@Override
	public int getDuration()
	{
		return (mediaPlayer == null) ? 0 : mediaPlayer.getDuration();
	}

	@Override
	public boolean isPlaying()
	{
		return (mediaPlayer == null) ? false : mediaPlayer.isPlaying();
	}

	@Override
	public void pause()
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.pause();
		}
	}

	@Override
	public void start()
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.start();
		}
	}

	@Override
	public boolean isPrepared()
	{
		return false;
	}

	@Override
	public void stop()
	{
	}
    
    /**
     * FrameCallback method. It runs forEachFrame with the settings, which needs gifEncoder set by
     * startGifCreation. It then sets returnedFromGifMaker before starting the GifMakerActivity
     * config intent, so the following onResume rebuilds the TextureView.
     */
    @Override
	public void onPlaybackStop()
    {
        if(settings != null)
        {
    		gifEncoder.forEachFrame(settings);
        	Intent i = GifMakerActivity.createConfigIntent(this, settings);
        	returnedFromGifMaker = true;
        	if (i != null)
        	{
        		startActivity(i);
        	}
        }
    }
    
	/**
	 * Shows the tool panel and puts the texture back to its transform from before letterboxing.
	 */
	@Override
	public void onPlaybackReady()
	{
		if (controlsLayout != null)
		{
			controlsLayout.setVisibility(View.VISIBLE);
		}
        if(textureView != null && originalMatrix != null)
        {
        	textureView.setTransform(originalMatrix);
        }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_to_gif);
		
		setupBannerAd();
		
		// Saved state takes priority over the launching intent, and either path may finish the
		// activity when no usable video is found.
		if (savedInstanceState != null)
			restoreVideoUri(savedInstanceState);
		else
			handleIncomingIntent();
		

		// settings must exist before any stop mark, because actionMarkStop reads its max frame
		// count.
		if (this.settings == null)
		{
			this.settings = GifSource.create(this, getSupportFragmentManager());
		}
		
		frameRateInput = (EditText) findViewById(R.id.text_fps);
		// Done, or a hardware Enter release, applies the typed rate and hides the keyboard. Next
		// is swallowed, and other actions and key presses are left to the system.
		frameRateInput.setOnEditorActionListener(
			new OnEditorActionListener()
			{
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{
					if (event == null)
					{
						if (actionId == EditorInfo.IME_ACTION_DONE)
						{
							applyFrameRate();
							FormatUtils.hideKeyboard(getBaseContext(), frameRateInput.getWindowToken());
						}
						else
						if (actionId == EditorInfo.IME_ACTION_NEXT)
						{
							return true;
						}
						else
						{
							return false;
						}
					}
					else
					if(actionId == EditorInfo.IME_NULL)
					{  
						if (event.getAction() == KeyEvent.ACTION_DOWN)
						{
							//NOP
							return false;
						}
						else
						{
							applyFrameRate();
							FormatUtils.hideKeyboard(getBaseContext(), frameRateInput.getWindowToken());
							return true;
						}
					}
					else
					{
						return false;
					}
					// Reached only after Done, which is reported as handled.
					return true;
				}
			});
		frameRateInput.setText(String.valueOf(frameRate));
	
		controlsLayout = (LinearLayout)findViewById(R.id.tool_panel);
		startLabel = (TextView) findViewById(R.id.txt_start);
		stopLabel = (TextView) findViewById(R.id.txt_stop);

		setupTextureView();
		setupActionBarSpacer();
		
		// Audio starts muted, and onPrepared unmutes it once the video is ready.
		setMute(true);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The player and its surface are released here or when a new surface replaces them; onPause
		// merely pauses the player.
		if (mediaPlayer != null)
		{
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (videoSurface != null)
		{
			videoSurface.release();
			videoSurface = null;
		}
	}

	@Override
	protected void onPause()
	{
        // Remembers whether the video was playing so onResume can continue it. It then stops
        // recording, closes the progress dialog and unmutes the music stream.
        cleanupOnPause();
		super.onPause();
		resumed = false;
		if (mediaPlayer != null)
		{
			playingBeforePause = mediaPlayer.isPlaying();
			if (playingBeforePause)
			{
				mediaPlayer.pause();
			}
		}
		stopGifCreation();
		dismissProgress();
		setMute(false);
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		// Binds the controller to this activity's MediaPlayerControl methods, anchors it on the
		// video container and starts playback with sound.
		setMute(false);

        mediaController.setMediaPlayer(this);
        mediaController.setAnchorView((FrameLayout) findViewById(R.id.videoSurfaceContainer));
        mediaPlayer.start();
	}

	/**
	 * Repeats the path check of restoreVideoUri. When TextureView is unsupported, it also shows
	 * the attribution dialog for the restored video.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		String path = savedInstanceState.getString(VIDEO_URI);
		if (path != null && path.length() > 0)
		{
			File f = new File(path);
			if (f != null && f.isFile())
			{
				this.videoUri = Uri.fromFile(f);
			}
			if (this.videoUri != null && !ViewUtils.isTextureViewSupported())
			{
		        ActionDialogFragment ackDialog = ActionDialogFragment.newInstance(
		        	VideoToGifActivity.this, 
		        		this.getString(R.string.attributions)
		        );
		        ackDialog.show(getSupportFragmentManager(), "Ack_Dialog");
			}
		}
		else
		{
			runOnUiThread(
				new Runnable()
				{
					public void run()
					{
						VideoToGifActivity.this.finish();
					}
				}
			);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		resetOverlay();
		resumed = true;
        // Reapplies the letterbox transform computed before the pause.
        if(textureView != null && scaledMatrix != null)
        {
        	textureView.setTransform(scaledMatrix);
        }
		if (controlsLayout != null)
		{
			// The tool panel stays hidden until playback is ready or the progress dialog is shown.
			controlsLayout.setVisibility(View.INVISIBLE);
		}
		// After the maker screen, a new TextureView and player are built; otherwise the old player
		// resumes only if it was playing at the pause.
		if (returnedFromGifMaker)
		{
			setupTextureView();
		}
		else if (playingBeforePause && mediaPlayer != null)
		{
			mediaPlayer.start();
		}
		playingBeforePause = false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Only a file path is stored. If UriUtils cannot resolve the URI to one, nothing is saved,
		// and a later restore finishes the activity.
		String path = UriUtils.getPath(this, videoUri);
		if (path != null)
		{
			outState.putString(VIDEO_URI, path);
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int w, int h)
	{
		// Does nothing until videoUri is set. The previous player and surface are released, and
		// prepare() then runs synchronously on this thread. Any setup exception is printed, and
		// the screen is left without playback.
		if (videoUri != null)
		{
			Surface s = new Surface(surface);
			if (mediaPlayer != null)
			{
				mediaPlayer.release();
				mediaPlayer = null;
			}
			if (videoSurface != null)
			{
				videoSurface.release();
			}
			videoSurface = s;
			try
			{
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(this, videoUri);
				mediaPlayer.setSurface(s);
				// Registered before prepare, so the size report can drive the letterbox
				// computation.
				mediaPlayer.setOnVideoSizeChangedListener(this);
				mediaPlayer.prepare();
				mediaPlayer.setOnPreparedListener(this);
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (SecurityException e)
			{
				e.printStackTrace();
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
	{
		// Returning false tells TextureView not to release the SurfaceTexture itself when the view
		// is destroyed.
		return false;
	}

	@Override
	@SuppressLint("NewApi")
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
	{
		// Rescales only after the video size is known; -1 marks it as unset.
		if (videoWidth != -1 && videoHeight != -1)
		{
			scaleTexture((int)videoWidth, (int)videoHeight);
		}
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface)
	{
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Any touch reaching the activity shows the controller, and returning false leaves the
		// event unconsumed.
		if (mediaController != null)
		{
			mediaController.show();
		}
		return false;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int w, int h)
	{
		// Records the raw size and derives a capped size that keeps the aspect ratio with both
		// sides within GifProject.getMaxSize(). The texture is still letterboxed from the raw
		// size. With a limit of 480, 1920x1080 gives 480x270 and 720x1280 gives 270x480.
		videoWidth = w;
		videoHeight = h;
		int maxSize = GifProject.getMaxSize();
		scaledWidth = videoWidth;
		scaledHeight = videoHeight;
		float ar = scaledWidth / scaledHeight;
		if (scaledWidth > maxSize)
		{
			scaledWidth = maxSize;
			scaledHeight = (int)(scaledWidth / ar);
			if (scaledHeight > maxSize)
			{
				scaledHeight = maxSize;
				scaledWidth = (int)(scaledHeight * ar);
			}
		}
		else if(scaledHeight > maxSize)
		{
			scaledHeight = maxSize;
			scaledWidth = (int)(scaledHeight * ar);
		}
		scaleTexture((int)videoWidth, (int)videoHeight);
		return;
	}

	@Override
	public String getCaption()
	{
		// Grabs the texture's current frame into a bitmap of the capped size, writes it as a JPEG
		// at quality 80 to FileUtils.getOutputFile(1) and returns that file's path. Returns null
		// when there is no texture or size yet, when flushing or closing throws, or when any other
		// exception escapes.
		String result = null;
		try
		{
			// The (int) casts make a size below one pixel count as missing.
			if (this.textureView != null && (int) this.scaledHeight > 0 && (int) this.scaledWidth > 0)
			{
				this.textureView.buildDrawingCache();
				Bitmap bitmap = Bitmap.createBitmap((int) this.scaledWidth, (int) this.scaledHeight, Bitmap.Config.ARGB_8888);
				if (bitmap != null)
				{
					bitmap = this.textureView.getBitmap(bitmap);
					if (bitmap != null)
					{
						FileOutputStream fos = null;
						try
						{
							File f = FileUtils.getOutputFile(1);
							result = f.getAbsolutePath();
							fos = new FileOutputStream(f);
						}
						catch (FileNotFoundException e)
						{
							e.printStackTrace();
						}
						if (fos != null)
						{
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
							try
							{
								fos.flush();
								fos.close();
							}
							catch (IOException e)
							{
								e.printStackTrace();
								result = null;
							}
							// The bitmap is recycled only after it has been written to the stream.
							bitmap.recycle();
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	@Override
	public void onLoaded()
	{
		// Finishes the activity when loading is reported.
		runOnUiThread(
			new Runnable()
			{
				public void run()
				{
					VideoToGifActivity.this.finish();
				}
			}
		);
	}
}
