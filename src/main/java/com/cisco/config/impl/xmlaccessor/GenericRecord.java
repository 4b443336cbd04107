package com.cisco.config.impl.xmlaccessor;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.cisco.com/CRS/bootstrap}c01" minOccurs="0"/>
 *         &lt;element ref="{http://www.cisco.com/CRS/bootstrap}c02" minOccurs="0"/>
 *         &lt;element ref="{http://www.cisco.com/CRS/bootstrap}c03" minOccurs="0"/>
 *         &lt;element ref="{http://www.cisco.com/CRS/bootstrap}c04" minOccurs="0"/>
 *         &lt;element ref="{http://www.cisco.com/CRS/bootstrap}c05" minOccurs="0"/>
 *         &lt;element ref="{http://www.cisco.com/CRS/bootstrap}c06" minOccurs="0"/>
 *         &lt;element ref="{http://www.cisco.com/CRS/bootstrap}c07" minOccurs="0"/>
 *         &lt;element ref="{http://www.cisco.com/CRS/bootstrap}c08" minOccurs="0"/>
 *         &lt;element ref="{http://www.cisco.com/CRS/bootstrap}c09" minOccurs="0"/>
 *         &lt;element ref="{http://www.cisco.com/CRS/bootstrap}c10" minOccurs="0"/>
 *         &lt;element ref="{http://www.cisco.com/CRS/bootstrap}c11" minOccurs="0"/>
 *         &lt;element ref="{http://www.cisco.com/CRS/bootstrap}c12" minOccurs="0"/>
 *         &lt;element ref="{http://www.cisco.com/CRS/bootstrap}c13" minOccurs="0"/>
 *         &lt;element ref="{http://www.cisco.com/CRS/bootstrap}c14" minOccurs="0"/>
 *         &lt;element ref="{http://www.cisco.com/CRS/bootstrap}c15" minOccurs="0"/>
 *         &lt;element ref="{http://www.cisco.com/CRS/bootstrap}c16" minOccurs="0"/>
 *         &lt;element ref="{http://www.cisco.com/CRS/bootstrap}c17" minOccurs="0"/>
 *         &lt;element ref="{http://www.cisco.com/CRS/bootstrap}c18" minOccurs="0"/>
 *         &lt;element ref="{http://www.cisco.com/CRS/bootstrap}c19" minOccurs="0"/>
 *         &lt;element ref="{http://www.cisco.com/CRS/bootstrap}c20" minOccurs="0"/>
 *         &lt;element ref="{http://www.cisco.com/CRS/bootstrap}c21" minOccurs="0"/>
 *         &lt;element ref="{http://www.cisco.com/CRS/bootstrap}c22" minOccurs="0"/>
 *         &lt;element ref="{http://www.cisco.com/CRS/bootstrap}c23" minOccurs="0"/>
 *         &lt;element ref="{http://www.cisco.com/CRS/bootstrap}c24" minOccurs="0"/>
 *         &lt;element ref="{http://www.cisco.com/CRS/bootstrap}c25" minOccurs="0"/>
 *         &lt;element ref="{http://www.cisco.com/CRS/bootstrap}c26" minOccurs="0"/>
 *         &lt;element ref="{http://www.cisco.com/CRS/bootstrap}c27" minOccurs="0"/>
 *         &lt;element ref="{http://www.cisco.com/CRS/bootstrap}c28" minOccurs="0"/>
 *         &lt;element ref="{http://www.cisco.com/CRS/bootstrap}c29" minOccurs="0"/>
 *         &lt;element ref="{http://www.cisco.com/CRS/bootstrap}c30" minOccurs="0"/>
 *         &lt;element ref="{http://www.cisco.com/CRS/bootstrap}blob" minOccurs="0"/>
 *         &lt;element ref="{http://www.cisco.com/CRS/bootstrap}description" minOccurs="0"/>
 *         &lt;element ref="{http://www.cisco.com/CRS/bootstrap}timeStamp"/>
 *       &lt;/sequence>
 *       &lt;attribute ref="{http://www.cisco.com/CRS/bootstrap}profile use="required""/>
 *       &lt;attribute ref="{http://www.cisco.com/CRS/bootstrap}configClass use="required""/>
 *       &lt;attribute ref="{http://www.cisco.com/CRS/bootstrap}implementClass use="required""/>
 *       &lt;attribute ref="{http://www.cisco.com/CRS/bootstrap}version use="required""/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlRootElement(name = "GenericRecord")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "c01",
    "c02",
    "c03",
    "c04",
    "c05",
    "c06",
    "c07",
    "c08",
    "c09",
    "c10",
    "c11",
    "c12",
    "c13",
    "c14",
    "c15",
    "c16",
    "c17",
    "c18",
    "c19",
    "c20",
    "c21",
    "c22",
    "c23",
    "c24",
    "c25",
    "c26",
    "c27",
    "c28",
    "c29",
    "c30",
    "blob",
    "description",
    "timeStamp"
})
public class GenericRecord {

