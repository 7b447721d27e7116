// Stand-in for the number-range adapter of the outside wheel widget library kankan.wheel.
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * The whole numbers from minValue to maxValue, one per row.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // Clamped to 0 here; kankan.wheel returns maxValue - minValue + 1 unclamped.
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    protected CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return Integer.toString(minValue + index);
        }
        return null;
    }
}
