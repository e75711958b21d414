/*
 * Callbacks that the dialogs call with their code. The dialogs here call only the OK and Cancel
 * methods, but implementers must still provide all six.
 */
package lorlerex.scoreboard.competeeasy.com.scoring.dialog;

public interface InfoDialogListener {

    public void onClickOkButton(int code);

    public void onClickCancelButton(int code);

    public void onClickBackButton(int code);

    public void onClickNextButton(int code);

    public void onPreviewButtonCommand(int curentPos);

    public void saveErrorCourses(int curentPos, int mainpos);

}
