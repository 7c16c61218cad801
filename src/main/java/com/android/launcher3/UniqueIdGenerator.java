package com.android.launcher3;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.UUID;

public class UniqueIdGenerator {

    // Used for id generation.
    public static final byte VERSION_MASK = Byte.parseByte("00001111", 2);
    public static final byte VERSION_BITS = Byte.parseByte("01110000", 2);

    public String generateId() {
        UUID uuid = UUID.randomUUID();

        ByteBuffer buffer = ByteBuffer.wrap(new byte[17]);
        buffer.putLong(uuid.getMostSignificantBits());
        buffer.putLong(uuid.getLeastSignificantBits());
        byte[] array = buffer.array();
        // keep a copy of the first byte before it is overwritten
        array[16] = array[0];
        array[0] = (byte) ((array[0] & VERSION_MASK) | VERSION_BITS);
        // base64 encoded
        String idString = new String(Base64.encode(array, 11), Charset.defaultCharset());
        // keep the first 22 characters
        idString = idString.substring(0, 22);

        return idString;
    }
}
