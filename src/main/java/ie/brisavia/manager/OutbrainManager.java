/*
 * Hands out one Outbrain recommendation per caller for a single section page, running at most one
 * fetch at a time. getRecommendation queues a listener and starts a fetch unless one is already
 * running. Each result is moved to the main thread, where it is used to serve or fail the oldest
 * queued listener, and a further fetch starts while listeners remain. Every request gets the next
 * widget index, and the widget id comes from the section's Outbrain config, picked by the
 * is_tablet resource.
 */
package ie.brisavia.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;
import com.outbrain.OBSDK.Outbrain;

import ie.independent.sundayworld.R;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.util.Logger;

import java.util.ArrayList;

public class OutbrainManager {
    /**
     * Post-incremented per request, so successive requests use 0, 1, 2 and so on; this class never
     * resets it.
     */
    private int mOutbrainPageViewWidgetIndex = 0;
    private Section mSection;
    private String mPageUrl;
    /**
     * Set before a fetch and cleared only when its result is handled, which blocks overlapping
     * fetches.
     */
    private boolean mCurrentlyFetching = false;

    private static String OUTBRAIN_LOG_TAG = "Outbrain";

    /**
     * First in, first out: each result goes to index 0.
     */
    private ArrayList<OutbrainListener> mListeners = new ArrayList<OutbrainListener>();
    private Context appContext;

    public OutbrainManager(Section section, Context context){
        mPageUrl = section.getContentURL();
        mSection = section;
        // The application context is kept instead of the passed one, so the manager does not hold
        // on to an activity.
        appContext = context.getApplicationContext();
    }

    public void getRecommendation(OutbrainListener listener){
        // Example: three listeners added in a row cause one fetch, and the other two wait; each
        // result serves one listener and starts the next fetch, giving three requests with indexes
        // 0, 1 and 2.
        mListeners.add(listener);

        requestRecommendations();
    }

    /**
     * A listener removed before its turn gets no callback. If the queue is empty when the current
     * result arrives, no further fetch starts.
     */
    public void removeListener(OutbrainListener listener){
        mListeners.remove(listener);
    }

    private void requestRecommendations(){
        if(!mCurrentlyFetching){
            mCurrentlyFetching = true;

            final String widgetId = getWidgetId();
            final OBRequest obRequest = new OBRequest(mPageUrl, widgetId);
            final int widgetIndex = mOutbrainPageViewWidgetIndex++;
            obRequest.setWidgetIndex(widgetIndex);

            Logger.getInstance().debug(OUTBRAIN_LOG_TAG,"OutbrainManager " + this.hashCode() + " requesting recommendations with widgetId " + widgetId + " and index " + widgetIndex + " for section " + mSection.getCategoryName());

            // The SDK may call back on any thread; handleRequestResponse reposts to the main
            // thread itself.
            Outbrain.fetchRecommendations(obRequest, new RecommendationsListener() {
                @Override
                public void onOutbrainRecommendationsSuccess(OBRecommendationsResponse obRecommendationsResponse) {
                    handleRequestResponse(true,obRecommendationsResponse,obRequest);
                }

                @Override
                public void onOutbrainRecommendationsFailure(Exception e) {
                    handleRequestResponse(false,null,obRequest);
                }
            });
        }
    }

    private String getWidgetId(){
        String widgetId = null;
        boolean isTablet = appContext.getResources().getBoolean(R.bool.is_tablet);
        if(isTablet){
            widgetId = mSection.getOutbrainConfig().androidTabletSectionWidgetId;
        }
        else{
            widgetId = mSection.getOutbrainConfig().androidSectionWidgetId;
        }
        return widgetId;
    }

    private void handleRequestResponse(final boolean success, final OBRecommendationsResponse response, final OBRequest request){

        // Reposting makes the flag reset and the queue changes below happen on the main looper.
        if(!isOnMainThread()){
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    handleRequestResponse(success, response, request);
                }
            });
        }
        else{
            mCurrentlyFetching = false;

            // A failure, a null response or an empty list all fail only the oldest listener. The
            // check further down still requests again for any listeners left.
            if(!success || response == null || response.getAll() == null || response.getAll().size() <= 0){
                notifyTopListenerFailed();
            }
            else{
                Logger.getInstance().debug(OUTBRAIN_LOG_TAG,"Received " + response.getAll().size() + " recommendations for section " + mSection.getCategoryName());

                if(mListeners.size() > 0){
                    // Only the first recommendation is used. Any others in the response are
                    // dropped, so each listener costs one request.
                    OBRecommendation firstRecommendation = response.get(0);
                    OutbrainListener listener = mListeners.remove(0);

                    notifyListenerSuccess(listener, firstRecommendation, request);
                }
            }


            // Fetching continues one request per remaining listener until the queue is empty.
            if(mListeners.size() > 0){
                Logger.getInstance().debug(OUTBRAIN_LOG_TAG,"Still " + mListeners.size() + " unfilled listeners so requesting more recommendations for section " + mSection.getCategoryName());

                requestRecommendations();
            }
        }
    }

    private void notifyListenerSuccess(OutbrainListener listener, OBRecommendation recommendation, OBRequest request){
        listener.onReady(recommendation,request);
    }

    private void notifyTopListenerFailed(){
        if(mListeners.size() > 0){
            OutbrainListener top = mListeners.remove(0);
            top.onFailed();
        }
    }

    private void postToMainThread(Runnable runnable){
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private boolean isOnMainThread(){
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static interface OutbrainListener{
        public void onReady(OBRecommendation recommendation, OBRequest request);
        public void onFailed();
    }
}
