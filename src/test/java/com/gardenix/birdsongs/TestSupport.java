/*
 * Static helpers that every test calls to act as the system and the user. Most of them drive
 * Robolectric's paused main looper: waitUntil advances its clock in small steps and sleeps in real
 * time between steps, so that threads doing network work can post their results. launch, click and
 * idle run what the looper has due, so that the effects of an action can be seen before the next
 * assertion. texts and find lay the views out first, because a RecyclerView has no row views until
 * it is laid out.
 */
package com.gardenix.birdsongs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.RuntimeEnvironment;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as the system would under Robolectric: grants the runtime permissions, starts the
 * activity an intent names, and turns the main looper while background work (the stand-in server,
 * downloads) finishes.
 */
public final class TestSupport {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private TestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Clears what an earlier test in this JVM can leave behind, as a new process would: ButterKnife's
     * click debounce left off by a dropped post, and an EventBus stalled on a dropped message.
     */
    public static void newProcess() {
        // The flag is static for the whole JVM, and a click turns it off until a posted task turns
        // it back on.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // The next call to getDefault builds a fresh bus.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** Lets bindService reach the app's own service, which Robolectric does not create by itself. */
    public static void bindable(Class<? extends Service> type) {
        Intent intent = new Intent(app(), type);
        IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
        // Any bindService with an intent equal to this one gets the real binder.
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
    }

    /** Grants them; AndPermission's check of them (an AsyncTask) then answers before the screen's setup ends. */
    public static void grantPermissions() {
        // AsyncTasks run at once on the calling thread instead of waiting on a background
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Turns the main looper, 50 ms of its clock at a time, until the condition holds; fails after 20 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline uses real time, because the looper's clock only moves when it is told to.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Each pass runs what falls due in the next 50 ms of looper time, so a 2 s delay takes
            // about 40 passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The real pause lets other threads, such as network ones, finish and post their
                // results.
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs what the main looper has due after the given time. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A tap; the looper then runs what it posted (and ButterKnife's re-enable of clicks). */
    public static void click(View view) {
        view.performClick();
        // Runs what is already due, including work the click posted.
        idle(0);
    }

    /** The activity the given one asked the system to start next, or null. */
    public static Intent nextStarted(Activity from) {
        // A peek leaves the intent recorded, so repeated calls return the same one;
        // getNextStartedActivity would consume it.
        return shadowOf(from).peekNextStartedActivity();
    }

    /** Starts the activity a recorded intent names, the way the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            // The intent must name a component class, or this throws.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start, resume and visible, and the idle
            // runs what those steps posted.
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lays the view out on a wide screen, tall enough for every row of a list. */
    public static <V extends View> V layout(V view) {
        // The width is fixed at 3000; the height may wrap up to 30000, so the list creates a view
        // for every row.
        view.measure(View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.AT_MOST));
        // A RecyclerView adds its rows only during layout, so the lookups need this call.
        view.layout(0, 0, 3000, view.getMeasuredHeight());
        return view;
    }

    /** The texts of the views with the given id (0: all text views) in order, after a layout. */
    public static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(layout(root), id, out);
        return out;
    }

    private static void collect(View view, int id, List<String> out) {
        // An id of 0 matches every TextView, and the walk goes depth first in child order.
        if (view instanceof TextView && (id == 0 || view.getId() == id)) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, out);
        }
    }

    /** The view showing this text, or its clickable parent; lists are laid out on the way. */
    public static View find(View view, String text) {
        // Matches text contained in a view, not only the whole text.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = view instanceof RecyclerView ? layout((ViewGroup) view) : (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                // Moving up the tree, a clickable group takes the place of a hit that is not
                // clickable: a plain text view inside a clickable row becomes the row, and the row
                // stays the result at the RecyclerView level.
                if (found != null) return found.isClickable() || !group.isClickable() ? found : group;
            }
        }
        return null;
    }
}
