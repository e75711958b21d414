package lorlerex.scoreboard.competeeasy.com.scoring.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;

import lorlerex.scoreboard.competeeasy.com.scoring.R;
import lorlerex.scoreboard.competeeasy.com.scoring.dialog.InfoDialog;

/**
 * App-wide settings held in memory (orientation, input mode, hand, pen width) and small helpers
 * for resources, temporary files and the login password.
 */
public class Common {

    /**
     * Portrait screens when true, the *Landscape screens when false; mirrors pref "mode_orientation".
     */
    public static boolean isPortrait = true;
    /**
     * Drawing with the stylus when true, typing when false; mirrors pref "input_stylus_keyboard".
     */
    public static boolean isInputStylus = true;
    /**
     * Right-hand layouts when true; mirrors pref "key_using_hand".
     */
    public static boolean isRightHandUsing = true;

    /**
     * Pen width in px that StrokeWidthDrawing starts from.
     */
    public static final int DefaltStrokeWidthDrawing = 6;
    /**
     * Pen width in px; mirrors pref "stroke_using_hand".
     */
    public static int StrokeWidthDrawing = DefaltStrokeWidthDrawing;

    public static int getColor(Context ctx, int colorResId) {
        // Context.getColor needs API 23; older releases use the Resources call.
        if (Build.VERSION.SDK_INT >= 23)
            return ctx.getColor(colorResId);
        return ctx.getResources().getColor(colorResId);
    }

    public static Drawable getDrawableView(int drawableResId, Context ctx) {
        // Context.getDrawable needs API 21; older releases use the Resources call.
        if (Build.VERSION.SDK_INT >= 21)
            return ctx.getDrawable(drawableResId);
        return ctx.getResources().getDrawable(drawableResId);
    }

    public static void setBackground(View v, Drawable d) {
        // View.setBackground needs API 16; older releases use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16)
            v.setBackground(d);
        else
            v.setBackgroundDrawable(d);
    }

    public static int convertDpToPixel(float dp, Context ctx) {
        // Rounds to the nearest pixel: 10 dp at density 1.5 gives 15 px, and 3 dp gives 4.5,
        // rounded to 5.
        return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Writes an HTML page into the app's cache folder, replacing an older one of the same name.
     * Returns the absolute path without a scheme; callers load "file://" + path.
     */
    public static String createTempFile(Context ctx, String fileName, String content) {
        File file = new File(ctx.getCacheDir(), fileName);
        // A write error is only logged; the path is returned either way.
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /**
     * Returns the absolute path of a file in the app's cache folder for the caller to write a zip to.
     */
    public static String creatTempZipFile(Context ctx, String fileName) {
        File file = new File(ctx.getCacheDir(), fileName);
        // Any older file of that name is removed first. The path is returned whether or not one
        // existed.
        file.delete();
        return file.getAbsolutePath();
    }

    public static void showErrorNetwork(Activity a) {
        InfoDialog errorDialog = new InfoDialog(a, -1, a.getString(R.string.errortitle),
                a.getString(R.string.error_network), a.getString(R.string.dialog_btn_ok), null);
        errorDialog.show();
    }

    /**
     * Login password as sent to the server: lowercase hex SHA-256 of its UTF-8 bytes.
     */
    public static String encrypt(String plain) {
        // 32 digest bytes give 64 characters. "%02x" keeps leading zeros (byte 10 gives "0a"), and
        // a negative byte prints as two digits (-1 gives "ff"). If hashing fails the result is "".
        StringBuilder hex = new StringBuilder();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(plain.getBytes("UTF-8"));
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hex.toString();
    }
}
