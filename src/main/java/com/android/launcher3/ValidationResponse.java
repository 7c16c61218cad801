/*
 * Data holder for a purchase validation reply: one integer status field.
 */
package com.android.launcher3;

/** The validation server's answer to a purchase: its status code. */
public class ValidationResponse {
    public int status;
}
