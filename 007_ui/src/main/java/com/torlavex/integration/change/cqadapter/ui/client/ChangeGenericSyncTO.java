package com.torlavex.integration.change.cqadapter.ui.client;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level object passed across GWT RPC. Every non-transient field, nested objects included, is
 * serialized with it, so any field type added here must itself be serializable by GWT. No
 * constructor is declared, so the implicit no-argument one is present; GWT RPC uses it to rebuild
 * the object. Setters keep the reference they are given, and getters return that same reference,
 * so objects set on two holders are shared.
 */
public class ChangeGenericSyncTO implements IsSerializable {

    /**
     * All object-valued fields are null until set. Each getter returns the held instance, not a
     * copy, so changing it through a getter changes this object.
     */
    protected ChangeserverTO changeserver;
    protected ChangesubmitstateTO changesubmitstate;
    protected AdaptersubmitstateTO adaptersubmitstate;
    /**
     * Stored as given. Nothing here checks that it is a usable date pattern.
     */
    protected String dateformat;
    /**
     * The three boolean flags default to false, so a new object has all of them off until they are
     * set.
     */
    protected boolean syncattachment;
    protected boolean synccommenthistory;
    protected boolean syncstatus;
    protected DefaultchangevaluesTO defaultchangevalues;
    protected IdmappingTO idmapping;
    protected UrlmappingTO urlmapping;
    protected ChangetosyncadapterstatemapTO changetosyncadapterstatemap;
    protected SyncadaptertochangestatemapTO syncadaptertochangestatemap;
    protected AttributemappingTO attributemapping;
    /**
     * version, name and changeversion are plain strings, null until set. Nothing here relates them
     * to each other.
     */
    protected String version;
    protected String name;
    protected String changeversion;


    /**
     * Gets the value of the changeserver property.
     *
     * @return possible object is
     *         {@link ChangeserverTO }
     */
    public ChangeserverTO getChangeserver() {
        return changeserver;
    }

    /**
     * Sets the value of the changeserver property.
     *
     * @param value allowed object is
     *              {@link ChangeserverTO }
     */
    public void setChangeserver(ChangeserverTO value) {
        this.changeserver = value;
    }

    /**
     * Gets the value of the changesubmitstate property.
     *
     * @return possible object is
     *         {@link ChangesubmitstateTO }
     */
    public ChangesubmitstateTO getChangeSubmitState() {
        // The accessor pair is named ChangeSubmitState in camel case. The bean property is
        // therefore "changeSubmitState", while the field is "changesubmitstate". Anything that
        // binds by name must use the property form.
        return changesubmitstate;
    }

    /**
     * Sets the value of the changesubmitstate property.
     *
     * @param value allowed object is
     *              {@link ChangesubmitstateTO }
     */
    public void setChangeSubmitState(ChangesubmitstateTO value) {
        this.changesubmitstate = value;
    }

    /**
     * Gets the value of the adaptersubmitstate property.
     *
     * @return possible object is
     *         {@link AdaptersubmitstateTO }
     */
    public AdaptersubmitstateTO getAdapterSubmitState() {
        // As with ChangeSubmitState, the bean property here is "adapterSubmitState" and does not
        // match the field name "adaptersubmitstate".
        return adaptersubmitstate;
    }

    /**
     * Sets the value of the adaptersubmitstate property.
     *
     * @param value allowed object is
     *              {@link AdaptersubmitstateTO }
     */
    public void setAdapterSubmitState(AdaptersubmitstateTO value) {
        this.adaptersubmitstate = value;
    }

    /**
     * Gets the value of the dateformat property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getDateformat() {
        return dateformat;
    }

    /**
     * Sets the value of the dateformat property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setDateformat(String value) {
        this.dateformat = value;
    }

    /**
     * Gets the value of the syncattachment property.
     */
    public boolean isSyncattachment() {
        return syncattachment;
    }

    /**
     * Sets the value of the syncattachment property.
     */
    public void setSyncattachment(boolean value) {
        this.syncattachment = value;
    }

    /**
     * Gets the value of the syncstatus property.
     */
    public boolean isSyncstatus() {
        return syncstatus;
    }

    /**
     * Sets the value of the syncstatus property.
     */
    public void setSyncstatus(boolean value) {
        this.syncstatus = value;
    }

    /**
     * Gets the value of the synccommenthistory property.
     */
    public boolean isSynccommenthistory() {
        return synccommenthistory;
    }

    /**
     * Sets the value of the synccommenthistory property.
     */
    public void setSynccommenthistory(boolean value) {
        this.synccommenthistory = value;
    }

    /**
     * Gets the value of the defaultchangevalues property.
     *
     * @return possible object is
     *         {@link DefaultchangevaluesTO }
     */
    public DefaultchangevaluesTO getDefaultchangevalues() {
        return defaultchangevalues;
    }

