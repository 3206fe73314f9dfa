package com.google.android.gms.games.snapshot;

/**
 * Stand-in for Google Play games services' change to a snapshot's metadata on commit.
 */
public final class SnapshotMetadataChange {
    private final String m_strDescription;

    private SnapshotMetadataChange(String description) {
        m_strDescription = description;
    }

    public static final class Builder {
        private String m_strDescription;

        public Builder setDescription(String description) {
            m_strDescription = description;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(m_strDescription);
        }
    }
}
