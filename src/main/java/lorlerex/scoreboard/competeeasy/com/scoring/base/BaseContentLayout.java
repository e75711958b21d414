/*
 * Base for content views that build their layout and then load data in the background. A subclass
 * supplies a content view and a header view, along with a request that runs off the UI thread and
 * a handler for its result. postRequestLoadData starts a LoadDataTask, which first checks
 * connectivity, then shows the host activity's progress dialog and runs the request. It hides the
 * dialog afterwards and passes a non-null result to the handler. The host context must be a
 * MainViewActivity, because the progress and error dialogs are shown through it.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.base;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import lorlerex.scoreboard.competeeasy.com.scoring.MainViewActivity;
import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.util.HttpUtil;

public abstract class BaseContentLayout extends LinearLayout {

	protected MainViewActivity	mMainActivity		= null;
	protected LinearLayout		mBaseContentMainLayout;
	protected View				mMainView;
	
	private LoadDataTask		mLoadDataTask;

	protected abstract View		onCreateHeaderView();
	protected abstract View		onCreateContentView();
	protected abstract Object	onRequestDataToServer();
	protected abstract void		onReceviceDataFromServer(Object response);

	public BaseContentLayout(Context context) {
		super(context);

		// The cast throws ClassCastException if the view is created with any other context.
		mMainActivity = (MainViewActivity) context;

		initView();
	}

	public BaseContentLayout(Context context, Object obj) {
		super(context);

		mMainActivity = (MainViewActivity) context;

		initView();
	}

	/**
	 * This runs from the constructor, so the subclass's onCreateContentView and onCreateHeaderView
	 * run before the subclass's own field initializers. They cannot rely on those fields.
	 */
	protected void initView() {
		mMainView = LayoutInflater.from(mMainActivity).
				inflate(R.layout.base_content_layout, this);

		mBaseContentMainLayout = (LinearLayout) mMainView.findViewById(R.id.base_content_main_layout);
		// The content view goes into the inflated container. The header view is created after it,
		// and its return value is not added here.
		mBaseContentMainLayout.addView(onCreateContentView());

		onCreateHeaderView();
	}

	/**
	 * A task that is still running is cancelled before the new one starts, so only the latest
	 * request delivers its result.
	 */
	protected void postRequestLoadData(){
		if(mLoadDataTask != null && mLoadDataTask.getStatus() == AsyncTask.Status.RUNNING)
			mLoadDataTask.cancel(true);

		mLoadDataTask = new LoadDataTask();
		mLoadDataTask.execute();
	}
	
	class LoadDataTask extends AsyncTask<Void, Void, Object>{

		@Override
		protected void onPreExecute() {
			// Cancelling in onPreExecute stops doInBackground and onPostExecute from running, so
			// no progress dialog appears when offline.
			if(!HttpUtil.isConnected(mMainActivity)){
				mMainActivity.showErrorNetwork();
				this.cancel(true);
				return;
			}
			mMainActivity.showProgressDlg(true);
		}
		
		@Override
		protected Object doInBackground(Void... params) {
			// Runs on a background thread, so subclass implementations must not touch views.
			return onRequestDataToServer();
		}

		@Override
		protected void onPostExecute(Object result) {
			mMainActivity.showProgressDlg(false);
			// A null response is reported as a network error, and the subclass handler is not
			// called.
			if(result == null){
				mMainActivity.showErrorNetwork();
				return;
			}

			onReceviceDataFromServer(result);
		}
	}
}
