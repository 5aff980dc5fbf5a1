// Stand-in for the Airship SDK (not served here): there is no push service, so the channel never registers.
package com.urbanairship;

import com.urbanairship.channel.AirshipChannel;

public final class UAirship {
    private static final UAirship INSTANCE = new UAirship();

    private final AirshipChannel channel = new AirshipChannel();

    private UAirship() {
    }

    public static UAirship shared() {
        return INSTANCE;
    }

    public AirshipChannel getChannel() {
        return channel;
    }
}
