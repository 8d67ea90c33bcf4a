// Stand-in for the ad waterfall library's AdModel: one ad platform's name and ids.
package com.dalmevan.ad.waterfall.model;

public class AdModel {
    private final String name;
    private final String appId;
    private final String bannerId;
    private final String popupId;
    private final String rewardId;

    public AdModel(String name, String appId, String bannerId, String popupId, String rewardId) {
        this.name = name;
        this.appId = appId;
        this.bannerId = bannerId;
        this.popupId = popupId;
        this.rewardId = rewardId;
    }

    public String getName() {
        return name;
    }
}
