package kd.sihc.soess.business.sasac;

import static kd.sihc.soess.example.SubmissionMonitorExample.record;
import static kd.sihc.soess.example.SubmissionMonitorExample.unit;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.sihc.soess.common.sasac.SubmissionMonitorConstants;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SubmissionMonitorQueryServiceTest {
    private static final String[] ENTITIES = SubmissionMonitorConstants.REPORT_ENTITIES;
    /**
     * The columns follow the order of REPORT_ENTITIES, so STATUS_COLUMNS[i] is the status column
     * of ENTITIES[i].
     */
    private static final String[] STATUS_COLUMNS = {"unitinfo", "income", "incentivesell",
        "incentivereward", "incentivecash", "laborcost", "migrant", "executive"};

    private final SubmissionMonitorQueryService service = new SubmissionMonitorQueryService();

    /**
     * fill replaces an entity's whole list in the static store, so every test starts from this
     * state even after a test has refilled the units.
     */
    @BeforeEach
    void fillPlatform() {
        // Numbers sort D, A, C, B; C hangs under B, which hangs under A.
        DynamicObject rootA = unit(1L, "A", "2", null);
        DynamicObject childB = unit(2L, "B", "4", rootA);
        DynamicObject grandchildC = unit(3L, "C", "3", childB);
        DynamicObject rootD = unit(4L, "D", "1", null);
        BusinessDataServiceHelper.fill("hbss_supervisoryunit", childB, rootD, grandchildC, rootA);
        Map<String, List<DynamicObject>> records = new HashMap<>();
        for (String entity : ENTITIES) {
            // Every entity gets a record of A at 2024-02-01 00:59:59, so A reports all eight.
            records.put(entity, new ArrayList<>(Arrays.asList(record(rootA, date(2024, 2, 1, 0)))));
        }
        // ENTITIES[0] is the year-based unit-info entity, so B's July record still counts for a
        // February query.
        records.get(ENTITIES[0]).add(record(childB, date(2024, 7, 10, 12)));
        // 2024 is a leap year, and 23:59:59 on 29 February is the last second of the month, so it
        // still counts.
        records.get(ENTITIES[1]).add(record(childB, date(2024, 2, 29, 23)));
        records.get(ENTITIES[6]).add(record(childB, date(2024, 2, 29, 23)));
        // 00:59:59 on 1 March lies outside February, so B's executive column stays unreported.
        records.get(ENTITIES[7]).add(record(childB, date(2024, 3, 1, 0)));
        // D's only record, on 31 January, lies before the month, so D reports nothing.
        records.get(ENTITIES[5]).add(record(rootD, date(2024, 1, 31, 23)));
        records.forEach((entity, stored) ->
                BusinessDataServiceHelper.fill(entity, stored.toArray(new DynamicObject[0])));
    }

    @Test
    void buildDataSetGivesOneRowPerUnitWithStatusesProgressAndOverallStatus() {
        // The query date is mid-February at 09:59:59; only its month and year choose the ranges.
        List<Row> rows = rows(service.buildDataSet(date(2024, 2, 15, 9), null));

        // The order D, A, C, B follows the numbers 1, 2, 3, 4 and ignores the tree and the load
        // order.
        assertEquals(Arrays.asList("D", "A", "C", "B"), column(rows, "unitname"));
        assertEquals(Arrays.asList("2024-02", "2024-02", "2024-02", "2024-02"), column(rows, "month"));
        assertStatuses(rows.get(0), "");
        assertStatuses(rows.get(1), "01234567");
        assertStatuses(rows.get(2), "");
        // The year-based entity counts July, the month's last day counts, March does not.
        assertStatuses(rows.get(3), "016");
        // B reports 3 of 8, which is 37.5% and shows as 38%; calc gives 未报送 for 0, 部分报送 for 3 of 8
        // and 全部报送 for 8 of 8.
        assertEquals(Arrays.asList("0%", "100%", "0%", "38%"), column(rows, "progress"));
        assertEquals(Arrays.asList("未报送", "全部报送", "未报送", "部分报送"), column(rows, "overallstatus"));
    }

    @Test
    void aUnitIdKeepsThatUnitAndItsDescendantsInNumberOrder() {
        // Id 1 keeps A with its child B and grandchild C, still in number order 2, 3, 4; id 2
        // drops A.
        assertEquals(Arrays.asList("A", "C", "B"),
                column(rows(service.buildDataSet(date(2024, 2, 15, 9), 1L)), "unitname"));
        assertEquals(Arrays.asList("C", "B"),
                column(rows(service.buildDataSet(date(2024, 2, 15, 9), 2L)), "unitname"));
    }

    @Test
    void unitsWithoutNumberGoLastInLoadOrder() {
        // 32 units alternating without and with a number are enough for the sort to check its contract.
        DynamicObject[] units = new DynamicObject[32];
        List<String> numbered = new ArrayList<>();
        List<String> unnumbered = new ArrayList<>();
        for (int i = 0; i < units.length; i++) {
            // Two-digit numbers make string order match index order; the even indexes get no
            // number.
            String number = i % 2 == 0 ? null : String.format("%02d", i);
            units[i] = unit(i + 1L, "U" + i, number, null);
            (number == null ? unnumbered : numbered).add("U" + i);
        }
        BusinessDataServiceHelper.fill("hbss_supervisoryunit", units);
        // Expected order: the numbered units by number, then the unnumbered ones in the order
        // given to fill.
        numbered.addAll(unnumbered);

        assertEquals(numbered, column(rows(service.buildDataSet(date(2024, 2, 15, 9), null)), "unitname"));
    }

    @Test
    void withoutBelongDateEveryReportIsUnreported() {
        // Unit id 0 still yields all four units, just as null does.
        List<Row> rows = rows(service.buildDataSet(null, 0L));

        assertEquals(4, rows.size());
        for (Row row : rows) {
            assertStatuses(row, "");
            assertEquals("", row.getString("month"));
            assertEquals("0%", row.getString("progress"));
        }
    }

    @Test
    void withoutUnitsTheDataSetIsEmptyWithAllTwelveColumns() {
        // Filling with no objects empties the unit store, while the report records stay.
        BusinessDataServiceHelper.fill("hbss_supervisoryunit");
        DataSet dataSet = service.buildDataSet(date(2024, 2, 15, 9), null);

        assertEquals(0, rows(dataSet).size());
        assertArrayEquals(SubmissionMonitorQueryService.buildRowMeta().getFieldNames(),
                dataSet.getRowMeta().getFieldNames());
        // Twelve columns: unit name, month, eight statuses, progress and overall status.
        assertEquals(12, dataSet.getRowMeta().getFieldNames().length);
    }

    @Test
    void reportEntityNamesFallBackToTheKeyWithoutMetadata() {
        EntityMetadataCache.register(ENTITIES[0], "单位基本信息");
        EntityMetadataCache.register(ENTITIES[1], null);

        String[] names = SubmissionMonitorQueryService.getReportEntityNames();

        assertEquals(8, names.length);
        assertEquals("单位基本信息", names[0]);
        assertEquals(ENTITIES[1], names[1]);
        assertEquals(ENTITIES[2], names[2]);
    }

    /** Columns whose index digit is in reportedIndexes read 已报送, the others 未报送. */
    private static void assertStatuses(Row row, String reportedIndexes) {
        for (int i = 0; i < STATUS_COLUMNS.length; i++) {
            // Single digits suffice for eight columns; "016" marks indexes 0, 1 and 6 as reported.
            String expected = reportedIndexes.contains(String.valueOf(i)) ? "已报送" : "未报送";
            assertEquals(expected, row.getString(STATUS_COLUMNS[i]), row.getString("unitname") + " " + STATUS_COLUMNS[i]);
        }
    }

    private static List<Row> rows(DataSet dataSet) {
        List<Row> rows = new ArrayList<>();
        // The DataSet is only iterable, so its rows are collected to be read by index.
        dataSet.forEach(rows::add);
        return rows;
    }

    private static List<String> column(List<Row> rows, String field) {
        List<String> values = new ArrayList<>();
        for (Row row : rows) {
            values.add(row.getString(field));
        }
        return values;
    }

    private static Date date(int year, int month, int day, int hour) {
        // Months are passed one-based and turned into Calendar's zero-based month; minutes and
        // seconds are 59, so date(2024, 2, 29, 23) is the last second of February 2024.
        return new GregorianCalendar(year, month - 1, day, hour, 59, 59).getTime();
    }
}
