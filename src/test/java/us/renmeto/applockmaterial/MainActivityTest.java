/*
 * Runs MainActivity under Robolectric. With one fake launcher app, it checks the row shown, that a
 * tap is saved and restored by a fresh activity, and that the lock service is started. It also
 * checks that the background session file holds the expected fields.
 */
package us.renmeto.applockmaterial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.renmeto.applockmaterial.services.DetectorService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void listsLaunchableAppsAndKeepsTheLock() {
		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "com.mail";
		mail.nonLocalizedLabel = "Mail";
		// Makes com.mail the only launcher match, so the list has exactly one row.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), mail);

		ListView list = Robolectric.setupActivity(MainActivity.class).getListView();
		assertEquals(1, list.getCount());
		assertEquals("Mail", list.getItemAtPosition(0));
		list.performItemClick(null, 0, 0);
		// A second activity rebuilds its checks from preferences, so a checked row proves the
		// click was stored.
		assertTrue(Robolectric.setupActivity(MainActivity.class).getListView().isItemChecked(0));
		assertEquals(DetectorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void openingWritesTheSessionRecord() throws Exception {
		// Starts the activity, which queues the session write on the background executor.
		Robolectric.setupActivity(MainActivity.class);
		// Gives the background executor time to write the file; there is no other wait.
		Thread.sleep(500);
		// Takes the first file in the files directory, assuming the session file is the only one
		// there.
		File session = app.getFilesDir().listFiles()[0];
		DataInputStream in = new DataInputStream(new FileInputStream(session));
		// no API key (field 2) or Unity version (field 7) is written
		assertEquals(1, in.readByte());
		// The package name the test app runs under.
		assertEquals("com.tools.applock", in.readUTF());
		assertEquals(3, in.readByte());
		assertEquals("1", in.readUTF());
		assertEquals(4, in.readByte());
		assertEquals("1.0", in.readUTF());
		assertEquals(5, in.readByte());
		assertEquals(session.getName(), in.readUTF());
		assertEquals(6, in.readByte());
		// 1 because Robolectric records no installer package for the app.
		assertEquals(1, in.readInt());
		// -1 proves nothing follows field 6.
		assertEquals(-1, in.read());
		in.close();
	}
}