    /**
     * Sets the value of the defaultchangevalues property.
     *
     * @param value allowed object is
     *              {@link DefaultchangevaluesTO }
     */
    public void setDefaultchangevalues(DefaultchangevaluesTO value) {
        this.defaultchangevalues = value;
    }

    /**
     * Gets the value of the idmapping property.
     *
     * @return possible object is
     *         {@link IdmappingTO }
     */
    public IdmappingTO getIdmapping() {
        return idmapping;
    }

    /**
     * Sets the value of the idmapping property.
     *
     * @param value allowed object is
     *              {@link IdmappingTO }
     */
    public void setIdmapping(IdmappingTO value) {
        this.idmapping = value;
    }

    /**
     * Gets the value of the urlmapping property.
     *
     * @return possible object is
     *         {@link UrlmappingTO }
     */
    public UrlmappingTO getUrlmapping() {
        return urlmapping;
    }

    /**
     * Sets the value of the urlmapping property.
     *
     * @param value allowed object is
     *              {@link UrlmappingTO }
     */
    public void setUrlmapping(UrlmappingTO value) {
        this.urlmapping = value;
    }

    /**
     * Gets the value of the changetosyncadapterstatemap property.
     *
     * @return possible object is
     *         {@link ChangetosyncadapterstatemapTO }
     */
    public ChangetosyncadapterstatemapTO getChangetosyncadapterstatemap() {
        return changetosyncadapterstatemap;
    }

    /**
     * Sets the value of the changetosyncadapterstatemap property.
     *
     * @param value allowed object is
     *              {@link ChangetosyncadapterstatemapTO }
     */
    public void setChangetosyncadapterstatemap(ChangetosyncadapterstatemapTO value) {
        this.changetosyncadapterstatemap = value;
    }

    /**
     * Gets the value of the syncadaptertochangestatemap property.
     *
     * @return possible object is
     *         {@link SyncadaptertochangestatemapTO }
     */
    public SyncadaptertochangestatemapTO getSyncadaptertochangestatemap() {
        return syncadaptertochangestatemap;
    }

    /**
     * Sets the value of the syncadaptertochangestatemap property.
     *
     * @param value allowed object is
     *              {@link SyncadaptertochangestatemapTO }
     */
    public void setSyncadaptertochangestatemap(SyncadaptertochangestatemapTO value) {
        this.syncadaptertochangestatemap = value;
    }

    /**
     * Gets the value of the attributemapping property.
     *
     * @return possible object is
     *         {@link AttributemappingTO }
     */
    public AttributemappingTO getAttributemapping() {
        return attributemapping;
    }

    /**
     * Sets the value of the attributemapping property.
     *
     * @param value allowed object is
     *              {@link AttributemappingTO }
     */
    public void setAttributemapping(AttributemappingTO value) {
        this.attributemapping = value;
    }

    /**
     * Gets the value of the version property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setVersion(String value) {
        this.version = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the changeversion property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getChangeversion() {
        return changeversion;
    }

    /**
     * Sets the value of the changeversion property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setChangeversion(String value) {
        this.changeversion = value;
    }

    /**
     * This is the only field given an initializer, so getFile returns "" until setFile is called,
     * while the other String fields start as null. setFile stores whatever it is given, null
     * included, so "" is not kept after that.
     */
    protected String fileName = "";

    /**
     * The accessors define a bean property named "file", not "fileName". Code that binds by
     * property name sees "file".
     */
    public String getFile() {
        return this.fileName;
    }

    public void setFile(String fileName) {
        this.fileName = fileName;
    }


    /**
     * Holds one ChangestateTO, which is its own nested type. It is not the ChangestateTO nested in
     * either statemap class, even though the fields match. An instance of one cannot be passed to
     * the other's setter, and copying between them has to go field by field.
     */
    public static class ChangesubmitstateTO implements IsSerializable {

        protected ChangestateTO changestate;

        /**
         * Gets the value of the changestate property.
         *
         * @return possible object is
         *         {@link ChangestateTO }
         */
        public ChangestateTO getChangestate() {
            return changestate;
        }

        /**
         * Sets the value of the changestate property.
         *
         * @param value allowed object is
         *              {@link ChangestateTO }
         */
        public void setChangestate(ChangestateTO value) {
            this.changestate = value;
        }


        /**
         * statename and stateid are set apart from each other. Nothing keeps them describing the
         * same state, and either may be null.
         */
        public static class ChangestateTO implements IsSerializable {

            protected String statename;
            protected String stateid;

            /**
             * Gets the value of the statename property.
             *
             * @return possible object is
             *         {@link String }
             */
            public String getStatename() {
                return statename;
            }

            /**
             * Sets the value of the statename property.
             *
             * @param value allowed object is
             *              {@link String }
             */
            public void setStatename(String value) {
                this.statename = value;
            }

