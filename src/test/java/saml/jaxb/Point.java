package saml.jaxb;

/**
 * JAXB-bound bean whose public field x marshals as an x element.
 */
public class Point {

    public int x;

    }
