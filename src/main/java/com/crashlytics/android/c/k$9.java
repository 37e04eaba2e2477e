package com.crashlytics.android.c;

final class k$9 implements k.b {

  final k val$f;
  final String val$a;
  final String val$b;
  final String val$c;
  final String val$d;
  final int val$e;

    k$9(k owner1, String first1, String second1, String third1, String fourth1, int number1) {
      val$f = owner1;
      val$a = first1;
      val$b = second1;
      val$c = third1;
      val$d = fourth1;
      val$e = number1;
    }

  @Override
  public final void a(g fileUpload) throws Exception {
    // val$f.p.a and val$f.w are read on each call; the other arguments stay as captured at
    // construction.
    aq.a(
        fileUpload,
        val$a,
        val$f.p.a,
        val$b,
        val$c,
        val$d,
        val$e,
        val$f.w);
  }
}
