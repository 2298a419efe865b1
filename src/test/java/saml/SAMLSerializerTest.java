/*
 * Checks SAMLSerializer in both directions: wrapper types become plain text, a JAXB-bound Point
 * becomes namespaced XML, and a type that is neither gives an empty string. Deserializing reverses
 * this, and null or unparsable text gives null instead of an exception.
 */
package saml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import saml.jaxb.Point;

public class SAMLSerializerTest {

    @Test
    public void serializesSimpleValuesAsTextAndOthersThroughJaxb() {
        assertEquals("42", SAMLSerializer.serialize(Integer.class, 42));
        assertEquals("true", SAMLSerializer.serialize(Boolean.class, true));
        Point point = new Point();
        point.x = 3;
        String xml = SAMLSerializer.serialize(Point.class, point);
        // The pattern accepts any namespace prefix or none, and the leading .* lets an XML
        // declaration come first.
        assertTrue(xml, xml.matches(".*<(\\w+:)?Point xmlns(:\\w+)?=\"urn:example:jaxb\"><x>3</x></(\\w+:)?Point>"));
        assertEquals("", SAMLSerializer.serialize(Object.class, new Object()));
        }

    @Test
    public void deserializesWhatSerializeWrote() {
        assertEquals(42, SAMLSerializer.deserialize(Integer.class, "42"));
        assertEquals(2.5, SAMLSerializer.deserialize(Double.class, "2.5"));
        Point point = new Point();
        point.x = 3;
        Point back = (Point) SAMLSerializer.deserialize(Point.class, SAMLSerializer.serialize(Point.class, point));
        assertEquals(3, back.x);
        }

    @Test
    public void deserializeGivesNullForNullOrBadText() {
        assertNull(SAMLSerializer.deserialize(String.class, null));
        // Text that is not a Long yields null rather than a NumberFormatException.
        assertNull(SAMLSerializer.deserialize(Long.class, "many"));
        assertNull(SAMLSerializer.deserialize(Point.class, "<Point"));
        }
    }
