/*
 * Persists per-session crash metadata through FileStorage: each write method turns its value into
 * text and stores it in the session's folder under a fixed file name ("user", "keys" or
 * "internal-keys", "rollouts"), and each read method loads that file back and parses it. Every I/O
 * or JSON failure is logged as a warning and swallowed. Writers therefore return normally, and
 * readers return null, an empty map or an empty list instead of throwing.
 */
package app.metadata;

import app.diagnostics.AppLogger;
import app.persistence.FileStorage;
import app.report.CrashReport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes a session's user id, keys and rollout assignments as files of that session:
 * the user id as text, keys and assignments as JSON.
 */
class MetadataStorage {
    /**
     * Maps a session id and file name to a file; this class builds no paths itself.
     */
    private final FileStorage fileStorage;

    MetadataStorage(FileStorage fileStorage) {
        this.fileStorage = fileStorage;
    }

    void writeUserId(String sessionId, String userId) {
        write(sessionId, "user", userId);
    }

    void writeCustomKeys(String sessionId, Map<String, String> keys) {
        writeKeys(sessionId, keys, false);
    }

    /**
     * The flag only picks the file, so custom and internal keys never overwrite each other; for
     * example writeKeys(id, {"a":"1"}, true) writes {"a":"1"} to "internal-keys".
     */
    void writeKeys(String sessionId, Map<String, String> keys, boolean internal) {
        write(sessionId, internal ? "internal-keys" : "keys", new JSONObject(keys).toString());
    }

    void writeRolloutAssignments(String sessionId, List<RolloutAssignment> assignments) {
        // Each assignment becomes one object whose five fields carry the names
        // readRolloutAssignments expects, and the whole list replaces the previous file.
        JSONArray array = new JSONArray();
        for (RolloutAssignment rollout : assignments) {
            CrashReport.Data.Rollout.RolloutAssignmentProto assignment = rollout.toProto();
            Map<String, Object> json = new HashMap<>();
            json.put("rolloutId", assignment.rolloutId);
            json.put("variantId", assignment.variantId);
            json.put("parameterKey", assignment.parameterKey);
            json.put("parameterValue", assignment.parameterValue);
            json.put("templateVersion", assignment.templateVersion);
            array.put(new JSONObject(json));
        }
        write(sessionId, "rollouts", array.toString());
    }

    String readUserId(String sessionId) {
        return read(sessionId, "user");
    }

    Map<String, String> readKeys(String sessionId, boolean internal) {
        Map<String, String> keys = new HashMap<>();
        String text = read(sessionId, internal ? "internal-keys" : "keys");
        try {
            // A missing or unreadable file comes back from read as null and is parsed as an empty
            // object, which gives an empty map.
            JSONObject json = new JSONObject(text == null ? "{}" : text);
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                keys.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            AppLogger.getInstance().warn("Unreadable keys of session " + sessionId);
        }
        return keys;
    }

    List<RolloutAssignment> readRolloutAssignments(String sessionId) {
        List<RolloutAssignment> assignments = new ArrayList<>();
        String text = read(sessionId, "rollouts");
        try {
            // Same null-to-empty rule as readKeys; an entry that lacks any of the five fields
            // stops the loop, keeping the assignments read before it.
            JSONArray array = new JSONArray(text == null ? "[]" : text);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                assignments.add(new RolloutAssignment(json.getString("rolloutId"), json.getString("variantId"),
                        json.getString("parameterKey"), json.getString("parameterValue"), json.getLong("templateVersion")));
            }
        } catch (JSONException e) {
            AppLogger.getInstance().warn("Unreadable rollout assignments of session " + sessionId);
        }
        return assignments;
    }

    private void write(String sessionId, String name, String text) {
        try {
            // Files.write creates or truncates the file, so each write replaces the whole previous
            // content.
            Files.write(fileStorage.getSessionFile(sessionId, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            AppLogger.getInstance().warn("Could not write " + name + " of session " + sessionId);
        }
    }

    private String read(String sessionId, String name) {
        File file = fileStorage.getSessionFile(sessionId, name);
        try {
            // A missing file gives null rather than an empty string, so readUserId returns null
            // for a session that never stored a user id.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            AppLogger.getInstance().warn("Could not read " + name + " of session " + sessionId);
            return null;
        }
    }
}
