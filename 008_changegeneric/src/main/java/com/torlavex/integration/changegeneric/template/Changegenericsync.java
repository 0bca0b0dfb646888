/*
 * Binds the changegenericsync template XML to Java objects through JAXB with field access: the
 * unmarshaller reads and writes the protected fields directly, and the getters and setters serve
 * the engine's own code. The root holds the Change server settings, the two submit states, the
 * date format, four flags, default Change values, the ID and URL mappings, the two state maps and
 * the attribute mapping, each as a nested static class that mirrors one element. Every nested
 * class is declared as an anonymous XML type, so its Java name matters only to Java code and not
 * to the document. The list getters create their list on first call, so callers get an empty list
 * rather than null.
 */
package com.torlavex.integration.changegeneric.template;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for the root element changegenericsync: the template of a generic Change
 * synchronizer (Change server settings, flags, default values, ID/URL mapping, state mapping and
 * attribute mapping).
 * 
 * <pre>
 * &lt;changegenericsync name="..." version="..." changeversion="...">
 *   &lt;changeserver>...&lt;/changeserver>
 *   &lt;changesubmitstate>&lt;changestate stateid="..." statename="..."/>&lt;/changesubmitstate>
 *   &lt;adaptersubmitstate>&lt;syncadapterstate stateid="..." statename="..."/>&lt;/adaptersubmitstate>
 *   &lt;dateformat>MM/dd/yyyy HH:mm:ss&lt;/dateformat>
 *   &lt;syncattachment>true&lt;/syncattachment> ... syncsynergytasks
 *   &lt;defaultchangevalues>&lt;attrvalues>&lt;field attrid="" attrname="" value=""/>&lt;/attrvalues>&lt;/defaultchangevalues>
 *   &lt;idmapping>&lt;changeattr attrid="" attrname=""/>&lt;syncadapterattr attrid="" attrname=""/>&lt;/idmapping>
 *   &lt;urlmapping>...&lt;/urlmapping>
 *   &lt;changetosyncadapterstatemap>&lt;statemap>&lt;changestate .../>&lt;syncadapterstate .../>&lt;syncstate>on&lt;/syncstate>&lt;/statemap>&lt;/changetosyncadapterstatemap>
 *   &lt;syncadaptertochangestatemap>...&lt;/syncadaptertochangestatemap>
 *   &lt;attributemapping>&lt;attrmap>&lt;changeattr .../>&lt;syncadapterattr .../>&lt;syncstate>on&lt;/syncstate>&lt;/attrmap>&lt;/attributemapping>
 * &lt;/changegenericsync>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "changeserver",
    "changesubmitstate",
    "adaptersubmitstate",
    "dateformat",
    "syncattachment",
    "synccommenthistory",
    "syncstatus",
    "syncsynergytasks",
    "defaultchangevalues",
    "idmapping",
    "urlmapping",
    "changetosyncadapterstatemap",
    "syncadaptertochangestatemap",
    "attributemapping"
})
@XmlRootElement(name = "changegenericsync")
public class Changegenericsync {

    // Marked required, which a schema generated from this class turns into a mandatory element;
    // plain JAXB unmarshalling without a schema does not enforce it, so the field is still null
    // when the element is missing and readers should check it.
    @XmlElement(required = true)
    protected Changeserver changeserver;
    // Optional element: null when the template has no changesubmitstate, and omitted from the
    // output when marshalled while null; adaptersubmitstate below behaves the same way.
    protected Changesubmitstate changesubmitstate;
    protected Adaptersubmitstate adaptersubmitstate;
    // Kept as the raw pattern text, such as MM/dd/yyyy HH:mm:ss in the sample above; this class
    // neither parses nor checks it, so a bad pattern only fails where it is used.
    @XmlElement(required = true)
    protected String dateformat;
    // The four flags are primitive booleans, so a missing element reads as false, and marshalling
    // always writes all four, because a primitive has no null to leave out.
    protected boolean syncattachment;
    protected boolean synccommenthistory;
    protected boolean syncstatus;
    protected boolean syncsynergytasks;
    // The remaining element fields are object references: null when the element is absent, and
    // skipped on marshalling while null.
    protected Defaultchangevalues defaultchangevalues;
    protected Idmapping idmapping;
    protected Urlmapping urlmapping;
    protected Changetosyncadapterstatemap changetosyncadapterstatemap;
    protected Syncadaptertochangestatemap syncadaptertochangestatemap;
    protected Attributemapping attributemapping;
    // The three attributes take their XML names from the field names, so renaming a field renames
    // the attribute in every template read or written; each stays null when absent from the root
    // tag.
    @XmlAttribute
    protected String name;
    @XmlAttribute
    protected String version;
    @XmlAttribute
    protected String changeversion;

