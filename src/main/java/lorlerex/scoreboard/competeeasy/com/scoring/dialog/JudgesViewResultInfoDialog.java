/*
 * Shows a class results report in a dialog the user cannot dismiss with Back, as a web page inside
 * a WebView. When the device is online, it loads the page built from the class and event ids
 * passed to the constructor. Any link tapped in the page is not followed. OK and Cancel each
 * notify the optional listener with the dialog's code and then dismiss the dialog.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;
import lorlerex.scoreboard.competeeasy.com.scoring.util.HttpUtil;

public class JudgesViewResultInfoDialog extends Dialog {

    private Context mContext = null;
    private Button mOK = null, mCancel = null;;
    private int classid = 0;
    private int eventid1 = 0;

    private InfoDialogListener mListener;
    private int mCode;
    private boolean mIsError = true;

    /**
     * Stored from the constructor argument, but the report page is selected only by classid and
     * eventid1.
     */
    private int Pos = 0;

    private WebView webViewHtml = null;

    public JudgesViewResultInfoDialog(Context context, int code, String title, String message,
                                String okBtnText, String cancelBtnText, int classid, int PositionResult, int eventid1) {
        super(context);
        setCancelable(false);
        mContext = context;
        mCode = code;

        this.classid = classid;

        this.Pos = PositionResult;
        this.eventid1 = eventid1;

        // initView must run before the button setters, because it is where mOK and mCancel are
        // bound.
        initView();
        setOKButton(okBtnText);

        setCancelButton(cancelBtnText);
    }

    public void setInfoDialogListener(InfoDialogListener listener) {
        mListener = listener;
    }

    private void initView() {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setContentView(R.layout.info_dialog_result_viewer);
        findViewById(R.id.info_dlg_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickCancelButton(mCode);
                }
                dismiss();
            }
        });
        findViewById(R.id.info_dlg_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    if (mListener != null) {
                        mListener.onClickOkButton(mCode);
                    }
                    dismiss();

            }
        });

        findViewById(R.id.bodyPanelDialog);

        mOK = (Button) findViewById(R.id.info_dlg_ok_btn);
        mCancel = (Button) findViewById(R.id.info_dlg_cancel_btn);


        webViewHtml = (WebView) findViewById(R.id.webViewHtml);
        WebSettings webSettings = webViewHtml.getSettings();
        // JavaScript and file/content access are enabled so the report page can run its scripts
        // and load its images inside this dialog.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webViewHtml.setWebViewClient(new MyWebViewClient());




        webSettings.setSupportZoom(false); // disable the ability to zoom
        webSettings.setBuiltInZoomControls(false);
        // With no connection nothing is loaded, so the dialog opens with an empty web view and
        // only the buttons are usable.
        if(HttpUtil.isConnected( mContext)) {
            webViewHtml.loadUrl("https://results.example/scoreboard/results/mob/USEFAndUSDFDressageReportClassForLiveScore.aspx?ClassID="+classid+"&EventID="+eventid1);
        }





    }
    /**
     * Both overloads are overridden so link handling is the same with the deprecated String-based
     * callback and the WebResourceRequest one.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUri(Uri.parse(url));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            final Uri uri = request.getUrl();
            return handleUri(uri);
        }

        // Links clicked inside the result page are not followed
        private boolean handleUri(final Uri uri) {
            uri.getHost();

            // Returning true tells the WebView the host handled the navigation, so it does not
            // load the URL and the report page stays as it is.
            return true;
        }
    }


    /**
     * A null or empty text hides the cancel button. Otherwise every branch sets black text, so the
     * colour does not depend on mIsError.
     */
    public void setCancelButton(String text) {
        if (text == null || text.equals("")) {
            mCancel.setVisibility(View.GONE);
        } else {
            mCancel.setText(text);
            if (mIsError) {
                mCancel.setTextColor(Common.getColor(mContext, R.color.black));
            } else {
                mCancel.setTextColor(Common.getColor(mContext, R.color.black));
            }
        }
    }
    /**
     * Every branch sets black text, so the OK button looks the same whatever mIsError or mCode
     * hold.
     */
    public void setOKButton(String text) {


        mOK.setText(text);
        if (mIsError) {
            mOK.setTextColor(Common.getColor(mContext, R.color.black));
        } else if (mCode == 408) {
            mOK.setTextColor(Common.getColor(mContext, R.color.black));
        } else {
            mOK.setTextColor(Common.getColor(mContext, R.color.black));
        }
    }

}
