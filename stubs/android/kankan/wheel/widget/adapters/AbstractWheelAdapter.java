// Stand-in for the base adapter of the outside wheel widget library kankan.wheel: keeps the
// observers a wheel registers and tells them of changes.
package kankan.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Observer bookkeeping for wheel adapters.
 */
public abstract class AbstractWheelAdapter implements WheelViewAdapter {

    private List<DataSetObserver> observers;

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (observers == null) {
            observers = new ArrayList<DataSetObserver>();
        }
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }

    /** Tells the wheels that the items changed; they redraw them. */
    protected void notifyDataChangedEvent() {
        if (observers != null) {
            for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
                observer.onChanged();
            }
        }
    }

    /** Tells the wheels that the items are no longer valid; they rebuild their rows. */
    protected void notifyDataInvalidatedEvent() {
        if (observers != null) {
            for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
                observer.onInvalidated();
            }
        }
    }
}
