// Stands in for FormMaster's FormElementPickerMulti: a row whose value is the options ticked in a list.
package me.riddhimanadib.formmaster.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The value is the ticked options joined with ", ", in list order.
 */
public class FormElementPickerMulti extends BaseFormElement<FormElementPickerMulti> {

    private List<String> mOptions = new ArrayList<>();
    private String mPickerTitle = "";
    private String mNegativeText = "";

    public static FormElementPickerMulti createInstance() {
        return new FormElementPickerMulti();
    }

    public FormElementPickerMulti setOptions(List<String> options) {
        mOptions = options;
        return this;
    }

    public FormElementPickerMulti setPickerTitle(String pickerTitle) {
        mPickerTitle = pickerTitle;
        return this;
    }

    /**
     * Text of the dialog button that clears every ticked option.
     */
    public FormElementPickerMulti setNegativeText(String negativeText) {
        mNegativeText = negativeText;
        return this;
    }

    public List<String> getOptions() {
        return mOptions;
    }

    public String getPickerTitle() {
        return mPickerTitle;
    }

    public String getNegativeText() {
        return mNegativeText;
    }
}
