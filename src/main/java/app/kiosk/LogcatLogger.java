package app.kiosk;

import app.usagestats.Logger;
import kotlin.jvm.internal.Intrinsics;
import logging.AppLog;

public final class LogcatLogger implements Logger {
    @Override
    public void debug(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        // 3, 5 and 6 match android.util.Log's DEBUG, WARN and ERROR priorities.
        AppLog.INSTANCE.log(3, message);
    }

    @Override
    public void warn(String message, Exception e) {
        // The exception is not logged or recorded here.
        Intrinsics.checkNotNullParameter(message, "message");
        AppLog.INSTANCE.log(5, message);
    }

    @Override
    public void error(String message, Exception e) {
        Intrinsics.checkNotNullParameter(message, "message");
        AppLog.INSTANCE.log(6, message);
        // A null exception is skipped, so only the message is logged.
        if (e != null) {
            AppLog.INSTANCE.recordException(e);
        }
    }
}
