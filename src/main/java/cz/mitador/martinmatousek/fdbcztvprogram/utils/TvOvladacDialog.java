/*
 * Builds a remote-control dialog: fifteen buttons in rows of three and, when requested, a channel
 * keypad with a number display. Each button press reads the TV settings afresh and opens a new
 * WebSocket. Its listener reacts to the TV's messages in prijemSamsung or prijemLG and closes the
 * socket after sending one key. For smarttv 1 the exchange runs through register with the stored
 * client key, a pointer-socket request, then a second socket in posliLG. The keypad instead
 * collects digits and hands the finished number to FdbHelper.changeChannel.
 */
package cz.mitador.martinmatousek.fdbcztvprogram.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconButton;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;

import cz.mitador.martinmatousek.fdbcztvprogram.FdbApplication;
import cz.mitador.martinmatousek.fdbcztvprogram.FdbHelper;
import cz.mitador.martinmatousek.fdbcztvprogram.R;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote control of the Smart TV at the address "tvip", talking to it like FdbHelper.changeChannel:
 * a Samsung gets "ms.remote.control" KEY_… clicks on port 8001, an LG (smarttv 1) button names on
 * the pointer socket it hands out on port 3000. A channel number typed on the keypad is switched
 * by FdbHelper.changeChannel. Power on a TV that does not answer sends Wake-on-LAN to "tvmac".
 */
public class TvOvladacDialog extends DialogFragment {

    /**
     * Label ({fa-…} icon or text), Samsung key, LG button; LG has no power button, it is turned
     * off by a request instead.
     */
    private static final String[][] TLACITKA = {
            {"{fa-power-off}", "KEY_POWER", null},
            {"{fa-volume-off}", "KEY_MUTE", "MUTE"},
            {"{fa-home}", "KEY_HOME", "HOME"},
            {"{fa-volume-up}", "KEY_VOLUP", "VOLUMEUP"},
            {"{fa-chevron-up}", "KEY_UP", "UP"},
            {"CH+", "KEY_CHUP", "CHANNELUP"},
            {"{fa-chevron-left}", "KEY_LEFT", "LEFT"},
            {"OK", "KEY_ENTER", "ENTER"},
            {"{fa-chevron-right}", "KEY_RIGHT", "RIGHT"},
            {"{fa-volume-down}", "KEY_VOLDOWN", "VOLUMEDOWN"},
            {"{fa-chevron-down}", "KEY_DOWN", "DOWN"},
            {"CH-", "KEY_CHDOWN", "CHANNELDOWN"},
            {"{fa-undo}", "KEY_RETURN", "BACK"},
            {"{fa-bars}", "KEY_MENU", "MENU"},
            {"{fa-times}", "KEY_EXIT", "EXIT"}
    };

    /**
     * Taken from FdbApplication when the dialog is built; prijemLG also writes the returned client
     * key into it.
     */
    private AppPreferences mFdbPreferences;
    /**
     * Digits typed so far, at most three; mCisloView exists only when the keypad was requested.
     */
    private String mCislo = "";
    private TextView mCisloView;

    /**
     * @param cisla true adds the keypad for channel numbers
     */
    public static TvOvladacDialog newInstance(boolean cisla) {
        TvOvladacDialog dialog = new TvOvladacDialog();
        Bundle args = new Bundle();
        args.putBoolean("cisla", cisla);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read once per dialog build; posliKlavesu and prijemLG use this reference.
        mFdbPreferences = FdbApplication.mFdbPreferences;
        Context context = getActivity();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, 0);

