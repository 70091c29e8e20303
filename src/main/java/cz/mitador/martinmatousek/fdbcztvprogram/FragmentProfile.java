/*
 * Shows the signed-in user's email, nick and avatar from the preference store, opens the user's
 * public profile, and lets the user pick, crop and upload a new avatar. onAttach must run first:
 * it captures the host activity, the preference store and the loading dialog that onCreateView and
 * onActivityResult rely on. Each time the view is created, API call 41 fetches the current avatar,
 * which is stored and reloaded only when it differs. The change-photo button starts the crop
 * activity, whose result returns through onActivityResult and is uploaded as multipart field
 * "soubor" through API call 45, with the outcome reported by toast.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.facebook.FacebookSdk;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import cz.mitador.martinmatousek.fdbcztvprogram.utils.AppPreferences;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadingView;

import java.io.File;

import org.json.JSONObject;

public class FragmentProfile extends Fragment {
    private OnFragmentInteractionListener mListener;
    Context thiscontext;
    ImageView image;
    TextView email;
    /**
     * Holds the most recently cropped image, built from the crop result's path just before it is
     * uploaded.
     */
    File file;
    Button btn_odhlasit;
    Button btn_about;
    Uri outputUri;
    AppPreferences fdbPreferences;
    Uri fileUri;
    final int RC_TAKE_PHOTO = 1;
    final int CROP_PIC_REQUEST_CODE = 2;
    /**
     * A loading dialog that cannot be cancelled, created in onAttach. It is shown for the duration
     * of an upload and dismissed in both the success and the error callback.
     */
    LoadingView mIndicator;

    public FragmentProfile() {
    }

    /**
     * Sets no argument bundle. The fragment reads everything it needs from the preference store.
     */
    public static FragmentProfile newInstance() {
        FragmentProfile fragment = new FragmentProfile();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        // Keeps this screen from adding menu items. onAttach also clears the toolbar's existing
        // menu.
        setHasOptionsMenu(false);
        this.setMenuVisibility(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        email = (TextView) view.findViewById(R.id.username);
        // Keys that are missing yield empty strings, so the fields show blank text instead of
        // failing.
        email.setText(fdbPreferences.getString("email", ""));
        TextView nick = (TextView) view.findViewById(R.id.login);
        nick.setText(fdbPreferences.getString("nick", ""));

        image = (ImageView) view.findViewById(R.id.image);
        String avatar = fdbPreferences.getString("avatar", "");

        // The stored URL is passed through FdbHelper.replaceHttps before loading. An empty avatar
        // skips Picasso, so the layout's default image stays.
        avatar = FdbHelper.replaceHttps(avatar);

        if (!avatar.equals("")) Picasso.with(thiscontext).load(avatar).into(image);
        Button btn_zmenafoto = (Button) view.findViewById(R.id.btn_zmenafoto);
        btn_zmenafoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                start();
            }
        });
        Button btn_profil = (Button) view.findViewById(R.id.btn_profil);
        btn_profil.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Adds FragmentUProfile with id 0 and the user's email on top of flContent.
                // Because it goes on the back stack, Back returns here.
                FragmentManager fragmentManager = ((AppCompatActivity) thiscontext).getSupportFragmentManager();
                FragmentUProfile fPost = new FragmentUProfile();
                Bundle args = new Bundle();
                args.putInt("id", 0);
                args.putString("email", fdbPreferences.getString("email", ""));

                fPost.setArguments(args);
                fragmentManager.beginTransaction().add(R.id.flContent, fPost, null).addToBackStack(null).commit();
            }
        });


        // The stored email and password hash are set on the static FdbHelper before the logged
        // request is built. The same pair is set again before the upload.
        FdbHelper.setEmail(fdbPreferences.getString("email", ""));
        FdbHelper.setMD5Heslo(fdbPreferences.getString("md5heslo", ""));


        String param = "";
        // API call 41 with an empty parameter string. The resulting URL is logged.
        String url = FdbHelper.get_api_url_log(41, param);

        Log.d("url", url);
        FdbHelper.getRequestBaseLog("testavatar", url).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override


            public void onResponse(JSONObject response) {
                Log.d("FAN", response.toString());

                // Only an "error" value of "OK" counts as success. Any other value leaves the
                // preferences and the image untouched.
                String errorcode = FdbHelper.getJsonString(response, "error");

                if (errorcode.equals("OK")) {
                    String imgold = fdbPreferences.getString("avatar", "");
                    String imgnew = FdbHelper.getJsonString(response, "avatar");
                    // The old value is read before the new one is written, so the comparison below
                    // still sees the previous avatar.
                    AppPreferences.Editor e = fdbPreferences.edit();
                    e.putString("avatar", imgnew);
                    e.apply();
                    // reload the image only when the server reports a different avatar
                    if (!imgnew.equals(imgold)) {
                        // Example: if the stored avatar was empty and the server returns a URL,
                        // the image is reloaded and the activity's RefreshLog runs. If both match,
                        // nothing further happens.
                        String url = "";
                        try {
                            url = FdbHelper.replaceHttps(imgnew);
                            Picasso.with(thiscontext).load(url).into(image);
                        } catch (Exception ex) {

                        }
                        ((MainActivity) thiscontext).RefreshLog();

                    }


                }


            }

            // Network failures are ignored, so the view keeps the avatar taken from preferences.
            @Override
            public void onError(ANError error) {

            }
        });

        return view;
    }

    /**
     * Limits the cropped result to between 60x80 and 1000x1200 pixels. Passing this fragment
     * routes the result to its own onActivityResult.
     */
    public void start() {
        // start picker to get image for cropping and then use the image in cropping activity
        CropImage.activity()
                .setMinCropResultSize(60, 80)
                .setMaxCropResultSize(1000, 1200)
                .start(thiscontext, this);
    }

    /**
     * Shows the dialog under the tag "indicator" through the host activity's support fragment
     * manager.
     */
    void showIndicator() {
        FragmentManager fragmentManager = ((AppCompatActivity) thiscontext).getSupportFragmentManager();
        mIndicator.show(fragmentManager, "indicator");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("onActivityResult", String.valueOf(requestCode));
        Log.d("onActivityResult", String.valueOf(resultCode));
        // Only crop results are handled. Any other request code is logged and ignored.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                // The indicator blocks the screen until one of the two upload callbacks dismisses
                // it.
                showIndicator();
                Uri resultUri = result.getUri();


                // The preview switches to the cropped image right away, before the server confirms
                // the upload, and keeps it whether or not the upload succeeds.
                image.setImageURI(resultUri);

                String imageurl = resultUri.getPath();
                file = new File(imageurl);
                FdbHelper.setEmail(fdbPreferences.getString("email", ""));
                FdbHelper.setMD5Heslo(fdbPreferences.getString("md5heslo", ""));

                String param = "";
                String url = FdbHelper.get_api_url_log(45, param);
                Log.d("url", url);
                // Multipart upload carrying the user-agent, timestamp and both hash values from
                // FdbHelper as headers, sent at high priority.
                ANRequest anrequest = AndroidNetworking.upload(url)
                        .addHeaders("User-Agent", FdbHelper.getHeaderUseragent())
                        .addHeaders("Date", FdbHelper.getHeaderTimestamp())
                        .addHeaders("Key", FdbHelper.hash)
                        .addHeaders("Userkey", FdbHelper.userhash)
                        .addMultipartFile("soubor", file)
                        .setTag("profilefoto")
                        .setPriority(Priority.HIGH)
                        .build()
                        .setUploadProgressListener(new UploadProgressListener() {
                            @Override
                            public void onProgress(long bytesUploaded, long totalBytes) {
                                // Progress is only logged and is not shown to the user.
                                Log.d("responce_app", String.valueOf(bytesUploaded));
                            }
                        });
                anrequest.getAsJSONObject(new JSONObjectRequestListener() {
                    @Override


                    public void onResponse(JSONObject response) {
                        Log.d("responce_app", String.valueOf(response));
                        mIndicator.dismiss();
                        String errorcode = FdbHelper.getJsonString(response, "error");
                        // On "OK", the avatar URL returned by the server replaces the stored one
                        // and the activity is refreshed. Any other code shows the same error toast
                        // as a network failure.
                        if (errorcode.equals("OK")) {
                            String avatar = FdbHelper.getJsonString(response, "avatar");
                            AppPreferences.Editor e = fdbPreferences.edit();
                            e.putString("avatar", avatar);
                            e.apply();

                            FdbHelper.showToastSuccess(thiscontext, thiscontext.getResources().getString(R.string.obrazek_byl_v_poradku_nahran));
                            ((MainActivity) thiscontext).RefreshLog();


                        } else {
                            FdbHelper.showToastError(thiscontext, thiscontext.getResources().getString(R.string.error_nepodarilo_se_nahrat_foto));

                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        mIndicator.dismiss();
                        FdbHelper.showToastError(thiscontext, thiscontext.getResources().getString(R.string.error_nepodarilo_se_nahrat_foto));

                    }
                });


            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }


    /**
     * Forwards the uri to the host only while the fragment is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, otherwise a RuntimeException is thrown. It is also
        // cast to MainActivity below, so it must be a MainActivity.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        thiscontext = context;
        // The Facebook SDK is initialised with the host context on every attach.
        FacebookSdk.sdkInitialize(thiscontext);
        MainActivity mainActivity = (MainActivity) thiscontext;
        mainActivity.setTopTitle("FDb.cz - " + getResources().getString(R.string.muj_profil));
        if (mainActivity.mToolbar != null) {
            Menu tools = mainActivity.mToolbar.getMenu();
            tools.clear();
        }
        // The preference store comes from a static field on the application class, and
        // onCreateView depends on it being set here.
        fdbPreferences = FdbApplication.mFdbPreferences;

        mIndicator = new LoadingView();
        mIndicator.setCancelable(false);


    }


    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, onButtonPressed does nothing. thiscontext still refers to the old host.
        mListener = null;
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
