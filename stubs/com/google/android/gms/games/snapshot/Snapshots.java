package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play games services' cloud save: snapshots kept in memory by name, so what
 * is committed opens again. A test's own putConflict call places a conflicting version, which
 * open reports (status 4004) until resolveConflict picks one. Needs a signed-in client that was
 * built with the snapshot API.
 */
public class Snapshots {
    public static final int STATUS_SNAPSHOT_CONFLICT = 4004;

    private final Map<String, Snapshot> m_Saved = new HashMap<String, Snapshot>();
    private final Map<String, Snapshot> m_Conflicts = new HashMap<String, Snapshot>();

    public static class OpenSnapshotResult implements Result {
        private final Status m_Status;
        private final Snapshot m_Snapshot;
        private final Snapshot m_Conflicting;

        OpenSnapshotResult(int code, Snapshot snapshot, Snapshot conflicting) {
            m_Status = new Status(code, code == Status.SUCCESS ? "Success" : "Failed: " + code);
            m_Snapshot = snapshot;
            m_Conflicting = conflicting;
        }

        public Status getStatus() {
            return m_Status;
        }

        public Snapshot getSnapshot() {
            return m_Snapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return m_Conflicting;
        }

        /** The conflict's id is the snapshot's name. */
        public String getConflictId() {
            return m_Conflicting != null ? m_Conflicting.getName() : null;
        }
    }

    public interface CommitSnapshotResult extends Result {
    }

    /** Places a conflicting version of the named snapshot, as another device's save would. */
    public synchronized void putConflict(String name, byte[] data, long lastModified) {
        m_Conflicts.put(name, new Snapshot(name, data, lastModified));
    }

    public synchronized PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfNotFound) {
        checkClient(client);
        OpenSnapshotResult result;
        Snapshot saved = m_Saved.get(name);
        // The project always opens with createIfNotFound set, so a missing snapshot is made.
        if (!client.isConnected()) {
            result = new OpenSnapshotResult(Status.SIGN_IN_REQUIRED, null, null);
        } else {
            Snapshot snapshot = saved != null ? copy(saved) : new Snapshot(name, new byte[0], 0);
            Snapshot conflict = m_Conflicts.get(name);
            result = conflict == null ? new OpenSnapshotResult(Status.SUCCESS, snapshot, null)
                    : new OpenSnapshotResult(STATUS_SNAPSHOT_CONFLICT, snapshot, copy(conflict));
        }
        return new PendingResult<OpenSnapshotResult>(result);
    }

    /** Keeps the chosen version as the snapshot and drops the conflict. */
    public synchronized PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
        checkClient(client);
        m_Conflicts.remove(conflictId);
        m_Saved.put(conflictId, copy(snapshot));
        return open(client, conflictId, true);
    }

    public synchronized PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
        checkClient(client);
        final Status status = client.callStatus();
        m_Saved.put(snapshot.getName(), new Snapshot(snapshot.getName(), snapshot.getSnapshotContents().m_Data, System.currentTimeMillis()));
        return new PendingResult<CommitSnapshotResult>(() -> status);
    }

    /** Nothing is held open in memory, so releasing a snapshot read without change only checks the client. */
    public synchronized void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
        checkClient(client);
    }

    private static void checkClient(GoogleApiClient client) {
        if (client == null || !client.hasSnapshots()) {
            throw new IllegalStateException("The client was not built with the snapshot API");
        }
    }

    private static Snapshot copy(Snapshot snapshot) {
        return new Snapshot(snapshot.getName(), snapshot.getSnapshotContents().m_Data, snapshot.getMetadata().getLastModifiedTimestamp());
    }
}
