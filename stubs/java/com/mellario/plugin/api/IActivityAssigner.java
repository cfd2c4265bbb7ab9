/*
 * Stand-in for the host app's plug-in framework: tells which Activity class shows a fragment.
 * The host registers one on the feature registry; FGUtil.getAssociatedActivity gives the answer
 * the framework itself uses.
 */
package com.mellario.plugin.api;

public interface IActivityAssigner {

    /**
     * @param fragmentName the fragment's canonical class name
     */
    Class<?> getAssociatedAcitivity(String fragmentName);
}
