/*
 * Shows the dressage classes of one event in a grid, and lets the user open a class for judging,
 * move to the download screen, or upload the local databases. LoadData resolves the account id
 * from encrypted preferences. When there is no connection it fills the grid from the local
 * ResultsDataSource cache; otherwise it calls postRequestLoadData, and onReceviceDataFromServer
 * fills the grid from the PPService result and rewrites that cache. Both paths share mActions and
 * mAdapter. A grid tap opens JudgeClassesEventsActivity only for classes whose Paid value is above
 * zero. UploadDatabase zips the main and backup database files on a background thread, sends the
 * archive with PPService, and shows the outcome in an InfoDialog.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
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

public class ClassesEventsActivityLandscape extends BaseContentLayout {

    //biding
    private LinearLayout btnBackScreen;

    /**
     * Holds the layout inflated by onCreateContentView; the download and upload button lookups and
     * the dialog strings in UploadDatabase all read from it.
     */
    private View mMainview;

    private GridView current_event_list_view;

    //List View
    private ClassEventSearchingListAdapter mAdapter;

    /**
     * Event whose classes are listed. LoadData sets it, and it is then passed to the download
     * screen, the judge screen, the local class table calls and the server query.
     */
    private int eventid = 0;
    /**
     * Account id sent with the server query; LoadData replaces it with the parent account id when
     * one is stored.
     */
    int userid = 0;


    private TextView currenteventnoresultsPanel;

    private LinearLayout currenteventlistpanel;

    //khoi tao
    private int modeEvent = 1;

    //List adapter
    private List<EventModel> mActions = new LinkedList<>();
    /**
     * Looks up the back button, grid, empty-result text and list panel, then wires the buttons.
     * The grid stays empty until LoadData is called.
     */
    public ClassesEventsActivityLandscape(Context context) {
        super(context);

        btnBackScreen = (LinearLayout) mMainView.findViewById(R.id.btnBackScreen);

        current_event_list_view = (GridView) mMainView.findViewById(R.id.current_event_list_view);

        currenteventnoresultsPanel = (TextView) mMainView.findViewById(R.id.currenteventnoresultsPanel);

        currenteventlistpanel = (LinearLayout) mMainView.findViewById(R.id.currenteventlistpanel);

        currenteventlistpanel.setVisibility(View.VISIBLE);

        setEventsOnControls();
    }


    /**
     * Wires the back, download and upload buttons. The item click listener on the grid is set
     * later, each time the list is rebuilt.
     */
    private void setEventsOnControls()
    {
        btnBackScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mMainActivity.setSelectedContentLayoutStarting(AppScreen.EventsActivityLandscape);

            }
        });

        mMainview.findViewById(R.id.btnDownload).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches screens first and then checks the new current layout, so
                // LoadData(eventid) only reaches the download screen if the switch made it
                // current.
                mMainActivity.setSelectedContentLayoutStarting(AppScreen.DownloadClassesEventsActivityLandscape);
                if(mMainActivity.mBaseContentLayout instanceof  DownloadClassesEventsActivityLandscape){
                    ((DownloadClassesEventsActivityLandscape) mMainActivity.mBaseContentLayout).LoadData(eventid);
                }


            }
        });


        mMainview.findViewById(R.id.btnUploadDatabase).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the zip and upload on a background thread; progress and result handling
                // happen in UploadDatabase.
                new UploadDatabase().execute();
            }
        });
    }

    @Override
    protected View onCreateHeaderView() {
        // No header view for this screen.
        return null;
    }

    @Override
    protected View onCreateContentView() {
          mMainview = LayoutInflater.from(getContext()).inflate(R.layout.view_eventclasses_landscape, null);
        return mMainview;
    }

    /**
     * Entry point from other screens. Call it after construction, because the grid and the click
     * handling are only set up here or in onReceviceDataFromServer.
     */
    public void LoadData(int eventid_){
        // Marks the pending request as a loading request on the shared main activity, so a later
        // server reply can be told apart from an upload.
        this.mMainActivity.requesType  = RequestType.LOADING;
        // Empties the list and the adapter before the new event id is taken, so rows of the
        // previous event are not shown while the new load runs.
        clearAllData();
        eventid = eventid_;
        mActions.clear();

        currenteventnoresultsPanel.setVisibility(View.GONE);

        // If reading the encrypted preferences throws, the exception is swallowed and userid keeps
        // its previous value, which starts at 0.
        try {
            String mainKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(
                    AppConstants.App_Key,
                    mainKeyAlias,
                    this.mMainActivity,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
             userid = sharedPreferences.getInt("UserID", 0);

            int parentuserid = sharedPreferences.getInt("ParentUserID", 0);

            // A stored parent account takes precedence. For example, UserID 12 with ParentUserID 5
            // sends 5, while ParentUserID 0 keeps 12.
            if(parentuserid > 0)
                userid = parentuserid;

        }catch (Exception ex){}

        // Offline path: the list comes from the class table that the last successful server load
        // wrote.
        if(!HttpUtil.isConnected(this.mMainActivity)){

            ResultsDataSource resultsDataSource = new ResultsDataSource(this.mMainActivity);

            EventWatchModel eventtempclass = resultsDataSource.getAllClassesByEventID(this.eventid);

            // modeEvent is set to 1 at its declaration and is not changed anywhere in this class,
            // so this branch runs on every offline load.
            if (modeEvent == 1) {
                mActions.clear();
                if(mAdapter != null)
                    mAdapter.clear();
                // mActions and the adapter share one list, so the grid position used in the click
                // listener indexes straight into mActions.
                mActions.addAll(eventtempclass.events);

                if(eventtempclass.events.size() > 0) {

                    currenteventnoresultsPanel.setText("");
                    current_event_list_view.setVisibility(View.VISIBLE);
                    currenteventnoresultsPanel.setVisibility(View.GONE);
                    mAdapter = new ClassEventSearchingListAdapter(this.mMainActivity, mActions);
                    current_event_list_view.setAdapter(mAdapter);

                    current_event_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            EventModel eventitem = mActions.get(position);
                            // Paid works as a credit gate. A class with Paid 0 or less shows the
                            // out-of-credit message instead of opening the judge screen.
                            if(eventitem.Paid > 0) {
                                // As with the download button, LoadData reaches the judge screen
                                // only if the screen switch made it the current layout.
                                mMainActivity.setSelectedContentLayoutStarting(AppScreen.JudgeClassesEventsActivity);
                                if(mMainActivity.mBaseContentLayout instanceof JudgeClassesEventsActivity){
                                    ((JudgeClassesEventsActivity) mMainActivity.mBaseContentLayout).LoadData(eventid, eventitem.EventlinkNominate);
                                }
                            }else{
                                mMainActivity.showErrorMessage("Out of credit", "Please top up your account in order to use LiveScore dressage.");
                            }

                        }
                    });

                    current_event_list_view.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                }else
                {
                    // An empty cache shows a fixed message; the server path shows the server's
                    // error text instead.
                    currenteventnoresultsPanel.setText("No dressage classes / tests found");
                    current_event_list_view.setVisibility(View.GONE);
                    currenteventnoresultsPanel.setVisibility(View.VISIBLE);
                }
                currenteventlistpanel.setVisibility(View.VISIBLE);
            }
        }else{

            // Online path: the reply is handled in onReceviceDataFromServer.
            postRequestLoadData();
        }
    }

    @Override
    protected Object onRequestDataToServer() {
        // Reads the fields eventid and userid, which LoadData sets before it calls
        // postRequestLoadData.
        Object object = PPService.seachingClassesEvent(eventid,userid );

        return object;
    }

    /**
     * Clears both the backing list and the adapter and refreshes the grid, so no stale rows stay
     * visible.
     */
    public void clearAllData() {
        mActions.clear();
        if(mAdapter != null) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onReceviceDataFromServer(Object result) {
        // The result is cast without a null or type check, so it must be an EventWatchModel.
        EventWatchModel eventwatchmodel = (EventWatchModel)result;

        if (modeEvent == 1) {
            mActions.clear();
            if(mAdapter != null)
                mAdapter.clear();
            mActions.addAll(eventwatchmodel.events);

            if(eventwatchmodel.events.size() > 0) {

                ResultsDataSource resultsDataSource = new ResultsDataSource(this.mMainActivity);
                // Deletes every cached class of this event before inserting the new ones, so the
                // cache holds exactly the latest server list. For example, 3 returned classes
                // leave 3 rows for the event, even if 5 were stored before.
                resultsDataSource.deleteAllClasses(this.eventid);

                for (int i = 0; i < eventwatchmodel.events.size(); i++) {
                    EventModel eventitem = eventwatchmodel.events.get(i);

                    // Stores the fields that the offline path and the click listener need,
                    // including Paid, so the credit gate also works offline.
                    resultsDataSource.insertClass(this.eventid,eventitem.EventlinkNominate, eventitem.EventName, eventitem.Venuename, eventitem.Paid, eventitem.IsActive, eventitem.IsYoungHorse, eventitem.Pos);
                }


                currenteventnoresultsPanel.setText("");
                current_event_list_view.setVisibility(View.VISIBLE);
                currenteventnoresultsPanel.setVisibility(View.GONE);
                mAdapter = new ClassEventSearchingListAdapter(this.mMainActivity, mActions);
                current_event_list_view.setAdapter(mAdapter);

                current_event_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        EventModel eventitem = mActions.get(position);
                        if(eventitem.Paid > 0) {
                            mMainActivity.setSelectedContentLayoutStarting(AppScreen.JudgeClassesEventsActivity);
                            if(mMainActivity.mBaseContentLayout instanceof JudgeClassesEventsActivity){
                                ((JudgeClassesEventsActivity) mMainActivity.mBaseContentLayout).LoadData(eventid, eventitem.EventlinkNominate);
                            }
                        }else{
                            mMainActivity.showErrorMessage("Out of credit", "Please top up your account in order to use LiveScore dressage.");
                        }

                    }
                });

                current_event_list_view.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
            }else
            {
                // An empty list leaves the cache untouched. Only ErrorCode -1 replaces the message
                // text; otherwise the panel shows whatever text it already holds.
                if(eventwatchmodel.ErrorCode == -1) {
                    currenteventnoresultsPanel.setText(eventwatchmodel.ErrorMessage);
                }

                current_event_list_view.setVisibility(View.GONE);
                currenteventnoresultsPanel.setVisibility(View.VISIBLE);
            }
            currenteventlistpanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Background job that zips the two database files, uploads the archive, and reports success or
     * failure in a dialog.
     */
    class UploadDatabase extends AsyncTask<Void, Void, Object> {
        @Override
        protected void onPreExecute() {
            // Tags the pending request as an upload and shows the progress dialog before any work
            // starts on the background thread.
            mMainActivity.requesType = RequestType.UPLOADDATABASE;
            mMainActivity.showProgressDlg(true);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Object doInBackground(Void... voids) {
            // Stays empty if the preferences cannot be read; the upload is still attempted with
            // that name.
            String uploadFileName = "";
            try {

                String mainKeyAlias = null;
                mainKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(
                        AppConstants.App_Key,
                        mainKeyAlias,
                        mMainActivity,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                );

                // Unlike LoadData, this uses only UserID and ignores ParentUserID.
                int userid = sharedPreferences.getInt("UserID", 0);

                String userName = sharedPreferences.getString("UserName", "");

                // For example, user name "judge" with id 7 gives "judge-7-android-dat.zip".
                uploadFileName = userName + "-" + userid + "-android-dat.zip";
            } catch (Exception e) {
            }

            String zipFileName = Common.creatTempZipFile(mMainActivity, "data.zip");
            ResultsDataSource resultsDataSource = new ResultsDataSource(mMainActivity);
            ResultsDataSourceBackup resultsDataSourceBackup = new ResultsDataSourceBackup(mMainActivity);

            // An empty path means that database file is left out of the archive.
            String pathlink = resultsDataSource.getPathLink(mMainActivity);
            String pathlinkbackup = resultsDataSourceBackup.getPathLink(mMainActivity);

            try {
                // Both databases go into one archive. Each entry is named after the text following
                // the last "/" of its path.
                ZipOutputStream zipfile = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFileName)));
                if (pathlink.length() > 0) {
                    // 6 * 1024 gives a 6144-byte copy buffer, used both as the read size and as
                    // the buffer size of the input stream.
                    int BUFFER_SIZE =  6 * 1024;
                    byte[] buffer = new byte[BUFFER_SIZE];
                    FileInputStream fin = new FileInputStream(pathlink);
                    BufferedInputStream origin = new BufferedInputStream(fin, BUFFER_SIZE);
                    try {
                        ZipEntry ze = new ZipEntry(pathlink.substring(pathlink.lastIndexOf("/") + 1));
                        zipfile.putNextEntry(ze);
                        int count;

                        // Copies the file in chunks until read returns -1. An IOException during
                        // the copy is swallowed, and the finally block still closes the input.
                        while ((count = origin.read(buffer, 0, BUFFER_SIZE)) != -1) {
                            zipfile.write(buffer, 0, count);
                        }

                    }
                    catch (IOException ex) {
                    }
                    finally {
                        origin.close();
                    }
                }

                // The backup database is added the same way as the main one, as a second entry.
                if (pathlinkbackup.length() > 0) {
                    int BUFFER_SIZE = 6 * 1024;
                    byte[] buffer = new byte[BUFFER_SIZE];
                    FileInputStream fin = new FileInputStream(pathlinkbackup);
                    BufferedInputStream origin = new BufferedInputStream(fin, BUFFER_SIZE);
                    try {
                        ZipEntry ze = new ZipEntry(pathlinkbackup.substring(pathlinkbackup.lastIndexOf("/") + 1));
                        zipfile.putNextEntry(ze);
                        int count;

                        while ((count = origin.read(buffer, 0, BUFFER_SIZE)) != -1) {
                            zipfile.write(buffer, 0, count);
                        }

                    }
                    catch (IOException ex) {
                    }
                    finally {
                        origin.close();
                    }
                }

                // Closing the stream writes the end of the archive. If an IOException skips this
                // line, the upload below still runs on whatever was written.
                zipfile.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

            // The upload is attempted whether or not zipping succeeded, and its result becomes the
            // argument of onPostExecute.
            return PPService.uploadDatabaseToServer(zipFileName, uploadFileName);
        }

        @Override
        protected void onPostExecute(Object object) {

            mMainActivity.showProgressDlg(false);
            // A null result only hides the progress dialog, with no message to the user.
            if (object == null)
                return;

            BaseModel baseMode = (BaseModel) object;
            // ErrorCode 1 counts as success. Any other code shows the not-uploaded error dialog.
            if (baseMode.ErrorCode == 1) {
                InfoDialog dialog = new InfoDialog(mMainActivity, 1, mMainview.getResources().getString(R.string.app_name), mMainview.getResources().getString(R.string.databaseuploadedlabel), mMainActivity.getString(R.string.dialog_btn_ok), null);
                dialog.show();

            }
            else
            {

                InfoDialog dialog = new InfoDialog(mMainActivity, 1, mMainview.getResources().getString(R.string.errortitle), mMainview.getResources().getString(R.string.databaseisnotuploadedtitle), mMainActivity.getString(R.string.dialog_btn_ok), null);
                dialog.show();

            }
        }
    }
}
