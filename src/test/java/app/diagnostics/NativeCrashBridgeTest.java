/*
 * Covers two crash-reporting helpers. A NativeCrashBridge built on a Deferred answers as if no
 * native component exists (not ready, no session, null minidump dir) until the handler it
 * registered is given a component. From then on it forwards to the component, including a session
 * begun before the component arrived. ProcessInfoHelper keeps only processes that have the app's
 * uid, in the order ActivityManager gives them, and finds the current process by pid.
 */
package app.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a4.F_2;
import a4.G_2;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;

import com.google.firebase.inject.Deferred;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeCrashBridgeTest {
    @Test
    public void theBridgeAnswersEmptyUntilTheNativeComponentArrivesAndThenOpensTheDeferredSession() {
        List<Deferred.DeferredHandler<NativeCrashComponent>> waiting = new ArrayList<>();
        // The bridge's constructor gives its handler to this lambda, which keeps it in waiting, so
        // the test decides when the component arrives.
        NativeCrashBridge bridge = new NativeCrashBridge(waiting::add);
        assertFalse(bridge.isReady());
        assertFalse(bridge.hasSession("s1"));
        assertNull(bridge.getSessionFiles("s1").getMinidumpDir());
        // Begun while no component exists. hasSession("s1") later turns true only because this
        // call reaches the component's opened list, so the bridge must hold the call and replay
        // it.
        bridge.beginOpenSession("s1", "generator", 1700000000L, new G_2());

        List<String> opened = new ArrayList<>();
        File minidumps = new File("minidumps");
        NativeCrashComponent component = new NativeCrashComponent() {
            @Override public NativeSessionFiles getSessionFiles(String sessionId) {
                return new NativeSessionFiles() {
                    @Override public File getCrashesDir() { return null; }
                    @Override public File getSessionDir() { return null; }
                    @Override public File getReportsDir() { return null; }
                    @Override public F_2.a_2 getFileMetadata() { return null; }
                    @Override public File getNativeLogDir() { return null; }
                    @Override public File getInitialFilesDir() { return null; }
                    @Override public File getMinidumpDir() { return minidumps; }
                };
            }
            @Override public boolean isReady() { return true; }
            @Override public boolean hasSession(String sessionId) { return opened.contains(sessionId); }
            @Override public void beginOpenSession(String sessionId, String generator, long startedAtSeconds, G_2 sessionData) {
                opened.add(sessionId);
            }
        };
        // Handing the component to every collected handler is what makes it available to the
        // bridge.
        for (Deferred.DeferredHandler<NativeCrashComponent> handler : waiting) {
            handler.handle(() -> component);
        }
        assertTrue(bridge.isReady());
        assertTrue(bridge.hasSession("s1"));
        // The minidump dir now comes from the component's session files.
        assertEquals(minidumps, bridge.getSessionFiles("s1").getMinidumpDir());
    }

    @Test
    public void theProcessListKeepsThisAppsProcessesAndFindsTheCurrentOne() {
        Context context = RuntimeEnvironment.getApplication();
        int uid = context.getApplicationInfo().uid;
        RunningAppProcessInfo main = new RunningAppProcessInfo(context.getPackageName(), Process.myPid(), null);
        RunningAppProcessInfo sync = new RunningAppProcessInfo(context.getPackageName() + ":sync", 4321, null);
        RunningAppProcessInfo other = new RunningAppProcessInfo("com.other", 999, null);
        main.uid = uid;
        sync.uid = uid;
        // A different uid, so com.other is left out even though ActivityManager returns it.
        other.uid = uid + 1;
        shadowOf(context.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(main, sync, other));

        List<Integer> pids = new ArrayList<>();
        for (F_2.e_2.d_2.a_2.c_2 process : ProcessInfoHelper.instance.listAppProcesses(context)) {
            pids.add(process.c());
        }
        // main and sync share the app's uid and come back in the order they were set.
        assertEquals(Arrays.asList(Process.myPid(), 4321), pids);
        // Of the two kept processes, only main has Process.myPid().
        assertEquals(Process.myPid(), ProcessInfoHelper.instance.findCurrentProcess(context).c());
    }
}