    // Thirty optional column slots, written in order c01..c30 as propOrder fixes; any of them may
    // be null.
    protected Column c01;
    protected Column c02;
    protected Column c03;
    protected Column c04;
    protected Column c05;
    protected Column c06;
    protected Column c07;
    protected Column c08;
    protected Column c09;
    protected Column c10;
    protected Column c11;
    protected Column c12;
    protected Column c13;
    protected Column c14;
    protected Column c15;
    protected Column c16;
    protected Column c17;
    protected Column c18;
    protected Column c19;
    protected Column c20;
    protected Column c21;
    protected Column c22;
    protected Column c23;
    protected Column c24;
    protected Column c25;
    protected Column c26;
    protected Column c27;
    protected Column c28;
    protected Column c29;
    protected Column c30;
    // Optional binary payload; null when the record has none.
    protected BlobType blob;
    protected String description;
    // Required dateTime element; Adapter1 converts between the XML text and the Calendar.
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Calendar timeStamp;
    // The four attributes are required by the schema, yet nothing here checks them for null before
    // marshalling.
    @XmlAttribute(namespace = "http://www.cisco.com/CRS/bootstrap", required = true)
    protected String profile;
    @XmlAttribute(namespace = "http://www.cisco.com/CRS/bootstrap", required = true)
    protected String configClass;
    @XmlAttribute(namespace = "http://www.cisco.com/CRS/bootstrap", required = true)
    protected String implementClass;
    // Primitive int, so a record built without setVersion carries version 0.
    @XmlAttribute(namespace = "http://www.cisco.com/CRS/bootstrap", required = true)
    protected int version;
    /**
     * Gets the value of the c01 property.
     * 
     * @return
     *     possible object is
     *     {@link Column }
     *     
     */
    public Column getC01() {
        return c01;
    }
    /**
     * Sets the value of the c01 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Column }
     *     
     */
    public void setC01(Column value) {
        this.c01 = value;
    }
    /**
     * Gets the value of the c02 property.
     * 
     * @return
     *     possible object is
     *     {@link Column }
     *     
     */
    public Column getC02() {
        return c02;
    }
    /**
     * Sets the value of the c02 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Column }
     *     
     */
    public void setC02(Column value) {
        this.c02 = value;
    }
    /**
     * Gets the value of the c03 property.
     * 
     * @return
     *     possible object is
     *     {@link Column }
     *     
     */
    public Column getC03() {
        return c03;
    }
    /**
     * Sets the value of the c03 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Column }
     *     
     */
    public void setC03(Column value) {
        this.c03 = value;
    }
    /**
     * Gets the value of the c04 property.
     * 
     * @return
     *     possible object is
     *     {@link Column }
     *     
     */
    public Column getC04() {
        return c04;
    }
    /**
     * Sets the value of the c04 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Column }
     *     
     */
    public void setC04(Column value) {
        this.c04 = value;
    }
    /**
     * Gets the value of the c05 property.
     * 
     * @return
     *     possible object is
     *     {@link Column }
     *     
     */
    public Column getC05() {
        return c05;
    }
    /**
     * Sets the value of the c05 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Column }
     *     
     */
    public void setC05(Column value) {
        this.c05 = value;
    }
    /**
     * Gets the value of the c06 property.
     * 
     * @return
     *     possible object is
     *     {@link Column }
     *     
     */
    public Column getC06() {
        return c06;
    }
    /**
     * Sets the value of the c06 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Column }
     *     
     */
    public void setC06(Column value) {
        this.c06 = value;
    }
    /**
     * Gets the value of the c07 property.
     * 
     * @return
     *     possible object is
     *     {@link Column }
     *     
     */
    public Column getC07() {
        return c07;
    }
    /**
     * Sets the value of the c07 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Column }
     *     
     */
    public void setC07(Column value) {
        this.c07 = value;
    }
    /**
     * Gets the value of the c08 property.
     * 
     * @return
     *     possible object is
     *     {@link Column }
     *     
     */
    public Column getC08() {
        return c08;
    }
    /**
     * Sets the value of the c08 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Column }
     *     
     */
    public void setC08(Column value) {
        this.c08 = value;
    }
    /**
     * Gets the value of the c09 property.
     * 
     * @return
     *     possible object is
     *     {@link Column }
     *     
     */
    public Column getC09() {
        return c09;
    }
    /**
     * Sets the value of the c09 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Column }
     *     
     */
    public void setC09(Column value) {
        this.c09 = value;
    }
    /**
     * Gets the value of the c10 property.
     * 
     * @return
     *     possible object is
     *     {@link Column }
     *     
     */
    public Column getC10() {
        return c10;
    }
    /**
     * Sets the value of the c10 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Column }
     *     
     */
    public void setC10(Column value) {
        this.c10 = value;
    }
    /**
     * Gets the value of the c11 property.
     * 
     * @return
     *     possible object is
     *     {@link Column }
     *     
     */
    public Column getC11() {
        return c11;
    }
    /**
     * Sets the value of the c11 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Column }
     *     
     */
    public void setC11(Column value) {
        this.c11 = value;
    }
    /**
     * Gets the value of the c12 property.
     * 
     * @return
     *     possible object is
     *     {@link Column }
     *     
     */
    public Column getC12() {
        return c12;
    }
    /**
     * Sets the value of the c12 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Column }
     *     
     */
    public void setC12(Column value) {
        this.c12 = value;
    }
    /**
     * Gets the value of the c13 property.
     * 
     * @return
     *     possible object is
     *     {@link Column }
     *     
     */
    public Column getC13() {
        return c13;
    }
    /**
     * Sets the value of the c13 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Column }
     *     
     */
    public void setC13(Column value) {
        this.c13 = value;
    }
    /**
     * Gets the value of the c14 property.
     * 
     * @return
     *     possible object is
     *     {@link Column }
     *     
     */
    public Column getC14() {
        return c14;
    }
    /**
     * Sets the value of the c14 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Column }
     *     
     */
    public void setC14(Column value) {
        this.c14 = value;
    }
    /**
     * Gets the value of the c15 property.
     * 
     * @return
     *     possible object is
     *     {@link Column }
     *     
     */
    public Column getC15() {
        return c15;
    }
    /**
     * Sets the value of the c15 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Column }
     *     
     */
    public void setC15(Column value) {
        this.c15 = value;
    }
    /**
     * Gets the value of the c16 property.
     * 
     * @return
     *     possible object is
     *     {@link Column }
     *     
     */
    public Column getC16() {
        return c16;
    }
    /**
     * Sets the value of the c16 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Column }
     *     
     */
    public void setC16(Column value) {
        this.c16 = value;
    }
    /**
     * Gets the value of the c17 property.
     * 
     * @return
     *     possible object is
     *     {@link Column }
     *     
     */
    public Column getC17() {
        return c17;
    }
    /**
     * Sets the value of the c17 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Column }
     *     
     */
    public void setC17(Column value) {
        this.c17 = value;
    }
    /**
     * Gets the value of the c18 property.
     * 
     * @return
     *     possible object is
     *     {@link Column }
     *     
     */
    public Column getC18() {
        return c18;
    }
    /**
     * Sets the value of the c18 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Column }
     *     
     */
    public void setC18(Column value) {
        this.c18 = value;
    }
    /**
     * Gets the value of the c19 property.
     * 
     * @return
     *     possible object is
     *     {@link Column }
     *     
     */
    public Column getC19() {
        return c19;
    }
    /**
     * Sets the value of the c19 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Column }
     *     
     */
    public void setC19(Column value) {
        this.c19 = value;
    }
    /**
     * Gets the value of the c20 property.
     * 
     * @return
     *     possible object is
     *     {@link Column }
     *     
     */
    public Column getC20() {
        return c20;
    }
    /**
     * Sets the value of the c20 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Column }
     *     
     */
    public void setC20(Column value) {
        this.c20 = value;
    }
    /**
     * Gets the value of the c21 property.
     * 
     * @return
     *     possible object is
     *     {@link Column }
     *     
     */
    public Column getC21() {
        return c21;
    }
    /**
     * Sets the value of the c21 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Column }
     *     
     */
    public void setC21(Column value) {
        this.c21 = value;
    }
    /**
     * Gets the value of the c22 property.
     * 
     * @return
     *     possible object is
     *     {@link Column }
     *     
     */
    public Column getC22() {
        return c22;
    }
    /**
     * Sets the value of the c22 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Column }
     *     
     */
    public void setC22(Column value) {
        this.c22 = value;
    }
    /**
     * Gets the value of the c23 property.
     * 
     * @return
     *     possible object is
     *     {@link Column }
     *     
     */
    public Column getC23() {
        return c23;
    }
    /**
     * Sets the value of the c23 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Column }
     *     
     */
    public void setC23(Column value) {
        this.c23 = value;
    }
    /**
     * Gets the value of the c24 property.
     * 
     * @return
     *     possible object is
     *     {@link Column }
     *     
     */
    public Column getC24() {
        return c24;
    }
    /**
     * Sets the value of the c24 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Column }
     *     
     */
    public void setC24(Column value) {
        this.c24 = value;
    }
    /**
     * Gets the value of the c25 property.
     * 
     * @return
     *     possible object is
     *     {@link Column }
     *     
     */
    public Column getC25() {
        return c25;
    }
    /**
     * Sets the value of the c25 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Column }
     *     
     */
    public void setC25(Column value) {
        this.c25 = value;
    }
    /**
     * Gets the value of the c26 property.
     * 
     * @return
     *     possible object is
     *     {@link Column }
     *     
     */
    public Column getC26() {
        return c26;
    }
    /**
     * Sets the value of the c26 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Column }
     *     
     */
    public void setC26(Column value) {
        this.c26 = value;
    }
    /**
     * Gets the value of the c27 property.
     * 
     * @return
     *     possible object is
     *     {@link Column }
     *     
     */
    public Column getC27() {
        return c27;
    }
    /**
     * Sets the value of the c27 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Column }
     *     
     */
    public void setC27(Column value) {
        this.c27 = value;
    }
    /**
     * Gets the value of the c28 property.
     * 
     * @return
     *     possible object is
     *     {@link Column }
     *     
     */
    public Column getC28() {
        return c28;
    }
    /**
     * Sets the value of the c28 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Column }
     *     
     */
    public void setC28(Column value) {
        this.c28 = value;
    }
    /**
     * Gets the value of the c29 property.
     * 
     * @return
     *     possible object is
     *     {@link Column }
     *     
     */
    public Column getC29() {
        return c29;
    }
    /**
     * Sets the value of the c29 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Column }
     *     
     */
    public void setC29(Column value) {
        this.c29 = value;
    }
    /**
     * Gets the value of the c30 property.
     * 
     * @return
     *     possible object is
     *     {@link Column }
     *     
     */
    public Column getC30() {
        return c30;
    }
    /**
     * Sets the value of the c30 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Column }
     *     
     */
    public void setC30(Column value) {
        this.c30 = value;
    }
    /**
     * Gets the value of the blob property.
     * 
     * @return
     *     possible object is
     *     {@link BlobType }
     *     
     */
    public BlobType getBlob() {
        return blob;
    }

