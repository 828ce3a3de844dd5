package CyveVio;

public class ObjectMetadata implements Cloneable {
	
    private HeaderValue name = new HeaderValue();
    private HeaderValue value = new HeaderValue();

    public String getName() {
        return name.getValue();
    }

    /**
     * The skip counts are the prefix lengths, 11 and 12. Change them together with the strings.
     */
    public void setName(String nameString) {
        name.setValue(nameString);
        // Strip the "x-amz-meta-" or "x-goog-meta-" prefix
        if (name.startsWith("x-amz-meta-")) {	//Amazon S3 prefix
            name.skipChars(11);
        } else if (name.startsWith("x-goog-meta-")) {	//Google Cloud Storage prefix
            name.skipChars(12);
        }        
    }

    public String getValue() {
        return value.getValue();
    }

    public void setValue(String valueString) {
        value.setValue(valueString);
    }

    /**
     * The clone gets HeaderValue instances of its own, so setting its name or value leaves the
     * original unchanged.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        ObjectMetadata copy = (ObjectMetadata) super.clone();
        copy.name = new HeaderValue();
        copy.name.setValue(getName());
        copy.value = new HeaderValue();
        copy.value.setValue(getValue());
        return copy;
    }
}
