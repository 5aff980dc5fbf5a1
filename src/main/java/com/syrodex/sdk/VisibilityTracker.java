/*
 * Reports at a fixed interval whether a view shows at least a given percentage of its area on
 * screen. A single-thread scheduler fires every 150 ms and posts a poller to the view, so the area
 * check and every callback run on the view's thread. Each run reports true or false to the view
 * itself, if it implements VisibilityListener, and then to each registered listener. This happens
 * every tick, not only when the state changes. create starts tracking at once, and release stops
 * the scheduler, removes queued polls and drops the view and listeners.
 */
package com.syrodex.sdk;

import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import com.syrodex.util.RFMLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * This class has functionality to track visibility of View.
 */
public class VisibilityTracker {

    public interface VisibilityListener
    {
        public void onVisibilityChanged(boolean visible);
    }

    /**
     * Period, in milliseconds, between polls; the first poll is scheduled with zero delay.
     */
    public static final int VISIBILITY_THROTTLE_MILLIS = 150;
    private static String logTag = "RFMVisibilityTracker";

    private View trackedView = null;

    private boolean started = false;

    private ScheduledExecutorService executor;
    private ScheduledFuture scheduledTask;
    private Handler handler;
    /**
     * Percentage from 0 to 100, copied into the poller when tracking starts, so later changes to
     * this field don't affect a running poller.
     */
    int minVisiblePercent;

    private ArrayList listeners;

    VisibilityPoller poller = null;

    /*
        * Low-Level class that continuously checks for visibilty of the module
        * and notifies onVisibilityChanged with boolean true / false
    */
    class VisibilityPoller implements Runnable {
        int minVisiblePercent;
        private final ArrayList pendingListeners = new ArrayList();
        private final ArrayList sentListeners = new ArrayList();

        VisibilityPoller(int minVisiblePercent) {
            this.minVisiblePercent = minVisiblePercent;
        }

        public void run() {
            // Copy the listeners before notifying them.
            final ArrayList pendingListeners = new ArrayList();

            // A poll queued before release may still run once the listeners are gone.
            if (listeners == null) {
                return;
            }

            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                pendingListeners.add((VisibilityListener) it.next());
            }

            if (isVisible()) {
                // Exceptions thrown by the view's own callback are caught and printed, but
                // exceptions thrown by registered listeners are not caught and would end this run.
                if(trackedView != null && trackedView instanceof VisibilityListener) {
                    try {
                        ((VisibilityListener)trackedView).onVisibilityChanged(true);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                Iterator iterator = pendingListeners.iterator();
                while (iterator != null && iterator.hasNext()) {
                    VisibilityListener vl = (VisibilityListener) iterator.next();
                    vl.onVisibilityChanged(true);
                }
            } else {
                if(trackedView != null && trackedView instanceof VisibilityListener) {
                    try {
                        ((VisibilityListener) trackedView).onVisibilityChanged(false);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                Iterator iterator = pendingListeners.iterator();
                while (iterator != null && iterator.hasNext()) {
                    VisibilityListener vl = (VisibilityListener) iterator.next();
                    vl.onVisibilityChanged(false);
                }
            }
        }

        /**
         * Comparison of Visiblity Percentage
         * @return true if at least minVisiblePercent of the view is visible
         */
        boolean isVisible() {

            // A hidden view, or one detached from any parent, counts as not visible without
            // measuring.
            if (trackedView == null || trackedView.getVisibility() != View.VISIBLE || trackedView.getParent() == null) {
                return false;
            }

            Rect visibleRect = new Rect();

            // getGlobalVisibleRect returns false when no part of the view is on screen; otherwise
            // it fills visibleRect with the clipped on-screen area.
            if (!trackedView.getGlobalVisibleRect(visibleRect)) {
                return false;
            }

            int visibleArea    = visibleRect.height()          * visibleRect.width();
            int viewArea = trackedView.getHeight() * trackedView.getWidth();

            // A view not yet laid out has zero area; returning false here avoids treating it as
            // visible.
            if (viewArea <= 0)
                return false;

            // Compares with integer multiplication so no fraction is lost: a 200x100 view (20000)
            // with a 200x60 visible part (12000) at 50 percent gives 1200000 >= 1000000, so it is
            // visible.
            return visibleArea * 100 >= minVisiblePercent * viewArea;
        }
    }

    private VisibilityTracker(View view, int minVisiblePercent) {
        trackedView = view;
        this.minVisiblePercent = minVisiblePercent;
        listeners = new ArrayList();
        startTracking();
    }

    /**
     * Returns null for a null view, so callers must check the result before adding listeners.
     */
    static VisibilityTracker create(View view, int minVisiblePercent) {

        if(view == null) {
            if (RFMLog.canLogVerbose()) {
                RFMLog.v(logTag, "adTracking", "Unable to check visibility");
            }

            return null;
        }
        return new VisibilityTracker(view, minVisiblePercent);
    }

    void addListener(VisibilityListener visibilityListener) {
        if(visibilityListener != null) {
            listeners.add(visibilityListener);
        }
    }

    /**
     * The started flag makes repeat calls do nothing, and release does not clear it, so a released
     * tracker can't restart.
     */
    void startTracking() {
        if(started) {
            return;
        }

        started = true;

        final VisibilityPoller visibilityPoller = new VisibilityPoller(minVisiblePercent);

        this.poller = visibilityPoller;

        executor = Executors.newSingleThreadScheduledExecutor();

        // The scheduler thread only posts; View.post moves the poller onto the view's thread,
        // where reading view state is allowed.
        scheduledTask = executor.scheduleAtFixedRate(
                new Runnable() {
                    public void run() {
                        try {
                            trackedView.post(visibilityPoller);
                        } catch (Exception e) {
                            Thread.currentThread().interrupt();
                        }
                    }
                },
                0,
                VISIBILITY_THROTTLE_MILLIS,
                TimeUnit.MILLISECONDS);
    }

    /**
     * Order matters: the schedule stops first so no new posts arrive, then removeCallbacks drops
     * polls already queued on the view, and the run method's null check covers a poll that still
     * gets through.
     */
    void release() {

        try {
            if(scheduledTask != null) {
                scheduledTask.cancel(true);
                scheduledTask = null;
            }

            if(executor != null) {
                executor.shutdownNow();
                executor = null;
            }

            if(trackedView != null ) {
                trackedView.removeCallbacks(poller);
                trackedView = null;
            }

            if(listeners != null) {
                Iterator it = listeners.iterator();
                while (it.hasNext()){
                    VisibilityListener next = (VisibilityListener) it.next();
                    next = null;
                }

                listeners.clear();
                listeners = null;
            }

            if(handler != null) {
                handler = null;
            }
        }catch (Exception e) {
            // ignore
        }
    }
}
