/*
 * Builds the WorkManager logger tag for the constraints tracker once, at class initialization, and
 * returns it from getTag.
 */
package app.work;

import androidx.work.Logger;
import kotlin.jvm.internal.Intrinsics;

public final class ConstraintsTrackerTags {
    private static final String TAG;

    static {
        String tag = Logger.tagWithPrefix("WorkConstraintsTracker");
        Intrinsics.checkNotNullExpressionValue(tag, "tagWithPrefix(\"WorkConstraintsTracker\")");
        TAG = tag;
    }

    public static final String getTag() {
        return TAG;
    }
}
