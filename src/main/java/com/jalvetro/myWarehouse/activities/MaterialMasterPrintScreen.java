/*
 * Looks up one material by number and sends it to the label print screen. Pressing Go passes the
 * typed number to MaterialMasterViewModel, and the observer on its material LiveData either flags
 * an error on the input field or stores the result and shows its description, number and base
 * unit. Print stays disabled until a lookup succeeds, which guarantees that materialMaster is set
 * before the Print handler uses it. Print stores the copy count on that material and starts
 * PrintScreenActivity with a one-item list.
 */
package com.jalvetro.myWarehouse.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jalvetro.myInventoryCard.library.entities.master.MaterialMaster;
import com.jalvetro.myInventoryCard.library.viewmodel.MaterialMasterViewModel;
import com.jalvetro.myWarehouse.BaseActivity;
import com.jalvetro.myWarehouse.R;

import java.util.ArrayList;
import java.util.Objects;

public class MaterialMasterPrintScreen extends BaseActivity implements View.OnClickListener {
    private EditText material, nCopy;
    private Button btnGo, btnPrint;
    private LinearLayout detailsLayout;
    private TextView txtMaterial, txtUnit, txtDescription;
    /**
     * The last successfully loaded material. It is set only in the observer's success branch and
     * is what Print sends.
     */
    private MaterialMaster materialMaster;
    private MaterialMasterViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_master_print_screen);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Print Material Label");
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        viewModel = ViewModelProviders.of(this).get(MaterialMasterViewModel.class);
        // Errors are read from the view model's isError flag and errorMessage, not from the
        // delivered value. The parameter named material shadows the EditText field, so the field
        // is reached through MaterialMasterPrintScreen.this.
        viewModel.getMaterial().observe(this, new Observer<MaterialMaster>() {
            @Override
            public void onChanged(MaterialMaster material) {
                if(viewModel.isError){
                    // On a failed lookup Print is disabled again, so a material from an earlier
                    // lookup cannot be printed against the new input.
                    btnPrint.setEnabled(false);
                    setProgressVisible(View.GONE);
                    MaterialMasterPrintScreen.this.material.requestFocus();
                    MaterialMasterPrintScreen.this.material.setError(viewModel.errorMessage);
                }else {
                    materialMaster = material;
                    displayDetails();
                }
            }
        });

        initViews();
    }

    /**
     * Requires materialMaster to be set. It is only called from the observer's success branch,
     * after that assignment.
     */
    private void displayDetails() {
        txtDescription.setText(materialMaster.getDescription());
        txtMaterial.setText(materialMaster.getMaterial());
        txtUnit.setText(materialMaster.getBaseUnit());
        detailsLayout.setVisibility(View.VISIBLE);
        btnPrint.setEnabled(true);
        setProgressVisible(View.GONE);
    }

    private void initViews() {
        progressBarLayout = findViewById(R.id.progressBarOverlay);
        progressTextMessage = findViewById(R.id.progressMsg);
        progressTextMessage.setText(R.string.asyncTaskGenericMsg);
        material = findViewById(R.id.spinnerMaterial);
        nCopy = findViewById(R.id.nCopy);
        btnGo = findViewById(R.id.btnGo);
        btnPrint = findViewById(R.id.btnPrint);
        detailsLayout = findViewById(R.id.detailsLayout);
        txtMaterial = findViewById(R.id.txtMaterial);
        txtUnit = findViewById(R.id.txtBaseUnit);
        txtDescription = findViewById(R.id.txtDescription);
        // Print starts disabled and the details start hidden until the first successful lookup.
        btnPrint.setEnabled(false);
        detailsLayout.setVisibility(View.GONE);
        btnPrint.setOnClickListener(this);
        btnGo.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == btnGo) {
            String mat = material.getText().toString();

            // Input that is blank or only whitespace is rejected. Otherwise the text is passed on
            // untrimmed, so " 100 " is sent as " 100 ".
            if (mat.trim().isEmpty()) {
                material.setError("Enter material number");
            } else {
                material.clearFocus();
                // Old details are hidden and the overlay is shown until the observer answers with
                // a material or an error.
                detailsLayout.setVisibility(View.GONE);
                setProgressVisible(View.VISIBLE);
                viewModel.setMaterial(mat);
            }
        } else if (view == btnPrint) {
            if (nCopy.getText().toString().trim().isEmpty()) {
                nCopy.setError("Please enter number of copies");
            } else {
                // The trimmed copy text is parsed, so " 3 " becomes 3 copies on the material being
                // sent.
                materialMaster.setNCopy(Integer.valueOf(nCopy.getText().toString().trim()));
                Intent i = new Intent(this, PrintScreenActivity.class);
                ArrayList<MaterialMaster> items = new ArrayList<>();
                items.add(materialMaster);
                // The material is wrapped in a single-element list under "ITEMS_LIST", and
                // "OBJECT" tells the print screen that it holds materials.
                i.putExtra("ITEMS_LIST", items);
                i.putExtra("OBJECT","Material");
                startActivity(i);
            }
        }
    }
}
