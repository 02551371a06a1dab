/*
 * Dialog that shows a fixed list of release notes with one OK button that dismisses it.
 */
package com.jalvetro.myWarehouse.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jalvetro.myWarehouse.R;

public class ChangeLogDialog extends BaseDialog {

    private Button btnOk;
    private TextView log;

    public ChangeLogDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_log);
        setTitle("Change Log");
        // Views exist only after setContentView, so initViews has to run after it.
        initViews();
    }

    private void initViews() {
        btnOk = findViewById(R.id.btnOk);
        log = findViewById(R.id.log);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setLogs();
    }

    @Override
    public void setWindowSize() {
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void setLogs(){
        // Entries are separated by blank lines so that each bullet stands apart in the TextView.
        String appLog = "* Enabled Batch management for all applicable processes"+
                "\n\n"+
                "* Added support for 107 movement type with reference to purchase orders"+
                "\n\n"+
                "* Added support for 221, 551 and 309 movement types under Others "+
                "\n\n"+
                "* Added option to Email error logs from settings screen";
        log.setText(appLog);
    }
}
