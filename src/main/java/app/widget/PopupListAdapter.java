/*
 * Adapts a SpinnerAdapter to the ListAdapter a list view needs. Data, ids and observers are
 * forwarded, so the list refreshes when the spinner's data changes.
 */
package app.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

/** Shows a spinner's choices, as their drop-down views, in a list. */
public final class PopupListAdapter implements ListAdapter {
    public final SpinnerAdapter adapter;

    public PopupListAdapter(SpinnerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Every row counts as enabled and clickable, whatever the wrapped adapter holds.
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows come from getDropDownView, so they look like the spinner's drop-down entries rather
        // than its closed view.
        return adapter.getDropDownView(position, convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one view type, so any recycled convertView may be handed to any position,
        // and the wrapped adapter's drop-down views must cope with that.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        // Derived from getCount, so this is true exactly when the spinner adapter has no items.
        return adapter.getCount() == 0;
    }
}
