// Stand-in for the field annotation of an outside view-injection library (seen here under the
// shortened name com.c.a.b.a.d); com.c.a.a_2.a(target, root) reads it.
package com.c.a.b.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that is bound to the view with id {@link #a()} inside the root view given to
 * {@link com.c.a.a_2#a(Object, android.view.View)}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface d {

    /** The view id, e.g. R.id.x. */
    int a();
}
