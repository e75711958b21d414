/*
 * Builds one row of the event list: it inflates a portrait or landscape layout depending on
 * Common.isPortrait, shows the event name as "Event: <name>" with the first word tinted, and shows
 * the start and end dates joined by " - ". The constructor fills the row once, and updateData
 * refills the same text views when the adapter reuses the row for another event.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.events;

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
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;

public class EventSearchingItemView extends LinearLayout {

	/**
	 * Root of the inflated layout, kept so updateData can find the same two text views again.
	 */
	private View view;
	private EventModel objectEvent;

	public EventSearchingItemView(Context context, EventModel pEvent, int pPos) {
		super(context);

		// The layout is picked only here, so a reused row keeps the orientation layout it was
		// built with.
		if (Common.isPortrait ) {
			view = LayoutInflater.from(context).inflate(
					R.layout.view_event_searching_item, this, true);
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.view_event_searching_item_landscape, this, true);
		}
		// Initialize custom component
		TextView txtEventTitle = (TextView) view.findViewById(R.id.txtEventTitle);
		TextView txtEventDate = (TextView) view.findViewById(R.id.txtStartDate);
		txtEventTitle.setText("Event: " + pEvent.EventName);
		txtEventDate.setText(pEvent.EventStartDate + " - " + pEvent.EventEndDate);
		objectEvent = pEvent;
		// The span covers characters 0 to 5 of the trimmed title, which is the word "Event" in
		// "Event: Finals". With an empty name the trimmed text is "Event:", which has six
		// characters, so the end index stays in range.
		Spannable wordtoSpan = new SpannableString(txtEventTitle.getText().toString().trim());
		wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#d80414")), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtEventTitle.setText(wordtoSpan);
	}

	public void updateData(EventModel pEvent) {
		TextView txtEventTitle = (TextView) view.findViewById(R.id.txtEventTitle);
		TextView txtEventDate = (TextView) view.findViewById(R.id.txtStartDate);
		txtEventTitle.setText("Event: " + pEvent.EventName);
		txtEventDate.setText(pEvent.EventStartDate + " - " + pEvent.EventEndDate);
		objectEvent = pEvent;
		// These are the same steps as in the constructor; if one copy changes and the other does
		// not, new and reused rows will look different.
		Spannable wordtoSpan = new SpannableString(txtEventTitle.getText().toString().trim());
		wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#d80414")), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtEventTitle.setText(wordtoSpan);
	}

}
