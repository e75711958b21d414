/*
 * Shows the stored user's events in two tabs, current (modeEvent 1) and previous (modeEvent 2),
 * each with its own ListView, adapter, backing list and no-results text. LoadData reads the user
 * id and system type from encrypted preferences, then either fills the current tab from the local
 * database when there is no connection or calls the inherited postRequestLoadData.
 * onRequestDataToServer asks PPService for the events of the tab named by modeEvent, and
 * onReceviceDataFromServer fills the list that modeEvent selects, saving current events to the
 * local database so later offline loads can show them. Tapping a row, or a current list holding
 * exactly one event, opens the classes screen and hands it that event's EventlinkNominate.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.events;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.util.LinkedList;
import java.util.List;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.base.BaseContentLayout;
import lorlerex.scoreboard.competeeasy.com.scoring.classes.ClassesEventsActivity;
import lorlerex.scoreboard.competeeasy.com.scoring.common.AppConstants;
import lorlerex.scoreboard.competeeasy.com.scoring.common.AppScreen;
import lorlerex.scoreboard.competeeasy.com.scoring.common.RequestType;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.databasebackup.ResultsDataSourceBackup;
import lorlerex.scoreboard.competeeasy.com.scoring.model.EventModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.EventWatchModel;
import lorlerex.scoreboard.competeeasy.com.scoring.services.PPService;
import lorlerex.scoreboard.competeeasy.com.scoring.util.HttpUtil;

public class EventsActivity extends BaseContentLayout {

    /**
     * Set by onCreateContentView; the constructor finds its views through the inherited mMainView
     * instead.
     */
    private View mMainview;
    /**
     * Backing list for the current tab; once mAdapter is created it holds this same list object,
     * so clearing either one empties both.
     */
    private List<EventModel> mActions;
    /**
     * Backing list for the previous tab, shared in the same way with mAdapterPrevious.
     */
    private List<EventModel> mActionsPrevious;
    private ListView current_event_list_view;
    private ListView previous_event_list_view;
    private LinearLayout btnBackScreen;
    private TextView currenteventnoresultsPanel;
    private TextView previouseventnoresultsPanel;
    private EventSearchingListAdapter mAdapter;
    private EventSearchingListAdapter mAdapterPrevious;

    private LinearLayout currenteventlistpanel;
    private LinearLayout previouseventlistpanel;
    private Button btnCurrentEvents,btnPreviousEvents;
    /**
     * 1 means current events and 2 means previous; it picks both the server query and the list
     * that onReceviceDataFromServer fills.
     */
    private int modeEvent = 1;
    /**
     * Both ids go out with every request; they start at 0 and 1 and are only updated when LoadData
     * reads the preferences.
     */
    int userid =0;
    int systemtype=1;
    public EventsActivity(Context context) {
        super(context);

        mActions = new LinkedList<EventModel>();
        mActionsPrevious = new LinkedList<EventModel>();

        // Views are looked up through the inherited mMainView, so it must already hold the
        // inflated layout once super(context) returns.
        btnBackScreen = (LinearLayout) mMainView.findViewById(R.id.btnBackScreen);
        current_event_list_view = (ListView) mMainView.findViewById(R.id.current_event_list_view);
        previous_event_list_view = (ListView) mMainView.findViewById(R.id.previous_event_list_view);
        currenteventnoresultsPanel = (TextView) mMainView.findViewById(R.id.currenteventnoresultsPanel);
        previouseventnoresultsPanel = (TextView) mMainView.findViewById(R.id.previouseventnoresultsPanel);
        currenteventlistpanel = (LinearLayout) mMainView.findViewById(R.id.currenteventlistpanel);
        previouseventlistpanel = (LinearLayout) mMainView.findViewById(R.id.previouseventlistpanel);
        btnCurrentEvents = (Button) mMainView.findViewById(R.id.btnCurrentEvents);
        btnPreviousEvents = (Button) mMainView.findViewById(R.id.btnPreviousEvents);

        // The screen opens on the current tab, but the constructor loads nothing; data arrives
        // only through LoadData or a tab click.
        currenteventlistpanel.setVisibility(View.VISIBLE);
        previouseventlistpanel.setVisibility(View.GONE);
        btnCurrentEvents.setSelected(true);
        btnPreviousEvents.setSelected(false);
        setEventsOnControls();
    }

    private void setEventsOnControls() {
        btnBackScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mMainActivity.setSelectedContentLayoutStarting(AppScreen.LoginActivity);
            }
        });

        btnCurrentEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                btnCurrentEvents.setSelected(true);
                btnPreviousEvents.setSelected(false);
                currenteventlistpanel.setVisibility(View.VISIBLE);
                previouseventlistpanel.setVisibility(View.GONE);
                modeEvent = 1;
                // A request is made only when this tab's list is empty, so returning to a tab that
                // is already loaded shows the rows held. modeEvent is set first because the
                // request reads it.
                if(mActions.size()==0) {
                    mMainActivity.requesType = RequestType.LOADING;
                    postRequestLoadData();
                }
            }
        });

        btnPreviousEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnCurrentEvents.setSelected(false);
                btnPreviousEvents.setSelected(true);
                currenteventlistpanel.setVisibility(View.GONE);
                previouseventlistpanel.setVisibility(View.VISIBLE);
                modeEvent = 2;
                if(mActionsPrevious.size()==0) {
                    mMainActivity.requesType = RequestType.LOADING;
                    postRequestLoadData();
                }
            }
        });

    }

    @Override
    protected View onCreateContentView() {
        mMainview = LayoutInflater.from(getContext()).inflate(R.layout.view_eventsearching, null);
        return mMainview;
    }

    public void LoadData() {
        // Any exception from the keystore or the preferences is swallowed, so userid and
        // systemtype keep their earlier values, which are 0 and 1 on first use.
        try {
            String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            SharedPreferences signin = EncryptedSharedPreferences.create(
                    AppConstants.App_Key,
                    masterKeyAlias,
                    mMainActivity,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );

            userid = signin.getInt("UserID", 0);
            int parentuserid = signin.getInt("ParentUserID", 0);
            // Example: UserID 7 with ParentUserID 42 gives userid 42; with ParentUserID 0 it stays
            // 7.
            if (parentuserid > 0) // a parent user id takes precedence
            {
                userid = parentuserid;
            }

            systemtype = signin.getInt("SystemType", 1);

        } catch (Exception ex) {

        }
        mMainActivity.requesType = RequestType.LOADING;
        // Both lists are emptied up front. Because the previous list is now empty, the previous
        // tab will send its own request the next time it is opened.
        mActionsPrevious.clear();


        mActions.clear();
        ResultsDataSourceBackup resultsDataSourceBackup = new ResultsDataSourceBackup(mMainActivity);
        // Events in the backup store are deleted on every load, online or offline.
        resultsDataSourceBackup.deleteEvents();
        // The offline branch always fills and shows the current tab. The online branch requests
        // whatever tab modeEvent names at this moment.
        if (!HttpUtil.isConnected(mMainActivity)) { // offline: read events from the local database
            ResultsDataSource resultsDataSource = new ResultsDataSource(mMainActivity);
            EventWatchModel data = resultsDataSource.getAllEvents();
            mActions.clear();
            if (mAdapter != null) {
                // mAdapter, if already made, wraps mActions, so this clear also tells the ListView
                // the old rows are gone before the list is refilled.
                mAdapter.clear();
            }
            mActions.addAll(data.events);
            if (data.events.size() > 0) {
                current_event_list_view.setVisibility(View.VISIBLE);
                currenteventnoresultsPanel.setVisibility(View.GONE);

                // A fresh adapter wraps mActions on each load. The click listener below reads
                // mActions by the clicked index, and that matches the tapped row because the
                // adapter shows this same list.
                mAdapter = new EventSearchingListAdapter(mMainActivity, mActions);
                current_event_list_view.setAdapter(mAdapter);

                current_event_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapter, View v, int index, long arg) {
                        EventModel eventModel = mActions.get(index);
                        mMainActivity.setSelectedContentLayoutStarting(AppScreen.ClassesEventActivity);
                        // The cast is guarded: LoadData runs only if the layout shown after the
                        // switch is a ClassesEventsActivity; otherwise the tap just changes
                        // screen.
                        if (mMainActivity.mBaseContentLayout instanceof ClassesEventsActivity) {
                            ClassesEventsActivity classesEventsActivity = (ClassesEventsActivity) mMainActivity.mBaseContentLayout;
                            classesEventsActivity.LoadData(eventModel.EventlinkNominate);
                        }
                    }
                });

                current_event_list_view.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
                // With exactly one event the list is skipped and the classes screen opens at once;
                // with two or more the list stays on screen for the user to choose.
                if (mActions.size() == 1) {
                    EventModel pEvent = mActions.get(0);
                    mMainActivity.setSelectedContentLayoutStarting(AppScreen.ClassesEventActivity);
                    if (mMainActivity.mBaseContentLayout instanceof ClassesEventsActivity) {
                        ClassesEventsActivity classesEventsActivity = (ClassesEventsActivity) mMainActivity.mBaseContentLayout;
                        classesEventsActivity.LoadData(pEvent.EventlinkNominate);
                    }
                }

            } else {
                // With no events the list is hidden and the no-results text is shown instead.
                current_event_list_view.setVisibility(View.GONE);
                currenteventnoresultsPanel.setVisibility(View.VISIBLE);
            }

            // The tab buttons and panels are forced back to the current tab because this branch
            // fills only the current list.
            btnCurrentEvents.setSelected(true);
            btnPreviousEvents.setSelected(false);
            currenteventlistpanel.setVisibility(View.VISIBLE);
            previouseventlistpanel.setVisibility(View.GONE);

        } else {
            postRequestLoadData();
        }
    }

    @Override
    protected Object onRequestDataToServer() {
        // The query carries the tab mode plus the ids read in LoadData.
        return PPService.seachingEvent(modeEvent, userid, systemtype);
    }

    public void clearAllData() {
        // Empties only the current tab; mActionsPrevious and its adapter are left untouched.
        mActions.clear();
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onReceviceDataFromServer(Object data) {
        // The reply is cast to EventWatchModel, so the service result must be of that type, and
        // its events list fills the tab chosen by modeEvent.
        EventWatchModel eventWatchModel = (EventWatchModel) data;
        if (modeEvent == 1) {
            mActions.clear();
            if (mAdapter != null) {
                mAdapter.clear();
            }
            mActions.addAll(eventWatchModel.events);
            if (eventWatchModel.events.size() > 0) {
            // Save to DB
                ResultsDataSource resultsDataSource = new ResultsDataSource(mMainActivity);
                // The stored events are replaced only when the reply has at least one event; an
                // empty reply leaves the earlier rows in the database for LoadData's offline
                // branch. Old rows are deleted first so repeated loads do not pile up copies.
                resultsDataSource.deleteEvents();
                for (int i = 0; i < eventWatchModel.events.size(); i++) {
                    resultsDataSource.insertEvents(eventWatchModel.events.get(i));
                }
                current_event_list_view.setVisibility(View.VISIBLE);
                currenteventnoresultsPanel.setVisibility(View.GONE);

                // As in the offline branch, the new adapter and the click listener share mActions,
                // so a clicked index always names the tapped event.
                mAdapter = new EventSearchingListAdapter(mMainActivity, mActions);
                current_event_list_view.setAdapter(mAdapter);

                current_event_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapter, View v, int index, long arg) {
                        EventModel eventModel = mActions.get(index);
                        mMainActivity.setSelectedContentLayoutStarting(AppScreen.ClassesEventActivity);
                        if (mMainActivity.mBaseContentLayout instanceof ClassesEventsActivity) {
                            ClassesEventsActivity classesEventsActivity = (ClassesEventsActivity) mMainActivity.mBaseContentLayout;
                            classesEventsActivity.LoadData(eventModel.EventlinkNominate);
                        }
                    }
                });

                current_event_list_view.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
                // This is the same single-event shortcut as in the offline branch; the previous
                // tab has no such shortcut.
                if (mActions.size() == 1) {
                    EventModel pEvent = mActions.get(0);
                    mMainActivity.setSelectedContentLayoutStarting(AppScreen.ClassesEventActivity);
                    if (mMainActivity.mBaseContentLayout instanceof ClassesEventsActivity) {
                        ClassesEventsActivity classesEventsActivity = (ClassesEventsActivity) mMainActivity.mBaseContentLayout;
                        classesEventsActivity.LoadData(pEvent.EventlinkNominate);
                    }
                }

            } else {
                current_event_list_view.setVisibility(View.GONE);
                currenteventnoresultsPanel.setVisibility(View.VISIBLE);
            }

            btnCurrentEvents.setSelected(true);
            btnPreviousEvents.setSelected(false);
            currenteventlistpanel.setVisibility(View.VISIBLE);
            previouseventlistpanel.setVisibility(View.GONE);

        } else {
            // Previous events are shown but never written to the local database, so offline loads
            // can only show current events.
            mActionsPrevious.clear();
            if (mAdapterPrevious != null) {
                mAdapterPrevious.clear();
            }
            mActionsPrevious.addAll(eventWatchModel.events);
            if (eventWatchModel.events.size() > 0) {

                previous_event_list_view.setVisibility(View.VISIBLE);
                previouseventnoresultsPanel.setVisibility(View.GONE);

                // A new adapter is built around mActionsPrevious on each reply, so the listener
                // below can read the tapped event by its index.
                mAdapterPrevious = new EventSearchingListAdapter(mMainActivity, mActionsPrevious);
                previous_event_list_view.setAdapter(mAdapterPrevious);

                previous_event_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapter, View v, int index, long arg) {
                        // Reads from mActionsPrevious, the list mAdapterPrevious shows, so the
                        // index matches the tapped row.
                        EventModel eventModel = mActionsPrevious.get(index);
                        mMainActivity.setSelectedContentLayoutStarting(AppScreen.ClassesEventActivity);
                        if (mMainActivity.mBaseContentLayout instanceof ClassesEventsActivity) {
                            ClassesEventsActivity classesEventsActivity = (ClassesEventsActivity) mMainActivity.mBaseContentLayout;
                            classesEventsActivity.LoadData(eventModel.EventlinkNominate);

                        }
                    }
                });

                previous_event_list_view.setVisibility(View.VISIBLE);

                mAdapterPrevious.notifyDataSetChanged();

            } else {
                previous_event_list_view.setVisibility(View.GONE);
                previouseventnoresultsPanel.setVisibility(View.VISIBLE);
            }
            // The previous tab is selected whether or not any events came back, so the reply, or
            // its no-results text, stays in view.
            btnCurrentEvents.setSelected(false);
            btnPreviousEvents.setSelected(true);
            currenteventlistpanel.setVisibility(View.GONE);
            previouseventlistpanel.setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected View onCreateHeaderView() {
        return null;
    }

}
