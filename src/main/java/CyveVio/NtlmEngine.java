package CyveVio;

/**
 * The settings of one NTLM authentication: extended session security, the NTLMv1 response without
 * the LM part, the workstation name sent to the server, and whether the platform's NTLM API is used.
 */
class NtlmEngine {
    private boolean usePlatformApi;
    private boolean extendedSecurity = true;
    private boolean noLmResponse;
    private String workstation = "";

    NtlmEngine(boolean usePlatformApi) {
        this.usePlatformApi = usePlatformApi;
    }

    void setUsePlatformApi(boolean usePlatformApi) {
        this.usePlatformApi = usePlatformApi;
    }

    void setExtendedSecurity(boolean extendedSecurity) {
        this.extendedSecurity = extendedSecurity;
    }

    String getWorkstation() {
        return workstation;
    }

    void setWorkstation(String workstation) {
        this.workstation = workstation;
    }

    boolean isNoLmResponse() {
        return noLmResponse;
    }

    void setNoLmResponse(boolean noLmResponse) {
        this.noLmResponse = noLmResponse;
    }
}
