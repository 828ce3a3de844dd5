/*
 * Keeps an NTLM engine together with text and byte buffers for challenge, response and token data,
 * and exposes named settings through config. The constructor builds the engine and clears the
 * buffers, which also zeroes busyState. It then turns token encoding and decoding on and native
 * API use off, and pushes that flag into the engine. Callers append challenge, response and token
 * data, and tokens are decoded in the buffer after each append while decodeTokens is set.
 */
package CyveVio;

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

    /**
     * authListener stays null unless the listener is an NtlmEventListener. The engine must exist
     * before setUseNativeApi, which pushes the flag into it.
     */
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
        setUseNativeApi(useNativeApi);
    }

    public void appendChallenge(String challenge) {
        challengeBuffer.appendText(challenge);
    }

    public void appendResponse(String response) {
        responseBuffer.appendText(response);
    }

    /**
     * Only level 1 turns extended security off. Every other level, including 0 and negatives, turns
     * it on.
     */
    public void setSecurityLevel(int level) {
        if (level == 1) {
            ntlmEngine.setExtendedSecurity(false);
        } else {
            ntlmEngine.setExtendedSecurity(true);
        }
    }

    public void appendToken(byte[] bytes) {
        tokenBuffer.appendBytes(bytes);
        if (decodeTokens) {
            tokenBuffer.decode();
        }
    }

    public void setUseNativeApi(boolean useNativeApi) {
        // Setting the same value while busy passes, since only a change is refused. The engine is
        // updated on every accepted call, even when the value is unchanged.
        if (busyState != 0 && this.useNativeApi != useNativeApi) {
            throw new PkcsException(101, "Component is busy.");
        }
        this.useNativeApi = useNativeApi;
        ntlmEngine.setUsePlatformApi(this.useNativeApi);
    }

    @Override
    protected String config(ConfigEntry entry) throws PkcsException {
        if (entry.hasName("UsePlatformNTLMAPI")) {
            if (entry.isGet()) {
                return useNativeApi ? "True" : "False";
            } else {
                setUseNativeApi(entry.getBoolean());
            }
        } else if (entry.hasName("Workstation")) {
            if (entry.isGet()) {
                return ntlmEngine.getWorkstation();
            } else {
                ntlmEngine.setWorkstation(entry.getString());
            }
        } else if (entry.hasName("EncodeToken")) {
            if (entry.isGet()) {
                return encodeTokens ? "True" : "False";
            } else {
                encodeTokens = entry.getBoolean();
            }
        } else if (entry.hasName("DecodeToken")) {
            if (entry.isGet()) {
                return decodeTokens ? "True" : "False";
            } else {
                decodeTokens = entry.getBoolean();
            }
        } else if (entry.hasName("m_ntlmNoLMResponseNTLMv1")) {
            if (entry.isGet()) {
                return ntlmEngine.isNoLmResponse() ? "True" : "False";
            } else {
                ntlmEngine.setNoLmResponse(entry.getBoolean());
            }
        } else {
            return super.config(entry);
        }
        return "";
    }

    /**
     * Also puts busyState back to 0, which lets setUseNativeApi change the flag again.
     */
    private void resetBuffers() {
        challengeBuffer.clear();
        responseBuffer.clear();
        inputBuffer.clear();
        tokenBuffer.clear();
        sessionBuffer.clear();
        outputBuffer.clear();
        busyState = 0;
    }
}
