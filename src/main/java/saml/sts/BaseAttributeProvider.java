/*
 * Answers a token service's request for claimed attributes. It reads the caller's certificate from
 * the requesting Subject and the claim type URIs from the request. Each registered SAMLSubject
 * whose claim URI was requested adds its name ID and the attributes a subclass returns from
 * getAttributes. The result maps qualified names to value lists, with the matched name IDs under a
 * NameID key in the configured namespace.
 */
package saml.sts;

import com.sun.xml.ws.api.security.trust.Claims;
import com.sun.xml.ws.api.security.trust.STSAttributeProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

import saml.SAMLAttribute;
import saml.SAMLSubject;

import sun.security.x509.X509CertImpl;

public abstract class BaseAttributeProvider implements STSAttributeProvider {

    private String identifierNamespace;

    private List<SAMLSubject> subjects;

    public BaseAttributeProvider(String identifierNamespace) {
        this.identifierNamespace = identifierNamespace;
        subjects = new ArrayList<SAMLSubject>();
        }


    protected void addSAMLSubject(SAMLSubject subject) {
        subjects.add(subject);
        }

    /**
     * Takes whichever public credential the set's iterator returns first and casts it to
     * X509CertImpl. An empty set throws NoSuchElementException.
     */
    private X509CertImpl getCallerCert(Subject subject) {
        Set<Object> objects = subject.getPublicCredentials();
        Iterator<Object> iterator = objects.iterator();
        return (X509CertImpl) iterator.next();
        }

    private List<String> getClaimsTypesInCall(Claims claims) {
        List<String> claimTypes = new ArrayList<String>();
        for (Object ctObj : claims.getAny()) {
            // every element of getAny() is expected to be an org.w3c.dom.Element
            Element ctElement = (Element) ctObj;
            // A claim element without a Uri attribute contributes an empty string.
            String claimType = ctElement.getAttribute("Uri");
            claimTypes.add(claimType);
            }
        return claimTypes;
        }

    public Map<QName, List<String>> getClaimedAttributes(Subject subject, String appliesTo, String tokenType,
            Claims claims) {
        // The certificate is fetched even when claims is null, so the subject needs a credential
        // in either case.
        X509CertImpl callerCert = getCallerCert(subject);
        Map<QName, List<String>> attributes = new HashMap<QName, List<String>>();
        if (claims != null) {
            QName nameIdQName = new QName(identifierNamespace, "NameID");
            List<String> confirmations = new ArrayList<String>();
            List<String> claimTypes = getClaimsTypesInCall(claims);
            for (SAMLSubject s : subjects) {
                if (claimTypes.contains(s.getClaimURI())) {
                    confirmations.add(s.getNameID());
                    List<SAMLAttribute> sAMLAttributes = getAttributes(s.getNameID(), callerCert);
                    for (SAMLAttribute samlAttribute : sAMLAttributes) {
                        QName attribute = new QName(samlAttribute.getNamespace(), samlAttribute.getName());
                        // A later subject's attribute with the same namespace and name replaces an
                        // earlier one.
                        attributes.put(attribute, samlAttribute.getValues());
                        }
                }
            }
            // This is put last, so it overrides any attribute with the same qualified name. E.g.
            // requested types [A] with subjects (A, id1) and (B, id2) give NameID mapped to [id1];
            // when nothing matches, the list is empty.
            attributes.put(nameIdQName, confirmations);
        }
        return attributes;
        }

    public abstract List<SAMLAttribute> getAttributes(String nameID, X509CertImpl callerCert);

}
