/*
 * Clears a banner frame when its lifecycle ends: each call adds one more observer, which reacts
 * only to ON_DESTROY and ignores every other lifecycle event.
 */
package net.fenvaro.android.xmlparser.utils;

import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

public final class LifecycleUtils {

    /** Empties a screen's banner frame when the screen's lifecycle ends. */
    public static void observe(Lifecycle lifecycle, FrameLayout frame) {
        lifecycle.addObserver((LifecycleEventObserver) (owner, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                frame.removeAllViews();
            }
        });
    }
}
