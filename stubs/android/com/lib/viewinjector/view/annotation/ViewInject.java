// Stand-in for the field annotation of an outside view-injection library; the code names it
// @ViewInject(R.id.x), @ViewInject(id = R.id.x) or @ViewInject(value = R.id.x), and
// com.viewinject.core.ViewInjector.inject(target, root) reads it.
package com.lib.viewinjector.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field bound to the view with the given id. The id is given as value or as id.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {

    /** The view id, when written as @ViewInject(R.id.x) or value = R.id.x. */
    int value() default 0;

    /** The view id, when written as @ViewInject(id = R.id.x). */
    int id() default 0;
}
