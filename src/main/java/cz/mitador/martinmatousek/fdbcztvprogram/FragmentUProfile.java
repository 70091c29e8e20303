/*
 * Builds a user-profile screen by fetching one user's profile as JSON, looked up by email when one
 * was given and otherwise by numeric id, and showing it as a mixed ListView. onAttach stores the
 * host context and listener and creates a non-cancelable loading dialog. onCreate reads the id and
 * email arguments, and onCreateView inflates the layout and calls Show, which opens the dialog and
 * starts the request. The response callback hands the JSON to parseResponse, which builds the
 * rows, binds them to the list and wires row clicks to push film, person, user or activity-list
 * fragments onto the back stack. onAttach must run before onCreateView, because Show and
 * parseResponse rely on mContext, mIndicator and mView.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import cz.mitador.martinmatousek.fdbcztvprogram.utils.AppPreferences;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.LoadingView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentUProfile extends Fragment {
    /**
     * Argument bundle keys read in onCreate; the click handler that opens another user's profile
     * writes the literal keys "id" and "email", so these values and those literals must stay
     * equal.
     */
    private static final String ARG_PARAM1 = "id";
    private static final String ARG_PARAM2 = "email";

    /**
     * Filled from the arguments in onCreate; Show uses mId only when mEmail is empty.
     */
    int mId;
    String mEmail;

    /**
     * Host activity saved in onAttach and cast to MainActivity or AppCompatActivity wherever a
     * title, adapter or fragment manager is needed.
     */
    Context mContext;
    /**
     * Loading dialog created fresh in each onAttach, shown by showIndicator and dismissed after
     * the response has been parsed.
     */
    LoadingView mIndicator;
    AppPreferences fdbPreferences;
    ArrayList mItems;
    /**
     * Profile of the user being shown, rebuilt by parseResponse; its id is sent when a count row
     * opens the activity list.
     */
    UzivatelItem mUzivatel;
    /**
     * Root view kept from onCreateView so that parseResponse, which runs later in the network
     * callback, can find the ListView.
     */
    View mView;


    /**
     * Set only in onAttach and cleared in onDetach, so it is null whenever the fragment is
     * detached.
     */
    private OnFragmentInteractionListener mListener;

    public FragmentUProfile() {
        // Required empty public constructor
    }

    /**
     * Packs the id and email under ARG_PARAM1 and ARG_PARAM2 for onCreate to read. Pass an empty
     * email to look the user up by id, because Show checks for an empty string and not for null.
     */
    public static FragmentUProfile newInstance(int id, String email) {
        FragmentUProfile fragment = new FragmentUProfile();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, id);
        args.putString(ARG_PARAM2, email);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies the arguments into fields before onCreateView, whose call to Show depends on mEmail
     * and mId.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mId = getArguments().getInt(ARG_PARAM1);
            mEmail = getArguments().getString(ARG_PARAM2);
        }
        // The fragment adds no options menu items, and onAttach also clears any toolbar menu the
        // activity already shows.
        setHasOptionsMenu(false);
        setMenuVisibility(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stored in mView before Show is called, because the async response later searches this
        // view for the list.
        mView = inflater.inflate(R.layout.fragment_uprofile, container, false);
        ((MainActivity) mContext).setTopTitle(getResources().getString(R.string.profil_uzivatele));
        // Starts a new request every time the view is created, so returning from the back stack
        // fetches the profile again.
        Show();
        return mView;
    }



    /**
     * Shows the dialog under the tag "indicator" through the activity's support fragment manager;
     * mIndicator must already exist, so onAttach must have run.
     */
    void showIndicator() {
        FragmentManager fm = ((AppCompatActivity) mContext).getSupportFragmentManager();
        mIndicator.show(fm, "indicator");
    }

    /**
     * Turns the response into a flat row list whose order is fixed: the profile row at position 0,
     * five count rows, then eight optional sections (fan club, favourite films, series, shows,
     * actors, actresses, directors and favourite users). Each section adds a header only when its
     * array is not empty. It then binds the list, installs the click handler and dismisses the
     * dialog.
     */
    private void parseResponse(JSONObject jsonObject) {
        Log.d("FAN", jsonObject.toString());
        // Final so that the click listener can capture it; clicks index into this same list, which
        // is also handed to the adapter.
        final ArrayList myItems = new ArrayList();
        uzivatel_adapter adapter = new uzivatel_adapter((MainActivity) mContext);

        // Every numeric field is parsed with FdbHelper.parseInteger and a second argument of 0.
        mUzivatel = new UzivatelItem();
        mUzivatel.setId(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonObject,"id"),0));
        mUzivatel.setLogin(FdbHelper.getJsonString(jsonObject,"login"));
        mUzivatel.setFoto(FdbHelper.getJsonString(jsonObject,"foto"));
        // The value "-" becomes an empty string; any other value gets the suffix " bodů", so "120"
        // becomes "120 bodů".
        String body = FdbHelper.getJsonString(jsonObject,"body");
        if (!body.equals("-")) {
            body += " bodů";
        } else {
            body = "";
        }
        mUzivatel.setBody(body);
        mUzivatel.setMoje_hodnoceni(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonObject, "moje_hodnoceni"),0));
        mUzivatel.setMoje_komentare(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonObject,"moje_komentare"),0));
        mUzivatel.setMoje_filmoteka(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonObject,"moje_filmoteka"),0));
        mUzivatel.setMuj_bazar(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonObject,"muj_bazar"),0));
        mUzivatel.setMoje_popisky(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonObject, "moje_popisky"),0));
        mUzivatel.setMoje_zivotopisy(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonObject, "moje_zivotopisy"),0));
        mUzivatel.setMoje_zajimavosti(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonObject, "moje_zajimavosti"),0));
        mUzivatel.setMoje_zajimavosti_herci(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonObject, "moje_zajimavosti_herci"),0));
        mUzivatel.setMoje_chyby(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonObject,"moje_chyby"),0));
        mUzivatel.setMoje_hlasky(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonObject,"moje_hlasky"),0));
        mUzivatel.setMoje_odkazy(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonObject,"moje_odkazy"),0));
        mUzivatel.setMoje_videa(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonObject,"moje_videa"),0));
        // This row must stay first, because the click handler ignores position 0 to avoid
        // reopening this same profile.
        myItems.add(mUzivatel);

        // Each count row shows its title with the count in parentheses, for example a count of 7
        // gives "<ratings label> (7)". The count decides whether the row can be clicked.
        HeaderSelectItem Hodnoceni = new HeaderSelectItem();
        Hodnoceni.setTitle(getResources().getString(R.string.hodnoceni)+ " (" + String.valueOf(mUzivatel.getMoje_hodnoceni()) + ")");
        Hodnoceni.setCount(mUzivatel.getMoje_hodnoceni());
        // The icon indexes 0 to 4 on these five rows also pick the activity type: the click
        // handler sends iconIndex + 1, so ratings map to 1 and biographies to 5.
        Hodnoceni.setIconIndex(0);
        myItems.add(Hodnoceni);

        HeaderSelectItem Komentare = new HeaderSelectItem();
        Komentare.setTitle(getResources().getString(R.string.komentare) + " (" + String.valueOf(mUzivatel.getMoje_komentare()) + ")");
        Komentare.setCount(mUzivatel.getMoje_komentare());
        Komentare.setIconIndex(1);
        myItems.add(Komentare);

        HeaderSelectItem Filmoteka = new HeaderSelectItem();
        Filmoteka.setTitle(getResources().getString(R.string.filmoteka) + " (" + String.valueOf(mUzivatel.getMoje_filmoteka()) + ")");
        Filmoteka.setCount(mUzivatel.getMoje_filmoteka());
        Filmoteka.setIconIndex(2);
        myItems.add(Filmoteka);

        HeaderSelectItem Popisky = new HeaderSelectItem();
        Popisky.setTitle(getResources().getString(R.string.popisky) + " (" + String.valueOf(mUzivatel.getMoje_popisky()) + ")");
        Popisky.setCount(mUzivatel.getMoje_popisky());
        Popisky.setIconIndex(3);
        myItems.add(Popisky);

        HeaderSelectItem Zivotopisy = new HeaderSelectItem();
        Zivotopisy.setTitle(getResources().getString(R.string.zivotopisy) + " (" + String.valueOf(mUzivatel.getMoje_zivotopisy()) + ")");
        Zivotopisy.setCount(mUzivatel.getMoje_zivotopisy());
        Zivotopisy.setIconIndex(4);
        myItems.add(Zivotopisy);

        // Each section has its own try block, so a missing key, which makes org.json's
        // getJSONArray throw, drops only that section and leaves the others intact.
        try {
            JSONArray fanklub = jsonObject.getJSONArray("fanklub");
            if (fanklub.length() > 0) {
                HeaderItem Fanklub = new HeaderItem();
                Fanklub.setTitle(
                        getResources().getString(R.string.fanklub)
                );
                myItems.add(Fanklub);
                // A JSONException inside this loop ends the section early, but the header and any
                // rows added before it stay in the list.
                for (int i = 0; i < fanklub.length(); i++) {
                    JSONObject jsonObject1 = fanklub.getJSONObject(i);
                    LidiItem item = new LidiItem();
                    // Unlike the other fields, the id is read with org.json's getString, which
                    // throws when the key is missing and so ends this section.
                    item.setId(FdbHelper.parseInteger(jsonObject1.getString("id"),0));
                    item.setName(FdbHelper.getJsonString(jsonObject1,"name"));
                    item.setLastname(FdbHelper.getJsonString(jsonObject1,"lastname"));
                    item.setNick(FdbHelper.getJsonString(jsonObject1,"nick"));
                    item.setImage(FdbHelper.getJsonString(jsonObject1,"image"));
                    item.setProfession(FdbHelper.getJsonString(jsonObject1,"profession"));
                    item.setNationality(FdbHelper.getJsonString(jsonObject1,"nationality"));
                    item.setAge(FdbHelper.getJsonString(jsonObject1,"age"));
                    item.setBirthday(FdbHelper.getJsonString(jsonObject1,"birthday"));
                    item.setDeath(FdbHelper.getJsonString(jsonObject1,"death"));
                    myItems.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Favourite films; the same FilmItem mapping is used for series and shows below.
        try {
            JSONArray nej_filmy = jsonObject.getJSONArray("nej_filmy");
            if (nej_filmy.length() > 0) {
                HeaderItem NejOblibeneFilmy = new HeaderItem();
                NejOblibeneFilmy.setTitle(
                        getResources().getString(R.string.nejoblibenejsi_filmy)
                );
                myItems.add(NejOblibeneFilmy);
                for (int i = 0; i < nej_filmy.length(); i++) {
                    JSONObject jsonObject1 = nej_filmy.getJSONObject(i);
                    FilmItem item = new FilmItem();
                    item.setId(FdbHelper.parseInteger(jsonObject1.getString("id"),0));
                    item.setTitle(FdbHelper.getJsonString(jsonObject1,"title"));
                    item.setOrigTitle(FdbHelper.getJsonString(jsonObject1,"orig_title"));
                    item.setZanry(FdbHelper.getJsonString(jsonObject1,"zanry"));
                    item.setZeme(FdbHelper.getJsonString(jsonObject1,"zeme"));
                    item.setLength(FdbHelper.getJsonString(jsonObject1,"length"));
                    item.setYear(FdbHelper.getJsonString(jsonObject1,"year"));
                    item.setRating(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonObject1,"rating"),0));
                    item.setRatingCount(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonObject1,"rating_count"),0));
                    item.setImage(FdbHelper.getJsonString(jsonObject1,"image"));
                    myItems.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Favourite series, mapped field by field exactly like films.
        try {
            JSONArray nej_serialy = jsonObject.getJSONArray("nej_serialy");
            if (nej_serialy.length() > 0) {
                HeaderItem NejOblibeneSerialy = new HeaderItem();
                NejOblibeneSerialy.setTitle(
                        getResources().getString(R.string.nejoblibenejsi_serialy)
                );
                myItems.add(NejOblibeneSerialy);
                for (int i = 0; i < nej_serialy.length(); i++) {
                    JSONObject jsonObject1 = nej_serialy.getJSONObject(i);
                    FilmItem item = new FilmItem();
                    item.setId(FdbHelper.parseInteger(jsonObject1.getString("id"),0));
                    item.setTitle(FdbHelper.getJsonString(jsonObject1,"title"));
                    item.setOrigTitle(FdbHelper.getJsonString(jsonObject1,"orig_title"));
                    item.setZanry(FdbHelper.getJsonString(jsonObject1,"zanry"));
                    item.setZeme(FdbHelper.getJsonString(jsonObject1,"zeme"));
                    item.setLength(FdbHelper.getJsonString(jsonObject1,"length"));
                    item.setYear(FdbHelper.getJsonString(jsonObject1,"year"));
                    item.setRating(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonObject1,"rating"),0));
                    item.setRatingCount(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonObject1,"rating_count"),0));
                    item.setImage(FdbHelper.getJsonString(jsonObject1,"image"));
                    myItems.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Favourite shows, mapped exactly like films.
        try {
            JSONArray nej_porady = jsonObject.getJSONArray("nej_porady");
            if (nej_porady.length() > 0) {
                HeaderItem NejOblibenePorady = new HeaderItem();
                NejOblibenePorady.setTitle(
                        getResources().getString(R.string.nejoblibenejsi_porady)
                );
                myItems.add(NejOblibenePorady);
                for (int i = 0; i < nej_porady.length(); i++) {
                    JSONObject jsonObject1 = nej_porady.getJSONObject(i);
                    FilmItem item = new FilmItem();
                    item.setId(FdbHelper.parseInteger(jsonObject1.getString("id"),0));
                    item.setTitle(FdbHelper.getJsonString(jsonObject1,"title"));
                    item.setOrigTitle(FdbHelper.getJsonString(jsonObject1,"orig_title"));
                    item.setZanry(FdbHelper.getJsonString(jsonObject1,"zanry"));
                    item.setZeme(FdbHelper.getJsonString(jsonObject1,"zeme"));
                    item.setLength(FdbHelper.getJsonString(jsonObject1,"length"));
                    item.setYear(FdbHelper.getJsonString(jsonObject1,"year"));
                    item.setRating(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonObject1,"rating"),0));
                    item.setRatingCount(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonObject1,"rating_count"),0));
                    item.setImage(FdbHelper.getJsonString(jsonObject1,"image"));
                    myItems.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Favourite actors, mapped with the same LidiItem fields as the fan-club rows.
        try {
            JSONArray nej_herci = jsonObject.getJSONArray("nej_herci");
            if (nej_herci.length() > 0) {
                HeaderItem NejOblibeneHerci = new HeaderItem();
                NejOblibeneHerci.setTitle(
                        getResources().getString(R.string.nejoblibenejsi_herci)
                );
                myItems.add(NejOblibeneHerci);
                for (int i = 0; i < nej_herci.length(); i++) {
                    JSONObject jsonObject1 = nej_herci.getJSONObject(i);
                    LidiItem item = new LidiItem();
                    item.setId(FdbHelper.parseInteger(jsonObject1.getString("id"),0));
                    item.setName(FdbHelper.getJsonString(jsonObject1,"name"));
                    item.setLastname(FdbHelper.getJsonString(jsonObject1,"lastname"));
                    item.setNick(FdbHelper.getJsonString(jsonObject1,"nick"));
                    item.setImage(FdbHelper.getJsonString(jsonObject1,"image"));
                    item.setProfession(FdbHelper.getJsonString(jsonObject1,"profession"));
                    item.setNationality(FdbHelper.getJsonString(jsonObject1,"nationality"));
                    item.setAge(FdbHelper.getJsonString(jsonObject1,"age"));
                    item.setBirthday(FdbHelper.getJsonString(jsonObject1,"birthday"));
                    item.setDeath(FdbHelper.getJsonString(jsonObject1,"death"));
                    myItems.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Favourite actresses, mapped the same way as actors.
        try {
            JSONArray nej_herecky = jsonObject.getJSONArray("nej_herecky");
            if (nej_herecky.length() > 0) {
                HeaderItem NejOblibeneHerecky = new HeaderItem();
                NejOblibeneHerecky.setTitle(
                        getResources().getString(R.string.nejoblibenejsi_herecky)
                );
                myItems.add(NejOblibeneHerecky);
                for (int i = 0; i < nej_herecky.length(); i++) {
                    JSONObject jsonObject1 = nej_herecky.getJSONObject(i);
                    LidiItem item = new LidiItem();
                    item.setId(FdbHelper.parseInteger(jsonObject1.getString("id"),0));
                    item.setName(FdbHelper.getJsonString(jsonObject1,"name"));
                    item.setLastname(FdbHelper.getJsonString(jsonObject1,"lastname"));
                    item.setNick(FdbHelper.getJsonString(jsonObject1,"nick"));
                    item.setImage(FdbHelper.getJsonString(jsonObject1,"image"));
                    item.setProfession(FdbHelper.getJsonString(jsonObject1,"profession"));
                    item.setNationality(FdbHelper.getJsonString(jsonObject1,"nationality"));
                    item.setAge(FdbHelper.getJsonString(jsonObject1,"age"));
                    item.setBirthday(FdbHelper.getJsonString(jsonObject1,"birthday"));
                    item.setDeath(FdbHelper.getJsonString(jsonObject1,"death"));
                    myItems.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Favourite directors, mapped the same way as actors.
        try {
            JSONArray nej_rezie = jsonObject.getJSONArray("nej_rezie");
            if (nej_rezie.length() > 0) {
                HeaderItem NejOblibeneRezie = new HeaderItem();
                NejOblibeneRezie.setTitle(
                        getResources().getString(R.string.nejoblibenejsi_rezie)
                );
                myItems.add(NejOblibeneRezie);
                for (int i = 0; i < nej_rezie.length(); i++) {
                    JSONObject jsonObject1 = nej_rezie.getJSONObject(i);
                    LidiItem item = new LidiItem();
                    item.setId(FdbHelper.parseInteger(jsonObject1.getString("id"),0));
                    item.setName(FdbHelper.getJsonString(jsonObject1,"name"));
                    item.setLastname(FdbHelper.getJsonString(jsonObject1,"lastname"));
                    item.setNick(FdbHelper.getJsonString(jsonObject1,"nick"));
                    item.setImage(FdbHelper.getJsonString(jsonObject1,"image"));
                    item.setProfession(FdbHelper.getJsonString(jsonObject1,"profession"));
                    item.setNationality(FdbHelper.getJsonString(jsonObject1,"nationality"));
                    item.setAge(FdbHelper.getJsonString(jsonObject1,"age"));
                    item.setBirthday(FdbHelper.getJsonString(jsonObject1,"birthday"));
                    item.setDeath(FdbHelper.getJsonString(jsonObject1,"death"));
                    myItems.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Favourite users become full UzivatelItem rows, so clicking one opens that user's
        // profile.
        try {
            JSONArray ouzivatele = jsonObject.getJSONArray("ouzivatele");
            if (ouzivatele.length() > 0) {
                HeaderItem OblibeniUzivatele = new HeaderItem();
                OblibeniUzivatele.setTitle(
                        getResources().getString(R.string.oblibeni_uzivatele)
                );
                myItems.add(OblibeniUzivatele);
                for (int i = 0; i < ouzivatele.length(); i++) {
                    JSONObject jsonObject1 = ouzivatele.getJSONObject(i);
                    UzivatelItem item = new UzivatelItem();
                    item.setId(FdbHelper.parseInteger(jsonObject1.getString("id"),0));
                    item.setLogin(FdbHelper.getJsonString(jsonObject1,"login"));
                    // Unlike the main profile row, which stores foto unchanged, these photos are
                    // prefixed with FdbHelper.getCestaData() plus "clenove/".
                    item.setFoto(FdbHelper.getCestaData() + "clenove/" + FdbHelper.getJsonString(jsonObject1,"foto"));
                    // The points get the same "-" handling as the main profile: the value is
                    // either cleared or given the " bodů" suffix.
                    String help = FdbHelper.getJsonString(jsonObject1,"body");
                    if (!help.equals("-")) {
                        help += " bodů";
                    } else {
                        help = "";
                    }
                    item.setBody(help);
                    item.setMoje_hodnoceni(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonObject1,"moje_hodnoceni"),0));
                    item.setMoje_komentare(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonObject1,"moje_komentare"),0));
                    item.setMoje_filmoteka(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonObject1,"moje_filmoteka"),0));
                    item.setMuj_bazar(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonObject1,"muj_bazar"),0));
                    item.setMoje_popisky(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonObject1,"moje_popisky"),0));
                    item.setMoje_zivotopisy(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonObject1,"moje_zivotopisy"),0));
                    item.setMoje_zajimavosti(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonObject1,"moje_zajimavosti"),0));
                    item.setMoje_zajimavosti_herci(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonObject1,"moje_zajimavosti_herci"),0));
                    item.setMoje_chyby(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonObject1,"moje_chyby"),0));
                    item.setMoje_hlasky(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonObject1,"moje_hlasky"),0));
                    item.setMoje_odkazy(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonObject1,"moje_odkazy"),0));
                    item.setMoje_videa(FdbHelper.parseInteger(FdbHelper.getJsonString(jsonObject1,"moje_videa"),0));
                    myItems.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The list is bound only once all sections are built, so a failed section never leaves the
        // view half-filled.
        adapter.setData(myItems);
        ListView listView = (ListView) mView.findViewById(R.id.listView);
        listView.setAdapter(adapter);

        // Dispatches on the runtime type of the clicked row. Each branch adds a new fragment over
        // R.id.flContent and puts it on the back stack, so Back returns to this profile. Rows
        // matching none of the four types, such as plain section headers, do nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes myItems directly, which assumes the adapter shows rows in
                // list order with nothing added in front.
                Object item = myItems.get(position);
                Log.d("click", String.valueOf(position));
                // Position 0 is the shown user's own UzivatelItem; without this check the
                // UzivatelItem branch would open the same profile again.
                if (position == 0) {
                    // uzivatel profil -> do nicoho
                } else {
                    // Favourite films, series and shows all end up here and open the film page by
                    // id.
                    if (item instanceof FilmItem) {
                        FilmItem film = (FilmItem) item;
                        // A row whose id is not positive opens nothing.
                        if (film.getId() > 0) {
                            FragmentManager fragmentManager = ((AppCompatActivity) mContext).getSupportFragmentManager();
                            FragmentFilmPage filmPage = new FragmentFilmPage();
                            Bundle extras = new Bundle();
                            extras.putInt("id", film.getId());
                            filmPage.setArguments(extras);
                            fragmentManager.beginTransaction().add(R.id.flContent, filmPage, "film").addToBackStack(null).commit();
                        }
                    } else if (item instanceof LidiItem) {
                        LidiItem osobnost = (LidiItem) item;
                        if (osobnost.getId() > 0) {
                            FragmentManager fragmentManager = ((AppCompatActivity) mContext).getSupportFragmentManager();
                            FragmentOsobnostPage osobnostPage = new FragmentOsobnostPage();
                            Bundle extras = new Bundle();
                            extras.putInt("id", osobnost.getId());
                            osobnostPage.setArguments(extras);
                            fragmentManager.beginTransaction().add(R.id.flContent, osobnostPage, "osobnost").addToBackStack(null).commit();
                        }
                    } else if (item instanceof UzivatelItem) {
                        UzivatelItem uzivatel = (UzivatelItem) item;
                        if (uzivatel.getId() > 0) {
                            FragmentManager fragmentManager = ((AppCompatActivity) mContext).getSupportFragmentManager();
                            FragmentUProfile uzivatelPage = new FragmentUProfile();
                            Bundle extras = new Bundle();
                            extras.putInt("id", uzivatel.getId());
                            extras.putString("email", "");
                            uzivatelPage.setArguments(extras);
                            fragmentManager.beginTransaction().add(R.id.flContent, uzivatelPage, "uprofile").addToBackStack(null).commit();
                        }
                    } else if (item instanceof HeaderSelectItem) {
                        HeaderSelectItem header = (HeaderSelectItem) item;
                        // A count row with a zero count does nothing, so the list is never opened
                        // empty.
                        if (header.getCount() > 0) {
                            FragmentManager fragmentManager = ((AppCompatActivity) mContext).getSupportFragmentManager();
                            FragmentUzivateleAkce fmUzivatele = new FragmentUzivateleAkce();
                            Bundle b = new Bundle();
                            // The id comes from mUzivatel, the shown profile, and not from the
                            // clicked row. For the comments row (iconIndex 1) this sends typ 2.
                            b.putInt("id", mUzivatel.getId());
                            b.putInt("typ", header.getIconIndex()+1);
                            fmUzivatele.setArguments(b);
                            fragmentManager.beginTransaction().add(R.id.flContent, fmUzivatele, "uzivateleakce").addToBackStack(null).commit();
                        }
                    }
                }
            }
        });
        // The success callback in Show calls dismiss again right after this method returns.
        mIndicator.dismiss();
    }

    /**
     * Shows the loading dialog and requests profile data from API endpoint 33. mEmail must be
     * non-null: an empty email selects the id form, so mId 15 gives the query "&id=15".
     */
    public void Show() {
        showIndicator();
        String url;
        // The email is appended to the query exactly as it was passed in, with no encoding.
        if (!mEmail.equals("")) {
            url = FdbHelper.get_api_url(33, "&email=" + mEmail);
        } else {
            url = FdbHelper.get_api_url(33, "&id=" + mId);
        }
        Log.d("url", url);
        // The request runs asynchronously and both callbacks come back to this fragment, so mView
        // and mIndicator must still be valid when the response arrives.
        FdbHelper.getRequestBase(this, url).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                FragmentUProfile.this.parseResponse(response);
                mIndicator.dismiss();
            }
            @Override
            public void onError(ANError anError) {
                // Failures are passed to FdbHelper.error_fan together with the dialog; no rows are
                // built in that case.
                FdbHelper.error_fan(mContext, mIndicator, anError);
            }
        });

    }

    /**
     * Forwards the uri to the host only while it is attached, that is while mListener is not null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Checks the host, saves it as mContext, sets the title, clears the toolbar menu and creates
     * the dialog, all before onCreate and onCreateView run.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener interface, or attaching fails with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        this.mContext = context;
        // The host must also be a MainActivity, since it is cast directly for the title and
        // toolbar access.
        MainActivity activity = (MainActivity) mContext;
        activity.setTopTitle(getResources().getString(R.string.profil_uzivatele));
        // Clears any menu left on the toolbar, keeping with the fragment showing no options menu.
        if (activity.mToolbar != null) {
            activity.mToolbar.getMenu().clear();
        }
        fdbPreferences = FdbApplication.mFdbPreferences;
        // Each attach gets a new dialog, so the dialog never outlives an attach and detach cycle.
        mIndicator = new LoadingView();
        // The user cannot dismiss the dialog; it closes only when the response is parsed or the
        // error handler deals with it.
        mIndicator.setCancelable(false);
    }

    @Override
    public void onDetach() {
        // Clears only the listener; onButtonPressed then does nothing.
        super.onDetach();
        mListener = null;
    }

    /**
     * Callback that the host activity must implement; onButtonPressed is its only caller here.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
