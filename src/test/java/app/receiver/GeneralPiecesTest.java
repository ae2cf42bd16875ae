/*
 * Robolectric tests of several small pieces of the app. They cover a result receiver passed
 * through a binder, a collection-to-array helper, a close-with-suppressed helper, a main-thread
 * dispatcher and a work tag, line height taken from a text appearance, the long press on empty
 * grid space, a WorkerBase subclass that reruns per its period, and a data binder mapper with an
 * empty table. The one piece of state shared between calls is the static RecordingWorker.runs
 * list, which runWorker clears before each run.
 */
package app.receiver;

import static com.midevan.securekiosk.KioskTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import androidx.databinding.DataBinderMapper;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.compat.SuppressedExceptionHelper;
import app.frame.MainThreadHandler;
import app.work.ConstraintsTrackerTags;
import collections.CollectionToArrayKt;
import com.midevan.common.data.workers.WorkerBase;
import com.midevan.securekiosk.DataBinderMapperImpl;
import com.midevan.securekiosk.KioskActivity;
import com.midevan.securekiosk.R;
import io.Closeables;
import widget.AppearanceTextView;

import java.io.Closeable;
import java.io.IOException;
import java.time.Duration;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GeneralPiecesTest {
    @Test
    public void resultReceiverSendsThroughBinder() {
        List<Object> got = new ArrayList<>();
        // The stub records, in call order, each send's code and the "k" string of its bundle, or
        // null when no bundle arrives.
        IResultReceiver.Stub impl = new IResultReceiver.Stub() {
            @Override
            public void send(int code, Bundle data) {
                got.add(code);
                got.add(data == null ? null : data.getString("k"));
            }

            // Without a local interface, asInterface must wrap the stub in a proxy, so each send
            // is marshalled through a parcel; that is why the proxy is a different object from the
            // stub.
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null; // as a binder of another process
            }
        };
        IResultReceiver proxy = IResultReceiver.Stub.asInterface(impl);
        assertNotSame(impl, proxy);
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        // Two sends give [7, "v", 8, null]: the value survives parceling, and a null bundle
        // arrives as null rather than as an empty bundle.
        proxy.send(7, bundle);
        proxy.send(8, null);
        assertEquals(Arrays.asList(7, "v", 8, null), got);

        // A receiver read from a parcel that holds the stub writes that same binder back, so the
        // remote side is passed on unchanged.
        Parcel in = Parcel.obtain();
        in.writeStrongBinder(impl);
        in.setDataPosition(0);
        assertSame(impl, written(ResultReceiver.CREATOR.createFromParcel(in)));

        in = Parcel.obtain();
        in.writeStrongBinder(null);
        in.setDataPosition(0);
        got.clear();
        ResultReceiver own = new ResultReceiver(in) {
            @Override
            protected void onReceiveResult(int code, Bundle data) {
                got.add(code);
                got.add(data);
            }
        };
        IBinder local = written(own);
        assertSame(local, written(own));
        IResultReceiver.Stub.asInterface(local).send(9, null);
        assertEquals(Arrays.asList(9, null), got);
    }

    /**
     * Serializes the receiver, rewinds the parcel to its start and reads back the binder that was
     * written.
     */
    private static IBinder written(ResultReceiver receiver) {
        Parcel out = Parcel.obtain();
        receiver.writeToParcel(out, 0);
        out.setDataPosition(0);
        return out.readStrongBinder();
    }

    /** Reports {@code size} elements and iterates over {@code items}. */
    private static Collection<Object> reporting(int size, Object... items) {
        return new AbstractCollection<Object>() {
            @Override
            public Iterator<Object> iterator() {
                return Arrays.asList(items).iterator();
            }

            @Override
            public int size() {
                return size;
            }
        };
    }

    /**
     * The no-array form returns exactly the iterated elements, whatever size() claims: a claimed 2
     * with no items gives an empty array, a claimed 3 with two items gives two, and a claimed 2
     * with three items gives all three.
     */
    @Test
    public void toArrayBothForms() {
        assertEquals(0, CollectionToArrayKt.toArray(reporting(0)).length);
        assertEquals(0, CollectionToArrayKt.toArray(reporting(2)).length);
        assertArrayEquals(new Object[]{"a", "b"}, CollectionToArrayKt.toArray(reporting(2, "a", "b")));
        assertArrayEquals(new Object[]{"a", "b"}, CollectionToArrayKt.toArray(reporting(3, "a", "b")));
        assertArrayEquals(new Object[]{"a", "b", "c"}, CollectionToArrayKt.toArray(reporting(2, "a", "b", "c")));

        // When the given array has room, that same array is returned and the slot just after the
        // last element is set to null, with later slots untouched. Zero elements give [null, "y",
        // "z"], one gives ["a", null, "z"], and an exact fit leaves no null.
        String[] mine = {"x", "y", "z"};
        assertSame(mine, CollectionToArrayKt.toArray(reporting(0), mine));
        assertArrayEquals(new String[]{null, "y", "z"}, mine);
        mine = new String[]{"x", "y", "z"};
        assertSame(mine, CollectionToArrayKt.toArray(reporting(1, "a"), mine));
        assertArrayEquals(new String[]{"a", null, "z"}, mine);
        mine = new String[]{"x", "y", "z"};
        assertSame(mine, CollectionToArrayKt.toArray(reporting(3, "a", "b", "c"), mine));
        assertArrayEquals(new String[]{"a", "b", "c"}, mine);
        // When the given array is too small, a new array with the given array's component type
        // (String[]) is returned, sized to the elements actually iterated: four elements give
        // length 4, while a claimed 4 with three items gives length 3.
        Object[] larger = CollectionToArrayKt.toArray(reporting(4, "a", "b", "c", "d"), new String[2]);
        assertEquals(String[].class, larger.getClass());
        assertArrayEquals(new String[]{"a", "b", "c", "d"}, larger);
        larger = CollectionToArrayKt.toArray(reporting(4, "a", "b", "c"), new String[2]);
        assertEquals(String[].class, larger.getClass());
        assertArrayEquals(new String[]{"a", "b", "c"}, larger);
    }

    /**
     * With an earlier exception, the close failure is attached to it as suppressed and not thrown.
     * With no earlier exception, the failure itself is thrown. A null closeable returns without
     * throwing.
     */
    @Test
    public void closeFailureIsSuppressedOrThrown() {
        IOException failure = new IOException("close");
        Closeable failing = () -> {
            throw failure;
        };
        Exception earlier = new IllegalStateException();
        Closeables.closeAndAddSuppressed(failing, earlier);
        assertArrayEquals(new Throwable[]{failure}, earlier.getSuppressed());
        assertSame(failure, assertThrows(IOException.class, () -> Closeables.closeAndAddSuppressed(failing, null)));
        Closeables.closeAndAddSuppressed(null, earlier);

        // The helper attaches the given throwable to the cause as its single suppressed exception.
        Exception cause = new Exception();
        new SuppressedExceptionHelper().addSuppressed(cause, failure);
        assertArrayEquals(new Throwable[]{failure}, cause.getSuppressed());
    }

    @Test
    public void mainThreadHandlerAndWorkTag() throws InterruptedException {
        // A one-slot array lets the lambda record the looper it ran on. Joining the thread before
        // idling ensures the task has been posted before the main looper runs it, so it must end
        // up on the main looper.
        Looper[] ranOn = {null};
        Thread other = new Thread(() -> MainThreadHandler.Companion.getHandler()
                .dispatch(EmptyCoroutineContext.INSTANCE, () -> ranOn[0] = Looper.myLooper()));
        other.start();
        other.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper(), ranOn[0]);

        assertEquals("WM-WorkConstraintsTrack", ConstraintsTrackerTags.getTag());
    }

    /**
     * Three cases: with only a text appearance, the line height comes from it (200). An explicit
     * lineHeight of 100px wins over the appearance given in the attributes. A later
     * setTextAppearance call replaces it with 200 again.
     */
    @Test
    public void textViewTakesAppearanceLineHeightUnlessOwnIsSet() {
        Context themed = new ContextThemeWrapper(app(), com.google.android.material.R.style.TestThemeWithLineHeight);
        String appearance = "@style/TestStyleWithLineHeight";
        Robolectric.AttributeSetBuilder withAppearance = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textAppearance, appearance);
        assertEquals(200, new AppearanceTextView(themed, withAppearance.build()).getLineHeight());

        AppearanceTextView own = new AppearanceTextView(themed,
                withAppearance.addAttribute(android.R.attr.lineHeight, "100px").build());
        assertEquals(100, own.getLineHeight());
        own.setTextAppearance(themed, com.google.android.material.R.style.TestStyleWithLineHeight);
        assertEquals(200, own.getLineHeight());

        // Under the theme with line height from appearances disabled, the same appearance does not
        // give a line height of 200.
        Context disabled = new ContextThemeWrapper(app(), com.google.android.material.R.style.TestThemeWithLineHeightDisabled);
        AppearanceTextView off = new AppearanceTextView(disabled, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textAppearance, appearance).build());
        assertNotEquals(200, off.getLineHeight());
    }

    /**
     * Dispatches a synthetic event at view-local (x, y), with down and event times of 0, and
     * reports whether it was consumed.
     */
    private static boolean touch(View view, int action, float x, float y) {
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Needs the first page's grid to hold three shortcuts, so that the point near its bottom edge
     * is empty.
     */
    @Test
    public void kioskPageLeavesEmptySpaceTouchToLongPress() {
        kioskService().applyConfiguration(exampleConfiguration(), false);
        KioskActivity kiosk = openKiosk();
        ViewPager pager = kiosk.findViewById(R.id.pager);
        waitFor("the pages", () -> pager.getAdapter() != null && pager.getChildCount() > 0
                && ((GridView) pager.getChildAt(0)).getChildCount() == 3);
        GridView grid = (GridView) pager.getChildAt(0);
        View item = grid.getChildAt(0);
        // The middle of the width, 2 px above the bottom, is a point where pointToPosition finds
        // no item.
        float emptyX = grid.getWidth() / 2f, emptyY = grid.getHeight() - 2;
        assertEquals(-1, grid.pointToPosition((int) emptyX, (int) emptyY));
        // The grid consumes a down on an item but not on empty space, which leaves the event to
        // the pager's own long-press handling.
        assertTrue(grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                item.getLeft() + 1, item.getTop() + 1, 0)));
        assertFalse(grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, emptyX, emptyY, 0)));

        // Converts grid coordinates to pager coordinates: the grid's left edge minus the pager's
        // scroll, plus the local offset.
        float x = grid.getLeft() - pager.getScrollX() + emptyX, y = grid.getTop() + emptyY;
        // A press held 3 s and then released, followed by 5 s idle, opens no dialog, so releasing
        // early cancels it.
        touch(pager, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        touch(pager, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(ShadowDialog.getLatestDialog());

        // Held continuously, the press shows no dialog at 3.9 s but shows one by 4.1 s, which
        // places the long-press threshold in between.
        touch(pager, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A worker of the app's kind: records the period counter each run sees. */
    public static class RecordingWorker extends WorkerBase {
        /**
         * Static list, because WorkManager creates the worker itself, so the test cannot reach the
         * instance; runWorker clears it before each run.
         */
        static final List<Integer> runs = new ArrayList<>();

        public RecordingWorker(Context context, WorkerParameters params) {
            super(context, params);
        }

        @Override
        public boolean performWork() {
            runs.add(getPeriodCounter());
            return !getInputData().getBoolean("fail", false);
        }
    }

    /**
     * Returns the period counters of all runs of the unique work "recording", after a fresh test
     * WorkManager has run it to the end.
     */
    private static List<Integer> runWorker(Data.Builder input) throws Exception {
        RecordingWorker.runs.clear();
        WorkManagerTestInitHelper.initializeTestWorkManager(app());
        WorkManager workManager = WorkManager.getInstance(app());
        // APPEND keeps any further work enqueued under the same unique name in one chain, which
        // getWorkInfosForUniqueWork then lists.
        workManager.enqueueUniqueWork("recording", ExistingWorkPolicy.APPEND,
                new OneTimeWorkRequest.Builder(RecordingWorker.class)
                        .setInputData(input.putString("name", "recording").build()).build());
        // Six passes release the initial delay of any work found ENQUEUED, so reruns that are
        // scheduled with a delay of period_interval still run within the test.
        for (int i = 0; i < 6; i++) {
            for (WorkInfo info : workManager.getWorkInfosForUniqueWork("recording").get()) {
                if (info.getState() == WorkInfo.State.ENQUEUED) {
                    WorkManagerTestInitHelper.getTestDriver(app()).setInitialDelayMet(info.getId());
                }
            }
        }
        // Every work in the chain must have SUCCEEDED; per the test below, this also holds when
        // performWork returns false.
        for (WorkInfo info : workManager.getWorkInfosForUniqueWork("recording").get()) {
            assertEquals(WorkInfo.State.SUCCEEDED, info.getState());
        }
        return RecordingWorker.runs;
    }

    @Test
    public void workerRepeatsWhilePeriodAllows() throws Exception {
        // An interval of 60 s and period_number 3 give three runs with counters 0, 1 and 2.
        Data.Builder periodic = new Data.Builder().putLong("period_interval", 60_000).putInt("period_number", 3);
        assertEquals(Arrays.asList(0, 1, 2), runWorker(periodic));
        // The same builder with "fail" added stops after the first run (counter 0), and input
        // without period data runs once (counter 0).
        assertEquals(Arrays.asList(0), runWorker(periodic.putBoolean("fail", true)));
        assertEquals(Arrays.asList(0), runWorker(new Data.Builder()));
    }

    /**
     * A mapper with no layouts gives null binders for a view, an empty view array or a one-view
     * array. It gives layout id 0 for an unknown tag or null, maps BR id 0 to "_all" and id 1 to
     * null, and lists exactly one dependency, the base adapters mapper.
     */
    @Test
    public void dataBinderMapperAnswersFromEmptyTable() {
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        View view = new View(app());
        assertNull(mapper.getDataBinder(null, view, R.layout.adapter_shortcut));
        assertNull(mapper.getDataBinder(null, new View[0], R.layout.adapter_shortcut));
        assertNull(mapper.getDataBinder(null, new View[]{view}, R.layout.adapter_shortcut));
        assertEquals(0, mapper.getLayoutId("layout/adapter_shortcut_0"));
        assertEquals(0, mapper.getLayoutId(null));
        assertEquals("_all", mapper.convertBrIdToString(0));
        assertNull(mapper.convertBrIdToString(1));
        List<DataBinderMapper> dependencies = mapper.collectDependencies();
        assertEquals(1, dependencies.size());
        assertEquals(androidx.databinding.library.baseAdapters.DataBinderMapperImpl.class,
                dependencies.get(0).getClass());
    }
}
