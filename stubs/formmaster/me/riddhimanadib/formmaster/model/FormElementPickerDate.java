// Stands in for FormMaster's FormElementPickerDate: a row whose value is picked in a date dialog.
package me.riddhimanadib.formmaster.model;

public class FormElementPickerDate extends BaseFormElement<FormElementPickerDate> {

    private String mDateFormat = "dd.MM.yyyy";

    public static FormElementPickerDate createInstance() {
        return new FormElementPickerDate();
    }

    /**
     * A java.text.SimpleDateFormat pattern for the picked date.
     */
    public FormElementPickerDate setDateFormat(String format) {
        mDateFormat = format;
        return this;
    }

    public String getDateFormat() {
        return mDateFormat;
    }
}
