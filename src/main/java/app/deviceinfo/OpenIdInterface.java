/*
 * Defines a Binder client for a remote service that takes three strings and returns an id string.
 * asInterface uses the service's local object when it is in this process, and otherwise wraps the
 * binder in a Proxy that marshals the arguments into parcels.
 */
package app.deviceinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OpenIdInterface extends IInterface {
    String getOpenId(String content, String app, String entity) throws RemoteException;

    public static abstract class Stub extends Binder implements OpenIdInterface {
        private static final String DESCRIPTOR = "com.heytap.openid.IOpenID";

        public static OpenIdInterface asInterface(IBinder iBinder) {
            // A null binder gives null, so the caller must handle the service not being bound.
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface == null || !(iInterface instanceof OpenIdInterface)) {
                return new Proxy(iBinder);
            }
            return (OpenIdInterface) iInterface;
        }

        private static class Proxy implements OpenIdInterface {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getOpenId(String content, String app, String entity) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The interface token must match the descriptor that the service checks before
                    // it reads any arguments.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The three strings are written in the order content, app, entity, and the
                    // service reads them in that order; changing the order would swap the
                    // arguments on the remote side.
                    data.writeString(content);
                    data.writeString(app);
                    data.writeString(entity);
                    // Transaction 1 with flag 0 makes a blocking call that waits for the reply
                    // parcel.
                    this.remote.transact(1, data, reply, 0);
                    // An exception written by the service is rethrown here before the result
                    // string is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Parcels are recycled in finally, so a RemoteException does not leak them.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
