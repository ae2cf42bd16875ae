/*
 * Parcelable result receiver that exports a Binder when written to a parcel. The side that reads
 * it back holds a receiver whose send reaches the writer's onReceiveResult. Delivery is posted to
 * the handler when one is set and otherwise runs directly on the calling thread. Subclasses
 * override onReceiveResult to handle results, and the default does nothing.
 */
package app.receiver;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint({"BanParcelableUsage"})
public class ResultReceiver implements Parcelable {
    public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>() {
        @Override
        public ResultReceiver createFromParcel(Parcel in) {
            return new ResultReceiver(in);
        }

        @Override
        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };
    final Handler handler;
    final boolean isLocal;
    // On the writing side this is the local Stub, and on an unparceled copy it is the interface
    // for the binder that was read.
    IResultReceiver receiver;

    class ReceiveRunnable implements Runnable {
        final int resultCode;
        final Bundle resultData;

        ReceiveRunnable(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            ResultReceiver.this.onReceiveResult(this.resultCode, this.resultData);
        }
    }

    class LocalReceiver extends IResultReceiver.Stub {
        @Override
        public void send(int resultCode, Bundle resultData) {
            ResultReceiver resultReceiver = ResultReceiver.this;
            Handler handler = resultReceiver.handler;
            if (handler != null) {
                // Posting moves onReceiveResult onto the handler's thread, with the Runnable
                // carrying the code and bundle.
                handler.post(resultReceiver.new ReceiveRunnable(resultCode, resultData));
            } else {
                resultReceiver.onReceiveResult(resultCode, resultData);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        synchronized (this) {
            if (this.receiver == null) {
                // Created lazily under the instance lock, so every write of this object exports
                // the same binder.
                this.receiver = new LocalReceiver();
            }
            out.writeStrongBinder(this.receiver.asBinder());
        }
    }

    // An unparceled instance is not local and has no handler. Its receiver comes from asInterface,
    // which gives a Proxy when the binder belongs to another process.
    ResultReceiver(Parcel in) {
        this.isLocal = false;
        this.handler = null;
        this.receiver = IResultReceiver.Stub.asInterface(in.readStrongBinder());
    }
}
