/*
 * Playback control bar laid over an anchor ViewGroup. setAnchorView inflates the media_controller
 * layout and binds its buttons and seek bar to listener classes that call back into this view.
 * setMediaPlayer supplies the MediaPlayerControl those listeners act on. showWithTimeout attaches
 * the bar to the bottom of the anchor, starts the message 2 progress loop in ControllerHandler and
 * schedules message 1 to hide the bar. showing, dragging, player, handler and the time views are
 * package-visible so the handler and listeners can read and change them. setAnchorView must run
 * before any show, or the bar is never attached.
 */
package com.velrilin.gifstudio.gui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velrilin.gifstudio.R;

public class ControllerView extends FrameLayout
{
	private Context context;
	private ViewGroup anchorView;
	private View rootView;
	private boolean showNavButtons;
	/**
	 * True while the bar is attached to the anchor; ControllerHandler stops rescheduling progress
	 * once this is false.
	 */
	boolean showing;
	/**
	 * Set by SeekBarListener while the thumb is held; updateProgress leaves the bar alone during
	 * that time.
	 */
	boolean dragging;
	private boolean compact;

	private boolean nextPrevHidden;

	private ImageButton forwardButton;
	private ImageButton rewindButton;
	private ImageButton playPauseButton;
	private ImageButton prevButton;
	private ImageButton nextButton;
	private ProgressBar progressBar;
	TextView currentTimeView;
	TextView endTimeView;
	MediaPlayerControl player;
	private View.OnClickListener prevListener;
	private View.OnClickListener nextListener;

	Handler handler = new ControllerHandler(this);

	private View.OnClickListener rewindListener = new RewindClickListener(this);

	private View.OnClickListener forwardListener = new FastForwardClickListener(this);

	private View.OnClickListener playPauseListener = new PlayPauseClickListener(this);

	private View.OnClickListener stopListener = new StopClickListener(this);
	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBarListener(this);

	/**
	 * Show the controller on screen. It will go away automatically after 3
	 * seconds of inactivity.
	 */
	public void show()
	{
		showWithTimeout(3000);
	}

	public ControllerView(Context context)
	{
		this(context, true);
	}

	public ControllerView(Context context, boolean showNavButtons)
	{
		super(context);
		this.context = context;
		this.showNavButtons = showNavButtons;
	}

	/**
	 * Every lookup is null-checked, so a layout that omits a widget still binds the rest. This
	 * runs from createControllerView and again from onFinishInflate.
	 */
	private void bindViews(View v)
	{
		playPauseButton = (ImageButton) v.findViewById(R.id.pause);
		if(playPauseButton != null)
		{
			playPauseButton.requestFocus();
			playPauseButton.setOnClickListener(playPauseListener);
		}
		forwardButton = (ImageButton) v.findViewById(R.id.ffwd);
		if(forwardButton != null)
		{
			forwardButton.setOnClickListener(forwardListener);
			if(!compact) forwardButton.setVisibility(showNavButtons ? View.VISIBLE : View.GONE);
		}

		rewindButton = (ImageButton) v.findViewById(R.id.rew);
		if(rewindButton != null)
		{
			rewindButton.setOnClickListener(rewindListener);
			if(!compact) rewindButton.setVisibility(showNavButtons ? View.VISIBLE : View.GONE);
		}

		prevButton = (ImageButton) v.findViewById(R.id.prev);
		// Prev and next are hidden unless compact or nextPrevHidden is set; in that case the
		// layout's own visibility stands.
		if(prevButton != null && !compact && !nextPrevHidden)
		{
			prevButton.setVisibility(View.GONE);
		}

		nextButton = (ImageButton) v.findViewById(R.id.next);
		if(nextButton != null && !compact && !nextPrevHidden)
		{
			nextButton.setVisibility(View.GONE);
		}

		progressBar = (SeekBar) v.findViewById(R.id.mediacontroller_progress);
		if(progressBar != null)
		{
			if(progressBar instanceof SeekBar)
			{
				SeekBar seeker = (SeekBar) progressBar;
				seeker.setOnSeekBarChangeListener(seekListener);
			}
			// Progress is kept in thousandths of the duration; updateProgress and SeekBarListener
			// use the same 0..1000 scale.
			progressBar.setMax(1000);
		}

		currentTimeView = (TextView) v.findViewById(R.id.time_current);
		endTimeView = (TextView) v.findViewById(R.id.time);

		// Applies prevListener and nextListener to the buttons just found.
		updateNavButtons();
	}

