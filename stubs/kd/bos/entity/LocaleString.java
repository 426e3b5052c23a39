/*
 * Stand-in for the kd.bos platform localized text: one value for the current locale.
 */
package kd.bos.entity;

public class LocaleString {
    private final String localeValue;

    public LocaleString(String localeValue) {
        this.localeValue = localeValue;
    }

    public String getLocaleValue() {
        return localeValue;
    }
}
