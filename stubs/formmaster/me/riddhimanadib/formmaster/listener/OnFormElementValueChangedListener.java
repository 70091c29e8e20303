// Stands in for FormMaster's OnFormElementValueChangedListener: told about every edit of a form element.
package me.riddhimanadib.formmaster.listener;

import me.riddhimanadib.formmaster.model.BaseFormElement;

public interface OnFormElementValueChangedListener {

    void onValueChanged(BaseFormElement formElement);
}
