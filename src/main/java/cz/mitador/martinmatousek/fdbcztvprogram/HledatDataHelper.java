/*
 * Supplies search suggestions in two ways: a fixed in-memory history list, and titles fetched
 * online. getHistory hands out up to count of the static suggestion objects and marks each one as
 * history; resetSuggestionsHistory clears that mark again. findSuggestions blocks for the
 * requested delay and bumps a static generation counter. It answers short queries at once with an
 * empty list. Otherwise it sends the query Base64- and URL-encoded to the API and turns the "data"
 * array of the JSON reply into suggestions. A reply reaches the listener only if no newer call
 * started in the meantime. All state is static, so every caller shares it.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Context;
import android.util.Log;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HledatDataHelper {

    /**
     * Set while an online request is pending; it is cleared only in the response and
     * error callbacks.
     */
    private static boolean QueryOnline = false;

    /**
     * Incremented on every call; only the response of the newest call is delivered.
     */
    private static volatile int sQueryGeneration = 0;

    /**
     * Three fixed entries. getHistory returns these same objects, so the history flag it sets
     * stays on them until resetSuggestionsHistory runs.
     */
    private static List<HledatSuggestion> sHledatSuggestions = new ArrayList<>(Arrays.asList(
            new HledatSuggestion("fe\u0161\u00e1k hubert"),
            new HledatSuggestion("dokonal\u00fd sv\u011bt"),
            new HledatSuggestion("synov\u00e9 a dcery")
    ));


    /**
     * The size is checked only after an entry is added, so a count of zero or less never matches
     * and the whole list comes back. With count 2, the first two entries are returned.
     */
    public static List<HledatSuggestion> getHistory(Context context, int count) {
        List<HledatSuggestion> suggestionList = new ArrayList<>();
        HledatSuggestion suggestion;

        for (int i = 0; i < sHledatSuggestions.size(); i++) {
            suggestion = sHledatSuggestions.get(i);
            suggestion.setIsHistory(true);
            suggestionList.add(suggestion);

            if (suggestionList.size() == count) {
                break;
            }
        }
        return suggestionList;
    }

    public static void resetSuggestionsHistory() {
        for (HledatSuggestion suggestion : sHledatSuggestions) {
            suggestion.setIsHistory(false);
        }
    }

    public interface OnFindSuggestionsListener {
        void onResults(List<HledatSuggestion> results);
    }

    /**
     * Thread.sleep blocks the calling thread for simulatedDelay milliseconds and throws
     * IllegalArgumentException for a negative value. The online result arrives later through the
     * network library's callback, not on return.
     */
    public static void findSuggestions(Context context, String query, final int limit, final long simulatedDelay, final OnFindSuggestionsListener listener) {
        try {
            Thread.sleep(simulatedDelay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The generation is bumped before the length check. A short query therefore also makes any
        // older pending online reply stale.
        final int generation = ++sQueryGeneration;


    // For queries under four characters the listener gets an empty list right away, and no request
    // is sent.
    if (query.length() < 4)
    {

        if (listener != null) {

            List<HledatSuggestion> suggestionList = new ArrayList<>();

            listener.onResults(suggestionList);
        }
        return;

    }

        // A later call starts its own request; results of an older pending request are dropped.

        //online hledat

        QueryOnline = true;

        // The plain Base64 text is kept as a fallback in case URL-encoding throws.
        String q = FdbHelper.encodeBase64(query);

        try {
            // The query is URL-encoded after the Base64 step because Base64 output can contain
            // characters such as + and / that must be escaped inside a query string.
            q = URLEncoder.encode( FdbHelper.encodeBase64(query), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With limit 10 the extra parameters read "&limit=10&base64=1&film=1&hledat=" followed by
        // the encoded query.
        String url = FdbHelper.get_api_url(4, "&limit=" + String.valueOf(limit) + "&base64=1&film=1&hledat=" + q);
        Log.d("url", url);


        // The string "hledatdata" is handed to getRequestBase together with the URL. The reply is
        // parsed as one JSON object.
        FdbHelper.getRequestBase("hledatdata", url).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {

                List<HledatSuggestion> suggestionList = new ArrayList<>();

                try
                {
                    Log.d("FAN", response.toString());

                    // A missing "data" array or a malformed item throws JSONException. Parsing
                    // then stops, and the entries collected so far are still delivered.
                    JSONArray allData = response.getJSONArray("data");

                    for (int i = 0; i < allData.length(); i++)
                    {
                        JSONObject item_obj = allData.getJSONObject(i);

                        String title = FdbHelper.getJsonString(item_obj, "title");

                        suggestionList.add(new HledatSuggestion(title));

                    }
                }
                catch (JSONException ex)
                {
                    ex.printStackTrace();
                }


                QueryOnline = false;
                // Results are delivered only when this call is still the newest. If, for example,
                // a call with generation 5 returns after call 6 has started, its list is dropped.
                if (listener != null && generation == sQueryGeneration) {
                    listener.onResults(suggestionList);
                }

            }

            @Override
            public void onError(ANError error) {

                Log.e("FAN", "Error");


                QueryOnline = false;

            }
        });

    }



}
