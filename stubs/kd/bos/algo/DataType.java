/*
 * Stand-in for the kd.bos platform data types of a DataSet column.
 */
package kd.bos.algo;

public enum DataType {
    StringType
}
