/*
 * Stand-in for the kd.bos platform DataSet column: its name; the stand-in keeps values as given,
 * so the data type is not held.
 */
package kd.bos.algo;

public class Field {
    private final String name;

    public Field(String name, DataType dataType) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
