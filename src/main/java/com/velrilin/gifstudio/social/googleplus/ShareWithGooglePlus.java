/*
 * Signs the user in to Google+ through a GoogleApiClient, shows their name and avatar, and posts
 * either a GIF or an app invitation through PlusShare intents. Callers build its intent with
 * createShareIntent or createInviteIntent. onCreate reads the action to set gifPath or invite mode
 * and then builds the client, which onStart connects and onStop disconnects. Connection results
 * flow into onConnected or onConnectionFailed, and signInProgress decides whether a failure
 * restarts the sign-in resolution. The dialog listeners share signInProgress, and it is saved
 * across recreation. onActivityResult reconnects after the resolution returns.
 */
package com.velrilin.gifstudio.social.googleplus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.aplayer.GifImageView;
import com.velrilin.gifstudio.gui.FloatingActionButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;

import java.io.File;

/**
 * The activity serves as its own click listener, connection callback, failure listener and
 * people-result callback.
 */
public class ShareWithGooglePlus
		extends AppCompatActivity
		implements View.OnClickListener,
                   GoogleApiClient.ConnectionCallbacks,
		           GoogleApiClient.OnConnectionFailedListener,
                   ResultCallback {
	/**
	 * Passed to showDialog and handled in onCreateDialog.
	 */
	private static final int DIALOG_PLAY_SERVICES_ERROR            = 0;

	/**
	 * Request code for both the sign-in resolution and the Play services error dialog, so both
	 * results reach the same branch of onActivityResult.
	 */
	private static final int RC_SIGN_IN                            = 0;

    /**
     * Idle state: a connection failure only records the resolution and does not start sign-in.
     */
    private static final int SIGN_IN_STATUS_COMPLETE_WELCOME       = 0;
	/**
	 * Set after a resolution returns OK or fails to launch; the next connection failure then calls
	 * startSignIn again.
	 */
	private static final int SIGN_IN_STATUS_COMPLETE               = 1;
    /**
     * A resolution activity is open, so failures meanwhile neither overwrite the stored resolution
     * nor restart sign-in.
     */
    private static final int SIGN_IN_STATUS_IN_PROGRESS            = 2;

	/**
	 * Replaced with a new instance after access is revoked.
	 */
	private GoogleApiClient client;

	/**
	 * Resolution from the most recent recorded connection failure; when it is null, startSignIn
	 * shows the error dialog instead.
	 */
	private PendingIntent connectionResolution;

	private Button signInButton;
	private Button signOutButton;
	private Button revokeButton;
	private ImageView avatarView;
	/**
	 * Package access lets the dialog listeners restore the default heading.
	 */
	TextView nameText;


	/**
	 * Holds one of the SIGN_IN_STATUS_ values. Package access lets the dialog listeners reset it
	 * to 0, and onSaveInstanceState saves it.
	 */
	int signInProgress;

    /**
     * Error code of the last recorded failure, read by onCreateDialog to choose which dialog to
     * build.
     */
    private int errorCode;

	/**
	 * For the share action, onCreate replaces this with the src_path extra, which is null when the
	 * extra is absent.
	 */
	String gifPath = "";
	GifImageView gifPreview;

    EditText messageEdit;

    /**
     * True while an app invitation is still to be opened after the first successful connection.
     */
    private boolean inviteMode = false;

    private FloatingActionButton shareButton;

    /**
     * Returns null for a null or empty action. Any other action yields an intent for this
     * activity, but the action is set only when it matches the invite action ignoring case.
     * Otherwise onCreate sees no action and enters neither mode.
     */
    public static Intent createInviteIntent(Context context, String action)
    {
        Intent intent = null;

        if ((action != null) && (action.length() != 0)) {
            intent = new Intent();
            intent.setClass(context, ShareWithGooglePlus.class);

            if (action.equalsIgnoreCase("com.velrilin.gifstudio.social.gplus.action.INVITE")) {
                intent.setAction("com.velrilin.gifstudio.social.gplus.action.INVITE");
            }
        }

        return intent;
    }

    /**
     * Returns an intent only for the share action, matched ignoring case, with a non-empty path
     * carried as the src_path extra. A wrong action or a missing path gives null; for example, the
     * share action with a null path returns null.
     */
    public static Intent createShareIntent(Context context, String action, String path)
    {
        Intent intent = null;

        if ((action != null) && (action.length() != 0)) {
            intent = new Intent();
            intent.setClass(context, ShareWithGooglePlus.class);

            if (action.equalsIgnoreCase("com.velrilin.gifstudio.social.gplus.action.SHARE")) {
                if ((path != null) && (path.length() != 0)) {
                    intent.setAction("com.velrilin.gifstudio.social.gplus.action.SHARE");
                    intent.putExtra("src_path", path);
                } else {
                    intent = null;
                }
            } else {
                intent = null;
            }

        }

        return intent;
    }

    /**
     * Opens the Google+ share screen with an invitation text, a content URL, a deep link and a
     * CREATE call-to-action button. If no activity handles the intent, a toast says Google+ is
     * needed.
     */
    private void shareApp()
    {
        PlusShare.Builder builder = new PlusShare.Builder(this);

        if (builder != null) {

            builder.addCallToAction("CREATE", Uri.parse("http://www.gifapp.example/android-apps/gifstudio/"), "/gifstudio/create");

            builder.setContentUrl(Uri.parse("http://www.gifapp.example/android-apps/gifstudio/"));

            builder.setContentDeepLinkId("/gifstudio/",
                    null,
                    null,
                    null);

            builder.setText(getString(R.string.share_invitation_text) + " #GIFStudio");

            Intent shareIntent = builder.getIntent();

            if (shareIntent != null) {

                try {
                    // onActivityResult handles only RC_SIGN_IN, so the result for request code 5
                    // is not acted on.
                    startActivityForResult(shareIntent, 5);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, R.string.share_requre_googleplus, Toast.LENGTH_LONG).show();
                }
            }
        }

    }


    /**
     * Shares the GIF at filePath as image/gif with the user's message, or with the default text
     * plus a hashtag when the message is null or empty. Returns true only when the share activity
     * was started; a null or empty path, or a missing share app, returns false.
     */
    boolean shareGif(String filePath, String userMessage)
    {
        boolean success = false;

        if ((filePath != null) && (filePath.length() > 0)) {

            Uri mediaUri = Uri.parse("file:///" + filePath);

            if (mediaUri != null) {
                PlusShare.Builder builder = new PlusShare.Builder(this);

                if (builder != null) {
                    builder.addStream(mediaUri);

                    builder.setType("image/gif");

                    if (userMessage != null && userMessage.length() > 0) {
                        builder.setText(userMessage);
                    } else {
                        builder.setText(this.getString(R.string.share_default_text) + " #GIFStudio");
                    }

                    Intent shareIntent = builder.getIntent();

                    if (shareIntent != null) {

                        try {
                            // Request code 4 is likewise not handled by onActivityResult.
                            startActivityForResult(shareIntent, 4);

                            Context context = getApplicationContext();
                            // Mode 0 is MODE_PRIVATE; the counter lives in the app_rater
                            // preferences.
                            SharedPreferences sharedPreferences = context.getSharedPreferences("app_rater", 0);
                            SharedPreferences.Editor editor = sharedPreferences.edit();

                            // Counts successful share launches: a stored 2 becomes 3, and a
                            // missing key starts from 0, so the first share stores 1.
                            long shareCount = (sharedPreferences.getLong("socialsharing_count", 0L)) + 1L;

                            editor.putLong("socialsharing_count", shareCount);
                            // apply writes the change in the background without blocking the UI
                            // thread.
                            editor.apply();

                            // Reached only if startActivityForResult did not throw, so failed
                            // launches are not counted.
                            success = true;

                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(this, R.string.share_requre_googleplus, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

        }

        return success;
    }

    /**
     * Puts the buttons into the signed-out state and shows the default heading and avatar.
     */
    private void resetSignInUi() {
		// Reset Sign-In UI.
		signInButton.setEnabled(true);
		signOutButton.setEnabled(false);
		revokeButton.setEnabled(false);

		nameText.setText(R.string.share_with_googleplus);
		avatarView.setImageResource(R.drawable.profile_default);
	}
	
	/**
	 * Builds a client with the Plus API and login scope, with this activity as both connection and
	 * failure listener. It does not connect until connect is called.
	 */
	private GoogleApiClient buildApiClient() {
		return new GoogleApiClient.Builder(this)
		                                        .addConnectionCallbacks(this)
		                                        .addOnConnectionFailedListener(this)
		                                        .addApi(Plus.API, Plus.PlusOptions.builder().build())
		                                        .addScope(Plus.SCOPE_PLUS_LOGIN)
                                                .build();
	}

	/**
	 * Launches the stored resolution so the user can pick an account or grant access; its result
	 * is delivered to onActivityResult under RC_SIGN_IN. Without a stored resolution, the Play
	 * services error dialog is shown.
	 */
	private void startSignIn() {
		if (connectionResolution != null) {
			try
			  {
				// Set before launching, so a failure reported while the resolution is open is
				// ignored by onConnectionFailed.
				signInProgress = SIGN_IN_STATUS_IN_PROGRESS;

				startIntentSenderForResult(connectionResolution.getIntentSender(), RC_SIGN_IN, null, 0, 0, 0);
			}
		    catch (IntentSender.SendIntentException e) {
                // If the resolution cannot be sent, reconnecting produces a fresh failure. The
                // COMPLETE state then makes onConnectionFailed call startSignIn again with the new
                // resolution.
                signInProgress = SIGN_IN_STATUS_COMPLETE;

				client.connect();
            }
	    }
		else
		  showDialog(DIALOG_PLAY_SERVICES_ERROR);
	}
	
	/**
	 * Only the load status is examined; no people data is used.
	 */
	public void onPeopleLoaded(People.LoadPeopleResult peopleData) {
		if (peopleData.getStatus().getStatusCode() == CommonStatusCodes.SUCCESS) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {

		// Results for request codes 3, 4 and 5 from the share screens fall outside this switch.
		switch (requestCode) {
			case RC_SIGN_IN:
				// OK marks sign-in as finished, so a further failure retries startSignIn.
				// Cancelling returns to the idle state, so no retry happens.
				if (responseCode == RESULT_OK)
				  signInProgress = SIGN_IN_STATUS_COMPLETE;
				else
				  signInProgress = SIGN_IN_STATUS_COMPLETE_WELCOME;

				// Avoids starting a second connect while one is already under way.
				if (!client.isConnecting())
				  client.connect();
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Button presses are ignored while a connection attempt is running.
		if (!client.isConnecting()) {
			switch (v.getId()) {
				case R.id.sign_in_button:
					nameText.setText(R.string.status_signing_in);	
					startSignIn();
					break;
				
				case R.id.sign_out_button:
					// Clearing the default account before disconnecting and reconnecting makes the
					// new connection start without the previous account. Its outcome reaches
					// onConnected or onConnectionFailed, which set the buttons.
					Plus.AccountApi.clearDefaultAccount(client);
					client.disconnect();
					client.connect();
					break;
				
				case R.id.revoke_access_button:
					Plus.AccountApi.clearDefaultAccount(client);
					
					// Revoking also disconnects this client, and the outcome goes to
					// StatusCallback. A fresh client is then built and connected so the screen
					// keeps receiving connection callbacks.
					Plus.AccountApi
					                .revokeAccessAndDisconnect(client)
					                .setResultCallback(new StatusCallback(this));
					 
					client = buildApiClient();
					
					client.connect();
					
					break;
			}
		}
	}

	/**
	 * Marks the user as signed in: it toggles the buttons, shows the profile name and avatar when
	 * a current person is available, requests the visible people list and returns the state to
	 * idle.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		// Perform common operations when connection can be established

		signInButton.setEnabled(false);
		signOutButton.setEnabled(true);
		revokeButton.setEnabled(true);

        Person profileInfo = null;

        Uri avatarUri = null;

        // The current person may be null, in which case the name and avatar are left as they are.
        if (Plus.PeopleApi.getCurrentPerson(client) != null) {
            profileInfo = Plus.PeopleApi.getCurrentPerson(client);
        }

        if (profileInfo != null) {
            String personName = profileInfo.getDisplayName();

            if (nameText != null) {
                nameText.setText(personName);
            }

            // Any exception while reading the image URL, such as a missing image, leaves avatarUri
            // null, so no avatar is loaded.
            try {
                avatarUri = Uri.parse(profileInfo.getImage().getUrl());
            } catch (Exception e) {
                avatarUri = null;
            }

            if ((avatarUri != null) && (avatarView != null)) {

                // ImageManager loads the avatar into the view, with profile_default as the
                // placeholder image.
                ImageManager.create(getApplicationContext())
                            .loadImage(this.avatarView, avatarUri, R.drawable.profile_default);
            }
        }

		// This activity receives the result in onResult, which forwards it to onPeopleLoaded.
		Plus
		           .PeopleApi
		           .loadVisible(client, null)
		           .setResultCallback(this);

		// Returning to idle means later connection failures do not relaunch the resolution on
		// their own.
		signInProgress = SIGN_IN_STATUS_COMPLETE_WELCOME;

        // In invite mode the share screen opens on the first successful connect only.
        if (inviteMode) {
            // Clearing the flag first also means onSaveInstanceState stores false, so a recreated
            // screen does not open the invitation again.
            inviteMode = false;
            shareApp();
        }
	}

	/**
	 * Unless a resolution is already open, the failure's resolution and error code are stored for
	 * startSignIn and onCreateDialog, and sign-in restarts only in the COMPLETE state. The UI is
	 * reset in every case.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		if (signInProgress != SIGN_IN_STATUS_IN_PROGRESS) {

            connectionResolution = connectionResult.getResolution();
            errorCode            = connectionResult.getErrorCode();

			if (signInProgress == SIGN_IN_STATUS_COMPLETE)
			  startSignIn();
		}

		resetSignInUi();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Reconnects straight away after the connection is suspended.
		client.connect();
	}

	/**
	 * messageEdit is looked up before the intent is read because the share action fills it with
	 * the default text. The client is built last and connected in onStart.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.share_with_googleplus);

        messageEdit = (EditText) findViewById(R.id.txt_comments);
        // Keeps the soft keyboard hidden when the screen opens, even though it has a text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Intent parentIntent = getIntent();

        if (parentIntent != null) {
            String destAction = parentIntent.getAction();

            if ((destAction != null)) {

                if (destAction.equalsIgnoreCase("com.velrilin.gifstudio.social.gplus.action.SHARE")) {
                    this.gifPath = parentIntent.getStringExtra("src_path");

                    if ((messageEdit != null)) {
                        messageEdit.setText(getResources().getString(R.string.share_default_text));
                    }
                } else if (destAction.equalsIgnoreCase("com.velrilin.gifstudio.social.gplus.action.INVITE")) {
                    // A fresh launch enters invite mode; a recreated one takes the saved flag,
                    // which is false once the invitation has been opened.
                    inviteMode = (savedInstanceState == null) || savedInstanceState.getBoolean("invite_mode");
                }

            }
        }

		this.avatarView      = (ImageView) findViewById(R.id.image);
		
		this.signInButton    = (Button)  findViewById(R.id.sign_in_button);
		this.signOutButton   = (Button)  findViewById(R.id.sign_out_button);
		this.revokeButton    = (Button)  findViewById(R.id.revoke_access_button);

		this.signInButton.setOnClickListener(this);
		this.signOutButton.setOnClickListener(this);
		this.revokeButton.setOnClickListener(this);
		
		this.nameText        = (TextView) findViewById(R.id.txt_name);
		
		gifPreview = (GifImageView)findViewById(R.id.share_imageview);

		// With a null path the preview is left empty, and ImageSizer also skips resizing.
		if (this.gifPath != null) {
            gifPreview.setImageURI(Uri.fromFile(new File(this.gifPath)));
        }

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.gif_wrapper);
        // Posting defers sizing until the wrapper has been laid out and has a width.
        linearLayout.post(new ImageSizer(this, linearLayout));

		if (savedInstanceState != null) {
		   // Restores the sign-in state across recreation, defaulting to idle.
		   signInProgress = savedInstanceState.getInt("sign_in_progress", SIGN_IN_STATUS_COMPLETE_WELCOME);
        }

        shareButton = (FloatingActionButton) findViewById(R.id.fabButton);
        shareButton.setOnClickListener(new ShareClickListener(this));

        client   = buildApiClient();
	}

	/**
	 * For the error dialog, a user-recoverable error gets the Play services dialog, whose result
	 * comes back under RC_SIGN_IN; other errors get a plain alert. Cancelling the first or
	 * pressing OK on the second resets sign-in to idle through the listener classes.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		  case DIALOG_PLAY_SERVICES_ERROR:
                if (GooglePlayServicesUtil.isUserRecoverableError(errorCode))
			      dialog = GooglePlayServicesUtil.getErrorDialog(errorCode, this, RC_SIGN_IN, new CancelListener(this));
                else
                  dialog = (new AlertDialog.Builder(this)).setMessage(R.string.play_services_error)
                          .setPositiveButton(R.string.ok, new OkListener(this)).create();

		      break;
		  default:
		      dialog = super.onCreateDialog(id);
		}
		
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.googleplus_share_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_share) {


            // Uses the same message field as the floating share button.
            String userMessage = messageEdit.getText().toString();

            if (!shareGif(gifPath, userMessage)) {
                return super.onOptionsItemSelected(item);
            }

        } else if (id == R.id.share_action_post) {
            // Posts a fixed text with a content URL under request code 3; if no share app is
            // present, the toast is shown.
            PlusShare.Builder builder = new PlusShare.Builder(this);

            if (builder != null) {

                builder.setType("text/plain");

                builder.setText("Just tried this App! #GIFStudio");
                builder.setContentUrl(Uri.parse("http://www.gifapp.example/android-apps/gifstudio/gifstudio/"));

                Intent shareIntent = builder.getIntent();

                if (shareIntent != null) {

                    try {
                        startActivityForResult(shareIntent, 3);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, R.string.share_requre_googleplus, Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else if (id == R.id.share_action_invite) {
            // Opens the invitation share screen directly, without checking the sign-in state.
            shareApp();
        }

        return super.onOptionsItemSelected(item);
    }

	/**
	 * Only the loadVisible request in onConnected registers this callback, so the result is cast
	 * to a people result.
	 */
	@Override
	public void onResult(Result peopleData) {
		onPeopleLoaded((People.LoadPeopleResult) peopleData);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the sign-in state and invite flag that onCreate reads back.
		outState.putInt("sign_in_progress", signInProgress);
		outState.putBoolean("invite_mode", inviteMode);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Connecting here pairs with the disconnect in onStop, tying the connection to the period
		// when the screen is visible.
		client.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (client.isConnected())
		  client.disconnect();
	}
}
