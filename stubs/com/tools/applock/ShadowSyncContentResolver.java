// Stand-in for Android's sync status service, which Robolectric lacks: it keeps the listeners.
package com.tools.applock;

import android.content.ContentResolver;
import android.content.SyncStatusObserver;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

@Implements(ContentResolver.class)
public class ShadowSyncContentResolver extends ShadowContentResolver {

  private static final Map<Object, SyncStatusObserver> listeners = new HashMap<>();

  /**
   * Here the mask is ignored and stored callbacks are never invoked, unlike Android, which
   * notifies matching sync status changes.
   */
  @Implementation
  protected static Object addStatusChangeListener(int mask, SyncStatusObserver callback) {
    Object handle = new Object();
    listeners.put(handle, callback);
    return handle;
  }

  @Implementation
  protected static void removeStatusChangeListener(Object handle) {
    listeners.remove(handle);
  }
}
