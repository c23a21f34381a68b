/*
 * Robolectric tests for the privacy log screen. Each test appends tab-separated lines to the
 * repository's log file, opens the activity and waits for the list adapter to appear. The lines
 * hold a number used as a timestamp, a package, a label and a message. The tests then check
 * grouping, reloads by new intent or by pull gesture, tolerance of a bad line, clearing, and how
 * the loading view stops. Lines a test wants in the first load must be logged before start,
 * because the counts asserted right after it already include them.
 */
package lu.torrarix.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalvonia.component.zcutil.CustomLoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.FileWriter;
import java.io.IOException;

import io.virtualapp.sandvxposed.R;
import io.virtualapp.sandvxposed.Wait;
import lu.torrarix.Epsilon.PrivacyGroup;
import lu.torrarix.Epsilon.PrivacyRepository;

@RunWith(RobolectricTestRunner.class)
public class PrivacyScreenTest {
    private static void log(String... lines) throws IOException {
        // Append mode keeps earlier lines, so calls within a test add up. Try-with-resources
        // closes and flushes the writer before the activity reads the file.
        try (FileWriter w = new FileWriter(PrivacyRepository.logFile(), true)) {
            for (String l : lines) w.write(l + "\n");
        }
    }

    private static ListView list(FozaPrivacyActivity activity) {
        return activity.findViewById(R.id.listView);
    }

    private static FozaPrivacyActivity start() throws IOException {
        // The two com.a lines sit next to each other and com.b follows, which the first test
        // expects to become two groups.
        log("1\tcom.a\tA\tread contacts", "2\tcom.a\tA\tread location", "3\tcom.b\tB\tread clipboard");
        FozaPrivacyActivity activity = Robolectric.buildActivity(FozaPrivacyActivity.class).setup().get();
        // The adapter may be set after setup returns, so reading it earlier could give null.
        Wait.until(() -> list(activity).getAdapter() != null);
        return activity;
    }

    @Test
    public void neighbouringEntriesOfOneAppFormAGroup() throws IOException {
        FozaPrivacyActivity activity = start();
        assertEquals(activity.getString(R.string.sk_privacy_tips), ShadowToast.getTextOfLatestToast());
        // The two com.a lines merge into one group and com.b's line stands alone, giving 2.
        assertEquals(2, list(activity).getAdapter().getCount());
        PrivacyGroup first = (PrivacyGroup) list(activity).getAdapter().getItem(0);
        assertEquals(2, first.count);
        assertEquals("read contacts\nread location", first.message);
        // In the file this camera entry follows com.b's line rather than com.a's, so it starts a
        // third group instead of joining the first.
        log("4\tcom.a\tA\tcamera");
        activity.onNewIntent(activity.getIntent());
        Wait.until(() -> list(activity).getAdapter().getCount() == 3);
    }

    private static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        // The header shows past its height after the second move; the third finds it released.
        float[] ys = {10, 100, 300, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Every event shares down time t, x stays at 10 and each step is 1 ms later, so the
            // sequence reads as one continuous drag.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 10, ys[i], 0));
        }
    }

    @Test
    public void pullPastTheHeaderReloadsAndTheHeaderHidesForTheNextPull() throws IOException {
        FozaPrivacyActivity activity = start();
        // com.c differs from the previous package, so after the reload the count rises from 2 to
        // 3.
        log("4\tcom.c\tC\tmicrophone");
        ListView list = list(activity);
        pull(list);
        Wait.until(() -> list.getAdapter().getCount() == 3);
        // The header is taken as the first child of the list's parent.
        View header = ((ViewGroup) list.getParent()).getChildAt(0);
        // A top margin of minus its own height means the header is fully hidden, which is the
        // state the second pull must start from.
        Wait.until(() -> ((ViewGroup.MarginLayoutParams) header.getLayoutParams()).topMargin == -header.getHeight());
        log("5\tcom.d\tD\tcamera");
        pull(list);
        Wait.until(() -> list.getAdapter().getCount() == 4);
    }

    @Test
    public void aLineWithABadTimestampHidesOnlyItself() throws IOException {
        // With start's three lines the file reads com.b, the bad line, com.a, com.a, com.b.
        // Dropping only the bad line gives 3 groups. Keeping it as com.a.chat would give 4, and
        // discarding the whole file would give none.
        log("0\tcom.b\tB\tcamera", "yesterday\tcom.a.chat\tA Chat\tread contacts");
        FozaPrivacyActivity activity = start();
        assertEquals(3, list(activity).getAdapter().getCount());
    }

    @Test
    public void buttonClearsTheLog() throws IOException {
        FozaPrivacyActivity activity = start();
        activity.findViewById(R.id.fab2).performClick();
        Wait.until(() -> list(activity).getAdapter().getCount() == 0);
        assertFalse(PrivacyRepository.logFile().exists());
    }

    @Test
    public void loadingViewStopsEveryAnimator() {
        FozaPrivacyActivity activity = Robolectric.buildActivity(FozaPrivacyActivity.class).setup().get();
        CustomLoadingView view = new CustomLoadingView(activity, null);
        view.start();
        assertEquals(1, view.state);
        assertTrue(!view.animators.isEmpty());
        // The reference is kept because stop empties the list.
        Object first = view.animators.get(0);
        view.stop();
        assertEquals(0, view.state);
        assertTrue(view.animators.isEmpty());
        assertFalse(((android.animation.Animator) first).isRunning());
        // A delta of 0 demands exact equality.
        assertEquals(view.travel, view.dotOffset, 0f);
    }
}