            /**
             * Gets the value of the stateid property.
             *
             * @return possible object is
             *         {@link String }
             */
            public String getStateid() {
                return stateid;
            }

            /**
             * Sets the value of the stateid property.
             *
             * @param value allowed object is
             *              {@link String }
             */
            public void setStateid(String value) {
                this.stateid = value;
            }

        }

    }

    /**
     * Wraps one SyncadapterstateTO, declared below. That type is separate from the
     * SyncadapterstateTO classes nested in the two statemap classes.
     */
    public static class AdaptersubmitstateTO implements IsSerializable {

        protected SyncadapterstateTO syncadapterstate;

        /**
         * Gets the value of the syncadapterstate property.
         *
         * @return possible object is
         *         {@link SyncadapterstateTO }
         */
        public SyncadapterstateTO getSyncadapterstate() {
            return syncadapterstate;
        }

        /**
         * Sets the value of the syncadapterstate property.
         *
         * @param value allowed object is
         *              {@link SyncadapterstateTO }
         */
        public void setSyncadapterstate(SyncadapterstateTO value) {
            this.syncadapterstate = value;
        }


        /**
         * A distinct type from the same-named classes under the statemap classes. Values move
         * between them only by copying each field.
         */
        public static class SyncadapterstateTO implements IsSerializable {

            protected String statename;
            protected String stateid;

            /**
             * Gets the value of the statename property.
             *
             * @return possible object is
             *         {@link String }
             */
            public String getStatename() {
                return statename;
            }

            /**
             * Sets the value of the statename property.
             *
             * @param value allowed object is
             *              {@link String }
             */
            public void setStatename(String value) {
                this.statename = value;
            }

            /**
             * Gets the value of the stateid property.
             *
             * @return possible object is
             *         {@link String }
             */
            public String getStateid() {
                return stateid;
            }

            /**
             * Sets the value of the stateid property.
             *
             * @param value allowed object is
             *              {@link String }
             */
            public void setStateid(String value) {
                this.stateid = value;
            }

        }

    }


    /**
     * The only state is the lazily created list below. An object that was never read or added to
     * still holds null in its field.
     */
    public static class AttributemappingTO implements IsSerializable {

        /**
         * A raw List: the compiler checks nothing about its elements, so any object can be added.
         * A wrong one shows up only when a reader casts it to AttrmapTO. Duplicates are allowed
         * and insertion order is kept.
         */
        protected List attrmap;

        /**
         * Gets the value of attrmap property.
         *
         * <p>
         * Returns the live list, not a copy, so changes made to it are kept in this object.
         * This is why there is not a <CODE>set</CODE> method for the attrmap property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getAttrmap().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link com.torlavex.integration.change.cqadapter.ui.client.ChangeGenericSyncTO.AttributemappingTO.AttrmapTO }
         *
         */
        public List getAttrmap() {
            // The list is created on first read, so this getter never returns null, even on an
            // object whose list came over as null. Callers can add to the result at once. A call
            // that only reads still leaves an empty list in place, and from then on that empty
            // list is sent instead of null.
            if (null == attrmap) {
                attrmap = new ArrayList();
            }
            return attrmap;
        }


        /**
         * Each entry pairs a ChangeattrTO with a SyncadapterattrTO, plus a syncstate string. All
         * three are null until set, and nothing here requires either side to be present.
         */
        public static class AttrmapTO implements IsSerializable {

            protected ChangeattrTO changeattr;
            protected SyncadapterattrTO syncadapterattr;
            protected String syncstate;

            /**
             * Gets the value of the changeattr property.
             *
             * @return possible object is
             *         {@link ChangeattrTO }
             */
            public ChangeattrTO getChangeattr() {
                return changeattr;
            }

            /**
             * Sets the value of the changeattr property.
             *
             * @param value allowed object is
             *              {@link ChangeattrTO }
             */
            public void setChangeattr(ChangeattrTO value) {
                this.changeattr = value;
            }

            /**
             * Gets the value of the syncadapterattr property.
             *
             * @return possible object is
             *         {@link SyncadapterattrTO }
             */
            public SyncadapterattrTO getSyncadapterattr() {
                return syncadapterattr;
            }

            /**
             * Sets the value of the syncadapterattr property.
             *
             * @param value allowed object is
             *              {@link SyncadapterattrTO }
             */
            public void setSyncadapterattr(SyncadapterattrTO value) {
                this.syncadapterattr = value;
            }

            /**
             * Gets the value of the syncstate property.
             *
             * @return possible object is
             *         {@link String }
             */
            public String getSyncstate() {
                return syncstate;
            }

            /**
             * Sets the value of the syncstate property.
             *
             * @param value allowed object is
             *              {@link String }
             */
            public void setSyncstate(String value) {
                this.syncstate = value;
            }


