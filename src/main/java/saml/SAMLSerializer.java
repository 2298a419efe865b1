/*
 * Converts values between Java objects and strings. Seven boxed types (Integer, String, Boolean,
 * Byte, Long, Float, Double) map to and from their plain text form, and any other class goes
 * through JAXB as XML. The branch is chosen by the simple name of the Class argument, not by the
 * object's runtime type. Both methods catch every exception: serialize then returns an empty
 * string and deserialize returns null, so a caller cannot tell a failure from that value.
 */
package saml;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlSchema;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;

public class SAMLSerializer {

    public static String serialize(Class c, Object o) {
        try {
            String name = c.getSimpleName();
            StringWriter wr = new StringWriter();
            if ("Integer".equals(name)) {
                wr.append(String.valueOf((Integer) o));
                } else if ("String".equals(name)) {
                    wr.append((String) o);
                    } else if ("Boolean".equals(name)) {
                        wr.append(((Boolean) o).toString());
                        } else if ("Byte".equals(name)) {
                            wr.append(((Byte) o).toString());
                            } else if ("Long".equals(name)) {
                                wr.append(String.valueOf((Long) o));
                                } else if ("Float".equals(name)) {
                                    wr.append(String.valueOf((Float) o));
                                    } else if ("Double".equals(name)) {
                                        wr.append(String.valueOf((Double) o));
                                        } else {
                                            JAXBContext jc = JAXBContext.newInstance(c.getPackage().getName());
                                            // A package without an @XmlSchema annotation makes
                                            // getAnnotation return null. The resulting
                                            // NullPointerException is caught, so the method
                                            // returns an empty string.
                                            String uri = c.getPackage().getAnnotation(XmlSchema.class).namespace();
                                            Marshaller m = jc.createMarshaller();
                                            // The root element takes its name from the class's
                                            // simple name and its namespace from the package; e.g.
                                            // class Token in a package with namespace N is written
                                            // as a Token element in N.
                                            m.marshal(new JAXBElement(new QName(uri, name), c, o), wr);
                                }
                return wr.toString();
            } catch (Exception ex) {
                return "";
                }
        }

    /**
     * Parses s as the type c names. A malformed number such as "1x" for Integer throws
     * NumberFormatException and yields null. Boolean.valueOf never throws and maps anything other
     * than a case-insensitive "true" to false.
     */
    public static Object deserialize(Class c, String s) {
        try {
            String name = c.getSimpleName();
            // fails on null input, which makes the method return null
            new StringReader(s);
            if ("Integer".equals(name)) {
                return new Integer(s);
                } else if ("String".equals(name)) {
                    return s;
                    } else if ("Boolean".equals(name)) {
                        return Boolean.valueOf(s);
                        } else if ("Byte".equals(name)) {
                            return new Byte(s);
                            } else if ("Long".equals(name)) {
                                return new Long(s);
                                } else if ("Float".equals(name)) {
                                    return new Float(s);
                                    } else if ("Double".equals(name)) {
                                        return new Double(s);
                                        } else {
                                            JAXBContext jc = JAXBContext.newInstance(c.getPackage().getName());
                                            Unmarshaller u = jc.createUnmarshaller();
                                            XMLInputFactory xif = XMLInputFactory.newInstance();
                                            // DTD support and external entity resolution are
                                            // switched off on the stream reader factory before the
                                            // XML is parsed.
                                            xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
                                            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
                                            // The unmarshalled result is cast to JAXBElement. Any
                                            // other result type raises a ClassCastException, which
                                            // the catch turns into null.
                                            return ((JAXBElement) u.unmarshal(
                                                    xif.createXMLStreamReader(new StringReader(s)))).getValue();
                                }
                } catch (Exception ex) {
                    return null;
                }
                }

            }
