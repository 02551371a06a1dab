/*
 * Drives the "Others" goods-movement screens under Robolectric the way a user would. Each test
 * logs in, opens the Others list, opens the create page from its menu, picks a movement type on
 * the header page and presses Next. It then fills the item fragment through helpers that pick
 * spinner entries by SpinnerItem id and type text, idling the main looper after each step.
 * Validation tests press Next again and again, checking that each refusal leaves page.header.items
 * empty, until acceptedAsItem sees one item taken. Posting tests press Save and read the store
 * back through ReversalsTest.read and the entity wrappers.
 */
package com.jalvetro.myWarehouse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myWarehouse.activities.DashboardPage;
import com.jalvetro.myWarehouse.activities.OtherOrderCreatePage;
import com.jalvetro.myWarehouse.activities.OtherOrderItemCreatePage;
import com.jalvetro.myWarehouse.activities.OtherOrdersListPage;
import com.jalvetro.myWarehouse.activities.OthersContainerActivity;
import com.jalvetro.myWarehouse.fragments.OthersItemBaseFragment;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.sap.smp.client.odata.ODataEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;

import static com.jalvetro.myWarehouse.DemoSession.await;
import static com.jalvetro.myWarehouse.DemoSession.awaitStartedActivity;
import static com.jalvetro.myWarehouse.DemoSession.click;
import static com.jalvetro.myWarehouse.DemoSession.dialogMessage;
import static com.jalvetro.myWarehouse.DemoSession.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "Others" goods movements: a header with movement type, header text and slip, then items whose
 * fragment depends on the movement type (201, 221, 309, 311, 501, 551), posted as one material
 * document and listed on the Others list.
 */
@RunWith(RobolectricTestRunner.class)
public class OthersTest {

    @After
    public void closeStores() {
        // Runs after every test, so stores opened by one test's login are closed before the next
        // test logs in again.
        DataHelper.getInstance().CloseAllStores();
    }

    @Test
    public void goodsIssueToCostCenterIsPostedAndListed() {
        OtherOrdersListPage list = openOthersList();
        OtherOrderCreatePage create = createPage(list);
        ((EditText) create.findViewById(R.id.headerTextEdit)).setText("Workshop use");
        ((EditText) create.findViewById(R.id.et_material_slip)).setText("SLIP-7");
        OtherOrderItemCreatePage page = itemPage(create, "201");
        // The item page is titled with the movement type code chosen on the header page.
        assertEquals("201", page.getTitle().toString());

        // With no items taken yet, currentItem waits for the fragment tagged "1".
        OthersItemBaseFragment item = currentItem(page);
        View form = item.getView();
        select(form, R.id.spinner_plant, "1000");
        select(form, R.id.spinner_str_loc, "0001");
        select(form, R.id.spinner_cost_center, "4100");
        type(form, R.id.txtMaterial, "213");
        type(form, R.id.txtQuantity, "3");
        type(form, R.id.txtGLAccount, "400000");
        // Save, unlike Next, posts the document with the item on screen, which is what leads to
        // the success dialog.
        click(page.findViewById(R.id.btn_item_save));

        // Waits until the latest showing dialog has exactly this message, so an earlier dialog
        // can't satisfy it.
        Dialog done = awaitDialog("Document created!");
        click(done.findViewById(R.id.btnPositive));
        // Pressing Positive starts the list activity; the captured intent is reused to build the
        // new list below.
        Intent back = awaitStartedActivity(page);
        assertEquals(OtherOrdersListPage.class.getName(), back.getComponent().getClassName());

        // Exactly one header must carry this header text.
        List<ODataEntity> headers = ReversalsTest.read("MatHeaderSet", "MatHeaderSet?$filter=(HeaderTxt eq 'Workshop use')");
        assertEquals(1, headers.size());
        MaterialHeader header = new MaterialHeader(headers.get(0));
        assertEquals("SLIP-7", header.getDeliveryNote());
        // The item count is held as a string, so it is compared with "1" and not with a number.
        assertEquals("1", header.getItemCount());
        MaterialHeaderItems posted = onlyItem(header);
        assertEquals("201", posted.getMoveType());
        assertEquals("4100", posted.getCostCenter());
        assertEquals("400000", posted.getGlAccount());
        // compareTo rather than equals, because BigDecimal.equals also compares scale: "3.000" and
        // "3" differ under equals but compare as 0.
        assertEquals(0, new BigDecimal("3").compareTo(posted.getEntryQnt()));

        // The list shows the new document; it opens with its details and its item
        OtherOrdersListPage newList = Robolectric.buildActivity(OtherOrdersListPage.class, back).setup().get();
        // The list is built from the intent the item page started, as the user would land on it
        // after posting.
        RecyclerView docs = newList.findViewById(R.id.listView);
        // Waits until the adapter is attached and holds exactly one row, the document posted
        // above.
        await(() -> docs.getAdapter() != null && docs.getAdapter().getItemCount() == 1);
        // A RecyclerView has child views only after a layout pass, so getChildAt(0) comes after
        // layOut.
        layOut(docs);
        View row = docs.getChildAt(0);
        assertEquals(header.getMatDoc(), ((TextView) row.findViewById(R.id.txtDocumentNumber)).getText().toString());
        // Tapping the row's main content starts the detail container; its intent is taken from
        // newList.
        click(row.findViewById(R.id.mainContent));
        OthersContainerActivity container = Robolectric.buildActivity(OthersContainerActivity.class, awaitStartedActivity(newList)).setup().get();
        layOut(container.getWindow().getDecorView());
        assertEquals("Workshop use", ((TextView) container.findViewById(R.id.txtHeaderText)).getText().toString());
        // The items tab is reached through the helper shared with ReversalsTest.
        View items = ReversalsTest.itemsTab(container);
        RecyclerView rows = items.findViewById(R.id.listView);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        layOut(rows);
        assertEquals("213 - 1", ((TextView) rows.getChildAt(0).findViewById(R.id.txtItem)).getText().toString());
    }

