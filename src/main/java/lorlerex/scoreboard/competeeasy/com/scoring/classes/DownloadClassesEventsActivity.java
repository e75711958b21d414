/*
 * Lists the dressage classes stored locally for one event and downloads each class's judges,
 * riders, test movements, jump scores, scores, penalties, signatures and meta data from PPService
 * into the local ResultsDataSource. This happens for a single tapped class or, in one background
 * task, for every listed class. LoadData fills mActions from the database and wires the list. A
 * tap stores the class id in classid and its name in classNoDownload, then calls
 * postRequestLoadData; onRequestDataToServer fetches and stores the class named by classid, and
 * onReceviceDataFromServer reports the returned model. A class counts as downloaded only when the
 * service returns at least one judge, and it is then flagged with the integer 1 under its id in
 * the encrypted preferences file named by AppConstants.App_Key.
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

import java.util.LinkedList;
import java.util.List;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.base.BaseContentLayout;
import lorlerex.scoreboard.competeeasy.com.scoring.common.AppConstants;
import lorlerex.scoreboard.competeeasy.com.scoring.common.AppScreen;
import lorlerex.scoreboard.competeeasy.com.scoring.common.RequestType;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.InfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.model.Ccdfjumpsresults;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ClassMetaData;
import lorlerex.scoreboard.competeeasy.com.scoring.model.EventModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.EventWatchModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgeModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgeSignature;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgesModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.NewRiderModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ResultScoreModel;
import lorlerex.scoreboard.competeeasy.com.scoring.services.PPService;

/**
 * Screen content for class downloads; the shared fields classid and classNoDownload are rewritten
 * by the tap handler, the all-classes task and its completion step, so whichever ran last decides
 * what the dialogs and progress text show.
 */
public class DownloadClassesEventsActivity extends BaseContentLayout {
    /**
     * Filled in LoadData from the encrypted preferences; a nonzero ParentUserID takes precedence
     * over UserID.
     */
    int userid = 0;
    private ClassEventSearchingListAdapterDownload mAdapter;

    private View mMainview;
    /**
     * modeEvent starts at 1 and nothing in this class reassigns it, so every branch guarded by
     * modeEvent == 1 runs.
     */
    private int eventid = 0,  modeEvent = 1, classid = 0;
    /**
     * Backing list for the adapter; positions in the list view index straight into it, and the
     * all-classes task walks it in order.
     */
    private List<EventModel> mActions = new LinkedList<>();
    /**
     * Display name of the class being downloaded, used in the progress message and in both result
     * dialogs.
     */
    private String classNoDownload = "";

    /**
     * Field initializers run after the base constructor returns, so mMainView must already hold
     * the inflated layout by the time these lookups run.
     */
    private LinearLayout btnBackScreen = (LinearLayout) mMainView.findViewById(R.id.btnBackScreen);
    private ListView current_event_list_view = (ListView) mMainView.findViewById(R.id.current_event_list_view);
    private TextView currenteventnoresultsPanel = (TextView) mMainView.findViewById(R.id.currenteventnoresultsPanel);
    private LinearLayout currenteventlistpanel = (LinearLayout) mMainView.findViewById(R.id.currenteventlistpanel);


    /**
     * The base constructor runs first, so the views looked up by the field initializers exist
     * before the panel is shown and the click handlers are attached.
     */
    public DownloadClassesEventsActivity(Context applicationContext) {
        super(applicationContext);
        currenteventlistpanel.setVisibility(View.VISIBLE);
        setEventsOnControls();
    }