	/**
	 * Only disables what the player cannot support and never re-enables anything; setEnabled calls
	 * it after enabling, so the player's limits are applied again.
	 */
	private void updateButtonStates()
	{
		if(player != null)
		{
			try
			{
				if(playPauseButton != null && !player.canPause()) playPauseButton.setEnabled(false);
				if(rewindButton != null && !player.canSeekBackward()) rewindButton.setEnabled(false);
				if(forwardButton != null && !player.canSeekForward()) forwardButton.setEnabled(false);
			} catch(IncompatibleClassChangeError ex)
			{
				// We were given an old version of the interface, that doesn't
				// have
				// the canPause/canSeekXYZ methods. This is OK, it just means we
				// assume the media can be paused and seeked, and so we don't
				// disable the buttons.
			}
		}
	}

	/**
	 * Prev and next are enabled only when a listener is set for them.
	 */
	private void updateNavButtons()
	{
		if(prevButton != null)
		{
			prevButton.setOnClickListener(prevListener);
			prevButton.setEnabled(prevListener != null);
		}

		if(nextButton != null)
		{
			nextButton.setOnClickListener(nextListener);
			nextButton.setEnabled(nextListener != null);
		}
	}

	/**
	 * Returns the player's position in ms, which ControllerHandler uses for scheduling. It returns
	 * 0 and changes nothing when there is no player or the user is dragging.
	 */
	final int updateProgress()
	{
		int position = 0;

		if(player != null && !dragging)
		{

			position = player.getCurrentPosition();
			int duration = player.getDuration();
			if(progressBar != null)
			{
				if(duration > 0)
				{
					// use long to avoid overflow
					long curProgress = 1000L * position / duration;
					// e.g. position 45000 of duration 90000 gives 500, the middle of the bar.
					progressBar.setProgress((int) curProgress);
				}
				int percent = player.getBufferPercentage();
				// The buffer percentage 0..100 is scaled by 10 onto the 0..1000 bar, e.g. 40%
				// gives 400.
				progressBar.setSecondaryProgress(percent * 10);
			}

			if(currentTimeView != null) currentTimeView.setText(FormatUtils.formatTime(position));
			if(endTimeView != null) endTimeView.setText(FormatUtils.formatTime(duration));
		}
		return position;
	}

	final void togglePlayPause()
	{
		if(player != null)
		{
			if(player.isPlaying())
				player.pause();
			else
				player.start();
			updatePlayPauseIcon();
		}
	}

	final void stopPlayback()
	{
		if(player != null) player.stop();
	}

	// ****************************************************************************************
	// Public API Section
	// ****************************************************************************************

	/**
	 * Create the view that holds the widgets that control playback. Derived
	 * classes can override this to create their own.
	 * 
	 * @return The controller view.
	 */
	protected View createControllerView()
	{
		// Inflated without a parent; setAnchorView adds it with match-parent params.
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflate.inflate(R.layout.media_controller, null);
		bindViews(rootView);
		return rootView;
	}

	/**
	 * Show the controller on screen. It will go away automatically after
	 * 'timeout' milliseconds of inactivity.
	 * 
	 * @param timeout
	 *            The timeout in milliseconds. Use 0 to show the controller
	 *            until hide() is called.
	 */
	public void showWithTimeout(int timeout)
	{
		// Only the first call attaches the bar; later calls just refresh the icon, restart
		// progress and reset the hide timer. Without an anchor, showing stays false.
		if(!showing)
		{
			if(anchorView != null)
			{
				updateProgress();
				if(playPauseButton != null) playPauseButton.requestFocus();
				updateButtonStates();
				LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,
						Gravity.BOTTOM);
				anchorView.addView(this, params);
				showing = true;
			}
		}
		updatePlayPauseIcon();

