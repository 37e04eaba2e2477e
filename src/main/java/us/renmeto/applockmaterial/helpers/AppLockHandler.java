/*
 * Sends the user to the home screen when a locked package comes to the front, and starts
 * DetectorService again when it is destroyed.
 */
package us.renmeto.applockmaterial.helpers;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.Collections;
import java.util.Set;

import us.renmeto.applockmaterial.services.DetectorService;

public class AppLockHandler implements LockCallback {

	public static final String LOCKED_APPS = "locked_apps";

	private Context context;

	public AppLockHandler(Context context) {
		this.context = context;
	}

	public static Set<String> getLockedApps(Context context) {
		// Gives an empty set when nothing is stored; callers must copy the result before changing
		// it.
		return PreferenceManager.getDefaultSharedPreferences(context).getStringSet(LOCKED_APPS, Collections.<String>emptySet());
	}

	@Override
	public void onAppChanged(String packageName, String className) {
		// Reads preferences on each call rather than caching, so locks toggled in MainActivity
		// apply at once.
		if (getLockedApps(context).contains(packageName))
			context.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	public void onServiceDestroyed(DetectorService service) {
		service.startService(new Intent(service, DetectorService.class));
	}

}
