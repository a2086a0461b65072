/*
 * Binder callback through which a cache-deletion service reports the paths it removed. Stub is the
 * receiving side: onTransact checks the interface token, unpacks the string list and calls
 * onRemoveCompleted. Proxy is the sending side: it writes the token and list and issues a one-way
 * transaction. asInterface returns the local object when the binder lives in the same process and
 * otherwise wraps it in a Proxy.
 */
package com.drarivik.ShouJiKong.RootService;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 *
 * 删除缓存的Observer
 *
 */
public interface IDelCacheObserver extends IInterface {

    /**
     *
     * 完成通知 remove() 完成时调用
     *
     * @param fullPath 文件全路径
     * @throws RemoteException
     */
    public void onRemoveCompleted(List<String> fullPath) throws RemoteException;

    public static abstract class Stub extends Binder implements IDelCacheObserver {
        /**
         * Both sides must use this exact descriptor; enforceInterface rejects parcels written with
         * any other token.
         */
        private static final String DESCRIPTOR = "com.drarivik.ShouJiKong.RootService.IDelCacheObserver";
        /**
         * Stub and Proxy must agree on this code for the call to be routed.
         */
        static final int TRANSACTION_onRemoveCompleted = IBinder.FIRST_CALL_TRANSACTION + 0;

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.drarivik.ShouJiKong.RootService.IDelCacheObserver interface,
         * generating a proxy if needed.
         */
        public static IDelCacheObserver asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDelCacheObserver))) {
                return ((IDelCacheObserver) iin);
            }
            return new IDelCacheObserver.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers a descriptor query so a caller can check which interface it reached.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onRemoveCompleted: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> _arg0;
                    _arg0 = data.createStringArrayList();
                    // No reply is written, which matches the one-way call the Proxy sends.
                    this.onRemoveCompleted(_arg0);
                    return true;
                }
            }
            // Any other code falls through to the default Binder handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDelCacheObserver {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onRemoveCompleted(List<String> fullPath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringList(fullPath);
                    // FLAG_ONEWAY makes transact return without waiting for the receiver, so no
                    // reply parcel is passed.
                    mRemote.transact(Stub.TRANSACTION_onRemoveCompleted, _data, null, FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    _data.recycle();
                }
            }
        }
    }
}