            /**
             * Separate from IdmappingTO.ChangeattrTO and UrlmappingTO.ChangeattrTO despite
             * identical fields. The setter above accepts only this nested type.
             */
            public static class ChangeattrTO implements IsSerializable {

                protected String attrname;
                protected String attrid;

                /**
                 * Gets the value of the attrname property.
                 *
                 * @return possible object is
                 *         {@link String }
                 */
                public String getAttrname() {
                    return attrname;
                }

                /**
                 * Sets the value of the attrname property.
                 *
                 * @param value allowed object is
                 *              {@link String }
                 */
                public void setAttrname(String value) {
                    this.attrname = value;
                }

                /**
                 * Gets the value of the attrid property.
                 *
                 * @return possible object is
                 *         {@link String }
                 */
                public String getAttrid() {
                    return attrid;
                }

                /**
                 * Sets the value of the attrid property.
                 *
                 * @param value allowed object is
                 *              {@link String }
                 */
                public void setAttrid(String value) {
                    this.attrid = value;
                }

            }


            /**
             * Separate from the SyncadapterattrTO classes nested in IdmappingTO and UrlmappingTO.
             * The types do not convert into each other.
             */
            public static class SyncadapterattrTO implements IsSerializable {

                protected String attrname;
                protected String attrid;

                /**
                 * Gets the value of the attrname property.
                 *
                 * @return possible object is
                 *         {@link String }
                 */
                public String getAttrname() {
                    return attrname;
                }

                /**
                 * Sets the value of the attrname property.
                 *
                 * @param value allowed object is
                 *              {@link String }
                 */
                public void setAttrname(String value) {
                    this.attrname = value;
                }

                /**
                 * Gets the value of the attrid property.
                 *
                 * @return possible object is
                 *         {@link String }
                 */
                public String getAttrid() {
                    return attrid;
                }

                /**
                 * Sets the value of the attrid property.
                 *
                 * @param value allowed object is
                 *              {@link String }
                 */
                public void setAttrid(String value) {
                    this.attrid = value;
                }

            }

        }

    }


    /**
     * getAttrvalues returns null until set. Reaching the field list needs a null check at this
     * level, because only the innermost list getter creates its value on demand.
     */
    public static class DefaultchangevaluesTO implements IsSerializable {

        protected AttrvaluesTO attrvalues;

        /**
         * Gets the value of the attrvalues property.
         *
         * @return possible object is
         *         {@link AttrvaluesTO }
         */
        public AttrvaluesTO getAttrvalues() {
            return attrvalues;
        }

        /**
         * Sets the value of the attrvalues property.
         *
         * @param value allowed object is
         *              {@link AttrvaluesTO }
         */
        public void setAttrvalues(AttrvaluesTO value) {
            this.attrvalues = value;
        }


        /**
         * The field list is its only state, and its getter creates the list lazily.
         */
        public static class AttrvaluesTO implements IsSerializable {

            /**
             * Raw List with no element type. Nothing here stops an object other than FieldTO from
             * being added. Code reading it must cast each entry, and a mismatch fails only at that
             * cast.
             */
            protected List field;

            /**
             * Gets the value of field property.
             *
             * <p>
             * Returns the live list, not a copy, so changes made to it are kept in this object.
             * This is why there is not a <CODE>set</CODE> method for the field property.
             *
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getField().add(newItem);
             * </pre>
             *
             *
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link com.torlavex.integration.change.cqadapter.ui.client.ChangeGenericSyncTO.DefaultchangevaluesTO.AttrvaluesTO.FieldTO }
             *
             *
             */
            public List getField() {
                // Same lazy creation as the other list getters. The first call on a fresh object
                // stores a new empty ArrayList. Later calls return that same instance, so two
                // callers adding through it see each other's entries.
                if (null == field) {
                    field = new ArrayList();
                }
                return field;
            }


            /**
             * Holds a value together with attrname and attrid. All three are null until set, and
             * nothing checks that the name and the id refer to the same attribute.
             */
            public static class FieldTO implements IsSerializable {

                protected String value;
                protected String attrname;
                protected String attrid;

                /**
                 * Gets the value of the value property.
                 *
                 * @return possible object is
                 *         {@link String }
                 */
                public String getValue() {
                    return value;
                }

                /**
                 * Sets the value of the value property.
                 *
                 * @param value allowed object is
                 *              {@link String }
                 */
                public void setValue(String value) {
                    this.value = value;
                }

                /**
                 * Gets the value of the attrname property.
                 *
                 * @return possible object is
                 *         {@link String }
                 */
                public String getAttrname() {
                    return attrname;
                }

                /**
                 * Sets the value of the attrname property.
                 *
                 * @param value allowed object is
                 *              {@link String }
                 */
                public void setAttrname(String value) {
                    this.attrname = value;
                }

