/*
 * Persists pending synchronization records as a comma separated text file at dirPath/fileName and
 * loads them back into a SyncBackup. fetchPendingSyncs reads the text file first, then folds in
 * records from an older serialized file with the same name plus .dat. It then rewrites the text
 * file with the combined list and deletes the .dat file, so the migration happens once.
 * storePendingSyncRecords overwrites the text file with the current list.
 */
package com.torlavex.integration.changegeneric.engine;

import com.torlavex.integration.changegeneric.engine.SyncBackup.SyncRecord;
import com.torlavex.integration.changegeneric.messages.ChangeGenericMessages;
import com.torlavex.integration.log.AppLogService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class PendingRecordsProcessor {

    private String dirPath;
    private String fileName;


    PendingRecordsProcessor(String dirPath, String fileName) {
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public SyncBackup fetchPendingSyncs() {
        List<SyncRecord> pendingSyncs = new ArrayList<SyncRecord>();

        // Read the flat file
        File backupFile = new File(dirPath + File.separator + fileName);
        if (backupFile.exists()) {
            List<SyncRecord> readRecords = readBackupFile(backupFile);
            if (readRecords != null && !readRecords.isEmpty()) {
                pendingSyncs.addAll(readRecords);
            }
        }

        /*
         * Preserve backward compatibility fetch records from binary file
         * 
         */
        File backupDatFile = new File(dirPath + File.separator + fileName + ".dat");
        // The .dat file is deleted in finally whether or not it could be read, so an unreadable
        // legacy file is dropped after one logged error.
        if (backupDatFile.exists()) {
            ObjectInputStream ois = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(backupDatFile);
                ois = new ObjectInputStream(fis);
                SyncBackup prevBackup = (SyncBackup) ois.readObject();

                // The text file is rewritten only when the legacy file held records; the combined
                // list then has the text file's records followed by the legacy ones.
                if (prevBackup != null && !prevBackup.getPendingSynchronizations().isEmpty()) {
                    pendingSyncs.addAll(prevBackup.getPendingSynchronizations());
                    writeBackupFile(backupFile, pendingSyncs);
                }
            } catch (Exception e) {
                AppLogService.error("Failed to load pending synchronizations from old file. " + e);
            } finally {
                // Closing the object stream also closes the file stream beneath it; the file
                // stream is closed directly only when the object stream was never created.
                if (ois != null) {
                    try {
                        ois.close();
                    } catch(IOException ioe) {
                        //Ignore
                    }
                } else if (fis != null) {
                    try {
                        fis.close();
                    } catch(IOException ioe) {
                        //Ignore
                    }
                }
                
                backupDatFile.delete();
            }
        }
        return new SyncBackup(pendingSyncs);
    }

    /**
     * A null backup is ignored; otherwise the file is replaced with exactly the given records.
     */
    public void storePendingSyncRecords(SyncBackup syncBackup) {
        if (syncBackup != null) {
            writeBackupFile(new File(dirPath + File.separator + fileName), syncBackup.getPendingSynchronizations());
        }
    }

    /**
     * Method to parse the pending syncs file
     */
    private List<SyncRecord> readBackupFile(File pendingSyncsFile) {
        List<SyncRecord> syncRecords = new ArrayList<SyncRecord>();
        BufferedReader bufRdr = null;

        try {
            bufRdr  = new BufferedReader(new FileReader(pendingSyncsFile));
            String line = null;
            
            // Each non-empty line holds crid, adapter item id and direction, with an optional
            // fourth field of epoch milliseconds. For example, "CR7, 42, out, 1000" gives trimmed
            // ids and Date(1000). Three fields, or an empty fourth field, yield the epoch; lines
            // with any other field count are skipped.
            while((line = bufRdr.readLine()) != null) {
                if(!line.isEmpty()) {
                    String[] attrs = line.split(",");
                    if(attrs.length == 3) {
                        SyncRecord syncRecord = new SyncRecord(attrs[0].trim(), attrs[1].trim(), attrs[2].trim(), null);
                        syncRecords.add(syncRecord);
                    } else if(attrs.length == 4) {
                        String time = attrs[3].trim();
                        Date lastSyncTime = new Date(0);
                        if(time != null && !time.isEmpty()) {
                            lastSyncTime = new Date(Long.parseLong(time));
                        }
                        SyncRecord syncRecord = new SyncRecord(attrs[0].trim(), attrs[1].trim(), attrs[2].trim(), lastSyncTime);
                        syncRecords.add(syncRecord);
                    }
                }
            }
        } catch (IOException ioe) {
            // A read error keeps the records parsed so far and returns them.
            AppLogService.error("Failed to read pending synchronizations. " + ioe);
        } finally {
            if(bufRdr != null) {
                try {
                    bufRdr.close();
                } catch (IOException e) {
                    AppLogService.error("Failed to close the pending synchronizations file. " + e);
                }
            }
        }

        return syncRecords;
    }

    /**
     * Method to write the pending items file
     */
    private void writeBackupFile(File file, List<SyncRecord> records) {
        File tmpDir = new File(dirPath);
        // mkdir creates only the last directory level, so the parent of dirPath must already
        // exist; if the directory cannot be created, nothing is written.
        if (!tmpDir.exists() && !tmpDir.mkdir()) {
            AppLogService.error(ChangeGenericMessages.getString("unableToCreateHomeDir", dirPath)); //$NON-NLS-1$
            return;
        }
        BufferedWriter bufWrt = null;

        try {
            // FileWriter truncates the file, so each write replaces the whole list.
            bufWrt = new BufferedWriter(new FileWriter(file));
            for(SyncRecord record : records) {
                // A SyncRecord never holds a null time, so each line gets a numeric fourth field
                // and is read back by the four-field branch.
                String time = null;
                if(record.getLastMigrateOrSyncTime() != null) {
                    time = String.valueOf(record.getLastMigrateOrSyncTime().getTime());
                }
                bufWrt.write(record.getChangeRequestId() + "," + record.getAdapterItemId() + "," +
                        record.getSyncDirection() + "," + time);
                bufWrt.newLine();
            }
        } catch (IOException ioe) {
            AppLogService.error("Failed to store pending synchronizations. " + ioe);
        } finally {
            if(bufWrt != null) {
                try {
                    bufWrt.close();
                } catch (IOException e) {
                    AppLogService.error("Failed to close the pending synchronizations file. " + e);
                }
            }
        }

    }
}