    /**
     * Wires the back button and the Download button; it must run after mMainview is set, because
     * the Download lookup goes through that field.
     */
    private void setEventsOnControls() {
        btnBackScreen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns to the classes-of-event screen without changing any downloaded data.
                mMainActivity.setSelectedContentLayoutStarting(AppScreen.ClassesEventActivity);
            }
        });

        // Starts the bulk download of every class currently held in mActions; if LoadData has not
        // filled the list, the task finds nothing to fetch.
        mMainview.findViewById(R.id.btnDownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadAllClasses();
            }
        });

    }

    /**
     * Returning null means this screen has no separate header view.
     */
    @Override
    protected View onCreateHeaderView() {
        return null;
    }

    @Override
    protected View onCreateContentView() {
        // Keeps the inflated layout in mMainview, which the Download button lookup and the dialog
        // resource lookups later depend on.
        mMainview = LayoutInflater.from(getContext()).inflate(R.layout.view_eventclasses_download, null);
        return mMainview;
    }


    /**
     * Reloads the class list for one event from the local database; the network is not touched
     * until a class is tapped or Download is pressed.
     */
    public void LoadData(int eventID) {
        // Marks the current request as a load, while the download paths set RequestType.DOWNLOAD
        // instead.
        mMainActivity.requesType=RequestType.LOADING;
        clearAllData();
        this.eventid = eventID;
        mActions.clear();
        currenteventnoresultsPanel.setVisibility(View.GONE);

        // Any failure in opening the encrypted store is swallowed, leaving userid as it stood; for
        // example UserID 12 with ParentUserID 5 yields userid 5, and ParentUserID 0 keeps 12.
        try {
            String mainKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(
                    AppConstants.App_Key,
                    mainKeyAlias,
                    mMainActivity,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
            // Both keys default to 0 when absent.
            userid = sharedPreferences.getInt("UserID", 0);
            int parentUser = sharedPreferences.getInt("ParentUserID", 0);
            if (parentUser > 0) {
                userid = parentUser;
            }
        } catch (Exception e) {
        }
        // The classes for the event come back in dataEvents.events, each EventModel carrying the
        // class id in EventlinkNominate and its number in EventName.
        EventWatchModel dataEvents = new ResultsDataSource(mMainActivity).getAllClassesByEventID(this.eventid);

        //load event
        if (modeEvent == 1) {
            // Both the list and the old adapter are emptied before refilling, so a reload never
            // shows the previous event's classes.
            mActions.clear();
            if (mAdapter != null)
                mAdapter.clear();
            mActions.addAll(dataEvents.events);

            // With no classes the list is hidden and a message shown instead; otherwise a fresh
            // adapter is created each time over mActions.
            if (dataEvents.events.size() > 0) {
                currenteventnoresultsPanel.setText("");
                current_event_list_view.setVisibility(View.VISIBLE);
                currenteventnoresultsPanel.setVisibility(View.GONE);
                mAdapter = new ClassEventSearchingListAdapterDownload(mMainActivity, mActions);
                current_event_list_view.setAdapter(mAdapter);


                // Each tap downloads just the tapped class, using its EventlinkNominate as the
                // class id for the request.
                current_event_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position maps directly to mActions because the adapter was built over
                        // that same list.
                        EventModel model = mActions.get(position);
                        classNoDownload = model.EventName;
                        LoadDataClassData(eventid, model.EventlinkNominate);
                    }
                });
                current_event_list_view.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
            } else {
                // Shown when the event has no locally stored classes.
                currenteventnoresultsPanel.setText("No dressage classes / tests found");
                current_event_list_view.setVisibility(View.GONE);
                currenteventnoresultsPanel.setVisibility(View.VISIBLE);
            }
            currenteventlistpanel.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Runs DownloadAllClassesData, which shows a progress dialog, downloads on a background
     * thread, and updates flags and the list afterwards.
     */
    private void downloadAllClasses() {
        new DownloadAllClassesData().execute();
    }

    /**
     * Fetches the class in classid and rewrites its local records; it returns null when the
     * service returns null, and returns the model without storing anything when it has no judges.
     */
    @Override
    protected Object onRequestDataToServer() {
        JudgesModel judgeData = PPService.getJudgesOfClass(classid);
        // A null result is passed on so onReceviceDataFromServer can show the network error.
        if (judgeData == null) {
            return judgeData;
        }
        //event scoring
        if (modeEvent == 1 && judgeData.data.size() > 0) {


            //save to db
            ResultsDataSource datasource = new ResultsDataSource(mMainActivity);
            //delete existing records
            datasource.deleteMovements(Integer.valueOf(judgeData.DRTestID));
            // Existing rows for this class are removed before inserting, so a second download
            // replaces rather than duplicates judges, riders and jumps; movements are cleared by
            // the test id DRTestID rather than by class.
            datasource.deleteAllJudge(classid);
            datasource.deleteRiders(classid);
            datasource.deleteAllCCDFjumps(classid);

            //save to database
            for (int i = 0; i < judgeData.datamovements.size(); i++) {
                // Movement definitions for the main test are written before any scores that refer
                // to them.
                datasource.insertMovement(judgeData.datamovements.get(i));
            }
            // Jump definitions for the class, cleared just above, are written back from the model.
            for (int i = 0; i < judgeData.ccdf.size(); i++) {
                datasource.insertCCDFJump(judgeData.ccdf.get(i));
            }
            // A server jump score is stored only when it is non-empty and no local result exists
            // for the same CompID, ClassID and Pos; for example, a local "7" is kept even if the
            // server sends "8".
            for (int i = 0; i < judgeData.jumpscores.size(); i++) {
                Ccdfjumpsresults res = judgeData.jumpscores.get(i);
                // Empty server scores are skipped entirely, so they never overwrite or create a
                // row.
                if( res.Score.length() >0) {
                    String currentScore = datasource.getOneJumpResult(res.CompID, res.ClassID, res.Pos);
                    if (currentScore.length() == 0) {
                        datasource.insertJumpResul(res.CompID, res.ClassID, res.Pos, res.Score);
                    }
                }
            }



            //insert movements in case of test of choice
            for (int i = 0; i < judgeData.metaclassdataTestOfChoice.size(); i++) {
                // Each alternative test in a test-of-choice class has its movements cleared by its
                // own DRTestID before the combined movement list is inserted.
                datasource.deleteMovements(Integer.valueOf(judgeData.metaclassdataTestOfChoice.get(i).DRTestID));
            }
            for (int i = 0; i < judgeData.datamovementstestofchoice.size(); i++) {
                datasource.insertMovement(judgeData.datamovementstestofchoice.get(i));
            }


            //delete second results unless test of choice
            if(!judgeData.TestOfChoice){
                // Second-test results are dropped for classes that are not test-of-choice;
                // test-of-choice classes keep them.
                datasource.deleteAllResultsByClassSecond(classid);
            }



            //clear class meta
            datasource.deleteClassMeta(classid);


            // Judges are inserted with their position and name under this class.
            for (int i = 0; i < judgeData.data.size(); i++) {//judge
                JudgeModel judgeModel = judgeData.data.get(i);
                datasource.insertJudge(classid, judgeModel.Id,
                        judgeModel.DrJudgePos, judgeModel.DrJudgeName);
            }
            for (int i = 0; i < judgeData.datariders.size(); i++) {//rider
                NewRiderModel riderModel = judgeData.datariders.get(i);
                datasource.insertRider(classid, riderModel);
            }

            // Each score row is inserted first and then updated with points, errors and
            // width/height under the same CompID, DRMovementID and Pos, so the updates depend on
            // that insert having created the row. A non-numeric CompID, DRMovementID, Pos or Score
            // throws NumberFormatException and stops the remaining steps.
            for (int i = 0; i < judgeData.datascores.size(); i++) {//insert result
                ResultScoreModel resultScore = judgeData.datascores.get(i);
                datasource.insertResults(classid, Integer.valueOf(resultScore.CompID), Integer.valueOf(resultScore.DRMovementID), Integer.valueOf(resultScore.Pos),
                        Double.valueOf(resultScore.Score), resultScore.Note);
                datasource.updateDataPoints(Integer.valueOf(resultScore.CompID), Integer.valueOf(resultScore.DRMovementID), Integer.valueOf(resultScore.Pos),
                        resultScore.Points);
                datasource.updateError(Integer.valueOf(resultScore.CompID), Integer.valueOf(resultScore.DRMovementID), Integer.valueOf(resultScore.Pos),
                        resultScore.Errors);
                datasource.updateDataWidthHeight(Integer.valueOf(resultScore.CompID), Integer.valueOf(resultScore.DRMovementID),
                        Integer.valueOf(resultScore.Pos), resultScore.Width, resultScore.Height);
            }

            // Penalties follow the same insert-then-update pattern as scores, keyed by CompID,
            // DRMovementID and Pos, with the note written again by its own update.
            for (int i = 0; i < judgeData.datapenalties.size(); i++) {//save penalties
                ResultScoreModel resultPenalties = judgeData.datapenalties.get(i);
                datasource.insertPenalty(classid, Integer.valueOf(resultPenalties.CompID), Integer.valueOf(resultPenalties.DRMovementID), Integer.valueOf(resultPenalties.Pos),
                        Double.valueOf(resultPenalties.Score), resultPenalties.Note);
                datasource.updateDataNotePenalty(Integer.valueOf(resultPenalties.CompID), Integer.valueOf(resultPenalties.DRMovementID), Integer.valueOf(resultPenalties.Pos),
                        resultPenalties.Note);

                datasource.updateDataPointsPenalty(Integer.valueOf(resultPenalties.CompID), Integer.valueOf(resultPenalties.DRMovementID), Integer.valueOf(resultPenalties.Pos),
                        resultPenalties.Points);

                datasource.updateDataWidthHeightPenalty(Integer.valueOf(resultPenalties.CompID), Integer.valueOf(resultPenalties.DRMovementID),
                        Integer.valueOf(resultPenalties.Pos), resultPenalties.Width, resultPenalties.Height);
            }
            // A signature row is created per CompID and Pos and then filled with the signature
            // data and points.
            for (int i = 0; i < judgeData.datasignatures.size(); i++) {//signatures
                JudgeSignature signatures = judgeData.datasignatures.get(i);
                datasource.insertSignature(signatures.CompID, signatures.Pos);
                datasource.updateDataSignature(signatures.CompID, signatures.Pos,
                        signatures.Signature, signatures.Points);
            }

            //save test of choice
            datasource.deleteClassMetaTestOfChoice(classid);
            // Test-of-choice meta data is cleared and rewritten for this class, one row per
            // alternative test.
            for (int i = 0; i < judgeData.metaclassdataTestOfChoice.size(); i++) {
                ClassMetaData meta = judgeData.metaclassdataTestOfChoice.get(i);
                datasource.insertClassMetaTestOfChoice(classid, meta);
            }

            // The class meta, cleared earlier, is rewritten from the whole judge model.
            datasource.insertClassMeta(classid, judgeData);



            // Repeats the second-results delete after all inserts for non-test-of-choice classes.
            if(!judgeData.TestOfChoice){
                datasource.deleteAllResultsByClassSecond(classid);

            }
        }
        // The model is returned whether or not anything was stored; the receiver decides which
        // dialog to show from its judge count.
        return judgeData;
    }


    /**
     * Empties mActions and, when an adapter exists, tells it to redraw so no stale rows stay on
     * screen.
     */
    public void clearAllData() {
        mActions.clear();
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reports the single-class download: null means a network failure, an empty judge list means
     * nothing was stored, and otherwise the class is flagged as downloaded.
     */
    @Override
    protected void onReceviceDataFromServer(Object data) {
        // A null result shows the network error and writes no flag.
        if (data == null) {
            mMainActivity.showErrorNetwork();
        } else if (modeEvent != 1 || ((JudgesModel) data).data.size() == 0) {
            // Classes without judges were not stored by onRequestDataToServer, so the user is told
            // so and no flag is written.
            InfoDialog dialog = new InfoDialog(mMainActivity, 1, mMainview.getResources()
                    .getString(R.string.app_name), "Class No " + classNoDownload + " has no judges and was not downloaded", mMainActivity.getString(R.string.dialog_btn_ok),
                    null);
            dialog.show();
        } else {
            // Flags the class in the encrypted store; any failure to open or write it is
            // swallowed, so the success dialog still appears.
            try {
                String mainKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(
                        AppConstants.App_Key,
                        mainKeyAlias,
                        mMainActivity,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                );
                SharedPreferences.Editor editor =  sharedPreferences.edit();
                // The key is the class id as text with value 1; for example class 4321 is stored
                // as "4321" = 1, and commit writes it synchronously before the list is refreshed.
                editor.putInt(String.valueOf(classid), 1);
                editor.commit();
            } catch (Exception e) {
            }
            // Refreshes the list after the flag is written.
            mAdapter.notifyDataSetChanged();
            InfoDialog dialog = new InfoDialog(mMainActivity, 1, mMainview.getResources()
                    .getString(R.string.app_name), "Class No " + classNoDownload + " is downloaded", mMainActivity.getString(R.string.dialog_btn_ok),
                    null);
            dialog.show();
        }

    }


    /**
     * Records which class and event the single-class request concerns before calling
     * postRequestLoadData; classid must be set here because onRequestDataToServer reads only that
     * field.
     */
    public void LoadDataClassData(int eventID, int classID) {
        mMainActivity.requesType = RequestType.DOWNLOAD;
        this.classid = classID;
        this.eventid = eventID;

        // The class name for the dialogs was already stored in classNoDownload by the tap handler.
        postRequestLoadData();
    }

    /**
     * Bulk download of every class in mActions, run on a background thread and reported back on
     * the UI thread.
     */
    class DownloadAllClassesData extends AsyncTask<Void, Void, Object> {
        @Override
        protected void onPreExecute() {
            // Sets the request type and shows the progress dialog before any network call starts.
            mMainActivity.requesType = RequestType.DOWNLOAD;
            mMainActivity.showProgressDlg(true);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            // Reads classNoDownload, which the background loop sets just before each
            // publishProgress.
            mMainActivity.setMessageProgress("Downloading Class No " + classNoDownload);
        }

        @Override
        protected Object doInBackground(Void... voids) {
            // Collects only the ids of classes that were actually stored, so onPostExecute flags
            // nothing else.
            List<Integer> downloadedClasses = new LinkedList<>();
            for (int k = 0; k < mActions.size(); k++) {
                EventModel model = mActions.get(k);
                // Each iteration overwrites the shared classid and classNoDownload fields; after
                // the loop they hold the last class in the list.
                classid = model.EventlinkNominate;
                classNoDownload = model.EventName;
                // Asks for the progress text to be updated for the class about to be fetched.
                publishProgress();


                // A null response skips this class silently and the loop moves on to the next one.
                JudgesModel judgeData = PPService.getJudgesOfClass(classid);
                if (judgeData != null) {
                    //event scoring
                    if (modeEvent == 1 && judgeData.data.size() > 0) {
                        // Only classes with at least one judge are recorded and then stored with
                        // the same delete-then-insert steps as onRequestDataToServer.
                        downloadedClasses.add(classid);

                        //save to db
                        ResultsDataSource datasource = new ResultsDataSource(mMainActivity);
                        //delete existing records
                        datasource.deleteMovements(Integer.valueOf(judgeData.DRTestID));
                        datasource.deleteAllJudge(classid);
                        datasource.deleteRiders(classid);
                        datasource.deleteAllCCDFjumps(classid);

                        //save to database
                        for (int i = 0; i < judgeData.datamovements.size(); i++) {
                            datasource.insertMovement(judgeData.datamovements.get(i));
                        }
                        for (int i = 0; i < judgeData.ccdf.size(); i++) {
                            datasource.insertCCDFJump(judgeData.ccdf.get(i));
                        }
                        for (int i = 0; i < judgeData.jumpscores.size(); i++) {
                            Ccdfjumpsresults res = judgeData.jumpscores.get(i);
                            if( res.Score.length() >0) {
                                String currentScore = datasource.getOneJumpResult(res.CompID, res.ClassID, res.Pos);
                                if (currentScore.length() == 0) {
                                    datasource.insertJumpResul(res.CompID, res.ClassID, res.Pos, res.Score);
                                }
                            }
                        }


                        //insert movements in case of test of choice
                        for (int i = 0; i < judgeData.metaclassdataTestOfChoice.size(); i++) {
                            datasource.deleteMovements(Integer.valueOf(judgeData.metaclassdataTestOfChoice.get(i).DRTestID));
                        }
                        for (int i = 0; i < judgeData.datamovementstestofchoice.size(); i++) {
                            datasource.insertMovement(judgeData.datamovementstestofchoice.get(i));
                        }

                        //delete second results unless test of choice
                        if(!judgeData.TestOfChoice){
                            // Second-test results are removed unless the class is test-of-choice.
                            datasource.deleteAllResultsByClassSecond(classid);
                        }


                        //clear class meta
                        datasource.deleteClassMeta(classid);


                        for (int i = 0; i < judgeData.data.size(); i++) {//judge
                            JudgeModel judgeModel = judgeData.data.get(i);
                            datasource.insertJudge(classid, judgeModel.Id,
                                    judgeModel.DrJudgePos, judgeModel.DrJudgeName);
                        }
                        for (int i = 0; i < judgeData.datariders.size(); i++) {//rider
                            NewRiderModel riderModel = judgeData.datariders.get(i);
                            datasource.insertRider(classid, riderModel);
                        }

                        // As in the single-class path, each insert must precede the updates keyed
                        // by the same CompID, DRMovementID and Pos.
                        for (int i = 0; i < judgeData.datascores.size(); i++) {//insert result
                            ResultScoreModel resultScore = judgeData.datascores.get(i);
                            datasource.insertResults(classid, Integer.valueOf(resultScore.CompID), Integer.valueOf(resultScore.DRMovementID), Integer.valueOf(resultScore.Pos),
                                    Double.valueOf(resultScore.Score), resultScore.Note);
                            datasource.updateDataPoints(Integer.valueOf(resultScore.CompID), Integer.valueOf(resultScore.DRMovementID), Integer.valueOf(resultScore.Pos),
                                    resultScore.Points);
                            datasource.updateError(Integer.valueOf(resultScore.CompID), Integer.valueOf(resultScore.DRMovementID), Integer.valueOf(resultScore.Pos),
                                    resultScore.Errors);
                            datasource.updateDataWidthHeight(Integer.valueOf(resultScore.CompID), Integer.valueOf(resultScore.DRMovementID),
                                    Integer.valueOf(resultScore.Pos), resultScore.Width, resultScore.Height);
                        }

                        for (int i = 0; i < judgeData.datapenalties.size(); i++) {//save penalties
                            ResultScoreModel resultPenalties = judgeData.datapenalties.get(i);
                            datasource.insertPenalty(classid, Integer.valueOf(resultPenalties.CompID), Integer.valueOf(resultPenalties.DRMovementID), Integer.valueOf(resultPenalties.Pos),
                                    Double.valueOf(resultPenalties.Score), resultPenalties.Note);
                            datasource.updateDataNotePenalty(Integer.valueOf(resultPenalties.CompID), Integer.valueOf(resultPenalties.DRMovementID), Integer.valueOf(resultPenalties.Pos),
                                    resultPenalties.Note);

                            datasource.updateDataPointsPenalty(Integer.valueOf(resultPenalties.CompID), Integer.valueOf(resultPenalties.DRMovementID), Integer.valueOf(resultPenalties.Pos),
                                    resultPenalties.Points);

                            datasource.updateDataWidthHeightPenalty(Integer.valueOf(resultPenalties.CompID), Integer.valueOf(resultPenalties.DRMovementID),
                                    Integer.valueOf(resultPenalties.Pos), resultPenalties.Width, resultPenalties.Height);
                        }
                        for (int i = 0; i < judgeData.datasignatures.size(); i++) {//signatures
                            JudgeSignature signatures = judgeData.datasignatures.get(i);
                            datasource.insertSignature(signatures.CompID, signatures.Pos);
                            datasource.updateDataSignature(signatures.CompID, signatures.Pos,
                                    signatures.Signature, signatures.Points);
                        }

                        //save test of choice
                        datasource.deleteClassMetaTestOfChoice(classid);
                        for (int i = 0; i < judgeData.metaclassdataTestOfChoice.size(); i++) {
                            ClassMetaData meta = judgeData.metaclassdataTestOfChoice.get(i);
                            datasource.insertClassMetaTestOfChoice(classid, meta);
                        }

                        // The class meta is written last, after judges, riders, scores, penalties
                        // and signatures.
                        datasource.insertClassMeta(classid, judgeData);



                        if(!judgeData.TestOfChoice){
                            datasource.deleteAllResultsByClassSecond(classid);

                        }
                    }
                }
            }
            // The list of stored class ids is handed to onPostExecute; it is empty when no class
            // had judges.
            return downloadedClasses;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Hides the progress dialog before writing flags, even when nothing was downloaded.
            mMainActivity.showProgressDlg(false);
            List<Integer> downloadedClasses = (List<Integer>)o;
            for (int k = 0; k < downloadedClasses.size(); k++) {
                // classid is rewritten per stored class, so it ends up as the last downloaded id.
                classid = downloadedClasses.get(k);
                try {
                    String mainKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                    SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(
                            AppConstants.App_Key,
                            mainKeyAlias,
                            mMainActivity,
                            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                    );
                    SharedPreferences.Editor editor =  sharedPreferences.edit();
                    // Same flag format as the single-class path: the class id as the key and 1 as
                    // the value.
                    editor.putInt(String.valueOf(classid), 1);
                    editor.commit();
                } catch (Exception e) {
                }
            }
            // The adapter is null when LoadData found no classes, so the refresh is skipped in
            // that case.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }

        }
    }
}
