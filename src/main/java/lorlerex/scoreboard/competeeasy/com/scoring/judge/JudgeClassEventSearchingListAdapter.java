/*
 * Shows each JudgeModel of the given list as one row of view_judge_item, with the judge's name and
 * a "Position: " line. mItems is read each time the ListView asks, so the row count and text
 * follow whatever the list holds at that moment.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.judge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgeModel;

/**
 * List adapter for the judges of a class; the list passed in is shared, not copied, so changes
 * made by the caller show up here.
 */
public class JudgeClassEventSearchingListAdapter extends BaseAdapter {

    private Context mContext;
    public List<JudgeModel> mItems;

    public JudgeClassEventSearchingListAdapter(Context con, List<JudgeModel> list) {
        this.mContext = con;
        mItems = list;
    }

    public Object getItem(int i) {
        return mItems.get(i);
    }

    public long getItemId(int i) {
        // The row position doubles as the id, so ids shift whenever the list changes.
        return i;
    }

    public void clear() {
        if (mItems != null) {
            mItems.clear();
            // Tells the ListView the rows are gone so it redraws with none.
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return mItems.size();
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A new row is inflated only when none is handed back for reuse; a recycled row keeps
            // its layout and just gets new text.
            view = LayoutInflater.from(mContext).inflate(R.layout.view_judge_item, viewGroup, false);
        }
        JudgeModel item = mItems.get(i);
        ((TextView) view.findViewById(R.id.txtJudgeName)).setText(item.DrJudgeName);
        ((TextView) view.findViewById(R.id.txtJudgePos)).setText("Position: " + item.DrJudgePos);
        return view;
    }

}
