/*
 * Opens a crash-report session in the background. a() queues a task on a shared single-thread
 * executor. writeSession names a file after a random UUID in the app's files directory and writes
 * a record there holding the package name, version code and name, that UUID and a delivery
 * mechanism.
 */
package com.crashlytics.android.c;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** The crash-report controller. */
public class k {

  interface b {
    void a(g session) throws Exception;
  }

  final a p;
  String w; // the Unity version: none here

  private final Context context;
  /**
   * Static, so sessions from every controller are written one at a time in the order they were
   * submitted.
   */
  private static final ExecutorService executor = Executors.newSingleThreadExecutor();

  public k(Context context) {
    this.context = context;
    p = new a(context);
  }

  /** Opens a session, writing its record in the background. */
  public Future<Void> a() {
    // The Future completes when the task ends, and any exception it throws is seen only through
    // get.
    return executor.submit(new k$2(this));
  }

  static void writeSession(k controller) throws Exception {
    String packageName = controller.context.getPackageName();
    PackageManager packageManager = controller.context.getPackageManager();
    PackageInfo info = packageManager.getPackageInfo(packageName, 0);
    String sessionId = UUID.randomUUID().toString();
    // Gives 1 when the package manager records no installer for the app, otherwise 4.
    int deliveryMechanism = packageManager.getInstallerPackageName(packageName) == null ? 1 : 4;
    g session = new g(new FileOutputStream(new File(controller.context.getFilesDir(), sessionId)));
    try {
      new k$9(controller, packageName, String.valueOf(info.versionCode), info.versionName,
          sessionId, deliveryMechanism).a(session);
    } finally {
      // Runs even when writing throws, so the file handle is released, though a partly written
      // file stays behind.
      session.close();
    }
  }
}
