/*
 * Activity that shows a GIF and lets the user log in to QQ through the Tencent SDK and share that
 * image, or share an app invite. Intents from createShareIntent carry the file path; those from
 * createInviteIntent turn on invite mode. The Tencent instance is static and shared with the
 * helper classes. Login results come back through onActivityResult to LoginListener, which saves
 * the token, requests user info and refreshes the buttons. UiHandler messages 0 and 1 deliver the
 * nickname and avatar, and onResume reloads the saved token from QqTokenStore so a session
 * survives restarts.
 */
package com.velrilin.gifstudio.social.qq;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.aplayer.GifImageView;
import com.velrilin.gifstudio.gui.FloatingActionButton;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ShareWithQQ extends AppCompatActivity {

    /**
     * Created only in initTencent and shared across instances and helper listeners. onDestroy
     * calls releaseResource on it but leaves the field set.
     */
    public static Tencent tencent;
    /**
     * When true, login uses loginServerSide; initTencent and a cancelled login reset it to false.
     */
    static boolean serverSideLogin = false;
    // 5: share a local image
    int requestType = 5;
    /**
     * Sent as cflag by shareImage.
     */
    private int shareFlags = 0;
    /**
     * Starts empty and is replaced by the src_path extra only for the share action. getStringExtra
     * returns null when that extra is absent, which the null checks in initViews and
     * ImageLayoutUpdater guard against.
     */
    String imagePath = "";
    private UserInfo userInfo;
    GifImageView gifView;
    ImageView avatarView;
    TextView nicknameView;
    private FloatingActionButton shareButton;
    private Button loginButton;
    private Button logoutButton;

    /**
     * Set by an invite intent and used up once in shareInviteIfPending after login is confirmed;
     * onSaveInstanceState keeps it across recreation.
     */
    private boolean inviteMode = false;

    /**
     * Used both by the login calls and for forwarding login activity results.
     */
    IUiListener loginListener = new LoginListener(this);

    /**
     * The no-argument Handler constructor binds to the looper of the thread building the activity,
     * so messages sent from AvatarFetchThread are handled on that thread.
     */
    Handler handler = new UiHandler(this);

    IUiListener shareListener = new ShareUiListener(this);

    static final String ACTION_SHARE = "com.velrilin.gifstudio.social.qq.action.SHARE";
    static final String ACTION_INVITE = "com.velrilin.gifstudio.social.qq.action.INVITE";
    private static final String SHARE_PATH_KEY = "src_path";

    /**
     * Returns null for a null or empty action. Any other action yields an intent for this
     * activity, but only ACTION_INVITE (compared case-insensitively) is set as its action, so
     * other strings open the screen in neither share nor invite mode.
     */
    public static Intent createInviteIntent(Context context, String action) {
        Intent createIntent = null;
        if ((action != null) && (action.length() != 0)) {

            createIntent = new Intent();
            createIntent.setClass(context, ShareWithQQ.class);

            if (action.equalsIgnoreCase(ACTION_INVITE)) {
                createIntent.setAction(ACTION_INVITE);
            }

        }
        return createIntent;
    }

    /**
     * Only ACTION_SHARE with a non-empty path yields an intent, with the path stored under
     * src_path. A null or empty action, another action, or a missing path each return null.
     */
    public static Intent createShareIntent(Context context, String action, String animatedPath) {
        Intent createIntent = null;
        if ((action != null) && (action.length() != 0)) {

            createIntent = new Intent();
            createIntent.setClass(context, ShareWithQQ.class);

            if (action.equalsIgnoreCase(ACTION_SHARE)) {
                if ((animatedPath != null) && (animatedPath.length() != 0)) {
                    createIntent.setAction(ACTION_SHARE);
                    createIntent.putExtra(SHARE_PATH_KEY, animatedPath);
                } else {
                    return null;
                }
            } else {
                return null;
            }

        }
        return createIntent;
    }


    /**
     * Blocking HTTP download decoded with BitmapFactory. It returns null on an I/O error, on
     * running out of memory, or when the data cannot be decoded.
     */
    public static Bitmap getBitmap(String url) {
        Bitmap result = null;


        try {
            URL myFileUrl
                    = new URL(url);

            HttpURLConnection conn
                    = (HttpURLConnection) myFileUrl.openConnection();

            conn.setDoInput(true);
            conn.connect();

            InputStream is = conn.getInputStream();

            result = BitmapFactory.decodeStream(is);
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * ShareRunnable makes the actual shareToQQ call once MainHandler runs it.
     */
    private void shareOnUiThread(final Bundle params) {

        MainHandler.get().post(new ShareRunnable(this, params));
    }

    private void initViews() {


        gifView = (GifImageView) findViewById(R.id.share_imageview);

        if (imagePath != null) {
            // decodeFile returns null for an empty or unreadable path, so the view is cleared in
            // that case.
            Bitmap bitmap = BitmapFactory.decodeFile(this.imagePath);
            gifView.setImageBitmap(bitmap);
        }

        TextView titleView = (TextView) findViewById(R.id.txt_date);

        // The current time in 12-hour form with an AM/PM marker, in the default locale.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy hh:mm aa");
        titleView.setText(format.format(new Date()).toString());

        nicknameView = (TextView) findViewById(R.id.txt_name);
        avatarView = (ImageView) findViewById(R.id.profile_image);

        // Sets the image again from a file URI, replacing the bitmap set above.
        if (imagePath != null) {
            File f = new File(imagePath);
            gifView.setImageURI(Uri.fromFile(f));
        }

        final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.gif_wrapper);
        linearLayout.post(new ImageLayoutUpdater(this, linearLayout));

        shareButton = (FloatingActionButton) findViewById(R.id.fabButton);
        shareButton.setOnClickListener(new ShareClickListener(this));

        loginButton = (Button) findViewById(R.id.share_register);
        loginButton.setOnClickListener(new LoginClickListener(this));

        logoutButton = (Button) findViewById(R.id.share_unregister);
        logoutButton.setOnClickListener(new LogoutClickListener(this));

    }

    /**
     * With a valid session, disables login, enables logout and sends any pending invite. Otherwise
     * it shows the logged-out state. initTencent calls it before the instance exists, so that
     * first call always takes the logged-out branch.
     */
    final void updateLoginState() {
        if ((tencent != null) && tencent.isSessionValid()) {
            loginButton.setEnabled(false);
            logoutButton.setEnabled(true);
            shareInviteIfPending();
        } else {
            showLoggedOut();
        }
    }

    private void showLoggedOut() {
        loginButton.setEnabled(true);
        logoutButton.setEnabled(false);
        nicknameView.setText(R.string.please_login);
        avatarView.setImageResource(R.drawable.default_avatar);
    }

    /**
     * Only the first activity creates the instance; later ones reuse the static reference. Because
     * updateLoginState runs before createInstance, a first start shows logged out until onResume
     * restores a token.
     */
    private void initTencent() {
        serverSideLogin = false;
        if (tencent == null) {
            updateLoginState();
            tencent = Tencent.createInstance(getAppId(), this);
        }
    }

    private String getAppId() {
        return "YOUR_QQ_APP_ID";
    }

    /**
     * Does nothing when the session is already valid. Both login paths request the scope "all" and
     * report to loginListener.
     */
    final void login() {
        if ((tencent != null) && (!tencent.isSessionValid())) {
            if ((serverSideLogin)) {
                tencent.loginServerSide(this, "all", loginListener);
            } else {
                tencent.login(this, "all", loginListener);
            }
        }
    }

    /**
     * After the SDK logout, fetchUserInfo and updateLoginState reset the profile views and buttons
     * if the session is no longer valid.
     */
    final void logout() {
        if (tencent != null) {
            tencent.logout(this);
            fetchUserInfo();
            updateLoginState();
        }
    }

    /**
     * With a valid session, the profile is requested asynchronously: UserInfoListener forwards it
     * to UiHandler and starts the avatar download. Without a session, the nickname is blanked and
     * the default avatar is shown.
     */
    final void fetchUserInfo() {
        if ((tencent != null) && tencent.isSessionValid()) {
            IUiListener listener = new UserInfoListener(this);
            userInfo = new UserInfo(this, tencent.getQQToken());
            userInfo.getUserInfo(listener);
        } else {
            nicknameView.setText(R.string.empty_string);
            avatarView.setImageResource(R.drawable.default_avatar);
        }

    }

    /**
     * The flag is cleared even when shareWebContent sends nothing, so a pending invite is tried at
     * most once.
     */
    private void shareInviteIfPending() {
        if (inviteMode) {
            shareWebContent();
            inviteMode = false;
        }
    }

    /**
     * Builds an app-promotion share from string resources with req_type 6 and cflag 0. It is sent
     * only when the session is valid and an openid is known.
     */
    private void shareWebContent() {
        if ((tencent.isSessionValid()) && (tencent.getOpenId() != null)) {

            Resources r = getResources();
            final Bundle params = new Bundle();
            params.putString("title", r.getString(R.string.app_name));
            params.putString("summary", r.getString(R.string.app_short_description));
            params.putString("imageUrl", r.getString(R.string.share_app_logo_url));
            params.putString("appName", r.getString(R.string.app_name));
            params.putInt("req_type", 6);
            params.putInt("cflag", 0);
            shareOnUiThread(params);

        }

    }

    /**
     * Shares the local file at imagePath using requestType and shareFlags. Unlike the invite, it
     * does not check the login state.
     */
    final void shareImage() {
        final Bundle params = new Bundle();
        params.putString("imageLocalUrl", imagePath);
        params.putString("appName", getResources().getString(R.string.app_name));
        params.putInt("req_type", requestType);
        params.putInt("cflag", shareFlags);
        shareOnUiThread(params);
    }

    /**
     * All three fields must be non-empty before the token is persisted and applied to the Tencent
     * instance, so the empty strings that loadToken gives when nothing is saved are skipped. Any
     * exception, such as a missing key, is swallowed.
     */
    public void saveToken(JSONObject jsonObj) {

        try {
            String accessToken = jsonObj.getString("access_token");
            String expiresIn = jsonObj.getString("expires_in");
            String openId = jsonObj.getString("openid");
            if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expiresIn) && !TextUtils.isEmpty(openId)) {
                JSONObject json = new JSONObject();
                json.put("openid", openId);
                json.put("access_token", accessToken);
                json.put("expires_in", expiresIn);
                QqTokenStore.saveToken(this, json);
                tencent.setAccessToken(accessToken, expiresIn);
                tencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The 11101 check stands apart from the 10100/10102 chain, and super is called for every
        // request code.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }

        if (requestCode == 10100) {
            Tencent.handleResultData(data, loginListener);
        } else if (requestCode == 10102) {
            fetchUserInfo();
            updateLoginState();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set Layout as Content View
        setContentView(R.layout.share_with_qq);

        Intent startIntent = getIntent();

        if (startIntent != null) {
            String action = startIntent.getAction();

            // The action is compared case-insensitively. Only the share action reads the image
            // path.
            if ((action != null) && action.equalsIgnoreCase(ACTION_SHARE)) {
                imagePath = startIntent.getStringExtra(SHARE_PATH_KEY);
            } else if ((action != null) && action.equalsIgnoreCase(ACTION_INVITE)) {
                // A fresh start always enters invite mode. After recreation the saved flag
                // decides, so an invite already used up is not sent again.
                inviteMode = (savedInstanceState == null) || savedInstanceState.getBoolean("invite_mode");
            }
        }

        // Must run before initTencent, because updateLoginState there uses the buttons and views
        // found in initViews.
        initViews();

        // 3: keep the soft keyboard always hidden
        getWindow().setSoftInputMode(3);

        initTencent();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.share_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (tencent != null) {
            // Releases SDK resources while keeping the static reference for later activities.
            tencent.releaseResource();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        boolean consumed = false;


        // The same share-counter update that ShareClickListener makes for the floating button.
        if (id == R.id.action_share) {
            shareImage();


            SharedPreferences prefs = getApplicationContext().getSharedPreferences("app_rater", 0);
            SharedPreferences.Editor editor = prefs.edit();
            long socialSharingCount = prefs.getLong("socialsharing_count", 0) + 1;
            editor.putLong("socialsharing_count", socialSharingCount);
            editor.apply();

            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a recreated activity skip an invite that was already used up (see onCreate).
        outState.putBoolean("invite_mode", inviteMode);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // For this non-null context the store always returns an object, so saveToken decides
        // whether a session is restored. updateLoginState and then fetchUserInfo show the result.
        JSONObject jsonObject = QqTokenStore.loadToken(this);

        if (jsonObject != null) {
            saveToken(jsonObject);
            updateLoginState();
        }


        fetchUserInfo();
    }


}
