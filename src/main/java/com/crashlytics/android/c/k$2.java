package com.crashlytics.android.c;

import java.util.concurrent.Callable;

final class k$2 implements Callable<Void> {

  final k this$0;

    k$2(k owner1) {
      this$0 = owner1;
    }

  @Override
  public final Void call() throws Exception {
    k.access$2500(this$0);

    // Void has no instances, so null is the only possible return value.
    return null;
  }
}
