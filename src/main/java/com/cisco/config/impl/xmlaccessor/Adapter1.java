/*
 * Converts between xsd:dateTime text and Calendar through DatatypeConverter when JAXB reads and
 * writes records. Null passes through unchanged in both directions.
 */
package com.cisco.config.impl.xmlaccessor;

import java.util.Calendar;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Converts the records' xsd:dateTime text to and from Calendar.
 */
public class Adapter1 extends XmlAdapter<String, Calendar> {

    public Calendar unmarshal(String value) {
        return (value == null) ? null : DatatypeConverter.parseDateTime(value);
    }

    public String marshal(Calendar value) {
        return (value == null) ? null : DatatypeConverter.printDateTime(value);
    }
}
