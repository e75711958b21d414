package lorlerex.scoreboard.competeeasy.com.scoring.scoring;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import java.util.List;
import lorlerex.scoreboard.competeeasy.com.scoring.base.BaseContentLayout;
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

// Builds the HTML scoring page for the current rider and judge, loads it into the web view,
// and handles the refresh entry point.
public class ScoringEventsActivityLandscape extends BaseContentLayout {
    int globalCollective = 0;
    int fistmovement = 0;
    private List<MovementModel> movements;
    private RiderModel rider;
    private JudgeModel judege;
    private int eventid;
    private int classid;
    private int baseScore;
    private String eventtype;
    private TextView txtInfoErrors;
    private TextView txtInfoOtherPenalty;
    private EditText txtErrorsNew;
    private EditText txtDRExtraPenaltyNew;
    private WebView webViewHtml;
    double maxPoint74 = 0;

    private int CurrentMovementID;
    public void buildHTMLContent()
    {
        fistmovement = 0;
        globalCollective = 0;
        String html = "<!DOCTYPE html>";
        html += "<html>";
        html += "<head>";
        html += "<meta charset=\"utf-8\">\n";
        html += "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\" />";
        html += "<style type=\"text/css\">\n        .innertable{\n            border: 2px solid black;\n        }";
        html += ".button {\n    background-color: #f20e0e; /* red */\n    border: none;\n    color: white;\n    border-radius: 25px;    height: 50px;\n    padding: 5px;\n    padding-left: 10px;\n    padding-right: 10px;\n    text-align: center;\n    text-decoration: none;\n    display: inline-block;\n    font-size: 1.3em;\n}";
        html += ".buttonsignature {\n    background-color: #f20e0e; /* red */\n    border: none;\n    color: white;\n    border-radius: 5px;    height: 50px;\n    padding: 5px;\n    padding-left: 10px;\n    padding-right: 10px;\n    text-align: center;\n    text-decoration: none;\n    display: inline-block;\n    font-size: 1.3em;\n}";
        html += ".buttonnobackground {\n    background-color: #f20e0e !important; /* Green */\n    border: none;\n    color: white;\n    border-radius: 20px;    padding: 5px;\n    padding-left: 10px;\n    padding-right: 10px;\n    text-align: center;\n    text-decoration: none;\n    display: inline-block;\n    font-size: 1.3em;\n}";
        html += ".buttonnotenormal {\n    background-color: white; /* white */\n    border: 1px solid red;\n    color: black;\n    height: 50px;\n    width: 100%;\n    padding: 5px;\n    text-align: center;\n    text-decoration: none;\n    display: inline-block;\n    font-size: 1.3em;\n}";
        html += ".table-striped > tbody > tr:nth-child(odd) {\n  background-color: #f7f7f7\n}";

        html += ".buttonscore {} /* Green */\n";
        html += ".buttonnote {background-color: #008CBA;} /* Blue */";
        html += ".buttonselected {background-color: #fcbf06;} /* Red */ ";
        html += ".buttonselectedscorenote {color: white; display:block !important} /* Red */ ";
        html += ".buttonselectednote {background-color:  #008CBA; color: white; border: none} /* blue */ ";
        html += "body {font-size: 1.2em;}\n";
        html += "    </style>";
        html += "<script type=\"text/javascript\">\n                function doScore(DRMovementID, No) {\n    window.location.href = \"http://www.score.com/score.html?DRMovementID=\" + DRMovementID + \"&No=\" + No;\n                }\n    function doNote(DRMovementID, No) {\n      window.location.href = \"http://www.note.com/note.html?DRMovementID=\" + DRMovementID + \"&No=\" + No;\n    }\n    function doSignature() {\n      window.location.href = \"http://www.signature.com/signature.html\" ;\n    }\n    function dopushscores() {\n      window.location.href = \"http://www.pushtests.com/pushtests.html\" ;\n    }\n    function doTimePenalty() {\n      window.location.href = \"http://www.timepenalty.com/timepenalty.html\" ;\n    }\n    function doPenaltiesFaults() {\n      window.location.href = \"http://www.penaltiesfaults.com/penaltiesfaults.html\" ;\n    }\n    function doconesdriving() {\n      window.location.href = \"http://www.conesdriving.com/conesdriving.html\" ;\n    }\n    function doShowJumps() {\n      window.location.href = \"http://www.showjumpings.com/showjumpings.html\" ;\n    }\n    function doCollective() {\n      window.location.href = \"http://www.collective.com/collective.html\" ;\n    }\n";
        html += "function setunselectedclassforbutton(id, idbutton) {\n" +
                "\tif (idbutton == 1) {\n" +
                "\t\tdocument.getElementById('btn_'+ id).className = 'buttonnobackground buttonscore';\n" +
                "    }\n" +
                "\tif (idbutton == 2) {\n" +
                "\t\tdocument.getElementById('btn1_'+ id).className = 'buttonnotenormal';\n" +
                "    }\n" +
                "    if (idbutton == 3) {\n" +
                "\t\tdocument.getElementById('btn2_0').className = 'buttonsignature buttonscore';\n" +
                "    }\n" +
                "    if (idbutton == 4) {\n" +
                "\t\tdocument.getElementById('btn4').className = 'buttonsignature buttonscore';\n" +
                "    }\n" +
                "    if (idbutton == 5) {\n" +
                "\t\tdocument.getElementById('btn5').className = 'buttonnotenormal';\n" +
                "    }\n" +
                "}\n" +
                "function setselectedclassforbutton(id, idbutton) {\n" +
                "\tif (idbutton == 1) {\n" +
                "\t\tdocument.getElementById('btn_'+ id).className = 'buttonnobackground';\n" +
                "    }\n" +
                "\tif (idbutton == 2) {\n" +
                "\t\tdocument.getElementById('btn1_'+ id).className = 'buttonnotenormal buttonselectednote';\n" +
                "    }\n" +
                "    if (idbutton == 3) {\n" +
                "\t\tdocument.getElementById('btn2_0').className = 'buttonsignature buttonselected';\n" +
                "    }\n" +
                "    if (idbutton == 4) {\n" +
                "\t\tdocument.getElementById('btn4').className = 'buttonsignature buttonselected';\n" +
                "    }\n" +
                "    if (idbutton == 5) {\n" +
                "\t\tdocument.getElementById('btn5').className = 'buttonnotenormal buttonselectednote';\n" +
                "    }\n" +
                "}\n";

        html += "function setScoreLabel(id, idbutton, numbervalue) {\n" +
                "\tif (idbutton == 1) {\n" +
                "\tif (numbervalue >= 0) {\n" +
                "\t\tdocument.getElementById('btn_'+ id).innerText = '' + numbervalue.toFixed(1) + '';\n" +
                " } else {\n" +
                "\t\tdocument.getElementById('btn_'+ id).innerText = '';\n" +
                "    }\n" +
                "}";
                html += "}";

        html += "function gotoRowOfTable(id) {\n";
        html += "var elmnt = document.getElementById(\"rowtable_\" + id);";

        html += "window.scrollTo(0, id * 50);";
        html += "}" ;


        html += "function seletedrowbychoosen(id) {\n";
        html += "var collection = document.getElementsByClassName(\"rowselected\");\n";
        html += "alert( collection.length);\n";
        html +=   "for (var i = 0; i < collection.length; i++) {\n" +
                "    collection[i].style.backgroundColor = \"transparent\";\n" +
                "}\n";
        html += "var elmnt = document.getElementById(\"rowmovement_\" + id);\n";
        html += "elmnt.style.backgroundColor = \"#fcbf06\";\n";



        html += "}\n";


        html +=  "</script>";

        html += "</head>";
        html += "<body style=\"margin: 0px\">";

        html += "<table cellpadding=\"5px\" class=\"innertable table-striped\" style=\"border: none;" +
                "width: 100%\">";

        boolean edit = isEdit();
        int i = 0;
        ResultsDataSource source = new ResultsDataSource(mMainActivity);
        CCDFJumpDefinitionModels datasource = null;

        baseScore = source.getClassMeta(classid).BaseScoreCard;
        ResultsDataSourceBackup sourceBackup = new ResultsDataSourceBackup(mMainActivity);

        String allErrorCouse = source.getAllErrorCouse(rider.CompID, judege.Id, classid);
        txtErrorsNew.setText(allErrorCouse);
        if (allErrorCouse.length() > 0) {
            txtInfoErrors.setText("Errors (" + allErrorCouse + ")");
        }
        else {
            txtInfoErrors.setText("Errors");
        }

        String allIdPenaltiesStr = source.getAllIdPenaltiesStr(rider.CompID, judege.Id, classid);
        txtDRExtraPenaltyNew.setText(allIdPenaltiesStr);
        if (allIdPenaltiesStr.length() > 0) {
            txtInfoOtherPenalty.setText("Technical Fault (" + allIdPenaltiesStr + ")");
        }
        else {
            txtInfoOtherPenalty.setText("Technical Fault");
        }

        boolean hasArtisticPresentation = false;
        for(int j = 0; j < movements.size(); j++) {
            MovementModel movement = movements.get(j);
            if (movement.IsArtisticTest) {
                hasArtisticPresentation = true;
                break;
            }
        }


        Boolean isJumpingEquitation = source.getClassMetaJumpingEquitationHasJumps(classid);

        if (isJumpingEquitation) {
            datasource = source.getAllCCDJumps(classid);
            if (datasource.data.size() > 0)
            {
                html += "<tr style=\"border: none;\">";
                html += "<td style=\"border: none;width; 20%; text-align:center;\" colspan=\"2\" class=\"innertable\">";
                html += "<button style=\"color: white; font-weight: bold\" id=\"btn20_0_Jumpgs\" class=\"buttonsignature buttonselected\" onclick=\"doShowJumps();\">Jumps</button>\n";
                html += "</td>";
                html += "</tr>";
            }

            if (datasource.data.size() > 0)
            {
                String jumpResult = source.getOneJumpResult(rider.CompID, classid, judege.Id);
                for(i = 0; i < datasource.data.size(); i++) {
                    html += "<tr>";
                    CCDFJumpDefinitionModel movement = datasource.data.get(i);
                    String jumpbuttons =  " id=\"btn_jump_" + movement.CCDF + "\" ";
                    if (edit) {
                        jumpbuttons = " ";
                    }
                    html += "<td style=\"border: none;\" id=\"rowtable_jump_" + 100+ "\" class=\"innertable\" "+ (edit ? " " : "") + ">";
                    html += "<table>";
                    html += "<tr>";
                    html += "<td>";
                    html += TextUtils.htmlEncode(movement.Section);
                    html += "</td>";
                    String svg = "";
                    String score = "";
                    // Entries are separated by "|", fields by "?": section, score, Base64 SVG, ...
                    String[] array = jumpResult.split("\\|");
                    for (int k = 0; k < array.length; k++) {
                        String str = array[k];
                        String[] array2 = str.split("\\?");
                        if (array2.length < 2) {
                            continue;
                        }
                        if (movement.Section.equals( array2[0])) {
                            score = array2[1];
                            if (array2.length >= 4) {
                                svg = array2[2];
                                try {
                                    byte[] data = Base64.decode(svg, Base64.DEFAULT);
                                    String text = new String(data, "UTF-8");
                                    svg = text;
                                } catch (Exception ex) {

                                }
                            }
                            else {
                                svg = "";
                            }
                            break;
                        }
                    }
                   html += "<td  class=\"\" style=\"width: 100%; min-height: 50px;\">";
                    svg = svg.replace("stroke-width=\"20\"", "stroke-width=\"6\"");
                    svg = svg.replace("<svg", "<svg preserveAspectRatio=\"xMinYMin meet\" ");
                    html += svg;
                    html += "</td>";
                    html += "</tr>";
                    html += "</table>";
                    html += "</td>";
                    html += "<td style=\"border: none;width:100px; text-align:center\" class=\"innertable\">";
                    html += "<button style=\"background-color: #fcbf06 !important;\" class=\"buttonnobackground buttonscore\""+ jumpbuttons+ ">"+TextUtils.htmlEncode(score)+"</button>";
                    html += "</td>";
                    html += "</tr>";
                }
            }
        }
        if (hasArtisticPresentation) {
            html += "<tr>";
            html += "<td align=\"center\" style=\"border: none;align-text:center; color: #4CAF50\" colspan=\"2\" class=\"innertable\">Technical Execution</td>";
            html += "</tr>";
        }
        maxPoint74 = 0;
        int cntCollective = 0;
        int cntCollectivedCore = 0;
        int collectiveCount = 0;
        for(i = 0; i < movements.size(); i++) {
            MovementModel movement = movements.get(i);
            maxPoint74 += (movement.Coefficient * 10);
            if (i == 0) {
                fistmovement = movement.DRMovementID;
                CurrentMovementID = movement.DRMovementID;
            }
            if (movement.IsArtisticTest) {
                collectiveCount++;
            }
            if (movement.Collective) {
                globalCollective++;
                cntCollective++;
                List<ResultModel> result = source.getSingleResult(rider.CompID, movement.DRMovementID, judege.Id);
                if (result.size() > 0) {
                    if (result.get(0).Score >= 0) {
                        cntCollectivedCore++;
                    }
                    if (result.get(0).Note.length() > 0) {
                    }
                }
            }
            else {
                if (collectiveCount == 1) {
                    html += "<tr>";
                    html += "<td align=\"center\" style=\"border: none;align-text:center; color: #4CAF50\" colspan=\"2\" class=\"innertable\">Artistic Presentation</td>";
                    html += "</tr>";
                }
                String rowclass = "buttonnobackground buttonscore";
                if (movement.DRMovementID == CurrentMovementID) {
                    html += "<tr class=\"rowselected\" style=\"background-color: #fcbf06;\" id=\"rowmovement_" + movement.DRMovementID + "\">";
                }
                 else {
                    html += "<tr class=\"rowselected\" id=\"rowmovement_" + movement.DRMovementID + "\">";
                }
                String onclickScore = " onclick=\"doScore(" + movement.DRMovementID + "," + (i + 1) + ");\"";
                if (!edit) {
                    onclickScore = "";
                }
                html += "<td style=\"border: none;\" id=\"rowtable_1\" class=\"innertable\" " + onclickScore + ">";
                html += movement.MovementHTML;
                html += "</td>";
                html += "<td style=\"border: none;width:100px; text-align:center\" class=\"innertable\">";
                String labelButtonScore = "";
                List<ResultModel> result = source.getSingleResult(rider.CompID, movement.DRMovementID, judege.Id);
                double currentscore = -1;
                if (result.size() > 0) {
                    if (result.get(0).Score >= 0)  {
                        currentscore = result.get(0).Score;
                        if (eventtype.equals("72")) {
                            currentscore = baseScore + result.get(0).Score;
                        }
                        labelButtonScore = String.format("%.1f", currentscore);
                        rowclass= "buttonnobackground";
                    }
                    else {
                        labelButtonScore = "";
                    }
                    if (result.get(0).Note.length() > 0) {
                    }
                }
                else {
                    labelButtonScore = "";
                }
                String tmpButtons = "<button class=\"" + rowclass + "\"";
                tmpButtons += " id=\"btn_" + movement.DRMovementID + "\"";
                tmpButtons += " onclick=\"doScore(" + movement.DRMovementID + "," + (i + 1) + ");\"";
                if (!edit) {
                    tmpButtons = "<button class=\"" + rowclass + "\"";
                    tmpButtons += " id=\"btn_" + movement.DRMovementID + "\" ";
                }
                tmpButtons += ">" + labelButtonScore + "</button>\n<br/>";
                tmpButtons += "<button style=\"display:none\" class=\"buttonnotenormal\"  id=\"btn1_"+ movement.DRMovementID + "\" onclick=\"doNote(" + movement.DRMovementID + "," + (i + 1) +");\">Note</button>";
                html += tmpButtons;
                html += "</td>";
                html += "</tr>";
                source.insertResults(classid, rider.CompID, movement.DRMovementID, judege.Id, -1, "");
                sourceBackup.insertResults(classid, rider.CompID, movement.DRMovementID, judege.Id, -1, ""); //backup
             }
        }
        boolean isShowCollective = cntCollectivedCore >= cntCollective;

        if (collectiveCount > 0) {
            html += "<tr style=\"border: none;\">";
            html += "<td style=\"border: none;width; 20%; text-align:center;\" colspan=\"2\" class=\"innertable\">";
            html += "<button style=\"color: white; font-weight: bold\" id=\"btn20_0\" class=\"buttonsignature buttonselected\" onclick=\"doTimePenalty();\">Time Penalty</button>\n";
            html += "</td>";
            html += "</tr>";
        }
        Boolean jumpping = Boolean.valueOf(source.getClassMetaJumpingEquitation(classid));
        if (jumpping) {
            if (!isJumpingEquitation) {
                html += "<tr style=\"border: none;\">";
                html += "<td style=\"border: none;width; 20%; text-align:center;\" colspan=\"2\" class=\"innertable\">";
                html += "<button style=\"color: white; font-weight: bold\" id=\"btn20_0\" class=\"buttonsignature buttonselected\" onclick=\"doPenaltiesFaults();\">Penalties / Faults / Refusal(Elim)</button>\n";
                html += "</td>";
                html += "</tr>";
            }
        }
        if (eventtype.equals("75")) {
            html += "<tr style=\"border: none;\">";
            html += "<td style=\"border: none;width; 20%; text-align:center;\" colspan=\"2\" class=\"innertable\">";
            html += "<button style=\"color: white; font-weight: bold\" id=\"btn20_0\" class=\"buttonsignature buttonselected\" onclick=\"doconesdriving();\">Penalties (Dressage, Cones)</button>\n";
            html += "</td>";
            html += "</tr>";
        }
        List<SignatureModel> signature = source.getSignatureByCompetitor(rider.CompID,judege.Id );
        String sigResponse = "buttonsignature buttonscore";
        if (signature.size() > 0) {
            String url = signature.get(0).Signature;
            if (url.length() > 0) {
                sigResponse = "buttonsignature buttonselected";
            }
        }
        if (cntCollective > 0) {
            String css = "buttonsignature buttonscore";
            if (isShowCollective) {
                css = "buttonsignature buttonselected";
            }
            html += "<tr style=\"border: none;\">";
            html += "<td style=\"border: none; width; 100%; text-align:center; padding: 10px; font-weight: bold\" colspan=\"2\" class=\"innertable\">";
            html += "<button style=\"margin: 10px; color: white; font-weight: bold\" class=\"" + css +"\" id=\"btn4\" onclick=\"doCollective();\">Collective Scores</button>\n";
            html += "<button style=\"margin: 10px; color: white; font-weight: bold\" id=\"btn2_0\" class=\"" + sigResponse + "\" onclick=\"doSignature();\">Judge Signature</button>\n";
            html += "</td>";
            html += "</tr>";
        }
        else {
            html += "<tr style=\"border: none;\">";
            html += "<td style=\"border: none; width; 100%; text-align:center; padding: 30px; font-weight: bold\" colspan=\"2\" class=\"innertable\">";
            html += "<button style=\"color: white; font-weight: bold\" id=\"btn2_0\" class=\"" + sigResponse + "\" onclick=\"doSignature();\">Judge Signature</button>\n";
            html += "</td>";
            html += "</tr>";
        }
        if (source.getIsShowingJudgeSend(eventid) == 1) {
            html += "<tr style=\"border: none;\">";
            html += "<td style=\"border: none; width; 100%; text-align:center; padding: 10px; font-weight: bold\" colspan=\"2\" class=\"innertable\">";
            html += "<button style=\"color: white; font-weight: bold\" class=\"buttonsignature buttonselected\" onclick=\"dopushscores();\">Send scores to the judge</button>\n";
            html += "</td>";
            html += "</tr>";
        }

        html += "</table>";
        html += "</body>";
        html += "</html>";
        source.insertSignature(rider.CompID, judege.Id);
        String fileName = Common.createTempFile(mMainActivity, "scoring.html", html);
        fileName = "file://" + fileName;
        webViewHtml.loadUrl(fileName);
        setCurrentScoreNotMe();
    }

    public void resetNoteAndScoreForCollective(boolean isSignature, boolean isAddition, boolean isRefreshHTMLPage) {
        if (webViewHtml != null) {
            buildHTMLContent();
        }

        processErrorsTotalPelnaty();

        if (isRefreshHTMLPage) {
            String pageurl = "http://www.signature.com/signature.html";
            Uri pageuri = Uri.parse(pageurl);
            processSignature(pageuri);
        }
    }

 }
