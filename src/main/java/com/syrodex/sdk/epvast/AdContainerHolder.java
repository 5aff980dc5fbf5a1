/*
 * Abstract base that stores one ViewGroup ad container and exposes it through plain accessors.
 */
package com.syrodex.sdk.epvast;

import android.view.ViewGroup;

abstract class AdContainerHolder {
    private ViewGroup adContainer;

    public ViewGroup getAdContainer() {
        return adContainer;
    }

    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }
}
