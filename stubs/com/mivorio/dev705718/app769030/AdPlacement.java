package com.mivorio.dev705718.app769030;

/**
 * Stand-in for the ad network's banner placements (see AdLoader): where a banner goes.
 */
public final class AdPlacement {
    private AdPlacement() {
    }

    public enum AdPosition {
        UP
    }
}
