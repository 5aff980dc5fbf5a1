// Stand-in for the Outbrain SDK (not served here): the recommendations answering one request.
package com.outbrain.OBSDK.Entities;

import java.util.Collections;
import java.util.List;

public class OBRecommendationsResponse {
    private final List<OBRecommendation> all;

    public OBRecommendationsResponse(List<OBRecommendation> all) {
        this.all = Collections.unmodifiableList(all);
    }

    public List<OBRecommendation> getAll() {
        return all;
    }

    public OBRecommendation get(int index) {
        return all.get(index);
    }
}
