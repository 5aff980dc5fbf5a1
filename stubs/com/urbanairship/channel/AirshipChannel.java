// Stand-in for the Airship SDK's channel (not served here): unregistered, so it has no id.
package com.urbanairship.channel;

public class AirshipChannel {
    public String getId() {
        return null;
    }
}
