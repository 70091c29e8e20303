/*
 * Shows a form for writing or editing a comment on a film and sends it to the server. The starting
 * id, idk, date, title and text come from the launching Intent and fill a FormBuilder form with
 * one title field and one multi-line text field. Pressing the button reads both fields back by tag
 * and rejects text under 100 characters. Otherwise it builds a logged-in API URL and sends the
 * request. On an "OK" reply it returns all five values to the caller with result code 4444 and
 * closes; on any other reply it only shows a toast.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import cz.mitador.martinmatousek.fdbcztvprogram.utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import me.riddhimanadib.formmaster.FormBuilder;
import me.riddhimanadib.formmaster.listener.OnFormElementValueChangedListener;
import me.riddhimanadib.formmaster.model.BaseFormElement;
import me.riddhimanadib.formmaster.model.FormElementTextMultiLine;
import me.riddhimanadib.formmaster.model.FormElementTextSingleLine;
import me.riddhimanadib.formmaster.model.FormHeader;

import org.json.JSONObject;

/**
 * The activity passes itself to FormBuilder as the value-change listener, but values are read only
 * when the button is pressed.
 */
public class KomentarActivity extends Activity implements OnFormElementValueChangedListener {

    /**
     * The form looks elements up by these tags in the click handler, so the two values must stay
     * distinct and must match the tags set on the elements.
     */
    private static final int TAG_TEXT = 13;
    private static final int TAG_TITULEK = 12;

    RecyclerView mRecyclerView;
    FormBuilder mFormBuilder;

    String mId;
    /**
     * mIdk is parsed as an integer before sending: a value above zero sends "edit", otherwise
     * "add". A null or non-numeric extra makes Integer.valueOf throw.
     */
    String mIdk;
    String mDate;
    String mTitle;
    String mText;

    AppPreferences fdbPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.komentar_form);
        // The shared preferences object supplies the stored email and MD5 password each time a
        // comment is sent.
        this.fdbPreferences = FdbApplication.mFdbPreferences;
        Intent intent = getIntent();
        this.mDate = intent.getStringExtra("date");
        this.mTitle = intent.getStringExtra("title");
        this.mText = intent.getStringExtra("text");
        this.mId = intent.getStringExtra("id");
        this.mIdk = intent.getStringExtra("idk");
        Log.d("comment", this.mId + ";"+this.mIdk+";"+this.mDate+";"+this.mTitle+";"+this.mText);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        mFormBuilder = new FormBuilder(this, mRecyclerView, this);

        FormHeader headerUser = FormHeader.createInstance("Váš komentář");
        // Both fields start with the values passed in the Intent. An absent extra gives null,
        // which leaves that field unfilled.
        FormElementTextSingleLine mElementTitulek = FormElementTextSingleLine.createInstance()
                .setTitle("Titulek")
                .setHint("Titulek komentáře")
                .setTag(TAG_TITULEK)
                .setValue(this.mTitle);

        FormElementTextMultiLine mElementText = FormElementTextMultiLine.createInstance()
                .setTitle("Text komentáře")
                .setHint("Váš komentář - minimálně 100 znaků")
                .setTag(TAG_TEXT)
                .setValue(this.mText);

        List<BaseFormElement> formItems = new ArrayList<>();
        formItems.add(headerUser);
        formItems.add(mElementTitulek);
        formItems.add(mElementText);

        mFormBuilder.addFormElements(formItems);

        Button button = (Button) findViewById(R.id.button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFormElement titulekElement = mFormBuilder.getFormElement(TAG_TITULEK);
                BaseFormElement textElement = mFormBuilder.getFormElement(TAG_TEXT);
                final String titulek = titulekElement.getValue();
                final String text = textElement.getValue();
                // The check uses the raw text length, so 99 characters are rejected with a toast
                // and 100 are accepted. The title has no length check.
                if (text.length()<100) {
                    FdbHelper.showToastError(KomentarActivity.this,
                            getResources().getString(R.string.komentar_error));
                } else {
                    // Both values are stored before the request so that the success handler can
                    // return them to the caller.
                    mTitle = titulek;
                    mText = text;
                    // If the preference is missing, the empty-string default is what gets passed.
                    FdbHelper.setEmail(fdbPreferences.getString("email", ""));
                    FdbHelper.setMD5Heslo(fdbPreferences.getString("md5heslo", ""));
                    String co = "add";
                    // For example, an idk of "0" keeps co as "add" and an idk of "57" switches it
                    // to "edit"; the same idk is sent in both cases.
                    if (Integer.valueOf(mIdk) > 0) {
                        co = "edit";
                    }
                    // The title and text are each Base64-encoded and then passed through
                    // FdbHelper.encodeString before they are put in the query string. The film id
                    // and idk go in unchanged.
                    String url = FdbHelper.get_api_url_log(53,
                            "&co=" + co + "&film=" + mId +
                            "&idk=" + mIdk + "&base64=1&title=" + FdbHelper.encodeString(FdbHelper.encodeBase64(titulek))
                                    + "&text=" + FdbHelper.encodeString(FdbHelper.encodeBase64(text)));
                    Log.d("url", url);

                    // The request tag combines "koment" with the action, for example "komentadd"
                    // or "komentedit".
                    FdbHelper.getRequestBaseLog("koment"+co, url).build()
                            .getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    Log.d("FAN", response.toString());
                                    String error = FdbHelper.getJsonString(response, "error");
                                    if (error.equals("OK")) {
                                        FdbHelper.showToastSuccess(KomentarActivity.this,
                                                getResources().getString(R.string.komentar_ulozen));
                                        // The server's id and date replace the local values, so
                                        // the caller receives the comment's id and date as given
                                        // in the reply.
                                        mIdk = FdbHelper.getJsonString(response, "id");
                                        mDate = FdbHelper.getJsonString(response,"date");
                                        Intent returnIntent = new Intent();
                                        returnIntent.putExtra("id", mId);
                                        returnIntent.putExtra("idk", mIdk);
                                        returnIntent.putExtra("date", mDate);
                                        returnIntent.putExtra("title", mTitle);
                                        returnIntent.putExtra("text", mText);
                                        // The reply uses the same extra keys as the launching
                                        // Intent, so the caller can read the result the same way
                                        // it filled the request.
                                        setResult(4444, returnIntent);
                                        finish();
                                    } else {
                                        // The first 8 characters of the error string are dropped
                                        // before showing it; a shorter string is shown whole.
                                        String chyba = error.length() < 8 ? error : error.substring(8);
                                        FdbHelper.showToastError(KomentarActivity.this,
                                                chyba);
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    // Network or parse failures show a fixed error string and
                                    // leave the activity open with the form unchanged.
                                    FdbHelper.showToastError(KomentarActivity.this,
                                            getResources().getString(R.string.error_userlog));
                                }
                            });
                }
            }
        });
    }

    /**
     * This is left empty on purpose: live edits are ignored and values are read only from the form
     * elements on submit.
     */
    @Override
    public void onValueChanged(BaseFormElement formElement) {
    }
}
