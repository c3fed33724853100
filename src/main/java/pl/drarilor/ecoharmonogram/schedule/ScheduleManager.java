/*
 * Reduces a list of dated schedule entries to the earliest entry for each name that falls on or
 * after a start day, then returns those entries ordered by date. The constructor fixes two
 * choices: whether the start day is today or the first of a requested month, and whether entries
 * dated today are dropped.
 */
package pl.drarilor.ecoharmonogram.schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.drarilor.ecoharmonogram.model.ScheduleDateModel;
import pl.drarilor.ecoharmonogram.model.ScheduleDescriptionModel;
import pl.drarilor.ecoharmonogram.tools.EcoCalendar;

/**
 * Picks collection dates out of a schedule.
 */
public class ScheduleManager {
    private final List<ScheduleDateModel> dates;
    private final boolean fromToday;
    private final boolean treatTodayAsPast;

    /**
     * fromToday: dates count from today on; otherwise from the first day of the month asked for.
     * treatTodayAsPast: today's dates no longer count.
     */
    public ScheduleManager(List<ScheduleDateModel> dates, boolean fromToday, boolean treatTodayAsPast) {
        this.dates = dates;
        this.fromToday = fromToday;
        this.treatTodayAsPast = treatTodayAsPast;
    }

    /**
     * For each sorting type its nearest date, earliest first. month is 1-12.
     */
    public List<ScheduleDescriptionModel> getNearestDateForEachSortingType(int month, int year) {
        Calendar start = EcoCalendar.getTodayWithoutTimeCalendar();
        if (!fromToday) {
            // Calendar months are zero-based, so month 3 is set as index 2; the time fields
            // carried over from the today calendar stay as they were.
            start.set(year, month - 1, 1);
        }
        Calendar today = EcoCalendar.getTodayWithoutTimeCalendar();

        Map<String, ScheduleDateModel> nearest = new LinkedHashMap<>();
        for (ScheduleDateModel date : dates) {
            Calendar calendar = date.getCalendar();
            // Calendar.equals compares the full calendar state, so an entry only matches today
            // when its calendar was built the same way.
            if (calendar.before(start) || (treatTodayAsPast && calendar.equals(today))) {
                continue;
            }
            ScheduleDateModel current = nearest.get(date.getName());
            // Keeps the earlier of two entries with the same name; on equal dates the one seen
            // first stays.
            if (current == null || calendar.before(current.getCalendar())) {
                nearest.put(date.getName(), date);
            }
        }

        List<ScheduleDescriptionModel> result = new ArrayList<>();
        for (ScheduleDateModel date : nearest.values()) {
            result.add(new ScheduleDescriptionModel(date, null));
        }
        result.sort((a, b) -> a.getModel().getCalendar().compareTo(b.getModel().getCalendar()));
        return result;
    }
}