    @Test
    public void transferPostingToAnotherMaterialAsksForATransferOrder() {
        // Movement type 309 takes both a source material and a destination material, here 213 and
        // 217.
        OtherOrderItemCreatePage page = itemPage(createPage(openOthersList()), "309");
        View form = currentItem(page).getView();
        select(form, R.id.spinner_plant, "1000");
        select(form, R.id.spinner_str_loc, "0001");
        type(form, R.id.txtMaterial, "213");
        type(form, R.id.txtQuantity, "2");
        select(form, R.id.spinnerMovePlant, "1000");
        select(form, R.id.spinnerMoveStorLoc, "0001");
        type(form, R.id.txtMoveMat, "217");
        // The destination quantity follows the source quantity
        assertEquals("2", ((EditText) form.findViewById(R.id.txtMoveQuantity)).getText().toString());
        click(page.findViewById(R.id.btn_item_save));

        // For 309, Save first asks about a transfer order; only the positive answer is followed
        // here before the success dialog.
        Dialog askTO = awaitDialog("Do you want to create a Transfer Order?");
        click(askTO.findViewById(R.id.btnPositive));
        awaitDialog("Document created!");

        // No header text is set in this test, so the header is found by WMTO 'X'; get(0) throws if
        // no header matches.
        MaterialHeader header = new MaterialHeader(ReversalsTest.read("MatHeaderSet", "MatHeaderSet?$filter=(WMTO eq 'X')").get(0));
        MaterialHeaderItems posted = onlyItem(header);
        assertEquals("309", posted.getMoveType());
        assertEquals("213", posted.getMaterial());
        assertEquals("217", posted.getMoveMat());
        assertEquals("0001", posted.getMoveStloc());
    }

