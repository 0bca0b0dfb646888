/*
 * Holds the pending synchronizations, each a SyncRecord keyed by change request id and adapter
 * item id. Both classes are Serializable with fixed serialVersionUID values, so
 * PendingRecordsProcessor can still read older binary backups. Callers both read and change the
 * list directly through getPendingSynchronizations.
 */
package com.torlavex.integration.changegeneric.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Simple wrapper class that contains the pending synchronizations.
 */
public class SyncBackup implements Serializable {

    /**
     * Java serialization checks this value, so changing it would make previously written backups
     * fail to deserialize.
     */
    private static final long serialVersionUID = 5127717545494961593L;

    private List<SyncRecord> pendingSynchronizations = new ArrayList<SyncRecord>();

    public SyncBackup() {
    }

    /**
     * Copies the given records into this object's own list; null or empty input leaves the list
     * empty.
     */
    public SyncBackup(List<SyncRecord> pendingSyncs) {
        if(pendingSyncs != null && !pendingSyncs.isEmpty()) {
            pendingSynchronizations.addAll(pendingSyncs);
        }
    }

    /**
     * Adds a record only if none exists with the same crid and adapter id. An existing record
     * keeps its direction and time, and the new values are dropped.
     */
    public void addSynchronizationRecord(String crid, String adapterid, String syncDirection, Date lastMigSyncTime) {
        for(SyncRecord record : pendingSynchronizations) {
            if(record.getChangeRequestId().equals(crid) && record.getAdapterItemId().equals(adapterid)) {
                // Record already exists
                return;
            }
        }

        SyncRecord record = new SyncRecord(crid, adapterid, syncDirection, lastMigSyncTime);
        pendingSynchronizations.add(record);
    }

    /**
     * Returns the live list, so changes made by callers alter this backup and what gets stored.
     */
    public List<SyncRecord> getPendingSynchronizations() {
        return pendingSynchronizations;
    }

    public void clearPendingSynchronizations() {
        pendingSynchronizations.clear();
    }

    /**
     * Removes the first record that matches both ids; no match leaves the list unchanged.
     */
    public void removeSynchronization(String crid, String adapterid) {
        SyncRecord syncRecord = getSyncRecord(crid, adapterid);
        if(syncRecord != null) {
            pendingSynchronizations.remove(syncRecord);
        }
    }

    public SyncRecord getSyncRecord(String crid, String adapterid) {
        for(SyncRecord record : pendingSynchronizations) {
            if(record.getChangeRequestId().equals(crid) && record.getAdapterItemId().equals(adapterid)) {
                //Record found
                return record;
            }
        }
        return null;
    }

    public static class SyncRecord implements Serializable {
        private static final long serialVersionUID = 1749441599264756614L;

        private String crid; // Change request id
        private String adapterid; // Adapter specific item id
        private String syncDirection; // The direction of synchronization
        /**
         * Never null, because the constructor and the setter both replace null with Date(0).
         */
        private Date lastMigrateOrSyncTime; // The last time when the item was synch-ed or migrated

        public SyncRecord(String crid, String adapterid, String syncDirection, Date lastMigOrSyncTime) {
            this.crid = crid;
            this.adapterid = adapterid;
            this.syncDirection = syncDirection;

            this.lastMigrateOrSyncTime = lastMigOrSyncTime;
            if(this.lastMigrateOrSyncTime == null) {
                this.lastMigrateOrSyncTime = new Date(0);
            }
        }

        public String getChangeRequestId() {
            return crid;
        }

        public void setChangeRequestId(String crid) {
            this.crid = crid;
        }

        public String getAdapterItemId() {
            return adapterid;
        }

        public void setAdapterItemId(String adapterid) {
            this.adapterid = adapterid;
        }

        public String getSyncDirection() {
            return syncDirection;
        }

        public void setSyncDirection(String syncDirection) {
            this.syncDirection = syncDirection;
        }

        public Date getLastMigrateOrSyncTime() {
            return lastMigrateOrSyncTime;
        }

        public void setLastMigrateOrSyncTime(Date lastMigrateOrSyncTime) {
            this.lastMigrateOrSyncTime = lastMigrateOrSyncTime;
            if(this.lastMigrateOrSyncTime == null) {
                this.lastMigrateOrSyncTime = new Date(0);
            }
        }

        @Override
        public String toString() {
            StringBuilder out = new StringBuilder();
            out.append("{");
            out.append("Change Request = ").append(crid).append(", ");
            out.append("Adapter Item = ").append(adapterid).append(", ");
            out.append("Sync Direction = ").append(syncDirection).append(", ");
            out.append("Last Migrate/Sync Time = ").append(lastMigrateOrSyncTime);
            out.append("}");
            return out.toString();
        }
    }
}
