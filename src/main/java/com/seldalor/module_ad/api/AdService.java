/*
 * Declares one operation that shows an ad for a given position id.
 */
package com.seldalor.module_ad.api;

public interface AdService {
    void showAd(String positionId);
}
