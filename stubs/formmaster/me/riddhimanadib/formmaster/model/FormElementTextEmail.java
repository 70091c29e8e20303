// Stands in for FormMaster's FormElementTextEmail: an e-mail address row.
package me.riddhimanadib.formmaster.model;

public class FormElementTextEmail extends BaseFormElement<FormElementTextEmail> {

    public static FormElementTextEmail createInstance() {
        return new FormElementTextEmail();
    }
}
