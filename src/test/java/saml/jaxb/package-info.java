/** A JAXB-bound type for the tests of SAMLSerializer. */
@XmlSchema(namespace = "urn:example:jaxb")
package saml.jaxb;

import javax.xml.bind.annotation.XmlSchema;
