/*
 * Rebuilds a SAMLSubject from the SAML assertion that the web service security layer attaches to
 * the requester. The constructor finds an XMLStreamReader among the requester's public credentials
 * and parses it into an Assertion. It then copies the assertion's subject name ID and every value
 * of every attribute statement. Callers read the result afterwards through getsAMLSubject. A
 * static helper prints a DOM node as XML to standard output.
 */
package saml.validator;

import com.sun.xml.wss.SubjectAccessor;
import com.sun.xml.wss.XWSSecurityException;
import com.sun.xml.wss.impl.XWSSecurityRuntimeException;
import com.sun.xml.wss.saml.Assertion;
import com.sun.xml.wss.saml.AssertionUtil;
import com.sun.xml.wss.saml.Attribute;
import com.sun.xml.wss.saml.AttributeStatement;
import com.sun.xml.wss.saml.SAMLException;
import com.sun.xml.wss.saml.util.SAMLUtil;

import java.util.List;
import java.util.Set;

import javax.security.auth.Subject;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.ws.WebServiceContext;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import saml.SAMLAttribute;
import saml.SAMLSubject;

public class BaseValidator {

    /**
     * Stays null when no XMLStreamReader credential is found. If several are present, each one
     * replaces the subject built from the one before.
     */
    private SAMLSubject sAMLSubject;

    public BaseValidator(WebServiceContext context) {
        try {
            Subject subj = SubjectAccessor.getRequesterSubject(context);
            Set<Object> set = subj.getPublicCredentials();
            for (Object obj : set) {
                if (obj instanceof XMLStreamReader) {
                    XMLStreamReader reader = (XMLStreamReader) obj;
                    Element samlAssertion = SAMLUtil.
                            createSAMLAssertion(reader);
                    Assertion assertion = AssertionUtil.fromElement(
                            samlAssertion);
                    String nameID = assertion.getSubject().getNameId().getValue();
                    // The claim URI stays null, so the subject's claim URI and each attribute's
                    // namespace are null.
                    String claimURI = null;
                    sAMLSubject = new SAMLSubject(claimURI, nameID);
                    List<Object> statements = assertion.getStatements();
                    for (Object statementObject : statements) {
                        // Only attribute statements are read; every other statement kind is
                        // skipped.
                        if (!(statementObject instanceof AttributeStatement)) {
                            continue;
                            }
                        AttributeStatement attributeStatement = (AttributeStatement) statementObject;
                        List<Attribute> attributes = attributeStatement.getAttributes();
                        for (Attribute attribute : attributes) {
                            String name = attribute.getName();
                            SAMLAttribute sAMLAttribute = new SAMLAttribute(name, claimURI);
                            List<Object> attributeValues = attribute.getAttributes();
                            for (Object attributeValueObject : attributeValues) {
                                // A DOM element value contributes its text content, e.g. an
                                // element <v>42</v> gives "42". Any other value object contributes
                                // its toString() result.
                                String value = attributeValueObject instanceof Element
                                        ? ((Element) attributeValueObject).getTextContent() : attributeValueObject.toString();
                                sAMLAttribute.addValue(value);
                                }
                            sAMLSubject.addAttribute(sAMLAttribute);
                            }
                }
            }
        }
        }
    catch (XMLStreamException ex) {
        // Every failure, checked or not, is rethrown as the same unchecked exception with one
        // fixed message.
        throw new XWSSecurityRuntimeException("Error at getting SAML attribute.");
        }
    catch (XWSSecurityException ex) {
        throw new XWSSecurityRuntimeException("Error at getting SAML attribute.");
        }
    catch (SAMLException ex) {
        throw new XWSSecurityRuntimeException("Error at getting SAML attribute.");
        }
    catch (Exception ex) {
        throw new XWSSecurityRuntimeException("Error at getting SAML attribute.");
        }
        }

    public SAMLSubject getsAMLSubject() {
        return sAMLSubject;
        }

    /**
     * Wraps the node in a DOMSource and runs a default Transformer, which copies it unchanged to
     * System.out between start and end marker lines. It throws TransformerException if no
     * transformer can be created or the output fails.
     */
    public static void dumpDomNode(Node node) throws TransformerException {
        System.out.println("==== BaseValidator.dumpDomNode(" + node + ") Start ====");

        DOMSource domSource = new DOMSource(node);
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer xform = tf.newTransformer();

        xform.transform(domSource, new StreamResult(System.out));

        System.out.println();
        System.out.println("==== BaseValidator.dumpDomNode(" + node + ") End ====");
        }
    }
