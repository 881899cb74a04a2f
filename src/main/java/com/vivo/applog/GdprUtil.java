/*
 * Decides from device properties whether EEA privacy rules apply.
 */
package com.vivo.applog;

import java.util.Arrays;
import java.util.List;

/**
 * GDPR 风控：外销机型且地区属于欧洲经济区时生效
 */
public final class GdprUtil {
    public static final List<String> EEA_REGIONS = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR",
            "DE", "GR", "HU", "IS", "IE", "IT", "LV", "LI", "LT", "LU", "MT", "NL", "NO", "PL", "PT", "RO", "SK", "SI",
            "ES", "SE");

    public static boolean isGdprActive() {
        // The region is upper-cased before lookup, so "de" matches "DE". A null region or a
        // non-overseas device never counts as active.
        return DeviceProps.OVERSEAS && DeviceProps.REGION != null && EEA_REGIONS.contains(DeviceProps.REGION.toUpperCase());
    }
}
