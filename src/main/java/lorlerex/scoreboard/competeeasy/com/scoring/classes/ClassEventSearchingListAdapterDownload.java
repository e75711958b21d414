/*
 * Adapter for the class download list, pairing `EventModel` items with
 * `ClassEventSearchingItemViewDownload` rows. It shares rather than copies the list given to its
 * constructor or `setListItems`. Changes through `insert`, `addItem` and `removeItem` need a later
 * `notifyDataSetChanged` call by the caller; `clear` notifies on its own.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.classes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

import lorlerex.scoreboard.competeeasy.com.scoring.model.EventModel;

public class ClassEventSearchingListAdapterDownload extends BaseAdapter {

    private Context mContext;
    public List<EventModel> mItems = new LinkedList<EventModel>();

    public ClassEventSearchingListAdapterDownload(Context con) {
        this.mContext = con;
        mItems.clear();
    }

    public ClassEventSearchingListAdapterDownload(Context con, List<EventModel> list) {
        this.mContext = con;
        // The list is stored by reference, so whoever built it can still change the items this
        // adapter shows.
        mItems = list;
    }

    public Object getItem(int i) {
        return mItems.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * Positions beyond the size append at the end (for example, 7 in a 2-item list becomes 2). A
     * negative position reaches the list's add unchanged and throws.
     */
    public void insert(int i, EventModel object) {
        int index = i;
        if (i > mItems.size())
            index = mItems.size();

        mItems.add(index, object);
    }


    public void addItem(EventModel object) {
        // `addItem` ignores an object already present. `removeItem` removes only the first match.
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
        // Guards against a list set to null through `setListItems` or the public field.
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

        ClassEventSearchingItemViewDownload itemv;

        if (result == null) {
            // The row number `i + 1` is passed only when a new row is built. Each row, new or
            // reused, is then refilled with `updateData`, which rereads the download flag.
            itemv = new ClassEventSearchingItemViewDownload(mContext, item, i + 1);
        } else {
            // Any recycled view must be a download row, or this cast throws.
            itemv = (ClassEventSearchingItemViewDownload) result;
        }
        itemv.updateData(item);
        return itemv;
    }

}
