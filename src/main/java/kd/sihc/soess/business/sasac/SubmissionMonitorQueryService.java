/*
 * Builds a submission-monitoring DataSet with one row per supervisory unit. It loads all units,
 * sorts them by number and can narrow them to one unit and its descendants. It then runs one query
 * per report entity to find which units have a record in the chosen period. Each row holds eight
 * report statuses, a rounded percentage and an overall status. Column order is fixed by
 * buildRowMeta and must stay aligned with the values appended in buildDataSet and with the order
 * of REPORT_ENTITIES.
 */
package kd.sihc.soess.business.sasac;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataSetBuilder;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.sihc.soess.common.enums.sasac.OverallStatusEnum;
import kd.sihc.soess.common.enums.sasac.ReportStatusEnum;
import kd.sihc.soess.common.sasac.SubmissionMonitorConstants;

public class SubmissionMonitorQueryService {

    private static final Log log = LogFactory.getLog(SubmissionMonitorQueryService.class);

    private static final String MODULE = "sihc-soess-business";

    /**
     * 报表名称数组，与 REPORT_ENTITIES 顺序一一对应
     */
    public static String[] getReportEntityNames() {
        // Returns one display name per REPORT_ENTITIES entry at the same index. When metadata has
        // no display name or the lookup throws, the entity key itself is used instead.
        String[] names = new String[SubmissionMonitorConstants.REPORT_ENTITIES.length];
        for (int i = 0; i < SubmissionMonitorConstants.REPORT_ENTITIES.length; i++) {
            try {
                MainEntityType entityType = EntityMetadataCache.getDataEntityType(
                        SubmissionMonitorConstants.REPORT_ENTITIES[i]);
                names[i] = entityType != null && entityType.getDisplayName() != null
                        ? entityType.getDisplayName().getLocaleValue()
                        : SubmissionMonitorConstants.REPORT_ENTITIES[i];
            } catch (Exception e) {
                log.warn("[SubmissionMonitor] getReportEntityNames: {}", SubmissionMonitorConstants.REPORT_ENTITIES[i], e);
                names[i] = SubmissionMonitorConstants.REPORT_ENTITIES[i];
            }
        }
        return names;
    }

    /**
     * 构建 DataSet
     */
    public DataSet buildDataSet(Date belongDate, Long supervisoryUnitId) {
        // 1. 查出监管单位
        DynamicObject[] units = queryUnits(supervisoryUnitId);
        log.info("[SubmissionMonitor] queryUnits count={}, belongDate={}, supervisoryUnitId={}",
                units == null ? 0 : units.length, belongDate, supervisoryUnitId);

        // With no units the result is still a DataSet carrying the full column layout, so callers
        // always get rows of the same shape.
        if (units == null || units.length == 0) {
            log.warn("[SubmissionMonitor] queryUnits is empty ");
            return Algo.create(SubmissionMonitorQueryService.class.getName())
                    .createDataSetBuilder(buildRowMeta()).build();
        }

        // 2. 格式化月份
        String monthText = belongDate != null ? formatYearMonth(belongDate) : "";

        // 3. 批量查各报表已报集合：每张报表返回 Set<unitId>
        Long[] unitIds = Arrays.stream(units)
                .map(u -> u.getLong("id"))
                .toArray(Long[]::new);

        // Without a belongDate nothing is queried and every lookup below misses. Each unit then
        // shows all reports as unreported, progress 0% and an empty month column.
        Map<String, Set<Long>> reportedMap = belongDate != null
                ? batchQueryReported(unitIds, belongDate)
                : Collections.emptyMap();

        // 4. 构建 DataSet
        DataSetBuilder builder = Algo.create(SubmissionMonitorQueryService.class.getName())
                .createDataSetBuilder(buildRowMeta());

        for (DynamicObject unit : units) {
            Long uid = unit.getLong("id");
            String unitName = unit.getString("name");
            int reportedCount = 0;
            String[] statusValues = new String[SubmissionMonitorConstants.REPORT_ENTITIES.length];
            for (int i = 0; i < SubmissionMonitorConstants.REPORT_ENTITIES.length; i++) {
                // An entity absent from the map counts as not reported for every unit.
                boolean reported = reportedMap
                        .getOrDefault(SubmissionMonitorConstants.REPORT_ENTITIES[i], Collections.emptySet())
                        .contains(uid);
                statusValues[i] = status(reported);
                if (reported) {
                    reportedCount++;
                }
            }
            // Values must follow buildRowMeta column order, and indexes 0–7 require
            // REPORT_ENTITIES to hold at least eight entries. Progress always divides by 8: for
            // example, 3 reported gives 3*100.0/8 = 37.5, which rounds to 38 and is shown as
            // "38%".
            builder.append(new Object[]{
                unitName,
                monthText,
                statusValues[0],
                statusValues[1],
                statusValues[2],
                statusValues[3],
                statusValues[4],
                statusValues[5],
                statusValues[6],
                statusValues[7],
                Math.round(reportedCount * 100.0 / 8) + "%",
                OverallStatusEnum.calc(reportedCount, 8).getText()
            });
        }

        return builder.build();
    }

