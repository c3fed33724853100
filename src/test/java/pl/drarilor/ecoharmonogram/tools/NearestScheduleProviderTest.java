/*
 * Checks that NearestScheduleProvider reads the main schedule store and reports the nearest
 * upcoming day. The first test shows the placeholder title when nothing is saved or every saved
 * date is past. The second shows that all sorting types due on that nearest day are gathered
 * across periods, while later dates are left out.
 */
package pl.drarilor.ecoharmonogram.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;

import pl.drarilor.ecoharmonogram.dashboard.NearestScheduleData;
import pl.drarilor.ecoharmonogram.model.AddressModel;
import pl.drarilor.ecoharmonogram.model.ScheduleDateModel;
import pl.drarilor.ecoharmonogram.model.SchedulePeriodModel;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;

@RunWith(RobolectricTestRunner.class)
public class NearestScheduleProviderTest {

    private static ScheduleDateModel date(String name, LocalDate date) {
        return new ScheduleDateModel(name, date.getDayOfMonth(), date.getMonthValue(), date.getYear());
    }

    @Test
    public void placeholderWhenNothingStoredOrNoDatesLeft() {
        NearestScheduleProvider provider = new NearestScheduleProvider(RuntimeEnvironment.getApplication());
        // With nothing saved in the main store, the title is the placeholder text.
        assertEquals("Brak terminów", provider.getNearestSchedule().getTitle());

        ScheduleStoreManager.getInstance(RuntimeEnvironment.getApplication()).getMainStore().save(
                new AddressModel("Narewka", "Leśna", "1", "gmina Narewka", "podlaskie"),
                Collections.singletonList(new SchedulePeriodModel(Collections.singletonList(date("Bio", LocalDate.now().minusDays(3))))));
        NearestScheduleData data = provider.getNearestSchedule();
        assertEquals("Brak terminów", data.getTitle());
        // A store holding only a date three days ago gives the same title and no dates.
        assertTrue(data.getScheduleDates().isEmpty());
    }

    @Test
    public void groupsSortingTypesOfTheNearestDayOnly() {
        LocalDate day = LocalDate.now().plusDays(5);
        // Papier and Zmieszane share the nearest day but sit in different periods; Bio one day
        // later and Szkło a month later must be excluded.
        ScheduleStoreManager.getInstance(RuntimeEnvironment.getApplication()).getMainStore().save(
                new AddressModel("Narewka", "Leśna", "1", "gmina Narewka", "podlaskie"),
                Arrays.asList(
                        new SchedulePeriodModel(Arrays.asList(date("Papier", day), date("Szkło", day.plusMonths(1)))),
                        new SchedulePeriodModel(Arrays.asList(date("Bio", day.plusDays(1)), date("Zmieszane", day)))));

        NearestScheduleData data = new NearestScheduleProvider(RuntimeEnvironment.getApplication()).getNearestSchedule();

        // Each type becomes a " - name" line, in the order found across periods.
        assertEquals(" - Papier\n - Zmieszane\n", data.getTitle());
        assertEquals(2, data.getScheduleDates().size());
        // The date text ends with the zero-padded day and month and the year, e.g. day 5 of month
        // 3 gives "05.03" then the year.
        assertTrue(data.getDateText().endsWith(String.format("%02d.%02d %d", day.getDayOfMonth(), day.getMonthValue(), day.getYear())));
    }
}
