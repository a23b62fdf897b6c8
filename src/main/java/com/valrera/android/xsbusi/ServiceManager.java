/*
 * Lazily creates and caches one instance per service class under a lock, so every caller of
 * getService shares it.
 */
package com.valrera.android.xsbusi;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance of each service class, made on first use.
 */
public class ServiceManager {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    public static synchronized <T> T getService(Class<T> cls) {
        Object service = services.get(cls);
        if (service == null) {
            try {
                // Needs an accessible no-argument constructor. A failure is rethrown as
                // IllegalStateException and nothing is cached, so a later call tries again.
                service = cls.getDeclaredConstructor().newInstance();
            } catch (Exception ex) {
                throw new IllegalStateException("cannot create " + cls.getName(), ex);
            }
            services.put(cls, service);
        }
        return cls.cast(service);
    }
}
