/*
 * Stand-in for the device's game service, the system service at the other end of IOIfaceService,
 * which these machines lack (a device is not rebuilt). Like a remote service it is a plain Binder
 * that hands out no local interface. It checks the interface token, keeps the payloads it receives
 * (transaction 155) and the notifier binder it is given (154), and can send a notification string
 * to that notifier (transaction 1).
 */
package app.service.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class GameServiceStandIn extends Binder {
    private static final String DESCRIPTOR = "com.oppo.oiface.IOIfaceService";
    private static final String NOTIFIER_DESCRIPTOR = "com.oppo.oiface.IOIfaceNotifier";

    private final List<String> payloads = new ArrayList<>();
    private IBinder notifier;

    public GameServiceStandIn() {
        // Names the descriptor with no owner, so queryLocalInterface answers null.
        attachInterface(null, DESCRIPTOR);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 155) {
            data.enforceInterface(DESCRIPTOR);
            payloads.add(data.readString());
            return true;
        }
        if (code == 154) {
            data.enforceInterface(DESCRIPTOR);
            notifier = data.readStrongBinder();
            reply.writeNoException();
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }

    /** The payloads received, in order. */
    public List<String> getPayloads() {
        return payloads;
    }

    /** The notifier binder last registered, or null. */
    public IBinder getNotifier() {
        return notifier;
    }

    /** Sends message to the registered notifier as transaction 1. */
    public void sendNotification(String message) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(NOTIFIER_DESCRIPTOR);
            data.writeString(message);
            notifier.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
