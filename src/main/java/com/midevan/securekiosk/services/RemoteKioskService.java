/*
 * Binder contract for remote kiosk control. A caller sends a transaction code plus arguments, and
 * Stub.onTransact checks the interface token, decodes the arguments, calls the matching method and
 * writes the result into the reply parcel. Implementations such as RemoteKioskBinder extend Stub
 * and supply the methods. attachInterface registers the descriptor, so a lookup in the same
 * process can return the object directly.
 */
package com.midevan.securekiosk.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteKioskService extends IInterface {
    String applyConfiguration(String kioskConfiguration, boolean activate);

    String getAppInfo();

    String getCurrentApp();

    String getDeviceId();

    String getKioskState();

    String getLastError();

    String getSessionState();

    String getSettings();

    String getStartUrl();

    String getVersion();

    boolean isDeviceOwner();

    boolean isKioskActive();

    String loadConfiguration(String kioskConfiguration);

    void stopKiosk();

    public static abstract class Stub extends Binder implements RemoteKioskService {
        public Stub() {
            // The descriptor must match the token that callers write and the one enforced in
            // onTransact; on a mismatch, enforceInterface throws SecurityException.
            attachInterface(this, "com.midevan.securekiosk.services.IRemoteKioskService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String result;
            // Only call codes carry the interface token; INTERFACE_TRANSACTION lies outside this
            // range, so no token is read for it.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.midevan.securekiosk.services.IRemoteKioskService");
            }
            // Interface descriptor query
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("com.midevan.securekiosk.services.IRemoteKioskService");
                return true;
            }
            // Codes 1 to 14 form the wire contract and do not follow the declaration order above;
            // renumbering a case breaks any caller that still sends the old code.
            switch (code) {
                case 1:
                    result = loadConfiguration(data.readString());
                    break;
                case 2:
                    result = getSessionState();
                    break;
                case 3:
                    result = getVersion();
                    break;
                case 4:
                    // Booleans travel as an int after the no-exception header, 1 for true and 0
                    // for false; the caller reads the header, then treats any non-zero int as
                    // true.
                    boolean deviceOwner = isDeviceOwner();
                    reply.writeNoException();
                    reply.writeInt(deviceOwner ? 1 : 0);
                    return true;
                case 5:
                    result = getSettings();
                    break;
                case 6:
                    // Void call, so the reply holds only the no-exception header.
                    stopKiosk();
                    reply.writeNoException();
                    return true;
                case 7:
                    // Arguments must be read in the order they were written: the string first,
                    // then an int where any non-zero value means activate. For example, a parcel
                    // holding config text followed by 1 calls applyConfiguration(text, true).
                    String configuration = data.readString();
                    result = applyConfiguration(configuration, data.readInt() != 0);
                    break;
                case 8:
                    boolean kioskActive = isKioskActive();
                    reply.writeNoException();
                    reply.writeInt(kioskActive ? 1 : 0);
                    return true;
                case 9:
                    result = getKioskState();
                    break;
                case 10:
                    result = getCurrentApp();
                    break;
                case 11:
                    result = getLastError();
                    break;
                case 12:
                    result = getDeviceId();
                    break;
                case 13:
                    result = getStartUrl();
                    break;
                case 14:
                    result = getAppInfo();
                    break;
                default:
                    // Unknown codes fall back to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
            // Shared tail for every case that returns a String: the header, then the string, which
            // may be null.
            reply.writeNoException();
            reply.writeString(result);
            return true;
        }
    }
}
