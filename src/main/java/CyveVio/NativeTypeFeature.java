package CyveVio;

/**
 * Lets the provider say whether values keep the server's own data types.
 */
public interface NativeTypeFeature extends ConnectionFeature {
    void setSupportNativeDataType(boolean value);
}
