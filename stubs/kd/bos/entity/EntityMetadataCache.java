/*
 * Stand-in for the kd.bos platform metadata cache: entity metadata held in memory, set with
 * register(); an unknown entity throws, as on the platform.
 */
package kd.bos.entity;

import java.util.HashMap;
import java.util.Map;

public class EntityMetadataCache {
    private static final Map<String, MainEntityType> TYPES = new HashMap<>();

    /** A null display name registers metadata that has none. */
    public static void register(String entityName, String displayName) {
        TYPES.put(entityName, new MainEntityType(displayName == null ? null : new LocaleString(displayName)));
    }

    public static MainEntityType getDataEntityType(String entityName) {
        MainEntityType type = TYPES.get(entityName);
        if (type == null) {
            throw new IllegalStateException("No metadata for entity " + entityName);
        }
        return type;
    }
}
