// Stands in for FormMaster's FormElementTextPassword: a password row.
package me.riddhimanadib.formmaster.model;

public class FormElementTextPassword extends BaseFormElement<FormElementTextPassword> {

    public static FormElementTextPassword createInstance() {
        return new FormElementTextPassword();
    }
}
