/*
 * Stand-in for the host app's plug-in framework: names on a fragment class the kind of Activity it
 * is shown in. FGUtil.registerFragment without an ActivityType reads it.
 */
package com.mellario.plugin.api.fragment.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AssociatedActivity {

    ActivityType type() default ActivityType.DEFAULT;
}
