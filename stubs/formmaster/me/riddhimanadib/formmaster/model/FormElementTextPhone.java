// Stands in for FormMaster's FormElementTextPhone: a phone number row.
package me.riddhimanadib.formmaster.model;

public class FormElementTextPhone extends BaseFormElement<FormElementTextPhone> {

    public static FormElementTextPhone createInstance() {
        return new FormElementTextPhone();
    }
}
