package com.velmevo.oneapps.sharedsdk.core;

public final class R {
}
