// Stand-in for a second field annotation of the outside view-injection library behind
// com.viewinject.core.ViewInjector, written @InjectView(id = R.id.x); ViewInjector reads it too.
package com.viewinject.core.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field bound to the view with the given id, like ViewInject.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {

    /** The view id. */
    int id() default 0;

    /** The view id, when written as @InjectView(R.id.x). */
    int value() default 0;
}
