/*
 * Writes tagged values: a one-byte field number, then the value as a DataOutputStream UTF string
 * or a big-endian four-byte int.
 */
package com.crashlytics.android.c;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** A session file: each value follows its field number. */
final class g extends DataOutputStream {

  g(OutputStream out) {
    super(out);
  }

  void a(int field, String value) throws IOException {
    // A null string writes nothing, not even its number, so a reader must go by the tags it finds.
    if (value != null) {
      writeByte(field);
      writeUTF(value);
    }
  }

  void a(int field, int value) throws IOException {
    writeByte(field);
    writeInt(value);
  }
}
