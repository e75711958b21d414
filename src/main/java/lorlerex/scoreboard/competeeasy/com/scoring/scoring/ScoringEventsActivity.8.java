package lorlerex.scoreboard.competeeasy.com.scoring.scoring;
import android.content.SharedPreferences;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;
import java.util.List;
import lorlerex.scoreboard.competeeasy.com.scoring.base.BaseContentLayout;
import lorlerex.scoreboard.competeeasy.com.scoring.common.AppConstants;
import lorlerex.scoreboard.competeeasy.com.scoring.database.ResultsDataSource;
import lorlerex.scoreboard.competeeasy.com.scoring.databasebackup.ResultsDataSourceBackup;
import lorlerex.scoreboard.competeeasy.com.scoring.model.CCDFJumpDefinitionModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.CCDFJumpDefinitionModels;
import lorlerex.scoreboard.competeeasy.com.scoring.model.JudgeModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.MovementModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.ResultModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.RiderModel;
import lorlerex.scoreboard.competeeasy.com.scoring.model.SignatureModel;
import lorlerex.scoreboard.competeeasy.com.scoring.util.Common;

public class ScoringEventsActivity extends BaseContentLayout {

    private int classid;
    private int eventid;
    private String eventtype;
    private String DRCoeffs;
    private JudgeModel judege;
    private RiderModel rider;
    private List<MovementModel> movements;
    private String ddlDrStatus;
    private WebView webViewHtml;

    int globalCollective = 0;
    int fistmovement = 0;
    private int baseScore;
    private TextView txtInfoErrors;
    private TextView txtInfoOtherPenalty;
    private EditText txtErrorsNew;
    private EditText txtDRExtraPenaltyNew;

