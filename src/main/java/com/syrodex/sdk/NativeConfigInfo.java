/*
 * Builds a native-ad configuration from a JSON config object: a layout number, an ad-choices icon
 * and an ad-choices opt-out URL. Each field missing from the JSON is filled with a fixed default.
 */
package com.syrodex.sdk;

import com.syrodex.util.RFMLog;

import org.json.JSONObject;

public class NativeConfigInfo {

    private int layout;
    private RFMNativeAssets.Image adChoicesImg;
    private String adChoicesOptUrl;

    public int getLayout() {
        return layout;
    }

    public String getAdChoicesOptURL() {
        return adChoicesOptUrl;
    }

    public RFMNativeAssets.Image getAdChoicesImg() {
        return adChoicesImg;
    }

    public NativeConfigInfo(int type, RFMNativeAssets.Image adChoicesImg, String adChoicesOptURL) {
        this.layout = type;
        this.adChoicesImg = adChoicesImg;
        this.adChoicesOptUrl = adChoicesOptURL;
    }

    public static NativeConfigInfo createObject(JSONObject cfgObj) {

        if (cfgObj == null) {
            return null;
        }

        // Each field is read in its own try block, so one bad field falls back to its default
        // without losing the others. Layout stays 0 when the key is absent or its string is not an
        // integer: "2" gives 2, but "abc" gives 0.
        int layout = 0;

        try {

            try {
                if (cfgObj.has("layout")) {
                    layout = Integer.parseInt(cfgObj.getString("layout"));
                }
            } catch (Exception e) {
                if (RFMLog.canLogVerbose()) {
                    e.printStackTrace();
                }
            }

            RFMNativeAssets.Image adChoicesImg = null;
            try {
                // A missing key selects a built-in icon URL. The icon is created at 15 by 15, with
                // a single space as its second argument.
                String adChoicesImgUrl = cfgObj.has("adChoicesImgUrl") ? cfgObj.getString("adChoicesImgUrl").toString() : "https://assets-rfm.rubiconproject.com/advertising_option_icon.png";
                adChoicesImg = new RFMNativeAssets.Image(adChoicesImgUrl, " ", 15, 15, null, null);
            } catch (Exception e) {
                if (RFMLog.canLogVerbose()) {
                    e.printStackTrace();
                }
            }

            String adChoicesOptURL = null;
            try {
                // A missing key selects a built-in opt-out URL; a read failure leaves it null.
                adChoicesOptURL = cfgObj.has("adChoicesOptUrl") ? cfgObj.getString("adChoicesOptUrl").toString() : "http://rubiconproject.com/privacy/consumer-online-profile-and-opt-out";
            } catch (Exception e) {
                if (RFMLog.canLogVerbose()) {
                    e.printStackTrace();
                }
            }

            return new NativeConfigInfo(layout, adChoicesImg, adChoicesOptURL);
        } catch (Exception e) {
            if (RFMLog.canLogVerbose()) {
                e.printStackTrace();
            } else if (RFMLog.canLogDebug()) {
                RFMLog.d("NativeConfigInfo", "native", "Failed to parse config information from RFM response, error " + e.getMessage());
            }
        }

        // Reached only when an exception escapes the per-field blocks, for example from the
        // constructor call.
        return null;
    }

    public NativeConfigInfo() {
    }

}
