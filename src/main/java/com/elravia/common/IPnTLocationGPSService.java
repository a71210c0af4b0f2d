/*
 * Binder interface with two no-argument calls, one to start and one to stop a GPS service, usable
 * within a process or across processes. A service implements Stub, whose onTransact maps each
 * incoming transaction code to the matching method. A client turns the service's IBinder into this
 * interface with asInterface, getting the Stub itself in the same process or a Proxy otherwise.
 * The Proxy writes the interface token, sends the call's code and rethrows any exception the
 * remote side reported. When a transaction is not handled and a process-wide default
 * implementation has been set, the Proxy calls that instead.
 */
package com.elravia.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPnTLocationGPSService extends IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IPnTLocationGPSService {
        /**
         * The Proxy writes this as the interface token and the Stub checks it, so both sides must
         * use the same string.
         */
        private static final String DESCRIPTOR = "com.elravia.common.IPnTLocationGPSService";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it for
            // callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.elravia.common.IPnTLocationGPSService interface,
         * generating a proxy if needed.
         */
        public static IPnTLocationGPSService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the binder lives in this process, so calls go straight to
            // the object without parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IPnTLocationGPSService))) {
                return ((IPnTLocationGPSService) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                                  int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with the interface name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_startGPSService: {
                    // Throws SecurityException when the incoming data does not start with this
                    // interface's token, rejecting calls meant for another interface.
                    data.enforceInterface(DESCRIPTOR);
                    this.startGPSService();
                    // The no-exception marker is needed because the Proxy reads one back with
                    // readException.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopGPSService: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopGPSService();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes go to Binder, which handles framework-defined codes and
                    // otherwise returns false.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IPnTLocationGPSService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void startGPSService() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags of 0 make this a blocking call that waits for the reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_startGPSService, _data, _reply, 0);
                    // transact returns false when the remote side did not handle the code; only
                    // then, and only if a default implementation was registered, is the call
                    // served locally.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().startGPSService();
                        return;
                    }
                    // Rethrows any exception the remote method recorded in the reply.
                    _reply.readException();
                } finally {
                    // Both parcels are taken from a pool by obtain, so they are returned in
                    // finally even when the call throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopGPSService() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_stopGPSService, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().stopGPSService();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Process-wide fallback shared by every Proxy and set only through setDefaultImpl.
             */
            public static IPnTLocationGPSService sDefaultImpl;
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION and must match on both sides: start is first and
         * stop is second.
         */
        static final int TRANSACTION_startGPSService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_stopGPSService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Accepts a fallback once. A second call after a successful one throws
         * IllegalStateException, while null is ignored and returns false.
         */
        public static boolean setDefaultImpl(IPnTLocationGPSService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IPnTLocationGPSService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    public void startGPSService() throws android.os.RemoteException;

    public void stopGPSService() throws android.os.RemoteException;

    /**
     * No-op implementation whose asBinder returns null, suitable as the fallback passed to
     * setDefaultImpl.
     */
    public static class Default implements IPnTLocationGPSService {
        @Override
        public void startGPSService() throws android.os.RemoteException {
        }

        @Override
        public void stopGPSService() throws android.os.RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
