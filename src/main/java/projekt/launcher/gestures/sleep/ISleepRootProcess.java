/*
 * Carries a single call, goToSleep, across Binder in the AIDL Stub and Proxy pattern.
 * Stub.asInterface returns a Stub in the same process as it is; for any other binder it returns a
 * Proxy that sends the call as a transaction marked with the descriptor token. On the Stub side,
 * onTransact checks that token, runs goToSleep and writes an empty reply with no exception. A
 * default implementation can be set once for the whole process, and the Proxy falls back to it
 * when the remote side does not handle the transaction.
 */
package projekt.launcher.gestures.sleep;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISleepRootProcess extends IInterface {

    abstract class Stub extends Binder implements ISleepRootProcess {
        public static final String DESCRIPTOR = "projekt.launcher.gestures.sleep.ISleepRootProcess";
        public static final int TRANSACTION_goToSleep = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface in asInterface return this
            // object itself when caller and service share a process, so no parcels are used.
            attachInterface(this, "projekt.launcher.gestures.sleep.ISleepRootProcess");
        }

        public static ISleepRootProcess asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("projekt.launcher.gestures.sleep.ISleepRootProcess");
            if (localInterface == null || !(localInterface instanceof ISleepRootProcess)) {
                return new Proxy(binder);
            }
            return (ISleepRootProcess) localInterface;
        }

        public static boolean setDefaultImpl(ISleepRootProcess impl) {
            // Only the first non-null implementation is kept; null, or any later call, returns
            // false and leaves the stored one in place.
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        public static ISleepRootProcess getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws
                RemoteException {
            // Codes other than goToSleep and the descriptor query go to Binder's own handling.
            if (code != TRANSACTION_goToSleep) {
                if (code != INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("projekt.launcher.gestures.sleep.ISleepRootProcess");
                return true;
            }
            // enforceInterface throws if the caller wrote a different token, so a mismatched
            // client never reaches goToSleep.
            data.enforceInterface(DESCRIPTOR);
            goToSleep();
            reply.writeNoException();
            return true;
        }
        public static class Proxy implements ISleepRootProcess {
            public static ISleepRootProcess sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder binder) {
                this.mRemote = binder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "projekt.launcher.gestures.sleep.ISleepRootProcess";
            }

            @Override
            public void goToSleep() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("projekt.launcher.gestures.sleep.ISleepRootProcess");
                    // transact returns false when the remote side did not handle the code; only
                    // then, and only if a default is set, the call runs locally instead. Otherwise
                    // readException rethrows any exception the Stub side wrote.
                    if (!this.mRemote.transact(TRANSACTION_goToSleep, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().goToSleep();
                        return;
                    }
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    // Both parcels are recycled on every exit, including the delegated return and
                    // the rethrow.
                    reply.recycle();
                    data.recycle();
                }
            }

            // Rethrows a checked exception unwrapped, as the interface declares none
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    void goToSleep();


    /**
     * This implementation does nothing when goToSleep is called, and its asBinder is null; it can
     * be registered through setDefaultImpl.
     */
    class Default implements ISleepRootProcess {
        @Override
        public void goToSleep() {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
