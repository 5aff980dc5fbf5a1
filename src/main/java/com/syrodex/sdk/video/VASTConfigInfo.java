/*
 * Holds skip, skip-offset, playback and max-duration settings for VAST video, built from JSON by
 * createObject. Each key is read as a string and parsed in its own try block. A missing or
 * unparsable key keeps its default (skip 0, offset 0, playback 1, max duration 30), and a null
 * JSON object gives null.
 */
package com.syrodex.sdk.video;

import com.syrodex.util.RFMLog;

import org.json.JSONObject;

public class VASTConfigInfo {
    public final static String LOG_TAG = "VASTConfigInfo";
    /**
     * These defaults apply to the no-argument constructor and match the fallbacks in createObject.
     */
    private int skipEnabled = 0;
    private long skipOffset = 0;
    private int playBack = 1;
    private long maxDuration = 30;

    public VASTConfigInfo() {
    }

    public VASTConfigInfo(int skip, long offset, int playBack, long max) {
        this.skipEnabled = skip;
        this.skipOffset = offset;
        this.maxDuration = max;
        this.playBack = playBack;
    }

    public int getSkipEnabled() {
        return this.skipEnabled;
    }

    public long getSkipOffset() {
        return this.skipOffset;
    }

    public long getMaxDuration() {
        return this.maxDuration;
    }

    public int getPlayBack() {
        return this.playBack;
    }

    /**
     * Accepts an optional minus sign, digits and an optional decimal part, for example "-3", "2"
     * and "2.5"; a null string throws a NullPointerException.
     */
    public static boolean isNumeric(String string) {
        return string.matches("-?\\d+(\\.\\d+)?");
    }

    public static VASTConfigInfo createObject(JSONObject jsonObject) {

        if (jsonObject == null)
            return null;
        VASTConfigInfo vastConfigInfo = null;
        try {
            int skipEnabled = 0;
            try {
                if (jsonObject.has("skipEnabled")) {
                    String skip = jsonObject.getString("skipEnabled");
                    // A value such as "1.5" or "yes" makes parseInt throw, and skipEnabled falls
                    // back to 0.
                    skipEnabled = Integer.parseInt(skip);
                }
            } catch (Exception e) {
                if (RFMLog.canLogVerbose()) {
                    e.printStackTrace();
                }
                skipEnabled = 0;
            }


            long skipOffset = 0;
            try {
                if (jsonObject.has("skipOffset")) {
                    String offset = jsonObject.getString("skipOffset");
                    // The local stays 0 on failure, since the catch below does not reset it.
                    skipOffset = Long.parseLong(offset);
                }
            } catch (Exception e) {
                if (RFMLog.canLogVerbose()) {
                    e.printStackTrace();
                }
            }

            int playback = 1;
            try {
                if (jsonObject.has("playback")) {
                    String playbackcount = jsonObject.getString("playback");
                    // isNumeric lets "2.5" through, but parseInt then throws and playback returns
                    // to 1; "abc" fails isNumeric and keeps 1 without an exception.
                    if (isNumeric(playbackcount)) {
                        playback = Integer.parseInt(playbackcount);
                    }
                }
            } catch (Exception e) {
                if (RFMLog.canLogVerbose()) {
                    e.printStackTrace();
                }
                playback = 1;
            }


            long maxDuration = 30;
            try {
                // This key is lowercase, unlike the camelCase skipEnabled and skipOffset, so
                // "maxDuration" would not match and 30 would stay.
                if (jsonObject.has("maxduration")) {
                    String config = jsonObject.getString("maxduration");
                    maxDuration = Long.parseLong(config);
                }
            } catch (Exception e) {
                if (RFMLog.canLogVerbose()) {
                    e.printStackTrace();
                }
            }
            vastConfigInfo = new VASTConfigInfo(skipEnabled, skipOffset, playback, maxDuration);

        } catch (Exception e) {
            if (RFMLog.canLogVerbose()) {
                e.printStackTrace();
            }

        }
        return vastConfigInfo;
    }
}
