/*
 * Shows the header fields of one material document: number, year, posting date and header text.
 * The document comes from an OthersContainerViewModel shared with the host activity. onCreate
 * subscribes to the view model's header LiveData, and each delivered header fills the text views
 * built in onCreateView. When the view model's error flag is set, the panel is hidden and its
 * error message is shown as an alert instead.
 */
package com.jalvetro.myWarehouse.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.OthersContainerViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

public class OtherDocDetailsFragment extends BaseFragment {

    private LinearLayout detailsLayout;
    private TextView txtDocNum;
    private TextView txtPostingDate;
    private TextView txtHeaderText;
    private TextView txtDocYear;
    private MaterialHeader matHeader;
    /**
     * The view model is scoped to the activity, so a header set by the activity or a sibling
     * fragment reaches this fragment. Its isError and errorMessage are read on every update.
     */
    OthersContainerViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = ViewModelProviders.of(getActivity()).get(OthersContainerViewModel.class);
        viewModel.getMaterialHeader().observe(this, new Observer<MaterialHeader>() {
            @Override
            public void onChanged(MaterialHeader materialHeader) {
                matHeader = materialHeader;
                setDocumentDetails(matHeader);
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_other_doc_details, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        try {
            txtDocNum = (TextView) view.findViewById(R.id.txtDocumentNumber);
            detailsLayout = (LinearLayout) view.findViewById(R.id.detailsLayout);
            // The panel stays hidden until a header arrives while the view model reports no error.
            detailsLayout.setVisibility(View.GONE);
            txtPostingDate = (TextView) view.findViewById(R.id.txtPostingDate);
            txtHeaderText = (TextView) view.findViewById(R.id.txtHeaderText);
            txtDocYear = (TextView) view.findViewById(R.id.txtDocYear);

        }
        catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void setDocumentDetails(MaterialHeader matHeader) {
        try {
            // Only the view model's error flag decides the branch. The header itself is not
            // checked, and a failure while filling the fields is only logged.
            if(viewModel.isError == false) {
                detailsLayout.setVisibility(View.VISIBLE);
                txtDocYear.setText(matHeader.getDocYear());
                txtDocNum.setText(matHeader.getMatDoc());
                // The posting date is converted through getTime() before ZCommon.getFormattedDate
                // turns it into display text.
                txtPostingDate.setText(ZCommon.getFormattedDate(matHeader.getPstngDate().getTime()));
                txtHeaderText.setText(matHeader.getHeaderTxt());
            } else {
                detailsLayout.setVisibility(View.GONE);
                DialogsUtility.showAlertPopup(getActivity(), getString(R.string.errorTitle), viewModel.errorMessage);
            }

        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
