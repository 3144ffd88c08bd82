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

    @Override
    public void onCreate(LifecycleOwner owner) {
    }

    @Override
    public void onStart(LifecycleOwner owner) {
    }

    @Override
    public void onResume(LifecycleOwner owner) {
    }

    @Override
    public void onPause(LifecycleOwner owner) {
    }

    @Override
    public void onStop(LifecycleOwner owner) {
    }

    public AdLayoutLifecycleObserver(FrameLayout adView, AdsLayoutChangeListener layoutListener) {
        this.adView = adView;
        this.layoutListener = layoutListener;
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        this.adView.removeOnLayoutChangeListener(this.layoutListener);
    }
}
