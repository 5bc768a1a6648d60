package com.velrilin.gifstudio.gui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velrilin.gifstudio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment {

	/**
	 * Remember the position of the selected item.
	 */
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

	/**
	 * The drawer is shown on launch until the user has learned about it.
	 * This shared preference tracks this.
	 */
	private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

	/**
	 * A pointer to the current callbacks instance (the Activity).
	 */
	private NavigationDrawerCallbacks callbacks;

	/**
	 * Helper component that ties the action bar to the navigation drawer.
	 */
	ActionBarDrawerToggle drawerToggle;

	DrawerLayout drawerLayout;

	ListView drawerList;
	View drawerView;

	/**
	 * Selected position used when no state was saved. It is written in onSaveInstanceState and
	 * read back in onCreate.
	 */
	int currentPosition = 4;
	private Context appContext;
	boolean initialized = false;

	private NavigationDrawerAdapter drawerAdapter;

	// Used to detect whether the user has opened the navigation.
	boolean userLearnedDrawer;
	//User is going back to the app after this fragment is restored.
	private boolean restoredState;
	/**
	 * Positions 0, 3 and 7, the values given to buildItems in onCreateView, and anything above 9
	 * are not forwarded.
	 */
	final void selectItem(int position) {
		// Before onAttach or after onDetach there is no listener, and the selection is dropped.
		if (callbacks != null) {
			// Only these positions are passed on to the activity.
			switch (position) {
				case 1:
				case 2:
				case 4:
				case 5:
				case 6:
				case 8:
				case 9:
					callbacks.onNavigationDrawerItemSelected(position);
					break;
				default:
					break;
			}
		}
	}

	public NavigationDrawerFragment() {
	}

	private void setupActionBar() {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			actionBar.setTitle(R.string.app_name);
		}
	}

	private ActionBar getActionBar() {
		// Requires the host activity to be an ActionBarActivity; otherwise the cast throws
		// ClassCastException.
		return ((ActionBarActivity) getActivity()).getSupportActionBar();
	}

	/**
	 * Users of this fragment must call this method to set up the navigation drawer interactions.
	 *
	 * @param fragmentId   The android:id of this fragment in its activity's layout.
	 * @param drawerLayout The DrawerLayout containing this fragment's UI.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		// The drawer view is looked up in the activity, so this must be called after the
		// activity's layout is set.
		drawerView = getActivity().findViewById(fragmentId);
		this.drawerLayout = drawerLayout;

		this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		drawerToggle = new DrawerToggle(this,
				getActivity(),
				this.drawerLayout,
				R.drawable.ic_navigation_drawer,
				R.string.navigation_drawer_open,
				R.string.navigation_drawer_close);

		// If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer.
		if (!userLearnedDrawer && !restoredState) {
			this.drawerLayout.openDrawer(drawerView);
		}

		// Defer code dependent on restoration of previous instance state.
		this.drawerLayout.post(new DrawerOpenTask(this));
		// The toggle receives drawer open and close events through this listener.
		this.drawerLayout.setDrawerListener(drawerToggle);
	}

	public boolean isDrawerOpen() {
		return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fail early with a clearer message when the host does not implement the callbacks.
			callbacks = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Keeps the toggle's indicator in step with the new configuration.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read in the flag indicating whether or not the user has demonstrated awareness of the
		// drawer. See PREF_USER_LEARNED_DRAWER for details.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Defaults to false, so on first use the drawer is opened in setUp.
		userLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);

		if (savedInstanceState != null) {
			currentPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
			// A restored fragment does not auto-open the drawer in setUp.
			restoredState = true;
		}

		// Runs after onAttach, so the default or restored position reaches the activity.
		selectItem(currentPosition);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// If the drawer is open, show the app title in the action bar. See also
		// setupActionBar, which controls the top-left area of the action bar.
		if (drawerLayout != null && isDrawerOpen()) {
			setupActionBar();
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View navigationDrawerView = inflater.inflate(
				R.layout.fragment_navigation_drawer, container, false);

		drawerList = (ListView) navigationDrawerView.findViewById(R.id.drawer_list);
		appContext = getActivity().getApplicationContext();
		
		if (drawerList != null){
			List<Integer> drawerItems = new ArrayList<Integer>();
			drawerItems.add(0);
			drawerItems.add(3);
			drawerItems.add(7);
			SparseIntArray itemIcons = new SparseIntArray();
			
			drawerAdapter = new NavigationDrawerAdapter(appContext, NavigationItemFactory.buildItems(appContext, drawerItems, itemIcons, null));
		}
		drawerList.setAdapter(drawerAdapter);

		drawerList.setOnItemClickListener(new DrawerItemClickListener(this));
		// Marks the current position as checked in the list.
		drawerList.setItemChecked(currentPosition, true);
		return navigationDrawerView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that later selectItem calls do nothing.
		callbacks = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes the home button click that opens or closes the drawer.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_SELECTED_POSITION, currentPosition);
	}

}
