/*
 * Defines a one-method Binder interface that delivers a result code and an optional Bundle across
 * processes. Stub receives transactions and unpacks them into send, and Proxy packs send calls
 * into a one-way transaction with code 1. asInterface returns the local object when the binder
 * lives in the same process and wraps it in a Proxy otherwise. Both sides share the same parcel
 * layout: the interface token, an int result code, then a 0/1 flag followed by the Bundle when the
 * flag is 1.
 */
package app.receiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {
    /**
     * Proxy writes this token and Stub enforces it, so both ends must build the same string.
     */
    public static final String DESCRIPTOR = "android$support$v4$os$IResultReceiver".replace('$', '.');

    void send(int resultCode, Bundle resultData);

    public static class ParcelReader {
        private static <T> T readNullableParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            // A non-zero flag means a Parcelable follows and is read with the creator. Zero means
            // null, and nothing more is read.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }
    }

    public static abstract class Stub extends Binder implements IResultReceiver {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IResultReceiver asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface yields the local object only in the same process; in any other
            // case calls go through a Proxy over the binder.
            if (iin == null || !(iin instanceof IResultReceiver)) {
                return new Proxy(obj);
            }
            return (IResultReceiver) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Calls in the user transaction range must begin with the matching interface token, or
            // enforceInterface rejects them.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            // INTERFACE_TRANSACTION asks for the descriptor, which is written to the reply. Code 1
            // is send, and any other code falls back to Binder's default handling.
            if (code != INTERFACE_TRANSACTION) {
                if (code != 1) {
                    return super.onTransact(code, data, reply, flags);
                }
                send(data.readInt(), ParcelReader.readNullableParcelable(data, Bundle.CREATOR));
                return true;
            }
            reply.writeString(descriptor);
            return true;
        }

        private static class Proxy implements IResultReceiver {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            // Writes the same layout that Stub.onTransact reads for code 1.
            @Override
            public void send(int resultCode, Bundle resultData) {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(resultCode);
                    if (resultData != null) {
                        data.writeInt(1);
                        resultData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY makes transact return without waiting for the other side, so no
                    // reply parcel is passed.
                    this.remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
                } catch (RemoteException e) {
                    // The receiving process is gone; the result is dropped.
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
