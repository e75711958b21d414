/*
 * Shows a landscape screen of events split into a current tab and a previous tab, fetching each
 * list from the server and falling back to a local database copy of current events when offline.
 * LoadData reads account values from encrypted preferences, then either fills the current list
 * from the local store or posts a request; the base class calls onRequestDataToServer and passes
 * the reply to onReceviceDataFromServer. modeEvent, set by the tab buttons, decides both which
 * list the request asks for and which list the reply fills. Picking an event, or having exactly
 * one current event, switches to the classes screen with that event's link.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.events;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.util.LinkedList;
import java.util.List;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.base.BaseContentLayout;
import lorlerex.scoreboard.competeeasy.com.scoring.classes.ClassesEventsActivityLandscape;
import lorlerex.scoreboard.competeeasy.com.scoring.common.AppConstants;
import lorlerex.scoreboard.competeeasy.com.scoring.common.AppScreen;
import lorlerex.scoreboard.competeeasy.com.scoring.common.RequestType;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.databasebackup.ResultsDataSourceBackup;
import lorlerex.scoreboard.competeeasy.com.scoring.model.EventModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.EventWatchModel;
import lorlerex.scoreboard.competeeasy.com.scoring.services.PPService;
import lorlerex.scoreboard.competeeasy.com.scoring.util.HttpUtil;

public class EventsActivityLandscape extends BaseContentLayout {

    private View mMainview;
    private LinearLayout btnBackScreen;
    /**
     * Sent with each request; stays 0 until LoadData reads a stored value, and is replaced by the
     * parent account id when that id is positive.
     */
    int userid = 0;
    /**
     * Sent with each request; 1 is kept when the preference is absent or reading preferences
     * fails.
     */
    int systemtype = 1;
    private EventSearchingListAdapter mAdapter;
    private EventSearchingListAdapter mAdapterPrevious;
    private GridView current_event_list_view;
    private ListView previous_event_list_view;
    /**
     * Backs mAdapter and the current grid's click listener, whose positions index straight into
     * it, so the list and adapter must change together.
     */
    private List<EventModel> mActions;
    private TextView currenteventnoresultsPanel;
    private TextView previouseventnoresultsPanel;
    private LinearLayout currenteventlistpanel;
    private LinearLayout previouseventlistpanel;
    private Button btnCurrentEvents;
    private Button btnPreviousEvents;
    /**
     * 1 selects current events, 2 previous events; onReceviceDataFromServer treats any value other
     * than 1 as previous.
     */
    private int modeEvent = 1;
    private List<EventModel> mActionsPrevious;

    /**
     * Looks up the views and shows the current tab to match modeEvent's starting value of 1; no
     * data is loaded here, so LoadData must be called afterwards.
     */
    public EventsActivityLandscape(Context context) {
        super(context);
        mActions = new LinkedList<EventModel>();
        mActionsPrevious = new LinkedList<EventModel>();
        btnBackScreen = (LinearLayout) mMainView.findViewById(R.id.btnBackScreen);
        current_event_list_view = (GridView) mMainView.findViewById(R.id.current_event_list_view);
        previous_event_list_view = (ListView) mMainView.findViewById(R.id.previous_event_list_view);
        currenteventnoresultsPanel = (TextView) mMainView.findViewById(R.id.currenteventnoresultsPanel);
        previouseventnoresultsPanel = (TextView) mMainView.findViewById(R.id.previouseventnoresultsPanel);
        currenteventlistpanel = (LinearLayout) mMainView.findViewById(R.id.currenteventlistpanel);
        previouseventlistpanel = (LinearLayout) mMainView.findViewById(R.id.previouseventlistpanel);
        btnCurrentEvents = (Button) mMainView.findViewById(R.id.btnCurrentEvents);
        btnPreviousEvents = (Button) mMainView.findViewById(R.id.btnPreviousEvents);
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
                // The back button returns to the login screen.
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
                // already has events reuses them without a new fetch.
                if (mActions.size() == 0) {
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
                // modeEvent is set before posting so that onRequestDataToServer asks for previous
                // events and the reply is routed into the previous list.
                modeEvent = 2;
                if (mActionsPrevious.size() == 0) {
                    mMainActivity.requesType = RequestType.LOADING;
                    postRequestLoadData();
                }
            }
        });
    }

    @Override
    protected View onCreateHeaderView() {
        // The screen has no header view.
        return null;
    }

    @Override
    protected View onCreateContentView() {
        mMainview = LayoutInflater.from(getContext()).inflate(R.layout.view_eventsearching_landscape, null);
        return mMainview;
    }

    public void LoadData() {
        // If building or reading the encrypted preferences throws, the exception is swallowed and
        // userid and systemtype keep their prior values (0 and 1 on the first call), so loading
        // still continues.
        try {
            String masterKeyAlias = null;

            // Creates the AES256-GCM master key in the Android Keystore on first use and reuses it
            // afterwards; the preferences file is named by AppConstants.App_Key.
            masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            SharedPreferences sharedPreferences = null;

            sharedPreferences = EncryptedSharedPreferences.create(
                    AppConstants.App_Key,
                    masterKeyAlias,
                    mMainActivity,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );

            // Example: UserID 12 with ParentUserID 40 sends 40 to the server; with ParentUserID 0
            // it sends 12.
            userid = sharedPreferences.getInt("UserID", 0);
            // a set parent account id takes precedence over the user's own id
            int ParentUserID = sharedPreferences.getInt("ParentUserID", 0);
            if (ParentUserID > 0) {
                userid = ParentUserID;
            }
            systemtype = sharedPreferences.getInt("SystemType", 1);
        } catch (Exception ex) {

        }
        mMainActivity.requesType = RequestType.LOADING;
        // Both lists are emptied so that each tab button fetches its list again after a reload.
        mActionsPrevious.clear();
        mActions.clear();
        ResultsDataSourceBackup dataBackup = new ResultsDataSourceBackup(mMainActivity);
        // The backup store's events are deleted on every load, whether online or offline.
        dataBackup.deleteEvents();

        boolean bconnect = HttpUtil.isConnected(mMainActivity);
        if (!bconnect) {

            // Offline, current events come from the local store that onReceviceDataFromServer
            // fills; previous events are never cached, so they cannot be shown offline.
            ResultsDataSource dataSource = new ResultsDataSource(mMainActivity);
            EventWatchModel watchModel = dataSource.getAllEvents();
            mActions.clear();
            if (mAdapter != null) {
                mAdapter.clear();
            }
            mActions.addAll(watchModel.events);
            if (watchModel.events.size() > 0) {
                current_event_list_view.setVisibility(View.VISIBLE);
                currenteventnoresultsPanel.setVisibility(View.GONE);
                mAdapter = new EventSearchingListAdapter(mMainActivity, mActions);
                current_event_list_view.setAdapter(mAdapter);
                // The listener reads mActions at click time, so the tapped position maps to the
                // event the adapter is currently showing.
                current_event_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        EventModel model = mActions.get(position);
                        mMainActivity.setSelectedContentLayoutStarting(AppScreen.ClassesEventsActivityLandscape);
                        // The cast is guarded so LoadData is called only when the screen switch
                        // actually left a classes layout as the active content.
                        if (mMainActivity.mBaseContentLayout instanceof ClassesEventsActivityLandscape) {
                            ((ClassesEventsActivityLandscape) mMainActivity.mBaseContentLayout).LoadData(model.EventlinkNominate);
                        }
                    }
                });
                current_event_list_view.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
                // With exactly one event the choice is skipped and its classes open at once; with
                // two or more the user picks from the grid.
                if (mActions.size() == 1) {
                    EventModel model = mActions.get(0);
                    mMainActivity.setSelectedContentLayoutStarting(AppScreen.ClassesEventsActivityLandscape);
                    if (mMainActivity.mBaseContentLayout instanceof ClassesEventsActivityLandscape) {
                        ((ClassesEventsActivityLandscape) mMainActivity.mBaseContentLayout).LoadData(model.EventlinkNominate);
                    }
                }
            } else {
                // An empty result hides the grid and shows the no-results text instead.
                current_event_list_view.setVisibility(View.GONE);
                currenteventnoresultsPanel.setVisibility(View.VISIBLE);
            }
            // Offline data is always current events, so the current tab is shown whatever
            // modeEvent holds.
            btnCurrentEvents.setSelected(true);
            btnPreviousEvents. setSelected(false);
            currenteventlistpanel.setVisibility(View.VISIBLE);
            previouseventlistpanel.setVisibility(View.GONE);

        } else {
            // Online, the base class runs the request and delivers the reply to
            // onReceviceDataFromServer.
            postRequestLoadData();
        }
    }

    @Override
    protected Object onRequestDataToServer() {
        // modeEvent is read when the request runs, choosing between current (1) and previous (2)
        // events for this account and system type.
        return PPService.seachingEvent(modeEvent, userid, systemtype);
    }

    /**
     * Clears only the current list and its adapter; the previous list and the local cache are
     * untouched.
     */
    public void clearAllData() {
        mActions.clear();
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onReceviceDataFromServer(Object data) {
        // The reply is expected to be the EventWatchModel produced by onRequestDataToServer.
        EventWatchModel model = (EventWatchModel) data;
        if (modeEvent == 1) {
            // current events
            mActions.clear();
            if (mAdapter != null) {
                mAdapter.clear();
            }
            mActions.addAll(model.events);
            // The local cache is replaced only when the server returns events, so an empty reply
            // leaves the last cached list available offline.
            if (model.events.size() > 0) {
                // cache the events locally for offline use
                ResultsDataSource dataSource = new ResultsDataSource(mMainActivity);
                // Deleting before inserting makes the cache hold exactly the latest list, with no
                // events repeated from earlier loads.
                dataSource.deleteEvents();
                for (int i = 0; i < model.events.size(); i++) {
                    dataSource.insertEvents(model.events.get(i));
                }

                current_event_list_view.setVisibility(View.VISIBLE);
                currenteventnoresultsPanel.setVisibility(View.GONE);
                mAdapter = new EventSearchingListAdapter(mMainActivity, mActions);
                current_event_list_view.setAdapter(mAdapter);
                current_event_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        EventModel model = mActions.get(position);
                        mMainActivity.setSelectedContentLayoutStarting(AppScreen.ClassesEventsActivityLandscape);
                        if (mMainActivity.mBaseContentLayout instanceof ClassesEventsActivityLandscape) {
                            ((ClassesEventsActivityLandscape) mMainActivity.mBaseContentLayout).LoadData(model.EventlinkNominate);
                        }
                    }
                });
                current_event_list_view.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
                // Same single-event shortcut as the offline path: one event opens its classes
                // screen directly.
                if (mActions.size() == 1) {
                    EventModel pEvent = mActions.get(0);
                    mMainActivity.setSelectedContentLayoutStarting(AppScreen.ClassesEventsActivityLandscape);
                    if (mMainActivity.mBaseContentLayout instanceof ClassesEventsActivityLandscape) {
                        ((ClassesEventsActivityLandscape) mMainActivity.mBaseContentLayout).LoadData(pEvent.EventlinkNominate);
                    }
                }
            } else {
                current_event_list_view.setVisibility(View.GONE);
                currenteventnoresultsPanel.setVisibility(View.VISIBLE);
            }
            btnCurrentEvents.setSelected(true);
            btnPreviousEvents. setSelected(false);
            currenteventlistpanel.setVisibility(View.VISIBLE);
            previouseventlistpanel.setVisibility(View.GONE);
        } else {

            //  previous events
            mActionsPrevious.clear();
            if (mAdapterPrevious != null) {
                mAdapterPrevious.clear();
            }
            mActionsPrevious.addAll(model.events);
            if (model.events.size() > 0) {
                previous_event_list_view.setVisibility(View.VISIBLE);
                previouseventnoresultsPanel.setVisibility(View.GONE);
                mAdapterPrevious = new EventSearchingListAdapter(mMainActivity, mActionsPrevious);
                previous_event_list_view.setAdapter(mAdapterPrevious);
                previous_event_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        EventModel model = mActionsPrevious.get(position);
                        mMainActivity.setSelectedContentLayoutStarting(AppScreen.ClassesEventsActivityLandscape);
                        if (mMainActivity.mBaseContentLayout instanceof ClassesEventsActivityLandscape) {
                            ((ClassesEventsActivityLandscape) mMainActivity.mBaseContentLayout).LoadData(model.EventlinkNominate);
                        }
                    }
                });
                previous_event_list_view.setVisibility(View.VISIBLE);
                mAdapterPrevious.notifyDataSetChanged();
            } else {
                previous_event_list_view.setVisibility(View.GONE);
                previouseventnoresultsPanel.setVisibility(View.VISIBLE);
            }
            // Buttons and panels are reset to the previous tab so the view matches the list just
            // filled.
            btnCurrentEvents.setSelected(false);
            btnPreviousEvents. setSelected(true);
            currenteventlistpanel.setVisibility(View.GONE);
            previouseventlistpanel.setVisibility(View.VISIBLE);
        }


    }

}
