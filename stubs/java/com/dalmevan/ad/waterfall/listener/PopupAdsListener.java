// Stand-in for the ad waterfall library's PopupAdsListener.
package com.dalmevan.ad.waterfall.listener;

public interface PopupAdsListener {
    void OnShowFail();

    void OnClose();
}
