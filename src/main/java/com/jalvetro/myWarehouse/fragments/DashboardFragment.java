/*
 * Shows the user's menu processes, keeping only those whose class id matches a Screens entry, as a
 * RecyclerView list with per-row process, download, create and scan controls. Tapping a label
 * opens that screen's list activity, the download icon builds a filter dialog reflectively and
 * keeps it in filterDialog, the create icon opens a physical inventory page, and the scan icon
 * starts a document barcode scan. Scan triggers set scannedScreen and scanStarted, which
 * onScanCompleted later reads to open the details activity or, for reversal screens, pass the
 * value into the open filter dialog. The host activity must implement
 * OnFragmentInteractionListener or attaching fails.
 */
package com.jalvetro.myWarehouse.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.master.UserMenu;
import com.jalvetro.myInventoryCard.library.viewmodel.DashboardViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.YAppSettings.Screens;
import com.jalvetro.myWarehouse.activities.PhysicalInvCreatePage;
import com.jalvetro.myWarehouse.activities.ProductionOrderGRDetailsActivity;
import com.jalvetro.myWarehouse.activities.WHPhysicalInventoryAddPage;
import com.jalvetro.myWarehouse.dialog.FilterBaseDialog;
import com.jalvetro.myWarehouse.dialog.ReversalsFilter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public class DashboardFragment extends ScannerBaseFragment {
    private static final String TAG = "DashboardFragment";
    private TextView title,lblPO;
    /**
     * The adapter holds this same list instance, so it shows whatever onCreate placed here.
     */
    ArrayList<UserMenu> processList = new ArrayList<>();
    private RecyclerView processListView;
    private DashboardFragmentAdapter adapter;
    private LinearLayout  POlayout;
    private DashboardViewModel viewModel;
    /**
     * Set only by the scan triggers and reset by onScanCompleted, so scan results that arrive
     * without a trigger from this fragment are ignored.
     */
    private boolean scanStarted = false;
    private Screens scannedScreen;
    private int itemsPosition;
    private boolean isScanFromDialog;
    /**
     * Holds the dialog most recently opened from a download icon; onScanCompleted casts it to
     * ReversalsFilter for reversal screens.
     */
    private FilterBaseDialog filterDialog;

    private OnFragmentInteractionListener mListener;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if(args != null) {
            try {
                // A missing or wrongly typed "processes" argument throws inside this try, is
                // logged, and leaves processList empty.
                ArrayList<UserMenu> processes = (ArrayList<UserMenu>) args.get("processes");
                ArrayList<UserMenu> temp = new ArrayList<>();
                // Keeps a menu item only if some Screens id equals its class id ignoring case;
                // e.g. items with ids X and Y where only Y is a Screens id leave just Y.
                for (UserMenu item : processes) {
                    for (Screens screen : Screens.values()) {
                        if (screen.getId().equalsIgnoreCase(item.getClassId())) {
                            temp.add(item);
                            break;
                        }
                    }
                }
                // Clearing first keeps a repeated onCreate from duplicating entries.
                processList.clear();
                processList.addAll(temp);
            } catch (Exception ex) {
                Log.e(getTag(), ex.getMessage());
            }
        }

        // The view model is scoped to the host activity, so other fragments of the same activity
        // get the same instance.
        viewModel = ViewModelProviders.of(getActivity()).get(DashboardViewModel.class);
    }

    /**
     * Public entry point for starting a document scan for a given screen; the result arrives
     * through onScanCompleted.
     */
    public void triggerScanDoc(String screenId){
        scannedScreen = Screens.getScreen(screenId);
        scanStarted = true;
        setBarcodeFormats(ZConfigManager.DOCUMENT_NUMBER_BARCODE_FORMATS);
        triggerScan();
    }

    /**
     * Opens the details page for a value that was already scanned elsewhere; scanStarted ends
     * false, so onScanCompleted ignores results until a new scan is triggered.
     */
    public void scanDocCompleted(String scannedData, String screenId){
        scannedScreen = Screens.getScreen(screenId);
        scanStarted = true;
        scanStarted = false;
        try {
            Class<?> detailPage = Class.forName(scannedScreen.getDetailsClassName());
            if (scannedScreen.name().equals("ProductionOrderListScreen1"))
                detailPage = ProductionOrderGRDetailsActivity.class;
            Intent intent = new Intent(getActivity(), detailPage);
            // isIssue is true when the screen's enum name contains "GI".
            intent.putExtra("isIssue", scannedScreen.name().contains("GI"));
            intent.putExtra("scannedData", scannedData);
            startActivity(intent);
        } catch (Exception ex) {
            Log.e(getTag(), ex.getMessage());
        }
    }

    @Override
    protected void onScanCompleted(String scannedData) {
        if(scanStarted){
            scanStarted = false;
            try {
                Class<?> detailPage = Class.forName(scannedScreen.getDetailsClassName());
                if (scannedScreen.name().equals("ProductionOrderListScreen1"))
                    detailPage = ProductionOrderGRDetailsActivity.class;
                // For reversal screens the scanned number is written into the open filter dialog
                // instead of opening a page; this needs filterDialog to be a ReversalsFilter
                // opened from a download icon, otherwise the exception is caught and logged.
                if (scannedScreen.name().contains("ReversalsScreen"))
                {
                    ((ReversalsFilter) filterDialog).setDocNum(scannedData);
                    return;
                }
                Intent intent = new Intent(getActivity(), detailPage);
                intent.putExtra("isIssue", scannedScreen.name().contains("GI"));
                intent.putExtra("scannedData", scannedData);
                startActivity(intent);
            } catch (Exception ex) {
                Log.e(getTag(), ex.getMessage());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        title = (TextView) view.findViewById(R.id.title);
        // The fragment arguments must carry a "title" string.
        title.setText(getArguments().getString("title"));

        processListView = (RecyclerView) view.findViewById(R.id.processListView);
        adapter = new DashboardFragmentAdapter(getActivity(),processList);

        RecyclerView.LayoutManager mLayoutManager;
            mLayoutManager = new LinearLayoutManager(getActivity());

        processListView.setLayoutManager(mLayoutManager);
        // add a divider after each item for more clarity
        RecyclerView.ItemDecoration itemDecor = new DividerItemDecorator(ContextCompat.getDrawable(
                processListView.getContext(),R.drawable.divider));
        processListView.addItemDecoration(itemDecor);
        processListView.setAdapter(adapter);

        return view;
    }

    /**
     * Caches the label and the three icon views of one row layout.
     */
    private class DashboardFragmentViewHolder extends RecyclerView.ViewHolder {
        private TextView lblProcess;
        private ImageView scan,create,download;

        public DashboardFragmentViewHolder(View itemView){
            super(itemView);
            lblProcess = (TextView)itemView.findViewById(R.id.lblProcess);
            scan = (ImageView)itemView.findViewById(R.id.barcodeImg);
            create = (ImageView)itemView.findViewById(R.id.createBtn);
            download = (ImageView) itemView.findViewById(R.id.downloadImg);
        }
    }


    private class DashboardFragmentAdapter extends RecyclerView.Adapter<DashboardFragmentViewHolder> {
        private ArrayList<UserMenu> processes;
        private Context context;

        public DashboardFragmentAdapter(Context context, ArrayList<UserMenu> processes){
            this.context = context;
            this.processes = processes;
        }

        @Override
        public DashboardFragmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.fragment_dashboard_list_content,parent,false);
            DashboardFragmentViewHolder holder = new DashboardFragmentViewHolder(view);
            return holder;
        }

        /**
         * Shows each icon only if its letter appears in the screen's icon string; e.g. "ds" shows
         * download and scan and hides create.
         */
        @Override
        public void onBindViewHolder(final DashboardFragmentViewHolder holder, final int position) {
            holder.lblProcess.setText(processes.get(position).getProcessDescription());
            itemsPosition = holder.getAdapterPosition();
            String icons = Screens.getScreen(processes.get(holder.getAdapterPosition()).getClassId()).getIcons();

            holder.create.setVisibility(icons.contains("c") ? View.VISIBLE : View.GONE);
            holder.download.setVisibility(icons.contains("d") ? View.VISIBLE : View.GONE);
            holder.scan.setVisibility(icons.contains("s") ? View.VISIBLE : View.GONE);

            // Builds the screen's filter dialog through its (Context, String, String, String,
            // boolean) constructor, passing the class id, the details class name, the description
            // as title, and isIssue when the screen id contains "GI", "Issue" or "Pick"; lookup or
            // construction failures are only printed.
            holder.download.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     String screenName = processes.get(position).getProcessDescription();
                     String classId = processes.get(position).getClassId();
                     Class<?> filterClass = null;
                     try {
                         filterClass = Class.forName(Screens.getScreen(processes.get(holder.getAdapterPosition()).getClassId()).getFilterClassName());
                         String className = Screens.getScreen(processes.get(holder.getAdapterPosition()).getClassId()).getDetailsClassName();
                         boolean isIssue = (processes.get(holder.getAdapterPosition()).getScreenId().contains("GI") || processes.get(holder.getAdapterPosition()).getScreenId().contains("Issue") || processes.get(holder.getAdapterPosition()).getScreenId().contains("Pick"));
                         try {
                             Constructor<?> constructor = filterClass.getConstructor(new Class[]{Context.class,String.class,String.class,String.class,boolean.class});
                             filterDialog = (FilterBaseDialog) constructor.newInstance(getActivity(),classId,className,screenName,isIssue);
                             filterDialog.show();
                             filterDialog.setWindowSize();
                         } catch (IllegalAccessException e) {
                             e.printStackTrace();
                         } catch (java.lang.InstantiationException e) {
                             e.printStackTrace();
                         } catch (InvocationTargetException e) {
                             e.printStackTrace();
                         } catch (NoSuchMethodException e) {
                             e.printStackTrace();
                         }
                     } catch (ClassNotFoundException e) {
                         e.printStackTrace();
                     }
                 }
             });

            holder.lblProcess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Class<?> processPage;
                        // Opens the screen's list activity with its class id as "screenId".
                        processPage = Class.forName(Screens.getScreen(processes.get(holder.getAdapterPosition()).getClassId()).getListClassName());
                        Intent processPageIntent = new Intent(context,processPage);
                        processPageIntent.putExtra("screenId",processes.get(holder.getAdapterPosition()).getClassId());
                        if(processes.get(holder.getAdapterPosition()).getScreenId().contains("GI")){
                            processPageIntent.putExtra("isIssue",true);
                        }else{
                            processPageIntent.putExtra("isIssue",false);
                        }
                        // MaterialDocPrint rows get IsPrint true; TOCreate rows get IsTOCreate and
                        // lose isIssue without any IsPrint; all others get IsPrint false.
                        if(processes.get(holder.getAdapterPosition()).getScreenId().contains("MaterialDocPrint")){
                            processPageIntent.putExtra("IsPrint",true);
                        }else if (processes.get(holder.getAdapterPosition()).getScreenId().contains("TOCreate")){
                            processPageIntent.putExtra("IsTOCreate", true);
                            processPageIntent.removeExtra("isIssue");
                        }
                        else {
                            processPageIntent.putExtra("IsPrint",false);
                        }
                        // isInternal is only added for the "Internal Process" category, never set
                        // to false.
                        if(processes.get(holder.getAdapterPosition()).getCategory().equalsIgnoreCase("Internal Process")) {
                            processPageIntent.putExtra("isInternal", true);
                        }
                        context.startActivity(processPageIntent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.create.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only descriptions equal to "Warehouse" or "Inventory", ignoring case, open a
                    // page; other rows do nothing. CLEAR_TOP with SINGLE_TOP reuses an existing
                    // instance of the page instead of stacking a new one.
                    if (processes.get(position).getProcessDescription().equalsIgnoreCase("Warehouse")){
                        Intent phyInvintent = new Intent(getActivity(), WHPhysicalInventoryAddPage.class);
                        phyInvintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(phyInvintent);
                    }else if (processes.get(position).getProcessDescription().equalsIgnoreCase("Inventory")){
                        Intent phyInvintent = new Intent(getActivity(), PhysicalInvCreatePage.class);
                        phyInvintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(phyInvintent);
                    }
                }
            });

            holder.scan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Does the same as triggerScanDoc, using this row's screen.
                    scannedScreen = Screens.getScreen(processes.get(holder.getAdapterPosition()).getClassId());
                    scanStarted = true;
                    setBarcodeFormats(ZConfigManager.DOCUMENT_NUMBER_BARCODE_FORMATS);
                    triggerScan();
                }
            });

        }

        @Override
        public int getItemCount() {
            return processes.size();
        }
    }
    // add divider
    public class DividerItemDecorator extends RecyclerView.ItemDecoration {
        private Drawable mDivider;

        public DividerItemDecorator(Drawable divider) {
            mDivider = divider;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int dividerLeft = parent.getPaddingLeft();
            int dividerRight = parent.getWidth() - parent.getPaddingRight();

            // The loop stops at childCount - 2, so with 5 children dividers go under children 0 to
            // 3 only; each starts at the child's bottom plus its bottom margin and is as tall as
            // the drawable's intrinsic height.
            for (int i = 0; i <= parent.getChildCount() - 2; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();

                int dividerTop = child.getBottom() + params.bottomMargin;
                int dividerBottom = dividerTop + mDivider.getIntrinsicHeight();

                mDivider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
                mDivider.draw(c);
            }
        }
    }
    /**
     * Attaching to a host that does not implement OnFragmentInteractionListener throws a
     * RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference on detach keeps the fragment from holding the old host activity.
        mListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(View view);
    }
}