                /**
                 * Gets the value of the attrid property.
                 *
                 * @return possible object is
                 *         {@link String }
                 */
                public String getAttrid() {
                    return attrid;
                }

                /**
                 * Sets the value of the attrid property.
                 *
                 * @param value allowed object is
                 *              {@link String }
                 */
                public void setAttrid(String value) {
                    this.attrid = value;
                }

            }

        }

    }


    /**
     * A pair of attribute references, one per side. Either may be null, since the setters accept
     * whatever is passed.
     */
    public static class IdmappingTO implements IsSerializable {

        protected ChangeattrTO changeattr;
        protected SyncadapterattrTO syncadapterattr;

        /**
         * Gets the value of the changeattr property.
         *
         * @return possible object is
         *         {@link ChangeattrTO }
         */
        public ChangeattrTO getChangeattr() {
            return changeattr;
        }

        /**
         * Sets the value of the changeattr property.
         *
         * @param value allowed object is
         *              {@link ChangeattrTO }
         */
        public void setChangeattr(ChangeattrTO value) {
            this.changeattr = value;
        }

        /**
         * Gets the value of the syncadapterattr property.
         *
         * @return possible object is
         *         {@link SyncadapterattrTO }
         */
        public SyncadapterattrTO getSyncadapterattr() {
            return syncadapterattr;
        }

        /**
         * Sets the value of the syncadapterattr property.
         *
         * @param value allowed object is
         *              {@link SyncadapterattrTO }
         */
        public void setSyncadapterattr(SyncadapterattrTO value) {
            this.syncadapterattr = value;
        }


        /**
         * Nested only in IdmappingTO. It has the same shape as the other ChangeattrTO classes but
         * cannot stand in for them.
         */
        public static class ChangeattrTO implements IsSerializable {

            protected String attrname;
            protected String attrid;

            /**
             * Gets the value of the attrname property.
             *
             * @return possible object is
             *         {@link String }
             */
            public String getAttrname() {
                return attrname;
            }

            /**
             * Sets the value of the attrname property.
             *
             * @param value allowed object is
             *              {@link String }
             */
            public void setAttrname(String value) {
                this.attrname = value;
            }

            /**
             * Gets the value of the attrid property.
             *
             * @return possible object is
             *         {@link String }
             */
            public String getAttrid() {
                return attrid;
            }

            /**
             * Sets the value of the attrid property.
             *
             * @param value allowed object is
             *              {@link String }
             */
            public void setAttrid(String value) {
                this.attrid = value;
            }

        }


        /**
         * Nested only in IdmappingTO. It is a separate type from the other SyncadapterattrTO
         * classes.
         */
        public static class SyncadapterattrTO implements IsSerializable {

            protected String attrname;
            protected String attrid;

            /**
             * Gets the value of the attrname property.
             *
             * @return possible object is
             *         {@link String }
             */
            public String getAttrname() {
                return attrname;
            }

            /**
             * Sets the value of the attrname property.
             *
             * @param value allowed object is
             *              {@link String }
             */
            public void setAttrname(String value) {
                this.attrname = value;
            }

            /**
             * Gets the value of the attrid property.
             *
             * @return possible object is
             *         {@link String }
             */
            public String getAttrid() {
                return attrid;
            }

            /**
             * Sets the value of the attrid property.
             *
             * @param value allowed object is
             *              {@link String }
             */
            public void setAttrid(String value) {
                this.attrid = value;
            }

        }

    }


    /**
     * Holds the list of StatemapTO entries, created on first read. Apart from its element type, it
     * has the same shape as SyncadaptertochangestatemapTO.
     */
    public static class ChangetosyncadapterstatemapTO implements IsSerializable {

        /**
         * Raw List. An entry of the other class's StatemapTO, which has the same fields, is
         * accepted just as readily, and fails only when cast on reading.
         */
        protected List statemap;

        /**
         * Gets the value of statemap property.
         *
         * <p>
         * Returns the live list, not a copy, so changes made to it are kept in this object.
         * This is why there is not a <CODE>set</CODE> method for the statemap property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getStatemap().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link com.torlavex.integration.change.cqadapter.ui.client.ChangeGenericSyncTO.ChangetosyncadapterstatemapTO.StatemapTO }
         *
         *
         */
        public List getStatemap() {
            // Created on demand, so the result is never null. Entries keep the order they were
            // added in. Nothing stops two entries for the same state, and readers must decide
            // which one wins.
            if (null == statemap) {
                statemap = new ArrayList();
            }
            return statemap;
        }


        /**
         * Entry type for this class's list only. Its ChangestateTO and SyncadapterstateTO are its
         * own nested types, separate from the same-named classes elsewhere in this file.
         */
        public static class StatemapTO implements IsSerializable {

            protected ChangestateTO changestate;
            protected SyncadapterstateTO syncadapterstate;
            protected String syncstate;

