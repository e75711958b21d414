/*
 * Screen that lists the dressage classes of one event and uploads the local databases. `LoadData`
 * stores the event id and takes the user id from encrypted preferences, with a parent account id
 * replacing it. Offline, it reads the classes from `ResultsDataSource`; online, it calls
 * `postRequestLoadData`, whose request is `onRequestDataToServer` and whose reply is handled by
 * `onReceviceDataFromServer`. A reply with classes replaces that event's local rows, so the
 * offline path later shows the last list received. Tapping a class whose `Paid` value is above 0
 * opens the judging screen for it. The upload button zips both database files on a background task
 * and sends them.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.base.BaseContentLayout;
import lorlerex.scoreboard.competeeasy.com.scoring.common.AppConstants;
import lorlerex.scoreboard.competeeasy.com.scoring.common.AppScreen;
import lorlerex.scoreboard.competeeasy.com.scoring.common.RequestType;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.databasebackup.ResultsDataSourceBackup;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.InfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.judge.JudgeClassesEventsActivity;
import lorlerex.scoreboard.competeeasy.com.scoring.model.BaseModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.EventModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.EventWatchModel;
import lorlerex.scoreboard.competeeasy.com.scoring.services.PPService;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;
import lorlerex.scoreboard.competeeasy.com.scoring.util.HttpUtil;

public class ClassesEventsActivity extends BaseContentLayout {
    private View mMainview;

    /**
     * Set by `LoadData` and read later by the server request, the download button and the row
     * click handlers, so `LoadData` must run before any of them.
     */
    private int eventid=0;
    /**
     * The account whose classes are requested: the parent account id when one above 0 is stored,
     * otherwise the user's own id.
     */
    int userid=0;
    private  LinearLayout btnBackScreen;
    /**
     * Never reassigned in this class, so the listing branches guarded by `modeEvent == 1` always
     * run.
     */
    private int modeEvent = 1;
    /**
     * The same list object is handed to each new adapter, so click positions index into exactly
     * the rows shown.
     */
    private List<EventModel> mActions = new LinkedList<EventModel>();
    private ClassEventSearchingListAdapter mAdapter;
    private ListView current_event_list_view;
    private TextView currenteventnoresultsPanel;
    private LinearLayout currenteventlistpanel;

    /**
     * `setEventsOnControls` dereferences `mMainview`, which only `onCreateContentView` assigns, so
     * that method must have run before this point.
     */
    public ClassesEventsActivity(Context context) {
        super(context);
        btnBackScreen = (LinearLayout)  mMainView.findViewById(R.id.btnBackScreen);
        current_event_list_view = (ListView) mMainView.findViewById(R.id.current_event_list_view);
        currenteventnoresultsPanel = (TextView) mMainView.findViewById(R.id.currenteventnoresultsPanel);
        currenteventlistpanel = (LinearLayout)  mMainView.findViewById(R.id.currenteventlistpanel);

        currenteventlistpanel.setVisibility(View.VISIBLE);
        setEventsOnControls();
    }

    private void setEventsOnControls() {
        btnBackScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.setSelectedContentLayoutStarting(AppScreen.EventsActivity);
            }
        });
        mMainview.findViewById(R.id.btnDownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches screens first, then passes the event id only if the newly current
                // layout really is the download screen.
                mMainActivity.setSelectedContentLayoutStarting(AppScreen.DownloadClassesEventsActivity);
                if(mMainActivity.mBaseContentLayout instanceof DownloadClassesEventsActivity){
                    DownloadClassesEventsActivity activity=(DownloadClassesEventsActivity)mMainActivity.mBaseContentLayout;
                    activity.LoadData(eventid);
                }
            }
        });
        mMainview.findViewById(R.id.btnUploadDatabase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is created per click, because an `AsyncTask` instance can be executed
                // only once.
                UploadDatabase uploadDatabase=new UploadDatabase();
                uploadDatabase.execute();
            }
        });
    }

    @Override
    protected View onCreateContentView() {
        // Inflated with no parent; the returned view is attached by whoever calls this method.
        mMainview = LayoutInflater.from(getContext()).inflate(R.layout.view_eventclasses, null);
        return mMainview;
    }


    /**
     * Marks the main activity as loading, empties the list and hides the "no results" panel, then
     * fills the list from the local store or from the server.
     */
    public void LoadData(int eventid){
        mMainActivity.requesType = RequestType.LOADING;
        clearAllData();
        this.eventid=eventid;
        mActions.clear();
        currenteventnoresultsPanel.setVisibility(View.GONE);

        try {
            String mKey= MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            SharedPreferences sharedPreferences= EncryptedSharedPreferences.create(
                    AppConstants.App_Key,
                    mKey,
                    mMainActivity,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
            // If the store cannot be opened, the catch leaves `userid` at its previous value,
            // which is 0 on first use.
            this.userid = sharedPreferences.getInt("UserID", 0);
            int parentuserid = sharedPreferences.getInt("ParentUserID", 0);
            if (parentuserid > 0) {
                userid = parentuserid;
            }
        }
        catch (Exception e){

        }

        // Without a connection, the class list comes from the classes last stored for this event.
        if(!HttpUtil.isConnected(mMainActivity)){
            ResultsDataSource ds=new ResultsDataSource(mMainActivity);

            EventWatchModel touragent= ds.getAllClassesByEventID(this.eventid);

            if (modeEvent == 1) {
                mActions.clear();
                if (mAdapter != null)
                {
                    // `clear` also empties `mActions`, because the adapter holds that same list.
                    mAdapter.clear();
                }
                // add all events
                mActions.addAll(touragent.events);
                if (touragent.events.size() > 0) {
                    currenteventnoresultsPanel.setText("");
                    current_event_list_view.setVisibility(View.VISIBLE);
                    currenteventnoresultsPanel.setVisibility(View.GONE);
                    mAdapter = new ClassEventSearchingListAdapter(mMainActivity, mActions);

                    current_event_list_view.setAdapter(mAdapter);

                    current_event_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view,
                                                final int position, long id) {

                            final EventModel selectedObject = mActions.get(position);
                            // Only classes with `Paid` above 0 can be judged. Others show an
                            // out-of-credit message and the screen stays unchanged.
                            if(selectedObject.Paid>0) {
                                mMainActivity.setSelectedContentLayoutStarting(AppScreen.JudgeClassesEventsActivity);
                                if(mMainActivity.mBaseContentLayout instanceof JudgeClassesEventsActivity){
                                    JudgeClassesEventsActivity activity=(JudgeClassesEventsActivity)mMainActivity.mBaseContentLayout;
                                    activity.LoadData(eventid,selectedObject.EventlinkNominate);
                                }
                            }
                            else{
                                mMainActivity.showErrorMessage("Out of credit","Please top up your account in order to use LiveScore dressage.");
                            }
                        }
                    });

                    // After `setAdapter` and the click listener are in place, the list is made
                    // visible and told its data is current.
                    current_event_list_view.setVisibility(View.VISIBLE);

                    mAdapter.notifyDataSetChanged();
                }
                else {

                    // A local store with no classes for this event shows a fixed message instead
                    // of the list.
                    currenteventnoresultsPanel.setText("No dressage classes / tests found");
                    current_event_list_view.setVisibility(View.GONE);
                    currenteventnoresultsPanel.setVisibility(View.VISIBLE);
                }

                currenteventlistpanel.setVisibility(View.VISIBLE);
            }
        }
        else {
            // Online, loading is handed to `postRequestLoadData`, which uses the overrides below.
            postRequestLoadData();
        }
    }

    @Override
    protected Object onRequestDataToServer() {
        // Uses both ids set by `LoadData`, so that method must be called first.
        return PPService.seachingClassesEvent(this.eventid,this.userid);
    }

    public void clearAllData(){
        mActions.clear();
        if (mAdapter != null)
        {
            mAdapter.clear();
            // `clear` has already notified, so this second notify only repeats the refresh.
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onReceviceDataFromServer(Object data) {
        // The reply is cast without a check, so any object other than an `EventWatchModel` throws
        // here.
        EventWatchModel touragent= (EventWatchModel)data;

        if (modeEvent == 1) {
            mActions.clear();
            if (mAdapter != null)
            {
                mAdapter.clear();
            }
            // add all events
            mActions.addAll(touragent.events);
            if (touragent.events.size() > 0) {
                // store the received classes locally
                ResultsDataSource ds=new ResultsDataSource(mMainActivity);
                // The event's stored classes are deleted and each received class inserted, so the
                // local copy mirrors the server. This happens only when at least one class
                // arrived, so an empty or failed reply keeps the older copy for offline use.
                ds.deleteAllClasses(this.eventid);

                for(int i=0;i<touragent.events.size();i++){
                    EventModel em=touragent.events.get(i);
                    // Stores every field the offline listing and the rows rely on, including
                    // `Paid` for the credit check.
                    ds.insertClass(this.eventid,em.EventlinkNominate,em.EventName,em.Venuename,em.Paid,em.IsActive,em.IsYoungHorse,em.Pos);
                }

                currenteventnoresultsPanel.setText("");
                current_event_list_view.setVisibility(View.VISIBLE);
                currenteventnoresultsPanel.setVisibility(View.GONE);
                mAdapter = new ClassEventSearchingListAdapter(mMainActivity, mActions);

                current_event_list_view.setAdapter(mAdapter);

                current_event_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view,
                                            final int position, long id) {
                        final EventModel selectedObject = mActions.get(position);
                        if(selectedObject.Paid>0) {
                            mMainActivity.setSelectedContentLayoutStarting(AppScreen.JudgeClassesEventsActivity);
                            if(mMainActivity.mBaseContentLayout instanceof JudgeClassesEventsActivity){
                                JudgeClassesEventsActivity activity=(JudgeClassesEventsActivity)mMainActivity.mBaseContentLayout;
                                activity.LoadData(eventid,selectedObject.EventlinkNominate);
                            }
                        }
                        else{
                            mMainActivity.showErrorMessage("Out of credit","Please top up your account in order to use LiveScore dressage.");
                        }


                    }
                });
                current_event_list_view.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();


            }
            else {
                // Only `ErrorCode` -1 puts the server's message in the panel. Any other empty
                // reply shows the panel with whatever text it last held.
                if (touragent.ErrorCode == -1) {
                    currenteventnoresultsPanel.setText(touragent.ErrorMessage);

                }
                current_event_list_view.setVisibility(View.GONE);
                currenteventnoresultsPanel.setVisibility(View.VISIBLE);
            }
            currenteventlistpanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected View onCreateHeaderView() {
        return null;
    }
    /**
     * Zips the main and backup database files into one archive and posts it to the server. The
     * progress dialog is shown before the work and hidden afterwards on the UI thread.
     */
    class UploadDatabase extends AsyncTask<Void, Void, Object> {
        @Override
        protected void onPreExecute() {
            // Marks the request type so the main activity knows an upload is in progress while the
            // dialog shows.
            mMainActivity.requesType= RequestType.UPLOADDATABASE;
            mMainActivity.showProgressDlg(true);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Object doInBackground(Void... params) {
            // `path` is the local zip file. `link` is the name sent to the server; it stays empty
            // if the preferences cannot be read.
            String path = "";
            String link = "";
            String userinfo = "";
            try {
                String mKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(
                        AppConstants.App_Key,
                        mKey,
                        mMainActivity,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                );
                // Unlike `LoadData`, the upload name uses the user's own id, not the parent
                // account's.
                int userid = sharedPreferences.getInt("UserID", 0);
                userinfo = sharedPreferences.getString("UserName", "") + "-" + userid;

                // For example, user name "judge" with id 12 gives "judge-12-android-dat.zip".
                link = userinfo + "-android-dat.zip";
            }
            catch (Exception e) {
            }

            // get path of zip file
            path = Common.creatTempZipFile(mMainActivity, "data.zip");
            // get file paths of the main and backup databases

            ResultsDataSource mResultsDataSource=new ResultsDataSource(mMainActivity);
            ResultsDataSourceBackup mResultsDataSourceBackup=new ResultsDataSourceBackup(mMainActivity);
            // An empty path means that database is not added to the archive.
            String pathmain=mResultsDataSource.getPathLink(mMainActivity);
            String pathbackup =mResultsDataSourceBackup.getPathLink(mMainActivity);

            try {
                ZipOutputStream out = null; // zip output stream
                out = new ZipOutputStream(new BufferedOutputStream(
                        new FileOutputStream(path)));


                if (pathmain.length() > 0) {
                    BufferedInputStream origin = null;
                    // Copies the file in 6 KB chunks; `read` returns -1 at end of file, which ends
                    // the loop.
                    int bufferSize = 6 * 1024;
                    byte data[] = new byte[bufferSize];
                    // add main database in to zip file
                    FileInputStream fi = new FileInputStream(pathmain);
                    origin = new BufferedInputStream(fi, bufferSize);

                    try {
                        ZipEntry entry = null;

                        // The entry is named after the file name following the last slash, so
                        // "/data/x/results.db" becomes "results.db".
                        entry = new ZipEntry(pathmain.substring(pathmain
                                .lastIndexOf("/") + 1));
                        out.putNextEntry(entry);
                        int count;
                        while ((count = origin.read(data, 0, bufferSize)) != -1) {
                            out.write(data, 0, count);
                        }

                    } catch (IOException e) {
                    } finally {
                        // The input stream is closed even when copying fails. Because the failure
                        // is swallowed, a partly written entry can remain in the archive.
                        origin.close();
                    }
                }


                if (pathbackup.length() > 0) {

                    BufferedInputStream origin = null;
                    int bufferSize = 6 * 1024;
                    byte data[] = new byte[bufferSize];
                    // add backup database in to zip file
                    FileInputStream fi = new FileInputStream(pathbackup);
                    origin = new BufferedInputStream(fi, bufferSize);
                    try {
                        ZipEntry entry = null;

                        entry = new ZipEntry(pathbackup.substring(pathbackup
                                .lastIndexOf("/") + 1));
                        out.putNextEntry(entry);
                        int count;
                        while ((count = origin.read(data, 0, bufferSize)) != -1) {
                            out.write(data, 0, count);
                        }
                    } catch (IOException e) {
                    } finally {
                        origin.close();
                    }
                }

                // Closing the stream writes the archive's central directory; without it the zip is
                // unreadable.
                out.close();
            } catch (IOException e) {
                // A zipping failure only logs. The upload below still runs with whatever file is
                // at `path`.
                e.printStackTrace();
            }

            // The server reply becomes the `result` passed to `onPostExecute` on the UI thread.
            Object touragent = PPService.uploadDatabaseToServer(path, link);
            return touragent;
        }

        @Override
        protected void onPostExecute(Object result) {

            mMainActivity.showProgressDlg(false);
            // A null reply hides the progress dialog and shows nothing else.
            if (result == null) {
                return;
            }
            BaseModel bm = (BaseModel) result;
            InfoDialog dlogUnzip;
            // `ErrorCode` 1 means the upload succeeded. Every other code shows the not-uploaded
            // error dialog.
            if (bm.ErrorCode == 1) {
                dlogUnzip = new InfoDialog(mMainActivity, 1,
                        mMainview.getResources().getString(R.string.app_name), mMainview.getResources().getString(R.string.databaseuploadedlabel),
                        mMainActivity.getString(R.string.dialog_btn_ok), null);

                dlogUnzip.show();
            } else {
                dlogUnzip = new InfoDialog(mMainActivity, 1,
                        mMainview.getResources().getString(R.string.errortitle), mMainview.getResources().getString(R.string.databaseisnotuploadedtitle),
                        mMainActivity.getString(R.string.dialog_btn_ok), null);

                dlogUnzip.show();
            }
        }
    }


}
