/*
 * Rebuilds a GoogleSignInAccount from a Parcel in two passes. The first pass walks every field
 * between the current position and the end offset returned by the header check. It reads fields 1
 * to 12 by their id, skips any other id, and then checks that the parcel stopped exactly at that
 * end. The second pass rewinds to the recorded start and hands the whole record to the account's
 * own CREATOR, which builds the returned object.
 */
package com.android.launcher3;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

public final class GoogleSignInAccountCreator implements Parcelable.Creator<GoogleSignInAccount> {
    @Override
    public final GoogleSignInAccount createFromParcel(Parcel parcel) {
        // Saved so the record can be reread from its first byte once the field walk has finished.
        int start = parcel.dataPosition();
        int end = Preconditions.validateObjectHeader(parcel);
        String string2 = null;
        String string3 = null;
        String string4 = null;
        String string5 = null;
        Uri uri = null;
        String string7 = null;
        String string9 = null;
        ArrayList scopes = null;
        String string11 = null;
        String string12 = null;
        long longField = 0;
        int intField = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Only the low 16 bits select the field, so a header of 65546 masks to 10 and is read
            // as a typed list of Scope.
            switch (65535 & header) {
                case 1:
                    intField = Preconditions.readInt(parcel, header);
                    break;
                case 2:
                    string2 = Preconditions.createString(parcel, header);
                    break;
                case 3:
                    string3 = Preconditions.createString(parcel, header);
                    break;
                case 4:
                    string4 = Preconditions.createString(parcel, header);
                    break;
                case 5:
                    string5 = Preconditions.createString(parcel, header);
                    break;
                case 6:
                    uri = (Uri) Preconditions.createParcelable(parcel, header, Uri.CREATOR);
                    break;
                case 7:
                    string7 = Preconditions.createString(parcel, header);
                    break;
                case 8:
                    longField = Preconditions.readLong(parcel, header);
                    break;
                case 9:
                    string9 = Preconditions.createString(parcel, header);
                    break;
                case 10:
                    scopes = Preconditions.createTypedList(parcel, header, Scope.CREATOR);
                    break;
                case 11:
                    string11 = Preconditions.createString(parcel, header);
                    break;
                case 12:
                    string12 = Preconditions.createString(parcel, header);
                    break;
                // Unknown ids are skipped rather than rejected, so a record that carries extra
                // fields still parses.
                default:
                    Preconditions.skipUnknownField(parcel, header);
                    break;
            }
        }
        Preconditions.ensureAtEnd(parcel, end);
        // The account's constructor is not public; its own CREATOR reads the same fields
        parcel.setDataPosition(start);
        return GoogleSignInAccount.CREATOR.createFromParcel(parcel);
    }

    @Override
    public final GoogleSignInAccount[] newArray(int i) {
        // Part of the Creator contract: returns an array of nulls of length i for typed array
        // unparceling.
        return new GoogleSignInAccount[i];
    }
}
