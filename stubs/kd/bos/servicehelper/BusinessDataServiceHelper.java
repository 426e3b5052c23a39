/*
 * Stand-in for the kd.bos platform data service: the stored objects are held in memory by entity
 * name, set with fill() as the platform's database would hold them.
 */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    private static final Map<String, List<DynamicObject>> STORE = new HashMap<>();

    public static void fill(String entityName, DynamicObject... objects) {
        STORE.put(entityName, new ArrayList<>(Arrays.asList(objects)));
    }

    /** Every stored object of the entity passes all filters (null filters: all); the selected
     * properties are not narrowed. */
    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject object : STORE.getOrDefault(entityName, new ArrayList<>())) {
            boolean passed = true;
            for (QFilter filter : filters == null ? new QFilter[0] : filters) {
                passed = passed && filter.test(object);
            }
            if (passed) {
                result.add(object);
            }
        }
        return result.toArray(new DynamicObject[0]);
    }
}