            /**
             * Gets the value of the changestate property.
             *
             * @return possible object is
             *         {@link ChangestateTO }
             */
            public ChangestateTO getChangestate() {
                return changestate;
            }

            /**
             * Sets the value of the changestate property.
             *
             * @param value allowed object is
             *              {@link ChangestateTO }
             */
            public void setChangestate(ChangestateTO value) {
                this.changestate = value;
            }

            /**
             * Gets the value of the syncadapterstate property.
             *
             * @return possible object is
             *         {@link SyncadapterstateTO }
             */
            public SyncadapterstateTO getSyncadapterstate() {
                return syncadapterstate;
            }

            /**
             * Sets the value of the syncadapterstate property.
             *
             * @param value allowed object is
             *              {@link SyncadapterstateTO }
             */
            public void setSyncadapterstate(SyncadapterstateTO value) {
                this.syncadapterstate = value;
            }

            /**
             * Gets the value of the syncstate property.
             *
             * @return possible object is
             *         {@link String }
             */
            public String getSyncstate() {
                return syncstate;
            }

            /**
             * Sets the value of the syncstate property.
             *
             * @param value allowed object is
             *              {@link String }
             */
            public void setSyncstate(String value) {
                this.syncstate = value;
            }


            /**
             * Nested in ChangetosyncadapterstatemapTO.StatemapTO and not assignable to any other
             * ChangestateTO here.
             */
            public static class ChangestateTO implements IsSerializable {

                protected String statename;
                protected String stateid;

                /**
                 * Gets the value of the statename property.
                 *
                 * @return possible object is
                 *         {@link String }
                 */
                public String getStatename() {
                    return statename;
                }

                /**
                 * Sets the value of the statename property.
                 *
                 * @param value allowed object is
                 *              {@link String }
                 */
                public void setStatename(String value) {
                    this.statename = value;
                }

                /**
                 * Gets the value of the stateid property.
                 *
                 * @return possible object is
                 *         {@link String }
                 */
                public String getStateid() {
                    return stateid;
                }

                /**
                 * Sets the value of the stateid property.
                 *
                 * @param value allowed object is
                 *              {@link String }
                 */
                public void setStateid(String value) {
                    this.stateid = value;
                }

            }


            /**
             * Nested in ChangetosyncadapterstatemapTO.StatemapTO. It is a separate type from the
             * other SyncadapterstateTO classes.
             */
            public static class SyncadapterstateTO implements IsSerializable {

                protected String statename;
                protected String stateid;

                /**
                 * Gets the value of the statename property.
                 *
                 * @return possible object is
                 *         {@link String }
                 */
                public String getStatename() {
                    return statename;
                }

                /**
                 * Sets the value of the statename property.
                 *
                 * @param value allowed object is
                 *              {@link String }
                 */
                public void setStatename(String value) {
                    this.statename = value;
                }

                /**
                 * Gets the value of the stateid property.
                 *
                 * @return possible object is
                 *         {@link String }
                 */
                public String getStateid() {
                    return stateid;
                }

                /**
                 * Sets the value of the stateid property.
                 *
                 * @param value allowed object is
                 *              {@link String }
                 */
                public void setStateid(String value) {
                    this.stateid = value;
                }

            }

        }

    }


    /**
     * Same shape as IdmappingTO, but its nested attribute classes are separate types. A value from
     * one cannot be set on the other without copying each field.
     */
    public static class UrlmappingTO implements IsSerializable {

        protected ChangeattrTO changeattr;
        protected SyncadapterattrTO syncadapterattr;

        /**
         * Gets the value of the changeattr property.
         *
         * @return possible object is
         *         {@link ChangeattrTO }
         */
        public ChangeattrTO getChangeattr() {
            return changeattr;
        }

        /**
         * Sets the value of the changeattr property.
         *
         * @param value allowed object is
         *              {@link ChangeattrTO }
         */
        public void setChangeattr(ChangeattrTO value) {
            this.changeattr = value;
        }

        /**
         * Gets the value of the syncadapterattr property.
         *
         * @return possible object is
         *         {@link SyncadapterattrTO }
         */
        public SyncadapterattrTO getSyncadapterattr() {
            return syncadapterattr;
        }

        /**
         * Sets the value of the syncadapterattr property.
         *
         * @param value allowed object is
         *              {@link SyncadapterattrTO }
         */
        public void setSyncadapterattr(SyncadapterattrTO value) {
            this.syncadapterattr = value;
        }


        /**
         * Nested in UrlmappingTO only. It is not assignable to the ChangeattrTO of IdmappingTO or
         * AttrmapTO.
         */
        public static class ChangeattrTO implements IsSerializable {

            protected String attrname;
            protected String attrid;

