/*
 * Sends one POST ad request on a background thread and reports the raw response, any parsed ads
 * and any error to an AdResponseHandler on the UI thread. executeRequest installs a default cookie
 * handler if none exists and attaches the shared cookie store to the shared HTTP context. It then
 * builds the header list with advertising info or a device id, fetches the response through
 * RFMUrlConnection and optionally parses it. processResponse passes everything to the handler once
 * and drops the handler reference; cancelTask clears the handler and the flag so nothing is
 * delivered.
 */
package com.syrodex.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import com.syrodex.network.RFMNetworkConnector;
import com.syrodex.network.RFMUrlConnection;
import com.syrodex.util.GooglePlayServicesTask;
import com.syrodex.util.RFMLog;
import com.syrodex.util.RFMUtils;

import java.lang.ref.WeakReference;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;

public class AdRequestTask extends AsyncTask implements CancelableTask {

    private AdResponseHandler responseHandler;
    private RFMNetworkConnector connector = null;
    private String userAgent;

    /**
     * Set at the start of executeRequest and cleared by processResponse or cancelTask;
     * processResponse delivers only while it is true.
     */
    private Boolean inProgress = false;
    private String errorMessage = null;
    /**
     * Filled by parseAds only when shouldParseAds is set; otherwise null goes to the handler.
     */
    private List adResponses = null;
    private long broadcastId;
    private WeakReference contextRef;
    private boolean shouldParseAds;

    /**
     * Used to pass job to worker thread.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return executeRequest(params);
    }

    /**
     * Used to deliver the results of work back to the UI thread.
     */
    @Override
    protected void onPostExecute(Object o) {
        processResponse((String) o);
    }

    public AdRequestTask(AdResponseHandler responseHandler, String userAgent, WeakReference<Context> contextRef, long broadcastId, boolean shouldParseAds) {
        this.responseHandler = responseHandler;
        this.userAgent = userAgent;
        this.contextRef = contextRef;
        this.broadcastId = broadcastId;
        this.shouldParseAds = shouldParseAds;
    }

    protected String executeRequest(Object... args) {
        inProgress = true;


        // This installs a process-wide default cookie handler when none is set yet.
        if (CookieHandler.getDefault() == null) {
            CookieManager cookieManager = new CookieManager();
            CookieHandler.setDefault(cookieManager);
        }

        CookieStore cookieStore = RFMUtils.getCookieStoreInstance();
        RFMUtils.getHttpContextInstance().setAttribute("http.cookie-store", cookieStore);

        // Expects args[0] to be the URL and, when the URL is usable, args[1] to be the header list
        // or null; fewer than two arguments would throw on args[1].
        String requestUrl = (String) args[0];

        // A null URL, or one shorter than two characters, skips the network entirely: the error
        // becomes INVALID_REQUEST and an empty string is returned.
        if (requestUrl != null && requestUrl.length() >= 2) {
            List<Pair<String, String>> httpHeaders = new ArrayList<>();
            if (args[1] != null) {
                // A list supplied by the caller is used directly, so the headers added below are
                // appended to that same list.
                httpHeaders = (List<Pair<String, String>>) args[1];
            }

            String responseString = null;
            connector = null;

            List<Pair<String, String>> pairs = null;

            //Fetch advertising info; errors here must not stop the request.
            //If advertising info is present, add it to the request
            try {
                // A failure here is only logged; pairs stays null, and the next block then falls
                // back to the device id.
                pairs = RFMAdRequest.getAdvertisingInfoParams(GooglePlayServicesTask.fetchAdvertisingInfo((Context) contextRef.get()));
                if (pairs != null && pairs.size() > 0) {
                    httpHeaders.addAll(pairs);
                    if( RFMLog.canLogDebug()) RFMLog.d("AdRequestTask", "adRequestStatus", "Advertizing Info will be sent with Ad request");
                }
            } catch (Exception ex) {
                RFMLog.e("AdRequestTask", "error", "Error while trying to get google advertisizing info," + ex.getMessage());
            }

            try {
                // The device id is sent under udid only when no advertising pairs were obtained,
                // so it serves as a fallback.
                if (pairs == null || pairs.size() == 0) {
                    if (RFMLog.canLogInfo()) RFMLog.i("AdRequestTask", "googleplayservices", "Google Advertizing Id not found, adding Device Id to AdRequest");
                    String deviceId = RFMUtils.fetchDeviceId((Context) contextRef.get());
                    httpHeaders.add(new Pair<>("udid", deviceId));
                }
            } catch (Exception ex) {
                RFMLog.e("AdRequestTask", "error", "Error occurred while trying to get deviceId info, " + ex.getMessage() + ex.getCause());
            }

            try {

                connector = new RFMUrlConnection(userAgent);
                requestUrl = RFMUtils.decodeUrl(requestUrl);
                // On failure responseString stays null and errorMessage holds the exception's
                // localized message for the handler.
                responseString = connector.getHttpResponseForURL(requestUrl, RFMNetworkConnector.HTTPMETHOD.POST, httpHeaders, userAgent);
            } catch (Exception e) {
                if (RFMLog.canLogVerbose()) {
                    e.printStackTrace();
                }
                RFMLog.e("AdRequestTask", "error",
                        "Failed to request ad, could not establish network connection: " + e.getMessage());
                errorMessage = e.getLocalizedMessage();
            } finally {
                // The connector is closed whether or not the request succeeded, and the field is
                // cleared so no closed connector is kept.
                if (connector != null) {
                    connector.close();
                }
                connector = null;
            }
            // Parsing runs on the worker thread even when the request failed and responseString is
            // null; a parse exception is swallowed and leaves adResponses as it was.
            parseAds(responseString);
            return responseString;
        } else {
            errorMessage = "INVALID_REQUEST";
            return "";
        }
    }

    protected void processResponse(String result) {
        if (!inProgress) {
            return;
        }

        Map<String, String> infoMap = new HashMap<String, String>();
        // The response time sent to the handler is taken at delivery on the UI thread, in epoch
        // milliseconds.
        infoMap.put("NWRESPTIME", new Long(System.currentTimeMillis()).toString());

        if (responseHandler != null) {
            responseHandler.processAdResponse(result, adResponses, infoMap, broadcastId, errorMessage);
        } else {
            if (RFMLog.canLogDebug()) {
                RFMLog.d("AdRequestTask", "adRequest", "Failed to read response from RFM Server");
            }
        }

        // clear
        responseHandler = null;
        inProgress = false;
    }

    /**
     * cancel pending async-task for Request Info
     */
    @Override
    public void cancelTask() {
        synchronized (inProgress) {
            inProgress = false;
            // change handler reference to null
            responseHandler = null;
            try {
                if (!isCancelled()) {
                    cancel(false);
                }
            } catch (Exception ex) {
                RFMLog.e("AdRequestTask", "error", "Failed to clean up Ad request tasks");
            }
        }
    }

    private void parseAds(String result) {
        try {
            if (shouldParseAds) {
                adResponses = AdResponse.parseResponses(result);
            }
        } catch (Exception e) {
            if (RFMLog.canLogVerbose()) {
                e.printStackTrace();
            }
        }

    }
}
