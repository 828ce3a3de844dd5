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
     * Object.clone copies references, so a clone shares its HeaderValue instances with the
     * original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
