/*
 * Lists the riders of one class as rows in a WebView and records the one the user taps. The
 * constructor builds the view, styles the buttons and then runs buildHTMLContent, which queries
 * ResultsDataSource, writes the page to a file and loads it. Each row's onclick runs doPreview,
 * which navigates to a URL whose host contains "score"; MyWebViewClient catches that navigation,
 * and processScore stores its CompID parameter in tempRiderNo, fires the listener's cancel
 * callback and dismisses. OK and Cancel fire their own callbacks with mCode and dismiss, leaving
 * tempRiderNo unchanged.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import java.util.List;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.model.HistoryModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.RiderModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.RidersModel;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;

public class RidersInfoDialog extends Dialog {

    private Context                     mContext    = null;
    private InfoDialogListener          mListener;
    private Button                      mOK = null;
    private Button                      mCancel = null;
    private int                         mCode;
    private boolean                     mIsError = true;
    /**
     * Class id and position passed to the rider and history queries in buildHTMLContent.
     */
    private int classid = 0;
    private int Pos = 0;
    private WebView webViewHtml = null;
    /**
     * Empty until a row is tapped; then it holds the CompID query value, which the row's onclick
     * fills with its BodyNo.
     */
    private String tempRiderNo = "";

    public RidersInfoDialog(Context context, int code, String title, String content, String btnOk,
                            String btnCancel, int CurrentClassId, int CurrentPos) {
        super(context);
        // Back key disabled, so the dialog closes only through a button or a row tap.
        setCancelable(false);
        mContext = context;
        mCode= code;
        classid = CurrentClassId;
        Pos = CurrentPos;

        initView();
        setOKButton(btnOk);
        setCancelButton(btnCancel);
        // Runs last because it needs webViewHtml from initView; its database queries run on the
        // calling thread while the dialog is being constructed.
        this.buildHTMLContent();
    }

    public void setInfoDialogListener(InfoDialogListener listener) {
        mListener = listener;
    }

    private void initView() {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setContentView(R.layout.info_dialog_riders);

        findViewById(R.id.info_dlg_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener !=null) {
                    mListener.onClickCancelButton(mCode);
                }
                dismiss();
            }
        });

        findViewById(R.id.info_dlg_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener !=null) {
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
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // This client is what turns a row tap into a selection instead of a page load.
        webViewHtml.setWebViewClient(new MyWebViewClient());
    }

    public void setCancelButton(String szCancel) {
        if (szCancel !=null && !szCancel.equals("")) {
            mCancel.setText(szCancel);
            if (mIsError) {
                mCancel.setTextColor(Common.getColor(mContext, R.color.black));
            } else {
                mCancel.setTextColor(Common.getColor(mContext, R.color.black));
            }
        } else {
            mCancel.setVisibility(View.GONE);
        }
    }

    public void setOKButton(String szOK) {
        mOK.setText(szOK);
        if (mIsError) {
            mOK.setTextColor(Common.getColor(mContext, R.color.black));
        } else {
            if (mCode == 408) {
                mOK.setTextColor(Common.getColor(mContext, R.color.black));
            } else {
                mOK.setTextColor(Common.getColor(mContext, R.color.black));
            }
        }
    }

    /**
     * Returns an empty string until a row is tapped; getQueryParameter gives null if the tapped
     * URL had no CompID.
     */
    public String getRiderNo() {
        return tempRiderNo;
    }

    private class MyWebViewClient extends WebViewClient {
        public MyWebViewClient() {}

        /**
         * Both overloads route to handleUri, so navigation is caught on older and newer Android
         * versions alike.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            return handleUri(uri);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            return handleUri(uri);
        }

        /**
         * Always returns true, so the WebView never loads a navigated URL itself; only a host
         * containing "score" selects a rider, and other links are ignored.
         */
        private boolean handleUri(Uri uri) {
            if (uri.getHost().contains("score")) {
                processScore(uri);
            }
            return true;
        }
    }

    /**
     * Reports the pick through onClickCancelButton, the same callback as Cancel, so the listener
     * can tell a pick apart only by reading getRiderNo.
     */
    private void processScore(Uri uri) {
        tempRiderNo = uri.getQueryParameter("CompID");
        if (mListener !=null) {
            mListener.onClickCancelButton(mCode);
        }
        dismiss();
    }

    /**
     * Builds the whole page as one string: styles and the doPreview script in the head, a grey
     * header row, then one row per rider of the class.
     */
    public void buildHTMLContent() {
        String mHTMLContent = "";
        mHTMLContent = mHTMLContent + "<!DOCTYPE html><html>";
        mHTMLContent = mHTMLContent + "<head>";
        mHTMLContent = mHTMLContent + ("<meta charset=\"utf-8\">\n");
        mHTMLContent = mHTMLContent + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\" />";
        mHTMLContent = mHTMLContent +
                ("<style type=\"text/css\">\n" +
                "        .innertable{\n" +
                "            border: 2px solid black;\n" +
                "        }");
        mHTMLContent = mHTMLContent + (".button {\n" +
                "    background-color: #4CAF50; /* Green */\n" +
                "    border: none;\n" +
                "    color: black;\n" +
                "    height: 60px;\n" +
                "}");

        mHTMLContent = mHTMLContent +
                (".buttonnotenormal {\n" +
                        "    background-color: white; /* white */\n" +
                        "    border: 1px solid red;\n" +
                        "    color: black;\n" +
                        "    height: 50px;\n" +
                        "    width: 100%;\n" +
                        "    padding: 5px;\n" +
                        "    text-align: center;\n" +
                        "    text-decoration: none;\n" +
                        "    display: inline-block;\n" +
                        "    font-size: 1.2em;\n" +
                        "}");

        mHTMLContent = mHTMLContent + (".buttonscore {background-color: #f55a4f; color: white} /* Red */\n" +
                ".buttonnote {background-color: #008CBA;} /* Blue */");
        mHTMLContent = mHTMLContent + (".buttonselected {background-color: #4CAF50;} /* Green */ ");
        mHTMLContent = mHTMLContent + (".buttonselectednote {background-color:  #008CBA; color: white; border: none} /* blue */ ");
        mHTMLContent = mHTMLContent + (".buttonscoreselected {background-color:  #CDCDCD;color: black; border: none} /* Grey */ ");
        mHTMLContent = mHTMLContent + ("    </style>");
        // doPreview sends the chosen value as the CompID query parameter to a host containing
        // "score", which handleUri intercepts, so no page is fetched.
        mHTMLContent = mHTMLContent +
                ("<script type=\"text/javascript\">\n" +
                        "    function doPreview(CompID) {\n" +
                        "      window.location.href = \"http://www.score.com/score.html?CompID=\" + CompID " +
                        "    }\n" +
                        "</script>");
        mHTMLContent = mHTMLContent + "</head>";
        mHTMLContent = mHTMLContent + ("<body style=\"margin: 0px;font-size: 1.2em\">");
        // table
        mHTMLContent = mHTMLContent + ("<table cellpadding=\"5px\" class=\"innertable\" style=\"width: 100%; border: none;\">");
        //query table and build table contents
        ResultsDataSource mSource = new ResultsDataSource(mContext);
        // Offline riders for the current class only; its data list drives the row loop below.
        RidersModel ridersModel = mSource.getOfflineRiderByClass(this.classid);

        // add title first
        mHTMLContent = mHTMLContent + ("<tr style=\"color:black; border: none; background-color: #eaeaea; height: 60px; " +
                "font-weight: bold\">");
        mHTMLContent = mHTMLContent + ("<td class=\"innertable\" style=\"border: none; text-align:center \">");
        mHTMLContent = mHTMLContent + ("No");
        mHTMLContent = mHTMLContent + ("</td>");

        mHTMLContent = mHTMLContent + ("<td class=\"innertable\" style=\"border: none; \">");
        mHTMLContent = mHTMLContent + ("Rider");
        mHTMLContent = mHTMLContent + ("</td>");

        mHTMLContent = mHTMLContent + ("<td class=\"innertable\" style=\"border: none; \">");
        mHTMLContent = mHTMLContent + ("Horse");
        mHTMLContent = mHTMLContent + ("</td>");
        mHTMLContent = mHTMLContent + ("</tr>");

        // Two history queries per rider, both scoped by class, position and CompID; their results
        // only choose the row colour.
        for (int i = 0; i < ridersModel.data.size() ; i++) {
            RiderModel riderModel = ridersModel.data.get(i);
            List<HistoryModel> listHistoryModel =
                    mSource.getAllCompetitorsToBeScoredByCompId(classid, Pos, riderModel.CompID);
            List<HistoryModel> listHistoryModel2 =
                    mSource.getAllCompetitorsToBeScoredByCompIdCount(classid, Pos, riderModel.CompID);
            // DRStatus takes priority; Status is used only when DRStatus is empty.
            String status = riderModel.DRStatus;
            if (status.length() == 0)
                status = riderModel.Status;

            // Rows start red and turn grey in three cases: the first history list has rows and the
            // status is non-empty; the first list is empty but the second has rows; or both are
            // empty and the status is non-empty. So a rider with first-list rows but an empty
            // status stays red whatever the second list holds.
            String cssRiderPanel = "button buttonscore";
            if (listHistoryModel.size() > 0) {
                if (status.length() > 0)
                    cssRiderPanel = "button buttonscoreselected";
            } else if (listHistoryModel2.size() != 0) {
                cssRiderPanel = "button buttonscoreselected";
            } else {
                if (status.length() > 0)
                    cssRiderPanel = "button buttonscoreselected";
            }

            // The row id uses CompID while the onclick passes BodyNo, escaped for a JavaScript
            // string and then HTML-encoded for the attribute.
            String mOnClickScore =
                    " id=\"btn_" + TextUtils.htmlEncode(String.valueOf(riderModel.CompID)) +
                            "\" onclick=\"doPreview('" +
                            TextUtils.htmlEncode(escapeJsString(String.valueOf(riderModel.BodyNo))) + "');\"";

            mHTMLContent = mHTMLContent + ("<tr style=\"border: none\" class=\"" + cssRiderPanel + "\" " + mOnClickScore + ">");
            mHTMLContent = mHTMLContent + ("<td class=\"innertable\" style=\"border: none; text-align:center \">");
            // Each cell value is HTML-encoded so markup characters in numbers or names show as
            // text.
            mHTMLContent = mHTMLContent + (TextUtils.htmlEncode(String.valueOf(riderModel.BodyNo)));
            mHTMLContent = mHTMLContent + ("</td>");
            mHTMLContent = mHTMLContent + ("<td class=\"innertable\" style=\"border: none; \">");
            mHTMLContent = mHTMLContent + ("<span>" + TextUtils.htmlEncode(String.valueOf(riderModel.Rider))  + "</span>");
            mHTMLContent = mHTMLContent + ("</td>");
            mHTMLContent = mHTMLContent + ("<td class=\"innertable\" style=\"border: none; \">");
            mHTMLContent = mHTMLContent + ("<span>" + TextUtils.htmlEncode(String.valueOf(riderModel.Horse))  + "</span>");
            mHTMLContent = mHTMLContent + ("</td>");

            mHTMLContent = mHTMLContent + ("</tr>");
        }
        // table
        mHTMLContent = mHTMLContent + ("</table>");
        mHTMLContent = mHTMLContent + ("</body>");
        mHTMLContent = mHTMLContent + "</html>";
        String fileName = "riders.html";
        // The page is saved to a file named riders.html and loaded from that path, which relies on
        // the file access enabled in initView.
        String fileLocationPath = Common.createTempFile(mContext, fileName, mHTMLContent);
        webViewHtml.loadUrl("file://" + fileLocationPath);
    }

    /**
     * Keeps letters, digits, space, hyphen, underscore and dot and replaces every other char with
     * a backslash, the letter u and four hex digits, so quotes and backslashes in the value appear
     * only as escapes inside doPreview's quoted argument; an apostrophe, char 39, becomes a
     * backslash followed by u0027.
     */
    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isLetterOrDigit(c) || c == ' ' || c == '-' || c == '_' || c == '.') {
                sb.append(c);
            } else {
                // A char is at most 0xFFFF, so %04x always yields exactly four lowercase hex
                // digits; characters outside the Basic Multilingual Plane arrive as two surrogate
                // chars and get two escapes.
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

}
