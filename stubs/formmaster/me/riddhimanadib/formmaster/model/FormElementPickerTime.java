// Stands in for FormMaster's FormElementPickerTime: a row whose value is picked in a time dialog.
package me.riddhimanadib.formmaster.model;

public class FormElementPickerTime extends BaseFormElement<FormElementPickerTime> {

    private String mTimeFormat = "HH:mm";

    public static FormElementPickerTime createInstance() {
        return new FormElementPickerTime();
    }

    /**
     * A java.text.SimpleDateFormat pattern for the picked time.
     */
    public FormElementPickerTime setTimeFormat(String format) {
        mTimeFormat = format;
        return this;
    }

    public String getTimeFormat() {
        return mTimeFormat;
    }
}
