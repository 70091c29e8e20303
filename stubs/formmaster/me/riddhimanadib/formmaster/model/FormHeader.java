// Stands in for FormMaster's FormHeader: a section title row without an editor.
package me.riddhimanadib.formmaster.model;

public class FormHeader extends BaseFormElement<FormHeader> {

    public static FormHeader createInstance(String title) {
        return new FormHeader().setTitle(title);
    }
}
