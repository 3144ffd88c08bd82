package app.promotion.sdk.core.bus;

import java.util.HashMap;
import java.util.Map;

import androidx.lifecycle.Observer;

import net.fenvaro.android.xmlparser.livedatabus.LiveEvent;

/**
 * Process-wide bus whose channels are looked up by name.
 */
public final class LiveDataBus {
    // Event channel map.
    public final Map<String, ChannelLiveEvent<Object>> channels;

    private LiveDataBus() {
        channels = new HashMap<>();
    }

    /**
     * Holds the single instance of LiveDataBus.
     */
    public static class SingletonHolder {
        /**
         * The holder class is initialized on first access, which the JVM does once and
         * thread-safely.
         */
        public static final LiveDataBus INSTANCE = new LiveDataBus();
    }

    /**
     * Returns the event channel with the given name, creating it on first use.
     *
     */
    public synchronized EventChannel getChannel(String channel) {
        // Runs under the instance lock because HashMap is not thread-safe. Check-then-put must be
        // atomic so concurrent callers share one channel.
        if (!channels.containsKey(channel)) {
            channels.put(channel, new ChannelLiveEvent<>());
        }
        // Channels are never removed, so a name always maps to the same instance, typed as Object.
        return channels.get(channel);
    }

    /**
     * Event channel interface.
     *
     * @param <T> The type of event
     */
    public interface EventChannel<T> {

        /**
         * Post an event to the channel.
         *
         */
        void post(T value);

        /**
         * Adds the given observer to the observers list.
         *
         * @param observer The observer that will receive the events
         */
        void observe(Observer<T> observer);

        /**
         * Adds the given observer to the observers list.
         *
         * @param observer The observer that will receive the events
         */
        void observeForever(Observer<T> observer);

        /**
         * Removes the given observer from the observers list.
         *
         * @param observer The observer to remove
         */
        void removeObserver(Observer<T> observer);
    }

    /**
     * The event channel implementation.
     *
     * @param <T> The type of event
     */
    public static class ChannelLiveEvent<T> extends LiveEvent<T> implements EventChannel<T> {

    }
}
