/*
 * Holds app and session values captured at construction and, when handed a g, passes them to aq.a
 * together with two values read from the controller.
 */
package com.crashlytics.android.c;

final class k$9 implements k.b {

  final k controller;
  final String appIdentifier;
  final String versionCode;
  final String versionName;
  final String sessionId;
  final int deliveryMechanism;

    k$9(k controller, String appIdentifier, String versionCode, String versionName, String sessionId, int deliveryMechanism) {
      this.controller = controller;
      this.appIdentifier = appIdentifier;
      this.versionCode = versionCode;
      this.versionName = versionName;
      this.sessionId = sessionId;
      this.deliveryMechanism = deliveryMechanism;
    }

  @Override
  public final void a(g session) throws Exception {
    // controller.p.a and controller.w are read when a runs, not at construction, so aq.a gets the
    // controller's state at that moment.
    aq.a(
        session,
        appIdentifier,
        controller.p.a,
        versionCode,
        versionName,
        sessionId,
        deliveryMechanism,
        controller.w);
  }
}
