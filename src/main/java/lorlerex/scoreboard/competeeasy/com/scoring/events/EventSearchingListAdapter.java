/*
 * Backs a ListView with a list of EventModel rows, making an EventSearchingItemView for each
 * position or refilling a reused one through updateData. The two-argument constructor and
 * setListItems keep the caller's list object, so edits made through the caller's reference and
 * through this adapter change the same rows. Only clear notifies the view; after insert, addItem,
 * removeItem or setListItems the caller must call notifyDataSetChanged itself.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.events;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

import lorlerex.scoreboard.competeeasy.com.scoring.model.EventModel;

public class EventSearchingListAdapter extends BaseAdapter {

    public List<EventModel> mItems;
    private Context mContext;

    public EventSearchingListAdapter(Context ctx) {
        this.mItems = new LinkedList<EventModel>();
        this.mContext = ctx;
        mItems.clear();
    }

    public EventSearchingListAdapter(Context ctx, List<EventModel> items) {
        this.mItems = new LinkedList<EventModel>();
        this.mContext = ctx;
        // The caller's list is stored as is, not copied, and it replaces the LinkedList made on
        // the line above.
        this.mItems = items;
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    public void insert(int index, EventModel pItem) {

        // An index past the end is clamped so the item is appended: with size 3 and index 7 it
        // goes in at 3. A negative index is not clamped, and LinkedList.add throws
        // IndexOutOfBoundsException.
        if (index > mItems.size()) {
            index = mItems.size();
        }
        mItems.add(index, pItem);
    }

    public void addItem(EventModel pLinger) {
        // contains compares with EventModel.equals, so an item equal to one already held is
        // dropped silently.
        if (!mItems.contains(pLinger)) {
            mItems.add(pLinger);
        }
    }

    public void removeItem(EventModel pMem) {
        if (mItems.contains(pMem)) {
            mItems.remove(pMem);
        }
    }

    public void setListItems(List<EventModel> list) {
        mItems = list;
    }

    public void clear() {
        if (mItems != null) {
            mItems.clear();
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mItems.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventModel entry = mItems.get(position);

        EventSearchingItemView itemView;

        if (convertView == null) {// if it's not recycled, create a new item view

            itemView = new EventSearchingItemView(mContext, entry, position + 1);

        } else {
            // Views handed back for reuse were made by this adapter, so the cast holds, and
            // updateData then replaces the event the row showed before.
            itemView = (EventSearchingItemView) convertView;
        }
        itemView.updateData(entry);

        return itemView;
    }

    @Override
    public long getItemId(int arg0) {

        // Ids are positions, so an item's id changes when rows before it are inserted or removed.
        return arg0;
    }
}
