package com.cisco.config.impl.xmlaccessor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for column complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="column">
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *       &lt;attribute ref="{http://www.cisco.com/CRS/bootstrap}columnName use="required""/>
 *       &lt;attribute ref="{http://www.cisco.com/CRS/bootstrap}classType use="required""/>
 *       &lt;attribute ref="{http://www.cisco.com/CRS/bootstrap}key"/>
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "column", propOrder = {
    "strValue"
})
public class Column {
    @XmlElement(required=true)
    protected String strValue;
    @XmlAttribute(namespace = "http://www.cisco.com/CRS/bootstrap", required = true)
    protected String columnName;
    @XmlAttribute(namespace = "http://www.cisco.com/CRS/bootstrap", required = true)
    protected String classType;
    // Optional attribute, kept boxed so its absence remains null.
    @XmlAttribute(namespace = "http://www.cisco.com/CRS/bootstrap")
    protected Integer key;
    /**
     * Gets the value of the strValue property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStrValue() {
        return strValue;
    }
    /**
     * Sets the value of the strValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStrValue(String value) {
        this.strValue = value;
    }
    /**
     * Gets the value of the columnName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getColumnName() {
        return columnName;
    }
    /**
     * Sets the value of the columnName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setColumnName(String value) {
        this.columnName = value;
    }
    /**
     * Gets the value of the classType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getClassType() {
        return classType;
    }
    /**
     * Sets the value of the classType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setClassType(String value) {
        this.classType = value;
    }
    /**
     * Gets the value of the key property.
     * 
     */
    public int getKey() {
        // A missing key is reported as -1, so callers cannot tell it apart from a stored -1.
        if(key == null) {
            return -1;
        } else {
            return this.key;
        }
    }
    /**
     * Sets the value of the key property.
     * 
     */
    public void setKey(Integer value) {
        this.key = value;
    }
}
