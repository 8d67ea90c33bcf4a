package com.ixrovia.lisa.wallpaper.view.dialog;

import com.ixrovia.lisa.wallpaper.R;

/**
 * Offers premium without ads; the buy button calls the listener.
 */
public class RemoveAdsDialog extends GoPremiumDialog {

    public RemoveAdsDialog() {
    }

    public RemoveAdsDialog(Listener listener) {
        super(listener);
    }

    @Override
    protected int getMessage() {
        return R.string.remove_ads_message;
    }

    /**
     * Adds nothing to OnBuy; a listener of this type also fits super(listener).
     */
    public interface Listener extends GoPremiumDialog.Listener {
    }
}
