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
    private final String cp;
    private final Object value;
    private final List<QFilter> andFilters = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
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
        switch (cp) {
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
                throw new UnsupportedOperationException("Operator " + cp);
        }
        for (QFilter filter : andFilters) {
            passed = passed && filter.test(object);
        }
        return passed;
    }
}
