package pl.drarilor.ecoharmonogram.dashboard;

import java.util.List;

import pl.drarilor.ecoharmonogram.model.ScheduleDateModel;

/**
 * The dashboard's summary of the nearest collection day.
 */
public class NearestScheduleData {
    private final String title;
    private final String year;
    private final String day;
    private final String month;
    private final String dayOfTheWeekName;
    private final List<ScheduleDateModel> scheduleDates;

    /**
     * The short day name is not shown by the dashboard, so it is not kept.
     */
    public NearestScheduleData(String title, String year, String day, String month, String dayOfTheWeekName,
                               String dayOfTheWeekNameShort, List<ScheduleDateModel> scheduleDates) {
        this.title = title;
        this.year = year;
        this.day = day;
        this.month = month;
        this.dayOfTheWeekName = dayOfTheWeekName;
        this.scheduleDates = scheduleDates;
    }

    public String getTitle() {
        return title;
    }

    /**
     * For example "Środa 17.12 2026"; for the placeholder its dashes and "Brak terminów".
     */
    public String getDateText() {
        return (dayOfTheWeekName + " " + day + "." + month + " " + year).trim();
    }

    public List<ScheduleDateModel> getScheduleDates() {
        return scheduleDates;
    }
}