    public Changeserver getChangeserver() {
        return changeserver;
    }

    // Under field access JAXB fills changeserver without calling this setter, so any logic added
    // to a setter in this class runs only for callers in Java code, never during unmarshalling.
    public void setChangeserver(Changeserver value) {
        this.changeserver = value;
    }

    public Changesubmitstate getChangesubmitstate() {
        return changesubmitstate;
    }

    public void setChangesubmitstate(Changesubmitstate value) {
        this.changesubmitstate = value;
    }

    public Adaptersubmitstate getAdaptersubmitstate() {
        return adaptersubmitstate;
    }

    public void setAdaptersubmitstate(Adaptersubmitstate value) {
        this.adaptersubmitstate = value;
    }

    public String getDateformat() {
        return dateformat;
    }

    public void setDateformat(String value) {
        this.dateformat = value;
    }

    // Returns false both when the element says false and when it is missing, so callers cannot
    // tell an explicit false from an absent element.
    public boolean isSyncattachment() {
        return syncattachment;
    }

    public void setSyncattachment(boolean value) {
        this.syncattachment = value;
    }

    public boolean isSynccommenthistory() {
        return synccommenthistory;
    }

    public void setSynccommenthistory(boolean value) {
        this.synccommenthistory = value;
    }

    public boolean isSyncstatus() {
        return syncstatus;
    }

    public void setSyncstatus(boolean value) {
        this.syncstatus = value;
    }

    public boolean isSyncsynergytasks() {
        return syncsynergytasks;
    }

    public void setSyncsynergytasks(boolean value) {
        this.syncsynergytasks = value;
    }

    // Null when the template has no defaultchangevalues element, so a caller must check this
    // before calling getAttrvalues on the result.
    public Defaultchangevalues getDefaultchangevalues() {
        return defaultchangevalues;
    }

    public void setDefaultchangevalues(Defaultchangevalues value) {
        this.defaultchangevalues = value;
    }

    // Idmapping and Urlmapping have the same shape but separate nested classes, so an
    // Idmapping.Changeattr cannot be passed where a Urlmapping.Changeattr is expected.
    public Idmapping getIdmapping() {
        return idmapping;
    }

    public void setIdmapping(Idmapping value) {
        this.idmapping = value;
    }

    public Urlmapping getUrlmapping() {
        return urlmapping;
    }

    public void setUrlmapping(Urlmapping value) {
        this.urlmapping = value;
    }

    // Each state map direction has its own Statemap class; the two are not interchangeable types
    // even though their fields match one for one.
    public Changetosyncadapterstatemap getChangetosyncadapterstatemap() {
        return changetosyncadapterstatemap;
    }

    public void setChangetosyncadapterstatemap(Changetosyncadapterstatemap value) {
        this.changetosyncadapterstatemap = value;
    }

    public Syncadaptertochangestatemap getSyncadaptertochangestatemap() {
        return syncadaptertochangestatemap;
    }

    public void setSyncadaptertochangestatemap(Syncadaptertochangestatemap value) {
        this.syncadaptertochangestatemap = value;
    }

    // Null when no attributemapping element was read; its list of pairs is reached through
    // getAttrmap.
    public Attributemapping getAttributemapping() {
        return attributemapping;
    }

    public void setAttributemapping(Attributemapping value) {
        this.attributemapping = value;
    }

    // Value of the root's name attribute, null when the attribute is missing from the tag.
    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public String getChangeversion() {
        return changeversion;
    }

    public void setChangeversion(String value) {
        this.changeversion = value;
    }


