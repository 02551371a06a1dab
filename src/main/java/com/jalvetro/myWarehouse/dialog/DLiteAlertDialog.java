/*
 * Alert dialog whose title, message, button labels and listeners are stored on the instance and
 * applied when onCreate runs on first show. The positive and negative buttons appear only when
 * their listener was registered, and either one hides the neutral button. With neither, only the
 * neutral button shows, and it just dismisses. All clicks go through onClick, which passes the
 * dialog to the matching listener.
 */
package com.jalvetro.myWarehouse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

public class DLiteAlertDialog extends Dialog implements android.view.View.OnClickListener {

    private Button btnPositive, btnNegative;
    /**
     * These are read only in onCreate, so setters called after the first show have no visible
     * effect.
     */
    private String title, message, positiveBtnTxt, negativeBtnTxt;
    private DialogsUtility.OnPositiveBtnClickListener onPositiveBtnClickListener;
    private DialogsUtility.OnNegativeBtnClickListener onNegativeBtnClickListener;

    public DLiteAlertDialog(Context context) {
        super(context);
    }

    /**
     * A null or empty title is ignored here and replaced by the default in onCreate.
     */
    public DLiteAlertDialog(String title, Context context) {
        super(context);
        if(title!= null && !title.isEmpty())
            this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            setContentView(R.layout.content_alert_dialog);

            // A missing or empty title or message falls back to the alertTitle and alertMessage
            // resources.
            if(title == null || title.isEmpty())
                title = getContext().getResources().getString(R.string.alertTitle);

            if(message== null || message.isEmpty())
                message = getContext().getResources().getString(R.string.alertMessage);

            TextView messageTextView = (TextView) findViewById(R.id.txtMessage);
            btnPositive = findViewById(R.id.btnPositive);
            btnNegative = findViewById(R.id.btnNegative);
            Button btnNeutral = findViewById(R.id.btnNeutral);

            //Hide positive and negative buttons first, later make them visible if listeners are set.
            btnPositive.setVisibility(View.GONE);
            btnNegative.setVisibility(View.GONE);

            setTitle(title);
            messageTextView.setText(message);

            // A registered listener hides the neutral button. A null or empty label keeps the
            // layout's own text.
            if(onPositiveBtnClickListener != null){
                btnPositive.setVisibility(View.VISIBLE);
                btnNeutral.setVisibility(View.GONE);
                if(positiveBtnTxt!= null && !positiveBtnTxt.isEmpty())
                    btnPositive.setText(positiveBtnTxt);
            }

            if(onNegativeBtnClickListener != null){
                btnNegative.setVisibility(View.VISIBLE);
                btnNeutral.setVisibility(View.GONE);
                if(negativeBtnTxt!= null && !negativeBtnTxt.isEmpty())
                    btnNegative.setText(negativeBtnTxt);
            }

            // All three buttons share this dialog's onClick; buttons left hidden receive no
            // clicks.
            btnPositive.setOnClickListener(this);
            btnNegative.setOnClickListener(this);
            btnNeutral.setOnClickListener(this);

            // Taps outside the window do not close the alert.
            setCanceledOnTouchOutside(false);

        } catch (Exception ex) {
            DliteLogger.WriteLog(DLiteAlertDialog.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Buttons are told apart by identity. The positive and negative paths do not dismiss
            // here, so closing the dialog is left to the listener, while the neutral button only
            // dismisses.
            if (view == btnPositive)
                onPositiveBtnClickListener.onPositiveBtnClick(this);
            else if (view == btnNegative)
                onNegativeBtnClickListener.onNegativeBtnClick(this);
            else
                dismiss();
        } catch (Exception ex) {
            DliteLogger.WriteLog(DLiteAlertDialog.class, AppSettings.LogLevel.Error, ex.getMessage());
        }

    }

    public void setAlertMessage(String message) {
        this.message = message;

    }

    public void setTitleText(String title) {
        this.title = title;

    }

    /**
     * Private overloads only store the listener; the public versions also store the label.
     */
    private void setOnPositiveBtnClickListener(DialogsUtility.OnPositiveBtnClickListener onPositiveBtnClickListener) {
        try {
            this.onPositiveBtnClickListener = onPositiveBtnClickListener;
        } catch (Exception ex) {
            DliteLogger.WriteLog(DLiteAlertDialog.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Passing a null listener keeps the positive button hidden even when btnTxt is set.
     */
    public void setOnPositiveBtnClickListener(String btnTxt, DialogsUtility.OnPositiveBtnClickListener onPositiveBtnEventHandler) {
        try {
            setOnPositiveBtnClickListener(onPositiveBtnEventHandler);
            positiveBtnTxt = btnTxt;
        } catch (Exception ex) {
            DliteLogger.WriteLog(DLiteAlertDialog.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void setOnNegativeBtnClickListener(DialogsUtility.OnNegativeBtnClickListener onNegativeBtnClickListener) {
        try {
            this.onNegativeBtnClickListener = onNegativeBtnClickListener;
        } catch (Exception ex) {
            DliteLogger.WriteLog(DLiteAlertDialog.class, AppSettings.LogLevel.Error, ex.getMessage());
        }

    }

    /**
     * Follows the same rules as the positive setter, applied to the negative button.
     */
    public void setOnNegativeBtnClickListener(String btnTxt, DialogsUtility.OnNegativeBtnClickListener onNegativeBtnEventHandler) {
        try {
            setOnNegativeBtnClickListener(onNegativeBtnEventHandler);
            negativeBtnTxt = btnTxt;
        } catch (Exception ex) {
            DliteLogger.WriteLog(DLiteAlertDialog.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
    }
}
