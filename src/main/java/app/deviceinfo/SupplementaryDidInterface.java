/*
 * Defines a Binder client for a remote service that returns a supplementary device-id string.
 * asInterface gives the service's local object in-process, and otherwise a Proxy that sends each
 * request as a parcel transaction.
 */
package app.deviceinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SupplementaryDidInterface extends IInterface {
    String getSupplementaryDid() throws RemoteException;

    public static abstract class Stub extends Binder implements SupplementaryDidInterface {
        private static final String DESCRIPTOR = "com.asus.msa.SupplementaryDID.IDidAidlInterface";

        public static SupplementaryDidInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                // A null binder returns null instead of a proxy, so callers must null-check.
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface == null || !(iInterface instanceof SupplementaryDidInterface)) {
                return new Proxy(iBinder);
            }
            return (SupplementaryDidInterface) iInterface;
        }

        private static class Proxy implements SupplementaryDidInterface {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getSupplementaryDid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // This service takes transaction code 3, not 1; the code must match the
                    // service's method table, or another method runs or the call fails.
                    this.remote.transact(3, data, reply, 0);
                    // Rethrows any exception the service wrote to the reply before the string is
                    // read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when the
                    // transaction throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
