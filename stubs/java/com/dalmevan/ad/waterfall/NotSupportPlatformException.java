// Stand-in for the ad waterfall library's NotSupportPlatformException: an ad platform name it
// does not know.
package com.dalmevan.ad.waterfall;

public class NotSupportPlatformException extends Exception {
    public NotSupportPlatformException(String platform) {
        super("Not supported ad platform: " + platform);
    }
}
