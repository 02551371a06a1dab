/*
 * Helpers that show a message in a Material Snackbar for Snackbar.LENGTH_LONG, attached to a
 * suitable parent found from the given view.
 */
package com.jalvetro.myWarehouse.utils;

import android.content.Context;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class SnackBarUtility {
    Context ctx;

    public interface OnSnackBarActionClick{
        void onActionClick(Snackbar snackbar);
    }

    public static void displaySnackBarMsg(Context ctx, View view, String msg){
        // Snackbar.make throws IllegalArgumentException if no suitable parent can be found from
        // the view.
        Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    public static void displaySnackBarWithAction(Context ctx, View view, String msg, final OnSnackBarActionClick onSnackBarActionClick){
        Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbar.show();
    }
}
