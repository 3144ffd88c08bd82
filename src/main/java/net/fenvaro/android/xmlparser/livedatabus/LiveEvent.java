package net.fenvaro.android.xmlparser.livedatabus;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Observer;

import app.livedata.SafeIterableMap;

import java.util.Map;

/**
 * Non-sticky event channel: observers get, on the main thread, only the values posted while they
 * are registered. Not a LiveData, whose observer methods take Observer<? super T>.
 */
public class LiveEvent<T> {

    public final SafeIterableMap<Observer<T>, Boolean> observers = new SafeIterableMap<>();

    public void post(T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) dispatch(value);
        else new Handler(Looper.getMainLooper()).post(() -> dispatch(value));
    }

    /**
     * Without a lifecycle owner this is observeForever.
     */
    public void observe(Observer<T> observer) {
        observeForever(observer);
    }

    public void observeForever(Observer<T> observer) {
        observers.put(observer, true);
    }

    public void removeObserver(Observer<T> observer) {
        observers.remove(observer);
    }

    public void dispatch(T value) {
        // The map's iterators survive removals made by the observers they call.
        for (Map.Entry<Observer<T>, Boolean> entry : observers)
            entry.getKey().onChanged(value);
    }
}
