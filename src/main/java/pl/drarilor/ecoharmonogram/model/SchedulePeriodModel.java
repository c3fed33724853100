package pl.drarilor.ecoharmonogram.model;

import java.io.Serializable;
import java.util.List;

/**
 * A part of an address's schedule with its collection dates.
 */
public class SchedulePeriodModel implements Serializable {
    private final List<ScheduleDateModel> scheduleDates;

    public SchedulePeriodModel(List<ScheduleDateModel> scheduleDates) {
        this.scheduleDates = scheduleDates;
    }

    public List<ScheduleDateModel> getScheduleDates() {
        return scheduleDates;
    }
}
