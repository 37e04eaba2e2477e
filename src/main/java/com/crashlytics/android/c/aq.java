/*
 * Writes an app record as fields 1 to 7 in fixed order; null strings are skipped by g, so the
 * fields present still appear in rising number order.
 */
package com.crashlytics.android.c;

import java.io.IOException;

final class aq {

  /** Writes a session's app record. */
  static void a(g file, String appIdentifier, String apiKey, String versionCode,
      String versionName, String sessionId, int deliveryMechanism, String unityVersion)
      throws IOException {
    file.a(1, appIdentifier);
    file.a(2, apiKey);
    file.a(3, versionCode);
    file.a(4, versionName);
    file.a(5, sessionId);
    file.a(6, deliveryMechanism);
    file.a(7, unityVersion);
  }
}
