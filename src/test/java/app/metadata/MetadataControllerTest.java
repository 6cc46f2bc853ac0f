/*
 * Checks that a metadata controller enforces its key limits, writes changes through a queued
 * background task and loads them back from file storage. The executor only collects runnables, so
 * nothing is written until runBackground drains them. That lets the tests check exactly how many
 * writes are queued. The second test also wires Remote Config rollouts in through the registrar's
 * deferred handler and checks what a session switch carries to the new session ID.
 */
package app.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.concurrent.ExecutorProvider;
import app.diagnostics.RolloutsRegistrar;
import app.persistence.FileStorage;
import app.report.CrashReport;

import com.google.firebase.inject.Deferred;
import com.google.firebase.remoteconfig.interop.FirebaseRemoteConfigInterop;
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsState;
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MetadataControllerTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private final List<Runnable> background = new ArrayList<>();
    /**
     * The executor adds each task to the list instead of running it, so writes happen only in
     * runBackground.
     */
    private final ExecutorProvider executors = new ExecutorProvider(background::add);

    @Test
    public void keysKeepTheirLimitsAreWrittenOnceQueuedAndLoadBack() {
        FileStorage files = new FileStorage(dir.getRoot());
        MetadataController metadata = new MetadataController("s1", files, executors);

        assertTrue(metadata.setCustomKey("doc_type", "xlsx"));
        // Setting an unchanged value returns false and queues nothing.
        assertFalse(metadata.setCustomKey("doc_type", "xlsx"));
        assertTrue(metadata.setCustomKey("doc_type", "docx"));
        // Two changes give one queued task, so a write already pending is not queued again.
        assertEquals(1, background.size());
        for (int i = 0; i < 70; i++) {
            metadata.setCustomKey("key" + i, "v" + i);
        }
        // A 9000-character internal value is cut to 8192.
        assertTrue(metadata.setInternalKey("trace", "t".repeat(9000)));
        assertEquals(8192, metadata.getInternalKeys().get("trace").length());

        Map<String, String> event = new HashMap<>();
        event.put("doc_type", "pdf");
        event.put("screen", "editor");
        // By now the stored map is full at 64 keys. The event's value for an existing key wins,
        // while its new key "screen" is left out.
        Map<String, String> forEvent = metadata.addCustomKeys(event);
        assertEquals("pdf", forEvent.get("doc_type"));
        assertFalse(forEvent.containsKey("screen"));
        Map<String, String> stored = metadata.addCustomKeys(Collections.emptyMap());
        // The 71 custom keys set were doc_type plus key0 to key69. Only 64 are kept: doc_type and
        // key0 to key62, so key63 is missing.
        assertEquals(64, stored.size());
        // The event's pdf value did not change the stored doc_type.
        assertEquals("docx", stored.get("doc_type"));
        assertFalse(stored.containsKey("key63"));

        runBackground();
        MetadataController loaded = MetadataController.create("s1", files, executors);
        // After the writes run, a controller created from the same files sees the same keys.
        assertEquals(stored, loaded.addCustomKeys(Collections.emptyMap()));
        assertEquals(metadata.getInternalKeys(), loaded.getInternalKeys());
        assertNull(loaded.getUserId());
        // Creating a controller from files queues no write.
        assertTrue(background.isEmpty());
    }

    @Test
    public void remoteConfigRolloutsReachTheMetadataAndASessionSwitchWritesTheSnapshotUnderTheNewId() {
        FileStorage files = new FileStorage(dir.getRoot());
        new MetadataStorage(files).writeUserId("s1", "user-7");
        MetadataController metadata = MetadataController.create("s1", files, executors);
        assertEquals("user-7", MetadataController.readUserId("s1", files));
        metadata.setCustomKey("doc_type", "xlsx");
        metadata.setInternalKey("build", "42");
        runBackground();

        List<Deferred.DeferredHandler<FirebaseRemoteConfigInterop>> waiting = new ArrayList<>();
        Map<String, RolloutsStateSubscriber> subscribers = new HashMap<>();
        // The interop's single method is to register a subscriber by name, so a map's put records
        // it.
        FirebaseRemoteConfigInterop remoteConfig = subscribers::put;
        new RolloutsRegistrar(waiting::add).register(metadata);
        // Nothing subscribes until the deferred Remote Config becomes available.
        assertTrue(subscribers.isEmpty());
        // Giving the handler a provider makes the registrar subscribe under "firebase".
        waiting.get(0).handle(() -> remoteConfig);
        subscribers.get("firebase").onRolloutsStateChanged(RolloutsState.create(Set.of(
                com.google.firebase.remoteconfig.interop.rollouts.RolloutAssignment.builder().setRolloutId("rollout_1")
                        .setVariantId("v2").setParameterKey("theme").setParameterValue("dark").setTemplateVersion(3).build())));
        CrashReport.Data.Rollout.RolloutAssignmentProto rollout = metadata.getRolloutAssignments().get(0);
        assertEquals("rollout_1", rollout.rolloutId);
        assertEquals("dark", rollout.parameterValue);
        runBackground();
        // The rollout change is written to storage too, so a fresh controller loads it.
        assertEquals(1, MetadataController.create("s1", files, executors).getRolloutAssignments().size());

        // Switching the session writes the current snapshot under the new ID.
        metadata.setSessionId("s2");
        runBackground();
        MetadataController next = MetadataController.create("s2", files, executors);
        assertEquals("user-7", next.getUserId());
        assertEquals("xlsx", next.addCustomKeys(Collections.emptyMap()).get("doc_type"));
        assertEquals("v2", next.getRolloutAssignments().get(0).variantId);
        // The user ID, custom keys and rollouts move to s2, but the internal keys do not.
        assertTrue(next.getInternalKeys().isEmpty());
    }

    private void runBackground() {
        // Removes from the front so tasks run in the order queued, including any a task adds while
        // it runs.
        while (!background.isEmpty()) {
            background.remove(0).run();
        }
    }
}
