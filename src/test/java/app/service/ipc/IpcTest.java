/*
 * Tests the IOIfaceService and IOIfaceNotifier binder interfaces within one process. asInterface
 * returns a local stub unchanged. Calls reach the service in order. A registered notifier receives
 * the service's notifications. A notifier also answers the interface query with its descriptor and
 * rejects a parcel that carries another interface's token.
 */
package app.service.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.os.IBinder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IpcTest {
    private final GameServiceStandIn service = new GameServiceStandIn();
    /**
     * Every test calls through this interface; its asBinder is the service object itself.
     */
    private final IOIfaceService proxy = IOIfaceService.Stub.asInterface(service);

    @Test
    public void sendPayloads() {
        IOIfaceService.Stub local = new IOIfaceService.Stub() {
            {
                // Attaching the descriptor lets asInterface find this object locally and return it
                // as is.
                attachInterface(this, "com.oppo.oiface.IOIfaceService");
            }

            @Override
            public void registerNotifier(IOIfaceNotifier notifier) {
            }

            @Override
            public void sendPayload(String payload) {
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        };
        assertSame(local, IOIfaceService.Stub.asInterface(local));
        // A null binder gives null rather than a wrapper.
        assertNull(IOIfaceService.Stub.asInterface(null));
        assertSame(service, proxy.asBinder());

        proxy.sendPayload("{\"fps\":60}");
        proxy.sendPayload("second");
        assertEquals(Arrays.asList("{\"fps\":60}", "second"), service.getPayloads());
    }

    @Test
    public void notifierReceivesNotifications() throws Exception {
        List<String> received = new ArrayList<>();
        IOIfaceNotifier.Stub notifier = new IOIfaceNotifier.Stub() {
            @Override
            public void onNotification(String message) {
                received.add(message);
            }
        };
        proxy.registerNotifier(notifier);
        assertSame(notifier, service.getNotifier());
        service.sendNotification("boost");
        assertEquals(Arrays.asList("boost"), received);

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // INTERFACE_TRANSACTION makes the stub write its descriptor into the reply.
        notifier.transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0);
        assertEquals("com.oppo.oiface.IOIfaceNotifier", reply.readString());

        // A parcel with another token is refused before its string is read; the binder hands
        // enforceInterface's SecurityException back in the reply.
        Parcel forged = Parcel.obtain();
        Parcel answer = Parcel.obtain();
        forged.writeInterfaceToken("com.oppo.oiface.IOIfaceService");
        forged.writeString("forged");
        notifier.transact(1, forged, answer, 0);
        assertThrows(SecurityException.class, answer::readException);
        assertEquals(Arrays.asList("boost"), received);
    }
}