    /**
     * <p>Java class for the changeserver element: connection settings of the Change server.
     * The password is kept encrypted; a clear password is encrypted on the next run.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "changeservertimezone",
        "changeservertimezoneid",
        "changeservername",
        "changeserveruserid",
        "changeserverrole",
        "changeserverpassword",
        "changeserverclearpassword"
    })
    public static class Changeserver {

        // Both time zone fields are separate optional elements, each null when absent; nothing in
        // this class ties one to the other or checks that either names a real zone.
        protected String changeservertimezone;
        protected String changeservertimezoneid;
        // Server name, user ID and role are marked required; without schema validation a missing
        // one still unmarshals as null.
        @XmlElement(required = true)
        protected String changeservername;
        @XmlElement(required = true)
        protected String changeserveruserid;
        @XmlElement(required = true)
        protected String changeserverrole;
        // Nothing in this class converts between the two password fields; each holds exactly the
        // text read from the template or passed to its setter.
        protected String changeserverpassword;
        protected String changeserverclearpassword;

        public String getChangeservertimezone() {
            return changeservertimezone;
        }

        public void setChangeservertimezone(String value) {
            this.changeservertimezone = value;
        }

        public String getChangeservertimezoneid() {
            return changeservertimezoneid;
        }

        public void setChangeservertimezoneid(String value) {
            this.changeservertimezoneid = value;
        }

        public String getChangeservername() {
            return changeservername;
        }

        public void setChangeservername(String value) {
            this.changeservername = value;
        }

        public String getChangeserveruserid() {
            return changeserveruserid;
        }

        public void setChangeserveruserid(String value) {
            this.changeserveruserid = value;
        }

        public String getChangeserverrole() {
            return changeserverrole;
        }

        public void setChangeserverrole(String value) {
            this.changeserverrole = value;
        }

        public String getChangeserverpassword() {
            return changeserverpassword;
        }

        public void setChangeserverpassword(String value) {
            this.changeserverpassword = value;
        }

        public String getChangeserverclearpassword() {
            return changeserverclearpassword;
        }

        public void setChangeserverclearpassword(String value) {
            this.changeserverclearpassword = value;
        }
    }


    /**
     * <p>Java class for the changesubmitstate element: the Change state new change requests are
     * submitted in when the adapter state has no mapping.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "changestate"
    })
    public static class Changesubmitstate {

        // The submit state is wrapped in its own changestate child element, so the state itself
        // lives one level down from changesubmitstate.
        @XmlElement(required = true)
        protected Changestate changestate;

        public Changestate getChangestate() {
            return changestate;
        }

        public void setChangestate(Changestate value) {
            this.changestate = value;
        }

        // Stateid and statename are attributes of an empty changestate element; either one is null
        // when its attribute is missing, and this class does not require both.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Changestate {

            @XmlAttribute
            protected String stateid;
            @XmlAttribute
            protected String statename;

            public String getStateid() {
                return stateid;
            }

            public void setStateid(String value) {
                this.stateid = value;
            }

            public String getStatename() {
                return statename;
            }

            public void setStatename(String value) {
                this.statename = value;
            }
        }
    }


    /**
     * <p>Java class for the adaptersubmitstate element: the adapter state new items are created
     * in when the Change state has no mapping.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "syncadapterstate"
    })
    public static class Adaptersubmitstate {

        // Same layout as the Change submit state, with the adapter state held in a
        // syncadapterstate child element.
        @XmlElement(required = true)
        protected Syncadapterstate syncadapterstate;

        public Syncadapterstate getSyncadapterstate() {
            return syncadapterstate;
        }

        public void setSyncadapterstate(Syncadapterstate value) {
            this.syncadapterstate = value;
        }

        // Both attributes are optional strings read as they stand; a template may give only the
        // ID, only the name, or both.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Syncadapterstate {

            @XmlAttribute
            protected String stateid;
            @XmlAttribute
            protected String statename;

            public String getStateid() {
                return stateid;
            }

            public void setStateid(String value) {
                this.stateid = value;
            }

            public String getStatename() {
                return statename;
            }

            public void setStatename(String value) {
                this.statename = value;
            }
        }
    }


    /**
     * <p>Java class for the defaultchangevalues element: values given to the Change attributes of
     * change requests created from adapter items.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "attrvalues"
    })
    public static class Defaultchangevalues {

        // The field entries sit inside an attrvalues wrapper, so a caller goes through
        // getAttrvalues then getField to reach them.
        @XmlElement(required = true)
        protected Attrvalues attrvalues;

        public Attrvalues getAttrvalues() {
            return attrvalues;
        }

        public void setAttrvalues(Attrvalues value) {
            this.attrvalues = value;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "field"
        })
        public static class Attrvalues {

            // One entry per field element, in document order; stays null until getField is called
            // or the unmarshaller finds a field element.
            protected List<Field> field;

            /**
             * Gets the live list of field elements, created on first access.
             */
            public List<Field> getField() {
                // Creating the list here means a template with no field elements yields an empty
                // list rather than null, and because the same list object is stored, entries a
                // caller adds are kept and marshalled.
                if (field == null) {
                    field = new ArrayList<Field>();
                }
                return this.field;
            }

