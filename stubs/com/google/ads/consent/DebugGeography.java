// Stand-in for Google's consent SDK DebugGeography: the value the app sets.
package com.google.ads.consent;

public enum DebugGeography {
    DEBUG_GEOGRAPHY_DISABLED
}
