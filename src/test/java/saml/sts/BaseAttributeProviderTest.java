/*
 * Tests how SimpleAttributeProvider answers claims. The anonymous provider holds one subject under
 * the alice claim URI and reports each caller by its certificate subject name. claim() puts the
 * certificate from /caller.pem into a Subject and wraps the given URIs as ClaimType elements. The
 * tests show that the NameID is filled only when its URI is asked for, and that no claims at all
 * give an empty map.
 */
package saml.sts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.xml.ws.security.trust.impl.elements.ClaimsImpl;

import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import saml.SAMLAttribute;
import saml.SAMLSubject;
import saml.SimpleSAMLAttribute;

import sun.security.x509.X509CertImpl;

public class BaseAttributeProviderTest {

    /**
     * The key under which the provider reports the NameID, built from the namespace passed to its
     * constructor.
     */
    private static final QName NAME_ID = new QName("urn:example:id", "NameID");

    private final SimpleAttributeProvider provider = new SimpleAttributeProvider("urn:example:id",
            new SAMLSubject("urn:example:claim:alice", "alice")) {

        @Override
        public List<SAMLAttribute> getAttributes(X509CertImpl callerCert) {
            return Arrays.<SAMLAttribute>asList(new SimpleSAMLAttribute("caller", "urn:example:attr",
                    callerCert.getSubjectX500Principal().getName()));
            }
        };

    private Map<QName, List<String>> claim(String... uris) throws Exception {
        Subject subject = new Subject();
        subject.getPublicCredentials().add(CertificateFactory.getInstance("X.509")
                .generateCertificate(getClass().getResourceAsStream("/caller.pem")));
        // With no URIs the claims stay null rather than an empty ClaimsImpl, which is the case
        // answersNothingWithoutClaims checks.
        ClaimsImpl claims = null;
        if (uris.length > 0) {
            claims = new ClaimsImpl();
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            for (String uri : uris) {
                Element claimType = document.createElementNS("http://schemas.xmlsoap.org/ws/2005/05/identity",
                        "ClaimType");
                claimType.setAttribute("Uri", uri);
                claims.getAny().add(claimType);
                }
            }
        return provider.getClaimedAttributes(subject, "urn:example:service", null, claims);
        }

    @Test
    public void answersTheClaimedSubject() throws Exception {
        Map<QName, List<String>> attributes = claim("urn:example:claim:other", "urn:example:claim:alice");
        // Only the second URI matches; the unmatched first one does not stop the subject from
        // being found.
        assertEquals(Arrays.asList("alice"), attributes.get(NAME_ID));
        assertEquals(Arrays.asList("CN=Alice,O=Example"), attributes.get(new QName("urn:example:attr", "caller")));
        }

    @Test
    public void answersNoSubjectWhoseClaimWasNotAsked() throws Exception {
        // An unmatched claim still gives the NameID key, with an empty list, and the whole map
        // equals that one entry, so no caller attribute is reported.
        assertEquals(Collections.singletonMap(NAME_ID, Collections.emptyList()), claim("urn:example:claim:other"));
        }

    @Test
    public void answersNothingWithoutClaims() throws Exception {
        assertTrue(claim().isEmpty());
        }
    }
