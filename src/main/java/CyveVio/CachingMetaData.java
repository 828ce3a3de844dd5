/*
 * Memoizes procedure and column lookups under a key that KeyBuilder builds from package, procedure
 * and schema, using two separate Hashtables that nothing in this class ever empties. A miss calls
 * the superclass and stores its result: procedures wrapped in a ProcedureSnapshot and read back
 * through getProcedures, columns as the array itself, so every column hit returns the same array
 * instance. If the superclass throws, nothing is stored and the next call queries again.
 */
package CyveVio;

import java.util.Hashtable;

class CachingMetaData extends AbstractMetaData {
  private final Hashtable<String,ProcedureSnapshot> procedureCache 
  		= new Hashtable<String,ProcedureSnapshot>();
  private final Hashtable<String,ParamDescriptor[]> columnCache 
  		= new Hashtable<String,ParamDescriptor[]>();

  public CachingMetaData(ConnectionContext connectionContext) {
    super(connectionContext);
  }

  @Override
  public ProcedureInfo[] getProcedures(String packageName, String procedureName, String schema)
          throws Exception {
    String cacheKey = KeyBuilder.build(packageName, procedureName, schema);
    if(procedureCache.containsKey(cacheKey)) {
      return procedureCache.get(cacheKey).getProcedures();
    }
    ProcedureInfo[] procedures = super.getProcedures(packageName, procedureName, schema);
    procedureCache.put(cacheKey, new ProcedureSnapshot(procedures));
    return procedures;
  }

  @Override
  public ParamDescriptor[] getColumns(String packageName, String procedureName, String schema)
          throws Exception {
    String cacheKey = KeyBuilder.build(packageName, procedureName, schema);
    if(columnCache.containsKey(cacheKey)) {
      return columnCache.get(cacheKey);
    }
    ParamDescriptor[] columns = super.getColumns(packageName, procedureName, schema);
    columnCache.put(cacheKey, columns);
    return columns;
  }
}
