/*
 * Base activity that manages one blocking progress dialog and simple error dialogs for its
 * subclasses. Callers set requesType before calling showProgressDlg, and the request type picks
 * the dialog's title. mIsDestroyed is set in onDestroy so that the dialog methods return early
 * once the activity is gone. setMessageProgress changes the text of an existing dialog without
 * showing it.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.base;

import android.app.Activity;
import android.os.Bundle;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.common.RequestType;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.InfoDialog;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.ProgressDlg;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;

public class BaseActivity extends Activity {

	public static final int OK_CODE = 1;
	/**
	 * Read only when a dialog is shown. Set it before calling showProgressDlg(true) to get the
	 * matching title.
	 */
	public RequestType requesType = RequestType.NONE; 
	
	/**
	 * Set to true in onDestroy, so the guards on it skip dialog work after the activity is gone.
	 */
	private boolean mIsDestroyed = false;
	/**
	 * Replaced with a new instance on every showProgressDlg call, so subclasses should not keep
	 * references to it.
	 */
	protected ProgressDlg mProgressDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The flag is set before super.onDestroy so that later dialog calls already see it.
		mIsDestroyed = true;
		super.onDestroy();
	}


	private void initProgressDlg() {
		mProgressDlg = new ProgressDlg(this);
		// The dialog cannot be dismissed with Back; only showProgressDlg(false) closes it.
		mProgressDlg.setCancelable(false);
	}

	/**
	 * A dialog that is showing is dismissed first. A new instance then becomes mProgressDlg, and
	 * it is shown or dismissed according to bShow.
	 */
	public void showProgressDlg(boolean bShow) {
		if (mIsDestroyed)
			return;
		if(mProgressDlg == null) {
			initProgressDlg();
		} else if(mProgressDlg.isShowing()) {
			mProgressDlg.dismiss();
		}
		initProgressDlg();
		if (mIsDestroyed)
			return;
		if (bShow) {
			if (mIsDestroyed)
				return;
			String strText = "";
			// For example, requesType LOGIN shows the login_title string, and any type without its
			// own case falls back to loading_label.
			switch (requesType)
			{
			case NONE: 
				strText = getResources().getString(R.string.loading_label); 
				break;
			case LOADING:
				strText = getResources().getString(R.string.loading_label);

				break;
			case LOGIN: 
				strText = getResources().getString(R.string.login_title); 
				break;
			case VALIDATION: 
				strText = getResources().getString(R.string.checking_title); 
				break;
			case SUBMIT: 
				strText = getResources().getString(R.string.submit_title);
				break;
			case GENERATE: 
				strText = getResources().getString(R.string.generating_title);
				break;
			case DOWNLOAD: 
				strText = getResources().getString(R.string.downloading_title);
				break;
			case UPLOADDATABASE:
				strText = getResources().getString(R.string.uploaddatabasetitle);
				break;
			default:
				strText = getResources().getString(R.string.loading_label);
				break;
			}
			mProgressDlg.setTitleLoading(strText);

			mProgressDlg.show();
		} else {
			mProgressDlg.dismiss();
		}
	}

	/**
	 * Works like the single-argument overload, but a non-empty message replaces the type-based
	 * title. message must not be null, because its length is read.
	 */
	public void showProgressDlg(boolean bShow, String message) {
		if (mIsDestroyed)
			return;
		if(mProgressDlg == null) {
			initProgressDlg();
		} else if(mProgressDlg.isShowing()) {
			mProgressDlg.dismiss();
		}
		initProgressDlg();
		if (mIsDestroyed)
			return;
		if (bShow) {
			if (mIsDestroyed)
				return;
			String strText = "";
			// UPLOADDATABASE has no case in this switch, so it reaches the default and shows
			// loading_label.
			switch (requesType)
			{
			case NONE: 
				strText = getResources().getString(R.string.loading_label); 
				break;
			case LOADING:
				strText = getResources().getString(R.string.loading_label);
				
				break;
			case LOGIN: 
				strText = getResources().getString(R.string.login_title); 
				break;
			case VALIDATION: 
				strText = getResources().getString(R.string.checking_title); 
				break;
			case SUBMIT: 
				strText = getResources().getString(R.string.submit_title);
				break;
			case GENERATE: 
				strText = getResources().getString(R.string.generating_title);
				break;
			case DOWNLOAD: 
				strText = getResources().getString(R.string.downloading_title);
				break;
			default:
				strText = getResources().getString(R.string.loading_label);
				break;
			}
			if(message.length() > 0)
				mProgressDlg.setTitleLoading(message);
			else
				mProgressDlg.setTitleLoading(strText);

			mProgressDlg.show();
		} else {
			mProgressDlg.dismiss();
		}
	}
	
	
	
	/**
	 * Unlike the progress methods, this does not check mIsDestroyed before showing.
	 */
	public void showErrorMessage(String title, String info){
		InfoDialog errorDialog = new InfoDialog(this, -1, title, info,
				getString(R.string.dialog_btn_ok), null);
		errorDialog.show();
	}
	
	
	/**
	 * Nothing happens when no dialog has been created yet; this only changes the text and never
	 * shows the dialog.
	 */
	public void setMessageProgress(String message){
		if (mIsDestroyed)
			return;
		if(mProgressDlg == null)
			return;
		if (mIsDestroyed)
			return;
		if (mIsDestroyed)
			return;
		mProgressDlg.setTitleLoading(message);
	}

	/**
	 * All network-error display goes through Common.showErrorNetwork, so it looks the same on
	 * every screen.
	 */
	public void showErrorNetwork(){
		Common.showErrorNetwork(this);
	}
	
}
