/*
 * Formats dates for a collection schedule using localized day and month names loaded from Android
 * string resources. The constructor fills the name arrays and sets a reference calendar cut to
 * midnight. getDateDescription measures a target date against that reference to choose a relative
 * label (today, tomorrow, weekday, next week, in two weeks, plain date) and swaps any past date
 * for a no-dates text. Static helpers give the current month, the current year and today at
 * midnight.
 */
package pl.drarilor.ecoharmonogram.tools;

import android.content.Context;
import android.content.res.Resources;

import java.util.Calendar;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.model.ScheduleDescriptionModel;

public class EcoCalendar {

    String[] monthNames;
    String[] monthNamesConjugationed;
    String[] dayNames;
    String[] shortDayNames;

    /**
     * Reference date that every relative comparison uses; setCalendar keeps the caller's own
     * instance rather than a copy.
     */
    private Calendar calendar = null;
    Context context;

    public EcoCalendar(Context context) {
        this.context = context;

            this.monthNames = new String[12];
            this.monthNamesConjugationed = new String[12];
            this.shortDayNames = new String[7];
            this.dayNames = new String[7];

        Resources res = context.getResources();

        // Index 0 is Sunday so these arrays line up with getDayOfWeek, which maps
        // Calendar.DAY_OF_WEEK 1..7 to 0..6.
        this.dayNames[0] = res.getString(R.string.day_niedziela);
        this.dayNames[1] = res.getString(R.string.day_poniedzialek);
        this.dayNames[2] = res.getString(R.string.day_wtorek);
        this.dayNames[3] = res.getString(R.string.day_sroda);
        this.dayNames[4] = res.getString(R.string.day_czwartek);
        this.dayNames[5] = res.getString(R.string.day_piatek);
        this.dayNames[6] = res.getString(R.string.day_sobota);

        this.shortDayNames[0] = res.getString(R.string.day_short_niedziela);
        this.shortDayNames[1] = res.getString(R.string.day_short_poniedzialek);
        this.shortDayNames[2] = res.getString(R.string.day_short_wtorek);
        this.shortDayNames[3] = res.getString(R.string.day_short_sroda);
        this.shortDayNames[4] = res.getString(R.string.day_short_czwartek);
        this.shortDayNames[5] = res.getString(R.string.day_short_piatek);
        this.shortDayNames[6] = res.getString(R.string.day_short_sobota);

        // These are the month forms used by every date string below, indexed like Calendar.MONTH
        // (0 is January).
        this.monthNamesConjugationed[0] = res.getString(R.string.month_stycznia);
        this.monthNamesConjugationed[1] = res.getString(R.string.month_lutego);
        this.monthNamesConjugationed[2] = res.getString(R.string.month_marca);
        this.monthNamesConjugationed[3] = res.getString(R.string.month_kwietnia);
        this.monthNamesConjugationed[4] = res.getString(R.string.month_maja);
        this.monthNamesConjugationed[5] = res.getString(R.string.month_czerwca);
        this.monthNamesConjugationed[6] = res.getString(R.string.month_lipca);
        this.monthNamesConjugationed[7] = res.getString(R.string.month_sierpnia);
        this.monthNamesConjugationed[8] = res.getString(R.string.month_wrzesnia);
        this.monthNamesConjugationed[9] = res.getString(R.string.month_pazdziernika);
        this.monthNamesConjugationed[10] = res.getString(R.string.month_listopada);
        this.monthNamesConjugationed[11] = res.getString(R.string.month_grudnia);

        // The other month forms, reached only through getMonthNames.
        this.monthNames[0] = res.getString(R.string.month_styczen);
        this.monthNames[1] = res.getString(R.string.month_luty);
        this.monthNames[2] = res.getString(R.string.month_marzec);
        this.monthNames[3] = res.getString(R.string.month_kwiecien);
        this.monthNames[4] = res.getString(R.string.month_maj);
        this.monthNames[5] = res.getString(R.string.month_czerwiec);
        this.monthNames[6] = res.getString(R.string.month_lipiec);
        this.monthNames[7] = res.getString(R.string.month_sierpien);
        this.monthNames[8] = res.getString(R.string.month_wrzesien);
        this.monthNames[9] = res.getString(R.string.month_pazdziernik);
        this.monthNames[10] = res.getString(R.string.month_listopad);
        this.monthNames[11] = res.getString(R.string.month_grudzien);

        setCalendar(Calendar.getInstance());
    }



    public String[] getMonthNames() {
        return monthNames;
    }

    public String[] getDayNames() {
        return dayNames;
    }

    /**
     * Zero-based like Calendar.MONTH, so January returns 0.
     */
    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public Calendar getCalendar() {
        return calendar;
    }

