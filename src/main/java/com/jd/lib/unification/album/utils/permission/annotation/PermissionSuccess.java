/*
 * Runtime retention lets PermissionHelper find this annotation by reflection. The method must be
 * public and take no arguments, and requestCode must equal the code given to the helper.
 */
package com.jd.lib.unification.album.utils.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the public no-argument method called when the request with this code is granted. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionSuccess {
    int requestCode();
}
