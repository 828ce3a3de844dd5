/*
 * Checks that ObjectMetadata names lose either object-store metadata prefix, and that a clone can
 * change without affecting its source.
 */
package CyveVio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ObjectMetadataTest {
    @Test
    void setNameStripsObjectStorePrefixes() {
        ObjectMetadata m = new ObjectMetadata();
        m.setName("x-amz-meta-color");
        assertEquals("color", m.getName());
        m.setName("x-goog-meta-owner");
        assertEquals("owner", m.getName());
        // A name without either prefix is kept unchanged.
        m.setName("content-type");
        assertEquals("content-type", m.getName());
    }

    @Test
    void cloneKeepsItsOwnNameAndValue() throws Exception {
        ObjectMetadata m = new ObjectMetadata();
        m.setName("x-amz-meta-color");
        m.setValue("red");
        ObjectMetadata copy = (ObjectMetadata) m.clone();
        // Changing the copy's name and value leaves the original's name and value untouched.
        copy.setName("size");
        copy.setValue("9");
        assertEquals("color", m.getName());
        assertEquals("red", m.getValue());
        assertEquals("size", copy.getName());
    }
}
