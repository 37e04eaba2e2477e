/*
 * Starts the lock service and a crash-report session, then lists every launcher app except this
 * one as checkable rows. Each row's check mirrors the locked-apps preference set, and tapping a
 * row toggles that package in the set.
 */
package us.renmeto.applockmaterial;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.crashlytics.android.c.k;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import us.renmeto.applockmaterial.helpers.AppLockHandler;
import us.renmeto.applockmaterial.services.DetectorService;

public class MainActivity extends ListActivity {

	/**
	 * Holds package names in row order: index i is the row at position i, matching labels, so a
	 * clicked position maps back to its package.
	 */
	private final List<String> packages = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startService(new Intent(this, DetectorService.class));
		new k(this).a();

		PackageManager pm = getPackageManager();
		List<String> labels = new ArrayList<String>();
		for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)) {
			String packageName = info.activityInfo.packageName;
			// Drops this app, and keeps only the first launcher activity of a package, so packages
			// and labels stay the same length and aligned.
			if (!packageName.equals(getPackageName()) && !packages.contains(packageName)) {
				packages.add(packageName);
				labels.add(info.loadLabel(pm).toString());
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, labels));
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		Set<String> lockedApps = AppLockHandler.getLockedApps(this);
		// Checks the rows whose package is stored; locked packages that are no longer launchable
		// simply get no row.
		for (int i = 0; i < packages.size(); i++)
			getListView().setItemChecked(i, lockedApps.contains(packages.get(i)));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Copied because the set returned by getStringSet must not be changed in place, and a new
		// instance lets putStringSet see the change.
		Set<String> lockedApps = new HashSet<String>(AppLockHandler.getLockedApps(this));
		// remove returns false when the package wasn't locked, and then it is added, so one tap
		// toggles the lock.
		if (!lockedApps.remove(packages.get(position)))
			lockedApps.add(packages.get(position));
		// apply updates memory at once and disk later; AppLockHandler reads the set on every call,
		// so the change counts from the next app switch.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putStringSet(AppLockHandler.LOCKED_APPS, lockedApps).apply();
	}

}
