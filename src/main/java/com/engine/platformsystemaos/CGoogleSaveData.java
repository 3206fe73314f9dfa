/*
 * Loads and saves Play Games snapshot data by name for the engine. Each request is posted to
 * MainActivity's handler, which starts an AsyncTask. Its background step opens the snapshot with
 * blocking awaits. Its post-execute step sends onCloudLoadCompleted or onCloudSaveCompleted with
 * the status code, then logs a message for any non-zero status. Conflicts met on open are settled
 * by processSnapshotOpenResult, which keeps the newer of the two versions and retries. Both paths
 * use the client from CGoogleLogin.
 */
package com.engine.platformsystemaos;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import java.io.IOException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class CGoogleSaveData {
    protected static final String TAG = "Google+";
    static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 3;

    /**
     * Returns the snapshot to use, or null when the status is not 0, 4002 or 4004, or when
     * resolving fails. A resolve result that is not a conflict is handled by the recursive call
     * too, so a status of 0 returns its snapshot.
     */
    private static Snapshot processSnapshotOpenResult(Snapshots.OpenSnapshotResult result, int retryCount){
        Snapshot mResolvedSnapshot = null;
        // Counted on entry, so with a limit of 3 at most three resolves run; the last one's result
        // is still used unless it is another conflict.
        retryCount++;
        int status = result.getStatus().getStatusCode();

        Log.i(TAG, "Save Result status: " + status );

        if (status == 0) {
            mResolvedSnapshot = result.getSnapshot();
        } else if (status == 4002 ) {
            // contents unavailable
            mResolvedSnapshot = result.getSnapshot();
        } else if (status == 4004) {
            // conflict
            Snapshot snapshot = result.getSnapshot();
            Snapshot conflictSnapshot = result.getConflictingSnapshot();

            // Resolve between conflicts by selecting the newest of the conflicting snapshots.
            Snapshot resolvedSnapshot = snapshot;

            // The conflicting version wins only if its modified time is strictly later; on equal
            // times the one from getSnapshot is kept.
            if (snapshot.getMetadata().getLastModifiedTimestamp() < conflictSnapshot.getMetadata().getLastModifiedTimestamp()) {
                resolvedSnapshot = conflictSnapshot;
            }
            Snapshots.OpenSnapshotResult openResult;
            try {
                // Resolve the conflict; we'll get a new conflict if the data
                // was updated *again* on the server, so we might have to
                // open the snapshot recursively
                openResult = Games.Snapshots.resolveConflict(CGoogleLogin.GetApiClient(), result.getConflictId(), resolvedSnapshot).await();
            } catch (Exception e) {
                e.printStackTrace();
                // Returns null here, since nothing has been assigned to mResolvedSnapshot on this
                // path.
                return mResolvedSnapshot;
            }
            // Example: a 4004 on the first call makes retryCount 1 and resolves. Repeated 4004
            // results recurse with 1, then 2, reaching 3. At 3 another 4004 ends here, with a
            // toast and a null result.
            if (retryCount < MAX_SNAPSHOT_RESOLVE_RETRIES || openResult.getStatus().getStatusCode() != 4004) {
                // Recursively attempt again
                mResolvedSnapshot = processSnapshotOpenResult(openResult, retryCount);
            } else {
                // Failed, log error and show Toast to the user
                String message = "Could not resolve snapshot conflicts";
                Log.e(TAG, message );
                // This runs on the background thread, so ShowToast posts the toast to the handler.
                ShowToast(message);
            }
        }
        return mResolvedSnapshot;
    }
    public static void LoadFromSnapshot(final String strName) {
        MainActivity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // An exception while starting the task is only printed, and the engine then
                    // gets no completion event.
                    new AsyncTaskLoadFromSnapshot(strName).execute();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static class AsyncTaskLoadFromSnapshot extends AsyncTask<Void, Void, Integer> {

        private String m_strName = "";

        AsyncTaskLoadFromSnapshot(String strName) {
            m_strName = strName;
        }

        @Override
        protected Integer doInBackground(Void... arg0) {
            Log.i(TAG, "Cloud AsyncTaskLoadFromSnapshot 1");
            Snapshots.OpenSnapshotResult result = null;
            // Stays -1 when open throws; that falls to the error branch below and is reported as a
            // failed load.
            int status = -1;
            try {
                result = Games.Snapshots.open(CGoogleLogin.GetApiClient(), m_strName, true).await();
                status = result.getStatus().getStatusCode();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Snapshot snapshot = null;
            // Only 0 and a resolved 4004 read data. Status 4002 and other codes log an error and
            // send no bytes.
            if (status == 0) {
                snapshot = result.getSnapshot();
            } else if (status == 4004) {
                // Conflict
                snapshot = processSnapshotOpenResult(result, 0);
                if(snapshot == null)  {
                    Log.w(TAG, "Conflict was not resolved automatically");
                } else {
                    // A resolved conflict counts as success for the event sent in onPostExecute.
                    status = 0;
                }
            } else {
                Log.e(TAG, "Error while loading: " + status);
            }
            if(snapshot != null ) {
                try {
                    byte[] buffer = snapshot.getSnapshotContents().readFully();
                    // The bytes reach the engine before the completion event sent in
                    // onPostExecute.
                    EngineBridge.OnGooglePlusLoadedData(buffer);
                } catch (IOException e) {
                    // A read failure reports -1 even though the open succeeded.
                    status = -1;
                    e.printStackTrace();
                }
                // Read only, so the opened snapshot is released unchanged.
                Games.Snapshots.discardAndClose(CGoogleLogin.GetApiClient(), snapshot);
            }

            return status;
        }

        @Override
        protected void onPostExecute(Integer status) {
            Log.i(TAG, "Snapshot loaded: " + status );
            try {
                // success, snapshot not found and folder unavailable count as a completed load
                int code = (status == 0 || 4000 == status ||  4005 == status ) ? 1 : 0;

                JSONObject jsobj = new JSONObject();
                jsobj.put("event","onCloudLoadCompleted");
                jsobj.put("result", code);
                jsobj.put("code", status);

                EngineBridge.SendEvent(jsobj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            CheckStatus(status);
        }

    }

    public static void SaveSnapshot(final String strName, final byte[] pData) {
        MainActivity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each task keeps its own bytes, so a later save does not replace them.
                    new AsyncTaskSaveToSnapshot(strName, pData).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static class AsyncTaskSaveToSnapshot extends AsyncTask<Void, Void, Integer> {
        private String m_strName = "";
        private byte[] m_SavedData;

        AsyncTaskSaveToSnapshot(String strName, byte[] pData) {
            m_strName = strName;
            m_SavedData = pData;
        }

        @Override
        protected Integer doInBackground(Void... arg0) {
            // Stays -1 if open throws. After a failed resolve it holds the open status instead.
            Integer status = -1;//для сохранения результата операции

            try {
                Snapshots.OpenSnapshotResult result = Games.Snapshots.open(CGoogleLogin.GetApiClient(), m_strName, true).await();

                if (result != null) {
                    status = result.getStatus().getStatusCode();

                    // Unlike the load path, every open status goes through
                    // processSnapshotOpenResult, so a 4002 snapshot is written too.
                    Snapshot snapshotToWrite = processSnapshotOpenResult(result, 0);

                    if (snapshotToWrite != null) {
                        Snapshots.CommitSnapshotResult commitRet = WriteSnapshot(snapshotToWrite, m_SavedData);
                        // The reported status becomes the commit's, replacing the open status; a
                        // resolved 4004 followed by a good commit reports 0.
                        status = commitRet.getStatus().getStatusCode();
                        Log.i(TAG, String.valueOf(status));
                    } else {
                        Log.w(TAG, "Failed to save snapshot");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.w(TAG, "Failed to save snapshot in doInBackground");
            }

            return status;
        }

        @Override
        protected void onPostExecute(Integer status) {
            Log.i(TAG, "Snapshot saved: " + status);
            try {
                JSONObject jsobj = new JSONObject();
                jsobj.put("event", "onCloudSaveCompleted");
                // Only 0 counts as success here. Unlike the load path, 4000 and 4005 give result
                // 0.
                jsobj.put("result", status == 0 ? 1 : 0);
                jsobj.put("code", status );

                EngineBridge.SendEvent(jsobj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            CheckStatus(status);
        }
    }
    // Write the the bytes in saveGameData to the given snapshot.
    private static Snapshots.CommitSnapshotResult WriteSnapshot(Snapshot snapshot, byte[] saveGameData) {
        // Set the data payload for the snapshot
        snapshot.getSnapshotContents().writeBytes(saveGameData);

        // Save the snapshot
        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder().setDescription("Modified data at: " + Calendar.getInstance().getTime()).build();
        Log.i(TAG, snapshot.toString());

        // Blocks the background thread until the commit finishes. commitAndClose also closes the
        // snapshot, so it is not used afterwards.
        return Games.Snapshots.commitAndClose(CGoogleLogin.GetApiClient(), snapshot, metadataChange).await();
    }

    /**
     * Only logs, never shows a toast. 0 returns silently, and codes other than 4000, 4002 and 4005
     * log the unknown-error message.
     */
    private static void CheckStatus(int status) {
        String strMsg = "[Cloud]Error: Unknwon";
        switch (status) {
            case 0:
                return;
            case 4005:
                strMsg = "[Cloud]Error: Snapshot folder unavailable";
                break;
            case 4002:
                strMsg = "[Cloud]Error: Snapshot contents unavailable";
                break;
            case 4000:
                strMsg = "[Cloud]Error: Snapshot not found";
                break;
        }
        Log.i(TAG, strMsg);
    }

    private static void ShowToast(final String strMsg) {
        MainActivity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.GetThis(), strMsg, Toast.LENGTH_SHORT ).show();
            }
        });
    }
}
