/*
 * Asks for a number of copies for one MaterialStock and opens PrintScreenActivity to print it. The
 * constructor wraps the stock in a one-item list, and onCreate binds the copy field and the two
 * buttons. onClick either dismisses the dialog or, given a non-blank count, stores the count on
 * the stock and starts printing with that list.
 */
package com.jalvetro.myWarehouse.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialStock;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.activities.PrintScreenActivity;

import java.util.ArrayList;

public class NCopyDialog extends BaseDialog implements View.OnClickListener {

    private EditText nCopy;
    private Button cancel;
    private Button print;
    private ArrayList<MaterialStock> list;
    private Context context;
    public NCopyDialog(Context context, MaterialStock mStock) {
        super(context);
        this.context=context;
        list = new ArrayList<>();
        list.add(mStock);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ncopy);
        nCopy=findViewById(R.id.nCopy);
        cancel=findViewById(R.id.btnCancel);
        print=findViewById(R.id.btnPrint);
        cancel.setOnClickListener(this);
        print.setOnClickListener(this);

    }


    @Override
    public void onClick(View v)
    {
        if(v==cancel)
        {
            dismiss();

        }else if(v==print)
        {
            // Blank or whitespace-only input shows an error on the field and keeps the dialog
            // open.
            if(nCopy.getText().toString().trim().isEmpty())
            {nCopy.setError("Please enter number of copies");}
            else{
                // The count is written onto the stock held in the list before the list is sent.
                // Text that is not a whole number makes Integer.valueOf throw
                // NumberFormatException.
                list.get(0).setNCopy(Integer.valueOf(nCopy.getText().toString().trim()));
                Intent i = new Intent(context, PrintScreenActivity.class);
                i.putExtra("ITEMS_LIST", list);
                i.putExtra("OBJECT", "Stock");
                context.startActivity(i);
                dismiss();
            }

        }

    }

}
