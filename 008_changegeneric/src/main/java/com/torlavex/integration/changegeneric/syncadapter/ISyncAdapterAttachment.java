package com.torlavex.integration.changegeneric.syncadapter;

import java.util.Calendar;

/**
 * An attachment of an adapter item, as returned by ISyncAdapterItem.getAttachedFiles.
 */
public interface ISyncAdapterAttachment {

    /**
     * Return the attachment name
     * @return
     * @throws SyncAdapterException
     */
    public String getTitle() throws SyncAdapterException;

    /**
     * Return the attached file name
     *
     * <p>An attachment item has a title, which can the name of the file to be attached and also has a name
     * of file which is being attached.</p>
     *
     * E.g. Change item has two files. Attachment 1 has title "Test attachment 1". Attached file has file
     * name file1.txt. Attachment 2 has title "Test attachment 2". Attached file has file name file2.txt.
     *
     * @return
     * @throws SyncAdapterException
     */
    public String getAttachedFileName() throws SyncAdapterException;

    /**
     * Return the attachment description
     * @return
     * @throws SyncAdapterException
     */
    public String getDescription() throws SyncAdapterException;

    /**
     *
     * @param parentPath
     * @param invoker
     * @return          -  Destination path to the attached file.
     *
     * @throws SyncAdapterException
     */
    public String downloadAttachedFile(String parentPath, int invoker) throws SyncAdapterException;

    /**
     * Last modification time of the attachment. Like the other accessors, it reports failures as
     * SyncAdapterException.
     */
    public Calendar getLastModifiedTime() throws SyncAdapterException;
    
    
}
