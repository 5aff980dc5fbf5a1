// Stand-in for the tv.melsadex.sdk public API (not public): an ad's width to height ratio.
package tv.melsadex.sdk

class AdRatio(val width: Int, val height: Int)
