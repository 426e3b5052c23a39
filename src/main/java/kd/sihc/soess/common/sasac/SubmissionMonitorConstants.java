/*
 * The report entities of the submission monitor, in the order of the status columns of
 * SubmissionMonitorQueryService.buildRowMeta.
 */
package kd.sihc.soess.common.sasac;

public class SubmissionMonitorConstants {
    public static final String[] REPORT_ENTITIES = {
        "soess_unitinfo",
        "soess_income",
        "soess_incentivesell",
        "soess_incentivereward",
        "soess_incentivecash",
        "soess_laborcost",
        "soess_migrant",
        "soess_executive"
    };

    /**
     * 年度基准表：按全年范围查询，其余报表按当月
     */
    public static final String[] YEAR_BASED_ENTITIES = {"soess_unitinfo"};
}