    /**
     * Zeroes the time fields on the passed instance itself, so the caller's Calendar is changed as
     * well.
     */
    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
        this.calendar.set(Calendar.HOUR_OF_DAY,0);
        this.calendar.set(Calendar.MINUTE,0);
        this.calendar.set(Calendar.SECOND,0);
        this.calendar.set(Calendar.MILLISECOND,0);
    }

    /**
     * Returns a new instance on each call, so callers may change it freely.
     */
    public static Calendar getTodayWithoutTimeCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);
        return calendar;
    }

    /**
     * Subtracts single field values, not elapsed time: MONTH of January minus MONTH of December
     * gives -11 even when January is the following year.
     */
    public int getDifference(Calendar cal1, Calendar cal2, int field){
        return (cal1.get(field)-cal2.get(field));
    }

    public int getDifference(Calendar cal, int field){
        return (calendar.get(field)-cal.get(field));
    }

    public int getDifferenceBack(Calendar cal, int field){
        return (cal.get(field)-calendar.get(field));
    }

    /**
     * DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) whatever the first day of week is, so
     * subtracting 1 gives 0..6. setFirstDayOfWeek alters the caller's calendar.
     */
    public static int getDayOfWeek(Calendar calendar) {
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        return calendar.get(Calendar.DAY_OF_WEEK)-1;
    }

    /**
     * Maps Monday to 1 through Saturday to 6 and turns Sunday's 0 into 7, so a week counts from
     * Monday.
     */
    public int getNumberOfDayInWeekWithFirstMonday(Calendar calendar){
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        int dayInWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return (dayInWeek != 0) ? dayInWeek : 7;
    }

    public String getDayName(Calendar calendar){
        return dayNames[getDayOfWeek(calendar)];
    }

    /**
     * Checks run from the nearest distance outward and the first match wins; the result for past
     * dates is then replaced at the end.
     */
    public String getDateDescription(Calendar cal, ScheduleDescriptionModel harmonog) {
        boolean toPast = false;
        if(this.calendar.after(cal))
            toPast = true;

        // The absolute gap is divided down to whole days, with integer division truncating, so the
        // branches below work on a day count that has no sign.
        long diff = Math.abs(this.calendar.getTimeInMillis() - cal.getTimeInMillis());
        long diffDays = diff / 1000 / 60 / 60 / 24;
        String dateDescription = "";
        boolean thisYear = false;
        if(cal.get(Calendar.YEAR)==this.calendar.get(Calendar.YEAR))
            thisYear = true;

        String dayName = this.getDayName(cal);
        // Taken from the real current date, not from the reference calendar.
        int todayNumberInWeek = this.getNumberOfDayInWeekWithFirstMonday(Calendar.getInstance());

        if(diffDays == 0)
            dateDescription = context.getString(R.string.calendar_dzis);
        else if(diffDays == 1) {
            // Direction picks yesterday or tomorrow when the gap is exactly one day.
            if (toPast)
                dateDescription = context.getString(R.string.calendar_wczoraj);
            else
                dateDescription = context.getString(R.string.calendar_jutro);
        }
        else if(diffDays < 7)
            dateDescription = dayName + " " + cal.get(Calendar.DAY_OF_MONTH) + " " + monthNamesConjugationed[cal.get(Calendar.MONTH)];
        else if(diffDays < 14 - todayNumberInWeek){
            // Past dates would get the last-week text here, but the block at the end replaces it.
            String prefixWeek = (!toPast) ? "("+context.getString(R.string.calendar_przyszly_tydzien)+")" : "("+context.getString(R.string.calendar_zeszly_tydzien)+")";
            dateDescription = dayName + " " + cal.get(Calendar.DAY_OF_MONTH) + " " + monthNamesConjugationed[cal.get(Calendar.MONTH)] + " " + prefixWeek;
        }
        else if(diffDays < 21 - todayNumberInWeek){
            String prefixWeek = (!toPast) ? "("+context.getString(R.string.calendar_za_2_tygodnie)+")" : "("+context.getString(R.string.calendar_2_tygodnie_temu)+")";
            dateDescription = dayName + " " + cal.get(Calendar.DAY_OF_MONTH) + " " + monthNamesConjugationed[cal.get(Calendar.MONTH)] + " " + prefixWeek;
        }
        else if(thisYear)
            dateDescription = cal.get(Calendar.DAY_OF_MONTH) + " " + monthNamesConjugationed[cal.get(Calendar.MONTH)];
        else
            dateDescription = cal.get(Calendar.DAY_OF_MONTH) + " " + monthNamesConjugationed[cal.get(Calendar.MONTH)] + " " + cal.get(Calendar.YEAR);

        // Any date before the reference replaces the label chosen above with the schedule's custom
        // no-dates text, or with the default resource when that text is null or empty.
        if(toPast){
            if((harmonog.getCustomTextWhenNoDates() != null) && (!harmonog.getCustomTextWhenNoDates().isEmpty()))
                dateDescription = harmonog.getCustomTextWhenNoDates();
            else
                dateDescription = context.getString(R.string.calendar_brak_terminow);
        }

        return dateDescription;
    }

    public String getDateWithDayShortName(Calendar cal){
        int dayOfWeek = getDayOfWeek(cal);
        // Gives "<day> <month form> <year> (<short day name>)"; getDayOfWeek resets the first day
        // of week on cal as a side effect.
        return cal.get(Calendar.DAY_OF_MONTH) + " " + monthNamesConjugationed[cal.get(Calendar.MONTH)] + " " + cal.get(Calendar.YEAR) + " (" + shortDayNames[dayOfWeek] + ")";
    }

    /**
     * dayNumber uses the 0 = Sunday scheme; values outside 0..6 throw
     * ArrayIndexOutOfBoundsException.
     */
    public String getTranslatedDayName(int dayNumber) {return dayNames[dayNumber]; }

    /**
     * Same 0 = Sunday indexing as getTranslatedDayName, over the short names.
     */
    public String getTranslatedShortDayName(int dayNumber) {return shortDayNames[dayNumber]; }

}
