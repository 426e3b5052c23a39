/*
 * Plays the platform's part: fills the stand-in with report entity names, a small tree of
 * supervisory units and report records in two months, sets no client-type parameter, then prints
 * the three jobs' results.
 */
package kd.sihc.soess.example;

import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringJoiner;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.sihc.soess.business.detaildata.DetailDataHelper;
import kd.sihc.soess.business.sasac.SubmissionMonitorQueryService;
import kd.sihc.soess.common.sasac.SubmissionMonitorConstants;

public class SubmissionMonitorExample {
    public static void main(String[] args) {
        // The display names pair with REPORT_ENTITIES by index, so this array must be at least as
        // long as that one or the loop below throws; a registered name is what
        // getReportEntityNames reports for an entity.
        String[] entities = SubmissionMonitorConstants.REPORT_ENTITIES;
        String[] displayNames = {"单位基本信息", "收入情况", "股权激励出售", "激励奖励", "现金激励",
            "人工成本", "外派人员", "高管人员"};
        for (int i = 0; i < entities.length; i++) {
            EntityMetadataCache.register(entities[i], displayNames[i]);
        }

        // Unit 101 hangs under 100 and 102 under 101, while 200 is a separate root; they are
        // stored out of number order, and the service lists them by number.
        DynamicObject group = unit(100L, "集团总部", "01", null);
        DynamicObject branch = unit(101L, "华东分公司", "01.01", group);
        DynamicObject office = unit(102L, "上海办事处", "01.01.01", branch);
        DynamicObject other = unit(200L, "独立子公司", "02", null);
        BusinessDataServiceHelper.fill("hbss_supervisoryunit", other, office, group, branch);

        // GregorianCalendar months are zero-based, so 2 is March and 3 is April.
        Date march = new GregorianCalendar(2025, 2, 10).getTime();
        Date april = new GregorianCalendar(2025, 3, 10).getTime();
        // Each fill replaces that entity's records; the group reports every entity in March, the
        // branch reports the first three in March and the rest in April, the other unit reports
        // only in April, and the office reports nothing.
        for (int i = 0; i < entities.length; i++) {
            BusinessDataServiceHelper.fill(entities[i],
                    record(group, march),
                    record(branch, i < 3 ? march : april),
                    record(other, april));
        }

        SubmissionMonitorQueryService service = new SubmissionMonitorQueryService();
        // With no SIHC_SOESS_CLIENTSTYPE system property set, this prints 2, the default the
        // helper's test checks.
        System.out.println("clientsType: " + DetailDataHelper.getClientsType());
        System.out.println("reportEntityNames: " + Arrays.toString(SubmissionMonitorQueryService.getReportEntityNames()));
        System.out.println("2025-03, all units:");
        // A null unit id keeps all four units; the branch counts three of eight reports in March,
        // and the other unit gets one through the year-based unit-info entity.
        print(service.buildDataSet(march, null));
        System.out.println("2025-03, unit 101 and its descendants:");
        // Id 101 keeps the branch and the office under it, but not the group above it.
        print(service.buildDataSet(march, 101L));
    }

    private static void print(DataSet dataSet) {
        // Headers and cells follow the same field order, and a null cell prints as the word null.
        String[] fields = dataSet.getRowMeta().getFieldNames();
        System.out.println(String.join(" | ", fields));
        for (Row row : dataSet) {
            StringJoiner line = new StringJoiner(" | ");
            for (String field : fields) {
                line.add(row.getString(field));
            }
            System.out.println(line);
        }
    }

    /** A supervisory unit as the platform loads it. */
    public static DynamicObject unit(long id, String name, String number, DynamicObject parent) {
        DynamicObject unit = new DynamicObject();
        // Descendants are found through parent, not through a number prefix: the service test
        // gives children numbers that do not extend their parent's.
        unit.set("id", id);
        unit.set("name", name);
        unit.set("number", number);
        unit.set("parent", parent);
        return unit;
    }

    /** A report record of one unit. */
    public static DynamicObject record(DynamicObject unit, Date belongDate) {
        DynamicObject record = new DynamicObject();
        record.set("supervisoryunit", unit);
        record.set("belongdate", belongDate);
        return record;
    }
}
