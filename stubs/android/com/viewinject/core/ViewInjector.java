// Stand-in for the injector of an outside view-injection library: binds fields annotated with
// @com.lib.viewinjector.view.annotation.ViewInject or
// @com.viewinject.core.view.annotation.InjectView to views of a root view.
package com.viewinject.core;

import android.view.View;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.view.annotation.InjectView;

import java.lang.reflect.Field;

/**
 * View injection by field annotation.
 */
public final class ViewInjector {

    private ViewInjector() {
    }

    /**
     * Sets every field of target, its own and inherited ones (also private), that carries
     * {@code @ViewInject} or {@code @InjectView} to {@code root.findViewById(id)}. A field whose id is
     * not found under root keeps its value, so a second call with another root (a list header,
     * say) binds the rest.
     */
    public static void inject(Object target, View root) {
        for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            String name = type.getName();
            if (name.startsWith("android.") || name.startsWith("java.")) {
                break;
            }
            for (Field field : type.getDeclaredFields()) {
                int id = idOf(field);
                if (id == 0) {
                    continue;
                }
                View view = root.findViewById(id);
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

    /** The id a field asks for, or 0 when it has neither annotation. */
    private static int idOf(Field field) {
        ViewInject viewInject = field.getAnnotation(ViewInject.class);
        if (viewInject != null) {
            return viewInject.value() != 0 ? viewInject.value() : viewInject.id();
        }
        InjectView injectView = field.getAnnotation(InjectView.class);
        if (injectView != null) {
            return injectView.id() != 0 ? injectView.id() : injectView.value();
        }
        return 0;
    }
}
