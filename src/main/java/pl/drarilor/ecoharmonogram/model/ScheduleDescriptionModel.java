package pl.drarilor.ecoharmonogram.model;

/**
 * A collection date picked for a sorting type, with the text to show when it has no dates left.
 */
public class ScheduleDescriptionModel {
    private final ScheduleDateModel model;
    private final String customTextWhenNoDates;

    public ScheduleDescriptionModel(ScheduleDateModel model, String customTextWhenNoDates) {
        this.model = model;
        this.customTextWhenNoDates = customTextWhenNoDates;
    }

    public int getDay() {
        return model.getDay();
    }

    public int getMonth() {
        return model.getMonth();
    }

    public int getYear() {
        return model.getYear();
    }

    public ScheduleDateModel getModel() {
        return model;
    }

    public String getCustomTextWhenNoDates() {
        return customTextWhenNoDates;
    }
}
