/*
 * Reads the io.fabric.ApiKey entry from the app's manifest meta-data once, when constructed.
 */
package com.crashlytics.android.c;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

final class a {

  final String a; // the API key, or null when the manifest names none

  a(Context context) {
    Bundle metaData = null;
    try {
      metaData = context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
    } catch (PackageManager.NameNotFoundException e) {
      // not thrown for the app's own package
    }
    // A manifest without meta-data leaves metaData null, and a missing key makes getString return
    // null, so either way a is null.
    a = metaData == null ? null : metaData.getString("io.fabric.ApiKey");
  }
}
