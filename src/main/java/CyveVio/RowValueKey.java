/*
 * Row of SQL values used as a key whose equality follows its CompareOptions. equals holds when
 * compareWith returns 0. With case-insensitive options, hashCode lowercases String values first,
 * so rows differing only in case also hash alike.
 */
package CyveVio;

import java.util.Iterator;

class RowValueKey extends SqlValueList {
    public static String TYPE_NAME = "ROWVALUE";

    private CompareOptions options;

    public RowValueKey(String name, SqlType type, CompareOptions options) {
        super(name, type);
        this.options = options;
    }

    public RowValueKey(CompareOptions options) {
        this("", null, options);
    }

    @Override
    public void setIndex(int i) {
        // The index goes to the target value when there is one, otherwise to this list.
        if (getTarget() != null) {
            getTarget().setIndex(i);
        } else {
            super.setIndex(i);
        }
    }

    @Override
    public boolean equals(Object obj) {
        return compareWith((SqlValue) obj, options) == 0;
    }

    @Override
    public int hashCode() {
        if (options.isCaseInsensitive()) {
            int hashCode = 1;
            Iterator i = this.iterator();
            while (i.hasNext()) {
                SqlValue obj = (SqlValue) i.next();
                // Null elements are skipped, not hashed: for "A", "b" the result is
                // 31*(31*1+h("a"))+h("b"), where h is hashValue.
                if (obj == null) {
                    continue;
                }
                Object value = obj.getValue();
                if (value instanceof String) {
                    value = ((String) value).toLowerCase();
                }
                int hashElement = hashValue(value);
                hashCode = 31 * hashCode + hashElement;
            }
            return hashCode;
        } else {
            return super.hashCode();
        }
    }



}