		// start periodic progress updates
		handler.sendEmptyMessage(2);

		// schedule the fade out
		Message msg = handler.obtainMessage(1);
		// A zero timeout schedules no new hide message. A positive timeout replaces any pending
		// hide, so each call restarts the countdown.
		if(timeout != 0)
		{
			handler.removeMessages(1);
			handler.sendMessageDelayed(msg, timeout);
		}
	}

	/**
	 * Remove the controller from the screen.
	 */
	public void hide()
	{
		if(anchorView != null)
		{
			// Progress messages are removed only if removeView returns normally; showing is
			// cleared either way.
			try
			{
				anchorView.removeView(this);
				handler.removeMessages(2);
			} catch(IllegalArgumentException ex)
			{
			}
			showing = false;
		}
	}

	/**
	 * Update the play/pause icon to reflect the player state.
	 */
	public void updatePlayPauseIcon()
	{
		// rootView is set only by createControllerView, so this does nothing before setAnchorView.
		if(rootView != null && playPauseButton != null && player != null)
		{
			if(player.isPlaying())
			{
				playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
			} else
			{
				playPauseButton.setImageResource(android.R.drawable.ic_media_play);
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Without a player, every key is consumed and nothing happens.
		if(player == null) return true;
		boolean uniqueDown = false;
		int keyCode = event.getKeyCode();
		// Acts only on the first down event, so key repeats and key-up are consumed without
		// toggling again.
		uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
		if(keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
				|| keyCode == KeyEvent.KEYCODE_SPACE)
		{
			if(uniqueDown)
			{
				togglePlayPause();
				showWithTimeout(3000);
				if(playPauseButton != null) playPauseButton.requestFocus();
			}
			return true;
		} else if(keyCode == KeyEvent.KEYCODE_MEDIA_PLAY)
		{
			if(uniqueDown && !player.isPlaying())
			{
				player.start();
				updatePlayPauseIcon();
				showWithTimeout(3000);
			}
			return true;
		} else if(keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE)
		{
			if(uniqueDown && player.isPlaying())
			{
				player.pause();
				updatePlayPauseIcon();
				showWithTimeout(3000);
			}
			return true;
		} else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_MUTE)
		{
			// Volume keys pass through without resetting the hide timer.
			return super.dispatchKeyEvent(event);
		} else if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)
		{
			// Back and Menu hide the bar on key-down and are consumed.
			if(uniqueDown)
			{
				hide();
			}
			return true;
		}

		// Any other key keeps the bar up for three more seconds before normal dispatch.
		showWithTimeout(3000);
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onFinishInflate()
	{
		// Rebinds only if the controller layout has already been inflated.
		if(rootView != null) bindViews(rootView);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Any touch on the bar restarts the three-second timer and is consumed.
		showWithTimeout(3000);
		return true;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev)
	{
		showWithTimeout(3000);
		// Returns false, so the trackball event is not consumed after the timer reset.
		return false;
	}

	public void setAnchorView(ViewGroup view)
	{
		anchorView = view;
		// Discards any previous controller layout before inflating a fresh one. This does not
		// attach the bar to the anchor; showWithTimeout does that.
		LayoutParams frameParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		removeAllViews();
		View v = createControllerView();
		addView(v, frameParams);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		if(playPauseButton != null) playPauseButton.setEnabled(enabled);
		if(forwardButton != null) forwardButton.setEnabled(enabled);
		if(rewindButton != null) rewindButton.setEnabled(enabled);
		// Prev and next are enabled only if their listener exists; updateButtonStates then
		// disables whatever the player cannot do.
		if(prevButton != null) prevButton.setEnabled(enabled && prevListener != null);
		if(nextButton != null) nextButton.setEnabled(enabled && nextListener != null);
		if(progressBar != null) progressBar.setEnabled(enabled);
		updateButtonStates();
		super.setEnabled(enabled);
	}

	public void setMediaPlayer(MediaPlayerControl player)
	{
		this.player = player;
		updatePlayPauseIcon();
		// A player that reports it is not prepared is stopped right away.
		if(!this.player.isPrepared()) this.player.stop();

	}
}
