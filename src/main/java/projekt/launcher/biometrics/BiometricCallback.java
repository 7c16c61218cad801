/*
 * A binder interface written out by hand for authentication results, in the shape that AIDL
 * generates. Stub receives the numbered transactions and dispatches them to the matching method.
 * Proxy does the reverse: it packs a call into a Parcel and sends it to the remote binder.
 * asInterface picks between them, returning the local object inside the same process and a Proxy
 * otherwise. The transaction codes and the order in which arguments are written must match on both
 * sides.
 */
package projekt.launcher.biometrics;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

/**
 * Binder interface through which an authentication (in-process dialog or {@link BiometricActivity})
 * reports its outcome to the screen that asked.
 */
public interface BiometricCallback extends IInterface {

    void onAuthenticationHelp(int helpCode, CharSequence helpString) throws RemoteException;

    void onAuthenticationFailed() throws RemoteException;

    void onAuthenticationError(int errorCode, CharSequence errString) throws RemoteException;

    void onAuthenticationSuccessful() throws RemoteException;

    void onAuthenticationCancelled() throws RemoteException;

    void onBiometricAuthenticationInternalError(String error) throws RemoteException;

    void onBiometricAuthenticationNotAvailable() throws RemoteException;

    void onBiometricAuthenticationNotSupported() throws RemoteException;

    void onBiometricAuthenticationPermissionNotGranted() throws RemoteException;

    void onSdkVersionNotSupported() throws RemoteException;

    abstract class Stub extends Binder implements BiometricCallback {
        /**
         * Proxy writes this as the interface token and onTransact checks it, so both ends must use
         * the same string.
         */
        public static final String DESCRIPTOR = "projekt.launcher.biometrics.BiometricCallback";
        /**
         * Codes run one after another from FIRST_CALL_TRANSACTION: HELP is first and
         * SDK_NOT_SUPPORTED is HELP + 9. The range check in onTransact depends on HELP staying
         * lowest and SDK_NOT_SUPPORTED highest, so a new code belongs after it and must become the
         * new upper bound.
         */
        static final int HELP = FIRST_CALL_TRANSACTION, FAILED = HELP + 1, ERROR = HELP + 2,
                SUCCESS = HELP + 3, CANCELLED = HELP + 4, INTERNAL_ERROR = HELP + 5,
                NOT_AVAILABLE = HELP + 6, NOT_SUPPORTED = HELP + 7, NO_PERMISSION = HELP + 8,
                SDK_NOT_SUPPORTED = HELP + 9;

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface return it
            // to callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static BiometricCallback asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A local object is called directly, with no parceling; a binder from another process
            // gets a Proxy.
            return local instanceof BiometricCallback ? (BiometricCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Answers the standard descriptor query before the range check, since that code lies
            // outside this interface's codes.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Unknown codes go to Binder's default handling instead of the switch.
            if (code < HELP || code > SDK_NOT_SUPPORTED) return super.onTransact(code, data, reply, flags);
            // Rejects a parcel whose interface token is not DESCRIPTOR before anything is read
            // from it.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case HELP:
                    // Reads the int first and then the CharSequence, the same order in which
                    // Proxy.call writes them for HELP and ERROR.
                    onAuthenticationHelp(data.readInt(), TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(data));
                    break;
                case FAILED: onAuthenticationFailed(); break;
                case ERROR:
                    onAuthenticationError(data.readInt(), TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(data));
                    break;
                case SUCCESS: onAuthenticationSuccessful(); break;
                case CANCELLED: onAuthenticationCancelled(); break;
                case INTERNAL_ERROR: onBiometricAuthenticationInternalError(data.readString()); break;
                case NOT_AVAILABLE: onBiometricAuthenticationNotAvailable(); break;
                case NOT_SUPPORTED: onBiometricAuthenticationNotSupported(); break;
                case NO_PERMISSION: onBiometricAuthenticationPermissionNotGranted(); break;
                // Thanks to the range check, only SDK_NOT_SUPPORTED can reach this branch.
                default: onSdkVersionNotSupported(); break;
            }
            // Tells the caller the call succeeded, so readException in Proxy.call returns
            // normally.
            reply.writeNoException();
            return true;
        }

        public static class Proxy implements BiometricCallback {
            public final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Only HELP and ERROR carry detailCode and text, and only INTERNAL_ERROR carries
             * error; every other code sends just the token, so those arguments are ignored. Flags
             * 0 makes the transaction wait for the reply. readException rethrows any failure the
             * other side wrote, and the finally block recycles both parcels even when the
             * transaction throws.
             */
            public void call(int code, int detailCode, CharSequence text, String error) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code == HELP || code == ERROR) {
                        data.writeInt(detailCode);
                        TextUtils.writeToParcel(text, data, 0);
                    } else if (code == INTERNAL_ERROR) {
                        data.writeString(error);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Each method fills in only what call sends for its code, and passes 0 or null for the
             * rest.
             */
            @Override public void onAuthenticationHelp(int c, CharSequence s) throws RemoteException { call(HELP, c, s, null); }
            @Override public void onAuthenticationFailed() throws RemoteException { call(FAILED, 0, null, null); }
            @Override public void onAuthenticationError(int c, CharSequence s) throws RemoteException { call(ERROR, c, s, null); }
            @Override public void onAuthenticationSuccessful() throws RemoteException { call(SUCCESS, 0, null, null); }
            @Override public void onAuthenticationCancelled() throws RemoteException { call(CANCELLED, 0, null, null); }
            @Override public void onBiometricAuthenticationInternalError(String e) throws RemoteException { call(INTERNAL_ERROR, 0, null, e); }
            @Override public void onBiometricAuthenticationNotAvailable() throws RemoteException { call(NOT_AVAILABLE, 0, null, null); }
            @Override public void onBiometricAuthenticationNotSupported() throws RemoteException { call(NOT_SUPPORTED, 0, null, null); }
            @Override public void onBiometricAuthenticationPermissionNotGranted() throws RemoteException { call(NO_PERMISSION, 0, null, null); }
            @Override public void onSdkVersionNotSupported() throws RemoteException { call(SDK_NOT_SUPPORTED, 0, null, null); }
        }
    }
}
