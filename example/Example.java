/*
 * Runs both halves of the library from the command line, taking an assertion file, a caller
 * certificate file and any number of claim URIs. The web-service half puts the assertion into a
 * requester Subject as a StAX reader and reaches BaseValidator through a proxied
 * WebServiceContext. It then prints the NameID, each attribute, a typed age and a DOM dump of the
 * file. The STS half reuses that subject: an anonymous SimpleAttributeProvider offers its NameID
 * under CLAIM_URI, and the program prints the provider's answer for the certificate and the
 * remaining arguments as claims.
 */
import com.sun.xml.ws.security.trust.impl.elements.ClaimsImpl;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Proxy;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import saml.SAMLAttribute;
import saml.SAMLSerializer;
import saml.SAMLSubject;
import saml.SimpleSAMLAttribute;
import saml.sts.SimpleAttributeProvider;
import saml.validator.BaseValidator;

import sun.security.x509.X509CertImpl;

/**
 * Does the part of the library's hosts, a Metro web service and a Metro STS:
 * Example ASSERTION.xml CALLER.pem CLAIM_URI...
 */
public class Example {

    /** The claim URI under which the STS part serves the subject read from the assertion. */
    static final String CLAIM_URI = "urn:example:claim:subject";

    /** The message context Metro hands a web service, holding the requester Subject. */
    static class MapMessageContext extends HashMap<String, Object> implements MessageContext {

        public void setScope(String name, Scope scope) {
            }

        /**
         * Every name reports APPLICATION scope, because setScope above stores nothing.
         */
        public Scope getScope(String name) {
            return Scope.APPLICATION;
            }
        }

    public static void main(String[] args) throws Exception {
        // The web service: Metro puts the caller's assertion into the requester Subject.
        Subject requester = new Subject();
        requester.getPublicCredentials().add(XMLInputFactory.newInstance()
                .createXMLStreamReader(new FileInputStream(args[0])));
        MapMessageContext messageContext = new MapMessageContext();
        messageContext.put("javax.security.auth.Subject", requester);
        // Every call on the proxy returns the same message context, whatever method it names, so
        // only getMessageContext gives a usable answer.
        WebServiceContext context = (WebServiceContext) Proxy.newProxyInstance(Example.class.getClassLoader(),
                new Class<?>[] {WebServiceContext.class}, (proxy, method, arguments) -> messageContext);
        SAMLSubject subject = new BaseValidator(context).getsAMLSubject();
        System.out.println("NameID: " + subject.getNameID());
        for (SAMLAttribute attribute : subject.getAttributes()) {
            System.out.println("  " + attribute.getName() + " = " + attribute.getValues());
            }
        // The age attribute is converted to Integer; a missing attribute gives null, as the
        // validator tests show.
        System.out.println("age as Integer: " + subject.getAttribute(Integer.class, "age"));
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // The file is parsed a second time, into a namespace-aware DOM, just so it can be printed;
        // the same factory later builds the claims document.
        BaseValidator.dumpDomNode(factory.newDocumentBuilder().parse(new File(args[0])).getDocumentElement());

        // The STS: it asks its attribute provider for the claims of a caller with a certificate.
        SimpleAttributeProvider provider = new SimpleAttributeProvider("urn:example:id",
                new SAMLSubject(CLAIM_URI, subject.getNameID())) {

            @Override
            public List<SAMLAttribute> getAttributes(X509CertImpl callerCert) {
                // Copying into a new ArrayList keeps the added caller attribute out of the
                // subject's own attribute list.
                List<SAMLAttribute> attributes = new ArrayList<SAMLAttribute>(subject.getAttributes());
                attributes.add(new SimpleSAMLAttribute("caller", "urn:example:attr", SAMLSerializer.serialize(
                        String.class, callerCert.getSubjectX500Principal().getName())));
                return attributes;
                }
            };
        Subject caller = new Subject();
        caller.getPublicCredentials().add(CertificateFactory.getInstance("X.509")
                .generateCertificate(new FileInputStream(args[1])));
        ClaimsImpl claims = new ClaimsImpl();
        Document document = factory.newDocumentBuilder().newDocument();
        // Each argument from index 2 on becomes one ClaimType element whose Uri attribute names a
        // requested claim; with only two arguments no element is added.
        for (int i = 2; i < args.length; i++) {
            Element claimType = document.createElementNS("http://schemas.xmlsoap.org/ws/2005/05/identity",
                    "ClaimType");
            claimType.setAttribute("Uri", args[i]);
            claims.getAny().add(claimType);
            }
        // As the provider tests show, asking for CLAIM_URI yields the read NameID under NameID in
        // urn:example:id plus the attributes, while other URIs alone leave that key with an empty
        // list.
        Map<QName, List<String>> claimed = provider.getClaimedAttributes(caller, null, null, claims);
        System.out.println("Claimed attributes:");
        for (Map.Entry<QName, List<String>> entry : claimed.entrySet()) {
            System.out.println("  " + entry.getKey() + " = " + entry.getValue());
            }
        }
    }
