/*
 * Wraps k.writeSession on the captured controller as a Callable, so the write can run as a
 * submitted task.
 */
package com.crashlytics.android.c;

import java.util.concurrent.Callable;

final class k$2 implements Callable<Void> {

  final k controller;

    k$2(k controller) {
      this.controller = controller;
    }

  @Override
  public final Void call() throws Exception {
    k.writeSession(controller);

    return null;
  }
}
