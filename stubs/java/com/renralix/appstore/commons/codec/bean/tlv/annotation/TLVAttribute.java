/*
 * Stand-in for the TLV bean codec library that the plug-in was built against (it is not
 * available from any registry). Written from the plug-in's own use of it.
 */
package com.renralix.appstore.commons.codec.bean.tlv.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a bean field as one TLV element with the given tag. On a class the tag only documents the
 * tag under which the bean travels (BeanCodecSupportTLV ignores it).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface TLVAttribute {

    int tag();

    String description() default "";
}
