/*
 * Holds one collection: a sorting type's name and a calendar day, with the month counted from 1 to
 * 12. It is Serializable so it can be stored with the schedule.
 */
package pl.drarilor.ecoharmonogram.model;

import java.io.Serializable;
import java.util.Calendar;

import pl.drarilor.ecoharmonogram.tools.EcoCalendar;

/**
 * One collection: the sorting type (name) and its date, month 1-12.
 */
public class ScheduleDateModel implements Serializable {
    private final String name;
    private final int day;
    private final int month;
    private final int year;

    public ScheduleDateModel(String name, int day, int month, int year) {
        this.name = name;
        this.day = day;
        this.month = month;
        this.year = year;
    }

    public String getName() {
        return name;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public Calendar getCalendar() {
        // Starts from today at midnight, so set below changes only the date and the time fields
        // stay zero.
        Calendar calendar = EcoCalendar.getTodayWithoutTimeCalendar();
        // Calendar counts months from 0, so a stored month of 12 becomes 11, which is December.
        calendar.set(year, month - 1, day);
        return calendar;
    }

    /**
     * 0 for Sunday through 6 for Saturday, as EcoCalendar indexes its day names.
     */
    public int getDayOfWeek() {
        // Computed from the date on each call.
        return EcoCalendar.getDayOfWeek(getCalendar());
    }
}
