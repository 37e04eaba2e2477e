/*
 * Receives a foreground package change and a DetectorService's destruction; AppLockHandler
 * implements both.
 */
package us.renmeto.applockmaterial.helpers;

import us.renmeto.applockmaterial.services.DetectorService;

public interface LockCallback {

	void onAppChanged(String packageName, String className);

	void onServiceDestroyed(DetectorService service);

}
