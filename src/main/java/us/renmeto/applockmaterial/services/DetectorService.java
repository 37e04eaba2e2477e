/*
 * Runs as a started Android service that polls, every 100 ms, which app is in the foreground and
 * passes its package name and top activity class name to a lock callback. Polling lives in a
 * MonitorThread stored in monitorThread; startMonitor interrupts any running thread before
 * starting a fresh one with a new AppLockHandler. A screen-off broadcast stops polling and
 * screen-on restarts it, while each start command reposts the status notification and restarts the
 * monitor too. onDestroy stops the thread, tells the callback, and unregisters the receiver and
 * sync listener set up in onCreate.
 */
package us.renmeto.applockmaterial.services;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SyncStatusObserver;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.tools.applock.R;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import us.renmeto.applockmaterial.MainActivity;
import us.renmeto.applockmaterial.helpers.AppLockHandler;
import us.renmeto.applockmaterial.helpers.LockCallback;

public class DetectorService extends Service {

	private BroadcastReceiver screenReceiver = new ScreenStateReceiver();
	/**
	 * Written by each MonitorThread constructor, so it always holds the handler of the most
	 * recently created thread, and every thread reads this shared field.
	 */
	private LockCallback lockCallback;

	/**
	 * Token returned by addStatusChangeListener; onDestroy needs it to remove the same listener.
	 */
	private Object syncHandle;
	/**
	 * Only assigned on API 22 and up, matching the only branch of run that reads it.
	 */
	private UsageStatsManager usageStatsManager;

	private Thread monitorThread;

	public class ScreenStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Stopping the thread here means no polling happens while the screen is off.
			if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
				if (monitorThread != null)
					monitorThread.interrupt();
				Log.e("screen", "screen off");
			}
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				Log.e("screen", "screen on");
				startMonitor((ActivityManager) context.getSystemService(ACTIVITY_SERVICE));
			}

		}
	}

	private final class MonitorThread extends Thread {
		private ActivityManager activityManager;

		public MonitorThread(LockCallback handler, ActivityManager activityMgr) {
			lockCallback = handler;
			activityManager = activityMgr;
		}

		@Override
		public final void run() {
			while (!isInterrupted()) {
				try {
					sleep(100);
					String currentPackage = null, className = null;
					// LOLLIPOP is API 21, so this branch covers API 22 and up and looks at usage
					// stats from the last 5000 ms (1000 * 5).
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
						long timeStamp = System.currentTimeMillis();
						List<UsageStats> statsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, timeStamp - 1000 * 5, timeStamp);

						// Keyed by last-used time, so lastKey picks the most recent app: stats
						// used at 100 and 250 yield the package used at 250; equal times keep the
						// later list entry.
						SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
						if (statsList != null) {
							for (UsageStats usageStats : statsList) {
								mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
							}
						}
						if (!mySortedMap.isEmpty()) {
							currentPackage = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
						}
					} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {

						List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
						if (processes != null && processes.size() > 0) {
							// Only the first listed process is checked; unless it is in the
							// foreground, no package is reported this tick.
							ActivityManager.RunningAppProcessInfo foreground = processes.get(0);
							if (foreground.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
								currentPackage = "" + foreground.processName;
								System.out.println("package name=" + foreground.processName);
							}
						} else
							Log.e("pack", "package name=empty package");

					} else {
						// get the info from the currently running task
						List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
						if (taskInfo != null && taskInfo.size() > 0) {
							currentPackage = taskInfo.get(0).topActivity.getPackageName();

						}

					}

					// Runs on every API level, whichever branch found the package, so className
					// stays null when no task is returned.
					List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
					if (taskInfo != null && taskInfo.size() > 0) {
						className = taskInfo.get(0).topActivity.getShortClassName();
					}
					// The callback fires on every tick that finds a package, even when it has not
					// changed since the last tick.
					if (currentPackage != null) {
						if (lockCallback != null) {

							lockCallback.onAppChanged(currentPackage, className);

						}
					}

				} catch (InterruptedException e) {
					Log.e("interupt", e.toString());
					// sleep clears the interrupt flag when it throws, so it is set again before
					// the field is cleared, if it still holds this thread, and the loop exits.
					Thread.currentThread().interrupt();
					if (monitorThread == this)
						monitorThread = null;
					return;

				}
			}

		}

	}

	@Override
	public void onCreate() {
		/* monitor screen on and off */

		// REGISTER RECEIVER THAT HANDLES SCREEN ON AND SCREEN OFF LOGIC
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// Same condition as the usage-stats branch in run, so that branch never sees a null
		// manager.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			usageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);

		}
		registerReceiver(screenReceiver, filter);

		syncHandle = ContentResolver.addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS, new SyncStatusObserver() {
			@Override
			public void onStatusChanged(int which) {
			}
		});

	}

	@Override
	public void onDestroy() {
		// Clearing the field here makes the thread's own check see a different value, so it leaves
		// the field alone when it exits.
		if (monitorThread != null) {
			monitorThread.interrupt();
			monitorThread = null;
		}

		if (lockCallback != null)
			lockCallback.onServiceDestroyed(this);

		unregisterReceiver(screenReceiver);
		ContentResolver.removeStatusChangeListener(syncHandle);

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		showNotification();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("Detector", "Service.OnStartCommand");
		showNotification();
		// START_STICKY asks the system to recreate the service after killing it, which again calls
		// showNotification and restarts polling.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void showNotification() {

		CharSequence text = getText(R.string.service_running);
		Intent intent = new Intent(this, MainActivity.class);

		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);

		NotificationCompat.Builder nb = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher).setContentTitle("AppLocker")
				.setStyle(new NotificationCompat.BigTextStyle().bigText(text)).setContentText(text);

		nb.setContentIntent(pIntent);

		// Fixed id 1 means repeated starts replace one notification rather than stacking new ones.
		nb.setAutoCancel(true);
		((android.app.NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(1, nb.build());

		// Each call stops the running MonitorThread and starts a new one.
		startMonitor((ActivityManager) getSystemService(ACTIVITY_SERVICE));

	}

	/**
	 * The old thread is only interrupted, not joined, so it can run one more tick, reading the
	 * lockCallback field the new thread has already replaced.
	 */
	private void startMonitor(ActivityManager activityManager) {

		if (monitorThread != null)
			monitorThread.interrupt();
		monitorThread = new MonitorThread(new AppLockHandler(this), activityManager);
		monitorThread.start();

	}

}
