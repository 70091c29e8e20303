package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Context;
import android.util.Log;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suggestions for the TV programme search: the titles of the first hits of the same search.
 */
public class HledatTvDataHelper {

    /**
     * Set while an online request is pending; cleared in the response and error callbacks.
     */
    private static boolean QueryOnline = false;

    /**
     * Incremented on every call; only the response of the newest call is delivered.
     */
    private static volatile int sQueryGeneration = 0;

    public interface OnFindSuggestionsListener {
        void onResults(List<HledatTvSuggestion> results);
    }

    /**
     * Sleeps on the calling thread first, like HledatDataHelper.findSuggestions.
     */
    public static void findSuggestions(Context context, String query, final int limit, final long simulatedDelay, final OnFindSuggestionsListener listener) {
        try {
            // Thread.sleep takes milliseconds; an interrupt cuts the wait short and the search
            // still runs.
            Thread.sleep(simulatedDelay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Taken after the sleep, so a call that is still sleeping does not yet outdate a pending
        // request.
        final int generation = ++sQueryGeneration;

        // Short queries get an empty result; results of an older pending request are dropped.
        if (query.length() < 4) {

            if (listener != null) {

                List<HledatTvSuggestion> suggestionList = new ArrayList<>();

                listener.onResults(suggestionList);
            }
            return;

        }

        QueryOnline = true;

        // The query is Base64 encoded and then URL encoded, so characters such as '+', '/' and '='
        // survive the query string. If URL encoding fails, the Base64 text is sent as it is, and
        // base64=1 marks the encoding.
        String q = FdbHelper.encodeBase64(query);

        try {
            q = URLEncoder.encode(q, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = FdbHelper.get_api_url(9, "&limit=" + String.valueOf(limit) + "&base64=1&hledat=" + q);
        Log.d("url", url);


        FdbHelper.getRequestBase("hledattvdata", url).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {

                List<HledatTvSuggestion> suggestionList = new ArrayList<>();

                try
                {
                    JSONArray allData = response.getJSONArray("data");

                    // The programme search can list one title several times; each is suggested once.
                    for (int i = 0; (i < allData.length()) && (suggestionList.size() < limit); i++)
                    {
                        JSONObject item_obj = allData.getJSONObject(i);

                        String title = FdbHelper.getJsonString(item_obj, "title");

                        boolean found = false;
                        for (HledatTvSuggestion s : suggestionList) {
                            if (s.getBody().equals(title)) found = true;
                        }
                        if (!found) suggestionList.add(new HledatTvSuggestion(title));

                    }
                }
                catch (JSONException ex)
                {
                    ex.printStackTrace();
                }


                // Cleared whether or not this result is still the newest.
                QueryOnline = false;
                if (listener != null && generation == sQueryGeneration) {
                    listener.onResults(suggestionList);
                }

            }

            @Override
            public void onError(ANError error) {

                // The listener gets no result on error.
                Log.e("FAN", "Error");

                QueryOnline = false;

            }
        });

    }

}