        LinearLayout radek = null;
        for (int i = 0; i < TLACITKA.length; i++) {
            // Fifteen entries at three per row give five rows; a new row starts at 0, 3, 6, 9 and
            // 12.
            if (i % 3 == 0) {
                radek = pridejRadek(root);
            }
            // The two key names are copied into finals so each listener sends its own row's keys.
            final String samsung = TLACITKA[i][1];
            final String lg = TLACITKA[i][2];
            pridejTlacitko(radek, TLACITKA[i][0], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    posliKlavesu(samsung, lg);
                }
            });
        }

        if (getArguments() != null && getArguments().getBoolean("cisla")) {
            mCisloView = new TextView(context);
            mCisloView.setGravity(Gravity.CENTER);
            mCisloView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            root.addView(mCisloView);

            // Twelve keys fill four rows; the eraser and check labels double as commands in cislo.
            String[] klavesnice = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "{fa-eraser}", "0", "{fa-check}"};
            for (int i = 0; i < klavesnice.length; i++) {
                if (i % 3 == 0) {
                    radek = pridejRadek(root);
                }
                final String znak = klavesnice[i];
                pridejTlacitko(radek, znak, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cislo(znak);
                    }
                });
            }
        }

        // The rows sit in a ScrollView so they can scroll when taller than the dialog.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(root);

        return new AlertDialog.Builder(context)
                .setTitle(R.string.tv_ovladac)
                .setView(scrollView)
                .setPositiveButton(R.string.zavrit, null)
                .create();
    }

    private LinearLayout pridejRadek(LinearLayout root) {
        LinearLayout radek = new LinearLayout(root.getContext());
        radek.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(radek, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return radek;
    }

    private void pridejTlacitko(LinearLayout radek, String text, View.OnClickListener listener) {
        IconButton button = new IconButton(radek.getContext());
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        button.setOnClickListener(listener);
        // Width 0 with weight 1 gives the three buttons of a row equal shares.
        radek.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Digits collect up to three places; the check mark switches to that channel.
     */
    private void cislo(String znak) {
        // Example: keys 1, 2, 3, 4 leave "123", since the fourth digit is ignored; the check then
        // switches to channel 123 and clears the display.
        if (znak.equals("{fa-eraser}")) {
            mCislo = "";
        } else if (znak.equals("{fa-check}")) {
            int kanal = FdbHelper.parseInteger(mCislo, 0);
            // The entry is cleared whether or not a channel is switched.
            mCislo = "";
            if (kanal > 0) {
                FdbHelper.changeChannel(getActivity(), null, kanal);
            }
        } else if (mCislo.length() < 3) {
            mCislo += znak;
        }
        // Runs after every key so the display always matches mCislo.
        mCisloView.setText(mCislo);
    }

    private void posliKlavesu(final String klavesa, final String lgKlavesa) {
        // Settings are read at each press, so changes made while the dialog is open take effect.
        final String tvip = mFdbPreferences.getString("tvip", "");
        final String tvmac = mFdbPreferences.getString("tvmac", "");
        // Any smarttv value other than 1 takes the non-lg path.
        final boolean lg = mFdbPreferences.getInt("smarttv", 0) == 1;
        // KEY_POWER identifies the power row, the only one that may send Wake-on-LAN.
        final boolean power = klavesa.equals("KEY_POWER");

        String url;
        if (lg) {
            url = "ws://" + tvip + ":3000";
        } else {
            url = "ws://" + tvip + ":8001/api/v2/channels/samsung.remote.control?name=RkRiLmN6IFRWIHByb2dyYW0=";
        }

        WebSocket webSocket;
        try {
            // A 2000 ms connection timeout bounds a TV that does not answer; an IOException while
            // creating the socket ends the press with nothing sent.
            webSocket = new WebSocketFactory().setConnectionTimeout(2000).createSocket(url);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        webSocket.addListener(new WebSocketAdapter() {
            @Override
            public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
                super.onConnected(websocket, headers);
                // On the lg path the first message registers with the stored lgkey; the TV's reply
                // drives prijemLG.
                if (lg) {
                    websocket.sendText(FdbHelper.getLGregister(mFdbPreferences.getString("lgkey", "")));
                }
            }

            @Override
            public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {
                Log.d("TvOvladac", "error: " + exception.getMessage());
                // A TV that is off does not answer; power then tries to wake it up.
                if (power && tvmac.length() > 10) {
                    try {
                        WakeOnLan.sendWakeOnLan(tvip, tvmac);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onTextMessage(WebSocket websocket, String message) throws Exception {
                Log.d("TvOvladac", "message: " + message);
                try {
                    // A message that is not JSON is printed and otherwise ignored.
                    JSONObject json = new JSONObject(message);
                    if (lg) {
                        prijemLG(websocket, json, lgKlavesa);
                    } else {
                        prijemSamsung(websocket, json, klavesa);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // connectAsynchronously connects on its own thread, so the click returns at once and all
        // later steps happen in the listener.
        webSocket.connectAsynchronously();
    }

    private static void prijemSamsung(WebSocket websocket, JSONObject json, String klavesa) throws InterruptedException {
        String event = FdbHelper.getJsonString(json, "event");
        // The key is sent only after the TV reports ms.channel.connect, as one Click command; any
        // other event but clientDisconnect is ignored.
        if (event.equalsIgnoreCase("ms.channel.connect")) {
            websocket.sendText("{\"method\": \"ms.remote.control\",\"params\": {\"Cmd\": \"Click\",\"DataOfCmd\": \"" + klavesa + "\",\"Option\": \"false\",\"TypeOfRemote\": \"SendRemoteKey\"}}");
            // The 200 ms pause separates the key from the close frame.
            Thread.sleep(200);
            websocket.sendClose();
        } else if (event.equalsIgnoreCase("ms.channel.clientDisconnect")) {
            websocket.sendClose();
        }
    }

    /**
     * After pairing the TV gives its pointer socket, which takes the button; power has no button
     * there and is a turnOff request on this socket.
     */
    private void prijemLG(WebSocket websocket, JSONObject json, String lgKlavesa) throws JSONException, InterruptedException {
        String type = FdbHelper.getJsonString(json, "type");
        String id = FdbHelper.getJsonString(json, "id");
        // Registration reply: its payload is a string parsed into its own object. The client-key
        // it holds is saved, so the register message of later presses sends it.
        if (type.equalsIgnoreCase("registered")) {
            JSONObject payload = new JSONObject(FdbHelper.getJsonString(json, "payload"));
            AppPreferences.Editor editor = mFdbPreferences.edit();
            editor.putString("lgkey", FdbHelper.getJsonString(payload, "client-key"));
            editor.apply();

            // A null lg name belongs only to the power row, which turns the TV off with a request
            // instead of a button.
            if (lgKlavesa == null) {
                websocket.sendText("{\"id\":\"power\",\"type\":\"request\",\"uri\":\"ssap://system/turnOff\",\"payload\":{}}");
                Thread.sleep(200);
                websocket.sendClose();
            } else {
                // The id keymouse lets the response branch below recognise this reply.
                websocket.sendText("{\"id\":\"keymouse\",\"type\":\"request\",\"uri\":\"ssap://com.webos.service.networkinput/getPointerInputSocket\",\"payload\":{}}");
            }
        } else if (type.equalsIgnoreCase("response") && id.equalsIgnoreCase("keymouse")) {
            JSONObject payload = new JSONObject(FdbHelper.getJsonString(json, "payload"));
            // The first socket is closed before the key goes out over the pointer socket whose
            // path the TV returned.
            websocket.sendClose();
            posliLG(FdbHelper.getJsonString(payload, "socketPath"), lgKlavesa);
        } else if (type.equalsIgnoreCase("error")) {
            // An error reply ends the exchange with no key sent.
            websocket.sendClose();
        }
    }

    /**
     * Opens the pointer socket at socketPath and, once connected, sends one text frame of
     * name:value lines ending in an empty line, then closes after 200 ms. If the socket cannot be
     * created, the error is only printed.
     */
    private static void posliLG(String socketPath, final String tlacitko) {
        WebSocket webSocket;
        try {
            webSocket = new WebSocketFactory().setConnectionTimeout(2000).createSocket(socketPath);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        webSocket.addListener(new WebSocketAdapter() {
            @Override
            public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
                super.onConnected(websocket, headers);
                websocket.sendText("type:button\nname:" + tlacitko + "\n\n");
                Thread.sleep(200);
                websocket.sendClose();
            }
        });
        webSocket.connectAsynchronously();
    }
}