    /**
     * Loads every supervisory unit without a filter and narrows the list in memory, because
     * finding descendants needs the whole parent tree.
     */
    private DynamicObject[] queryUnits(Long supervisoryUnitId) {
        // 1. 先查全量单位
        DynamicObject[] allUnits = BusinessDataServiceHelper.load(
                "hbss_supervisoryunit",
                "id,name,number,parent",
                null
        );

        // A null or empty load result is returned unchanged, and buildDataSet treats both as
        // having no units.
        if (allUnits == null || allUnits.length == 0) {
            return allUnits;
        }

        // 全量排序（按 number 字符串排，number 为空的排在最后）
        Arrays.sort(allUnits, (a, b) -> {
            // Uses plain string comparison, so "10" sorts before "9". Units with a null number go
            // after units that have one, and two such units compare equal.
            String numA = a.getString("number");
            String numB = b.getString("number");
            if (numA == null) return numB == null ? 0 : 1;
            if (numB == null) return -1;
            return numA.compareTo(numB);
        });

        // 2. 如果不需要过滤，直接返回
        if (supervisoryUnitId == null || supervisoryUnitId == 0L) {
            // A null or zero id means no filter, so every loaded unit is returned.
            return allUnits;
        }

        // 3. 在全量中找到所有目标 ID
        Set<Long> targetIds = findDescendantIds(allUnits, supervisoryUnitId);

        // 4. 从全量中过滤出目标数据（保留原始排序）
        List<DynamicObject> filtered = new ArrayList<>();
        // Iterating the sorted array rather than targetIds keeps the number order. A target id
        // with no loaded unit simply produces no row.
        for (DynamicObject unit : allUnits) {
            if (targetIds.contains(unit.getLong("id"))) {
                filtered.add(unit);
            }
        }

        log.info("[SubmissionMonitor] queryUnits supervisoryUnitId={}, targetIds={}, filteredCount={}",
                supervisoryUnitId, targetIds, filtered.size());
        return filtered.toArray(new DynamicObject[0]);
    }

    /**
     * Walks breadth-first from rootId over a parent-to-children map built from each unit's parent
     * reference. The result always contains rootId, even when no loaded unit has that id. For
     * example, with B under A and C under B, rootId A yields {A, B, C}.
     */
    private Set<Long> findDescendantIds(DynamicObject[] allUnits, Long rootId) {
        // 构建 parent → children 映射
        Map<Long, List<Long>> parentToChildren = new HashMap<>();
        for (DynamicObject unit : allUnits) {
            Long uid = unit.getLong("id");
            DynamicObject parentObj = unit.getDynamicObject("parent");
            Long parentId = parentObj != null ? parentObj.getLong("id") : null;
            // Units without a parent, or with parent id 0, are treated as roots and are never
            // recorded as anyone's child.
            if (parentId != null && parentId != 0L) {
                parentToChildren
                        .computeIfAbsent(parentId, k -> new ArrayList<>())
                        .add(uid);
            }
        }

        // BFS 从 rootId 向下遍历
        Set<Long> result = new HashSet<>();
        Queue<Long> queue = new LinkedList<>();
        result.add(rootId);
        queue.add(rootId);

        while (!queue.isEmpty()) {
            Long current = queue.poll();
            List<Long> children = parentToChildren.get(current);
            if (children != null) {
                for (Long childId : children) {
                    // A child is queued only when its id is new, which stops a cycle in parent
                    // links from looping forever.
                    if (result.add(childId)) {
                        queue.add(childId);
                    }
                }
            }
        }

        log.info("[SubmissionMonitor] findDescendantIds rootId={}, result={}", rootId, result);
        return result;
    }

