/*
 * Defines a Binder client for a remote service that returns one device-id string. asInterface
 * either hands back the service's local object or wraps the binder in a Proxy that marshals each
 * call.
 */
package app.deviceinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeviceIdInterface extends IInterface {
    String getDeviceId() throws RemoteException;

    public static abstract class Stub extends Binder implements DeviceIdInterface {
        private static final String DESCRIPTOR = "com.zui.deviceidservice.IDeviceidInterface";

        public static DeviceIdInterface asInterface(IBinder obj) {
            // A null binder gives null, so callers must check for null before use.
            if (obj == null) {
                return null;
            }
            // When the service is in the same process, queryLocalInterface returns its object
            // directly and no parcels are used.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof DeviceIdInterface)) {
                return new Proxy(obj);
            }
            return (DeviceIdInterface) iin;
        }

        private static class Proxy implements DeviceIdInterface {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getDeviceId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must equal the descriptor that the service checks, or the remote
                    // side rejects the call.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Transaction code 1 selects getDeviceId, and flag 0 makes the call
                    // synchronous, blocking until the reply arrives.
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows any exception the service wrote into the reply before the string is
                    // read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels go back to the pool in finally, even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
