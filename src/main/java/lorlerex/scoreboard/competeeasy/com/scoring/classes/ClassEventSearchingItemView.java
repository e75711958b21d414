/*
 * Builds one row of the dressage class list. It inflates the row layout into itself and fills two
 * labels: the class name (`Venuename`) prefixed by "Class: " and the class number (`EventName`)
 * prefixed by "No: ". The "Class:" prefix is then coloured black with a span. The constructor and
 * `updateData` do the same work, so a row made by the constructor can later be refilled for
 * another event.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.classes;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.model.EventModel;

public class ClassEventSearchingItemView extends LinearLayout {

    private EventModel objectEvent;
    private View view;

    public ClassEventSearchingItemView(Context context, EventModel event, int position) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.view_event_searching_item_class, this, true);

        TextView txtEventTitle = (TextView) view.findViewById(R.id.txtEventTitle);

        TextView txtStartDate = (TextView) view.findViewById(R.id.txtStartDate);


            // Both labels are rebuilt from the event on every fill, so no text from a previous
            // event survives.
            txtEventTitle.setText("Class: " + event.Venuename);
            txtStartDate.setText("No: " + event.EventName);

        Spannable WordtoSpan = new SpannableString(txtEventTitle.getText().toString().trim());
        // The span covers characters 0 to 6, which is exactly "Class:". The text always starts
        // with "Class: ", so even after trimming it holds at least those six characters.
        WordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtEventTitle.setText(WordtoSpan);

        this.objectEvent = event;

    }


    /**
     * The list adapter calls this for new and recycled rows alike. The child views are looked up
     * again on each call, and the span is reapplied because the label was just given plain text.
     */
    public void updateData(EventModel event) {
        TextView txtEventTitle = (TextView) view.findViewById(R.id.txtEventTitle);

        TextView txtStartDate = (TextView) view.findViewById(R.id.txtStartDate);


            txtEventTitle.setText("Class: " + event.Venuename);
            txtStartDate.setText("No: " + event.EventName);


        this.objectEvent = event;
        Spannable WordtoSpan = new SpannableString(txtEventTitle.getText().toString().trim());
        WordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtEventTitle.setText(WordtoSpan);

    }

}
