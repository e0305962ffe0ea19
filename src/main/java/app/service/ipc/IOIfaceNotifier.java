package app.service.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

/**
 * Binder interface through which a remote side pushes notification strings.
 */
public interface IOIfaceNotifier extends IInterface {
    void onNotification(String message);

    abstract class Stub extends Binder implements IOIfaceNotifier {
        // Throws any throwable without the compiler requiring it to be declared.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            throw (T) thrown;
        }

        public Stub() {
            attachInterface(this, "com.oppo.oiface.IOIfaceNotifier");
        }

        /**
         * FIRST_CALL_TRANSACTION is the only handled call; the interface-descriptor query is
         * answered with the same token, anything else goes to Binder.
         */
        @Override // android.os.IBinder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            try {
                if (code != IBinder.FIRST_CALL_TRANSACTION) {
                    if (code != IBinder.INTERFACE_TRANSACTION) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString("com.oppo.oiface.IOIfaceNotifier");
                    return true;
                }
                // Rejects a parcel whose interface token differs before the string is read.
                data.enforceInterface("com.oppo.oiface.IOIfaceNotifier");
                onNotification(data.readString());
                reply.writeNoException();
                return true;
            } catch (Throwable th) {
                // Rethrown unchecked so onTransact need not declare checked exceptions; the
                // throwable reaches the Binder unchanged.
                throw rethrowUnchecked(th);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
