/*
 * Builds an attribute with a name, a namespace and one value.
 */
package saml;

public class SimpleSAMLAttribute extends SAMLAttribute {

    public SimpleSAMLAttribute(String name, String namespace, String value) {
        super(name, namespace);
        this.addValue(value);
        }
    }
