/*
 * Defines a five-method Binder interface, with a Stub that dispatches incoming calls on the server
 * side and a Proxy that makes the calls from the client side. A client passes an IBinder to
 * asInterface and gets back either the object in its own process or a Proxy. Each Proxy method
 * writes an interface token and its arguments into a Parcel, calls transact with one of the
 * TRANSACTION_ codes, and reads the reply. onTransact matches the code, checks the token, calls
 * the implementation and writes back a no-exception marker and the result. The descriptor text on
 * both sides is built at runtime by decode helpers, and the tokens the Proxy writes must decode to
 * the same text the Stub checks.
 */
package ipc.remote;

import android.os.IBinder;
import android.os.IInterface;

/**
 * 远程服务
 */
public interface IRemoteService extends android.os.IInterface {

    /**
     * 返回远程服务的文本
     */
    String getText() throws android.os.RemoteException;

    /**
     * 返回远程服务的文本
     */
    String getTextFor(String msg) throws android.os.RemoteException;

    /**
     * 远程服务是否加载完成
     */
    boolean isReady() throws android.os.RemoteException;

    /**
     * 返回远程服务的文本
     */
    String getLabel() throws android.os.RemoteException;

    /**
     * 返回远程服务的文本
     */
    String getLabelFor(String msg) throws android.os.RemoteException;

    /**
     * 抽象的stub类，由服务端继承并实现接口方法
     */
    abstract class Stub extends android.os.Binder implements IRemoteService {
        /**
         * Computed once, when Stub is loaded, with Stub's own decode constants.
         */
        private static final String DESCRIPTOR = decode("0a414f0e1942510a074c5e52474b41405a5b5a4952474b062a406c5e52474b4140606a575c5a594a4f4b", 46);


