/*
 * Shows the classes of one event that are stored locally and downloads each class's judges,
 * riders, movements, jump data, scores, penalties, signatures and test-of-choice metadata from
 * PPService into the local ResultsDataSource. LoadData fills mActions from the database and wires
 * the grid. Tapping an item calls LoadDataClassData, and onRequestDataToServer fetches and caches
 * that one class. The Download button runs DownloadAllClassesData, which repeats the same caching
 * for every listed class on a worker thread. Both paths share the classid and classNoDownload
 * fields and mark a finished class by writing 1 under its id in encrypted shared preferences.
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

public class DownloadClassesEventsActivityLandscape extends BaseContentLayout {
	/**
	 * Set by LoadData to the stored UserID, replaced by ParentUserID when that is above zero; it
	 * stays 0 if the preferences cannot be opened.
	 */
	int userid=0;
	private int eventid = 0;
	/**
	 * LoadData and both caching paths act only when this is 1, and nothing in this class changes
	 * it.
	 */
	private int modeEvent=1;
	/**
	 * Shared class id: written by LoadDataClassData, by each loop pass in doInBackground and by
	 * onPostExecute; read by onRequestDataToServer and onReceviceDataFromServer.
	 */
	private  int classid=0;

	private ClassEventSearchingListAdapterDownload mAdapter;
	/**
	 * Passed to the adapter when it is built, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private List<EventModel> mActions = new LinkedList<>();
	private View mMainview;
	/**
	 * Class name used in the progress text and in the completion dialog.
	 */
	private String classNoDownload="";
	private LinearLayout btnBackScreen;
	private GridView current_event_list_view;
	private TextView currenteventnoresultsPanel;
	private LinearLayout currenteventlistpanel;

	/**
	 * Downloads every class in mActions in turn and returns the ids of the classes whose server
	 * data had at least one judge, so that only those are flagged afterwards.
	 */
	class DownloadAllClassesData extends AsyncTask<Void, Void, Object> {

		@Override
		protected void onPreExecute() {
			mMainActivity.requesType = RequestType.DOWNLOAD;
			mMainActivity.showProgressDlg(true);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			// classNoDownload is assigned just before publishProgress, so this text names the
			// class being fetched.
			mMainActivity.setMessageProgress("Downloading Class No "+classNoDownload);
		}

		@Override
		protected Object doInBackground(Void... params) {


			// Collects only the ids of classes that were actually cached; a null model or an empty
			// judge list leaves a class out.
			List<Integer> array = new LinkedList<>();

			for (int i=0;i<mActions.size();i++)
			{
				EventModel item = mActions.get(i);
				// EventlinkNominate serves as the class id for both the server call and every
				// database call below.
				classid = item.EventlinkNominate;
				classNoDownload=item.EventName;
				publishProgress();

				// Blocking network call, allowed here because doInBackground runs off the UI
				// thread.
				JudgesModel model = PPService.getJudgesOfClass(classid);

				//cache model
				if(model != null) {

					if(modeEvent == 1){
						// A class with no judges is left untouched in the local database and is
						// not flagged.
						if(model.data.size()>0) {
							array.add(classid);
							ResultsDataSource ds = new ResultsDataSource(mMainActivity);
							// Old movements, judges, riders and jump rows for this class are
							// removed before the inserts that follow.
							ds.deleteMovements(Integer.valueOf(model.DRTestID));

							//delete judges
							ds.deleteAllJudge(classid);
							//delete first
							ds.deleteRiders(classid);

							ds.deleteAllCCDFjumps(classid);

							//insert latest data from server
							for (int index = 0; index < model.datamovements.size(); index++) {
								ds.insertMovement(model.datamovements.get(index));
							}

							//insert ccdf
							for (int index = 0; index < model.ccdf.size(); index++) {
								ds.insertCCDFJump(model.ccdf.get(index));
							}



							for (int index = 0; index < model.jumpscores.size(); index++) {
								Ccdfjumpsresults jump = model.jumpscores.get(index);
								// A server jump score is written only when it is non-empty and no
								// local result exists for the same CompID, ClassID and Pos; for
								// example, a local "7" at Pos 2 is kept and a server "8" for that
								// Pos is skipped.
								if (jump.Score.length() > 0) {
									String existeditem = ds.getOneJumpResult(jump.CompID, jump.ClassID, jump.Pos);
									if (existeditem.length() == 0) {
										ds.insertJumpResul(jump.CompID, jump.ClassID, jump.Pos, jump.Score);
									}

								}
							}



							// Movements of each test-of-choice DRTestID are cleared before the
							// test-of-choice movements are inserted.
							for (int index = 0; index < model.metaclassdataTestOfChoice.size(); index++) {
								ClassMetaData item1 = model.metaclassdataTestOfChoice.get(index);
								ds.deleteMovements(Integer.valueOf(item1.DRTestID));
							}
							for (int index = 0; index < model.datamovementstestofchoice.size(); index++) {
								ds.insertMovement(model.datamovementstestofchoice.get(index));
							}

							// The class's second result set is cleared unless the class is a test
							// of choice.
							if(!model.TestOfChoice) {
								ds.deleteAllResultsByClassSecond(classid);
							}
							// Class metadata is removed here and written again from the model at
							// the end of this block.
							ds.deleteClassMeta(classid);

							for (int index = 0; index < model.data.size(); index++) {
								JudgeModel item1 = model.data.get(index);
								ds.insertJudge(classid, item1.Id, item1.DrJudgePos, item1.DrJudgeName);
							}
							for (int index = 0; index < model.datariders.size(); index++) {
								NewRiderModel item1 = model.datariders.get(index);
								ds.insertRider(classid, item1);
							}

							for (int index = 0; index < model.datascores.size(); index++) {
								ResultScoreModel item2 = model.datascores.get(index);
								// One insert followed by three updates, each keyed by the same
								// CompID, DRMovementID and Pos, which fill points, errors and
								// width/height for that score.
								ds.insertResults(classid, Integer.valueOf(item2.CompID), Integer.valueOf(item2.DRMovementID), Integer.valueOf(item2.Pos), Double.valueOf(item2.Score), item2.Note);
								ds.updateDataPoints(Integer.valueOf(item2.CompID), Integer.valueOf(item2.DRMovementID), Integer.valueOf(item2.Pos), item2.Points);
								ds.updateError(Integer.valueOf(item2.CompID), Integer.valueOf(item2.DRMovementID), Integer.valueOf(item2.Pos), item2.Errors);
								ds.updateDataWidthHeight(Integer.valueOf(item2.CompID), Integer.valueOf(item2.DRMovementID), Integer.valueOf(item2.Pos), item2.Width, item2.Height);
							}

							for (int index = 0; index < model.datapenalties.size(); index++) {
								ResultScoreModel item3 = model.datapenalties.get(index);
								// Penalties follow the same pattern as scores, with the note
								// written both in the insert and again by updateDataNotePenalty.
								ds.insertPenalty(classid, Integer.valueOf(item3.CompID), Integer.valueOf(item3.DRMovementID), Integer.valueOf(item3.Pos), Double.valueOf(item3.Score), item3.Note);
								ds.updateDataNotePenalty(Integer.valueOf(item3.CompID), Integer.valueOf(item3.DRMovementID), Integer.valueOf(item3.Pos), item3.Note);
								ds.updateDataPointsPenalty(Integer.valueOf(item3.CompID), Integer.valueOf(item3.DRMovementID), Integer.valueOf(item3.Pos), item3.Points);
								ds.updateDataWidthHeightPenalty(Integer.valueOf(item3.CompID), Integer.valueOf(item3.DRMovementID), Integer.valueOf(item3.Pos), item3.Width, item3.Height);
							}
							// For signature
							for (int index = 0; index < model.datasignatures.size(); index++) {
								JudgeSignature item4 = model.datasignatures.get(index);
								// The signature row is created first and then filled with the
								// signature and points.
								ds.insertSignature(item4.CompID, item4.Pos);
								ds.updateDataSignature(item4.CompID, item4.Pos, item4.Signature, item4.Points);
							}

							//test of choice
							ds.deleteClassMetaTestOfChoice(classid);
							for (int index = 0; index < model.metaclassdataTestOfChoice.size(); index++) {
								ClassMetaData item1 = model.metaclassdataTestOfChoice.get(index);
								ds.insertClassMetaTestOfChoice(classid, item1);
							}

							//insert classmeta model
							ds.insertClassMeta(classid, model);

							if(!model.TestOfChoice) {
								ds.deleteAllResultsByClassSecond(classid);
							}
						}
					}

				}
			}
			// Returns an empty list when no class had judges, and onPostExecute then flags
			// nothing.
			return array;
		}


		@Override
		protected void onPostExecute(Object result) {
			mMainActivity.showProgressDlg(false);
			// doInBackground always returns a List<Integer>, so this cast holds.
			List<Integer> array = (List<Integer>) result;
			for(int i=0;i<array.size();i++)
			{
				// classid is overwritten for each flagged class, so after the loop it holds the
				// last id in the list.
				classid=array.get(i);
				try {
					String masterKeyAlias = null;
					// If creating the key or the encrypted preferences throws, this class is
					// simply left unflagged.
					masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
					SharedPreferences prefs = EncryptedSharedPreferences.create(
							AppConstants.App_Key,
							masterKeyAlias,
							mMainActivity,
							EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
							EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
					);
					int intValue = 1;
					SharedPreferences.Editor editor = prefs.edit();
					// The key is the class id as text with the value 1; class 42, for example, is
					// stored as "42" = 1. commit writes synchronously.
					editor.putInt(String.valueOf(classid), intValue);
					editor.commit();
				} catch (Exception ignored) {

				}
			}



			// mAdapter is null when LoadData found no classes.
			if(mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	public DownloadClassesEventsActivityLandscape(Context context) {
		super(context);
		// Uses the base class's mMainView, while setEventsOnControls uses mMainview, which must
		// already have been set by onCreateContentView.
		btnBackScreen = (LinearLayout)mMainView.findViewById(R.id.btnBackScreen);
		current_event_list_view = (GridView) mMainView.findViewById(R.id.current_event_list_view);
		currenteventnoresultsPanel = (TextView)mMainView.findViewById(R.id.currenteventnoresultsPanel);
		currenteventlistpanel = (LinearLayout)mMainView.findViewById(R.id.currenteventlistpanel);
		currenteventlistpanel.setVisibility(View.VISIBLE);
		setEventsOnControls();
	}

	private void setEventsOnControls() {

		btnBackScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMainActivity.setSelectedContentLayoutStarting(AppScreen.ClassesEventsActivityLandscape);
			}
		});

		View btnDownload = mMainview.findViewById(R.id.btnDownload);
		btnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap starts a new background task.
				downloadAllClasses();
			}
		});
	}

	@Override
	protected View onCreateContentView() {
		// Inflated with a null parent; the base class receives the view as the return value.
		mMainview = LayoutInflater.from(getContext()).inflate(R.layout.view_eventclasses_download_landscape, null);
		return mMainview;
	}

	/**
	 * Resets the list, reads the user ids from encrypted preferences and loads the event's classes
	 * from the local database, not from the server.
	 */
	public void LoadData(int eventid){
		this.mMainActivity.requesType= RequestType.LOADING;
		clearAllData();
		this.eventid = eventid;
		mActions.clear();
		currenteventnoresultsPanel.setVisibility(View.GONE);
		try {
			String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);

			SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(
					AppConstants.App_Key,
					masterKeyAlias,
					mMainActivity,
					EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
					EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
			);
			this.userid  = sharedPreferences.getInt("UserID", 0);
			int parentuserid  = sharedPreferences.getInt("ParentUserID", 0);
			// For example, with UserID 5 and ParentUserID 3, userid becomes 3.
			if (parentuserid>0) userid = parentuserid;
		} catch (Exception e) {
		}
		ResultsDataSource ds =  new ResultsDataSource(this.mMainActivity);
		EventWatchModel model = ds.getAllClassesByEventID(this.eventid);

		if(modeEvent==1) {
			mActions.clear();
			if(this.mAdapter!=null) this.mAdapter.clear();
			mActions.addAll(model.events);

			if(model.events.size() > 0) {
				currenteventnoresultsPanel.setText("");
				current_event_list_view.setVisibility(View.VISIBLE);
				currenteventnoresultsPanel.setVisibility(View.GONE);
				// A new adapter is built on every load over the refilled mActions.
				mAdapter = new ClassEventSearchingListAdapterDownload(mMainActivity, mActions);
				current_event_list_view.setAdapter(mAdapter);
				current_event_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						// position indexes mActions, the same list the adapter was given.
						EventModel eventModel = mActions.get(position);
						classNoDownload=eventModel.EventName;
						// Stores the tapped class's name for the dialog, then starts a
						// single-class download.
						LoadDataClassData(DownloadClassesEventsActivityLandscape.this.eventid,eventModel.EventlinkNominate);

					}
				});
				current_event_list_view.setVisibility(View.VISIBLE);
				mAdapter.notifyDataSetChanged();
			} else {
				// With no classes the adapter is not built, and the Download button then iterates
				// an empty list.
				currenteventnoresultsPanel.setText("No dressage classes / tests found");
				current_event_list_view.setVisibility(View.GONE);
				currenteventnoresultsPanel.setVisibility(View.VISIBLE);
			}
			currenteventlistpanel.setVisibility(View.VISIBLE);
		}
	}
	private void downloadAllClasses(){
		// A new instance is needed for each run because an AsyncTask can be executed only once.
		new DownloadAllClassesData().execute();
	}
	@Override
	protected Object onRequestDataToServer() {

		// classid comes from LoadDataClassData.
		JudgesModel model = PPService.getJudgesOfClass(classid);
		//cache model
		if(model == null) {
			return model;
		}
		if(modeEvent==1) {
			if(model.data.size()>0) {
				ResultsDataSource ds = new ResultsDataSource(mMainActivity);
				ds.deleteMovements(Integer.valueOf(model.DRTestID));

				//delete judges
				ds.deleteAllJudge(classid);
				//delete first
				ds.deleteRiders(classid);

				ds.deleteAllCCDFjumps(classid);
				//insert latest data from server
				for (int index = 0; index < model.datamovements.size(); index++) {
					ds.insertMovement(model.datamovements.get(index));
				}
				//insert ccdf
				for (int index = 0; index < model.ccdf.size(); index++) {
					ds.insertCCDFJump(model.ccdf.get(index));
				}
				//insert jump results
				for (int index = 0; index < model.jumpscores.size(); index++) {
					Ccdfjumpsresults jump = model.jumpscores.get(index);
					if(jump.Score.length()>0){
						String existeditem=ds.getOneJumpResult(jump.CompID,jump.ClassID,jump.Pos);
						if(existeditem.length()==0) {
							ds.insertJumpResul(jump.CompID, jump.ClassID, jump.Pos, jump.Score);
						}
					}
				}

				for (int index = 0; index < model.metaclassdataTestOfChoice.size(); index++) {
					ClassMetaData item = model.metaclassdataTestOfChoice.get(index);
					ds.deleteMovements(Integer.valueOf(item.DRTestID));
				}

				for (int index = 0; index < model.datamovementstestofchoice.size(); index++) {
					ds.insertMovement(model.datamovementstestofchoice.get(index));
				}

				if(!model.TestOfChoice) {
					ds.deleteAllResultsByClassSecond(classid);
				}
				ds.deleteClassMeta(classid);

				for (int index = 0; index < model.data.size(); index++) {
					JudgeModel item = model.data.get(index);
					ds.insertJudge(classid, item.Id, item.DrJudgePos, item.DrJudgeName);
				}
				for (int index = 0; index < model.datariders.size(); index++) {
					NewRiderModel item = model.datariders.get(index);
					ds.insertRider(classid,item);
				}

				for (int index = 0; index < model.datascores.size(); index++) {
					ResultScoreModel item = model.datascores.get(index);
					ds.insertResults(classid,Integer.valueOf(item.CompID),Integer.valueOf(item.DRMovementID),Integer.valueOf(item.Pos),Double.valueOf(item.Score),item.Note);
					ds.updateDataPoints(Integer.valueOf(item.CompID),Integer.valueOf(item.DRMovementID),Integer.valueOf(item.Pos),item.Points);
					ds.updateError(Integer.valueOf(item.CompID),Integer.valueOf(item.DRMovementID),Integer.valueOf(item.Pos),item.Errors);
					ds.updateDataWidthHeight(Integer.valueOf(item.CompID),Integer.valueOf(item.DRMovementID),Integer.valueOf(item.Pos),item.Width,item.Height);
				}

				for (int index = 0; index < model.datapenalties.size(); index++) {
					ResultScoreModel item = model.datapenalties.get(index);
					ds.insertPenalty(classid,Integer.valueOf(item.CompID),Integer.valueOf(item.DRMovementID),Integer.valueOf(item.Pos),Double.valueOf(item.Score),item.Note);
					ds.updateDataNotePenalty(Integer.valueOf(item.CompID),Integer.valueOf(item.DRMovementID),Integer.valueOf(item.Pos),item.Note);
					ds.updateDataPointsPenalty(Integer.valueOf(item.CompID), Integer.valueOf(item.DRMovementID), Integer.valueOf(item.Pos),item.Points);
					ds.updateDataWidthHeightPenalty(Integer.valueOf(item.CompID),Integer.valueOf(item.DRMovementID),Integer.valueOf(item.Pos),item.Width,item.Height);
				}
				// For signature
				for (int index = 0; index < model.datasignatures.size(); index++) {
					JudgeSignature item = model.datasignatures.get(index);
					ds.insertSignature(item.CompID,item.Pos);
					ds.updateDataSignature(item.CompID, item.Pos,item.Signature,item.Points);
				}

				//test of choice
				ds.deleteClassMetaTestOfChoice(classid);
				for (int index = 0; index < model.metaclassdataTestOfChoice.size(); index++) {
					ClassMetaData item = model.metaclassdataTestOfChoice.get(index);
					ds.insertClassMetaTestOfChoice(classid,item);
				}

				//insert classmeta model
				ds.insertClassMeta(classid,model);
				if(!model.TestOfChoice) {
					ds.deleteAllResultsByClassSecond(classid);
				}
			}
		}
		return model;
	}

	/**
	 * Empties both the shared list and the adapter so the grid shows nothing until it is refilled.
	 */
	public void clearAllData(){
		mActions.clear();
		if(mAdapter != null) {
			mAdapter.clear();
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void onReceviceDataFromServer(Object result) {
		// A null result means the server call returned nothing.
		if(result == null) {
			mMainActivity.showErrorNetwork();
		} else {
			try {
				String masterKeyAlias = null;
				masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
				SharedPreferences prefs = EncryptedSharedPreferences.create(
						AppConstants.App_Key,
						masterKeyAlias,
						mMainActivity,
						EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
						EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
				);
				int intValue = 1;
				SharedPreferences.Editor editor = prefs.edit();
				// Same flag as in onPostExecute, keyed by the class id being downloaded.
				editor.putInt(String.valueOf(classid), intValue);
				editor.commit();
			} catch (Exception ignored) {

			}
			mAdapter.notifyDataSetChanged();
			// The message uses the class name saved by the item click, for example "Class No 3 is
			// downloaded" when classNoDownload is "3".
			InfoDialog dlgInfo = new InfoDialog(mMainActivity, 1,mMainview.getResources().getString(R.string.app_name),"Class No "+classNoDownload+" is downloaded", mMainActivity.getString(R.string.dialog_btn_ok), null);
			dlgInfo.show();
		}
	}

	/**
	 * Sets the DOWNLOAD request type and the shared ids before postRequestLoadData, since
	 * onRequestDataToServer reads classid.
	 */
	public void LoadDataClassData(int eventId, int classId){
		mMainActivity.requesType= RequestType.DOWNLOAD;
		this.classid = classId;
		this.eventid = eventId;
		postRequestLoadData();
	}

	@Override
	protected View onCreateHeaderView() {
		// This screen has no header view.
		return null;
	}
}
