/*
 * Provider built around one SAMLSubject. It ignores the requested name ID and passes only the
 * caller's certificate to the one-argument getAttributes that subclasses implement.
 */
package saml.sts;

import java.util.List;

import saml.SAMLAttribute;
import saml.SAMLSubject;

import sun.security.x509.X509CertImpl;

public abstract class SimpleAttributeProvider extends BaseAttributeProvider {

    public SimpleAttributeProvider(String identifierNamespace, SAMLSubject subject) {
        super(identifierNamespace);
        addSAMLSubject(subject);
        }

    @Override
    public List<SAMLAttribute> getAttributes(String nameID, X509CertImpl callerCert) {
        return getAttributes(callerCert);
        }

    public abstract List<SAMLAttribute> getAttributes(X509CertImpl callerCert);

}
