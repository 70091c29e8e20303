// Stands in for FormMaster's FormElementPickerSingle: a row whose value is one option picked from a list.
package me.riddhimanadib.formmaster.model;

import java.util.ArrayList;
import java.util.List;

public class FormElementPickerSingle extends BaseFormElement<FormElementPickerSingle> {

    private List<String> mOptions = new ArrayList<>();
    private String mPickerTitle = "";

    public static FormElementPickerSingle createInstance() {
        return new FormElementPickerSingle();
    }

    public FormElementPickerSingle setOptions(List<String> options) {
        mOptions = options;
        return this;
    }

    public FormElementPickerSingle setPickerTitle(String pickerTitle) {
        mPickerTitle = pickerTitle;
        return this;
    }

    public List<String> getOptions() {
        return mOptions;
    }

    public String getPickerTitle() {
        return mPickerTitle;
    }
}
