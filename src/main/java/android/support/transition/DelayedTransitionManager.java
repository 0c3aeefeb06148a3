/*
 * Delays a transition on a scene root until the root's next frame. beginDelayedTransition marks
 * the root pending, pauses transitions already running there, captures start values on a clone,
 * clears the root's current scene and hooks a MultiListener on the root. On the next pre-draw the
 * listener captures end values, adds the clone to this thread's running list for the root, resumes
 * the paused ones and plays the clone. If the root detaches first, the listener resumes the paused
 * ones and clears the clone's values instead. pendingSceneRoots is static state shared by all
 * calls, while the running map is kept per thread and held weakly.
 */
package android.support.transition;

import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class DelayedTransitionManager {
  /**
   * Fallback used when beginDelayedTransition receives null; this class only ever clones it, so
   * runs do not change it.
   */
  private static Transition defaultTransition = new AutoTransition();
  /**
   * Per-thread slot, so each thread sees only its own running map.
   */
  private static ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>>
          threadRunningTransitions = new ThreadLocal<>();
  /**
   * Scene roots with a pending change. While a root is listed, further calls to
   * beginDelayedTransition for it are ignored; only onPreDraw or detach removes it.
   */
  static ArrayList<ViewGroup> pendingSceneRoots = new ArrayList<>();

  /**
   * Returns this thread's map of running entries per scene root. A new empty map is made when none
   * exists yet or the weakly held one has been collected, so entries can disappear once nothing
   * else holds the map strongly.
   */
  static ArrayMap<ViewGroup, ArrayList<Transition>> getRunningTransitions() {
    WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>> ref = threadRunningTransitions.get();
    if (ref != null) {
      ArrayMap<ViewGroup, ArrayList<Transition>> transitions = ref.get();
      if (transitions != null) return transitions;
    }

    ArrayMap<ViewGroup, ArrayList<Transition>> runningTransitions = new ArrayMap<>();
    // A fresh reference is stored so later calls on this thread find the same map for as long as
    // it stays reachable.
    ref = new WeakReference(runningTransitions);
    threadRunningTransitions.set(ref);
    return runningTransitions;
  }

  /**
   * Does nothing if either argument is null. One MultiListener instance is registered both as
   * attach listener and as pre-draw listener, and removeListeners() always removes both together.
   */
  private static void sceneChangeRunTransition(ViewGroup sceneRoot, Transition transition) {
    if (transition == null || sceneRoot == null) return;

    MultiListener listener = new MultiListener(transition, sceneRoot);
    sceneRoot.addOnAttachStateChangeListener(listener);
    sceneRoot.getViewTreeObserver().addOnPreDrawListener(listener);
  }

  /**
   * Pauses every entry already running for this root, then captures the start values of the new
   * one, then exits the root's current scene if it has one.
   */
  private static void sceneChangeSetup(ViewGroup sceneRoot, Transition transition) {
    // Only this root's list is looked up, so transitions on other roots keep running.
    ArrayList<Transition> runningTransitions = getRunningTransitions().get(sceneRoot);
    if (runningTransitions != null && runningTransitions.size() > 0) {
      Iterator<Transition> iterator = runningTransitions.iterator();

      while (iterator.hasNext()) {
        Transition trans = iterator.next();
        // MultiListener resumes the paused entries later, either on pre-draw or on detach.
        trans.pause(sceneRoot);
      }
    }

    // true marks these as start values; onPreDraw later captures with false for the end values.
    if (transition != null) transition.captureValues(sceneRoot, true);
    Scene scene = Scene.getCurrentScene(sceneRoot);
    // This must run before beginDelayedTransition clears the root's current scene, or
    // getCurrentScene would find nothing to exit.
    if (scene != null) scene.exit();
  }


  /**
   * Skipped when the root is already pending or not laid out yet. A null transition falls back to
   * the shared defaultTransition. The steps below use its clone, never transition or
   * defaultTransition directly.
   */
  public static void beginDelayedTransition(ViewGroup sceneRoot, Transition transition) {
    // When the root is not laid out, the call returns without marking it pending, so a later call
    // after layout still goes ahead.
    if (!pendingSceneRoots.contains(sceneRoot) && ViewCompat.isLaidOut(sceneRoot)) {
      // The root is marked before setup so that it stays pending for the whole span until its
      // MultiListener fires.
      pendingSceneRoots.add(sceneRoot);
      if (transition == null) {
        transition = defaultTransition;
      }

      // Captured values and the listener added in onPreDraw go onto this clone, not onto the
      // caller's object or the shared default.
      Transition transitionClone = transition.clone();
      sceneChangeSetup(sceneRoot, transitionClone);
      // Clears the current scene after setup has exited it, so a later setup call on this root
      // finds no scene to exit.
      Scene.setCurrentScene(sceneRoot, null);
      sceneChangeRunTransition(sceneRoot, transitionClone);
    }
  }

  /**
   * One-shot: whichever of pre-draw or detach fires first unregisters both callbacks.
   */
  private static class MultiListener implements View.OnAttachStateChangeListener,
          ViewTreeObserver.OnPreDrawListener {
    /**
     * The clone made in beginDelayedTransition; it is either played on pre-draw or has its values
     * cleared on detach.
     */
    Transition transition;
    ViewGroup sceneRoot;

    MultiListener(Transition transition, ViewGroup sceneRoot) {
      this.transition = transition;
      this.sceneRoot = sceneRoot;
    }

    private void removeListeners() {
      this.sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
      this.sceneRoot.removeOnAttachStateChangeListener(this);
    }

    /**
     * Attaching needs no action; only detach and pre-draw end the wait.
     */
    public void onViewAttachedToWindow(View v) {
    }

    /**
     * Removing the root from the pending list lets the next beginDelayedTransition call for it run
     * again.
     */
    public void onViewDetachedFromWindow(View v) {
      this.removeListeners();
      pendingSceneRoots.remove(this.sceneRoot);
      // Transitions that sceneChangeSetup paused are resumed here, because this pending change
      // will never play.
      ArrayList<Transition> runningTransitions = getRunningTransitions().get(this.sceneRoot);
      if (runningTransitions != null && runningTransitions.size() > 0) {
        Iterator<Transition> iterator = runningTransitions.iterator();

        while (iterator.hasNext()) {
          Transition trans = iterator.next();
          trans.resume(this.sceneRoot);
        }
      }

      // Drops the values captured in sceneChangeSetup; true pairs with the
      // captureValues(sceneRoot, true) call made there.
      this.transition.clearValues(true);
    }

    public boolean onPreDraw() {
      // Both listeners are removed first, so this runs at most once even when it returns early.
      this.removeListeners();
      // If detach already removed the root, do nothing. Returning true lets the frame draw either
      // way.
      if (!pendingSceneRoots.remove(this.sceneRoot)) {
        return true;
      } else {
        final ArrayMap<ViewGroup, ArrayList<Transition>> runningTransitions =
                getRunningTransitions();
        ArrayList<Transition> currentTransitions = runningTransitions.get(this.sceneRoot);
        ArrayList<Transition> previousRunningTransitions = null;
        // This is the first transition for this root on this thread, so its list is created and
        // put into the map.
        if (currentTransitions == null) {
          currentTransitions = new ArrayList();
          runningTransitions.put(this.sceneRoot, currentTransitions);
        } else if (currentTransitions.size() > 0) {
          // Snapshot taken before this.transition is added, so the loop below resumes only entries
          // that were already running.
          previousRunningTransitions = new ArrayList(currentTransitions);
        }

        // It is added before playing, so a later beginDelayedTransition on this root pauses this
        // transition as well.
        currentTransitions.add(this.transition);
        // Drop the transition from the running list once it ends
        this.transition.addListener(new TransitionListenerAdapter() {
          public void onTransitionEnd(Transition transition) {
            // Looks the list up again when the callback fires, from the map captured in this
            // method.
            ArrayList<Transition> currentTransitions =
                    runningTransitions.get(MultiListener.this.sceneRoot);
            currentTransitions.remove(transition);
          }
        });
        // false captures the end values, taken now that the view tree holds the changed state for
        // this frame.
        this.transition.captureValues(this.sceneRoot, false);
        // Without a snapshot (a new or empty list) nothing was paused, so there is nothing to
        // resume.
        if (previousRunningTransitions != null) {
          Iterator<Transition> iterator = previousRunningTransitions.iterator();

          while (iterator.hasNext()) {
            Transition trans = iterator.next();
            trans.resume(this.sceneRoot);
          }
        }

        // Plays last, after both sets of values exist and the older transitions have resumed.
        this.transition.playTransition(this.sceneRoot);
        return true;
      }
    }
  }
}
