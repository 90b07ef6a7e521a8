// Stand-in for the ad service's placement strategy: every known placement is shown.
package com.lordavia.ad.strategy;

public class AdStrategy {

    public boolean isShow() {
        return true;
    }
}
