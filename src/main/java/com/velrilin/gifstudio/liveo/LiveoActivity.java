/*
 * Builds a navigation-drawer screen that subclasses fill in. onCreate finds the drawer views,
 * wires an ActionBarDrawerToggle to the drawer layout and the action bar, and then calls the
 * subclass's initDrawer. The drawer list is only filled when a Navigation from configureDrawer is
 * built. build() applies its settings, gives the list a MenuAdapter and selects the starting
 * position. Every later tap on a row goes through select(), which stores currentPosition, redraws
 * the list so the highlight moves, closes the drawer and reports the position to onMenuSelected.
 * onPrepareOptionsMenu passes that position and the drawer's open state to the optional
 * NavigationCallback.
 */
package com.velrilin.gifstudio.liveo;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.liveo.Model.NavigationMenu;
import com.velrilin.gifstudio.liveo.callback.DrawerItemListener;
import com.velrilin.gifstudio.liveo.callback.NavigationCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen with a navigation drawer: a header photo, a list of headers, items and separators, and
 * a footer item. Choosing a row closes the drawer and calls onMenuSelected with its position.
 */
public abstract class LiveoActivity extends AppCompatActivity implements DrawerItemListener {

    /**
     * Protected, so subclasses reach the header image view directly; build() sets its click
     * listener.
     */
    protected ImageView userPhoto;
    private DrawerLayout drawerLayout;
    private View drawer;
    private ListView menuList;
    /**
     * Follows the drawer layout and drives the action bar's home indicator; it also needs the
     * lifecycle and menu calls forwarded below.
     */
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Null until configureDrawer runs; onPrepareOptionsMenu checks for that.
     */
    private Navigation navigation;
    /**
     * The adapter compares each row's position with this value to choose between selectedItemColor
     * and itemColor; it is 0 until select() first runs.
     */
    private int currentPosition;

    /**
     * Called at the end of onCreate, after every drawer view has been found, so code here can
     * build a Navigation that touches those views.
     */
    public abstract void initDrawer(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_main_light);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        drawer = findViewById(R.id.relativeDrawer);
        menuList = (ListView) findViewById(R.id.list);
        userPhoto = (ImageView) findViewById(R.id.userBackground);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Registering the toggle lets it follow drawer slides and open and close events.
        drawerLayout.addDrawerListener(drawerToggle);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Shows the home indicator, which the toggle turns into the drawer button.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        initDrawer(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the indicator with the drawer's state once that state has been restored, which is
        // too late for onCreate to see.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle reload its resources for the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle takes a tap on the home button by opening or closing the drawer; other items
        // fall through to the default handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (navigation != null && navigation.callback != null) {
            // Runs whenever the options menu is prepared, so the callback sees the selection and
            // the drawer's open state at that moment.
            navigation.callback.a(menu, currentPosition, drawerLayout.isDrawerOpen(drawer));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Each call replaces the stored Navigation, so the last one created is the one
     * onPrepareOptionsMenu uses; nothing is drawn until its build() runs.
     */
    public Navigation configureDrawer(Activity activity) {
        navigation = new Navigation();
        return navigation;
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(drawer);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setToolbarElevation(float elevation) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(elevation);
        }
    }

    /**
     * Shared by the first selection in build() and every row tap. currentPosition is set before
     * notifyDataSetChanged, so getView paints the new row in selectedItemColor and the old row
     * back in itemColor; moving from 1 to 3, for example, repaints both rows.
     */
    private void select(int position) {
        currentPosition = position;
        ((BaseAdapter) menuList.getAdapter()).notifyDataSetChanged();
        closeDrawer();
        // Reported last, so the subclass already sees the new currentPosition.
        onMenuSelected(position);
    }

    /** Settings of the drawer; colours are colour resource ids. build() shows the start position. */
    public class Navigation {
        /**
         * Defaults to 0, the first entry, even when that entry is a header.
         */
        private int startingPosition;
        /**
         * Starts empty; items() swaps in the caller's list by reference, and the adapter reads
         * that list on every call.
         */
        private List<NavigationMenu.Entry> items = new ArrayList<NavigationMenu.Entry>();
        /**
         * Colour resource ids, resolved with getResources().getColor() in build() and getView();
         * they all start at 0, so each colour that is used must be set before build().
         */
        private int selectedItemColor, itemColor, headerTextColor, iconColor, backgroundColor, separatorColor;
        /**
         * String and drawable resource ids for the footer row, applied in build().
         */
        private int footerTitle, footerIcon;
        private View.OnClickListener userPhotoClick, footerClick;
        /**
         * Optional; onPrepareOptionsMenu skips it while it is null.
         */
        private NavigationCallback callback;

