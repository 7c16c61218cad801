/*
 * Wraps one private SharedPreferences file that holds the purchase-validation state. Each setter
 * writes one boolean, and the getter reads one string, each under a key made by StringDecryptor
 * from a fixed id, so the ids here must match the ones used wherever these entries are read.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The private store of the purchase state: the validated token's hash and the two flags that make
 * the settings tell the user the validation failed (primary: refused, secondary: no answer). The
 * keys are hidden strings.
 */
public class SecurePreferences {
    public final SharedPreferences preferences;

    public SecurePreferences(Context context) {
        // MODE_PRIVATE keeps the file readable by this app only.
        this.preferences = context.getSharedPreferences("projekt.launcher_secure", Context.MODE_PRIVATE);
    }

    public void setFlagPrimary(boolean value) {
        // commit writes synchronously, so the flag is stored before the method returns; its
        // success result is ignored.
        preferences.edit().putBoolean(StringDecryptor.decryptString(-8456535279199L), value).commit();
    }

    public void setFlagSecondary(boolean value) {
        preferences.edit().putBoolean(StringDecryptor.decryptString(-8177362404959L), value).commit();
    }

    /**
     * The bcrypt hash of the last validated purchase token; when none was validated, a text that is
     * no hash, so no token verifies against it (bcrypt rejects an empty hash with an exception).
     */
    public String getPurchaseHash() {
        return preferences.getString(StringDecryptor.decryptString(-7726390838879L), "none");
    }
}
