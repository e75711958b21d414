/*
 * Shows the riders that ResultsDataSource returns for classid and bodyRiderTemp as a tappable HTML
 * table in a WebView, and remembers which one the user picks. The constructor runs initView to
 * inflate the layout, wire the buttons and set up the WebView, then labels the buttons, then calls
 * buildHTMLContent. buildHTMLContent writes the page to a temp file and loads it. Tapping a row
 * runs doPreview, which navigates to a URL whose host contains "score". MyWebViewClient catches
 * that navigation and passes it to processScore, which stores the CompID in tempRiderNo, notifies
 * the listener and dismisses. The caller reads the choice afterwards with getRiderID.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.dialog;

import android.annotation.TargetApi;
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

public class DupplicateRidersInfoDialog extends Dialog {

    private InfoDialogListener mListener;

    private Context mContext = null;
    private Button mOK = null;
    private Button mCancel = null;
    private boolean mIsError = true;
    private WebView webViewHtml = null;

    private String bodyRiderTemp = "";
    /**
     * tempRiderNo stays 0 until a row is tapped. mCode is handed back unchanged in every listener
     * callback. classid and Pos choose which rows and score lists are queried.
     */
    private int tempRiderNo = 0, mCode, classid, Pos;

    /**
     * initView must run first, because the two button setters use mOK and mCancel and
     * buildHTMLContent uses webViewHtml, and initView assigns all three. The HTML is built at
     * once, so the database is read when the dialog is constructed, not when it is shown.
     */
    public DupplicateRidersInfoDialog(Context context, int code, String title, String message, String OkStr, String CancelStr, int classid, int pos, String bodyRiderTemp) {
        super(context);
        setCancelable(false);
        mContext = context;
        mCode = code;
        this.classid = classid;
        this.Pos = pos;
        this.bodyRiderTemp = bodyRiderTemp;
        initView();

        setOKButton(OkStr);
        setCancelButton(CancelStr);


        buildHTMLContent();
    }

    public void setInfoDialogListener(InfoDialogListener listener) {
        mListener = listener;
    }

    private void initView() {
        // requestFeature has to come before setContentView, because Android throws if a window
        // feature is requested after content is added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setContentView(R.layout.info_dialog_riders);

        findViewById(R.id.info_dlg_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told before dismiss. With no listener set, the button only
                // closes the dialog.
                if (mListener != null)
                    mListener.onClickCancelButton(mCode);
                dismiss();
            }
        });

        findViewById(R.id.info_dlg_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onClickOkButton(mCode);
                dismiss();
            }
        });

        findViewById(R.id.bodyPanelDialog);

        mOK = (Button) findViewById(R.id.info_dlg_ok_btn);

        mCancel = (Button) findViewById(R.id.info_dlg_cancel_btn);

        webViewHtml = (WebView) findViewById(R.id.webViewHtml);
        WebSettings ws = webViewHtml.getSettings();
        ws.setAllowFileAccess(true);
        ws.setAllowContentAccess(true);
        ws.setJavaScriptEnabled(true);
        ws.setLoadsImagesAutomatically(true);
        ws.setDefaultTextEncodingName("utf-8");

        // This client lets the dialog intercept the navigation that doPreview starts instead of
        // leaving the URL to the default handling.
        webViewHtml.setWebViewClient(new MyWebViewClient());
    }

    public void setCancelButton(String text) {
        // A null or empty label hides Cancel, so only OK remains.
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

    public void setOKButton(String text) {
        mOK.setText(text);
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
     * Returns 0 if the dialog closed without a row being tapped.
     */
    public int getRiderID() {
        return tempRiderNo;
    }

    private class MyWebViewClient extends WebViewClient {

        public MyWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The String overload and the API 24 request overload both send the URL to handleUri,
            // so row taps are caught on old and new platform versions alike.
            return handleUri(Uri.parse(url));
        }

        @TargetApi(24)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUri(request.getUrl());
        }

        // Row clicks in the generated page navigate to a "score" URL carrying the selected CompID
        private boolean handleUri(Uri uri) {
            if (uri.getHost().contains("score")) {
                processScore(uri);
            }
            // Returning true for every URL means the WebView never navigates away from the table.
            // Only hosts containing "score" lead to processScore; any other URL is ignored.
            return true;
        }

    }

    private void processScore(Uri uri) {


        // For a URL ending in ?CompID=42, tempRiderNo becomes 42. A missing or non-numeric CompID
        // makes Integer.valueOf throw NumberFormatException.
        tempRiderNo = Integer.valueOf(uri.getQueryParameter("CompID"));




        // A row selection reports through onClickCancelButton, not onClickOkButton, so a listener
        // that needs the chosen rider must read getRiderID.
        if (mListener != null)
            mListener.onClickCancelButton(mCode);
        dismiss();
    }

    /**
     * Builds the whole page as one string: styles, the doPreview script, a header row, then one
     * table row per rider.
     */
    public void buildHTMLContent() {
        String html = "";

        html += "<!DOCTYPE html>" + "<html>";
        html += "<head>";
        html += "<meta charset=\"utf-8\">\n";
        html += "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\" />";
        html += "<style type=\"text/css\">\n" +
                "        .innertable{\n" +
                "            border: 2px solid black;\n" +
                "        }" +
                ".button {\n" +
                "    background-color: #4CAF50; /* Green */\n" +
                "    border: none;\n" +
                "    color: black;\n" +
                "    height: 60px;\n" +
                "}" +
                ".buttonnotenormal {\n" +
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
                "}" +
                ".buttonscore {background-color: #f55a4f; color: white} /* Red */\n" +
                ".buttonnote {background-color: #008CBA;} /* Blue */" +
                ".buttonselected {background-color: #4CAF50;} /* Green */ " +
                ".buttonselectednote {background-color:  #008CBA; color: white; border: none} /* blue */ " +
                ".buttonscoreselected {background-color:  #CDCDCD;color: black; border: none} /* Grey */ " +
                "" + "    </style>";


        // doPreview puts the CompID into a query parameter of a URL whose host contains "score",
        // which is the shape handleUri and processScore expect.
        html += "<script type=\"text/javascript\">\n" +
                "    function doPreview(CompID) {\n" +
                "      window.location.href = \"http://www.score.com/score.html?CompID=\" + CompID" +
                "     }\n" +
                "</script>";


        html += "</head>";
        html += "<body style=\"margin: 0px;" +
                "font-size: 1.2em\">" +
                "<table cellpadding=\"5px\" class=\"innertable\" style=\"width: 100%; border: none;\">";


        // The data source is created per build. Each rider then triggers two more queries in the
        // loop, so one build makes 1 + 2 × n queries for n riders.
        ResultsDataSource resultsData = new ResultsDataSource(mContext);
        RidersModel offlineRiderByClass = resultsData.getOfflineRiderByClassDupplicate(classid, bodyRiderTemp);


        html += "<tr style=\"color:black; " +
                "border: none; " +
                "background-color: #eaeaea; " +
                "height: 60px; " +
                "font-weight: bold" +
                "\">";
        html += "<td class=\"innertable\" style=\"border: none; text-align:center \">";
        html += "No";
        html += "</td>";
        html += "<td class=\"innertable\" style=\"border: none; \">";
        html += "Rider";
        html += "</td>";
        html += "<td class=\"innertable\" style=\"border: none; \">";
        html += "Horse";
        html += "</td>";
        html += "</tr>";

        for (int i = 0; i < offlineRiderByClass.data.size(); i++) {
            RiderModel rider = offlineRiderByClass.data.get(i);
            List<HistoryModel> competitorsToBeScored = resultsData.getAllCompetitorsToBeScoredByCompId(classid,Pos,rider.CompID);
            List<HistoryModel> competitorsScored = resultsData.getAllCompetitorsToBeScoredByCompIdCount(classid,Pos,rider.CompID);


            // DRStatus wins when it is non-empty; otherwise Status is used. For DRStatus "" and
            // Status "E", statusrd is "E".
            String statusrd = rider.DRStatus;
            if (statusrd.length() == 0){
                statusrd = rider.Status;
            }

            // Rows start red (buttonscore) and turn grey (buttonscoreselected) as follows. If the
            // to-be-scored list has entries, the row turns grey only when statusrd is non-empty.
            // If that list is empty, the row turns grey when the scored list has entries or
            // statusrd is non-empty. Example: one to-be-scored entry with status "" stays red; no
            // to-be-scored entries with two scored entries turns grey.
            String rc = "button buttonscore";

            if (competitorsToBeScored.size() > 0) {
                if (statusrd.length() > 0) {
                    rc = "button buttonscoreselected";
                }
            } else {
                if (competitorsScored.size() != 0 || statusrd.length() > 0) {
                    rc = "button buttonscoreselected";
                }

            }

            // For CompID 17 this yields id="btn_17" onclick="doPreview(17);". The CompID goes into
            // the script call unquoted, as a number.
            String rcc = " id=\"btn_"+rider.CompID+"\" onclick=\"doPreview("+rider.CompID+");\"";

            html += "<tr " +
                    "style=\"" +
                    "border: none" +
                    "\"" +
                    " class=\"" + rc + "\" " +
                    rcc +
                    ">";
            html += "<td class=\"innertable\" style=\"border: none; text-align:center \">";
            // BodyNo is inserted as is. Rider and Horse below are HTML-escaped, and String.valueOf
            // renders a null name as the text "null".
            html += rider.BodyNo;
            html += "</td>";
            html += "<td class=\"innertable\" "+
                    "style=\"" +
                    "border: none" +
                    "\"" +
                    "" +
                    ">";
            html += "<span>"+TextUtils.htmlEncode(String.valueOf(rider.Rider))+"</span>";
            html += "</td>";
            html += "<td class=\"innertable\" "+
                    "style=\"" +
                    "border: none" +
                    "\"" +
                    ""+
                    ">";
            html += "<span>"+TextUtils.htmlEncode(String.valueOf(rider.Horse))+"</span>";
            html += "</td>";
            html += "</tr>";
        }

        html += "</table>";

        html += "</body>";
        html += "</html>";

        String filename = Common.createTempFile(mContext,"duplicateriders.html", html);

        webViewHtml.loadUrl("file://"+filename);
    }

}
