/*
 * Checks that NtlmAuthenticator settings are read and written through config requests, and that
 * appendToken decodes Base64 only while DecodeToken is on.
 */
package CyveVio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class NtlmAuthenticatorTest {
    /**
     * A request holding only a name reads that setting's current text, and a name=value request
     * sets it.
     */
    static String config(NtlmAuthenticator auth, String request) {
        return auth.config(new ConfigEntry(request));
    }

    @Test
    void settingsGoThroughConfig() {
        NtlmAuthenticator auth = new NtlmAuthenticator(null, null);
        assertEquals("False", config(auth, "UsePlatformNTLMAPI"));
        assertEquals("True", config(auth, "EncodeToken"));
        assertEquals("True", config(auth, "DecodeToken"));
        assertEquals("False", config(auth, "m_ntlmNoLMResponseNTLMv1"));

        // Setting names are matched without regard to case (workstation is set, Workstation is
        // read), and true and false values read back as True and False.
        config(auth, "UsePlatformNTLMAPI=true");
        config(auth, "workstation=PC-01");
        config(auth, "EncodeToken=false");
        config(auth, "DecodeToken=False");
        config(auth, "m_ntlmNoLMResponseNTLMv1=True");
        assertEquals("True", config(auth, "UsePlatformNTLMAPI"));
        assertEquals("PC-01", config(auth, "Workstation"));
        assertEquals("False", config(auth, "EncodeToken"));
        assertEquals("False", config(auth, "DecodeToken"));
        assertEquals("True", config(auth, "m_ntlmNoLMResponseNTLMv1"));

        // An unknown name throws a PkcsException whose message carries that name.
        PkcsException e = assertThrows(PkcsException.class, () -> config(auth, "NoSuchSetting=1"));
        assertTrue(e.getMessage().contains("NoSuchSetting"));
    }

    @Test
    void tokensAreDecodedAsDecodeTokenSays() {
        byte[] notBase64 = "%%%%".getBytes(StandardCharsets.US_ASCII);
        NtlmAuthenticator auth = new NtlmAuthenticator(null, null);
        // Tokens are taken as Base64 text by default, so a valid Base64 string is accepted and a
        // string of percent signs fails.
        auth.appendToken("TlRMTVNTUAABAAAA".getBytes(StandardCharsets.US_ASCII));
        assertThrows(PkcsException.class, () -> new NtlmAuthenticator(null, null).appendToken(notBase64));

        NtlmAuthenticator raw = new NtlmAuthenticator(null, null);
        // With DecodeToken off, the same bytes are taken as they are and no error is raised.
        config(raw, "DecodeToken=false");
        raw.appendToken(notBase64);
    }
}
