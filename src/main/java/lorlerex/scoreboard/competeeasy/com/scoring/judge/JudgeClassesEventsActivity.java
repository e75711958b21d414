/*
 * Shows the judges of one class and lets the user pick one to start scoring. LoadData either reads
 * the class from the local ResultsDataSource when there is no network, or starts
 * LoadDataTaskForJudge. That task downloads the class from PPService on a worker thread, rewrites
 * the locally stored copy of the class, and hands the model to onReceviceDataFromServer on the UI
 * thread. Both paths fill mActions, the list behind the adapter, and cache the test and class
 * fields that a judge click forwards to a scoring screen, chosen by the undersaddle flag and the
 * orientation. LoadData must set classid and eventid before the task or a click reads them.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.judge;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.base.BaseContentLayout;
import lorlerex.scoreboard.competeeasy.com.scoring.common.AppScreen;
import lorlerex.scoreboard.competeeasy.com.scoring.common.RequestType;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.model.Ccdfjumpsresults;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ClassMetaData;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgeModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgeSignature;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgesModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.NewRiderModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ResultScoreModel;
import lorlerex.scoreboard.competeeasy.com.scoring.scoring.ScoringEventsActivity;
import lorlerex.scoreboard.competeeasy.com.scoring.scoring.ScoringEventsActivityLandscape;
import lorlerex.scoreboard.competeeasy.com.scoring.scoring.ScoringEventsActivityUndersaddle;
import lorlerex.scoreboard.competeeasy.com.scoring.services.PPService;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;
import lorlerex.scoreboard.competeeasy.com.scoring.util.HttpUtil;

/**
 * Screen built on BaseContentLayout, whose mMainActivity supplies navigation, dialogs and the
 * shared request state used throughout.
 */
public class JudgeClassesEventsActivity extends BaseContentLayout {
    private LinearLayout btnBackScreen;
    private JudgeClassEventSearchingListAdapter mAdapter;
    private ListView current_event_list_view;
    private TextView currenteventnoresultsPanel;
    private TextView txtDRTest;
    private TextView txtDRCoeffs;
    private TextView txtClassTitle;
    private TextView txtDRMaxPoints;
    private LinearLayout currenteventlistpanel;
    /**
     * Class and event being shown. LoadData sets them, and the background task and both item click
     * handlers read them later, so they must be assigned before either runs.
     */
    private int classid = 0;
    private int eventid = 0;
    /**
     * Only the value 1 is handled: both load paths skip filling the list for any other value.
     */
    private int modeEvent = 1;
    /**
     * Copied from the last JudgesModel and forwarded unchanged to the scoring screen when a judge
     * is picked.
     */
    private String eventtype = "";
    private String DRTestID = "";
    private String DRCoeffs = "";
    private String ClassNumber = "";
    /**
     * These decide which scoring screen a judge click opens. The empty-list branches do not touch
     * them, so they keep whatever the last non-empty load set.
     */
    private Boolean IsWESTERN = false;
    private Boolean IsUndersaddle = false;

    public JudgeClassesEventsActivity(Context context) {
        super(context);
        // Views are looked up once in mMainView from the base class. The list panel is made
        // visible straight away, before any data arrives.
        btnBackScreen = (LinearLayout) this.mMainView.findViewById(R.id.btnBackScreen);
        current_event_list_view = this.mMainView.findViewById(R.id.current_event_list_view);
        currenteventnoresultsPanel = this.mMainView.findViewById(R.id.currenteventnoresultsPanel);
        txtDRTest = this.mMainView.findViewById(R.id.txtDRTest);
        txtDRCoeffs = this.mMainView.findViewById(R.id.txtDRCoeffs);
        txtClassTitle = this.mMainView.findViewById(R.id.txtClassTitle);
        txtDRMaxPoints = this.mMainView.findViewById(R.id.txtDRMaxPoints);
        currenteventlistpanel = this.mMainView.findViewById(R.id.currenteventlistpanel);
        currenteventlistpanel.setVisibility(View.VISIBLE);

        setEventsOnControls();
    }


