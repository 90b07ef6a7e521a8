// Stand-in for the ad service: makes the placeholder controller of a placement.
package com.lordavia.ad;

import com.lordavia.ad.strategy.AdStrategy;

public class AdControllerFactory {

    public static AdController create(AdStrategy strategy) {
        return new AdController();
    }
}