    /**
     * 批量查询：年度基准表用全年范围，其余用当月范围
     */
    private Map<String, Set<Long>> batchQueryReported(Long[] unitIds, Date belongDate) {
        // Both ranges are computed once and reused for every entity. Entities listed in
        // YEAR_BASED_ENTITIES use the year range and all others use the month range.
        Date[] monthRange = buildMonthRange(belongDate);  // 月度查询条件
        Date[] yearRange  = buildYearRange(belongDate);   // 年度查询条件
        Date monthStart = monthRange[0];
        Date monthEnd = monthRange[1];

        log.info("[SubmissionMonitor] batchQueryReported unitIds.length={}, monthStart={}, monthEnd={}",
                unitIds.length, monthStart, monthEnd);

        Set<String> yearBasedSet = new HashSet<>(Arrays.asList(SubmissionMonitorConstants.YEAR_BASED_ENTITIES));

        Map<String, Set<Long>> result = new HashMap<>(
                SubmissionMonitorConstants.REPORT_ENTITIES.length * 2);

        for (String entity : SubmissionMonitorConstants.REPORT_ENTITIES) {
            // 根据报表类型选择时间范围
            Date[] range = yearBasedSet.contains(entity) ? yearRange : monthRange;

            // Both bounds are inclusive, and the end values carry 23:59:59.999 so records on the
            // last day are counted. There is one load per report entity, and each covers all unit
            // ids at once.
            QFilter filter = new QFilter("supervisoryunit.id", "in", unitIds)
                    .and(new QFilter("belongdate", ">=", range[0]))
                    .and(new QFilter("belongdate", "<=", range[1]));

            DynamicObject[] records = BusinessDataServiceHelper.load(
                    entity,
                    "supervisoryunit",
                    new QFilter[]{filter}
            );
            Set<Long> unitSet = new HashSet<>();
            if (records != null) {
                for (DynamicObject rec : records) {
                    // Records whose unit id is null or 0 are skipped. Several records for one unit
                    // collapse into a single set entry.
                    Long uid = rec.getLong("supervisoryunit.id");
                    if (uid != null && uid != 0L) {
                        unitSet.add(uid);
                    }
                }
            }
            log.info("[SubmissionMonitor] entity={}, records={}, unitSet={}", entity, records == null ? 0 : records.length, unitSet);
            result.put(entity, unitSet);
        }
        return result;
    }

    /**
     * The start is day 1 of belongDate's month at 00:00:00.000 and the end is its last day at
     * 23:59:59.999, both in the JVM default time zone. For example, a leap-year February runs from
     * the 1st through the 29th.
     */
    private Date[] buildMonthRange(Date belongDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(belongDate);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date start = cal.getTime();

        // getActualMaximum is read after the day was reset to 1 within the same month, so it
        // returns that month's length: 28, 29, 30 or 31.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        Date end = cal.getTime();

        return new Date[]{start, end};
    }

    /**
     * Follows the same pattern as buildMonthRange but spans the whole calendar year, from January
     * 1 00:00:00.000 to December 31 23:59:59.999.
     */
    private Date[] buildYearRange(Date belongDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(belongDate);
        cal.set(Calendar.MONTH, Calendar.JANUARY);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date start = cal.getTime();

        // The month is moved to December before the maximum day is read, so the end day is always
        // 31.
        cal.set(Calendar.MONTH, Calendar.DECEMBER);
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        Date end = cal.getTime();

        return new Date[]{start, end};
    }
    /**
     * Adds one to the 0-based Calendar month and zero-pads it to two digits. March in year Y
     * becomes "Y-03" and November becomes "Y-11".
     */
    private String formatYearMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year  = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        return year + "-" + (month < 10 ? "0" + month : String.valueOf(month));
    }

    private String status(boolean reported) {
        // The text of each report cell comes from ReportStatusEnum, chosen by the reported flag.
        return ReportStatusEnum.of(reported).getText();
    }
    /**
     * Defines twelve string columns: unit name, month, eight report statuses where column i+2
     * holds REPORT_ENTITIES[i], then the progress percentage and the overall status. buildDataSet
     * appends values in exactly this order.
     */
    public static RowMeta buildRowMeta() {
        return new RowMeta(new Field[]{
            new Field("unitname",       DataType.StringType),
            new Field("month",          DataType.StringType),
            new Field("unitinfo",       DataType.StringType),
            new Field("income",         DataType.StringType),
            new Field("incentivesell",  DataType.StringType),
            new Field("incentivereward",DataType.StringType),
            new Field("incentivecash",  DataType.StringType),
            new Field("laborcost",      DataType.StringType),
            new Field("migrant",        DataType.StringType),
            new Field("executive",      DataType.StringType),
            new Field("progress",       DataType.StringType),
            new Field("overallstatus",  DataType.StringType)
        });
    }
}