    // Whether the scores of the current rider may still be changed
    private boolean isEdit() {
        ResultsDataSource test = new ResultsDataSource(mMainActivity);

        List<ResultModel> resultLastSaved = test.getAllResultsByCompetitor(rider.CompID, judege.Id, classid);
        boolean isOrdered = true;

        int All = DRCoeffs.length();

        int InputDone = 0;
        for (int i = 0; i < resultLastSaved.size(); i++) {
            if (resultLastSaved.get(i).Score >= 0) {
                InputDone = InputDone + 1;
            }
        }

        if (InputDone != All && InputDone >= 0) {
            ddlDrStatus.length();
        }

        String currentSignature = "";

        List<SignatureModel> signatures = test.getSignatureByCompetitor(rider.CompID, judege.Id);

        if (signatures.size() > 0)

            currentSignature = signatures.get(0).Points;

        if (currentSignature.length() > 0 && InputDone == All && InputDone >= 0 && ddlDrStatus.length() == 0) {
            isOrdered = false;
        }

        if (test.getOneClass(classid).IsActive > 0) {
            isOrdered = false;
        }
        try {
            String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(AppConstants.App_Key,
                    masterKeyAlias,
                    mMainActivity,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
            int userrole = sharedPreferences.getInt("UserRole", 0);
            if (userrole == 1) {
                isOrdered = true;
            }
        } catch (Exception e) {

        }
        return isOrdered;
    }

    double maxPoint74 = 0;

    public void buildHTMLContent(){
        fistmovement = 0;
        globalCollective = 0;

        String html = "";
        html += "<!DOCTYPE html><html>";
        html += "<head>";
        html += "<meta charset=\"utf-8\">\n";
        html += "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\" />";
        html += "<style type=\"text/css\">\n" +
                "        .innertable{\n" +
                "            border: 2px solid black;\n" +
                "        }";
        html += ".button {\n" +
                "    background-color: #f20e0e; /* red */\n" +
                "    border: none;\n" +
                "    color: white;\n" +
                "    border-radius: 25px;" +
                "    height: 50px;\n" +
                "    padding: 5px;\n" +
                "    padding-left: 10px;\n" +
                "    padding-right: 10px;\n" +
                "    text-align: center;\n" +
                "    text-decoration: none;\n" +
                "    display: inline-block;\n" +
                "    font-size: 1.3em;\n" +
                "}";
        html += ".buttonsignature {\n" +
                "    background-color: #f20e0e; /* red */\n" +
                "    border: none;\n" +
                "    color: white;\n" +
                "    border-radius: 5px;" +
                "    height: 50px;\n" +
                "    padding: 5px;\n" +
                "    padding-left: 10px;\n" +
                "    padding-right: 10px;\n" +
                "    text-align: center;\n" +
                "    text-decoration: none;\n" +
                "    display: inline-block;\n" +
                "    font-size: 1.3em;\n" +
                "}";
        html += ".buttonnobackground {\n" +
                "    background-color: #f20e0e !important; /* Green */\n" +
                "    border: none;\n" +
                "    color: white;\n" +
                "    border-radius: 20px;" +
                "    padding: 5px;\n" +
                "    padding-left: 10px;\n" +
                "    padding-right: 10px;\n" +
                "    text-align: center;\n" +
                "    text-decoration: none;\n" +
                "    display: inline-block;\n" +
                "    font-size: 1.3em;\n" +
                "}";

        html += ".buttonnotenormal {\n" +
                "    background-color: white; /* white */\n" +
                "    border: 1px solid red;\n" +
                "    color: black;\n" +
                "    height: 50px;\n" +
                "    width: 100%;\n" +
                "    padding: 5px;\n" +
                "    text-align: center;\n" +
                "    text-decoration: none;\n" +
                "    display: inline-block;\n" +
                "    font-size: 1.3em;\n" +
                "}";
        html += ".table-striped > tbody > tr:nth-child(odd) {\n" +
                "  background-color: #f7f7f7\n" +
                "}";
        html += ".buttonscore {} /* Green */\n" +
                ".buttonnote {background-color: #008CBA;} /* Blue */";
        html += ".buttonselected {background-color: #fcbf06;} /* Red */ ";

        html += ".buttonselectedscorenote {color: white; display:block !important} /* Red */ ";

        html += ".buttonselectednote {background-color:  #008CBA; color: white; border: none} /* blue */ ";


        html += "body {font-size: 1.2em;}\n";
        html += "    </style>";
        html += "<script type=\"text/javascript\">\n" +
                "                function doScore(DRMovementID, No) {\n" +
                "    window.location.href = \"http://www.score.com/score.html?DRMovementID=\" + DRMovementID + \"&No=\" + No;\n" +
                "                }\n";
        html += "    function doNote(DRMovementID, No) {\n" +
                "      window.location.href = \"http://www.note.com/note.html?DRMovementID=\" + DRMovementID + \"&No=\" + No;\n" +
                "    }\n";
        html += "    function doSignature() {\n" +
                "      window.location.href = \"http://www.signature.com/signature.html\" ;\n" +
                "    }\n";

        html += "    function dopushscores() {\n" +
                "      window.location.href = \"http://www.pushtests.com/pushtests.html\" ;\n" +
                "    }\n";

        html += "    function doTimePenalty() {\n" +
                "      window.location.href = \"http://www.timepenalty.com/timepenalty.html\" ;\n" +
                "    }\n";

        html += "    function doPenaltiesFaults() {\n" +
                "      window.location.href = \"http://www.penaltiesfaults.com/penaltiesfaults.html\" ;\n" +
                "    }\n";
        html += "    function doconesdriving() {\n" +
                "      window.location.href = \"http://www.conesdriving.com/conesdriving.html\" ;\n" +
                "    }\n";
        html += "    function doShowJumps() {\n" +
                "      window.location.href = \"http://www.showjumpings.com/showjumpings.html\" ;\n" +
                "    }\n";
        html += "    function doCollective() {\n" +
                "      window.location.href = \"http://www.collective.com/collective.html\" ;\n" +
                "    }\n";

        html += "function setunselectedclassforbutton(id, idbutton) {\n";
        html += "\tif (idbutton == 1) {\n" +
                "\t\tdocument.getElementById('btn_'+ id).className = 'buttonnobackground buttonscore';\n" +
                "    }\n";
        html += "\tif (idbutton == 2) {\n" +
                "\t\tdocument.getElementById('btn1_'+ id).className = 'buttonnotenormal';\n" +
                "    }\n";
        html += "    if (idbutton == 3) {\n" +
                "\t\tdocument.getElementById('btn2_0').className = 'buttonsignature buttonscore';\n" +
                "    }\n";
        html += "    if (idbutton == 4) {\n" +
                "\t\tdocument.getElementById('btn4').className = 'buttonsignature buttonscore';\n" +
                "    }\n";
        html += "    if (idbutton == 5) {\n" +
                "\t\tdocument.getElementById('btn5').className = 'buttonnotenormal';\n" +
                "    }\n";
        html += "}\n";


        html += "function setselectedclassforbutton(id, idbutton) {\n";
        html += "\tif (idbutton == 1) {\n" +
                "\t\tdocument.getElementById('btn_'+ id).className = 'buttonnobackground';\n" +
                "    }\n";
        html += "\tif (idbutton == 2) {\n" +
                "\t\tdocument.getElementById('btn1_'+ id).className = 'buttonnotenormal buttonselectednote';\n" +
                "    }\n";
        html += "    if (idbutton == 3) {\n" +
                "\t\tdocument.getElementById('btn2_0').className = 'buttonsignature buttonselected';\n" +
                "    }\n";
        html += "    if (idbutton == 4) {\n" +
                "\t\tdocument.getElementById('btn4').className = 'buttonsignature buttonselected';\n" +
                "    }\n";
        html += "    if (idbutton == 5) {\n" +
                "\t\tdocument.getElementById('btn5').className = 'buttonnotenormal buttonselectednote';\n" +
                "    }\n";
        html += "}\n";

        html += "function setScoreLabel(id, idbutton, numbervalue) {\n";
        html += "\tif (idbutton == 1) {\n" +
                "\tif (numbervalue >= 0) {\n" +
                "\t\tdocument.getElementById('btn_'+ id).innerText = '' + numbervalue.toFixed(1) + '';\n }" +
                " else {\n" +
                "\t\tdocument.getElementById('btn_'+ id).innerText = '';\n    }\n";
        html += "}" +
                "}";
        html += "function gotoRowOfTable(id) {\n" +
                "var elmnt = document.getElementById(\"rowtable_\" + id);";
        html += "window.scrollTo(0, id * 50);";
        html += "}";
        html += "</script>";
        html += "</head>";

        html += "<body style=\"margin: 0px\">";

        html += "<table cellpadding=\"5px\" class=\"innertable table-striped\" style=\"border: none;width: 100%\">";


        boolean isOrdered = isEdit();

        ResultsDataSource resultsDataSource = new ResultsDataSource(mMainActivity);

        baseScore = resultsDataSource.getClassMeta(classid).BaseScoreCard;



        ResultsDataSourceBackup rs2 = new ResultsDataSourceBackup(mMainActivity);
        String Errors = resultsDataSource.getAllErrorCouse(rider.CompID, judege.Id, classid);
        txtErrorsNew.setText(Errors);

        if (Errors.length() > 0)
            txtInfoErrors.setText("Errors (" + Errors + ")");
        else
            txtInfoErrors.setText("Errors");

        String DRExtraPenalty = resultsDataSource.getAllIdPenaltiesStr(rider.CompID, judege.Id, classid);
        txtDRExtraPenaltyNew.setText(DRExtraPenalty);


        if (DRExtraPenalty.length() > 0)
            txtInfoOtherPenalty.setText("Technical Fault (" + DRExtraPenalty + ")");
        else
            txtInfoOtherPenalty.setText("Technical Fault");

        boolean isPresentation = false;
        for (int i = 0; i < movements.size(); i++) {

            MovementModel dt = movements.get(i);
            if (dt.IsArtisticTest) {
                isPresentation = true;
                break;
            }
        }

        Boolean isJumping = resultsDataSource.getClassMetaJumpingEquitationHasJumps(classid);

        if (isJumping) {
            CCDFJumpDefinitionModels CCDF = resultsDataSource.getAllCCDJumps(classid);

            if (CCDF.data.size() > 0) {
                html += "<tr style=\"border: none;\">";
                html += "<td style=\"border: none;width; 20%; text-align:center;\" colspan=\"2\" class=\"innertable\">";
                html += "<button style=\"color: white; font-weight: bold\" id=\"btn20_0_Jumpgs\" class=\"buttonsignature buttonselected\" onclick=\"doShowJumps();\">Jumps</button>\n";
                html += "</td>";
                html += "</tr>";
            }
            if (CCDF.data.size() > 0) {
                String resultJumps = resultsDataSource.getOneJumpResult(rider.CompID, classid, judege.Id);

                for (int i = 0; i < CCDF.data.size(); i++) {
                    html += "<tr>";
                    CCDFJumpDefinitionModel el = CCDF.data.get(i);
                    String onClickJumps = " ";
                    if (!isOrdered) {
                        onClickJumps = " id=\"btn_jump_" + el.CCDF + "\" ";
                    }

                    html += "<td style=\"border: none;\" id=\"rowtable_jump_" + (100) + "\" class=\"innertable\" "
                            + (isOrdered ? " " : "")
                            + ">";

                    html += "<table>";
                    html += "<tr>";

                    html += "<td>";
                    html += el.Section;
                    html += "</td>";


                    String drawJumpSvg = "";
                    String drawJumpWin = "";

                    // Entries are separated by '|', their fields by '?': section, result, Base64 SVG drawing, ...
                    for (String line : resultJumps.split("\\|")) {
                        String[] win = line.split("\\?");
                        if (win.length < 2)
                            continue;
                        String d1 = win[0];
                        if (el.Section.equals(d1)) {
                            drawJumpWin = win[1];

                            if (win.length >= 4) {
                                drawJumpSvg = win[2];
                                try {
                                    byte[] data = Base64.decode(drawJumpSvg, Base64.DEFAULT);
                                    String text = new String(data, "UTF-8");

                                    drawJumpSvg = text;
                                } catch (Exception e) {

                                }
                            }
                            break;
                        }
                    }


                    html += "<td " +
                            " class=\"\""
                            + " style=\"width: 100%; min-height: 50px;\"" +
                            ">";
                    html += drawJumpSvg.replace("stroke-width=\"20\"", "stroke-width=\"6\"").replace("<svg", "<svg preserveAspectRatio=\"xMinYMin meet\" ");
                    html +="</td>";





                    html += "</tr>";
                    html += "</table>";


                    html += "</td>";


                    html += "<td style=\"border: none;width:100px; text-align:center\" class=\"innertable\">";
                    String onClickOfScoreText = "<button style=\"background-color: #fcbf06 !important;\" class=\"buttonnobackground buttonscore\"" + onClickJumps + ">" + drawJumpWin + "</button>";

                    html += onClickOfScoreText;
                    html += "</td>";

                    html += "</tr>";
                }
            }

        }


        if (isPresentation) {
            html += "<tr>";
            html += "<td align=\"center\" style=\"border: none;align-text:center; color: #4CAF50\" colspan=\"2\" class=\"innertable\">";
            html += "Technical Execution";
            html += "</td>";
            html += "</tr>";
        }
        maxPoint74 = 0;

        int countCollective = 0;
        int countWhereHasCollective = 0;
        int isPresentationTimes = 0;
        int lastIsPresentation = -1;

        for (int i = 0; i < movements.size(); i++) {

            MovementModel dt = movements.get(i);
             maxPoint74 += dt.Coefficient * 10;
            if (i == 0) {
                fistmovement = dt.DRMovementID;
            }
            if (dt.IsArtisticTest) {
                isPresentationTimes += 1;
            }

            if (dt.Collective) {
                globalCollective += 1;
                countCollective++;
                lastIsPresentation++;
                List<ResultModel> r = resultsDataSource.getSingleResult(rider.CompID, dt.DRMovementID, judege.Id);
                if (r.size() > 0) {
                    if (r.get(0).Score >= 0) {
                        countWhereHasCollective = countWhereHasCollective + 1;
                    }
                    if (r.get(0).Note.length() > 0) {

                    }
                }
            } else {


                if (isPresentationTimes == 1) {
                    html += "<tr>";
                    html += "<td align=\"center\" style=\"border: none;align-text:center; color: #4CAF50\" colspan=\"2\" class=\"innertable\">";
                    html += "Artistic Presentation";
                    html += "</td>";
                    html += "</tr>";
                }

                html += "<tr>";
                String onClickTd = " onclick=\"doScore(" + dt.DRMovementID + "," + (i + 1) + ");\"";
                if (!isOrdered) {
                    onClickTd = "";
                }
                html += "<td style=\"border: none;\" id=\"rowtable_1\" class=\"innertable\" " + onClickTd + ">";
                html += dt.MovementHTML;
                html += "</td>";


                html += "<td style=\"border: none;width:100px; text-align:center\" class=\"innertable\">";
                String result = "";
                List<ResultModel> r = resultsDataSource.getSingleResult(rider.CompID, dt.DRMovementID, judege.Id);

                String classOnScore = "buttonnobackground buttonscore";
                if (r.size() > 0) {
                    if (r.get(0).Score >= 0) {
                        classOnScore = "buttonnobackground";
                        double score = r.get(0).Score;
                        if (eventtype.equals("72")) {
                            score = baseScore + r.get(0).Score;
                        }
                        result = String.format("%.1f", score);
                    }

                    if (r.get(0).Note.length() > 0) {

                    }
                }
                String onClickOfScoreText = " id=\"btn_" + dt.DRMovementID + "\" onclick=\"doScore(" + dt.DRMovementID + "," + (i + 1) + ");\"";
                if (!isOrdered) {
                    onClickOfScoreText = " id=\"btn_" + dt.DRMovementID + "\" ";
                }
                String onclickNote = " id=\"btn1_" + dt.DRMovementID + "\" onclick=\"doNote(" + dt.DRMovementID + "," + (i + 1) + ");\"";
                String note = "<button class=\"" + classOnScore + "\"" + onClickOfScoreText + ">" + result + "</button>\n";
                String onClickNote = "<br/><button style=\"display:none\" class=\"buttonnotenormal\" " + onclickNote + ">Note</button>";

                html += note + onClickNote;

                html += "</td>";
                html += "</tr>";


                resultsDataSource.insertResults(classid, rider.CompID, dt.DRMovementID, judege.Id, -1, "");
                rs2.insertResults(classid, rider.CompID, dt.DRMovementID, judege.Id, -1, "");
            }
        }

        boolean isCollective = countWhereHasCollective >= countCollective;

        if (isPresentationTimes > 0) {
            html += "<tr style=\"border: none;\">";
            html += "<td style=\"border: none;width; 20%; text-align:center;\" colspan=\"2\" class=\"innertable\">";
            html += "<button style=\"color: white; font-weight: bold\" id=\"btn20_0\" class=\"buttonsignature buttonselected\" onclick=\"doTimePenalty();\">Time Penalty</button>\n";
            html += "</td>";

            html += "</tr>";
        }

        Boolean isJumpin = resultsDataSource.getClassMetaJumpingEquitation(classid);

        if (isJumpin && !isJumping) {
            html += "<tr style=\"border: none;\">";
            html += "<td style=\"border: none;width; 20%; text-align:center;\" colspan=\"2\" class=\"innertable\">";
            html += "<button style=\"color: white; font-weight: bold\" id=\"btn20_0\" class=\"buttonsignature buttonselected\" onclick=\"doPenaltiesFaults();\">Penalties / Faults / Refusal(Elim)</button>\n";
            html += "</td>";

            html += "</tr>";
        }

        if (eventtype.equals("75")) {
            html += "<tr style=\"border: none;\">";
            html += "<td style=\"border: none;width; 20%; text-align:center;\" colspan=\"2\" class=\"innertable\">";
            html += "<button style=\"color: white; font-weight: bold\" id=\"btn20_0\" class=\"buttonsignature buttonselected\" onclick=\"doconesdriving();\">Penalties (Dressage, Cones)</button>\n";
            html += "</td>";

            html += "</tr>";
        }


        String classsignatureapproval = "buttonsignature buttonscore";

        List<SignatureModel> signatures = resultsDataSource.getSignatureByCompetitor(rider.CompID, judege.Id);


        if (signatures.size() > 0) {
            if (signatures.get(0).Signature.length() > 0) {
                classsignatureapproval = "buttonsignature buttonselected";
            }
        }

        if (countCollective > 0) {

            String classcollective = "buttonsignature buttonscore";

            if (countWhereHasCollective >= countCollective) {
                isCollective = true;
            }
            if (isCollective) {
                classcollective = "buttonsignature buttonselected";
            }

            html += "<tr style=\"border: none;\">";
            html += "<td style=\"border: none; width; 100%; text-align:center; padding: 10px; font-weight: bold\" colspan=\"2\" class=\"innertable\">";
            html += "<button style=\"margin: 10px; color: white; font-weight: bold\" class=\"" + classcollective + "\" id=\"btn4\" onclick=\"doCollective();\">Collective Scores</button>\n";
            html += "<button style=\"margin: 10px; color: white; font-weight: bold\" id=\"btn2_0\" class=\"" + classsignatureapproval + "\" onclick=\"doSignature();\">Judge Signature</button>\n";


            html += "</td>";
            html += "</tr>";

        } else {
            html += "<tr style=\"border: none;\">";
            html += "<td style=\"border: none; width; 100%; text-align:center; padding: 30px; font-weight: bold\" colspan=\"2\" class=\"innertable\">";

            html += "<button style=\"color: white; font-weight: bold\" id=\"btn2_0\" class=\"" + classsignatureapproval + "\" onclick=\"doSignature();\">Judge Signature</button>\n";

            html += "</td>";
            html += "</tr>";
        }


        int isShowingJudgeSend = resultsDataSource.getIsShowingJudgeSend(eventid);
        if (isShowingJudgeSend == 1) {
            html += "<tr style=\"border: none;\">";
            html += "<td style=\"border: none; width; 100%; text-align:center; padding: 10px; font-weight: bold\" colspan=\"2\" class=\"innertable\">";

            html += "<button style=\"color: white; font-weight: bold\" class=\"buttonsignature buttonselected\" onclick=\"dopushscores();\">Send scores to the judge</button>\n";
            html += "</td>";
            html += "</tr>";
        }
        html += "</table>";
        html += "</body>";
        html += "</html>";

        resultsDataSource.insertSignature(rider.CompID, judege.Id);

        String urlOpen = Common.createTempFile(mMainActivity, "scoring.html", html);

        webViewHtml.loadUrl("file://" + urlOpen);


        setCurrentScoreNotMe();

    }

}
