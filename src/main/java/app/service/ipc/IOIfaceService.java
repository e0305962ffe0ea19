/*
 * Defines a Binder interface with two calls and a client-side proxy that marks every call with the
 * same interface descriptor. asInterface returns the local object when the binder is in this
 * process and implements the interface, and otherwise wraps the remote binder in Proxy.
 * sendPayload goes out one-way as transaction 155, while registerNotifier blocks on transaction
 * 154, passing the notifier's binder and rethrowing any exception the service writes into the
 * reply.
 */
package app.service.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface IOIfaceService extends IInterface {
    void registerNotifier(IOIfaceNotifier notifier);

    void sendPayload(String payload);

    abstract class Stub extends Binder implements IOIfaceService {
        // Throws any throwable without the compiler requiring it to be declared.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            throw (T) thrown;
        }

        public static IOIfaceService asInterface(IBinder binder) {
            if (binder == null) {
                // A null binder gives a null service.
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.oppo.oiface.IOIfaceService");
            // The instanceof check also makes a local object of a different type get wrapped in
            // Proxy.
            if (localInterface == null || !(localInterface instanceof IOIfaceService)) {
                return new Proxy(binder);
            }
            return (IOIfaceService) localInterface;
        }

        private static class Proxy implements IOIfaceService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * One-way call: FLAG_ONEWAY with a null reply parcel, so the call returns without
             * waiting and no remote exception is read back.
             */
            @Override
            public void sendPayload(String payload) {
                try {
                    Parcel data = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.oppo.oiface.IOIfaceService");
                        data.writeString(payload);
                        this.remote.transact(155, data, null, IBinder.FLAG_ONEWAY);
                    } finally {
                        data.recycle();
                    }
                } catch (Throwable th) {
                    throw rethrowUnchecked(th);
                }
            }

            @Override
            public void registerNotifier(IOIfaceNotifier cb) {
                try {
                    Parcel data = Parcel.obtain();
                    // Both parcels come from the pool and are recycled in finally, even when
                    // transact or readException throws.
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.oppo.oiface.IOIfaceService");
                        // A null notifier is sent as a null binder.
                        data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                        this.remote.transact(154, data, reply, 0);
                        // Rethrows an exception the service wrote into the reply.
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable th) {
                    // Checked exceptions such as RemoteException pass out undeclared through
                    // rethrowUnchecked.
                    throw rethrowUnchecked(th);
                }
            }
        }
    }
}