            /**
             * Gets the value of the attrname property.
             *
             * @return possible object is
             *         {@link String }
             */
            public String getAttrname() {
                return attrname;
            }

            /**
             * Sets the value of the attrname property.
             *
             * @param value allowed object is
             *              {@link String }
             */
            public void setAttrname(String value) {
                this.attrname = value;
            }

            /**
             * Gets the value of the attrid property.
             *
             * @return possible object is
             *         {@link String }
             */
            public String getAttrid() {
                return attrid;
            }

            /**
             * Sets the value of the attrid property.
             *
             * @param value allowed object is
             *              {@link String }
             */
            public void setAttrid(String value) {
                this.attrid = value;
            }

        }


        /**
         * Nested in UrlmappingTO only. Values from the other SyncadapterattrTO classes must be
         * copied field by field.
         */
        public static class SyncadapterattrTO implements IsSerializable {

            protected String attrname;
            protected String attrid;

            /**
             * Gets the value of the attrname property.
             *
             * @return possible object is
             *         {@link String }
             */
            public String getAttrname() {
                return attrname;
            }

            /**
             * Sets the value of the attrname property.
             *
             * @param value allowed object is
             *              {@link String }
             */
            public void setAttrname(String value) {
                this.attrname = value;
            }

            /**
             * Gets the value of the attrid property.
             *
             * @return possible object is
             *         {@link String }
             */
            public String getAttrid() {
                return attrid;
            }

            /**
             * Sets the value of the attrid property.
             *
             * @param value allowed object is
             *              {@link String }
             */
            public void setAttrid(String value) {
                this.attrid = value;
            }

        }

    }


    /**
     * Holds its own list of StatemapTO entries. Those entries are a separate type from the ones in
     * ChangetosyncadapterstatemapTO.
     */
    public static class SyncadaptertochangestatemapTO implements IsSerializable {

        /**
         * Raw List. It accepts anything, including the StatemapTO nested in
         * ChangetosyncadapterstatemapTO. Only a cast on reading tells the two apart.
         */
        protected List statemap;

        /**
         * Gets the value of statemap property.
         *
         * <p>
         * Returns the live list, not a copy, so changes made to it are kept in this object.
         * This is why there is not a <CODE>set</CODE> method for the statemap property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getStatemap().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link com.torlavex.integration.change.cqadapter.ui.client.ChangeGenericSyncTO.SyncadaptertochangestatemapTO.StatemapTO }
         *
         *
         */
        public List getStatemap() {
            // Never null. After the first call the field holds the list that callers add to,
            // because there is no setter to replace it. A wrong element type is accepted here and
            // only fails where an entry is cast on reading.
            if (null == statemap) {
                statemap = new ArrayList();
            }
            return statemap;
        }


        /**
         * Same fields as the other StatemapTO but declared in a different order. The order has no
         * effect on how the getters and setters behave.
         */
        public static class StatemapTO implements IsSerializable {

            protected SyncadapterstateTO syncadapterstate;
            protected ChangestateTO changestate;
            protected String syncstate;

            /**
             * Gets the value of the syncadapterstate property.
             *
             * @return possible object is
             *         {@link SyncadapterstateTO }
             */
            public SyncadapterstateTO getSyncadapterstate() {
                return syncadapterstate;
            }

            /**
             * Sets the value of the syncadapterstate property.
             *
             * @param value allowed object is
             *              {@link SyncadapterstateTO }
             */
            public void setSyncadapterstate(SyncadapterstateTO value) {
                this.syncadapterstate = value;
            }

            /**
             * Gets the value of the changestate property.
             *
             * @return possible object is
             *         {@link ChangestateTO }
             */
            public ChangestateTO getChangestate() {
                return changestate;
            }

            /**
             * Sets the value of the changestate property.
             *
             * @param value allowed object is
             *              {@link ChangestateTO }
             */
            public void setChangestate(ChangestateTO value) {
                this.changestate = value;
            }

            /**
             * Gets the value of the syncstate property.
             *
             * @return possible object is
             *         {@link String }
             */
            public String getSyncstate() {
                return syncstate;
            }

            /**
             * Sets the value of the syncstate property.
             *
             * @param value allowed object is
             *              {@link String }
             */
            public void setSyncstate(String value) {
                this.syncstate = value;
            }


            /**
             * Nested in SyncadaptertochangestatemapTO.StatemapTO. It is a separate type from every
             * other ChangestateTO in this file.
             */
            public static class ChangestateTO implements IsSerializable {

                protected String statename;
                protected String stateid;

                /**
                 * Gets the value of the statename property.
                 *
                 * @return possible object is
                 *         {@link String }
                 */
                public String getStatename() {
                    return statename;
                }

                /**
                 * Sets the value of the statename property.
                 *
                 * @param value allowed object is
                 *              {@link String }
                 */
                public void setStatename(String value) {
                    this.statename = value;
                }