            // Each field element is empty and carries three attributes; value is always a string
            // whatever the type of the target attribute, so any conversion falls to the code that
            // reads it.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Field {

                @XmlAttribute
                protected String attrid;
                @XmlAttribute
                protected String attrname;
                @XmlAttribute
                protected String value;

                public String getAttrid() {
                    return attrid;
                }

                public void setAttrid(String value) {
                    this.attrid = value;
                }

                public String getAttrname() {
                    return attrname;
                }

                public void setAttrname(String value) {
                    this.attrname = value;
                }

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }
            }
        }
    }


    /**
     * <p>Java class for the idmapping element: the Change attribute that holds the adapter item
     * ID, and the adapter attribute that holds the change request ID.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "changeattr",
        "syncadapterattr"
    })
    public static class Idmapping {

        // Required pair: one Change attribute and one adapter attribute, each held by its own
        // nested class with attrid and attrname.
        @XmlElement(required = true)
        protected Changeattr changeattr;
        @XmlElement(required = true)
        protected Syncadapterattr syncadapterattr;

        public Changeattr getChangeattr() {
            return changeattr;
        }

        public void setChangeattr(Changeattr value) {
            this.changeattr = value;
        }

        public Syncadapterattr getSyncadapterattr() {
            return syncadapterattr;
        }

        public void setSyncadapterattr(Syncadapterattr value) {
            this.syncadapterattr = value;
        }

        // Describes the Change-side attribute of the ID mapping by its ID and display name; both
        // are optional XML attributes and stay null when missing.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Changeattr {

            @XmlAttribute
            protected String attrid;
            @XmlAttribute
            protected String attrname;

            public String getAttrid() {
                return attrid;
            }

            public void setAttrid(String value) {
                this.attrid = value;
            }

            public String getAttrname() {
                return attrname;
            }

            public void setAttrname(String value) {
                this.attrname = value;
            }
        }

        // Describes the adapter-side attribute of the ID mapping; same two attributes as the
        // Change side, in a separate type.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Syncadapterattr {

            @XmlAttribute
            protected String attrid;
            @XmlAttribute
            protected String attrname;

            public String getAttrid() {
                return attrid;
            }

            public void setAttrid(String value) {
                this.attrid = value;
            }

            public String getAttrname() {
                return attrname;
            }

            public void setAttrname(String value) {
                this.attrname = value;
            }
        }
    }


    /**
     * <p>Java class for the urlmapping element: the Change attribute that holds the adapter item
     * URL, and the adapter attribute that holds the change request URL.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "changeattr",
        "syncadapterattr"
    })
    public static class Urlmapping {

        // Same element layout as Idmapping, read from the urlmapping element; the nested types
        // here are distinct from those of Idmapping.
        @XmlElement(required = true)
        protected Changeattr changeattr;
        @XmlElement(required = true)
        protected Syncadapterattr syncadapterattr;

        public Changeattr getChangeattr() {
            return changeattr;
        }

        public void setChangeattr(Changeattr value) {
            this.changeattr = value;
        }

        public Syncadapterattr getSyncadapterattr() {
            return syncadapterattr;
        }

        public void setSyncadapterattr(Syncadapterattr value) {
            this.syncadapterattr = value;
        }

        // Change-side attribute of the URL mapping, with attrid and attrname as optional XML
        // attributes.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Changeattr {

            @XmlAttribute
            protected String attrid;
            @XmlAttribute
            protected String attrname;

            public String getAttrid() {
                return attrid;
            }

            public void setAttrid(String value) {
                this.attrid = value;
            }

            public String getAttrname() {
                return attrname;
            }

            public void setAttrname(String value) {
                this.attrname = value;
            }
        }

        // Adapter-side attribute of the URL mapping, shaped like the Change side but a separate
        // type.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Syncadapterattr {

            @XmlAttribute
            protected String attrid;
            @XmlAttribute
            protected String attrname;

            public String getAttrid() {
                return attrid;
            }

            public void setAttrid(String value) {
                this.attrid = value;
            }

            public String getAttrname() {
                return attrname;
            }

            public void setAttrname(String value) {
                this.attrname = value;
            }
        }
    }


    /**
     * <p>Java class for the changetosyncadapterstatemap element: the adapter state each Change state is synchronized to.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "statemap"
    })
    public static class Changetosyncadapterstatemap {

        // One Statemap per statemap element, in document order; null until first read through
        // getStatemap or filled by the unmarshaller.
        protected List<Statemap> statemap;

        /**
         * Gets the live list of statemap elements, created on first access.
         */
        public List<Statemap> getStatemap() {
            // Lazy creation gives callers an empty, modifiable list when the template lists no
            // pairs, and changes to it show up on the next marshal.
            if (statemap == null) {
                statemap = new ArrayList<Statemap>();
            }
            return this.statemap;
        }

        /**
         * One pair; syncstate is "on" (in use) or "off" for states, and "on" (both ways),
         * "changetoadapter" or "adaptertochange" for attributes.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "changestate",
            "syncadapterstate",
            "syncstate"
        })
        public static class Statemap {

            // Each Statemap pairs one Change state with one adapter state; duplicate or
            // conflicting pairs stay as separate list entries, since this class does not merge or
            // check them.
            @XmlElement(required = true)
            protected Changestate changestate;
            @XmlElement(required = true)
            protected Syncadapterstate syncadapterstate;
            // Stored as the text read; this class has no enum for it, so code reading it must
            // compare the string itself.
            @XmlElement(required = true)
            protected String syncstate;

            public Changestate getChangestate() {
                return changestate;
            }

            public void setChangestate(Changestate value) {
                this.changestate = value;
            }

            public Syncadapterstate getSyncadapterstate() {
                return syncadapterstate;
            }

            public void setSyncadapterstate(Syncadapterstate value) {
                this.syncadapterstate = value;
            }

            public String getSyncstate() {
                return syncstate;
            }

            public void setSyncstate(String value) {
                this.syncstate = value;
            }

            // Third class named Changestate in this file; it belongs to this Statemap and is a
            // different type from the one under Changesubmitstate.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Changestate {

                @XmlAttribute
                protected String stateid;
                @XmlAttribute
                protected String statename;

                public String getStateid() {
                    return stateid;
                }

                public void setStateid(String value) {
                    this.stateid = value;
                }

                public String getStatename() {
                    return statename;
                }

                public void setStatename(String value) {
                    this.statename = value;
                }
            }

            // Adapter side of one pair, with stateid and statename as optional attributes of an
            // empty element.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Syncadapterstate {

                @XmlAttribute
                protected String stateid;
                @XmlAttribute
                protected String statename;

                public String getStateid() {
                    return stateid;
                }

                public void setStateid(String value) {
                    this.stateid = value;
                }

                public String getStatename() {
                    return statename;
                }

                public void setStatename(String value) {
                    this.statename = value;
                }
            }
        }
    }


    /**
     * <p>Java class for the syncadaptertochangestatemap element: the Change state each adapter state is synchronized to.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "statemap"
    })
    public static class Syncadaptertochangestatemap {

        // Same structure as Changetosyncadapterstatemap, read from the syncadaptertochangestatemap
        // element; entries keep document order.
        protected List<Statemap> statemap;

        /**
         * Gets the live list of statemap elements, created on first access.
         */
        public List<Statemap> getStatemap() {
            // Never returns null: an absent or empty map element gives a fresh empty list that is
            // stored and reused on later calls.
            if (statemap == null) {
                statemap = new ArrayList<Statemap>();
            }
            return this.statemap;
        }

        /**
         * One pair; syncstate is "on" (in use) or "off" for states, and "on" (both ways),
         * "changetoadapter" or "adaptertochange" for attributes.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "changestate",
            "syncadapterstate",
            "syncstate"
        })
        public static class Statemap {

            // Though shaped like the other direction's Statemap, this is its own type, so entries
            // cannot be moved between the two lists without copying their fields.
            @XmlElement(required = true)
            protected Changestate changestate;
            @XmlElement(required = true)
            protected Syncadapterstate syncadapterstate;
            // Kept as raw text like the other syncstate fields; any value the template holds is
            // accepted here.
            @XmlElement(required = true)
            protected String syncstate;

            public Changestate getChangestate() {
                return changestate;
            }

            public void setChangestate(Changestate value) {
                this.changestate = value;
            }

            public Syncadapterstate getSyncadapterstate() {
                return syncadapterstate;
            }

            public void setSyncadapterstate(Syncadapterstate value) {
                this.syncadapterstate = value;
            }

            public String getSyncstate() {
                return syncstate;
            }

            public void setSyncstate(String value) {
                this.syncstate = value;
            }

            // Change side of a pair in this direction, distinct from every other Changestate class
            // in the file.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Changestate {

                @XmlAttribute
                protected String stateid;
                @XmlAttribute
                protected String statename;

                public String getStateid() {
                    return stateid;
                }

                public void setStateid(String value) {
                    this.stateid = value;
                }

                public String getStatename() {
                    return statename;
                }

                public void setStatename(String value) {
                    this.statename = value;
                }
            }

            // Adapter side of a pair in this direction; either attribute is null when missing from
            // its tag.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Syncadapterstate {

                @XmlAttribute
                protected String stateid;
                @XmlAttribute
                protected String statename;

                public String getStateid() {
                    return stateid;
                }

                public void setStateid(String value) {
                    this.stateid = value;
                }

                public String getStatename() {
                    return statename;
                }

                public void setStatename(String value) {
                    this.statename = value;
                }
            }
        }
    }


    /**
     * <p>Java class for the attributemapping element: the Change attributes mapped to adapter attributes, with their direction.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "attrmap"
    })
    public static class Attributemapping {

        // One Attrmap per attrmap element, in document order; null until the getter or the
        // unmarshaller fills it.
        protected List<Attrmap> attrmap;

        /**
         * Gets the live list of attrmap elements, created on first access.
         */
        public List<Attrmap> getAttrmap() {
            // Lazy creation keeps callers from handling null and hands out the same stored list
            // each time, so additions persist.
            if (attrmap == null) {
                attrmap = new ArrayList<Attrmap>();
            }
            return this.attrmap;
        }

        /**
         * One pair; syncstate is "on" (in use) or "off" for states, and "on" (both ways),
         * "changetoadapter" or "adaptertochange" for attributes.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "changeattr",
            "syncadapterattr",
            "syncstate"
        })
        public static class Attrmap {

            // Each Attrmap pairs one Change attribute with one adapter attribute; repeated
            // mappings for the same attribute are kept as separate entries.
            @XmlElement(required = true)
            protected Changeattr changeattr;
            @XmlElement(required = true)
            protected Syncadapterattr syncadapterattr;
            // The direction is a plain string with no enum behind it, so a misspelt value
            // unmarshals without error and only shows where it is compared.
            @XmlElement(required = true)
            protected String syncstate;

            public Changeattr getChangeattr() {
                return changeattr;
            }

            public void setChangeattr(Changeattr value) {
                this.changeattr = value;
            }

            public Syncadapterattr getSyncadapterattr() {
                return syncadapterattr;
            }

            public void setSyncadapterattr(Syncadapterattr value) {
                this.syncadapterattr = value;
            }

            public String getSyncstate() {
                return syncstate;
            }

            public void setSyncstate(String value) {
                this.syncstate = value;
            }

            // Change side of one attribute pair, carrying the attribute's ID and display name as
            // optional XML attributes.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Changeattr {

                @XmlAttribute
                protected String attrid;
                @XmlAttribute
                protected String attrname;

                public String getAttrid() {
                    return attrid;
                }

                public void setAttrid(String value) {
                    this.attrid = value;
                }

                public String getAttrname() {
                    return attrname;
                }

                public void setAttrname(String value) {
                    this.attrname = value;
                }
            }

            // Adapter side of one attribute pair; its attrid is the form of ID an adapter
            // attribute is known by, and both values stay null when missing.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Syncadapterattr {

                @XmlAttribute
                protected String attrid;
                @XmlAttribute
                protected String attrname;

                public String getAttrid() {
                    return attrid;
                }

                public void setAttrid(String value) {
                    this.attrid = value;
                }

                public String getAttrname() {
                    return attrname;
                }

                public void setAttrname(String value) {
                    this.attrname = value;
                }
            }
        }
    }

}
