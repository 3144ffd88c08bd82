/*
 * Detaches a layout change listener from an ad container when the observer's g callback runs; the
 * other callbacks do nothing, so the listener stays attached until then.
 */
package net.fenvaro.android.xmlparser.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.e_2;
import androidx.lifecycle.t_2;

class AdLayoutLifecycleObserver implements e_2 {
    public final ViewGroup adView;
    public final View.OnLayoutChangeListener layoutListener;

    @Override // androidx.lifecycle.e_2
    public void b(t_2 owner) {
    }

    @Override // androidx.lifecycle.e_2
    public void c(t_2 owner) {
    }

    @Override // androidx.lifecycle.e_2
    public void e(t_2 owner) {
    }

    @Override // androidx.lifecycle.e_2
    public void f(t_2 owner) {
    }

    @Override // androidx.lifecycle.e_2
    public void h(t_2 owner) {
    }

    /**
     * Keeps the very listener object that g removes, so it must be the instance that was added to
     * the container.
     */
    public AdLayoutLifecycleObserver(FrameLayout frameLayout, AdsLayoutChangeListener layoutListener) {
        this.adView = frameLayout;
        this.layoutListener = layoutListener;
    }

    @Override // androidx.lifecycle.e_2
    public void g(t_2 owner) {
        // Removing a listener that was never added has no effect.
        this.adView.removeOnLayoutChangeListener(this.layoutListener);
    }
}
