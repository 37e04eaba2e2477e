/*
 * Checks DetectorService under Robolectric against a locked set holding only com.locked. Starting
 * it must post a notification that opens MainActivity and must send only a locked foreground app
 * home. Screen-off must stop that and screen-on resume it. Destroying the service must unregister
 * its receivers, stop detection and start the service again.
 */
package us.renmeto.applockmaterial.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import us.renmeto.applockmaterial.MainActivity;
import us.renmeto.applockmaterial.helpers.AppLockHandler;

@RunWith(RobolectricTestRunner.class)
public class DetectorServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private DetectorService service;

	@Before
	public void lockAndStart() {
		// commit writes synchronously, so the lock is stored before the service starts reading it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putStringSet(AppLockHandler.LOCKED_APPS, Collections.singleton("com.locked")).commit();
		service = Robolectric.setupService(DetectorService.class);
		service.onStartCommand(null, 0, 1);
	}

	@After
	public void stopWatching() {
		// Skips destroying when no receivers remain, so a service the test already destroyed is
		// not destroyed twice.
		if (!shadowOf(app).getRegisteredReceivers().isEmpty())
			service.onDestroy();
	}

	private boolean sentHome(String packageName) throws InterruptedException {
		// Setting lastTimeUsed to now makes each newly added package the most recent usage entry.
		shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
				.setPackageName(packageName).setLastTimeStamp(Long.MAX_VALUE).setLastTimeUsed(System.currentTimeMillis()).build());
		// Gives the service's detection time to see the new usage entry before the started
		// activity is checked.
		Thread.sleep(500);
		// getNextStartedActivity removes what it returns, so each call sees only activities
		// started since the previous check.
		Intent intent = shadowOf(app).getNextStartedActivity();
		return intent != null && intent.hasCategory(Intent.CATEGORY_HOME);
	}

	@Test
	public void startPostsNotificationAndSendsOnlyLockedAppHome() throws Exception {
		assertEquals(MainActivity.class.getName(), shadowOf(shadowOf(app.getSystemService(NotificationManager.class))
				.getAllNotifications().get(0).contentIntent).getSavedIntent().getComponent().getClassName());
		// The unlocked package must come first; checked after com.locked, a leftover home intent
		// could not be told apart.
		assertFalse(sentHome("com.free"));
		assertTrue(sentHome("com.locked"));
	}

	@Test
	public void screenOffStopsWatchingAndScreenOnStartsIt() throws Exception {
		service.onStartCommand(null, 0, 2);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Delivers the broadcast to receivers registered on the main looper.
		ShadowLooper.idleMainLooper();
		// Gives the detection already running time to stop before the locked app appears.
		Thread.sleep(300);
		assertFalse(sentHome("com.locked"));

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		ShadowLooper.idleMainLooper();
		assertTrue(sentHome("com.locked"));
	}

	@Test
	public void destroyStopsWatchingAndStartsServiceAgain() throws Exception {
		service.onDestroy();
		// onDestroy must start DetectorService again.
		assertEquals(DetectorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
		// Gives any detection in progress time to end, so the check below shows that watching
		// really stopped.
		Thread.sleep(300);
		assertFalse(sentHome("com.locked"));
	}
}
