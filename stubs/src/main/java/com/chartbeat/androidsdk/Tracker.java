// Stand-in for com.chartbeat.androidsdk.Tracker of the Chartbeat SDK (not served by Maven Central).
package com.chartbeat.androidsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Records in memory what the app reports (nothing is sent): the views tracked with their title
 * and sections, the view left, the user type, interactions and pauses. Calls made before
 * setupTracker are dropped.
 */
public final class Tracker {

    public static final String USER_ANONYMOUS = "anonyme";
    public static final String USER_LOGGED_IN = "connecté";
    public static final String USER_PAID = "abonné";

    /** When true, each recorded call is also written to the log. */
    public static boolean DEBUG_MODE = false;

    private static final List<TrackedView> trackedViews = new ArrayList<>();
    private static String accountId;
    private static String domain;
    private static String userType = USER_ANONYMOUS;
    private static String lastLeftView;
    private static int interactionCount;
    private static boolean paused;

    private Tracker() {
    }

    /**
     * A view as tracked: its id (the URL), title and sections.
     */
    public static final class TrackedView {
        public final String viewId;
        public final String title;
        public final List<String> sections = new ArrayList<>();

        TrackedView(String viewId, String title) {
            this.viewId = viewId;
            this.title = title;
        }
    }

    public static synchronized void setupTracker(String accountId, String domain, Context context) {
        Tracker.accountId = accountId;
        Tracker.domain = domain;
        log("setup " + accountId + " on " + domain);
    }

    public static synchronized void trackView(Context context, String viewId, String title) {
        if (isSetUp()) {
            trackedViews.add(new TrackedView(viewId, title));
            paused = false;
            log("view " + viewId + " (" + title + ")");
        }
    }

    /**
     * Sets the sections of the view tracked last.
     */
    public static synchronized void setSections(Collection<String> sections) {
        if (isSetUp() && !trackedViews.isEmpty()) {
            TrackedView current = trackedViews.get(trackedViews.size() - 1);
            current.sections.clear();
            current.sections.addAll(sections);
        }
    }

    public static synchronized void userLeftView(String viewId) {
        if (isSetUp()) {
            lastLeftView = viewId;
            log("left " + viewId);
        }
    }

    public static synchronized void userInteracted() {
        if (isSetUp()) {
            interactionCount++;
        }
    }

    /**
     * Stops the time on the current view until the next view is tracked.
     */
    public static synchronized void pauseTracker() {
        if (isSetUp()) {
            paused = true;
        }
    }

    public static synchronized void setUserAnonymous() {
        setUserType(USER_ANONYMOUS);
    }

    public static synchronized void setUserLoggedIn() {
        setUserType(USER_LOGGED_IN);
    }

    public static synchronized void setUserPaid() {
        setUserType(USER_PAID);
    }

    public static synchronized List<TrackedView> getTrackedViews() {
        return Collections.unmodifiableList(new ArrayList<>(trackedViews));
    }

    public static synchronized String getUserType() {
        return userType;
    }

    public static synchronized String getLastLeftView() {
        return lastLeftView;
    }

    public static synchronized int getInteractionCount() {
        return interactionCount;
    }

    public static synchronized boolean isPaused() {
        return paused;
    }

    private static void setUserType(String type) {
        if (isSetUp()) {
            userType = type;
            log("user " + type);
        }
    }

    private static boolean isSetUp() {
        return accountId != null;
    }

    private static void log(String message) {
        if (DEBUG_MODE) {
            android.util.Log.d("Chartbeat", message + (domain != null ? " [" + domain + "]" : ""));
        }
    }
}
