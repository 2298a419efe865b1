/*
 * Drives BaseValidator the way an endpoint would. read() puts a StAX reader over an assertion
 * string into a requester Subject and exposes it through a proxied WebServiceContext. The tests
 * cover the NameID and the attributes in document order, multiple values, a typed xsi:type value
 * next to an AuthnStatement, and typed lookup with null for a missing name. They also cover
 * XWSSecurityRuntimeException for an assertion with no children and the framing lines dumpDomNode
 * prints.
 */
package saml.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.xml.wss.impl.XWSSecurityRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;

import javax.security.auth.Subject;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

import org.junit.Test;

import saml.SAMLAttribute;
import saml.SAMLSubject;

public class BaseValidatorTest {

    /**
     * Holds two attributes in this order: age with the single value 42 and role with the values
     * admin and user; the tests index into them by position.
     */
    private static final String ASSERTION = "<saml2:Assertion xmlns:saml2=\"urn:oasis:names:tc:SAML:2.0:assertion\""
            + " ID=\"a1\" IssueInstant=\"2026-12-10T00:00:00Z\" Version=\"2.0\"><saml2:Issuer>sts</saml2:Issuer>"
            + "<saml2:Subject><saml2:NameID>alice</saml2:NameID></saml2:Subject><saml2:AttributeStatement>"
            + "<saml2:Attribute Name=\"age\"><saml2:AttributeValue>42</saml2:AttributeValue></saml2:Attribute>"
            + "<saml2:Attribute Name=\"role\"><saml2:AttributeValue>admin</saml2:AttributeValue>"
            + "<saml2:AttributeValue>user</saml2:AttributeValue></saml2:Attribute>"
            + "</saml2:AttributeStatement></saml2:Assertion>";

    /** The message context a Metro endpoint hands on, holding the requester Subject. */
    static class MapMessageContext extends HashMap<String, Object> implements MessageContext {

        public void setScope(String name, Scope scope) {
            }

        /**
         * Every name reports APPLICATION scope, because setScope stores nothing.
         */
        public Scope getScope(String name) {
            return Scope.APPLICATION;
            }
        }

    private static SAMLSubject read(String assertion) throws Exception {
        XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(assertion));
        // Moves the reader past the document start onto the Assertion start tag before it is
        // handed over.
        reader.nextTag();
        Subject subject = new Subject();
        subject.getPublicCredentials().add(reader);
        MapMessageContext messageContext = new MapMessageContext();
        messageContext.put("javax.security.auth.Subject", subject);
        // Every method of the proxy returns the message context, so only getMessageContext yields
        // a usable value.
        WebServiceContext context = (WebServiceContext) Proxy.newProxyInstance(BaseValidatorTest.class
                .getClassLoader(), new Class<?>[] {WebServiceContext.class}, (proxy, method, args) -> messageContext);
        return new BaseValidator(context).getsAMLSubject();
        }

    @Test
    public void readsNameIdAndAttributesOfTheAssertion() throws Exception {
        SAMLSubject subject = read(ASSERTION);
        assertEquals("alice", subject.getNameID());
        assertEquals(2, subject.getAttributes().size());
        // Index 1 being role shows that attributes keep their document order.
        SAMLAttribute role = subject.getAttributes().get(1);
        assertEquals("role", role.getName());
        assertEquals(Arrays.asList("admin", "user"), role.getValues());
        }

    @Test
    public void readsTypedValuesBesideAnAuthnStatement() throws Exception {
        // Puts an AuthnStatement ahead of the AttributeStatement and declares age's value as
        // xs:string, to check that neither change alters the two attributes read.
        SAMLSubject subject = read(ASSERTION.replace("<saml2:AttributeStatement>", "<saml2:AuthnStatement"
                + " AuthnInstant=\"2026-12-10T00:00:00Z\"><saml2:AuthnContext><saml2:AuthnContextClassRef>"
                + "urn:oasis:names:tc:SAML:2.0:ac:classes:X509</saml2:AuthnContextClassRef></saml2:AuthnContext>"
                + "</saml2:AuthnStatement><saml2:AttributeStatement>").replace("<saml2:AttributeValue>42",
                "<saml2:AttributeValue xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi="
                + "\"http://www.w3.org/2001/XMLSchema-instance\" xsi:type=\"xs:string\">42"));
        assertEquals(2, subject.getAttributes().size());
        // The xsi:type declaration leaves the value as the plain text 42.
        assertEquals(Arrays.asList("42"), subject.getAttributes().get(0).getValues());
        }

    @Test
    public void readsOneAttributeTyped() throws Exception {
        SAMLSubject subject = read(ASSERTION);
        assertEquals(42, subject.getAttribute(Integer.class, "age"));
        // An attribute name that is absent gives null rather than an exception.
        assertNull(subject.getAttribute(Integer.class, "height"));
        }

    @Test(expected = XWSSecurityRuntimeException.class)
    public void unreadableAssertionFails() throws Exception {
        // This assertion has no Issuer, Subject or statement, and reading it must end in
        // XWSSecurityRuntimeException.
        read("<saml2:Assertion xmlns:saml2=\"urn:oasis:names:tc:SAML:2.0:assertion\"/>");
        }

    @Test
    public void dumpsNodeBetweenStartAndEndLines() throws Exception {
        // System.out is swapped for a buffer and restored in the finally block, so later tests
        // print normally even if dumpDomNode throws.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush makes sure every printed line reaches the buffer before it is read.
        System.setOut(new PrintStream(buffer, true));
        try {
            BaseValidator.dumpDomNode(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream("<a><b/></a>".getBytes())).getDocumentElement());
            }
        finally {
            System.setOut(out);
            }
        // The pattern \R matches any line break, so the split works whatever separator the
        // platform prints.
        String[] lines = buffer.toString().split("\\R");
        assertTrue(lines[0].startsWith("==== BaseValidator.dumpDomNode(") && lines[0].endsWith(") Start ===="));
        // endsWith lets other text come before the serialized element on the same line, such as an
        // XML declaration.
        assertTrue(lines[1].endsWith("<a><b/></a>"));
        assertTrue(lines[2].endsWith(") End ===="));
        }
    }