    @Test
    public void movementTypeWithoutItemScreenIsRefused() {
        // 101 has no item screen: the item page shows a toast and finishes at once.
        OtherOrderItemCreatePage page = itemPage(createPage(openOthersList()), "101");
        assertEquals("Support for this movement type is not available yet", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void goodsIssueToCostCenterNeedsItsFields() {
        // Each refusal is checked before the field it names is filled, which fixes the order of
        // checks: plant, storage location, cost center, material, batch, quantity, quantity
        // format, GL account.
        OtherOrderItemCreatePage page = itemPage(createPage(openOthersList()), "201");
        View form = currentItem(page).getView();
        // Nothing is selected yet, so the plant spinner is the first check to fail.
        refusedWithToast(page, "Please select plant");
        select(form, R.id.spinner_plant, "1000");
        refusedWithToast(page, "Please select storage location");
        select(form, R.id.spinner_str_loc, "0001");
        refusedWithToast(page, "Please select cost center");
        select(form, R.id.spinner_cost_center, "4100");
        refusedAt(page, form, R.id.txtMaterial, "Material can't be empty");
        type(form, R.id.txtMaterial, "215");
        // 215 needs a batch, so a batch is typed before the quantity check is reached.
        refusedAt(page, form, R.id.txtBatch, "Selected material is batch managed, Batch can't be empty");
        type(form, R.id.txtBatch, "B1");
        refusedAt(page, form, R.id.txtQuantity, "Quantity can't be empty");
        // A comma as the decimal separator is refused as invalid; "1.5" with a dot passes this
        // check.
        type(form, R.id.txtQuantity, "1,5");
        refusedAt(page, form, R.id.txtQuantity, "Invalid Quantity");
        type(form, R.id.txtQuantity, "1.5");
        refusedAt(page, form, R.id.txtGLAccount, "GL Account can't be empty");
        type(form, R.id.txtGLAccount, "400000");
        acceptedAsItem(page);
    }

    @Test
    public void goodsIssueToProjectNeedsQuantityAndWbsElement() {
        OtherOrderItemCreatePage page = itemPage(createPage(openOthersList()), "221");
        View form = currentItem(page).getView();
        select(form, R.id.spinner_plant, "1000");
        select(form, R.id.spinner_str_loc, "0001");
        // 213 picked from the search list, then edited to 215, is checked as 215: it is batch managed
        click(form.findViewById(R.id.searchMat));
        // The material search dialog counts as open once its Done button can be found.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnDone) != null);
        Dialog materials = ShadowDialog.getLatestDialog();
        RecyclerView materialRows = materials.findViewById(R.id.recycler_view);
        layOut(materialRows);
        // The first row of the search list is taken; the assertion below shows it puts 213 into
        // the material field.
        click(materialRows.getChildAt(0));
        click(materials.findViewById(R.id.btnDone));
        assertEquals("213", ((EditText) form.findViewById(R.id.txtMaterial)).getText().toString());
        type(form, R.id.txtMaterial, "215");
        type(form, R.id.txtQuantity, "4");
        // Although a quantity was typed, the batch check for 215 fails first.
        refusedAt(page, form, R.id.txtBatch, "Selected material is batch managed, Batch can't be empty");
        type(form, R.id.txtMaterial, "213");
        // After the material changes back to 213, the quantity check fails as empty again, so "4"
        // is typed once more.
        refusedAt(page, form, R.id.txtQuantity, "Quantity can't be empty");
        type(form, R.id.txtQuantity, "4");
        // Special stock "Q" shows the WBS element row, which then becomes a required field.
        select(form, R.id.spinner_special_stock, "Q");
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_wbs_elem).getVisibility());
        refusedAt(page, form, R.id.edtTxtWbsElement, "WBS Element can't be empty");
        type(form, R.id.edtTxtWbsElement, "P-100-01");
        MaterialHeaderItems item = acceptedAsItem(page);
        assertEquals("Q", item.getSpecStock());
        assertEquals("P-100-01", item.getWbsElem());
    }

    @Test
    public void transferPostingNeedsDestinationAndMatchingSerialProfiles() {
        // Checks the 309 form in order: quantity, destination plant, destination storage location,
        // destination material, serial profiles, batch, and the source and destination WBS
        // elements.
        OtherOrderItemCreatePage page = itemPage(createPage(openOthersList()), "309");
        View form = currentItem(page).getView();
        select(form, R.id.spinner_plant, "1000");
        select(form, R.id.spinner_str_loc, "0001");
        type(form, R.id.txtMaterial, "213");
        refusedAt(page, form, R.id.txtQuantity, "Quantity can't be empty");
        type(form, R.id.txtQuantity, "2");
        refusedWithToast(page, "Please select destination plant");
        select(form, R.id.spinnerMovePlant, "1000");
        refusedWithToast(page, "Please select destination storage location");
        select(form, R.id.spinnerMoveStorLoc, "0001");
        refusedAt(page, form, R.id.txtMoveMat, "Material can't be empty");
        // 214 is serialized, 213 is not
        type(form, R.id.txtMoveMat, "214");
        // Typing serialized 214 opens a dialog; its negative button closes it, and Next then
        // refuses the mismatched serial profiles.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative));
        refusedWithToast(page, "Serial profiles of Source and Destination materials are not identical. Please check.");
        type(form, R.id.txtMoveMat, "215");
        refusedAt(page, form, R.id.txtMoveBatch, "Selected material is batch managed, Batch can't be empty");
        type(form, R.id.txtMoveBatch, "B1");
        // Special stock "Q" on the 309 form asks for a source WBS element and then a destination
        // one.
        select(form, R.id.specialStockSpinner, "Q");
        refusedAt(page, form, R.id.txtSrcWBS, "Pleasse enter WBS element");
        type(form, R.id.txtSrcWBS, "P-100-01");
        refusedAt(page, form, R.id.txtDestWBS, "Pleasse enter WBS element");
        type(form, R.id.txtDestWBS, "P-100-02");
        assertEquals("215", acceptedAsItem(page).getMoveMat());
    }

