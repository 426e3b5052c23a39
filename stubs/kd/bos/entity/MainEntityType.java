/*
 * Stand-in for the kd.bos platform entity metadata: its display name.
 */
package kd.bos.entity;

public class MainEntityType {
    private final LocaleString displayName;

    MainEntityType(LocaleString displayName) {
        this.displayName = displayName;
    }

    public LocaleString getDisplayName() {
        return displayName;
    }
}
