/*
 * An XML attribute holding local name, namespace URI, prefix and value. Two attributes are equal
 * when URI and local name match, ignoring prefix and value, and hashCode uses the same two fields.
 * Compared with a String, it instead matches a qualified name. uri and name must be non-null for
 * equals and hashCode, and prefix and value for toString.
 */
package CyveVio;

/**
 * Example: For &lt;element xmlns:helloNs="http://hello.org/helloNs" helloNs:id="a23"/&gt;
 * name = "id", uri = "http://hello.org/helloNs", prefix = "helloNs"
 */
public class PrefixedAttribute extends AbstractAttribute {
    String name;
    String uri;
    String prefix;
    String value;

    public PrefixedAttribute(String name, String namespace, String prefix, String
            value) {
        this.name = name;
        this.uri = namespace;
        this.prefix = prefix;
        this.value = value;
    }

    /**
     * Empty strings rather than nulls keep equals, hashCode and toString usable on a default
     * instance.
     */
    public PrefixedAttribute() {
        this.name = "";
        this.uri = "";
        this.prefix = "";
        this.value = "";
    }

    public String getName() {
        return name;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getValue() {
        return value;
    }

    public boolean matchesQualifiedName(String qualifiedName) {
        // A colon after the first character compares against prefix:name, e.g. "helloNs:id".
        // Without a colon, or with a leading one, only the local name is compared.
        if (qualifiedName.indexOf(':') > 0) {
            return qualifiedName.equals(this.prefix + ":" + this.name);
        } else {
            return qualifiedName.equals(this.name);
        }
    }

    @Override
    public boolean equals(Object otherObject) {
        if (otherObject instanceof String) {
            return matchesQualifiedName((String) otherObject);
        } else if (otherObject instanceof PrefixedAttribute) {
            PrefixedAttribute otherAttr = (PrefixedAttribute) otherObject;
            return uri.equals(otherAttr.uri) && name.equals(otherAttr.name);
        } else {
            return super.equals(otherObject);
        }
    }

    @Override
    public int hashCode() {
        return 31 * uri.hashCode() + name.hashCode();
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        // An empty prefix writes just name=value, e.g. id="a23".
        if (prefix.length() > 0) {
            result.append(prefix + ":");
        }

        // Single quotes are used only when the value holds a double quote, e.g. a"b is written as
        // name='a"b'.
        char quote = value.indexOf('"') >= 0 ? '\'' : '"';
        result.append(name + "=" + quote + value + quote);
        return result.toString();
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        // The copy shares the four String instances; reassigning a field on one leaves the other
        // unchanged.
        return super.clone();
    }
}
