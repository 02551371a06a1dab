/*
 * Drives each label-printing process through its page and checks the exact label text that reaches
 * the print screen. Each test gets the print screen's intent from the page that started it, builds
 * that activity, taps its print button and captures what it writes to System.out. The stream is
 * swapped in before every test and put back after it. labelsPrintedOn clears the buffer just
 * before the tap, so only that tap's labels are parsed. The material label needs a running
 * ServerSession for its online look-up; the other tests use DemoSession's login alone.
 */
package com.jalvetro.myWarehouse;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeaderItems;
import com.jalvetro.myWarehouse.activities.DashboardPage;
import com.jalvetro.myWarehouse.activities.MaterialDocPrintListPage;
import com.jalvetro.myWarehouse.activities.MaterialMasterPrintScreen;
import com.jalvetro.myWarehouse.activities.PrintScreenActivity;
import com.jalvetro.myWarehouse.activities.ReversalsContainerActivity;
import com.jalvetro.myWarehouse.activities.StorageBinPrintActivity;
import com.jalvetro.myWarehouse.activities.StorageLocationPrintActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PrintLabelsTest {

    /**
     * The runner's own stream is kept so restoreOutput can put it back; without this, every later
     * test and the runner itself would keep writing into the buffer.
     */
    private final PrintStream console = System.out;
    /**
     * The buffer is shared by all tests in the class and collects every println made while a test
     * runs; labelsPrintedOn resets it before it reads anything.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    @Before
    public void watchOutput() {
        // Autoflush is on so each println lands in the buffer at once, before labelsPrintedOn
        // reads it.
        System.setOut(new PrintStream(output, true));
    }

    @After
    public void restoreOutput() {
        System.setOut(console);
    }

    @Test
    public void materialLabel() throws Exception {
        // The material is looked up online, which needs a server (DEMO mode has none)
        ServerSession session = ServerSession.start();
        // The try/finally stops the server even when an assertion fails, so a failed test leaves
        // no server running for the next one.
        try {
            DashboardPage dashboard = session.loginToDashboard();
            Intent row = DemoSession.openProcess(dashboard, "Internal Process", "Material Label");
            MaterialMasterPrintScreen page = Robolectric.buildActivity(MaterialMasterPrintScreen.class, row).setup().get();
            ((EditText) page.findViewById(R.id.spinnerMaterial)).setText("213");
            DemoSession.click(page.findViewById(R.id.btnGo));
            // The details layout turns visible only after the look-up has returned, so the
            // description is not read before that.
            DemoSession.await(() -> page.findViewById(R.id.detailsLayout).getVisibility() == View.VISIBLE);
            assertEquals("Pallet Jack Wheel", ((TextView) page.findViewById(R.id.txtDescription)).getText().toString());

            // The first Print with no copy count only sets an error on the field; the test shows
            // that nothing starts until a count is typed.
            DemoSession.click(page.findViewById(R.id.btnPrint));
            EditText copies = page.findViewById(R.id.nCopy);
            assertEquals("Please enter number of copies", String.valueOf(copies.getError()));
            copies.setText("2");
            DemoSession.click(page.findViewById(R.id.btnPrint));

            assertEquals("^XA\n^FO40,30^A0N,40,40^FDMaterial 213^FS\n^FO40,80^A0N,30,30^FDPallet Jack Wheel^FS\n^FO40,120^A0N,30,30^FDUnit EA^FS\n"
                    + "^FO40,170^BCN,80,Y,N,N^FD213^FS\n^PQ2\n^XZ\n", printOn(DemoSession.awaitStartedActivity(page)));
        } finally {
            session.stop();
        }
    }

    @Test
    public void storageBinLabel() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        Intent row = DemoSession.openProcess(dashboard, "Internal Process", "Storage Bin Label");
        StorageBinPrintActivity page = Robolectric.buildActivity(StorageBinPrintActivity.class, row).setup().get();
        EditText bin = page.findViewById(R.id.storageBin);
        EditText copies = page.findViewById(R.id.nCopy);

        // The checks run in a fixed order: copies first, then storage bin. Each click reports only
        // the first missing field, which is why three clicks are needed.
        DemoSession.click(page.findViewById(R.id.btnPrint));
        assertEquals("Please enter number of copies", String.valueOf(copies.getError()));
        copies.setText("2");
        DemoSession.click(page.findViewById(R.id.btnPrint));
        assertEquals("Please enter storage bin", String.valueOf(bin.getError()));
        bin.setText("01-01-01");
        DemoSession.click(page.findViewById(R.id.btnPrint));

        assertEquals("^XA\n^FO40,30^A0N,50,50^FDBin 01-01-01^FS\n^FO40,100^BCN,80,Y,N,N^FD01-01-01^FS\n^PQ2\n^XZ\n",
                printOn(DemoSession.awaitStartedActivity(page)));
    }

    @Test
    public void storageLocationLabel() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        Intent row = DemoSession.openProcess(dashboard, "Internal Process", "Storage Location Label");
        StorageLocationPrintActivity page = Robolectric.buildActivity(StorageLocationPrintActivity.class, row).setup().get();
        // select lays out the spinner and idles the main looper, so the plant selection's
        // callbacks have run before the location spinner is set.
        select(page.findViewById(R.id.spinnerPlant), 1);
        select(page.findViewById(R.id.spinnerLocation), 1);
        ((EditText) page.findViewById(R.id.nCopy)).setText("2");
        DemoSession.click(page.findViewById(R.id.btnPrint));

        assertEquals("^XA\n^FO40,30^A0N,40,40^FDPlant 1000 / Stor. loc. 0001^FS\n^FO40,80^A0N,30,30^FDMain Store^FS\n"
                + "^FO40,130^BCN,80,Y,N,N^FD10000001^FS\n^PQ2\n^XZ\n", printOn(DemoSession.awaitStartedActivity(page)));
    }

    @Test
    public void materialDocumentItemLabels() {
        DashboardPage dashboard = DemoSession.loginToDashboard();
        Intent row = DemoSession.openProcess(dashboard, "Mat Docs / Reversals", "Material Document Print");
        MaterialDocPrintListPage list = Robolectric.buildActivity(MaterialDocPrintListPage.class, row).setup().get();
        // The document is opened by its number from the print list, and the items tab holds its
        // rows.
        ReversalsContainerActivity container = ReversalsTest.openDocument(list, ReversalsContainerActivity.class, "5000000001");
        View items = ReversalsTest.itemsTab(container);
        RecyclerView rows = items.findViewById(R.id.listView);
        // The items load asynchronously, so the test waits until both rows are in the adapter
        // before it touches child views.
        DemoSession.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // Laying out creates the row views, so getChildAt returns bound rows. This is done again
        // after the first tick so that row 1 is read from the current layout.
        DemoSession.layOut(rows);
        ((EditText) rows.getChildAt(0).findViewById(R.id.edt_txt_print_label)).setText("3");
        DemoSession.click(rows.getChildAt(0).findViewById(R.id.checkboxCounted));
        DemoSession.layOut(rows);
        DemoSession.click(rows.getChildAt(1).findViewById(R.id.checkboxCounted));
        Button print = items.findViewById(R.id.btnSubmit);
        assertEquals("PRINT", print.getText().toString());
        DemoSession.click(print);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Do You want to print ?", DemoSession.dialogMessage(ask));
        DemoSession.click(ask.findViewById(R.id.btnPositive));

        // One label per ticked item
        String label = "^XA\n^FO40,30^A0N,40,40^FDMat. doc. 5000000001 / 2026^FS\n^FO40,80^A0N,30,30^FDMaterial %s / Plant 1000^FS\n"
                + "^FO40,130^BCN,80,Y,N,N^FD5000000001^FS\n^XZ\n";
        // The intent is passed through a Parcel first, so the extras are read as the started page
        // would receive them, not as the same in-memory objects.
        Intent printed = delivered(DemoSession.awaitStartedActivity(container));
        // The copy count typed before ticking stays with its item
        assertEquals(3, ((ArrayList<MaterialHeaderItems>) printed.getSerializableExtra("ITEMS_LIST")).get(0).getNCopy());
        assertEquals(Arrays.asList(String.format(label, "213"), String.format(label, "215")), labelsPrintedOn(printed));

        // Printing again prints the same two labels, not the first print's as well
        DemoSession.click(print);
        DemoSession.click(ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive));
        assertEquals(Arrays.asList(String.format(label, "213"), String.format(label, "215")), labelsPrintedOn(delivered(DemoSession.awaitStartedActivity(container))));
    }

    /** The started page gets its own copy of the intent, as a device parcels it to the new page. */
    private static Intent delivered(Intent started) {
        Parcel parcel = Parcel.obtain();
        // Writing and then reading back copies every extra, including the serialized item list.
        started.writeToParcel(parcel, 0);
        // The read position must be moved back to the start, or createFromParcel would read from
        // the end of the data just written.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without the test's class loader, the Serializable MaterialHeaderItems list in the extras
        // could not be resolved when it is read back.
        copy.setExtrasClassLoader(PrintLabelsTest.class.getClassLoader());
        return copy;
    }

    /** Opens the print screen the page started, taps Print and returns the one label it wrote out. */
    private String printOn(Intent started) {
        List<String> labels = labelsPrintedOn(started);
        // Screens that print a single label must write exactly one; a second label fails the test
        // here instead of being dropped.
        assertEquals(1, labels.size());
        return labels.get(0);
    }

    /** Opens the print screen the page started, taps Print and returns the labels it wrote out. */
    private List<String> labelsPrintedOn(Intent started) {
        PrintScreenActivity print = Robolectric.buildActivity(PrintScreenActivity.class, started).setup().get();
        // The buffer is reset after setup, so any output from creating the print screen is not
        // parsed as a label.
        output.reset();
        DemoSession.click(print.findViewById(R.id.btn_print_items));
        List<String> labels = new ArrayList<>();
        // Each chunk after the "Result==>  " marker that starts with "^XA" is kept up to and
        // including "^XZ\n". Any other log text in the same chunk is cut off. If a chunk lacks
        // "^XZ\n", indexOf gives -1 and only "^XA" is kept.
        for (String part : output.toString().split("Result==>  "))
            if (part.startsWith("^XA"))
                labels.add(part.substring(0, part.indexOf("^XZ\n") + 4));
        return labels;
    }

    /**
     * The spinner is laid out and the looper idled after setSelection, so its item-selected
     * listener has run before the caller goes on.
     */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        DemoSession.layOut(spinner);
        ShadowLooper.idleMainLooper();
    }
}
