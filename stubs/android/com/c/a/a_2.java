// Stand-in for the injector of an outside view-injection library (seen here under the shortened
// name com.c.a.a_2): binds fields annotated with @com.c.a.b.a.d(a = id) to views of a root view.
package com.c.a;

import android.view.View;

import com.c.a.b.a.d;

import java.lang.reflect.Field;

/**
 * View injection by field annotation.
 */
public final class a_2 {

    private a_2() {
    }

    /**
     * Sets every field of target, its own and inherited ones (also private), that carries
     * {@code @d(a = id)} to {@code root.findViewById(id)}. A field whose id is not found under root
     * keeps its value, so a second call with another root (a list header, say) binds the rest.
     */
    public static void a(Object target, View root) {
        for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            String name = type.getName();
            if (name.startsWith("android.") || name.startsWith("java.")) {
                break;
            }
            for (Field field : type.getDeclaredFields()) {
                d annotation = field.getAnnotation(d.class);
                if (annotation == null) {
                    continue;
                }
                View view = root.findViewById(annotation.a());
                if (view == null) {
                    continue;
                }
                if (!field.getType().isInstance(view)) {
                    throw new IllegalStateException("View " + view.getClass().getName() + " found for field "
                            + type.getSimpleName() + "." + field.getName() + " of type " + field.getType().getName());
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Cannot set field " + field, e);
                }
            }
        }
    }
}
