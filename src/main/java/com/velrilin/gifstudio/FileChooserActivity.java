/*
 * Lets the user browse directories and pick a file, which is returned as a file Uri result. Each
 * opened directory is a FileListFragment pushed onto the back stack under its absolute path.
 * onBackStackChanged reads the top entry's name to keep currentPath and the title in step, and Up
 * pops one level. A mode, taken from the extras or from the intent's MIME type, decides whether a
 * filename is prefilled, whether the path row is visible and whether OK starts enabled. In modes 0
 * and 3, OK turns on only once a file is tapped. A receiver for media removal is registered only
 * while the activity is resumed.
 */
package com.velrilin.gifstudio;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.OnBackStackChangedListener;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrilin.gifstudio.filebrowser.FileListFragment;
import com.velrilin.gifstudio.filebrowser.FileSelectListener;
import com.velrilin.gifstudio.data.FileUtils;
import com.velrilin.gifstudio.image.ViewUtils;

import java.io.File;

public class FileChooserActivity extends FragmentActivity implements
        FileSelectListener, OnBackStackChangedListener {

    /**
     * Computed once when the class loads, through findStoragePath; it can be null when the chosen
     * storage directory is empty or cannot be listed.
     */
    public static final String defaultPath = findStoragePath();
    /**
     * getActionBar and invalidateOptionsMenu exist only from API 11, so those calls are guarded by
     * this flag.
     */
    private static final boolean isHoneycombOrLater =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    private FragmentManager fragmentManager;
    private Button selectButton = null;
    /**
     * Directory shown on screen; it is saved under "path" across recreation.
     */
    String currentPath; //  path of the file to open
    String currentFilename; // name of the file to open
    TextView pathView = null;
    /**
     * Stays 3 when the activity starts with no extras and no MIME type.
     */
    private int mode = 3;
    private BroadcastReceiver mediaReceiver = new FileChooserResetReceiver(this);

    public FileChooserActivity() {
    }

    @SuppressWarnings("UnnecessaryReturnStatement")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_chooser_main);
        // set the right listeners to the buttons
        ((Button) findViewById(R.id.btn_cancel))
                .setOnClickListener(new FileChooserClickListener(this));
        selectButton = (Button) findViewById(R.id.btn_ok);
        selectButton.setOnClickListener(new FileChooserOkClickListener(this));

        // cancel the selection the path view
        pathView = (TextView) findViewById(R.id.txt_gif_path);
        // From Lollipop the existing background drawable is tinted; older versions get a flat
        // background color instead.
        if (ViewUtils.hasLollipop()) {
            pathView.getBackground().setColorFilter(getResources().getColor(R.color.holo_dark_tertiary_dark), PorterDuff.Mode.SRC_ATOP);
        } else {
            pathView.setBackgroundColor(getResources().getColor(R.color.holo_tertiary_dark));
        }
        pathView.addTextChangedListener(new PathTextWatcher(this));

        // create the path and filename to use
        fragmentManager = getSupportFragmentManager();
        // Every push or pop now reaches onBackStackChanged, which updates currentPath and the
        // title.
        fragmentManager.addOnBackStackChangedListener(this);

        final Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // When extras exist but lack "bundle_mode", getInt returns 0 and the chooser runs in mode
        // 0. Mode 1 shows the filename and enables OK; mode 2 does the same but hides the path
        // row.
        if (extras != null) {

            // get the selection mode
            mode = extras.getInt("bundle_mode");

            // get the path and filename, if provided, otherwise use the default setting
            if (mode == 1) {

                currentPath = extras.getString("bundle_path");
                if (currentPath == null || currentPath.isEmpty()) {
                    currentPath = defaultPath;
                }

                currentFilename = extras.getString("bundle_filename");
                if (currentFilename == null || currentFilename.isEmpty()) {
                    // An empty or missing filename is replaced with a generated GIF name.
                    currentFilename = FileUtils.newGifFileName();
                }

                // set the default filename to the path view
                if (pathView != null) {
                    pathView.setText(currentFilename);
                }
                // allow selecting and creation of a new file
                if (selectButton != null) {
                    selectButton.setEnabled(true);
                }
            } else if (mode == 0) {
                // disable file selection
                if (pathView != null) {
                    pathView.setText("");
                }
                if (selectButton != null) {
                    selectButton.setEnabled(false);
                }
            }// end if-else
            else if (mode == 3) {

                // disable file selection
                if (pathView != null) {
                    pathView.setText("");
                }
                if (selectButton != null) {
                    selectButton.setEnabled(false);
                }
            } else if (mode == 2) {

                currentPath = extras.getString("bundle_path");
                if (currentPath == null || currentPath.isEmpty()) {
                    currentPath = defaultPath;
                }

                // get the filename
                currentFilename = extras.getString("bundle_filename");
                if (currentFilename == null || currentFilename.isEmpty()) {
                    currentFilename = FileUtils.newGifFileName();
                }

                // allow selecting and creation of a new file
                if (selectButton != null) {
                    selectButton.setEnabled(true);
                }

                // disable the path view
                LinearLayout l = (LinearLayout) findViewById(R.id.ll_path);
                // INVISIBLE hides the row but keeps its space in the layout.
                l.setVisibility(View.INVISIBLE);
            }// end if-else

            // add the fragment if the intent is valid; a recreated chooser keeps its restored list
            // and the path it had
            if (savedInstanceState == null) addFileFragment();
            else currentPath = savedInstanceState.getString("path");

        }// end if
        else if (savedInstanceState == null) {

            // First start without extras: a type of image/gif, in any letter case, gives mode 0,
            // any other type gives mode 3, and a null type leaves the default 3.
            currentPath = defaultPath;
            String type = intent.getType();
            if (type != null) {

                if (type.equalsIgnoreCase("image/gif")) {
                    mode = 0;
                    // disable file selection
                    if (pathView != null) {
                        pathView.setText("");
                    }
                    if (selectButton != null) {
                        selectButton.setEnabled(false);
                    }
                }// end if
                else {
                    mode = 3;
                    // disable file selection
                    if (pathView != null) {
                        pathView.setText("");
                    }
                    if (selectButton != null) {
                        selectButton.setEnabled(false);
                    }
                }// end if-else
            }// end if
            addFileFragment();
        }// end if-else
        else {

            // The recreated FragmentManager restores the list and back stack, so only the saved
            // path is needed here.
            currentPath = savedInstanceState.getString("path");

        }// end if-else
        // The title always shows the directory on screen, and onBackStackChanged keeps it current.
        setTitle(currentPath);
    }

    /**
     * Tries the external storage root, then /storage, then /mnt, and returns the first one that
     * exists as a directory, provided it lists at least one entry. When none of them is a
     * directory, it returns the external storage absolute path without a trailing slash. If the
     * directory it lands on is empty or cannot be listed, it returns null; for example, an empty
     * /storage with no external root gives null.
     */
    private static String findFallbackStoragePath() {

        // check the external storage and handle the unmounted case
        String storagePath = Environment.getExternalStorageDirectory().getPath() + "/";
        File file = new File(storagePath);
        if (file == null || !file.exists() || !file.isDirectory()) {

            storagePath = "/storage";
            file = new File(storagePath);
            if (file == null || !file.exists() || !file.isDirectory()) {
                storagePath = "/mnt";
                file = new File(storagePath);
                if (file == null || !file.exists() || !file.isDirectory()) {
                    return Environment.getExternalStorageDirectory().getAbsolutePath();
                }
            }
        }

        if (file.list() != null && file.list().length > 0) {
            return storagePath;
        } else {
            return null;
        }
    }

    /**
     * With external storage present, the external root is used when it is a non-empty directory.
     * Without it, /storage is tried, and /mnt only when /storage is not a directory. Every miss
     * falls through to findFallbackStoragePath, which checks the candidates again.
     */
    private static String findStoragePath() {

        String storagePath = null;
        File file = null;
        if (ViewUtils.hasExternalStorage()) {
            // get the external storage path
            storagePath = Environment.getExternalStorageDirectory() + "/";
            file = new File(storagePath);
            if (file != null && file.exists() && file.isDirectory()) {
                if (file.list() != null && file.list().length > 0) {

                    return storagePath;
                }
            }
        } else {
            // check the external storage and handle the unmounted case
            storagePath = "/storage";
            file = new File(storagePath);
            if (file != null && file.exists() && file.isDirectory()) {
                if (file.list() != null && file.list().length > 0) {

                    return storagePath;
                }
            } else {
                storagePath = "/mnt";
                file = new File(storagePath);
                if (file != null && file.exists() && file.isDirectory()) {
                    if (file.list() != null && file.list().length > 0) {

                        return storagePath;
                    }
                }
            }

        }
        return findFallbackStoragePath();
    }

    /**
     * Adds the file list fragment to the view
     */
    private void addFileFragment() {

        // Added without a back stack entry, so this fragment is the root that popping the stack
        // returns to.
        final FileListFragment fileListFragment = FileListFragment.newInstance(currentPath, mode);
        fragmentManager.beginTransaction()
                .add(R.id.file_container, fileListFragment).commit();
    }

    /**
     * Unregisters the removable media broadcast receiver.
     */
    private void unregisterMediaReceiver() {
        // Must stay paired with registerMediaReceiver in onResume, since unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        unregisterReceiver(mediaReceiver);
    }

    private void registerMediaReceiver() {
        // Set up a receiver for removable media events
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        // Media broadcasts carry a file: URI as data, and a filter with no data scheme would not
        // match them.
        filter.addDataScheme("file");
        registerReceiver(mediaReceiver, filter);

    }


    /**
     * initiates the navigation of the view
     *
     * @param file the directory to show
     */
    private void navigateTo(File file) {

        // The back stack entry is named with the absolute path; for example, opening /sdcard/DCIM
        // pushes an entry named "/sdcard/DCIM", which onBackStackChanged later reads as
        // currentPath.
        currentPath = file.getAbsolutePath();
        final FileListFragment fileListFragment = FileListFragment.newInstance(currentPath, mode);
        fragmentManager
                .beginTransaction()
                .replace(R.id.file_container, fileListFragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(currentPath).commit();

    }

    /**
     * A non-null file ends the activity with RESULT_OK and its file Uri as data; null ends it with
     * RESULT_CANCELED.
     */
    final void returnResult(final File selectedFile) {

        if (selectedFile != null) {
            final Uri fileUri = Uri.fromFile(selectedFile);

            setResult(RESULT_OK, new Intent().setData(fileUri));
            finish();
        }// end if
        else {
            setResult(RESULT_CANCELED);
            finish();
        }

    }

    /**
     * A null file only shows a toast. A directory is opened as a new level, and a regular file
     * puts its name into pathView and enables OK.
     */
    @Override
    public void onFileSelected(File file) {
        if (file == null) {
            Toast.makeText(
                    this, R.string.error_selecting_file,
                    Toast.LENGTH_SHORT).show();
        } else if (file.isDirectory()) {
            navigateTo(file);
            // A new directory has no file chosen yet, so modes 0 and 3 clear the name and disable
            // OK again; modes 1 and 2 keep the filename they were given.
            if (mode == 0 || mode == 3) {
                // disable the text view
                if (pathView != null) {
                    pathView.setText("");
                }
                // set the right interactive options
                if (selectButton != null) {
                    selectButton.setEnabled(false);
                }
            }
        } else {
            currentFilename = file.getName();
            if (pathView != null) {
                pathView.setText(currentFilename);
            }
            // set the right interactive options
            if (selectButton != null) {
                selectButton.setEnabled(true);
            }

        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onBackStackChanged() {
        // The top entry's name is the directory on screen. With an empty stack the path resets to
        // the path from the extras in modes 1 and 2, otherwise to defaultPath.
        int count = fragmentManager.getBackStackEntryCount();
        if (count > 0)
            currentPath = fragmentManager.getBackStackEntryAt(count - 1).getName();
        else {
            Bundle extras = getIntent().getExtras();
            String startPath = (extras != null && (mode == 1 || mode == 2))
                    ? extras.getString("bundle_path") : null;
            currentPath = (startPath == null || startPath.isEmpty()) ? defaultPath : startPath;
        }

        if (mode == 0 || mode == 3) {
            // disable the text view
            if (pathView != null) {
                pathView.setText("");
            }
            // set the right interactive options
            if (selectButton != null) {
                selectButton.setEnabled(false);
            }
        }

        setTitle(currentPath);

        // Rebuilds the menu so onCreateOptionsMenu can show or hide Up for the new stack depth.
        if (isHoneycombOrLater) {
            invalidateOptionsMenu();
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isHoneycombOrLater) {
            // Up is shown only while at least one directory sits above the root list.
            boolean visible = (fragmentManager.getBackStackEntryCount() > 0);
            ActionBar ab = getActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(visible);
                ab.setHomeButtonEnabled(visible);
            }
        }
        // MenuItem "up" is handled in onOptionsItemSelected() below.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:

                if (mode == 0 || mode == 3) {
                    // disable the text view
                    if (pathView != null) {
                        pathView.setText("");
                    }
                    // set the right interactive options
                    if (selectButton != null) {
                        selectButton.setEnabled(false);
                    }
                }
                // Pops one directory level; onBackStackChanged then restores the path and title of
                // the level below.
                fragmentManager.popBackStack();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Read back in onCreate when the activity is recreated.
        savedInstanceState.putString("path", currentPath);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterMediaReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered only while resumed and is unregistered again in onPause.
        registerMediaReceiver();
    }


}
