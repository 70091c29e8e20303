/*
 * Shows a fixed sample form built with the FormMaster library and checks it when a button is
 * pressed. onCreate creates a FormBuilder bound to the layout's RecyclerView, then creates four
 * headers and eleven input elements. It adds them in display order and wires the button. On a
 * valid form the click handler looks up the email and password elements by their integer tags and
 * shows their values in a toast; otherwise it shows an error toast. The activity registers itself
 * as the value-change listener, but its onValueChanged does nothing, so values are read only at
 * submit time.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import me.riddhimanadib.formmaster.FormBuilder;
import me.riddhimanadib.formmaster.listener.OnFormElementValueChangedListener;
import me.riddhimanadib.formmaster.model.BaseFormElement;
import me.riddhimanadib.formmaster.model.FormElementPickerDate;
import me.riddhimanadib.formmaster.model.FormElementPickerMulti;
import me.riddhimanadib.formmaster.model.FormElementPickerSingle;
import me.riddhimanadib.formmaster.model.FormElementPickerTime;
import me.riddhimanadib.formmaster.model.FormElementSwitch;
import me.riddhimanadib.formmaster.model.FormElementTextEmail;
import me.riddhimanadib.formmaster.model.FormElementTextMultiLine;
import me.riddhimanadib.formmaster.model.FormElementTextNumber;
import me.riddhimanadib.formmaster.model.FormElementTextPassword;
import me.riddhimanadib.formmaster.model.FormElementTextPhone;
import me.riddhimanadib.formmaster.model.FormElementTextSingleLine;
import me.riddhimanadib.formmaster.model.FormHeader;

public class FilmotekaActivity extends Activity implements OnFormElementValueChangedListener {

    /**
     * Both are assigned in onCreate; the builder keeps rendering into this RecyclerView for the
     * activity's life.
     */
    RecyclerView mRecyclerView;
    FormBuilder mFormBuilder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filmoteka_form);

        // The filmoteka_form layout must contain recyclerView and button, or the later casts and
        // setOnClickListener calls fail.
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The third argument registers this activity, so onValueChanged is called for edits.
        mFormBuilder = new FormBuilder(this, mRecyclerView, this);

        FormHeader formHeader = FormHeader.createInstance("Personal Info");

        // The tag is the only handle the click handler uses to find this element again via
        // getFormElement; only email and password get tags, so no other element can be looked up
        // that way.
        FormElementTextEmail formElementTextEmail = FormElementTextEmail.createInstance()
                .setTitle("Email")
                .setHint("Enter Email")
                .setTag(TAG_EMAIL);

        // setValue pre-fills the field, so the user sees and can edit an initial value.
        FormElementTextPhone formElementTextPhone = FormElementTextPhone.createInstance()
                .setTitle("Phone")
                .setValue("+8801712345678");

        FormHeader formHeader2 = FormHeader.createInstance("Family Info");

        FormElementTextSingleLine formElementTextSingleLine = FormElementTextSingleLine.createInstance()
                .setTitle("Location")
                .setValue("Dhaka");

        FormElementTextMultiLine formElementTextMultiLine = FormElementTextMultiLine.createInstance()
                .setTitle("Address");

        FormElementTextNumber formElementTextNumber = FormElementTextNumber.createInstance()
                .setTitle("Zip Code")
                .setValue("1000");

        FormHeader formHeader3 = FormHeader.createInstance("Schedule");

        // The pattern shows a picked date as abbreviated month, two-digit day and four-digit year.
        FormElementPickerDate formElementPickerDate = FormElementPickerDate.createInstance()
                .setTitle("Date")
                .setDateFormat("MMM dd, yyyy");

        // Twelve-hour clock with an AM/PM marker.
        FormElementPickerTime formElementPickerTime = FormElementPickerTime.createInstance()
                .setTitle("Time")
                .setTimeFormat("hh:mm a");

        // Pre-filled and tagged so its current value can be read back on submit.
        FormElementTextPassword formElementTextPassword = FormElementTextPassword.createInstance()
                .setTitle("Password")
                .setValue("abcd1234")
                .setTag(TAG_PASSWORD);

        FormHeader formHeader4 = FormHeader.createInstance("Preferred Items");

        //create dummy options for picker
        List<String> list = new ArrayList<>();
        // The same list instance feeds both pickers, so they offer identical options.
        list.add("Banana");
        list.add("Orange");
        list.add("Mango");
        list.add("Guava");

        FormElementPickerSingle formElementPickerSingle = FormElementPickerSingle.createInstance()
                .setTitle("Single Item")
                .setOptions(list)
                .setPickerTitle("Pick any item");

        FormElementPickerMulti formElementPickerMulti = FormElementPickerMulti.createInstance()
                .setTitle("Multi Items")
                .setOptions(list)
                .setPickerTitle("Pick one or more")
                .setNegativeText("reset");

        FormElementSwitch formElementSwitch = FormElementSwitch.createInstance()
                .setTitle("Frozen?")
                .setSwitchTexts("Yes", "No");

        // Insertion order is display order: each header must be added just before the elements
        // shown under it.
        List<BaseFormElement> formItems = new ArrayList<>();
        formItems.add(formHeader);
        formItems.add(formElementTextEmail);
        formItems.add(formElementTextPhone);

        formItems.add(formHeader2);
        formItems.add(formElementTextSingleLine);
        formItems.add(formElementTextMultiLine);
        formItems.add(formElementTextNumber);

        formItems.add(formHeader3);
        formItems.add(formElementPickerDate);
        formItems.add(formElementPickerTime);
        formItems.add(formElementTextPassword);

        formItems.add(formHeader4);
        formItems.add(formElementPickerSingle);
        formItems.add(formElementPickerMulti);
        formItems.add(formElementSwitch);

        // Hands the whole list to the builder, which renders it into mRecyclerView.
        mFormBuilder.addFormElements(formItems);

        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // if validation succeeds, form data will contain user data
                if (mFormBuilder.isValidForm()){
                    // getFormElement resolves the tags set above; a tag that matches no element
                    // would make the getValue calls below fail.
                    BaseFormElement emailElement = mFormBuilder.getFormElement(TAG_EMAIL);
                    BaseFormElement passwordElement = mFormBuilder.getFormElement(TAG_PASSWORD);
                    Toast.makeText(FilmotekaActivity.this, "Do whatever you want with this data\n"
                            + emailElement.getValue() + "\n" + passwordElement.getValue(), Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(FilmotekaActivity.this, "Invalid form data", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    protected void setupForm() {
    }
    @Override
    public void onValueChanged(BaseFormElement formElement) {
    }
    /**
     * The two tags need only be distinct from each other so each lookup returns the intended
     * element.
     */
    private static final int TAG_EMAIL = 12;
    private static final int TAG_PASSWORD = 2234;
}
