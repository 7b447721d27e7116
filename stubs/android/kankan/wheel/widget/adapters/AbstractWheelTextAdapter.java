// Stand-in for the text adapter of the outside wheel widget library kankan.wheel: each item is a
// TextView holding getItemText(index), styled by configureTextView(index, textView).
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Items as text rows. Subclasses give the text and may restyle each row.
 */
public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {

    /** Text colour of a row unless configureTextView sets another. */
    public static final int DEFAULT_TEXT_COLOR = 0xFF585858;
    /** Text size (sp) of a row unless configureTextView sets another. */
    public static final int DEFAULT_TEXT_SIZE = 18;

    protected Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /** The text of item index. */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // This stub always makes a plain TextView; kankan.wheel can instead inflate the item
        // layout resources given to its constructors.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        CharSequence text = getItemText(index);
        textView.setText(text != null ? text : "");
        configureTextView(index, textView);
        return textView;
    }

    /**
     * Styles the row of item index. The default centres one line of
     * DEFAULT_TEXT_SIZE text in DEFAULT_TEXT_COLOR.
     */
    protected void configureTextView(int index, TextView view) {
        view.setTextColor(DEFAULT_TEXT_COLOR);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(DEFAULT_TEXT_SIZE);
        view.setLines(1);
        view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
    }
}