    @Test
    public void storageLocationTransferNeedsQuantityMatchingBatchesAndDestination() {
        OtherOrderItemCreatePage page = itemPage(createPage(openOthersList()), "311");
        View form = currentItem(page).getView();
        select(form, R.id.spinner_plant, "1000");
        select(form, R.id.spinner_str_loc, "0001");
        type(form, R.id.txtMaterial, "213");
        refusedAt(page, form, R.id.txtQuantity, "Quantity can't be empty");
        type(form, R.id.txtQuantity, "5");
        // A batch on the source side alone is refused at the destination batch field, and the
        // reverse case at the source field; both are cleared before going on.
        type(form, R.id.txtBatch, "B1");
        refusedAt(page, form, R.id.txtMoveBatch, "Batch can't be empty");
        type(form, R.id.txtBatch, "");
        type(form, R.id.txtMoveBatch, "B1");
        refusedAt(page, form, R.id.txtBatch, "Batch can't be empty");
        type(form, R.id.txtMoveBatch, "");
        // With neither batch set, the batch check passes and the destination storage location is
        // checked next.
        refusedWithToast(page, "Please select destination storage location");
        // The destination offers the plant's other storage locations only
        Spinner destination = form.findViewById(R.id.spinnerMoveStorLoc);
        // Plant 1000's offer here is exactly 2 entries once 0001 is the source.
        assertEquals(2, destination.getAdapter().getCount());
        select(form, R.id.spinnerMoveStorLoc, "0002");
        select(form, R.id.spinner_special_stock, "Q");
        refusedAt(page, form, R.id.edtTxtWbsElement, "WBS Element can't be empty");
        type(form, R.id.edtTxtWbsElement, "P-100-01");
        refusedAt(page, form, R.id.edtTxtMoveWbsElement, "WBS Element can't be empty");
        type(form, R.id.edtTxtMoveWbsElement, "P-100-02");
        MaterialHeaderItems item = acceptedAsItem(page);
        assertEquals("0002", item.getMoveStloc());
        // No destination material is typed on the 311 form, yet the taken item carries the source
        // material 213.
        assertEquals("213", item.getMoveMat());
    }

    @Test
    public void receiptWithoutOrderNeedsAVendor() {
        OtherOrderItemCreatePage page = itemPage(createPage(openOthersList()), "501");
        View form = currentItem(page).getView();
        select(form, R.id.spinner_plant, "1000");
        select(form, R.id.spinner_str_loc, "0001");
        // For 501 the vendor is checked after plant and storage location and before the material.
        refusedWithToast(page, "Please select a vendor");
        select(form, R.id.vendorSpinner, "V1001");
        type(form, R.id.txtMaterial, "213");
        refusedAt(page, form, R.id.txtQuantity, "Quantity can't be empty");
        type(form, R.id.txtQuantity, "10");
        assertEquals("V1001", acceptedAsItem(page).getVendor());
    }

    @Test
    public void scrappingNeedsCostCenterGlAccountAndVendorForVendorStock() {
        OtherOrderItemCreatePage page = itemPage(createPage(openOthersList()), "551");
        View form = currentItem(page).getView();
        select(form, R.id.spinner_plant, "1000");
        refusedWithToast(page, "Please select storage location");
        select(form, R.id.spinner_str_loc, "0001");
        refusedWithToast(page, "Please select cost center");
        select(form, R.id.spinner_cost_center, "4200");
        // Special stock "O" makes the vendor spinner required, as the next refusal shows.
        select(form, R.id.spinner_special_stock, "O");
        refusedWithToast(page, "Please select vendor");
        select(form, R.id.spinner_vendor, "V1002");
        // The movement reason picked here comes back as the item's MoveReas.
        select(form, R.id.spinner_reason_movmnt, "0001");
        type(form, R.id.txtMaterial, "213");
        refusedAt(page, form, R.id.edtTxtGlAccount, "GL Account can't be empty");
        type(form, R.id.edtTxtGlAccount, "480000");
        refusedAt(page, form, R.id.txtQuantity, "Quantity can't be empty");
        type(form, R.id.txtQuantity, "1");
        MaterialHeaderItems item = acceptedAsItem(page);
        assertEquals("0001", item.getMoveReas());
        assertEquals("V1002", item.getVendor());
    }

    // ---- helpers: what a user taps and sees ----

