package com.torlavex.integration.change.cqadapter.ui.client;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * The CQ adapter link sent over GWT RPC: the CQ database location, the CQ migrate query and the
 * version. It relies on the implicit no-argument constructor that GWT serialization needs.
 */
public class CQSyncAdapterLinkTO implements IsSerializable
{
    /**
     * The CQ database as cq.userdb:<connection>/<database>.
     */
    protected String cqDbLocation;

    /**
     * Null until set. setChangemigratequery and getCqmigratequery both use this field.
     */
    protected CqmigratequeryTO cqmigratequery;

    protected String version;

    protected String fileName;

    public String getFile()
    {
        return fileName;
    }

    public void setFile(String val)
    {
        fileName = val;
    }

    public String getCqDbLocation()
    {
        return cqDbLocation;
    }

    public void setCqDbLocation(String value)
    {
        cqDbLocation = value;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String value)
    {
        version = value;
    }

    public CqmigratequeryTO getCqmigratequery()
    {
        return cqmigratequery;
    }

    public void setChangemigratequery(CqmigratequeryTO value)
    {
        cqmigratequery = value;
    }

    /**
     * The query text and whether CQ records that match it are migrated.
     */
    public static class CqmigratequeryTO implements IsSerializable
    {
        protected String value;

        protected boolean enabled;

        public String getValue()
        {
            return value;
        }

        public void setValue(String value)
        {
            this.value = value;
        }

        public boolean isEnabled()
        {
            return enabled;
        }

        public void setEnabled(boolean value)
        {
            enabled = value;
        }
    }
}
