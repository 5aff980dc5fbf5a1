// Stand-in for the Outbrain SDK (not served here): the answer to a recommendations request.
package com.outbrain.OBSDK.FetchRecommendations;

import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;

public interface RecommendationsListener {
    void onOutbrainRecommendationsSuccess(OBRecommendationsResponse response);

    void onOutbrainRecommendationsFailure(Exception exception);
}
