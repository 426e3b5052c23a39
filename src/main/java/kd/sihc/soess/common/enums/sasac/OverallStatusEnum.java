/*
 * The overall status of a supervisory unit: none, some or all of its reports submitted.
 */
package kd.sihc.soess.common.enums.sasac;

public enum OverallStatusEnum {
    NONE("未报送"),
    PARTIAL("部分报送"),
    ALL("全部报送");

    private final String text;

    OverallStatusEnum(String text) {
        this.text = text;
    }

    public static OverallStatusEnum calc(int reportedCount, int total) {
        if (reportedCount <= 0) {
            return NONE;
        }
        return reportedCount >= total ? ALL : PARTIAL;
    }

    public String getText() {
        return text;
    }
}
