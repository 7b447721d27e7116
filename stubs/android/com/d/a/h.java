// Stand-in for the property animator of an outside animation library (seen here under the
// shortened name com.d.a.h): animates a named property of a target object, backed by
// android.animation.ObjectAnimator. Names as the code calls them: h.a(target, property, values)
// makes one, a(values) sets int values, a(duration) sets the duration, a() starts it.
package com.d.a;

import android.animation.ObjectAnimator;

/**
 * Animates target.setXxx(value) for the property "xxx", e.g. "rotation" of a View or "maxLines"
 * of a TextView.
 */
public final class h {

    private final ObjectAnimator animator;

    private h(ObjectAnimator animator) {
        this.animator = animator;
    }

    /** An animator of a float property through the given values. */
    public static h a(Object target, String propertyName, float... values) {
        return new h(ObjectAnimator.ofFloat(target, propertyName, values));
    }

    /** An animator of an int property through the given values. */
    public static h a(Object target, String propertyName, int... values) {
        return new h(ObjectAnimator.ofInt(target, propertyName, values));
    }

    /** Sets the int values to animate through. */
    public void a(int... values) {
        animator.setIntValues(values);
    }

    /** Sets the duration in milliseconds. */
    public h a(long duration) {
        animator.setDuration(duration);
        return this;
    }

    /** Starts the animation. */
    public void a() {
        animator.start();
    }
}
