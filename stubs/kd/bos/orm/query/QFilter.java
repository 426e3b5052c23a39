/*
 * Stand-in for the kd.bos platform query filter: evaluated on a DynamicObject in memory, for the
 * operators "in" (an array of values), ">=" and "<=" (Comparable values), joined with and().
 */
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String operator;
    private final Object value;
    private final List<QFilter> andFilters = new ArrayList<>();

    public QFilter(String property, String operator, Object value) {
        this.property = property;
        this.operator = operator;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        andFilters.add(filter);
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean test(DynamicObject object) {
        Object actual = object.get(property);
        boolean passed;
        // Only "in", ">=" and "<=" are evaluated here; any other operator, such as the "=" that
        // the platform's QFilter accepts, throws.
        switch (operator) {
            case "in":
                passed = Arrays.asList((Object[]) value).contains(actual);
                break;
            case ">=":
                passed = actual != null && ((Comparable) actual).compareTo(value) >= 0;
                break;
            case "<=":
                passed = actual != null && ((Comparable) actual).compareTo(value) <= 0;
                break;
            default:
                throw new UnsupportedOperationException("Operator " + operator);
        }
        for (QFilter filter : andFilters) {
            passed = passed && filter.test(object);
        }
        return passed;
    }
}
