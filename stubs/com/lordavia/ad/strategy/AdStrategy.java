// Stand-in for the ad service's placement strategy: every known placement is shown.
package com.lordavia.ad.strategy;

public class AdStrategy {
    private final String name;

    public AdStrategy(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isShow() {
        return true;
    }
}
