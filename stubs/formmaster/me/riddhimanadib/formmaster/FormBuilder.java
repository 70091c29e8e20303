// Stands in for FormMaster's FormBuilder: shows form elements as rows of a RecyclerView and keeps their values.
package me.riddhimanadib.formmaster;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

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
import me.riddhimanadib.formmaster.model.FormHeader;

/**
 * Each row is a title above an editor built in code. Every edit is stored in the element at once
 * and then reported to the listener, so getFormElement(tag).getValue() always gives what the user
 * sees.
 */
@SuppressWarnings("rawtypes")
public class FormBuilder {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_DATE = 2;
    private static final int TYPE_TIME = 3;
    private static final int TYPE_SINGLE = 4;
    private static final int TYPE_MULTI = 5;
    private static final int TYPE_SWITCH = 6;

    private final Context mContext;
    private final OnFormElementValueChangedListener mListener;
    private final List<BaseFormElement> mElements = new ArrayList<>();
    private final FormAdapter mAdapter = new FormAdapter();

    public FormBuilder(Context context, RecyclerView recyclerView, OnFormElementValueChangedListener listener) {
        mContext = context;
        mListener = listener;
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(mAdapter);
    }

    public void addFormElements(List<BaseFormElement> formElements) {
        mElements.addAll(formElements);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the first element with this tag, or null.
     */
    public BaseFormElement getFormElement(int tag) {
        for (BaseFormElement element : mElements) {
            if (element.getTag() == tag) {
                return element;
            }
        }
        return null;
    }

    /**
     * No element can be marked as required, so there is nothing that can make a form invalid.
     */
    public boolean isValidForm() {
        return true;
    }

    @SuppressWarnings("unchecked")
    private void changeValue(BaseFormElement element, String value) {
        element.setValue(value);
        if (mListener != null) {
            mListener.onValueChanged(element);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }

    private static int typeOf(BaseFormElement element) {
        if (element instanceof FormHeader) return TYPE_HEADER;
        if (element instanceof FormElementPickerDate) return TYPE_DATE;
        if (element instanceof FormElementPickerTime) return TYPE_TIME;
        if (element instanceof FormElementPickerSingle) return TYPE_SINGLE;
        if (element instanceof FormElementPickerMulti) return TYPE_MULTI;
        if (element instanceof FormElementSwitch) return TYPE_SWITCH;
        return TYPE_TEXT;
    }

    private static int inputTypeOf(BaseFormElement element) {
        if (element instanceof FormElementTextMultiLine) {
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
        }
        if (element instanceof FormElementTextEmail) {
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        }
        if (element instanceof FormElementTextNumber) {
            return InputType.TYPE_CLASS_NUMBER;
        }
        if (element instanceof FormElementTextPassword) {
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
        if (element instanceof FormElementTextPhone) {
            return InputType.TYPE_CLASS_PHONE;
        }
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
    }

    private class RowHolder extends RecyclerView.ViewHolder {

        final TextView title;
        final TextView editor;
        BaseFormElement element;
        // Set while the row is being filled, so that filling it is not reported as an edit.
        boolean binding;

        RowHolder(LinearLayout row, TextView title, TextView editor) {
            super(row);
            this.title = title;
            this.editor = editor;
        }
    }

    private class FormAdapter extends RecyclerView.Adapter<RowHolder> {

        @Override
        public int getItemCount() {
            return mElements.size();
        }

        @Override
        public int getItemViewType(int position) {
            return typeOf(mElements.get(position));
        }

        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setPadding(dp(16), dp(8), dp(16), dp(8));
            TextView title = new TextView(mContext);
            row.addView(title);
            if (viewType == TYPE_HEADER) {
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                row.setBackgroundColor(Color.argb(24, 0, 0, 0));
                return new RowHolder(row, title, null);
            }
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            final TextView editor;
            if (viewType == TYPE_TEXT) {
                editor = new EditText(mContext);
            } else if (viewType == TYPE_SWITCH) {
                editor = new Switch(mContext);
            } else {
                editor = new TextView(mContext);
                editor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                editor.setPadding(0, dp(8), 0, dp(8));
            }
            row.addView(editor, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final RowHolder holder = new RowHolder(row, title, editor);
            if (viewType == TYPE_TEXT) {
                editor.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!holder.binding && holder.element != null) {
                            changeValue(holder.element, s.toString());
                        }
                    }
                });
            } else if (viewType == TYPE_SWITCH) {
                ((Switch) editor).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (!holder.binding && holder.element != null) {
                            FormElementSwitch element = (FormElementSwitch) holder.element;
                            String value = isChecked ? element.getPositiveText() : element.getNegativeText();
                            editor.setText(value);
                            changeValue(element, value);
                        }
                    }
                });
            } else {
                editor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.element != null) {
                            showPicker(holder.element, editor);
                        }
                    }
                });
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            BaseFormElement element = mElements.get(position);
            holder.binding = true;
            holder.element = element;
            holder.title.setText(element.getTitle());
            if (holder.editor instanceof EditText) {
                EditText editText = (EditText) holder.editor;
                // setInputType also makes the editor single-line unless the type is multi-line.
                int inputType = inputTypeOf(element);
                editText.setInputType(inputType);
                editText.setMinLines((inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0 ? 3 : 1);
                editText.setHint(element.getHint());
                editText.setText(element.getValue());
            } else if (holder.editor instanceof Switch) {
                FormElementSwitch switchElement = (FormElementSwitch) element;
                boolean on = element.getValue().equals(switchElement.getPositiveText());
                ((Switch) holder.editor).setChecked(on);
                holder.editor.setText(on ? switchElement.getPositiveText() : switchElement.getNegativeText());
            } else if (holder.editor != null) {
                holder.editor.setHint(element.getHint());
                holder.editor.setText(element.getValue());
            }
            holder.binding = false;
        }
    }

    private void showPicker(final BaseFormElement element, final TextView editor) {
        if (element instanceof FormElementPickerDate) {
            final FormElementPickerDate dateElement = (FormElementPickerDate) element;
            Calendar now = Calendar.getInstance();
            new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    Calendar picked = Calendar.getInstance();
                    picked.set(year, month, dayOfMonth);
                    setPicked(element, editor, format(dateElement.getDateFormat(), picked));
                }
            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
        } else if (element instanceof FormElementPickerTime) {
            final FormElementPickerTime timeElement = (FormElementPickerTime) element;
            Calendar now = Calendar.getInstance();
            new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    Calendar picked = Calendar.getInstance();
                    picked.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    picked.set(Calendar.MINUTE, minute);
                    setPicked(element, editor, format(timeElement.getTimeFormat(), picked));
                }
            }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE),
                    android.text.format.DateFormat.is24HourFormat(mContext)).show();
        } else if (element instanceof FormElementPickerSingle) {
            FormElementPickerSingle single = (FormElementPickerSingle) element;
            final String[] options = single.getOptions().toArray(new String[0]);
            new AlertDialog.Builder(mContext)
                    .setTitle(single.getPickerTitle())
                    .setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setPicked(element, editor, options[which]);
                        }
                    })
                    .show();
        } else if (element instanceof FormElementPickerMulti) {
            FormElementPickerMulti multi = (FormElementPickerMulti) element;
            final String[] options = multi.getOptions().toArray(new String[0]);
            final boolean[] checked = new boolean[options.length];
            List<String> current = Arrays.asList(element.getValue().split(", "));
            for (int i = 0; i < options.length; i++) {
                checked[i] = current.contains(options[i]);
            }
            new AlertDialog.Builder(mContext)
                    .setTitle(multi.getPickerTitle())
                    .setMultiChoiceItems(options, checked, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            checked[which] = isChecked;
                        }
                    })
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StringBuilder value = new StringBuilder();
                            for (int i = 0; i < options.length; i++) {
                                if (checked[i]) {
                                    if (value.length() > 0) value.append(", ");
                                    value.append(options[i]);
                                }
                            }
                            setPicked(element, editor, value.toString());
                        }
                    })
                    .setNegativeButton(multi.getNegativeText(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setPicked(element, editor, "");
                        }
                    })
                    .show();
        }
    }

    private void setPicked(BaseFormElement element, TextView editor, String value) {
        editor.setText(value);
        changeValue(element, value);
    }

    private static String format(String pattern, Calendar calendar) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }
}