    private static OtherOrdersListPage openOthersList() {
        // Logs in, then opens the "Others" process under "Internal Process" from the dashboard and
        // builds the list from the intent it started.
        DashboardPage dashboard = DemoSession.loginToDashboard();
        Intent listIntent = DemoSession.openProcess(dashboard, "Internal Process", "Others");
        return Robolectric.buildActivity(OtherOrdersListPage.class, listIntent).setup().get();
    }

    /** The create action of the list's menu. */
    private static OtherOrderCreatePage createPage(OtherOrdersListPage list) {
        // The menu click starts the create page; awaitStartedActivity hands back that intent to
        // build it.
        shadowOf(list).clickMenuItem(R.id.action_create);
        return Robolectric.buildActivity(OtherOrderCreatePage.class, awaitStartedActivity(list)).setup().get();
    }

    /** Picks the movement type on the header page and presses Next. */
    private static OtherOrderItemCreatePage itemPage(OtherOrderCreatePage create, String movementType) {
        // The movement type spinner is searched from the decor view of the header page.
        select(create.getWindow().getDecorView(), R.id.spinner_movement_type, movementType);
        click(create.findViewById(R.id.btn_item_create));
        return Robolectric.buildActivity(OtherOrderItemCreatePage.class, awaitStartedActivity(create)).setup().get();
    }

    /** The item fragment on screen, once its spinners are filled. */
    private static OthersItemBaseFragment currentItem(OtherOrderItemCreatePage page) {
        // Item fragments are tagged with their one-based number: with 0 items taken the tag is
        // "1", and after one acceptance it is "2".
        String tag = String.valueOf(page.header.items.size() + 1);
        // A found fragment isn't enough; the wait also needs the plant spinner's adapter set, so
        // select can search its entries.
        await(() -> page.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((Spinner) page.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.spinner_plant)).getAdapter() != null);
        return (OthersItemBaseFragment) page.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Matches on SpinnerItem.getId, not on shown text, then lays out and idles the main looper so
     * selection listeners run before the next step.
     */
    private static void select(View root, int spinnerId, String id) {
        Spinner spinner = root.findViewById(spinnerId);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (id.equals(((SpinnerItem) spinner.getAdapter().getItem(i)).getId())) {
                spinner.setSelection(i);
                layOut(root);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Reached when no entry has the id, including when the adapter is still empty.
        throw new AssertionError("no " + id + " to pick");
    }

    private static void type(View root, int editId, String text) {
        ((EditText) root.findViewById(editId)).setText(text);
        // Idling runs work posted in response to the new text before the next step reads the form.
        ShadowLooper.idleMainLooper();
    }

    private static Dialog awaitDialog(String message) {
        // Only a showing dialog with this exact message ends the wait.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && message.equals(dialogMessage(ShadowDialog.getLatestDialog())));
        return ShadowDialog.getLatestDialog();
    }

    /** Next is refused with a short message and no item is added. */
    private static void refusedWithToast(OtherOrderItemCreatePage page, String message) {
        // Clearing toasts first keeps a toast from an earlier step from passing this assertion.
        ShadowToast.reset();
        click(page.findViewById(R.id.btn_item_next));
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertEquals(0, page.header.items.size());
    }

    /** Next is refused with the field marked. */
    private static void refusedAt(OtherOrderItemCreatePage page, View form, int editId, String error) {
        EditText field = form.findViewById(editId);
        // Clearing the error first makes sure the error checked is the one this press sets;
        // String.valueOf turns a missing error into "null", which fails the assertion.
        field.setError(null);
        click(page.findViewById(R.id.btn_item_next));
        // The refusal must also add no item to the header.
        assertEquals(error, String.valueOf(field.getError()));
        assertEquals(0, page.header.items.size());
    }

    /** Next takes the item and shows the form of the next one. */
    private static MaterialHeaderItems acceptedAsItem(OtherOrderItemCreatePage page) {
        // Next on a complete form takes the item and opens the form for the next one.
        click(page.findViewById(R.id.btn_item_next));
        assertEquals(1, page.header.items.size());
        // currentItem now waits for tag "2", and its item number field must read "2".
        assertEquals("2", ((TextView) currentItem(page).getView().findViewById(R.id.txt_item_number)).getText().toString());
        return (MaterialHeaderItems) page.header.items.get(0);
    }

    private static MaterialHeaderItems onlyItem(MaterialHeader header) {
        // The posted items are found by the header's material document number; exactly one is
        // expected.
        List<ODataEntity> items = ReversalsTest.read("MatPostItemsSet", "MatPostItemsSet?$filter=(MatDoc eq '" + header.getMatDoc() + "')");
        assertEquals(1, items.size());
        return new MaterialHeaderItems(items.get(0));
    }
}
