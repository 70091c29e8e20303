// Stands in for FormMaster's FormElementSwitch: an on/off row whose value is one of two texts.
package me.riddhimanadib.formmaster.model;

public class FormElementSwitch extends BaseFormElement<FormElementSwitch> {

    private String mPositiveText = "";
    private String mNegativeText = "";

    public static FormElementSwitch createInstance() {
        return new FormElementSwitch();
    }

    /**
     * The value becomes positiveText when switched on and negativeText when switched off.
     */
    public FormElementSwitch setSwitchTexts(String positiveText, String negativeText) {
        mPositiveText = positiveText;
        mNegativeText = negativeText;
        return this;
    }

    public String getPositiveText() {
        return mPositiveText;
    }

    public String getNegativeText() {
        return mNegativeText;
    }
}
