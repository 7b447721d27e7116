// Stand-in for the change listener of the outside wheel widget library kankan.wheel.
package kankan.wheel.widget;

/**
 * Told when the current item of a wheel changes.
 */
public interface OnWheelChangedListener {

    /**
     * @param wheel    the wheel whose item changed
     * @param oldValue the item index before
     * @param newValue the item index now current
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
