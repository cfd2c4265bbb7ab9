/*
 * Stand-in for the host app's plug-in framework: the entry object of a plug-in. The host creates
 * it with its no-arg constructor, calls initPlugin with its feature registry, and onTerminate when
 * the plug-in is unloaded.
 */
package com.mellario.plugin.api;

import com.mellario.plugin.api.bean.FeatureDescription;

public interface IPluginFacade {

    void initPlugin(IFeatureRegistry featureRegistry);

    void onTerminate();

    String getPluginDescription();

    int getPluginVersion();

    /**
     * May return null.
     */
    FeatureDescription[] getPluginFeatures();

    /**
     * May return null.
     */
    FeatureDescription[] getPluginDependences();
}
