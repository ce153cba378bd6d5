/*
 * A static type-to-instance registry: register stores an instance, and get answers it or builds
 * one through the no-argument constructor and caches it. All access happens under the class lock.
 */
package app.deviceinfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The services the library uses, by type: the one registered, else one made with the type's own
 * constructor; null for a type that cannot be made (an interface nobody registered).
 */
public final class ServiceLocator {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    private ServiceLocator() {
    }

    public static synchronized <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    public static synchronized <T> T get(Class<T> type) {
        Object service = services.get(type);
        if (service == null && !type.isInterface()) {
            try {
                // A missing or inaccessible constructor, an abstract class or a throwing
                // constructor all end in null, and nothing is cached.
                service = type.getDeclaredConstructor().newInstance();
                services.put(type, service);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        // cast throws if a registered object is not of the asked type; null passes through.
        return type.cast(service);
    }
}
