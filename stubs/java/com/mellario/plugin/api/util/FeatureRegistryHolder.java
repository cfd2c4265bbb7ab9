/*
 * Stand-in for the host app's plug-in framework: holds the one feature registry of the process.
 * The host passes this same registry to IPluginFacade.initPlugin, so what a plug-in registers
 * there can be found here.
 */
package com.mellario.plugin.api.util;

import com.mellario.plugin.api.IFeatureRegistry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FeatureRegistryHolder {

    private static final IFeatureRegistry sFeatureRegistry = new MapFeatureRegistry();

    public static IFeatureRegistry getFeatureRegisry() {
        return sFeatureRegistry;
    }

    /**
     * Features keyed by their Class or by their name, in one map; callers on any thread.
     */
    private static final class MapFeatureRegistry implements IFeatureRegistry {
        private final Map<Object, Object> mFeatures = new ConcurrentHashMap<Object, Object>();

        @Override
        public <T> void registerFeature(Class<T> clz, T feature) {
            mFeatures.put(clz, feature);
        }

        @Override
        public void registerFeature(String name, Object feature) {
            mFeatures.put(name, feature);
        }

        @Override
        public <T> T queryFeature(Class<T> clz) {
            return clz.cast(mFeatures.get(clz));
        }

        @Override
        public Object queryFeature(String name) {
            return mFeatures.get(name);
        }
    }
}
