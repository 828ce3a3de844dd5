package CyveVio;

/**
 * Holds NTLM challenge, response and token text in separate buffers and passes settings through to
 * NtlmEngine. busyState 0 means idle.
 */
public class NtlmAuthenticator extends Defaults {
    private HeaderValue challengeBuffer = new HeaderValue();
    private HeaderValue responseBuffer = new HeaderValue();
    private HeaderValue sessionBuffer = new HeaderValue();
    private HeaderValue tokenBuffer = new HeaderValue();
    private HeaderValue inputBuffer = new HeaderValue();
    private HeaderValue outputBuffer = new HeaderValue();
    private boolean encodeTokens;
    private boolean decodeTokens;
    private boolean useNativeApi;
    private int busyState;
    private NtlmEventListener authListener;

    private NtlmEngine ntlmEngine;

    public NtlmAuthenticator(Object eventListener, Object property) {
        super(property);
        if (eventListener instanceof NtlmEventListener) {
            authListener = (NtlmEventListener) eventListener;
        }
        ntlmEngine = new NtlmEngine(false);
        resetBuffers();
        encodeTokens = true;
        decodeTokens = true;
        useNativeApi = false;
        // Pushes the default flag into the engine. busyState is 0 after resetBuffers, so the busy
        // check cannot throw here.
        setUseNativeApi(useNativeApi);
    }

    public void appendChallenge(String key) {
        challengeBuffer.appendText(key);
    }

    public void appendResponse(String response) {
        responseBuffer.appendText(response);
    }

    /**
     * Only id 1 turns extended security off. Every other id, including 0 and negatives, turns it
     * on.
     */
    public void setSecurityLevel(int id) {
        if (id == 1) {
            ntlmEngine.setExtendedSecurity(false);
        } else {
            ntlmEngine.setExtendedSecurity(true);
        }
    }

    public void appendToken(byte[] bytes) {
        tokenBuffer.appendBytes(bytes);
        // With DecodeToken on, the buffer is decoded after every append, not once at the end.
        if (decodeTokens) {
            tokenBuffer.decode();
        }
    }

    public void setUseNativeApi(boolean b) {
        // Changing the flag while busy throws error 101. Setting it to its current value is
        // allowed even when busy.
        if (busyState != 0 && this.useNativeApi != b) {
            throw new PkcsException(101, "Component is busy.");
        }
        this.useNativeApi = b;
        ntlmEngine.setUsePlatformApi(this.useNativeApi);
    }

    @Override
    protected String config(ConfigEntry patameterList) throws PkcsException {
        if (patameterList.hasName("UsePlatformNTLMAPI")) {
            if (patameterList.isGet()) {
                return useNativeApi ? "True" : "False";
            } else {
                setUseNativeApi(patameterList.getBoolean());
            }
        } else if (patameterList.hasName("Workstation")) {
            if (patameterList.isGet()) {
                return ntlmEngine.getWorkstation();
            } else {
                ntlmEngine.setWorkstation(patameterList.getString());
            }
        } else if (patameterList.hasName("EncodeToken")) {
            if (patameterList.isGet()) {
                return encodeTokens ? "True" : "False";
            } else {
                encodeTokens = patameterList.getBoolean();
            }
        } else if (patameterList.hasName("DecodeToken")) {
            if (patameterList.isGet()) {
                return decodeTokens ? "True" : "False";
            } else {
                decodeTokens = patameterList.getBoolean();
            }
        } else if (patameterList.hasName("m_ntlmNoLMResponseNTLMv1")) {
            if (patameterList.isGet()) {
                return ntlmEngine.isNoLmResponse() ? "True" : "False";
            } else {
                ntlmEngine.setNoLmResponse(patameterList.getBoolean());
            }
        } else {
            return super.config(patameterList);
        }
        return "";
    }

    private void resetBuffers() {
        challengeBuffer.clear();
        responseBuffer.clear();
        inputBuffer.clear();
        tokenBuffer.clear();
        sessionBuffer.clear();
        outputBuffer.clear();
        // Clears all six buffers and marks the component idle, so setUseNativeApi may change the
        // flag again.
        busyState = 0;
    }
}