                /**
                 * Gets the value of the stateid property.
                 *
                 * @return possible object is
                 *         {@link String }
                 */
                public String getStateid() {
                    return stateid;
                }

                /**
                 * Sets the value of the stateid property.
                 *
                 * @param value allowed object is
                 *              {@link String }
                 */
                public void setStateid(String value) {
                    this.stateid = value;
                }

            }


            /**
             * Nested in SyncadaptertochangestatemapTO.StatemapTO and not interchangeable with the
             * other SyncadapterstateTO classes.
             */
            public static class SyncadapterstateTO implements IsSerializable {

                protected String statename;
                protected String stateid;

                /**
                 * Gets the value of the statename property.
                 *
                 * @return possible object is
                 *         {@link String }
                 */
                public String getStatename() {
                    return statename;
                }

                /**
                 * Sets the value of the statename property.
                 *
                 * @param value allowed object is
                 *              {@link String }
                 */
                public void setStatename(String value) {
                    this.statename = value;
                }

                /**
                 * Gets the value of the stateid property.
                 *
                 * @return possible object is
                 *         {@link String }
                 */
                public String getStateid() {
                    return stateid;
                }

                /**
                 * Sets the value of the stateid property.
                 *
                 * @param value allowed object is
                 *              {@link String }
                 */
                public void setStateid(String value) {
                    this.stateid = value;
                }

            }

        }

    }


    /**
     * All fields are plain strings, null until set, and none of them is checked here. Nothing
     * keeps changeservertimezone and changeservertimezoneid consistent with each other.
     */
    public static class ChangeserverTO implements IsSerializable {

        protected String changeservertimezone;
        protected String changeservertimezoneid;
        protected String changeservername;
        protected String changeserveruserid;
        protected String changeserverrole;
        /**
         * Both password fields are ordinary non-transient fields, so they are serialized with the
         * rest of this object. Nothing here ties the value of one to the other.
         */
        protected String changeserverpassword;
        protected String changeserverclearpassword;

        /**
         * Gets the value of the changeservertimezone property.
         *
         * @return possible object is
         *         {@link String }
         */
        public String getChangeservertimezone() {
            return changeservertimezone;
        }

        /**
         * Sets the value of the changeservertimezone property.
         *
         * @param value allowed object is
         *              {@link String }
         */
        public void setChangeservertimezone(String value) {
            this.changeservertimezone = value;
        }

        /**
         * Gets the value of the changeservertimezoneid property.
         *
         * @return possible object is
         *         {@link String }
         */
        public String getChangeservertimezoneid() {
            return changeservertimezoneid;
        }

        /**
         * Sets the value of the changeservertimezoneid property.
         *
         * @param value allowed object is
         *              {@link String }
         */
        public void setChangeservertimezoneid(String value) {
            this.changeservertimezoneid = value;
        }

        /**
         * Gets the value of the changeservername property.
         *
         * @return possible object is
         *         {@link String }
         */
        public String getChangeservername() {
            return changeservername;
        }

        /**
         * Sets the value of the changeservername property.
         *
         * @param value allowed object is
         *              {@link String }
         */
        public void setChangeservername(String value) {
            this.changeservername = value;
        }

        /**
         * Gets the value of the changeserveruserid property.
         *
         * @return possible object is
         *         {@link String }
         */
        public String getChangeserveruserid() {
            return changeserveruserid;
        }

        /**
         * Sets the value of the changeserveruserid property.
         *
         * @param value allowed object is
         *              {@link String }
         */
        public void setChangeserveruserid(String value) {
            this.changeserveruserid = value;
        }

        /**
         * Gets the value of the changeserverrole property.
         *
         * @return possible object is
         *         {@link String }
         */
        public String getChangeserverrole() {
            return changeserverrole;
        }

        /**
         * Sets the value of the changeserverrole property.
         *
         * @param value allowed object is
         *              {@link String }
         */
        public void setChangeserverrole(String value) {
            this.changeserverrole = value;
        }

        /**
         * Gets the value of the changeserverpassword property.
         *
         * @return possible object is
         *         {@link String }
         */
        public String getChangeserverpassword() {
            return changeserverpassword;
        }

        /**
         * Sets the value of the changeserverpassword property.
         *
         * @param value allowed object is
         *              {@link String }
         */
        public void setChangeserverpassword(String value) {
            this.changeserverpassword = value;
        }

        /**
         * Gets the value of the changeserverclearpassword property.
         *
         * @return possible object is
         *         {@link String }
         */
        public String getChangeserverclearpassword() {
            return changeserverclearpassword;
        }

        /**
         * Sets the value of the changeserverclearpassword property.
         *
         * @param value allowed object is
         *              {@link String }
         */
        public void setChangeserverclearpassword(String value) {
            this.changeserverclearpassword = value;
        }

    }

}
