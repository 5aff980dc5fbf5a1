/*
 * Event actions; MhnlTracker sends each data string as eventaction. Casing differs between entries
 * (lowercase versus CamelCase), so values must be sent exactly as written.
 */
package com.velmevo.oneapps.sharedsdk

internal enum class EventAction(val data: String) {
    CLICK("click"),
    HAMBURGER_CLICK("hamburgerclick"),
    HAMBURGER_ITEM_CLICK("hamburgeritemclick"),
    SWIPE_NEXT("SwipeNext"),
    SWIPE_PREVIOUS("SwipePrevious"),
    CHANGE_SETTINGS("ChangeSetting"),
    NEWS("Nieuws"),
    NEWSPAPER("DeKrant"),
    MY_NEWS("MijnNieuws"),
    SHOW("show"),
    NO_SHOW("noShow"),
    LOGIN("login"),
    SUBSCRIBE("subscribe"),
    EDITION("edition"),
    CALL("call"),
    WHATSAPP("whatsapp"),
    CLOSE("close")
}
