package com.google.android.gms.games.snapshot;

import java.io.IOException;

/**
 * Stand-in for Google Play games services' snapshot: a named saved game's bytes and the time they
 * were last modified.
 */
public class Snapshot {
    private final String m_strName;
    private final Metadata m_Metadata;
    private final Contents m_Contents;

    public Snapshot(String name, byte[] data, long lastModified) {
        m_strName = name;
        m_Metadata = new Metadata(lastModified);
        m_Contents = new Contents(data);
    }

    public String getName() {
        return m_strName;
    }

    public Metadata getMetadata() {
        return m_Metadata;
    }

    public Contents getSnapshotContents() {
        return m_Contents;
    }

    public static final class Metadata {
        private final long m_nLastModified;

        Metadata(long lastModified) {
            m_nLastModified = lastModified;
        }

        public long getLastModifiedTimestamp() {
            return m_nLastModified;
        }
    }

    public static final class Contents {
        byte[] m_Data;

        Contents(byte[] data) {
            m_Data = data.clone();
        }

        public byte[] readFully() throws IOException {
            return m_Data.clone();
        }

        /**
         * This stub always returns true, while the service's writeBytes returns false when the
         * write fails.
         */
        public boolean writeBytes(byte[] content) {
            m_Data = content.clone();
            return true;
        }
    }
}