        /**
         * Turns each pair of hex digits into one byte. The first byte is XORed with 0x69, and each
         * later byte is XORed with the previous decoded byte and with key ^ 0x63. The bytes are
         * then read as UTF-8. For example, "2100" with key 0x63 gives 0x21 ^ 0x69 = 0x48, then
         * 0x48 ^ 0x00 ^ 0 = 0x48, which is "HH". Any exception gives an empty string.
         */
        private static String decode(String str, int key) {
            try {
                int length = str.length() / 2;
                char[] charArray = str.toCharArray();
                byte[] bs = new byte[length];
                for (int i = 0; i < length; i++) {
                    int i2 = i * 2;
                    // Only lowercase hex digits are recognized. An odd trailing character is
                    // ignored because length is halved with integer division.
                    bs[i] = (byte) (("0123456789abcdef".indexOf(charArray[i2]) << 4) | "0123456789abcdef".indexOf(charArray[i2 + 1]));
                }
                byte b = (byte) (key ^ 0x63);
                bs[0] = (byte) (bs[0] ^ 0x69);
                byte lastByte = bs[0];
                // Each byte depends on the one decoded before it, so a single wrong input byte
                // corrupts every byte that follows.
                for (int i = 1; i < bs.length; i++) {
                    bs[i] = (byte) (lastByte ^ bs[i] ^ b);
                    lastByte = bs[i];
                }
                return new String(bs, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        /**
         * 将一个{@link IBinder}类型的对象转换为{@link IRemoteService}类型的服务.<br>
         * 如果对象是null直接返回null<br>
         * 如果在当前进程，则返回其本身（也就是它本身就是{@link IRemoteService}，那么通过{@link #queryLocalInterface(String)}返回这个服务)<br>
         * 如果在其它进程，则返回一个代理类(在{@link #queryLocalInterface(String)}返回的类型不为{@link IRemoteService}类型或它的子类，则得到代理类)
         *
         * @param obj 一个服务进程的IBinder对象
         * @return 返回一个服务
         */
        public static IRemoteService asInterface(android.os.IBinder obj) {
            // A null binder gives null, not a Proxy.
            if ((obj == null)) {
                return null;
            }
            // This is non-null only when the binder is a local object registered under the same
            // descriptor, which is the same-process case.
            IInterface iin = obj.queryLocalInterface(decode("0a5d5312055e4d161b50424e5b575d5c464746554e5b571a365c70424e5b575d5c7c764b404645565357", 50));
            if (((iin != null) && (iin instanceof IRemoteService))) {
                return ((IRemoteService) iin);
            }
            // Every call made through the Proxy goes through transact on the wrapped binder.
            return new Proxy(obj);
        }

        // 默认实现为null
        public static IRemoteService getDefaultImpl() {
            // Returns the Proxy's static fallback, which stays null until something assigns it.
            return Proxy.defaultImpl;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // The descriptor is decoded again on every incoming transaction, not cached.
            String descriptor = decode("0a222c6d7a213269642f3d31242822233938392a3124286549230f3d31242822230309343f393a292c28", 77);
            String _result = null;
            switch (code) {
                // Interface queries get the descriptor back without any token check.
                case INTERFACE_TRANSACTION:
                    // 返回接口描述符
                    reply.writeString(descriptor);
                    return true;
                case TRANSACTION_getText:
                    // 获取text时会调用这里
                    data.enforceInterface(descriptor);
                    // enforceInterface has already read the token. It throws SecurityException if
                    // the token does not match the descriptor.
                    _result = getText();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case TRANSACTION_getLabel:
                    // 获取Label时会调用这里
                    data.enforceInterface(descriptor);
                    _result = getLabel();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case TRANSACTION_isReady:
                    // 判断远程服务是否准备好时会调用这里
                    data.enforceInterface(descriptor);
                    // The boolean is sent as 1 or 0, and the Proxy reads any non-zero value as
                    // true.
                    boolean _result2 = this.isReady();
                    reply.writeNoException();
                    reply.writeInt(_result2 ? 1 : 0);
                    return true;
                case TRANSACTION_getTextFor:
                    // 获得传入的String后的text时会调用这里
                    data.enforceInterface(descriptor);
                    // The argument comes right after the token, in the same order the Proxy wrote
                    // it.
                    String _arg0 = data.readString();
                    _result = getTextFor(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case TRANSACTION_getLabelFor:
                    // 获得传入的String后的Label时会调用这里
                    data.enforceInterface(descriptor);
                    String _arg1 = data.readString();
                    _result = getLabelFor(_arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
            }

            // Codes not listed here go to the default Binder handling, which returns false for
            // codes it does not know.
            return super.onTransact(code, data, reply, flags);
        }

        // 跨进程调用的客户端代理
        private static class Proxy implements IRemoteService {
            private android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            // 默认值为null
            public static IRemoteService defaultImpl;

            /**
             * Uses the same chained-XOR scheme as Stub.decode, but with key ^ 0x22 and a
             * first-byte mask of 0x27. So each call site pairs its own hex text and key with these
             * constants.
             */
            private static String decode(String str, int key) {
                try {
                    int length = str.length() / 2;
                    char[] charArray = str.toCharArray();
                    byte[] bytes = new byte[length];
                    for (int counter = 0; counter < length; counter++) {
                        int i2 = counter * 2;
                        bytes[counter] = (byte) (("0123456789abcdef".indexOf(charArray[i2]) << 4) | "0123456789abcdef".indexOf(charArray[i2 + 1]));
                    }
                    byte b = (byte) (key ^ 0x22);
                    bytes[0] = (byte) (bytes[0] ^ 0x27);
                    byte lastByte = bytes[0];
                    for (int counter = 1; counter < bytes.length; counter++) {
                        bytes[counter] = (byte) (lastByte ^ bytes[counter] ^ b);
                        lastByte = bytes[counter];
                    }
                    return new String(bytes, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the wrapped binder, so asInterface on it gives the same kind of Proxy
                // again.
                return remote;
            }

            @Override
            public String getText() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    // The token must be written first, because the Stub's enforceInterface reads
                    // it before anything else.
                    _data.writeInterfaceToken(decode("44010f4e5902114a470c1e12070b01001a1b1a0912070b466a002c1e12070b0100202a171c1a190a0f0b", 47));
                    // Flag 0 makes a blocking call that waits for the reply. If transact returns
                    // false, the default implementation is used when one is set.
                    boolean _status = remote.transact(Stub.TRANSACTION_getText, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        // 远程调用失败且存在默认实现时，调用默认实现
                        return getDefaultImpl().getText();
                    }
                    // Rethrows any exception the server wrote into the reply. After
                    // writeNoException it just moves past the marker.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // The finally block recycles both parcels on every path, including the early
                    // return through the default implementation.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getTextFor(String temp) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(decode("44313f7e6932217a773c2e22373b31302a2b2a3922373b765a301c2e22373b3130101a272c2a293a3f3b", 31));
                    // Written after the token, in the order the Stub's readString expects.
                    _data.writeString(temp);
                    boolean _status = remote.transact(Stub.TRANSACTION_getTextFor, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getTextFor(temp);
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isReady() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(decode("447e7031267d6e353873616d78747e7f656465766d787439157f53616d78747e7f5f5568636566757074", 80));
                    boolean _status = remote.transact(Stub.TRANSACTION_isReady, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().isReady();
                    }
                    _reply.readException();
                    // Reverses the Stub's 1/0 encoding.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getLabel() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(decode("44131d5c4b100358551e0c00151913120809081b0015195478123e0c00151913123238050e080b181d19", 61));
                    boolean _status = remote.transact(Stub.TRANSACTION_getLabel, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getLabel();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getLabelFor(String temp) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(decode("444a440512495a010c4755594c404a4b51505142594c400d214b6755594c404a4b6b615c575152414440", 100));
                    _data.writeString(temp);
                    boolean _status = remote.transact(Stub.TRANSACTION_getLabelFor, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getLabelFor(temp);
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Proxy and Stub share these codes, starting at FIRST_CALL_TRANSACTION. Their numbering
         * (getText 0, getLabel 1, isReady 2, getTextFor 3, getLabelFor 4) does not follow the
         * order of the interface methods. Both ends must use the same numbering, or calls are sent
         * to the wrong method.
         */
        static final int TRANSACTION_getText = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getLabel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_isReady = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getTextFor = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getLabelFor = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    }

}
