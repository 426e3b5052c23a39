/*
 * The status of one report of one supervisory unit.
 */
package kd.sihc.soess.common.enums.sasac;

public enum ReportStatusEnum {
    REPORTED("已报送"),
    UNREPORTED("未报送");

    private final String text;

    ReportStatusEnum(String text) {
        this.text = text;
    }

    public static ReportStatusEnum of(boolean reported) {
        return reported ? REPORTED : UNREPORTED;
    }

    public String getText() {
        return text;
    }
}
