/*
 * Stand-in for the host app's plug-in framework: describes a feature a plug-in offers or needs
 * (IPluginFacade.getPluginFeatures / getPluginDependences). The plug-in returns none, so no
 * member is used.
 */
package com.mellario.plugin.api.bean;

public class FeatureDescription {
}
