// Stand-in for the adapter interface of the outside wheel widget library kankan.wheel.
package kankan.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Gives a wheel its items, one view per item.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    /** The view of item index; convertView may be reused, parent is the wheel. */
    View getItem(int index, View convertView, ViewGroup parent);

    /** The view of a row with no item (above the first or below the last of a non-cyclic wheel). */
    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
