/*
 * Displays one web page in a WebView, taking the URL and the toolbar title from the fragment
 * arguments. onAttach sets the title and clears the host toolbar menu. onCreateView inflates the
 * layout and Show configures the WebView and loads mUrl. Its client keeps clicked links inside the
 * same view. On an SSL error it checks the server certificate against the platform trust managers
 * and continues if that passes; otherwise it asks the user in a dialog whether to continue.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class FragmentWWW extends Fragment {
    private static final String ARG_PARAM1 = "url";
    private static final String ARG_PARAM2 = "title";

    /**
     * Both stay null when the fragment was created without arguments.
     */
    private String mUrl;
    private String mTitle;

    private OnFragmentInteractionListener mListener;
    Context context;

    public static FragmentWWW newInstance(String url, String title) {
        FragmentWWW fragment = new FragmentWWW();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, url);
        args.putString(ARG_PARAM2, title);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentWWW() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mUrl = getArguments().getString(ARG_PARAM1);
            mTitle = getArguments().getString(ARG_PARAM2);
        }
        // The fragment contributes no options menu.
        setHasOptionsMenu(false);
        setMenuVisibility(false);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_www, container, false);
        Show(view);
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
            this.context = context;
            MainActivity mainActivity = (MainActivity)this.context;
            // onAttach runs before onCreate, so mTitle is not yet read here. The title is taken
            // from the arguments directly, and mTitle is used only as a fallback.
            mainActivity.setTopTitle(getArguments() != null ? getArguments().getString(ARG_PARAM2) : mTitle);
            if(mainActivity.mToolbar != null)
                mainActivity.mToolbar.getMenu().clear();
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    /**
     * Scripts are enabled, the background is white, and a wide viewport is used without overview
     * mode, so the page lays out at its viewport width without being zoomed out to fit.
     */
    public void Show(View view){
        WebView iv = (WebView)view.findViewById(R.id.myWebView);
        iv.setWebViewClient(new MyCustomWebViewClient());
        iv.getSettings().setJavaScriptEnabled(true);
        iv.setBackgroundColor(Color.parseColor("#FFFFFF"));
        WebSettings settings = iv.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(false);
        iv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        iv.loadUrl(mUrl);
    }

    private class MyCustomWebViewClient extends WebViewClient {

        /**
         * Returning true after loading the URL here keeps link navigation in this WebView instead
         * of handing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            try {

                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
                for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                    if (trustManager instanceof X509TrustManager) {
                        X509TrustManager x509TrustManager = (X509TrustManager) trustManager;
                        // The certificate bytes are read from the bundle made by
                        // SslCertificate.saveState and parsed as X.509. If the bytes are missing,
                        // the array passed to the check holds null.
                        Bundle bundle = SslCertificate.saveState(error.getCertificate());
                        byte[] bytes = bundle.getByteArray("x509-certificate");
                        X509Certificate x509Certificate = null;
                        if (bytes != null) {
                            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                            Certificate certificate = certificateFactory.generateCertificate(new ByteArrayInputStream(bytes));
                            x509Certificate = (X509Certificate) certificate;
                        }
                        // checkServerTrusted throws when the chain is not trusted, which skips the
                        // proceed below.
                        x509TrustManager.checkServerTrusted(new X509Certificate[]{x509Certificate}, "ECDH_RSA");
                    }
                }
                Log.d("webview", "Certifikát from " + error.getUrl() + " is trusted.");
                handler.proceed();
            }
            catch (Exception e) {
                // Certificate not verified: let the user decide whether to continue
                Log.d("webview", "Failed to access " + error.getUrl() + ". Error: " + error.getPrimaryError());
                // The dialog uses the context stored in onAttach.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                String message = "Chyba SSL certifikátu.";
                // The message is picked by the primary error code. Codes not listed keep the
                // generic text.
                switch (error.getPrimaryError()) {
                    case SslError.SSL_NOTYETVALID:
                        message = "Certifikát je neplatný.";
                        break;
                    case SslError.SSL_EXPIRED:
                        message = "Platnost certifikátu vypršela.";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = "Název certifikátu hostitele je neplatný.";
                        break;
                    case SslError.SSL_UNTRUSTED:
                        message = "Certifikát není důvěryhodný.";
                        break;
                }
                message += " Chcete pokračovat?";

                builder.setTitle("Chyba");
                builder.setMessage(message);
                // Each button calls exactly one handler method: the positive one proceeds with the
                // load and the negative one cancels it.
                builder.setPositiveButton("Ano", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                builder.setNegativeButton("Ne", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
}
