package com.cisco.config.impl.xmlaccessor;

import java.util.Calendar;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.bind.annotation.adapters.HexBinaryAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * Registry JAXB scans to build the three types and the wrapped elements below.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Every element is qualified with the bootstrap namespace, matching the attributes on the
     * mapped classes.
     */
    private final static QName _TimeStamp_QNAME = new QName("http://www.cisco.com/CRS/bootstrap", "timeStamp");
    private final static QName _BlobValue_QNAME = new QName("http://www.cisco.com/CRS/bootstrap", "blobValue");
    private final static QName _StrValue_QNAME = new QName("http://www.cisco.com/CRS/bootstrap", "strValue");
    private final static QName _Description_QNAME = new QName("http://www.cisco.com/CRS/bootstrap", "description");
    
    public ObjectFactory() {
    }
 
    /**
     * Create an instance of {@link GenericRecord }
     * 
     */
    public GenericRecord createGenericRecord() {
        return new GenericRecord();
    }
    /**
     * Create an instance of {@link Column }
     * 
     */
    public Column createColumn() {
        return new Column();
    }
    /**
     * Create an instance of {@link BlobType }
     * 
     */
    public BlobType createBlobType() {
        return new BlobType();
    }
    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Calendar }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.cisco.com/CRS/bootstrap", name = "timeStamp")
    @XmlJavaTypeAdapter(value = Adapter1 .class)
    public JAXBElement<Calendar> createTimeStamp(Calendar value) {
        // Passing null as scope makes this a global element declaration.
        return new JAXBElement<Calendar>(_TimeStamp_QNAME, Calendar.class, null, value);
    }
    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link byte[]}{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.cisco.com/CRS/bootstrap", name = "blobValue")
    @XmlJavaTypeAdapter(HexBinaryAdapter.class)
    public JAXBElement<byte[]> createBlobValue(byte[] value) {
        // Uses the same hexBinary conversion as BlobType.blobValue.
        return new JAXBElement<byte[]>(_BlobValue_QNAME, byte[].class, null, ((byte[]) value));
    }
    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.cisco.com/CRS/bootstrap", name = "strValue")
    public JAXBElement<String> createStrValue(String value) {
        return new JAXBElement<String>(_StrValue_QNAME, String.class, null, value);
    }
    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.cisco.com/CRS/bootstrap", name = "description")
    public JAXBElement<String> createDescription(String value) {
        return new JAXBElement<String>(_Description_QNAME, String.class, null, value);
    } 
}
