/*
 * A static publish-subscribe list: register and unregister add or remove subscribers, and post
 * calls each one synchronously on the posting thread.
 */
package app.deviceinfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands the library's events (header changed, register result, device info) to its subscribers. */
final class EventBus {
    interface Subscriber {
        void onEvent(Object event);
    }

    /**
     * Copy-on-write, so subscribers can be added or removed while a post is iterating; each post
     * walks a snapshot.
     */
    private static final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

    private EventBus() {
    }

    static void register(Subscriber subscriber) {
        subscribers.add(subscriber);
    }

    static void unregister(Subscriber subscriber) {
        subscribers.remove(subscriber);
    }

    static void post(Object event) {
        // An exception from one subscriber stops delivery to the rest and reaches the poster.
        for (Subscriber subscriber : subscribers) {
            subscriber.onEvent(event);
        }
    }
}
