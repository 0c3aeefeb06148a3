package android.support.transition;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class DelayedTransitionManager {
  private static Transition b = new AutoTransition();
  private static ThreadLocal<WeakReference<android.support.v4.util.ArrayMap<ViewGroup,
          ArrayList<Transition>>>> c =
          new ThreadLocal();
  /**
   * Scene roots with a pending change. While a root is listed, further calls to a(ViewGroup, m)
   * for it are ignored; only onPreDraw or detach removes it.
   */
  static ArrayList<ViewGroup> a = new ArrayList();

  /**
   * Returns this thread's map of running entries per scene root. A new empty map is made when none
   * exists yet or the weakly held one has been collected, so entries can disappear once nothing
   * else holds the map strongly.
   */
  static android.support.v4.util.ArrayMap<ViewGroup, ArrayList<Transition>> a() {
    WeakReference<android.support.v4.util.ArrayMap<ViewGroup, ArrayList<Transition>>> ref = c.get();
    if (ref != null) {
      android.support.v4.util.ArrayMap<ViewGroup, ArrayList<Transition>> transitions = ref.get();
      if (transitions != null) return transitions;
    }

    android.support.v4.util.ArrayMap<ViewGroup, ArrayList<Transition>> runningTransitions =
            new android.support.v4.util.ArrayMap<ViewGroup, ArrayList<Transition>>();
    ref = new WeakReference(runningTransitions);
    c.set(ref);
    return runningTransitions;
  }

  /**
   * Does nothing if either argument is null. One a_2 instance is registered both as attach
   * listener and as pre-draw listener, and a_2.a() always removes both together.
   */
  private static void b(ViewGroup sceneRoot, Transition transition) {
    if (transition == null || sceneRoot == null) return;

    a_2 listener = new a_2(transition, sceneRoot);
    sceneRoot.addOnAttachStateChangeListener(listener);
    sceneRoot.getViewTreeObserver().addOnPreDrawListener(listener);
  }

  /**
   * Calls d on every entry already running for this root, then a(sceneRoot, true) on the new one,
   * then a() on l.a(sceneRoot) if that is non-null.
   */
  private static void c(ViewGroup sceneRoot, Transition transition) {
    ArrayList<Transition> runningTransitions = a().get(sceneRoot);
    if (runningTransitions != null && runningTransitions.size() > 0) {
      Iterator iterator = runningTransitions.iterator();

      while (iterator.hasNext()) {
        Transition trans = (Transition) iterator.next();
        trans.pause(sceneRoot);
      }
    }

    if (transition != null) transition.captureValues(sceneRoot, true);
    Scene scene = Scene.getCurrentScene(sceneRoot);
    if (scene != null) scene.exit();
  }


  /**
   * Skipped when the root is already pending or when t.w(sceneRoot) is false. A null transition
   * falls back to the shared b. The steps below use the value returned by o(), never transition or
   * b directly.
   */
  public static void a(ViewGroup sceneRoot, Transition transition) {
    if (!a.contains(sceneRoot) && android.support.v4.view.ViewCompat.isLaidOut(sceneRoot)) {
      a.add(sceneRoot);
      if (transition == null) {
        transition = b;
      }

      Transition transitionClone = transition.clone();
      c(sceneRoot, transitionClone);
      Scene.setCurrentScene(sceneRoot, null);
      b(sceneRoot, transitionClone);
    }
  }

  /**
   * One-shot: whichever of pre-draw or detach fires first unregisters both callbacks.
   */
  private static class a_2 implements View.OnAttachStateChangeListener,
          ViewTreeObserver.OnPreDrawListener {
    Transition a;
    ViewGroup b;

    a_2(Transition transition, ViewGroup sceneRoot) {
      this.a = transition;
      this.b = sceneRoot;
    }

    private void a() {
      this.b.getViewTreeObserver().removeOnPreDrawListener(this);
      this.b.removeOnAttachStateChangeListener(this);
    }

    public void onViewAttachedToWindow(View v) {
    }

    /**
     * Removing the root from the pending list lets the next a(ViewGroup, m) call for it run again.
     */
    public void onViewDetachedFromWindow(View v) {
      this.a();
      DelayedTransitionManager.a.remove(this.b);
      ArrayList<Transition> runningTransitions = DelayedTransitionManager.a().get(this.b);
      if (runningTransitions != null && runningTransitions.size() > 0) {
        Iterator iterator = runningTransitions.iterator();

        while (iterator.hasNext()) {
          Transition trans = (Transition) iterator.next();
          trans.resume(this.b);
        }
      }

      this.a.clearValues(true);
    }

    public boolean onPreDraw() {
      this.a();
      // If detach already removed the root, do nothing. Returning true lets the frame draw either
      // way.
      if (!DelayedTransitionManager.a.remove(this.b)) {
        return true;
      } else {
        final android.support.v4.util.ArrayMap<ViewGroup, ArrayList<Transition>> runningTransitions =
                DelayedTransitionManager.a();
        ArrayList<Transition> currentTransitions = runningTransitions.get(this.b);
        ArrayList previousRunningTransitions = null;
        if (currentTransitions == null) {
          currentTransitions = new ArrayList();
          runningTransitions.put(this.b, currentTransitions);
        } else if (currentTransitions.size() > 0) {
          // Snapshot taken before this.a is added, so the loop below calls e only on entries that
          // were already running.
          previousRunningTransitions = new ArrayList(currentTransitions);
        }

        currentTransitions.add(this.a);
        // Drop the transition from the running list once it ends
        this.a.addListener(new TransitionListenerAdapter() {
          public void onTransitionEnd(Transition transition) {
            // Looks the list up again when the callback fires, from the map captured in this
            // method.
            ArrayList currentTransitions = runningTransitions.get(a_2.this.b);
            currentTransitions.remove(transition);
          }
        });
        this.a.captureValues(this.b, false);
        if (previousRunningTransitions != null) {
          Iterator iterator = previousRunningTransitions.iterator();

          while (iterator.hasNext()) {
            Transition trans = (Transition) iterator.next();
            trans.resume(this.b);
          }
        }

        this.a.playTransition(this.b);
        return true;
      }
    }
  }
}
