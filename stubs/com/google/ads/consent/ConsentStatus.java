// Stand-in for Google's consent SDK ConsentStatus: the two statuses the app reads.
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED, NON_PERSONALIZED
}
