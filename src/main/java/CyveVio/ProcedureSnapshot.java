package CyveVio;

/**
 * The routines found for one cache key of CachingMetaData.
 */
class ProcedureSnapshot {
    private final ProcedureInfo[] procedures;

    ProcedureSnapshot(ProcedureInfo[] procedures) {
        this.procedures = procedures;
    }

    ProcedureInfo[] getProcedures() {
        return procedures;
    }
}