        public Navigation startingPosition(int position) { startingPosition = position; return this; }
        public Navigation items(List<NavigationMenu.Entry> entries) { items = entries; return this; }
        public Navigation selectedItemColor(int color) { selectedItemColor = color; return this; }
        public Navigation itemColor(int color) { itemColor = color; return this; }
        public Navigation headerTextColor(int color) { headerTextColor = color; return this; }
        public Navigation iconColor(int color) { iconColor = color; return this; }
        public Navigation backgroundColor(int color) { backgroundColor = color; return this; }
        public Navigation separatorColor(int color) { separatorColor = color; return this; }
        public Navigation footerItem(int title, int icon) { footerTitle = title; footerIcon = icon; return this; }
        public Navigation onUserPhotoClick(View.OnClickListener listener) { userPhotoClick = listener; return this; }
        public Navigation navigationListener(NavigationCallback listener) { callback = listener; return this; }
        public Navigation onFooterClick(View.OnClickListener listener) { footerClick = listener; return this; }

        /**
         * Applies the settings to the views at this moment, so a later change to the background,
         * the footer or the click listeners needs another build().
         */
        public Navigation build() {
            drawer.setBackgroundColor(getResources().getColor(backgroundColor));
            userPhoto.setOnClickListener(userPhotoClick);
            View footer = findViewById(R.id.footerDrawer);
            ((TextView) findViewById(R.id.titleFooter)).setText(footerTitle);
            ((ImageView) findViewById(R.id.iconFooter)).setImageResource(footerIcon);
            footer.setOnClickListener(footerClick);
            // A new adapter each time, reading this Navigation's items and colours.
            menuList.setAdapter(new MenuAdapter());
            menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    select(position);
                }
            });
            // Selecting the start position also closes the drawer and calls onMenuSelected once,
            // before any tap.
            select(startingPosition);
            return this;
        }

        private class MenuAdapter extends BaseAdapter {
            @Override public int getCount() { return items.size(); }
            @Override public Object getItem(int position) { return items.get(position); }
            @Override public long getItemId(int position) { return position; }
            /**
             * One view type per NavigationMenu type, 0 to 2. Because getItemViewType returns the
             * entry's type, a recycled view handed to getView always comes from a row of the same
             * type, which is why getView only builds a view when it gets null.
             */
            @Override public int getViewTypeCount() { return 3; }
            @Override public int getItemViewType(int position) { return items.get(position).type; }

            @Override
            public boolean isEnabled(int position) {
                NavigationMenu.Entry entry = items.get(position);
                // Only enabled ITEM rows take clicks, so taps on headers, separators or disabled
                // items never reach select().
                return entry.type == NavigationMenu.ITEM && entry.enabled;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                NavigationMenu.Entry entry = items.get(position);
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                if (entry.type == NavigationMenu.SEPARATOR) {
                    if (view == null) {
                        view = new View(parent.getContext());
                        // A bare view 2 pixels high, stretched to the width of the list.
                        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
                    }
                    view.setBackgroundColor(getResources().getColor(separatorColor));
                    return view;
                }
                if (entry.type == NavigationMenu.HEADER) {
                    if (view == null) {
                        view = inflater.inflate(R.layout.navigation_list_header, parent, false);
                    }
                    TextView title = (TextView) view.findViewById(R.id.title);
                    title.setText(entry.title);
                    title.setTextColor(getResources().getColor(headerTextColor));
                    return view;
                }
                if (view == null) {
                    view = inflater.inflate(R.layout.navigation_list_item, parent, false);
                }
                TextView title = (TextView) view.findViewById(R.id.title);
                ImageView icon = (ImageView) view.findViewById(R.id.icon);
                title.setText(entry.title);
                title.setEnabled(entry.enabled);
                // Compares with the activity's currentPosition; with currentPosition 3, for
                // example, only row 3 gets selectedItemColor.
                title.setTextColor(getResources().getColor(position == currentPosition ? selectedItemColor : itemColor));
                icon.setImageResource(entry.icon);
                // Every icon gets the iconColor tint, whether or not its row is selected.
                icon.setColorFilter(getResources().getColor(iconColor));
                return view;
            }
        }
    }
}
