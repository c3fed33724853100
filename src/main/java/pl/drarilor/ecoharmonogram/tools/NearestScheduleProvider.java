/*
 * Builds the dashboard's nearest-collection data. It reads every stored period, flattens their
 * dates, and asks ScheduleManager for the nearest date per sorting type. It keeps only the entries
 * that fall on the same day as the first result, then formats a title and the date parts. If the
 * store is invalid, the periods are null, or nothing remains after filtering, it returns the same
 * placeholder data with an empty list. From 14:00 onward, today's dates count as already past.
 */
package pl.drarilor.ecoharmonogram.tools;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pl.drarilor.ecoharmonogram.dashboard.NearestScheduleData;
import pl.drarilor.ecoharmonogram.model.ScheduleDateModel;
import pl.drarilor.ecoharmonogram.model.ScheduleDescriptionModel;
import pl.drarilor.ecoharmonogram.model.SchedulePeriodModel;
import pl.drarilor.ecoharmonogram.schedule.ScheduleManager;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;

public class NearestScheduleProvider {
    private ScheduleStoreManager scheduleStoreManager;
    private Context context;
    private EcoCalendar ecoCalendar;

    public NearestScheduleProvider(Context context) {
        this.context = context;
        scheduleStoreManager = ScheduleStoreManager.getInstance(context);
        ecoCalendar = new EcoCalendar(context);
    }

    /**
     * All three fallback branches build identical placeholder data, so callers always get a
     * non-null object. They can detect the empty case by the empty date list.
     */
    public NearestScheduleData getNearestSchedule() {
        if (!scheduleStoreManager.isValid()) {
            List<ScheduleDateModel> empty = new ArrayList<>();
            return new NearestScheduleData("Brak terminów", "Brak terminów", " - ", " - ", "", "", empty);
        }
        // Goes through the protected readAllPeriods so a subclass can supply periods. A null
        // result is handled just below.
        List<SchedulePeriodModel> periods = readAllPeriods();
        if (periods == null) {
            List<ScheduleDateModel> empty = new ArrayList<>();
            return new NearestScheduleData("Brak terminów", "Brak terminów", " - ", " - ", "", "", empty);
        }

        List<ScheduleDateModel> nearestDatesList = getNearestSchedules(periods);
        if (nearestDatesList.size() > 0) {
            ScheduleDateModel firstModel = nearestDatesList.get(0);
            String title = "";
            StringBuilder titleBuilder = new StringBuilder();
            // Each kept entry adds one line to the title. For example, names "Paper" and "Glass"
            // give " - Paper\n - Glass\n", ending with a newline.
            for (ScheduleDateModel model : nearestDatesList) {
                titleBuilder.append(" - ");
                titleBuilder.append(model.getName());
                titleBuilder.append("\n");
            }
            title = titleBuilder.toString();
            // The date parts come from the first entry only, which is fine because the filter
            // leaves entries that all share one day. Day and month are zero-padded (for example 5
            // becomes "05"); the year is not padded.
            String sYear = String.format("%d", firstModel.getYear());
            String sDay = String.format("%02d", firstModel.getDay());
            String sMonth = String.format("%02d", firstModel.getMonth());
            String dayOfTheWeekName = ecoCalendar.getTranslatedDayName(firstModel.getDayOfWeek());
            String dayOfTheWeekNameShort = ecoCalendar.getTranslatedShortDayName(firstModel.getDayOfWeek());
            return new NearestScheduleData(title, sYear, sDay, sMonth, dayOfTheWeekName, dayOfTheWeekNameShort, nearestDatesList);
        } else {
            List<ScheduleDateModel> empty = new ArrayList<>();
            return new NearestScheduleData("Brak terminów", "Brak terminów", " - ", " - ", "", "", empty);
        }
    }

    private List<ScheduleDateModel> getNearestSchedules(List<SchedulePeriodModel> periodModels) {
        List<ScheduleDateModel> scheduleModels = new ArrayList<>();
        for (SchedulePeriodModel periodModel : periodModels) {
            scheduleModels.addAll(periodModel.getScheduleDates());
        }

        // The third argument is this call's treatTodayAsPast result, so the same data can give a
        // different nearest day before and after 14:00.
        ScheduleManager scheduleManager = new ScheduleManager(scheduleModels, true, treatTodayAsPast());
        List<ScheduleDescriptionModel> nearestDateForEachSortingType =
                scheduleManager.getNearestDateForEachSortingType(
                        EcoCalendar.getCurrentMonth() + 1, EcoCalendar.getCurrentYear());

        List<ScheduleDateModel> nearestDates = new ArrayList<>();

        // Keep only the entries that fall on the same day as the first (nearest) one.
        if (nearestDateForEachSortingType.size() > 0) {
            // The first element is taken as the reference day, which relies on ScheduleManager's
            // ordering. Only entries whose day, month and year all match it are kept. For example,
            // entries dated 12.03, 12.03 and 15.03 keep only the first two.
            ScheduleDescriptionModel firstDay = nearestDateForEachSortingType.get(0);
            for (ScheduleDescriptionModel scheduleDescriptionModel : nearestDateForEachSortingType) {
                if (firstDay.getDay() == scheduleDescriptionModel.getDay() &&
                        firstDay.getMonth() == scheduleDescriptionModel.getMonth() &&
                        firstDay.getYear() == scheduleDescriptionModel.getYear()) {
                    ScheduleDateModel scheduleDateModel = scheduleDescriptionModel.getModel();
                    nearestDates.add(scheduleDateModel);
                }
            }
        }

        return nearestDates;
    }

    /**
     * Compares the current hour of the device clock with 14. At 13:59 the hour is 13, so the
     * result is false; at 14:00 it is 14, so the result is true.
     */
    private boolean treatTodayAsPast() {
        int hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int treatAsComplete = 14;
        if (hours >= treatAsComplete) {
            return true;
        }
        return false;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // data
    ////////////////////////////////////////////////////////////////////////////////////////////////

    protected List<SchedulePeriodModel> readAllPeriods() {
        // Delegates to the store. This may return null, which getNearestSchedule turns into the
        // placeholder result.
        return scheduleStoreManager.readAllPeriods();
    }
}