    private void setEventsOnControls() {
        btnBackScreen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Goes back to the class list screen that matches the current orientation,
                // portrait or landscape.
                if (Common.isPortrait) {
                    mMainActivity.setSelectedContentLayoutStarting(AppScreen.ClassesEventActivity);
                } else {
                    mMainActivity.setSelectedContentLayoutStarting(AppScreen.ClassesEventsActivityLandscape);

                }


            }
        });
    }

    @Override
    protected View onCreateHeaderView() {
        // No header view; this screen consists of the content view only.
        return null;
    }

    @Override
    protected View onCreateContentView() {
        mMainview = LayoutInflater.from(getContext()).inflate(R.layout.view_judgeclasses, null);
        return mMainview;
    }

    private View mMainview;

    /**
     * Resets the screen and loads the judges of classid. Offline, it reads the stored class
     * synchronously on the calling thread. Online, it starts LoadDataTaskForJudge and returns at
     * once; the list is filled later by onReceviceDataFromServer.
     */
    public void LoadData(int eventid, int classid) {


        // Puts the main activity's request state into loading before anything is fetched.
        mMainActivity.requesType = RequestType.LOADING;
        // Emptying the old class's judges before the new ids are set means no stale row can be
        // clicked while the new class loads.
        clearAllData();
        this.classid = classid;
        this.eventid = eventid;
        mActions.clear();
        txtDRTest.setText("");
        txtDRCoeffs.setText("");
        txtClassTitle.setText("");
        txtDRMaxPoints.setText("");

        currenteventnoresultsPanel.setText("");
        // Offline path: no progress dialog and no server call; the class is shown as it is stored
        // in ResultsDataSource.
        if (!HttpUtil.isConnected(mMainActivity)) {

            ResultsDataSource rs = new ResultsDataSource(mMainActivity);
            JudgesModel jm = rs.getClassMeta(this.classid);
            if (modeEvent == 1) {
                mActions.clear();
                if (mAdapter != null) mAdapter.clear();

                // mActions is the list the adapter reads, so it is filled before the adapter is
                // created, and the size check below counts the stored judges.
                mActions.addAll(jm.data);
                if (jm.data.size() > 0) {
                    txtDRTest.setText(jm.DRTest);
                    txtDRCoeffs.setText(jm.DRCoeffs);
                    txtClassTitle.setText(jm.ClassTitle);
                    txtDRMaxPoints.setText(jm.DRMaxPoints);
                    eventtype = jm.EventType;
                    DRTestID = jm.DRTestID;
                    DRCoeffs = jm.DRCoeffs;
                    ClassNumber = jm.ClassNumber;
                    IsWESTERN = jm.IsWESTERN;
                    IsUndersaddle = jm.IsUndersaddle;
                    current_event_list_view.setVisibility(View.VISIBLE);
                    currenteventnoresultsPanel.setVisibility(View.GONE);
                    // A new adapter is built on every load, always over the same mActions list.
                    mAdapter = new JudgeClassEventSearchingListAdapter(mMainActivity, mActions);
                    current_event_list_view.setAdapter(mAdapter);

                    current_event_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, final int pos, long arg3) {


                            // pos indexes mActions directly, which matches the adapter rows
                            // because the adapter was built on that list.
                            final JudgeModel judge = mActions.get(pos);
                            ResultsDataSource rs = new ResultsDataSource(mMainActivity);
                            // The position stored for this login decides which judge may be
                            // picked. With position "2", a judge whose Id is 3 is refused; with
                            // "0", any judge is allowed. If the text does not parse as a number,
                            // the exception is swallowed and the pick goes ahead.
                            String position = rs.getClassPosForjudge(JudgeClassesEventsActivity.this.classid);
                            try {
                                int intposition = Integer.valueOf(position);
                                if ((judge.Id != intposition) && (intposition != 0)) {


                                    mMainActivity.showErrorMessage("Error", "Your user login can not select this judge");
                                    return;
                                }

                            } catch (Exception e) {
                            }

                            // Undersaddle classes open their own scoring screen whatever the
                            // orientation, and that screen receives no test title and no western
                            // flag.
                            if (IsUndersaddle) {

                                mMainActivity.setSelectedContentLayoutStarting(AppScreen.ScoringEventsActivityUndersaddle);
                                // The instanceof check only passes when the screen switch above
                                // has installed that layout as mBaseContentLayout. Otherwise the
                                // screen changes but gets no data.
                                if (mMainActivity.mBaseContentLayout instanceof ScoringEventsActivityUndersaddle) {
                                    ((ScoringEventsActivityUndersaddle) mMainActivity.mBaseContentLayout).LoadData(
                                            JudgeClassesEventsActivity.this.eventid, JudgeClassesEventsActivity.this.classid, judge,
                                            eventtype, DRTestID, DRCoeffs, ClassNumber);
                                }
                            } else {
                                // Other classes open the portrait or landscape scoring screen.
                                // Both also receive the test title, read back from txtDRTest, and
                                // the western flag.
                                if (Common.isPortrait) {
                                    mMainActivity.setSelectedContentLayoutStarting(AppScreen.ScoringEventsActivity);
                                    if (mMainActivity.mBaseContentLayout instanceof ScoringEventsActivity) {
                                        ((ScoringEventsActivity) mMainActivity.mBaseContentLayout).LoadData(
                                                JudgeClassesEventsActivity.this.eventid, JudgeClassesEventsActivity.this.classid, judge,
                                                eventtype, DRTestID, DRCoeffs, ClassNumber,
                                                txtDRTest.getText().toString(), IsWESTERN);

                                    }
                                } else {

                                    mMainActivity.setSelectedContentLayoutStarting(AppScreen.ScoringEventsActivityLandscape);
                                    if (mMainActivity.mBaseContentLayout instanceof ScoringEventsActivityLandscape) {
                                        ((ScoringEventsActivityLandscape) mMainActivity.mBaseContentLayout).LoadData(
                                                JudgeClassesEventsActivity.this.eventid, JudgeClassesEventsActivity.this.classid, judge,
                                                eventtype, DRTestID, DRCoeffs, ClassNumber,
                                                txtDRTest.getText().toString(), IsWESTERN);

                                    }

                                }


                            }
                        }
                    });
                    current_event_list_view.setVisibility(View.VISIBLE);
                    // The adapter is refreshed after the listener is set so the rows reflect the
                    // newly filled mActions.
                    mAdapter.notifyDataSetChanged();
                } else {

                    // With no judges, the list is hidden and the message panel is shown. The test
                    // and class fields are still copied, so the header still describes the class.
                    current_event_list_view.setVisibility(View.GONE);
                    currenteventnoresultsPanel.setVisibility(View.VISIBLE);
                    txtDRTest.setText("");
                    txtDRCoeffs.setText("");
                    txtClassTitle.setText("");
                    txtDRMaxPoints.setText("");

                    txtDRTest.setText(jm.DRTest);
                    txtDRCoeffs.setText(jm.DRCoeffs);
                    txtClassTitle.setText(jm.ClassTitle);
                    txtDRMaxPoints.setText(jm.DRMaxPoints);
                    eventtype = jm.EventType;
                    DRTestID = jm.DRTestID;
                    DRCoeffs = jm.DRCoeffs;
                    ClassNumber = jm.ClassNumber;
                    // Offline, the empty case shows this fixed text; the online path shows the
                    // server's ErrorMessage instead.
                    currenteventnoresultsPanel.setText("This class has no judges / dressage test");


                }
                // The outer panel stays visible in both cases; only the list and the message panel
                // swap.
                currenteventlistpanel.setVisibility(View.VISIBLE);
            }
        } else
            new LoadDataTaskForJudge().execute();

    }

    /**
     * Empties mActions and the adapter together and refreshes the list. The null check lets it run
     * before the first adapter exists.
     */
    public void clearAllData() {

        mActions.clear();
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected Object onRequestDataToServer() {
        // Returns null because the fetch for this screen runs in LoadDataTaskForJudge, not through
        // this hook.
        return null;
    }

    @Override
    protected void onReceviceDataFromServer(Object data) {
        // Called from onPostExecute on the UI thread with the non-null model from doInBackground.
        // It repeats the offline branch of LoadData, except that an empty class shows the server's
        // ErrorMessage.
        JudgesModel jm = (JudgesModel) data;
        if (modeEvent == 1) {
            mActions.clear();
            if (mAdapter != null) mAdapter.clear();

            mActions.addAll(jm.data);
            if (jm.data.size() > 0) {
                txtDRTest.setText(jm.DRTest);
                txtDRCoeffs.setText(jm.DRCoeffs);
                txtClassTitle.setText(jm.ClassTitle);
                txtDRMaxPoints.setText(jm.DRMaxPoints);
                eventtype = jm.EventType;
                DRTestID = jm.DRTestID;
                DRCoeffs = jm.DRCoeffs;
                ClassNumber = jm.ClassNumber;
                IsWESTERN = jm.IsWESTERN;
                IsUndersaddle = jm.IsUndersaddle;
                current_event_list_view.setVisibility(View.VISIBLE);
                currenteventnoresultsPanel.setVisibility(View.GONE);
                mAdapter = new JudgeClassEventSearchingListAdapter(mMainActivity, mActions);
                current_event_list_view.setAdapter(mAdapter);
                current_event_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, final int pos, long arg3) {


                        final JudgeModel judge = mActions.get(pos);
                        ResultsDataSource rs = new ResultsDataSource(mMainActivity);
                        // classid and eventid are read from the fields when the row is clicked,
                        // not when the listener is created.
                        String position = rs.getClassPosForjudge(classid);
                        try {
                            int intposition = Integer.valueOf(position);
                            if ((judge.Id != intposition) && (intposition != 0)) {


                                mMainActivity.showErrorMessage("Error", "Your user login can not select this judge");
                                return;
                            }

                        } catch (Exception e) {
                        }

                        if (IsUndersaddle) {

                            mMainActivity.setSelectedContentLayoutStarting(AppScreen.ScoringEventsActivityUndersaddle);
                            if (mMainActivity.mBaseContentLayout instanceof ScoringEventsActivityUndersaddle) {
                                ((ScoringEventsActivityUndersaddle) mMainActivity.mBaseContentLayout).LoadData(
                                        eventid, classid, judge,
                                        eventtype, DRTestID, DRCoeffs, ClassNumber);
                            }
                        } else {
                            if (Common.isPortrait) {
                                mMainActivity.setSelectedContentLayoutStarting(AppScreen.ScoringEventsActivity);
                                if (mMainActivity.mBaseContentLayout instanceof ScoringEventsActivity) {
                                    ((ScoringEventsActivity) mMainActivity.mBaseContentLayout).LoadData(
                                            eventid, classid, judge,
                                            eventtype, DRTestID, DRCoeffs, ClassNumber,
                                            txtDRTest.getText().toString(), IsWESTERN);

                                }
                            } else {

                                mMainActivity.setSelectedContentLayoutStarting(AppScreen.ScoringEventsActivityLandscape);
                                if (mMainActivity.mBaseContentLayout instanceof ScoringEventsActivityLandscape) {
                                    ((ScoringEventsActivityLandscape) mMainActivity.mBaseContentLayout).LoadData(
                                            eventid, classid, judge,
                                            eventtype, DRTestID, DRCoeffs, ClassNumber,
                                            txtDRTest.getText().toString(), IsWESTERN);

                                }

                            }


                        }
                    }
                });
                current_event_list_view.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
            } else {

                // Same empty-class handling as offline: the list is hidden, the header is still
                // filled, and the undersaddle and western flags are left unchanged.
                current_event_list_view.setVisibility(View.GONE);
                currenteventnoresultsPanel.setVisibility(View.VISIBLE);
                txtDRTest.setText("");
                txtDRCoeffs.setText("");
                txtClassTitle.setText("");
                txtDRMaxPoints.setText("");

                txtDRTest.setText(jm.DRTest);
                txtDRCoeffs.setText(jm.DRCoeffs);
                txtClassTitle.setText(jm.ClassTitle);
                txtDRMaxPoints.setText(jm.DRMaxPoints);
                eventtype = jm.EventType;
                DRTestID = jm.DRTestID;
                DRCoeffs = jm.DRCoeffs;
                ClassNumber = jm.ClassNumber;
                // The message text comes from the server model, not from a fixed string.
                currenteventnoresultsPanel.setText(jm.ErrorMessage);


            }
            currenteventlistpanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Downloads the judges of classid and rebuilds the locally stored copy of that class on a
     * worker thread, reporting percent progress in the main activity's progress dialog.
     */
    class LoadDataTaskForJudge extends AsyncTask<Void, Integer, Object> {
        @Override
        protected void onPreExecute() {
            // Show the progressbar if connected to the internet.
            if (HttpUtil.isConnected(mMainActivity)) {

                mMainActivity.showProgressDlg(true);
            } else {
                // Instead show the network error.
                mMainActivity.showErrorNetwork();
                // Once the task is cancelled here, AsyncTask does not deliver onPostExecute, so
                // onReceviceDataFromServer is not reached.
                cancel(true);
            }
        }

        @Override
        protected Object doInBackground(Void... params) {
            // 0% is shown before the download and 20% once the server has answered; the rest of
            // the bar comes from the database writes.
            publishProgress(0);


            JudgesModel dataCallRemote = null;


            // A blocking network call on the worker thread. A null result skips every write and is
            // reported as a network error in onPostExecute.
            dataCallRemote = PPService.getJudgesOfClass(classid);

            if (dataCallRemote != null) {

                publishProgress(20);


                // When the class has no judges, nothing stored locally is touched and the model
                // goes straight to the UI.
                if (dataCallRemote.data.size() > 0) {
                    int nMax = 0;
                    // Adds up every item whose write advances the bar. ccdf jumps and jump scores
                    // are written without advancing it.
                    nMax = dataCallRemote.datamovements.size() + nMax + dataCallRemote.datamovementstestofchoice.size()
                            + dataCallRemote.metaclassdataTestOfChoice.size() + dataCallRemote.data.size() +
                            dataCallRemote.datariders.size() + dataCallRemote.datascores.size() +
                            dataCallRemote.datapenalties.size() + dataCallRemote.datasignatures.size();

                    // The item count covers the last 80% of the progress; the first 20% is the download.
                    nMax = (nMax * 100) / 80;
                    // Suppose 40 counted items: nMax becomes 4000 / 80 = 50, and the count starts
                    // at 50 * 20 / 100 = 10, which shows 20%. Each counted item then adds one, so
                    // after 20 items nMaxBegin is 30 and the dialog reads 60%. Integer division
                    // rounds both values down.
                    int nMaxBegin = nMax * 20 / 100;
                    ResultsDataSource rs = new ResultsDataSource(mMainActivity);
                    // Old rows are deleted before fresh ones are inserted, so a reload replaces
                    // this class's movements, judges, riders and jumps instead of adding to them.
                    // DRTestID must be numeric text for Integer.valueOf.
                    rs.deleteMovements(Integer.valueOf(dataCallRemote.DRTestID));

                    rs.deleteMovementsTestOFChoice();
                    rs.deleteAllJudge(classid);
                    rs.deleteRiders(classid);
                    rs.deleteAllCCDFjumps(classid);

                    for (int iMovement = 0; iMovement < dataCallRemote.datamovements.size(); iMovement++) {

                        rs.insertMovement(dataCallRemote.datamovements.get(iMovement));
                        nMaxBegin++;
                        int currentProg = (int) ((nMaxBegin * 1.0) / nMax * 100.0);
                        publishProgress(currentProg);

                    }

                    for (int iJump = 0; iJump < dataCallRemote.ccdf.size(); iJump++) {

                        rs.insertCCDFJump(dataCallRemote.ccdf.get(iJump));
                    }
                    for (int iResult = 0; iResult < dataCallRemote.jumpscores.size(); iResult++) {

                        Ccdfjumpsresults m = dataCallRemote.jumpscores.get(iResult);
                        // A score is stored only if it is non-empty and no result exists yet for
                        // the same CompID, ClassID and Pos, so a result already on the device is
                        // kept over the downloaded one.
                        if (m.Score.length() > 0) {

                            String sResult = rs.getOneJumpResult(m.CompID, m.ClassID, m.Pos);
                            if (sResult.length() == 0) {
                                rs.insertJumpResul(m.CompID, m.ClassID, m.Pos, m.Score);

                            }
                        }
                    }
                    // Clears the movements of every test-of-choice test before the test-of-choice
                    // movements are inserted below.
                    for (int iMovement = 0; iMovement < dataCallRemote.metaclassdataTestOfChoice.size(); iMovement++) {

                        rs.deleteMovements(Integer.valueOf(dataCallRemote.metaclassdataTestOfChoice.get(iMovement).DRTestID));


                    }

                    for (int iMovement = 0; iMovement < dataCallRemote.datamovementstestofchoice.size(); iMovement++) {

                        rs.insertMovement(dataCallRemote.datamovementstestofchoice.get(iMovement));
                        nMaxBegin++;
                        int currentProg = (int) ((nMaxBegin * 1.0) / nMax * 100.0);
                        publishProgress(currentProg);


                    }
                    if (!dataCallRemote.TestOfChoice) {
                        rs.deleteAllResultsByClassSecond(classid);
                    }
                    // Class meta is deleted here and only written again at the end, after judges,
                    // riders, scores, penalties and signatures are in place.
                    rs.deleteClassMeta(classid);
                    for (int ij = 0; ij < dataCallRemote.data.size(); ij++) {

                        JudgeModel judgeModel = dataCallRemote.data.get(ij);
                        // Judges are stored under the class id with their Id, position and name,
                        // which are the fields the judge list and the position check use.
                        rs.insertJudge(classid, judgeModel.Id, judgeModel.DrJudgePos, judgeModel.DrJudgeName);
                        nMaxBegin++;
                        int currentProg = (int) ((nMaxBegin * 1.0) / nMax * 100.0);
                        publishProgress(currentProg);
                    }

                    for (int ir = 0; ir < dataCallRemote.datariders.size(); ir++) {

                        NewRiderModel riderModel = dataCallRemote.datariders.get(ir);
                        rs.insertRider(classid, riderModel);
                        nMaxBegin++;
                        int currentProg = (int) ((nMaxBegin * 1.0) / nMax * 100.0);
                        publishProgress(currentProg);
                    }

                    if (dataCallRemote.datascores.size() > 0) {
                        // Scores go in as one bulk insert, so the count jumps by their full number
                        // in a single progress step.
                        rs.bukInsertResults(dataCallRemote.datascores, classid);
                        nMaxBegin = nMaxBegin + dataCallRemote.datascores.size();
                        int currentProg = (int) ((nMaxBegin * 1.0) / nMax * 100.0);
                        publishProgress(currentProg);
                    }

                    for (int ip = 0; ip < dataCallRemote.datapenalties.size(); ip++) {

                        ResultScoreModel penaltyModel = dataCallRemote.datapenalties.get(ip);
                        // Each penalty is written in two steps: a row from its ids, score and
                        // note, then an update that adds width, height and points. Its text fields
                        // are parsed with Integer.valueOf and Double.valueOf, which throw on
                        // non-numeric text.
                        rs.insertPenalty(classid, Integer.valueOf(penaltyModel.CompID), Integer.valueOf(penaltyModel.DRMovementID),
                                Integer.valueOf(penaltyModel.Pos), Double.valueOf(penaltyModel.Score), penaltyModel.Note);
                        rs.updatePenalty(Integer.valueOf(penaltyModel.CompID),
                                Integer.valueOf(penaltyModel.DRMovementID), Integer.valueOf(penaltyModel.Pos), penaltyModel.Width, penaltyModel.Height,
                                penaltyModel.Note, penaltyModel.Points);
                        nMaxBegin++;
                        int currentProg = (int) ((nMaxBegin * 1.0) / nMax * 100.0);
                        publishProgress(currentProg);
                    }
                    for (int is = 0; is < dataCallRemote.datasignatures.size(); is++) {

                        JudgeSignature signatureModel = dataCallRemote.datasignatures.get(is);
                        // Same two-step pattern as penalties: a row keyed by CompID and Pos is
                        // inserted, then updated with the signature and points.
                        rs.insertSignature(signatureModel.CompID,
                                signatureModel.Pos);
                        rs.updateDataSignature(signatureModel.CompID,
                                signatureModel.Pos,
                                signatureModel.Signature,
                                signatureModel.Points);

                        nMaxBegin++;
                        int currentProg = (int) ((nMaxBegin * 1.0) / nMax * 100.0);
                        publishProgress(currentProg);
                    }
                    // The test-of-choice meta for the class is cleared and rebuilt from the
                    // download, one row per entry.
                    rs.deleteClassMetaTestOfChoice(classid);
                    for (int iMeta = 0; iMeta < dataCallRemote.metaclassdataTestOfChoice.size(); iMeta++) {
                        ClassMetaData mData = dataCallRemote.metaclassdataTestOfChoice.get(iMeta);
                        rs.insertClassMetaTestOfChoice(classid, mData);
                        nMaxBegin++;
                        int currentProg = (int) ((nMaxBegin * 1.0) / nMax * 100.0);
                        publishProgress(currentProg);
                    }

                    // The downloaded model is stored as the class meta only after all dependent
                    // rows have been written.
                    rs.insertClassMeta(classid, dataCallRemote);
                    if (!dataCallRemote.TestOfChoice) {
                        rs.deleteAllResultsByClassSecond(classid);
                    }
                    {
                        // One more progress step for the class meta write, which is not among the
                        // items counted in nMax.
                        nMaxBegin++;
                        int currentProg = (int) ((nMaxBegin * 1.0) / nMax * 100.0);
                        publishProgress(currentProg);
                    }


                }


            }
            // 100 is published on every path, including a null download and a class with no
            // judges.
            publishProgress(100);

            // The model is returned even when it has no judges, so the UI can show its
            // ErrorMessage. Only null is treated as a network failure.
            return dataCallRemote;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // values[0] is the percent. The dialog text is the loading label with that number and
            // a percent sign appended.
            int nValue = (int) values[0];
            String mes = mMainActivity.getResources().getString(R.string.loading_label);
            mMainActivity.setMessageProgress(mes + nValue + "%");


        }

        @Override
        protected void onPostExecute(Object result) {
            // The dialog is closed before the result is handled, on both the success path and the
            // failure path.
            mMainActivity.showProgressDlg(false);
            if (result == null) {
                mMainActivity.showErrorNetwork();
            } else {
                onReceviceDataFromServer(result);
            }
        }
    }

    /**
     * Judges of the current class, shared by both load paths, the adapter and the click handlers;
     * each load clears and refills it.
     */
    private List<JudgeModel> mActions = new LinkedList<JudgeModel>();
}
