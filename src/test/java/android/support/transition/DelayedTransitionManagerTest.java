/*
 * Checks with Robolectric that beginDelayedTransition ignores a root that is not laid out. On a
 * laid-out root, one pre-draw then plays the transition, which starts and ends and leaves this
 * thread's running list for the root empty.
 */
package android.support.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DelayedTransitionManagerTest {

    @Test
    public void beginsADelayedTransitionOnlyOnALaidOutRoot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View child = new View(activity);
        root.addView(child, 50, 50);
        // The root is not attached to a window yet, so it has not been laid out and the call must
        // not mark it pending.
        DelayedTransitionManager.beginDelayedTransition(root, new Fade());
        assertFalse(DelayedTransitionManager.pendingSceneRoots.contains(root));

        activity.setContentView(root);
        // Runs the queued layout so that the root counts as laid out.
        ShadowLooper.idleMainLooper();
        final List<String> events = new ArrayList<>();
        Transition fade = new Fade().addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionStart(Transition transition) {
                events.add("start");
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                events.add("end");
            }
        });
        DelayedTransitionManager.beginDelayedTransition(root, fade);
        assertTrue(DelayedTransitionManager.pendingSceneRoots.contains(root));
        // Changing the child between begin and pre-draw gives the start and end captures something
        // to differ on.
        child.setVisibility(View.INVISIBLE);
        // Triggers the MultiListener's onPreDraw directly instead of waiting for a real frame.
        root.getViewTreeObserver().dispatchOnPreDraw();
        assertFalse(DelayedTransitionManager.pendingSceneRoots.contains(root));
        // Advances the main looper by one second so the fade can start and end.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("[start, end]", events.toString());
        // The end listener added in onPreDraw has taken the clone back out of the list.
        assertTrue(DelayedTransitionManager.getRunningTransitions().get(root).isEmpty());
    }
}
