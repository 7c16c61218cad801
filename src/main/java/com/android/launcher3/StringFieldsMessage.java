/*
 * Protobuf nano message with four string fields, numbered 1 to 4. An empty string is each field's
 * default and is left off the wire, so computeSerializedSize and writeTo must skip exactly the
 * same fields to agree. mergeFrom reads tags until the input ends and assigns each known field.
 * Reading back an omitted field leaves it at "", so a round trip keeps its value.
 */
package com.android.launcher3;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class StringFieldsMessage extends MessageNano {
  public String packageName = "";
  public String className = "";
  public String label = "";
  public String iconUri = "";

  public StringFieldsMessage() {
    // -1 marks the serialized size as not yet computed.
    cachedSize = -1;
  }
  public static volatile StringFieldsMessage[] emptyArray;

  @Override
  public int computeSerializedSize() {
    int size = 0;
    if (!packageName.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, packageName);
    }
    if (!className.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, className);
    }
    if (!label.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(3, label);
    }
    if (!iconUri.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(4, iconUri);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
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

  /**
   * Reads the four string fields (tags 1-4); other fields are skipped.
   */
  @Override
  public StringFieldsMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        // A tag of 0 means the input has ended.
        case 0:
          return this;
        // A tag is the field number times 8 plus wire type 2 for length-delimited data: field 1
        // gives 10, field 2 gives 18, field 3 gives 26 and field 4 gives 34.
        case 10:
          packageName = input.readString();
          break;
        case 18:
          className = input.readString();
          break;
        case 26:
          label = input.readString();
          break;
        case 34:
          iconUri = input.readString();
          break;
        default:
          // Unknown fields are skipped; a false result means an end-group tag was reached, so
          // parsing stops.
          if (!WireFormatNano.parseUnknownField(input, tag)) {
            return this;
          }
          break;
      }
    }
  }
}
