/*
 * Checks EcoCalendar's date descriptions and ClientInfo's client data under Robolectric. Relative
 * cases use dates counted from midnight today; later and past cases move the calendar's reference
 * to January 1 with setCalendar, so the year rules are tested from a fixed point. Expected strings
 * come from the app's resources, so the checks follow whichever language is active.
 */
package pl.drarilor.ecoharmonogram.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.model.AddressModel;
import pl.drarilor.ecoharmonogram.model.ScheduleDescriptionModel;
import pl.drarilor.ecoharmonogram.restapi.response.model.ClientModel;

@RunWith(RobolectricTestRunner.class)
public class EcoCalendarTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final EcoCalendar ecoCalendar = new EcoCalendar(app);
    /**
     * Null custom text, so only the calendar's own wording is used.
     */
    private final ScheduleDescriptionModel noCustomText = new ScheduleDescriptionModel(null, null);

    private String describe(int days) {
        return ecoCalendar.getDateDescription(plusDays(days), noCustomText);
    }

    @Test
    public void describesDatesFromTodayOn() {
        assertEquals(app.getString(R.string.calendar_dzis), describe(0));
        assertEquals(app.getString(R.string.calendar_jutro), describe(1));
        // Three days ahead reads as the day name, the day of the month, then a space before the
        // rest.
        assertTrue(describe(3).startsWith(ecoCalendar.getDayName(plusDays(3)) + " " + plusDays(3).get(Calendar.DAY_OF_MONTH) + " "));
        // Weeks count from Monday: on a Sunday a week ahead is already the week after next.
        boolean sunday = plusDays(0).get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
        assertTrue(describe(7).endsWith("(" + app.getString(sunday ? R.string.calendar_za_2_tygodnie : R.string.calendar_przyszly_tydzien) + ")"));
        int mondayBased = ecoCalendar.getNumberOfDayInWeekWithFirstMonday(plusDays(0));
        // Subtracting today's Monday-first position places the target in the week after next on
        // any weekday.
        assertTrue(describe(20 - mondayBased).endsWith("(" + app.getString(R.string.calendar_za_2_tygodnie) + ")"));
    }

    private static Calendar plusDays(int days) {
        // Midnight today, fresh on each call, so adding days never changes a shared instance.
        Calendar date = EcoCalendar.getTodayWithoutTimeCalendar();
        date.add(Calendar.DAY_OF_MONTH, days);
        return date;
    }

    @Test
    public void describesLaterDatesAndPastOnes() {
        Calendar january = EcoCalendar.getTodayWithoutTimeCalendar();
        january.set(Calendar.MONTH, Calendar.JANUARY);
        january.set(Calendar.DAY_OF_MONTH, 1);
        Calendar june = (Calendar) january.clone();
        june.set(Calendar.MONTH, Calendar.JUNE);
        june.set(Calendar.DAY_OF_MONTH, 15);
        String juneText = "15 " + app.getString(R.string.month_czerwca);

        // From January 1, June 15 of the same year shows day and month without a year.
        ecoCalendar.setCalendar(january);
        assertEquals(juneText, ecoCalendar.getDateDescription(june, noCustomText));
        june.add(Calendar.YEAR, 1);
        // A year later the year is appended.
        assertEquals(juneText + " " + june.get(Calendar.YEAR), ecoCalendar.getDateDescription(june, noCustomText));

        june.add(Calendar.YEAR, -2);
        // A date before the reference gives the no-dates text unless the model carries its own
        // text, which replaces it.
        assertEquals(app.getString(R.string.calendar_brak_terminow), ecoCalendar.getDateDescription(june, noCustomText));
        assertEquals("Koniec sezonu", ecoCalendar.getDateDescription(june, new ScheduleDescriptionModel(null, "Koniec sezonu")));
    }

    @Test
    public void clientDataIsFilledFromAddress() {
        ClientModel client = ClientInfo.getClientData(app, new AddressModel("Hajnówka", "Lipowa", "12", "gmina Hajnówka", "podlaskie"));

        assertEquals("Hajnówka", client.getTownName());
        assertEquals("Lipowa", client.getStreetName());
        assertEquals("12", client.getStreetNumber());
        assertTrue(client.getSystemDescription().contains("OS API Level: 35"));
        // The system description includes the API level and ends with the app version.
        assertTrue(client.getSystemDescription().endsWith("App version: 121"));
    }
}
