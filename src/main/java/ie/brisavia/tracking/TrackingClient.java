package ie.brisavia.tracking;

import android.util.Log;

import java.util.Date;

/**
 * Base for tracking clients, holding a page-name timeout setting plus the previous page name and
 * the time it was recorded, which callers read back; -1 marks an unset timestamp.
 */
abstract public class TrackingClient {

    public static final String TAG = "TrackingClient";

    /**
     * Stored and logged here, but this class never reads it, so any use lies in subclasses.
     */
    protected int currentPageNameTimeoutInSeconds;   // Timeout in seconds for the current page name.

    private String previousPage = null;
    private long previousPageTimeStamp = -1;

    public void setCurrentPageNameTimeoutInSeconds(int currentPageNameTimeoutInSeconds)
    {
        this.currentPageNameTimeoutInSeconds = currentPageNameTimeoutInSeconds;
        Log.d(TAG, "Setting currentPageNameTimeoutInSeconds to " + currentPageNameTimeoutInSeconds + " for class " + this.getClass().getSimpleName());
    }

    public void setPreviousPage(String previousPage) {
        this.previousPage = previousPage;
    }

    public String getPreviousPage() {
        return this.previousPage;
    }

    public void setPreviousPageTimeStamp() {
        // Milliseconds since the Unix epoch, taken from the wall clock at the moment of the call.
        this.previousPageTimeStamp = new Date().getTime();
    }

    public void resetPreviousPageTimeStamp() {
        this.previousPageTimeStamp = -1L;
    }

    public long getPreviousPageTimeStamp() {
        return this.previousPageTimeStamp;
    }
}
