package saml;

import java.util.ArrayList;
import java.util.List;

/**
 * Class representing an attribute of the subject.
 *
 */
public class SAMLAttribute {

    private String name;

    private String namespace;

    /**
     * Values keep insertion order and may repeat.
     */
    private List<String> values;

    /**
     * Constructor for creating a new object of this class with given name,
     * namespace, and empty list of values.
     * @param name the name of the attribute.
     * @param namespace the namespace of the attribute.
     */
    public SAMLAttribute(String name, String namespace) {
        this.name = name;
        this.namespace = namespace;
        // Starts empty, so getValues never returns null.
        values = new ArrayList<String>();
        }

    /**
     * Returns the name of the attribute.
     * @return name of the attribute.
     */
    public String getName() {
        return name;
        }

    /**
     * Returns the namespace of the attribute.
     * @return namespace of the attribute.
     */
    public String getNamespace() {
        return namespace;
        }

    /**
     * Returns the list with values of the attribute.
     * @return list with values of the attribute.
     */
    public List<String> getValues() {
        // Returns the live list, so changes made by callers change this attribute.
        return values;
        }

    /**
     * Adds a value into the value list.
     * @param value a value of the attribute.
     */
    public void addValue(String value) {
        values.add(value);
        }
    }
