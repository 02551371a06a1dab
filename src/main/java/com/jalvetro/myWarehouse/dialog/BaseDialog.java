/*
 * Abstract dialog base that holds optional button views for subclasses to assign, and offers
 * helpers to fill the screen and to hide the reset button.
 */
package com.jalvetro.myWarehouse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

public abstract class BaseDialog extends Dialog {

    protected View btnSave,btnCancel, btnReset,btnBack,btnNext;

    public BaseDialog(Context context) {
        super(context);
    }

    /**
     * Both dimensions fill the parent; ChangeLogDialog overrides this to wrap its height.
     */
    public void setWindowSize(){
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    protected void hideResetBtn(){
        // The null check lets subclasses that never assign btnReset call this safely.
        if(btnReset!= null){
            btnReset.setVisibility(View.GONE);
        }
    }
}
