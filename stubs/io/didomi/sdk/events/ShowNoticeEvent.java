// Stand-in for Didomi's public API (the Didomi SDK is not served here): the event the app's listener receives.
package io.didomi.sdk.events;

public class ShowNoticeEvent {
}
