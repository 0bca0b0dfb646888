package com.torlavex.integration.changegeneric.attributemap;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for the root element attrValueMap: the optional value mapping of a link
 * (WEB-INF/conf/Mapping/..., same relative path as the link). Each pair maps a value of a Change
 * attribute to a value of an adapter attribute, both ways.
 * 
 * <pre>
 * &lt;attrValueMap>
 *   &lt;valuePair changeAttrId="priority" adapterAttrId="severity" changeAttrValue="high" adapterAttrValue="1"/>
 * &lt;/attrValueMap>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "valuePair"
})
@XmlRootElement(name = "attrValueMap")
public class AttrValueMap {

    protected List<ValuePair> valuePair;

    /**
     * Gets the live list of valuePair elements, created on first access.
     */
    public List<ValuePair> getValuePair() {
        if (valuePair == null) {
            valuePair = new ArrayList<ValuePair>();
        }
        return this.valuePair;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class ValuePair {

        @XmlAttribute
        protected String changeAttrId;
        @XmlAttribute
        protected String adapterAttrId;
        @XmlAttribute
        protected String changeAttrValue;
        @XmlAttribute
        protected String adapterAttrValue;

        public String getChangeAttrId() {
            return changeAttrId;
        }

        public void setChangeAttrId(String value) {
            this.changeAttrId = value;
        }

        public String getAdapterAttrId() {
            return adapterAttrId;
        }

        public void setAdapterAttrId(String value) {
            this.adapterAttrId = value;
        }

        public String getChangeAttrValue() {
            return changeAttrValue;
        }

        public void setChangeAttrValue(String value) {
            this.changeAttrValue = value;
        }

        public String getAdapterAttrValue() {
            return adapterAttrValue;
        }

        public void setAdapterAttrValue(String value) {
            this.adapterAttrValue = value;
        }
    }
}
