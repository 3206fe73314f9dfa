package com.google.android.gms.games.snapshot;

/**
 * Stand-in for Google Play games services' change to a snapshot's metadata on commit.
 */
public final class SnapshotMetadataChange {
    public static final class Builder {
        /** The stand-in keeps no metadata beyond the commit time, so the description is not kept. */
        public Builder setDescription(String description) {
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange();
        }
    }
}
