/*
 * Binder interface with a single one-way call, connect, that passes a callback binder and an
 * integer session id to another process. Stub is the receiving side: asInterface returns the local
 * object when the binder lives in this process and otherwise wraps it in Proxy. Stub's onTransact
 * reads the parcel in the same order Proxy writes it. Proxy sends the call without waiting for a
 * reply. When the transaction is not delivered, it falls back to a process-wide default
 * implementation registered through setDefaultImpl. Default does nothing.
 */
package projekt.hyperion.dock;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface Bridge extends IInterface {
    void connect(BridgeCallback callback, int sessionId) throws RemoteException;

    public static abstract class Stub extends Binder implements Bridge {
        public static final String DESCRIPTOR = "projekt.hyperion.dock.Bridge";
        public static final int TRANSACTION_connect = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static Bridge asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
            // A same-process object carrying this descriptor is called directly, so no parcel is
            // built.
            if (localInterface != null && (localInterface instanceof Bridge)) {
                return (Bridge) localInterface;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            if (code == TRANSACTION_connect) {
                // Token check rejects parcels written for another interface; the reads must stay
                // in Proxy's order, binder first, then the int.
                data.enforceInterface(DESCRIPTOR);
                connect(BridgeCallback.Stub.asInterface(data.readStrongBinder()), data.readInt());
                return true;
            } else if (code == INTERFACE_TRANSACTION) {
                // Answers the framework's descriptor query so callers can identify this interface.
                reply.writeString(DESCRIPTOR);
                return true;
            } else {
                return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements Bridge {
            public static Bridge sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void connect(BridgeCallback callback, int sessionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    IBinder iBinder = null;
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    _data.writeInt(sessionId);
                    // FLAG_ONEWAY returns without waiting and gets no reply, so the reply parcel
                    // is null and remote failures are not reported back; a false result sends the
                    // call to the default implementation if one is set.
                    if (!this.mRemote.transact(TRANSACTION_connect, _data, null, IBinder.FLAG_ONEWAY)) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().connect(callback, sessionId);
                            return;
                        }
                    }
                } finally {
                    _data.recycle();
                }
            }
        }

        public static boolean setDefaultImpl(Bridge impl) {
            // Only the first non-null implementation is kept; later calls return false and never
            // replace it.
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        public static Bridge getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation whose asBinder returns null.
     */
    class Default implements Bridge {
        @Override
        public void connect(BridgeCallback callback, int sessionId) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
