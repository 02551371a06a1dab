/*
 * Posts counted transfer-order items grouped under their headers. prepareListOfCheckedItems marks
 * each item for update and works out its actual and difference quantities. postListOfCheckedItems
 * attaches each header's matching items and keeps only headers that received at least one. post
 * then sends one header at a time, reports each result as a message, and calls itself again from
 * the callback until the list is empty.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;

import com.jalvetro.myInventoryCard.library.entities.transaction.TOHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOItems;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.jalvetro.ods_sdk.utils.OfflineAsyncHelper;

import java.util.ArrayList;
import java.util.stream.Collectors;

public class TOFromBinViewModel extends BaseViewModel {

    public TOFromBinViewModel(Application app) {
        super(app);
    }

    public void prepareListOfCheckedItems(ArrayList<TOItems> binItems, ArrayList<TOHeader> headers, boolean isSource) {
        for (TOItems item : binItems) {
            try {
                item.setMode(AppSettings.EntityMode.Update);
                // Difference is target minus counted, e.g. target 10 and counted 7 give difference
                // 3 and actual quantity 7.
                item.setDifferenceQty(item.getDestTargQty().subtract(item.getLocQty()));
                item.setActualQty(item.getLocQty());
                item.setDifferenceInd(" ");
                item.setUnitOfMeasure(item.getUnitOfMeasure());
            } catch (Exception e) {
                // A failing item is logged and skipped here, but it is still included in the
                // posting below.
                DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
            }
        }
        postListOfCheckedItems(binItems, headers);
    }

    private void postListOfCheckedItems(ArrayList<TOItems> binItems, ArrayList<TOHeader> headers) {

        ArrayList<TOHeader> validHeaders = new ArrayList<>();
        for (TOHeader header : headers) {
            // Order numbers are compared ignoring case.
            ArrayList<TOItems> items = binItems.stream().filter(i -> i.getTransferOrder().equalsIgnoreCase(header.getTransferOrder())).
                    collect(Collectors.toCollection(ArrayList::new));

            if (items.size() == 0) {
                continue;
            }

            header.setMode(AppSettings.EntityMode.Update);
            // Replaces any items the header held before with only the checked ones.
            header.items = new ArrayList<>();
            header.items.addAll(items);

            validHeaders.add(header);
        }

        post(validHeaders);
    }

    private void post(final ArrayList<TOHeader> headers) {
        if (headers.size() == 0) {
            setPosting(false);
            return;
        }
        // Called for every header in the chain; only the empty-list case clears it.
        setPosting(true);

        final TOHeader postingHeader = headers.get(0);
        new OfflineAsyncHelper(headers.get(0), new OfflineAsyncHelper.Callbacks() {
            @Override
            public void onResult(ResponseObject ro) {
                // Removed before the result is checked, so a failed header is not retried and the
                // caller's list is emptied as posting goes on.
                headers.remove(postingHeader);
                if (ro.isError()) {
                    transmitUpdateMsg.setValue(postingHeader.getTransferOrder() + " : " + ro.getMessage());
                }
                else {
                    transmitUpdateMsg.setValue(postingHeader.getTransferOrder() + " : Saved Sucessfully");
                }
                post(headers);
            }
        }).execute((Void) null);
    }

}
