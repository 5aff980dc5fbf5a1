// Stand-in for the Outbrain SDK's R class (the Outbrain SDK is not served here): the app reads its own colours
// through it, so each field is the app's resource id.
package com.outbrain.OBSDK;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int white = ie.independent.sundayworld.R.color.white;
        public static final int black = ie.independent.sundayworld.R.color.black;

        private color() {
        }
    }
}
