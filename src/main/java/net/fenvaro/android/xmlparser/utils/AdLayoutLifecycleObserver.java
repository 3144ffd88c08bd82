package net.fenvaro.android.xmlparser.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Lifecycle observer whose only action is in onDestroy, which unregisters layoutListener from
 * adView.
 * Every other callback is empty.
 */
class AdLayoutLifecycleObserver implements DefaultLifecycleObserver {
    public final ViewGroup adView;
    public final View.OnLayoutChangeListener layoutListener;

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public void onCreate(LifecycleOwner owner) {
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public void onStart(LifecycleOwner owner) {
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public void onResume(LifecycleOwner owner) {
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public void onPause(LifecycleOwner owner) {
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public void onStop(LifecycleOwner owner) {
    }

    public AdLayoutLifecycleObserver(FrameLayout adView, AdsLayoutChangeListener layoutListener) {
        this.adView = adView;
        this.layoutListener = layoutListener;
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public void onDestroy(LifecycleOwner owner) {
        this.adView.removeOnLayoutChangeListener(this.layoutListener);
    }
}
