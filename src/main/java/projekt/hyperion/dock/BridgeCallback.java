/*
 * Binder interface for the callback object the dock app receives. Stub is the local object,
 * registered under DESCRIPTOR. asInterface turns an IBinder into either that local object or a
 * Proxy around a remote binder. No calls are defined beyond identifying the interface.
 */
package projekt.hyperion.dock;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The launcher's side of the dock Bridge: the binder the dock app is handed in Bridge.connect. */
public interface BridgeCallback extends IInterface {

    abstract class Stub extends Binder implements BridgeCallback {
        public static final String DESCRIPTOR = "projekt.hyperion.dock.BridgeCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static BridgeCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the local Stub is returned as is, so no call goes through a
            // Parcel; otherwise the remote binder is wrapped.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof BridgeCallback) {
                return (BridgeCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only the interface query is answered here, with DESCRIPTOR; every other code goes to
            // Binder's default handling.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements BridgeCallback {
            public final IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
