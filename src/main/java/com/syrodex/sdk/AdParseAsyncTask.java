/*
 * Parses an ad server response string into a list of AdResponse objects on a background thread and
 * hands that list to an AdParseTaskHandler on the UI thread. doInBackground stores the raw text
 * and parses it, and onPostExecute forwards the result together with the request id. cancelTask
 * clears the handler and the parsing flag, so a late onPostExecute delivers nothing. The task
 * delivers at most once, because delivery clears the handler.
 */
package com.syrodex.sdk;

import android.os.AsyncTask;

import com.syrodex.util.RFMLog;

import java.util.List;

public class AdParseAsyncTask extends AsyncTask implements CancelableTask {

    private AdParseTaskHandler parseTaskHandler;
    private long requestId;
    /**
     * Set when parsing starts and cleared by delivery or by cancellation; deliverResult checks it,
     * so a result reaches the handler at most once per start.
     */
    private Boolean parsing = false;
    private String responseData;

    /**
     * Used to pass job to worker thread.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return parseResponse(params);
    }

    /**
     * Used to deliver the results of work back to the UI thread.
     */
    @Override
    protected void onPostExecute(Object o) {
        deliverResult((List<AdResponse>) o);
    }

    AdParseAsyncTask(long reqId, AdParseTaskHandler parseTaskHandler) {
        requestId = reqId;
        this.parseTaskHandler = parseTaskHandler;
    }

    protected List<AdResponse> parseResponse(Object... args) {
        parsing = true;

        // parse content and save parsed values
        try {
            // Only the first argument is read, through toString(). With no arguments or a null
            // first argument the method returns null without parsing, and a parse exception also
            // gives null.
            if (args != null && args.length > 0 && args[0] != null) {
                // parse JSON data and prepare AdResponse object
                responseData = args[0].toString();
                return AdResponse.parseResponses(responseData);
            }
        } catch (Exception e) {
            if (RFMLog.canLogVerbose()) {
                e.printStackTrace();
            } else if (RFMLog.canLogDebug()) {
                RFMLog.d("AdParseAsyncTask", "adRequestStatus", "Failed to parse json data ");
            }
        }
        return null;
    }

    protected void deliverResult(List<AdResponse> result) {
        // After cancelTask has run, parsing is false and the result is dropped.
        if (!parsing) {
            return;
        }

        try {
            // ping back result to AdManager
            if (parseTaskHandler != null) {
                // The last argument is null on this path. A null result from a failed parse is
                // still delivered, together with the raw text.
                parseTaskHandler.onParseComplete(requestId, responseData, result, null);
            }
        } catch (Exception e) {
            if (RFMLog.canLogVerbose()) {
                e.printStackTrace();
            } else if (RFMLog.canLogDebug()) {
                RFMLog.d("AdParseAsyncTask", "adRequestStatus", "Failed to send parsed json data to Ad manager");
            }
        }

        // clear
        parseTaskHandler = null;
        parsing = false;
    }

    /**
     * cancel pending async-task for ad response parsing
     */
    @Override
    public void cancelTask() {
        synchronized (parsing) {
            parsing = false;
            // change handler reference to null
            parseTaskHandler = null;
            responseData = null;

            try {
                if (!isCancelled()) {
                    cancel(false);
                }
            } catch (Exception ex) {
                RFMLog.e("AdParseAsyncTask", "error", "Failed to clean up Ad response parsing task");
            }
        }
    }
}
