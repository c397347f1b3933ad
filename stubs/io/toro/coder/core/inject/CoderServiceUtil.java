// Stand-in for the host IDE's service lookup (the OSGi service registry): services are registered
// by type through register and found again by getBundleService.
package io.toro.coder.core.inject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CoderServiceUtil {

    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private CoderServiceUtil() {
    }

    public static <T> void register(Class<T> type, T service) {
        SERVICES.put(type, service);
    }

    /**
     * The service registered for the type, or null when none is.
     */
    public static <T> T getBundleService(Class<T> type) {
        return type.cast(SERVICES.get(type));
    }
}
