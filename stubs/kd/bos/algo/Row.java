/*
 * Stand-in for the kd.bos platform DataSet row: its values, read by the RowMeta's field names.
 */
package kd.bos.algo;

public class Row {
    private final RowMeta rowMeta;
    private final Object[] values;

    Row(RowMeta rowMeta, Object[] values) {
        this.rowMeta = rowMeta;
        this.values = values;
    }

    public String getString(String fieldName) {
        Object value = values[rowMeta.getFieldIndex(fieldName)];
        return value == null ? null : value.toString();
    }
}
