// Stand-in for the ad network SDK class com.kwad.sdk.api.model.AdExposureFailedReason: why an ad was not shown: the winning price.
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {
    public int winEcpm;
}
