/*
 * Covers app start against a local app server started before and stopped after each test. It
 * checks that the launcher starts MainActivity once and finishes, and that each bottom tab shows
 * its fragment in the layot_fme container. It also checks that an ACTION_VIEW intent carrying a
 * file makes MainActivity start DocEditorActivity. waitForStart, which advances the main looper
 * until some activity is started, is shared with LaunchAdTest and ServerLateStartTest.
 */
package com.galdevik.exceler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import androidx.fragment.app.Fragment;
import app.documents.AdFragment;
import app.documents.FileListFragment;
import app.documents.ProfileFragment;
import app.documents.SearchTabsFragment;
import app.editor.ViewIds;
import appserver.AppServer;
import com.velritec.doceditor.DocEditorActivity;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start(Integer.getInteger("app.server.port"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper in steps of 100 ms (real time passing too) until an activity is started. */
    static Intent waitForStart(android.app.Activity launcher, int seconds) throws InterruptedException {
        // seconds × 10 steps; for example, 15 gives 150 steps of 100 ms of looper time each, about
        // 15 seconds.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(launcher).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // The short real sleep lets background threads, such as server calls, make progress
            // between steps.
            Thread.sleep(20);
        }
        // Null means nothing was started within the given time.
        return null;
    }

    @Test
    public void theLauncherOpensTheMainScreenOnceAndCloses() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        Intent next = waitForStart(launcher, 15);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The launcher has finished, and no second activity is started within the next 2 seconds.
        assertTrue(launcher.isFinishing());
        assertNull(waitForStart(launcher, 2));
    }

    @Test
    public void eachTabShowsItsFragment() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tabs and fragments are parallel arrays: the tab at index i must show the fragment class
        // at index i.
        int[] tabs = {ViewIds.rad_item_aql, ViewIds.rad_item_aqt, ViewIds.rad_item_ast, ViewIds.rad_item_set};
        Class<?>[] fragments = {AdFragment.class, SearchTabsFragment.class, FileListFragment.class, ProfileFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            ((RadioButton) main.findViewById(tabs[i])).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    assertNull("one fragment at a time", shown);
                    shown = f;
                }
            }
            assertEquals(fragments[i], shown.getClass());
            // The visible fragment's view must sit directly inside the layot_fme container.
            assertEquals(ViewIds.layot_fme, ((View) shown.getView().getParent()).getId());
        }
    }

    @Test
    public void aFileHandedInByAnotherAppOpensInTheEditor() throws Exception {
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "minutes.txt");
        Files.write(file.toPath(), "Minutes of the meeting".getBytes(StandardCharsets.UTF_8));
        // The file's Uri goes in an ACTION_VIEW intent aimed explicitly at MainActivity, as a view
        // request would arrive from outside.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, view).setup().get();

        // waitForStart works for any activity, here MainActivity, which must hand the file on to
        // the editor.
        Intent next = waitForStart(main, 15);
        assertNotNull(next);
        assertEquals(DocEditorActivity.class.getName(), next.getComponent().getClassName());
    }
}
