// Stand-in for the ad waterfall library's AdsManager: keeps the ad config it is given and shows
// no ads; a popup request answers OnShowFail() at once.
package com.dalmevan.ad.waterfall;

import android.content.Context;
import android.view.ViewGroup;

import com.dalmevan.ad.waterfall.listener.PopupAdsListener;
import com.dalmevan.ad.waterfall.model.AdModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdsManager {
    private static AdsManager instance;

    public static AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    private ArrayList<String> waterfall;
    private long limitTime;
    private int popupLimitShow;
    private final List<AdModel> adModels = new ArrayList<>();

    private AdsManager() {
    }

    /** Throws for a platform name that AdsConstants does not list; otherwise does nothing. */
    public void init(Context context, boolean testMode, AdModel adModel) throws NotSupportPlatformException {
        List<String> platforms = Arrays.asList(AdsConstants.ADMOB, AdsConstants.FACEBOOK,
                AdsConstants.INHOUSE, AdsConstants.UNITY);
        if (!platforms.contains(adModel.getName())) {
            throw new NotSupportPlatformException(adModel.getName());
        }
    }

    public void saveWaterFall(ArrayList<String> waterfall) {
        this.waterfall = waterfall;
    }

    public void setLimitTime(long limitTime) {
        this.limitTime = limitTime;
    }

    public void setPopupLimitShow(int popupLimitShow) {
        this.popupLimitShow = popupLimitShow;
    }

    public void saveAdModel(AdModel adModel) {
        adModels.add(adModel);
    }

    /** There is no ad: the container is left as it is. */
    public void showBanner(ViewGroup container) {
    }

    /** There is no ad to show, so the listener hears OnShowFail() at once. */
    public void showPopup(PopupAdsListener listener) {
        listener.OnShowFail();
    }
}
