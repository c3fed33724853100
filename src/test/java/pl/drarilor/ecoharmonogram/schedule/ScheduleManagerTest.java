/*
 * Checks ScheduleManager's choice of the nearest date per sorting type, as plain JUnit without
 * Robolectric. Dates are built relative to the day the class loads, so the expected lists stay
 * valid on any day. The nearest helper turns each result into "name yyyy-mm-dd" so whole lists
 * compare in one assertion.
 */
package pl.drarilor.ecoharmonogram.schedule;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.drarilor.ecoharmonogram.model.ScheduleDateModel;
import pl.drarilor.ecoharmonogram.model.ScheduleDescriptionModel;

public class ScheduleManagerTest {
    /**
     * Captured once when the class loads; a run that crosses midnight would compare against the
     * earlier day.
     */
    private static final LocalDate TODAY = LocalDate.now();

    private static ScheduleDateModel date(String name, LocalDate date) {
        return new ScheduleDateModel(name, date.getDayOfMonth(), date.getMonthValue(), date.getYear());
    }

    /**
     * The month argument supplies both the month and the year passed to
     * getNearestDateForEachSortingType.
     */
    private static List<String> nearest(List<ScheduleDateModel> dates, boolean fromToday, boolean treatTodayAsPast, LocalDate month) {
        List<String> result = new ArrayList<>();
        for (ScheduleDescriptionModel model : new ScheduleManager(dates, fromToday, treatTodayAsPast)
                .getNearestDateForEachSortingType(month.getMonthValue(), month.getYear())) {
            result.add(model.getModel().getName() + " " + LocalDate.of(model.getYear(), model.getMonth(), model.getDay()));
        }
        return result;
    }

    @Test
    public void nearestFutureDatePerSortingTypeEarliestFirst() {
        List<ScheduleDateModel> dates = Arrays.asList(
                date("Papier", TODAY.plusDays(10)), date("Papier", TODAY.plusDays(3)),
                date("Szkło", TODAY.minusDays(1)), date("Szkło", TODAY.plusDays(1)), date("Szkło", TODAY.plusDays(8)));

        // Szkło's past date is skipped, and each type keeps its earliest remaining date; Szkło at
        // +1 comes before Papier at +3, so results are ordered by date.
        assertEquals(Arrays.asList("Szkło " + TODAY.plusDays(1), "Papier " + TODAY.plusDays(3)),
                nearest(dates, true, false, TODAY));
    }

    @Test
    public void todayCountsUntilTreatedAsPast() {
        List<ScheduleDateModel> dates = Arrays.asList(date("Bio", TODAY.plusDays(7)), date("Bio", TODAY));

        assertEquals(Arrays.asList("Bio " + TODAY), nearest(dates, true, false, TODAY));
        // With treatTodayAsPast, today's date drops out and +7 becomes the nearest.
        assertEquals(Arrays.asList("Bio " + TODAY.plusDays(7)), nearest(dates, true, true, TODAY));
    }

    @Test
    public void notFromTodayCountsFromFirstDayOfGivenMonth() {
        // Two months ahead, so tomorrow always falls before this month's first day.
        LocalDate firstOfMonth = TODAY.plusMonths(2).withDayOfMonth(1);
        List<ScheduleDateModel> dates = Arrays.asList(
                date("Bio", TODAY.plusDays(1)), date("Bio", firstOfMonth), date("Bio", firstOfMonth.plusDays(7)));

        // With fromToday false, counting starts on the first of the given month, inclusive:
        // tomorrow is dropped, and the first day wins over the eighth.
        assertEquals(Arrays.asList("Bio " + firstOfMonth), nearest(dates, false, false, firstOfMonth));
    }
}
