/*
 * Supplies one JumpItemView per jump definition model to a list view, passing each the same dialog
 * callback and scores string. The item list can be replaced or edited in place; only clear
 * notifies the list that the data changed.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.dialog.jumping;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

import lorlerex.scoreboard.competeeasy.com.scoring.model.CCDFJumpDefinitionModel;

public class JumpSearchingListAdapter extends BaseAdapter {

	private Context mContext = null;
    private JumpingPenaltiesFaultsInfoDialog callback;
	public List<CCDFJumpDefinitionModel> mItems = new LinkedList<>();

	private String scores;

	public JumpSearchingListAdapter(Context context) {
		this.mContext = context;
		mItems.clear();
	}

	/**
	 * The given list is kept by reference, so outside changes to it show up here.
	 */
	public JumpSearchingListAdapter(Context context, List<CCDFJumpDefinitionModel> items, final JumpingPenaltiesFaultsInfoDialog fenceCommentDialog, String scores) {
		this.mContext = context;
		this.mItems = items;
        this.callback = fenceCommentDialog;
		this.scores = scores;
	}

	public Object getItem(int i) {
		return mItems.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public void insert(int position, CCDFJumpDefinitionModel newItem) {

		// Positions past the end are clamped: with 3 items, position 7 inserts at index 3.
		// Negative positions are not clamped.
		if (position > mItems.size()) {
			position = mItems.size();
		}

		mItems.add(position, newItem);
	}

	public void addItem(CCDFJumpDefinitionModel newItem) {
		// Items already present, compared by equals, are not added again.
		if (!mItems.contains(newItem)) {
			mItems.add(newItem);
		}
	}

	public void removeItem(CCDFJumpDefinitionModel removeItem) {
		if (mItems.contains(removeItem)) {
			mItems.remove(removeItem);
		}
	}

	/**
	 * Replaces the list without notifying the view; callers must call notifyDataSetChanged
	 * themselves.
	 */
	public void setListItems(List<CCDFJumpDefinitionModel> list) {
		mItems = list;
	}

	public void clear() {
		if (mItems != null) {
			mItems.clear();
			notifyDataSetChanged();
		}
	}

	public View getView(int position, View contentView, ViewGroup viewGroup) {	

		CCDFJumpDefinitionModel item = mItems.get(position);

		JumpItemView itemView;
		// A recycled view is reused as it is, and updateData changes nothing, so it keeps the
		// model and scores it was built with.
		if (contentView == null) {
			itemView = new JumpItemView(mContext, item, this.callback, this.scores);
		} else {
			itemView = (JumpItemView) contentView;
		}

		itemView.updateData(item);
		return itemView;
	}

	public int getCount() {
		return mItems.size();
	}
}
