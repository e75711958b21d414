/*
 * Backs the class list with `EventModel` items and creates or recycles
 * `ClassEventSearchingItemView` rows. The two-argument constructor and `setListItems` keep the
 * caller's list object itself, so later edits to that list show up here. Only `clear` calls
 * `notifyDataSetChanged`; after `insert`, `addItem`, `removeItem` or `setListItems`, the caller
 * must notify the list view itself.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.classes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

import lorlerex.scoreboard.competeeasy.com.scoring.model.EventModel;

public class ClassEventSearchingListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * This field is public and may be replaced wholesale, which is why `clear` checks it for null.
     */
    public List<EventModel> mItems = new LinkedList<EventModel>();

    public ClassEventSearchingListAdapter(Context con) {
        this.mContext = con;
        mItems.clear();
    }

    public ClassEventSearchingListAdapter(Context con, List<EventModel> list) {
        this.mContext = con;
        mItems = list;
    }

    public Object getItem(int i) {
        return mItems.get(i);
    }

    public long getItemId(int i) {
        // The row position doubles as the id, so ids shift when items are inserted or removed.
        return i;
    }

    /**
     * An index past the end is clamped to the end: `i` = 10 with 3 items inserts at 3. A negative
     * index is not clamped and makes the list's add throw.
     */
    public void insert(int i, EventModel object) {
        int index = i;
        if (i > mItems.size())
            index = mItems.size();

        mItems.add(index, object);
    }


    public void addItem(EventModel object) {
        // Duplicates are detected with `EventModel` equality as defined by that class, and are
        // skipped.
        if (!mItems.contains(object)) {
            mItems.add(object);
        }
    }

    public void removeItem(EventModel object) {
        if (mItems.contains(object)) {
            mItems.remove(object);
        }
    }

    public void setListItems(List<EventModel> arr) {
        mItems = arr;
    }

    public void clear() {
        if (mItems != null) {
            mItems.clear();
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return mItems.size();
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        View result = view;
        EventModel item = mItems.get(i);

        ClassEventSearchingItemView itemv;

        // A recycled view is cast to `ClassEventSearchingItemView`, so this adapter relies on only
        // ever receiving its own rows back. Both branches then call `updateData` to fill the row.
        if (result == null) {
            itemv = new ClassEventSearchingItemView(mContext, item, i + 1);
        } else {
            itemv = (ClassEventSearchingItemView) result;
        }
        itemv.updateData(item);
        return itemv;
    }

}
