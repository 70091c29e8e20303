/*
 * Builds the widget's RemoteViews and reacts to its broadcasts. onUpdate rebuilds each instance's
 * layout, binding the list to PraveBeziWidgetService and wiring the tvosa, refresh and settings
 * buttons. It then asks the host to reload the list, which drives the factory's onDataSetChanged.
 * The alarm broadcast and the refresh button both reach onReceive and reload the list of every
 * instance. onEnabled and onDisabled start and stop the repeating alarm.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

public class PraveBeziWidget extends AppWidgetProvider {

    public static String ACTION_WIDGET_SETTINGS = "action_settings";
    public static String ACTION_WIDGET_TIP = "action_tip";
    public static String ACTION_WIDGET_TV = "action_tv";
    public static String TAB_TYPE = "tab_type";
    /**
     * List view id, used both as the remote adapter target and in data-change notifications.
     */
    public static int LIST = R.id.list;
    public static final String WIDGET_BUTTON = "cz.mitador.martinmatousek.fdbcztvprogram.WIDGET_BUTTON";
    public static final String WIDGET_BUTTON_OSA = "cz.mitador.martinmatousek.fdbcztvprogram.WIDGET_BUTTON_OSA";
    public static final String ACTION_AUTO_UPDATE = "cz.mitador.martinmatousek.fdbcztvprogram.AUTO_UPDATE";

    /**
     * Also called directly by PraveBeziRemoteViewsFactory once fetched data is complete. Notifying
     * after doUpdate makes the host call the factory's onDataSetChanged.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        doUpdate(context, appWidgetManager, appWidgetIds);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, LIST);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        Log.d("onrecieve",String.valueOf(intent.getAction()));

        // Sent every 15 minutes by PraveBeziWidgetAlarm. It reloads the list of every instance of
        // this provider, not only the one named in the intent.
        if (intent.getAction().equals(ACTION_AUTO_UPDATE))
        {
            Log.d("refresh","alarmrefresh");

            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            mgr.notifyAppWidgetViewDataChanged(
                        mgr.getAppWidgetIds(new ComponentName(context.getPackageName(),
                                    PraveBeziWidget.class.getName())), R.id.list);
            }

        // Broadcast by the refresh button; it causes the same reload for all instances.
        if (intent.getAction().equals(WIDGET_BUTTON)) {
            Log.d("refresh","clickonwidget");

            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            mgr.notifyAppWidgetViewDataChanged(
                    mgr.getAppWidgetIds(new ComponentName(context.getPackageName(),
                            PraveBeziWidget.class.getName())), R.id.list);
        }

        if (intent.getAction().equals(WIDGET_BUTTON_OSA)) {
            Log.d("tvosa","clickonwidget");
        }

        // The superclass dispatches the standard widget broadcasts to onUpdate, onEnabled and
        // onDisabled. Without this call the layout would not be rebuilt and the alarm would not be
        // started or stopped.
        super.onReceive(context, intent);
    }

    private void forwardClickIntent(Context context, Intent intent) {
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        String tabType = intent.getStringExtra(TAB_TYPE);

        if(appWidgetId != -1 && tabType != null) {
            return;
        }
    }

    private void doUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for(int appWidgetId: appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, updateWidgetListView(context, appWidgetId));
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }


    private RemoteViews updateWidgetListView(Context context, int appWidgetId) {
        Intent svcIntent = new Intent(context, PraveBeziWidgetService.class);

        Intent intent = new Intent(context, MainActivity.class);

        RemoteViews rv = new RemoteViews(context.getPackageName(),
                R.layout.prave_bezi_widget);

        Intent actionIntent = new Intent(context, PraveBeziWidgetService.class);
        actionIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Using the intent's own URI as its data makes intents for different widget ids unequal
        // under Intent.filterEquals, so the host binds a separate factory per widget instead of
        // sharing one.
        actionIntent.setData(Uri.parse(actionIntent.toUri(Intent.URI_INTENT_SCHEME)));

        rv.setRemoteAdapter(R.id.list, actionIntent);
        rv.setEmptyView(R.id.list,R.id.empty_view);


        Intent actionIntent2 = new Intent(context, MainActivity.class);
        actionIntent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        actionIntent2.setData(Uri.parse(actionIntent.toUri(Intent.URI_INTENT_SCHEME)));

        Bundle extras = new Bundle();
        // The tvosa button opens MainActivity with tvosa 1 and tvid 0. List rows send tvosa 0 with
        // a station id.
        extras.putInt("tvosa", 1);
        extras.putInt("tvid", 0);
        actionIntent2.putExtras(extras);

        actionIntent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        rv.setOnClickPendingIntent(R.id.tvosa, PendingIntent.getActivity(context, 0, actionIntent2, 0));


        svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));

        rv.setRemoteAdapter(appWidgetId, LIST, svcIntent);

        // Template for row taps. The request code appWidgetId keeps each widget's PendingIntent
        // distinct, and the factory's fill-in intents add the station extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setPendingIntentTemplate(LIST, pendingIntent);

        Intent refreshIntent = new Intent(context, PraveBeziWidget.class);
        // The refresh button broadcasts WIDGET_BUTTON back to this provider, where onReceive
        // handles it.
        refreshIntent.setAction(WIDGET_BUTTON);
        pendingIntent = PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.refresh, pendingIntent);


        Intent settingsIntent = new Intent(context, PraveBeziWidgetSettings.class);
        settingsIntent.putExtra("appWidgetId", appWidgetId);
        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code appWidgetId gives each widget its own settings PendingIntent, so
        // FLAG_UPDATE_CURRENT does not overwrite another widget's appWidgetId extra.
        pendingIntent = PendingIntent.getActivity(context, appWidgetId, settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        rv.setOnClickPendingIntent(R.id.settings, pendingIntent);

        return rv;
    }

    @Override
    public void onEnabled(Context context) {
        // Runs when the first instance is placed. The one alarm then serves all instances until
        // onDisabled stops it when the last instance is removed.
        PraveBeziWidgetAlarm pwa = new PraveBeziWidgetAlarm(context.getApplicationContext());
        pwa.startAlarm();
    }


    @Override
    public void onDisabled(Context context) {
        PraveBeziWidgetAlarm pwa = new PraveBeziWidgetAlarm(context.getApplicationContext());
        pwa.stopAlarm();
    }
}
