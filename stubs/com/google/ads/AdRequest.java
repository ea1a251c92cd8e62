// Stand-in for the ad SDK's AdRequest: not the real SDK, only what MainCanvasTestActivity calls.
package com.google.ads;

/** A request for an ad; the stand-in serves none. */
public class AdRequest {
}
