/**
 * Gives JAXB-mapped classes in this package one default XML namespace, with namespace-qualified
 * elements.
 */
@XmlSchema(namespace = "http://www.cisco.com/CRS/bootstrap", elementFormDefault = XmlNsForm.QUALIFIED)
package com.cisco.config.impl.xmlaccessor;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
