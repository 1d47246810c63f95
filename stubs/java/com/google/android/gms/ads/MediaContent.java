/* Stand-in for Google Mobile Ads (no registry here serves it): called members only. */
package com.google.android.gms.ads;

public interface MediaContent {
    VideoController getVideoController();
}
