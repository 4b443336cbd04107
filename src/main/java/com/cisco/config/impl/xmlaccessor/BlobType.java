package com.cisco.config.impl.xmlaccessor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.HexBinaryAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for blobType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="blobType">
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>hexBinary">
 *       &lt;attribute ref="{http://www.cisco.com/CRS/bootstrap}encodingType use="required""/>
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "blobType", propOrder = {
    "blobValue"
})
public class BlobType {

    // Bytes are written as a hexBinary string, two hex characters per byte, so {0x0A, 0xFF}
    // appears as "0AFF".
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(HexBinaryAdapter.class)
    @XmlSchemaType(name = "hexBinary")
    protected byte[] blobValue;
    // A primitive int, so an absent attribute reads back as 0 and cannot be told apart from an
    // explicit 0.
    @XmlAttribute(namespace = "http://www.cisco.com/CRS/bootstrap", required = true)
    protected int encodingType;

    /**
     * Gets the value of the blobValue property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getBlobValue() {
        return blobValue;
    }

    /**
     * Sets the value of the blobValue property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setBlobValue(byte[] value) {
        // Stores the caller's array itself; later changes to that array show through.
        this.blobValue = ((byte[]) value);
    }

    /**
     * Gets the value of the encodingType property.
     * 
     */
    public int getEncodingType() {
        return encodingType;
    }

    /**
     * Sets the value of the encodingType property.
     * 
     */
    public void setEncodingType(int value) {
        this.encodingType = value;
    }

}
