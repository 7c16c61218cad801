package com.android.launcher3;

public final class StringFieldsMessage extends NanoMessage {
  public String packageName = "";
  public String className = "";
  public String label = "";
  public String iconUri = "";

  public StringFieldsMessage() {
    cachedSize = -1;
  }
  public static volatile StringFieldsMessage[] emptyArray;

  /**
   * Fields equal to "" are left out of the encoding, so a null field throws NullPointerException
   * here and in writeTo.
   */
  @Override
  public int getSerializedSize() {
    int size = 0;
    if (!packageName.equals("")) {
      size += ProtoWriter.computeStringSize(1, packageName);
    }
    if (!className.equals("")) {
      size += ProtoWriter.computeStringSize(2, className);
    }
    if (!label.equals("")) {
      size += ProtoWriter.computeStringSize(3, label);
    }
    if (!iconUri.equals("")) {
      size += ProtoWriter.computeStringSize(4, iconUri);
    }
    return size;
  }

  /**
   * Must skip exactly the same fields as getSerializedSize, or the computed size will not match
   * the bytes written.
   */
  @Override
  public void writeTo(ProtoWriter output) {
    if (!packageName.equals("")) {
      output.writeString(1, packageName);
    }
    if (!className.equals("")) {
      output.writeString(2, className);
    }
    if (!label.equals("")) {
      output.writeString(3, label);
    }
    if (!iconUri.equals("")) {
      output.writeString(4, iconUri);
    }
  }
}
