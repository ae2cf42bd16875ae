/*
 * Implements Logger by forwarding messages to AppLog at Android's debug, warn and error
 * priorities. Only error also records the exception.
 */
package app.kiosk;

import android.util.Log;

import app.usagestats.Logger;
import kotlin.jvm.internal.Intrinsics;
import logging.AppLog;

public final class LogcatLogger implements Logger {
    @Override
    public void debug(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        AppLog.INSTANCE.log(Log.DEBUG, message);
    }

    @Override
    public void warn(String message, Exception e) {
        Intrinsics.checkNotNullParameter(message, "message");
        AppLog.INSTANCE.log(Log.WARN, message);
    }

    @Override
    public void error(String message, Exception e) {
        Intrinsics.checkNotNullParameter(message, "message");
        AppLog.INSTANCE.log(Log.ERROR, message);
        // The exception may be null here. The message is still logged, and recording is skipped.
        if (e != null) {
            AppLog.INSTANCE.recordException(e);
        }
    }
}