    /**
     * Sets the value of the blob property.
     * 
     * @param value
     *     allowed object is
     *     {@link BlobType }
     *     
     */
    public void setBlob(BlobType value) {
        this.blob = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the timeStamp property.
     * 
     * @return
     *     possible object is
     *     {@link Calendar }
     *     
     */
    public Calendar getTimeStamp() {
        return timeStamp;
    }
    /**
     * Sets the value of the timeStamp property.
     * 
     * @param value
     *     allowed object is
     *     {@link Calendar }
     *     
     */
    public void setTimeStamp(Calendar value) {
        this.timeStamp = value;
    }
    /**
     * Gets the value of the profile property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProfile() {
        return profile;
    }
    /**
     * Sets the value of the profile property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProfile(String value) {
        this.profile = value;
    }
    /**
     * Gets the value of the configClass property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConfigClass() {
        return configClass;
    }
    /**
     * Sets the value of the configClass property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConfigClass(String value) {
        this.configClass = value;
    }
    /**
     * Gets the value of the implementClass property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getImplementClass() {
        return implementClass;
    }
    /**
     * Sets the value of the implementClass property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setImplementClass(String value) {
        this.implementClass = value;
    }
    /**
     * Gets the value of the version property.
     * 
     */
    public int getVersion() {
        return version;
    }
    /**
     * Sets the value of the version property.
     * 
     */
    public void setVersion(int value) {
        this.version = value;
    }
}
