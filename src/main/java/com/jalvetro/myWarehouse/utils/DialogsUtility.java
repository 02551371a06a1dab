/*
 * Static helpers that build and show DLiteAlertDialog popups with zero, one or two buttons, plus a
 * scanner prompt whose positive button opens a store search. Callers pass button callbacks through
 * the two listener interfaces, and the dialog hands itself to them. Each helper catches any
 * exception while building or showing the dialog and logs its message at Error level instead of
 * rethrowing it, so a failed popup does not reach the caller.
 */
package com.jalvetro.myWarehouse.utils;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalvetro.myWarehouse.dialog.DLiteAlertDialog;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

public class DialogsUtility {
    /**
     * Callback for the confirm button; it receives the dialog so the handler can dismiss it.
     */
    public interface OnPositiveBtnClickListener{
        void onPositiveBtnClick(Dialog alertDialog);
    }
    public interface OnNegativeBtnClickListener{
        void onNegativeBtnClick(Dialog dialog);
    }

    /**
     * Shows a message-only popup; no button listener is attached here.
     */
    public static void showAlertPopup(Context context, String strTitle, String strMSG){
        try{
            DLiteAlertDialog dLiteAlertDialog = new DLiteAlertDialog(strTitle,context);
            dLiteAlertDialog.setAlertMessage(strMSG);
            dLiteAlertDialog.show();
        }
        catch (Exception e){
            DliteLogger.WriteLog(DialogsUtility.class, AppSettings.LogLevel.Error,e.getMessage());
        }
    }

    /**
     * Adds a single confirm button labelled strBtnTxtOk that calls the given listener.
     */
    public static void showAlertPopupWithOneOpt(Context context,String strTitle,String strMSG,
                                                String strBtnTxtOk, final OnPositiveBtnClickListener onPositiveBtnClickListener){
        try{
            DLiteAlertDialog dLiteAlertDialog = new DLiteAlertDialog(strTitle,context);
            dLiteAlertDialog.setAlertMessage(strMSG);
            dLiteAlertDialog.setOnPositiveBtnClickListener(strBtnTxtOk, onPositiveBtnClickListener);
            dLiteAlertDialog.show();
        }
        catch (Exception e){
            DliteLogger.WriteLog(DialogsUtility.class, AppSettings.LogLevel.Error,e.getMessage());
        }
    }

    /**
     * Both buttons are wired before show, so both labels and listeners are in place when the
     * dialog appears.
     */
    public static void showAlertPopupWithTwoOpt(Context context,String strTitle,String strMSG,
                                                String strBtnTxtOk,String strBtnTxtCancel, final OnPositiveBtnClickListener onPositiveBtnClickListener, final
                                                OnNegativeBtnClickListener onNegativeBtnClickListener){
        try{
            DLiteAlertDialog dLiteAlertDialog = new DLiteAlertDialog(strTitle,context);
            dLiteAlertDialog.setAlertMessage(strMSG);
            dLiteAlertDialog.setOnPositiveBtnClickListener(strBtnTxtOk, onPositiveBtnClickListener);
            dLiteAlertDialog.setOnNegativeBtnClickListener(strBtnTxtCancel, onNegativeBtnClickListener);
            dLiteAlertDialog.show();
        }
        catch (Exception e){
            DliteLogger.WriteLog(DialogsUtility.class, AppSettings.LogLevel.Error,e.getMessage());
        }
    }

    /**
     * Unlike the other helpers, this uses the constructor without a title and applies the title,
     * the message and each button only when its argument is non-null, so a null button text leaves
     * that button without a listener.
     */
    public static void showNoScannerFoundDialog(final Context context, String title, String message, String positiveBtnTxt, String negativeBtnTxt){
        try{
            DLiteAlertDialog dLiteAlertDialog = new DLiteAlertDialog(context);
            if(title!=null)
                dLiteAlertDialog.setTitleText(title);

            if(message!=null)
                dLiteAlertDialog.setAlertMessage(message);

            if(positiveBtnTxt!=null)
                dLiteAlertDialog.setOnPositiveBtnClickListener(positiveBtnTxt, new OnPositiveBtnClickListener() {
                    @Override
                    public void onPositiveBtnClick(Dialog alertDialog) {
                        // Builds a market: URI that searches for the ZXing barcode scanner
                        // package; startActivity throws ActivityNotFoundException if no app
                        // handles that scheme, and that is logged and otherwise ignored.
                        Uri uri = Uri.parse("market://search?q=" + "com.google.zxing.client.android");
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            context.startActivity(i);
                        }
                        catch (ActivityNotFoundException ex) {
                            DliteLogger.WriteLog(DialogsUtility.class, AppSettings.LogLevel.Error,ex.getMessage());
                        }
                    }
                });

            if(negativeBtnTxt!=null)
                dLiteAlertDialog.setOnNegativeBtnClickListener(negativeBtnTxt, new OnNegativeBtnClickListener() {
                    @Override
                    public void onNegativeBtnClick(Dialog dialog) {
                        // The negative button only closes the dialog.
                        dialog.dismiss();
                    }
                });

            dLiteAlertDialog.show();
        }
        catch (Exception e){
            DliteLogger.WriteLog(DialogsUtility.class, AppSettings.LogLevel.Error,e.getMessage());
        }
    }
}
