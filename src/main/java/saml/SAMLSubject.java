package saml;

import java.util.ArrayList;
import java.util.List;

/**
 * Class representing the subject.
 *
 */
public class SAMLSubject {

    private String claimURI;

    private String nameID;

    /**
     * This list starts empty and grows only through addAttribute. getAttributes returns this same
     * list, so callers can change it.
     */
    private List<SAMLAttribute> attributes;

    /**
     * Constructor for creating a new object of this class with given claimURI,
     * nameID, and empty list of attributes.
     * @param claimURI the value of claimURI element.
     * @param nameID the value of nameID element.
     */
    public SAMLSubject(String claimURI, String nameID) {
        this.claimURI = claimURI;
        this.nameID = nameID;
        attributes = new ArrayList<SAMLAttribute>();
        }

    /**
     * Returns the value of the claimURI element.
     * @return value of claimURI element.
     */
    public String getClaimURI() {
        return claimURI;
        }

    /**
     * Returns the value of the nameID element.
     * @return value of nameID element.
     */
    public String getNameID() {
        return nameID;
        }

    /**
     * Returns the first value of the attribute with the given name, deserialized
     * as the given class, or null if there is no such attribute.
     */
    public Object getAttribute(Class c, String name) {
        // Matching is by name only, and the namespace is ignored. With duplicate names the first
        // one added wins, and only its first value is used. An attribute with no values makes
        // get(0) throw. A null name throws NullPointerException.
        for (SAMLAttribute attribute : attributes) {
            if (name.equals(attribute.getName())) {
                return SAMLSerializer.deserialize(c, attribute.getValues().get(0));
                }
        }
        return null;
        }

    /**
     * Returns the list with attribute elements.
     * @return list with attribute elements.
     */
    public List<SAMLAttribute> getAttributes() {
        return attributes;
        }

    /**
     * Adds an SAMLAttribute object into the attribute list.
     * @param attribute an SAMLAttribute object.
     */
    public void addAttribute(SAMLAttribute attribute) {
        attributes.add(attribute);
        }
    }
