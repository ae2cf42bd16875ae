package app.work;

import workmanager.WorkLogger;
import f4.KotlinIntrinsics;

public final class ConstraintsTrackerTags {
    private static final String TAG;

    static {
        // Computed once when the class loads. The check throws if tagWithPrefix returned null.
        String tag = WorkLogger.tagWithPrefix("WorkConstraintsTracker");
        KotlinIntrinsics.checkNotNullExpressionValue(tag, "tagWithPrefix(\"WorkConstraintsTracker\")");
        TAG = tag;
    }

    public static final String getTag() {
        return TAG;
    }
}
