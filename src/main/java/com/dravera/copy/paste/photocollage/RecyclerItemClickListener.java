/*
 * Reports single taps on RecyclerView items to a callback by watching touch events before the
 * RecyclerView handles them.
 */
package com.dravera.copy.paste.photocollage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a single tap on an item into onItemClick with the item's view and adapter position. It
 * never intercepts, so scrolling stays with the RecyclerView.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        // The detector only has to report a tap; returning true from onSingleTapUp makes
        // onTouchEvent return true for the up event that ends it.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // Every event goes through the detector first so that it sees the whole gesture, from down
        // to up; the child is used only when a tap is reported.
        if (gestureDetector.onTouchEvent(e) && child != null) {
            int position = view.getChildAdapterPosition(child);
            // NO_POSITION comes back for a child that has no adapter position, such as one being
            // removed, so such taps are dropped.
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(child, position);
            }
        }
        return false;
    }

    /**
     * The RecyclerView never calls this, because interception always returns false.
     */
    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
