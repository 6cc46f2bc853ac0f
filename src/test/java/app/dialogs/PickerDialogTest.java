/*
 * Checks the in-app file picker against files put into a test MediaStore, with the AppServer
 * running and LoginManager initialised. openWithFlag first shows a sheet of sources; tapping its
 * file-list entry adds PickerDialog to the activity, and its view goes into picker so the rows,
 * chip and tick helpers can read and drive it. Files reach the test only through the callback
 * passed to openWithFlag, which appends each handed-back list to picked. The second test checks
 * that a recreated picker still hands back through that callback and that one restored from a
 * saved Bundle in a fresh activity closes.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.settle;
import static support.Ui.until;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import app.core.DrawableRes;
import app.core.ViewIds;
import app.media.FileInfo;
import appserver.AppServer;
import com.galdevik.exceler.MainActivity;
import com.priratra.globallibs.business.LoginManager;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import support.MediaStore;
import support.Ui;

/** The in-app picker with its filter bar: type chips, a keyword, ticked rows handed back on confirm. */
@RunWith(RobolectricTestRunner.class)
public class PickerDialogTest {
    /**
     * Root view of the current PickerDialog; set once the dialog appears and set again after a
     * recreate, because every helper reads it.
     */
    private View picker;

    /**
     * File names of the rows now in the list, in order, read from each row's tv_file_name.
     */
    private List<String> rows() {
        return Ui.rows(picker.findViewById(ViewIds.fileList), DrawableRes.tv_file_name);
    }

    /** Taps the filter bar's chip: 0 is "All", then one chip for each data type asked for. */
    private void chip(int index) {
        ((LinearLayout) picker.findViewById(ViewIds.pickerContainer)).getChildAt(index).performClick();
    }

    /**
     * Clicks the select control of the row at that position among the RecyclerView's laid-out
     * children, so the index counts rows on screen, not items in the data.
     */
    private void tick(int row) {
        ((RecyclerView) picker.findViewById(ViewIds.fileList)).getChildAt(row).findViewById(DrawableRes.ll_select).performClick();
    }

    @Test
    public void typeChipsAndAKeywordNarrowTheListAndConfirmHandsBackTheTickedFiles() throws Exception {
        // The pdf, added with 200 where the others have 1 or 2, is left out of the default list
        // and shows up only under its chip.
        MediaStore.install();
        MediaStore.add("report.docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", 1);
        MediaStore.add("sales.xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", 2);
        MediaStore.add("old.pdf", "application/pdf", 200);
        MediaStore.add("slides.pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation", 1);
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
            List<List<FileInfo>> picked = new ArrayList<>();
            // The callback is picked::add, so each confirm appends exactly one list.
            PickerDialog.openWithFlag(main, 2, new int[]{1, 2, 4}, true, picked::add);
            settle(300);
            // The sheet's root is reached through its file-list button, and its image button must
            // be gone before the file list is opened.
            View sheet = ShadowDialog.getLatestDialog().findViewById(DrawableRes.btn_file_list).getRootView();
            assertEquals(View.GONE, sheet.findViewById(DrawableRes.btn_image).getVisibility());
            sheet.findViewById(DrawableRes.btn_file_list).performClick();
            assertTrue(until(() -> Ui.find(main.getSupportFragmentManager(), PickerDialog.class) != null, 5));
            picker = Ui.find(main.getSupportFragmentManager(), PickerDialog.class).getView();
            // The default list holds report.docx and sales.xlsx only; neither the pdf nor the pptx
            // is in it.
            assertTrue(until(() -> rows().equals(List.of("report.docx", "sales.xlsx")), 5));

            // As the listed rows show, chip 3 lists the pdf, chip 2 the spreadsheet and chip 0 the
            // default list again.
            chip(3);
            assertTrue("a type's chip lists it from any time", until(() -> rows().equals(List.of("old.pdf")), 5));
            chip(2);
            assertTrue(until(() -> rows().equals(List.of("sales.xlsx")), 5));
            chip(0);
            assertTrue(until(() -> rows().equals(List.of("report.docx", "sales.xlsx")), 5));
            ((SearchView) picker.findViewById(ViewIds.searchView)).setQuery("rep", false);
            // The keyword narrows the list at once, with no waiting, and an empty query brings
            // back the chip's full list.
            assertEquals(List.of("report.docx"), rows());
            ((SearchView) picker.findViewById(ViewIds.searchView)).setQuery("", false);
            assertEquals(List.of("report.docx", "sales.xlsx"), rows());

            // report.docx is ticked, hidden by the keyword and shown again before sales.xlsx is
            // ticked, so confirm must hand back both, each once, in list order.
            tick(0);
            ((SearchView) picker.findViewById(ViewIds.searchView)).setQuery("sal", false);
            assertEquals(List.of("sales.xlsx"), rows());
            ((SearchView) picker.findViewById(ViewIds.searchView)).setQuery("", false);
            assertEquals(List.of("report.docx", "sales.xlsx"), rows());
            tick(1);
            assertTrue("nothing is handed back before confirm", picked.isEmpty());
            picker.findViewById(ViewIds.btnConfirm).performClick();
            assertEquals(1, picked.size());
            assertEquals("a row ticked before the list changed is handed back once", 2, picked.get(0).size());
            assertEquals("report.docx", picked.get(0).get(0).getFullName());
            assertEquals("sales.xlsx", picked.get(0).get(1).getFullName());

            // Clicking the bottom bar asks the media scanner to scan the external storage root.
            picker.findViewById(ViewIds.bottomBar).performClick();
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(Environment.getExternalStorageDirectory().getAbsolutePath()));
            // Close removes the picker from the fragment manager once the queued work has settled.
            picker.findViewById(ViewIds.closeBtn).performClick();
            settle(300);
            assertNull(Ui.find(main.getSupportFragmentManager(), PickerDialog.class));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aPickerTurnedWithTheScreenStillHandsBackItsFileAndOneRestoredInANewProcessCloses() throws Exception {
        MediaStore.install();
        MediaStore.add("report.docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", 1);
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
            List<List<FileInfo>> picked = new ArrayList<>();
            PickerDialog.openWithFlag(screen.get(), 2, new int[]{1, 2, 4}, true, picked::add);
            settle(300);
            ShadowDialog.getLatestDialog().findViewById(DrawableRes.btn_file_list).performClick();
            assertTrue(until(() -> Ui.find(screen.get().getSupportFragmentManager(), PickerDialog.class) != null, 5));
            // State is saved while the picker is up and before the recreate, and reused at the end
            // for a fresh activity.
            Bundle saved = new Bundle();
            screen.saveInstanceState(saved);
            // After recreate the view is read from the new activity; ticking and confirming must
            // still reach picked, which the test owns.
            screen.recreate();
            picker = Ui.find(screen.get().getSupportFragmentManager(), PickerDialog.class).getView();
            assertTrue(until(() -> rows().equals(List.of("report.docx")), 5));
            tick(0);
            picker.findViewById(ViewIds.btnConfirm).performClick();
            assertEquals(1, picked.size());
            assertEquals("report.docx", picked.get(0).get(0).getFullName());
            picker.findViewById(ViewIds.closeBtn).performClick();
            settle(300);
            assertNull(Ui.find(screen.get().getSupportFragmentManager(), PickerDialog.class));

            // A fresh activity from the saved state has no callback to hand files to, and the
            // picker is expected to be gone after settling.
            MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
            settle(300);
            assertNull("a picker restored in a new process, with no one to hand to, closes",
                    Ui.find(restored.getSupportFragmentManager(), PickerDialog.class));
        } finally {
            server.stop();
        }
    }
}
