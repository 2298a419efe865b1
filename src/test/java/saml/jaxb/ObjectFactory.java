/*
 * Declares the Point root element in urn:example:jaxb, so JAXB can marshal a Point as a Point
 * element.
 */
package saml.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    @XmlElementDecl(namespace = "urn:example:jaxb", name = "Point")
    public JAXBElement<Point> createPoint(Point point) {
        return new JAXBElement<Point>(new QName("urn:example:jaxb", "Point"), Point.class, point);
        }
    }
