/*
 * Stand-in for the host app's plug-in framework: the registry through which host and plug-ins
 * publish services to each other. Features are keyed by their interface class or by a name such
 * as "androidContext" (the host's Application).
 */
package com.mellario.plugin.api;

public interface IFeatureRegistry {

    /**
     * Replaces any feature already registered under the class.
     */
    <T> void registerFeature(Class<T> clz, T feature);

    void registerFeature(String name, Object feature);

    /**
     * Returns null when nothing is registered under the class.
     */
    <T> T queryFeature(Class<T> clz);

    /**
     * Returns null when nothing is registered under the name.
     */
    Object queryFeature(String name);
}
