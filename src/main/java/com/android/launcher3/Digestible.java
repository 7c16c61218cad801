/*
 * Objects that feed their state into a MessageDigest and redeclare equals and hashCode; CHARSET is
 * UTF-8.
 */
package com.android.launcher3;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public interface Digestible {
    Charset CHARSET = Charset.forName("UTF-8");

    void updateDigest(MessageDigest messageDigest);

    @Override
    boolean equals(Object object);

    @Override
    int hashCode();
}
