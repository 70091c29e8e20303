package cz.mitador.martinmatousek.fdbcztvprogram;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Settings of one "Právě běží" widget, opened by its settings button (or as its configure
 * activity). The widget's list is reloaded when the screen is left.
 */
public class PraveBeziWidgetSettings extends AppCompatActivity {

    private int mAppWidgetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a widget id there is nothing to configure or refresh, so the screen closes at
        // once.
        mAppWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        // As a configure activity the widget is only added with RESULT_OK; every setting has a
        // default, so leaving without a change still confirms it.
        Intent result = new Intent();
        result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        setResult(RESULT_OK, result);

        // On recreation the fragment manager restores the fragment itself; adding it again would
        // stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, FragmentWidgetSettings.newInstance(mAppWidgetId))
                    .commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a widget id taken from the intent gets an update broadcast.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return;
        }
        // An update broadcast for this widget: PraveBeziWidget.onUpdate rebuilds it and calls
        // notifyAppWidgetViewDataChanged, so its factory rereads the changed settings. A widget
        // just added through a configure activity gets its first update the same way.
        Intent intent = new Intent(this, PraveBeziWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{mAppWidgetId});
        sendBroadcast(intent);
    }
}
