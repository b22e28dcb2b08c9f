/**
 * Maps this package's JAXB elements into the service namespace, qualified by default.
 */
@XmlSchema(namespace = "http://Intel.com/wsRegCenterTools/112004", elementFormDefault = XmlNsForm.QUALIFIED)
package com.intel.ism.core.IRCWebService;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
