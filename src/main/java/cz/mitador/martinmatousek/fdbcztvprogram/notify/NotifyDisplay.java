/*
 * Shows a stored TV-programme reminder as a system notification when a reminder intent arrives.
 * doWakefulWork reads the notify_id extra, loads the reminder through NotifyControl and builds a
 * notification that opens MainActivity. It attaches a programme image fetched with Picasso, posts
 * the notification under the same id and then calls deleteNotificationSilently for that id. On
 * Android O and later it first makes sure the high-importance channel exists and enters the
 * foreground; older versions set sound and vibration on each notification instead. The database
 * helper and preferences are taken from FdbApplication, and the NotificationManager is fetched
 * lazily.
 */
package cz.mitador.martinmatousek.fdbcztvprogram.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.squareup.picasso.Picasso;

import cz.mitador.martinmatousek.fdbcztvprogram.FdbApplication;
import cz.mitador.martinmatousek.fdbcztvprogram.FdbDatabaseHelper;
import cz.mitador.martinmatousek.fdbcztvprogram.MainActivity;
import cz.mitador.martinmatousek.fdbcztvprogram.R;
import cz.mitador.martinmatousek.fdbcztvprogram.utils.AppPreferences;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * Zobrazení notifikace na kanál {@link #CHANNEL_ID}.
 *
 * @see WakefulIntentService
 */
public class NotifyDisplay extends WakefulIntentService {


    /**
     * Jméno služby.
     */
    private static final String NOTIFY_SERVIS = "fdbcztvprogram_tv_notify";

    /**
     * ID kanálu notifikací.
     */
    private static final String CHANNEL_ID = "cz.mitador.martinmatousek.fdbcztvprogram.channel01";

    /**
     * Jméno kanálu notifikací.
     */
    private static final String CHANNEL_NAME = "Upozornění na pořad";

    // Database Handler
    FdbDatabaseHelper fdbDatabaseHelper;

    /**
     * Created anew on every doWakefulWork call; used to load the reminder by id and to call
     * deleteNotificationSilently after posting.
     */
    private NotifyControl mNotifyControl;

    /**
     * Cached by getManager; the pre-O branch fetches its own manager instead of using this field.
     */
    private NotificationManager mNotificationManager;

    /**
     * Taken from FdbApplication on each run; only the notify_vibrace and notify_audio keys are
     * read here.
     */
    AppPreferences mFdbPreferences;

    /**
     * Inicializace služby
     */
    public NotifyDisplay() {
        super(NOTIFY_SERVIS);
    }

    /**
     * Looks up the system NotificationManager on first use and reuses it afterwards, so the
     * channel check, channel creation and posting on O and later share one instance.
     */
    private NotificationManager getManager() {
        if (mNotificationManager == null) {
            mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mNotificationManager;
    }

    @Override
    public void onCreate(){
        super.onCreate();

    }


    /**
     * Běžicí služba pro zobrazení notifikaci
     * @param intent Vstupní intent obsahující ID upozornění
     */
    @Override
    protected void doWakefulWork(Intent intent) {

        // -1 marks a missing reminder id; getInt uses the same default, so an intent without
        // notify_id ends in the error log at the bottom.
        int id = -1;

        // Both helpers come from static fields of FdbApplication, so the application must have set
        // them before the service runs.
        fdbDatabaseHelper = FdbApplication.mFdbDatabaseHelper;
        mFdbPreferences = FdbApplication.mFdbPreferences;

        mNotifyControl = new NotifyControl(this);

        // ================== vytvoření notifikačního kanálu
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel settings are read only when the channel does not exist yet. Android keeps a
            // channel's sound and vibration once it is created, so later changes to notify_vibrace
            // or notify_audio do not reach this channel.
            if (getManager().getNotificationChannel(CHANNEL_ID) == null) {
                Log.d("notify", "create channel:");
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                // nastavení kanálu
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.GREEN);
                mChannel.setShowBadge(false);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                mChannel.setDescription(CHANNEL_NAME);

                // Vibration defaults to on when the preference was never set.
                if (mFdbPreferences.getBoolean("notify_vibrace", true)) {
                    mChannel.enableVibration(true);
                    // The pattern alternates off and on durations in milliseconds: no initial
                    // delay, then five 50 ms pulses separated by 10 ms pauses.
                    mChannel.setVibrationPattern(new long[]{0, 50, 10, 50, 10, 50, 10, 50, 10, 50});
                }
                // The audio preference has three cases: null (never set) gives the default
                // notification ringtone, an empty string gives a silent channel, and any other
                // value is parsed as a sound URI.
                String audio = mFdbPreferences.getString("notify_audio", null);
                AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();

                if (audio != null) {
                    if (audio.length() == 0) {
                        mChannel.setSound(null,audioAttributes);
                    } else {
                        mChannel.setSound(Uri.parse(audio),audioAttributes);
                    }
                } else {
                    Uri d = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    mChannel.setSound(d,audioAttributes);
                }
                getManager().createNotificationChannel(mChannel);

            }
            // Entered the foreground at once, before any database or image work, so every start
            // through startForegroundService is answered in time, whatever the id.
            startForeground((int) (System.currentTimeMillis() % 10000),
                    new Notification.Builder(this, CHANNEL_ID)
                            .setSmallIcon(R.drawable.ic_notify_tv)
                            .setContentTitle(CHANNEL_NAME)
                            .build());
        }


        // id notifikace
        id = intent.getExtras().getInt("notify_id", -1);
        Log.d("notify", "doWakefulWork id:" + String.valueOf(id));

        if (id != -1) {
            final Notify notif = mNotifyControl.getNotification(id);

            // A null result means no reminder with this id could be loaded; only the error log
            // below is written and nothing is shown.
            if (notif != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Log.d("notify", "8.xx:" + notif.getTitleYear());
                    // základní intent pro aktivitu
                    Context context = getApplicationContext();
                    Intent i2 = new Intent(context, MainActivity.class);
                    // při rozkliknutí se použije již běžící MainActivity
                    int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
                    i2.setFlags(flags);
                    // MainActivity receives the station id, name, logo and type of the reminder's
                    // station; tvosa is always 0 here.
                    Bundle bundle = new Bundle();
                    bundle.putInt("tvosa", 0);
                    bundle.putInt("tvid", notif.tvStanice.id);
                    bundle.putString("tvname", notif.tvStanice.name);
                    bundle.putString("tvlogo", notif.tvStanice.logo);
                    bundle.putInt("tvtype", notif.tvStanice.type);
                    i2.putExtras(bundle);
                    // Using the reminder id as request code gives each reminder its own
                    // PendingIntent. FLAG_UPDATE_CURRENT replaces the extras when one with the
                    // same id already exists.
                    PendingIntent pIntent = PendingIntent.getActivity(this, id, i2, PendingIntent.FLAG_UPDATE_CURRENT);

                    Notification notification;

                    // Only the last setStyle call takes effect, so the expanded view shows start
                    // time and station on the first line and the caption note below. setWhen shows
                    // the reminder's own time rather than the posting time.
                    Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID)
                            .setSmallIcon(R.drawable.ic_notify_tv)
                            .setStyle(new Notification.BigPictureStyle())
                            .setWhen(notif.getWhenTime())
                            .setContentTitle(notif.getTitleYear())
                            .setContentText(notif.getStartTime() + " " + notif.getStationName())
                            .setTicker(notif.getTitleYear())
                            .setStyle(new Notification.BigTextStyle().bigText(notif.getStartTime() + " " + notif.getStationName() + "\n" + notif.getCaptionNote()))
                            .setChannelId(CHANNEL_ID)
                            .setContentIntent(pIntent);

                    final String imageUrl = notif.getImage();
                    Bitmap bitmap = null;
                    try {
                        // The image is loaded in an AsyncTask, and get() blocks this thread until
                        // the task finishes. Picasso's synchronous get() must not run on the main
                        // thread, which is why it sits in doInBackground. A failed download
                        // returns null.
                        bitmap = new AsyncTask<Void, Void, Bitmap>() {
                            @Override
                            protected Bitmap doInBackground(Void... params) {
                                try {
                                    return Picasso
                                            .with(getApplicationContext())
                                            .load(imageUrl)
                                            .resize(200,200)
                                            .placeholder(R.drawable.notify_blank)
                                            .error(R.drawable.notify_blank)
                                            .get();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        }.execute().get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                    // Any failure (IO error, interruption or execution error) leaves bitmap null,
                    // and the bundled notify_blank drawable is used instead, so the notification
                    // always has a large icon.
                    if (bitmap != null) {
                        builder.setLargeIcon(bitmap);
                    } else {
                        Bitmap bm = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.notify_blank);
                        builder.setLargeIcon(bm);
                    }
                    notification = builder.build();
                    // Posted under the reminder id, so a second run for the same id replaces the
                    // earlier notification instead of adding another.
                    getManager().notify(id, notification);

                    // The finished notification is also handed to startForeground with an id taken
                    // from the current time modulo 10000. For example, 1234567 ms gives 4567.
                    startForeground((int) (System.currentTimeMillis() % 10000), notification);
                    mNotifyControl.deleteNotificationSilently(id);


                } else {
                    // This intent carries no station extras. FLAG_ONE_SHOT lets the PendingIntent
                    // be sent only once.
                    Intent i = new Intent(this, MainActivity.class);
                    PendingIntent pIntent = PendingIntent.getActivity(this, id, i, PendingIntent.FLAG_ONE_SHOT);

                    Notification notification;
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                    // Jelly Bean and later get the big-text style and a large icon loaded before
                    // posting. Older versions use NotificationCompat and load the image into the
                    // content view afterwards.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        Notification.Builder builder = new Notification.Builder(this)
                                .setSmallIcon(R.drawable.ic_notify_tv)
                                .setWhen(notif.getWhenTime())
                                .setContentTitle(notif.getTitleYear())
                                .setContentText(notif.getNote())
                                .setContentInfo(notif.getStationName())
                                .setStyle(new Notification.BigTextStyle().bigText(notif.getStartTime() + " " + notif.getStationName() + "\n" + notif.getCaptionNote()))
                                .setContentIntent(pIntent);

                            // Same three-way audio rule as the channel on O, applied per
                            // notification because there is no channel here.
                            String audio = mFdbPreferences.getString("notify_audio", null);

                            if (audio != null) {
                                if (audio.length() == 0) {
                                    builder.setSound(null);
                                } else {
                                    builder.setSound(Uri.parse(audio));
                                }
                            } else {
                                Uri d = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                builder.setSound(d);
                            }
                        // Same five-pulse pattern as the channel, set on the notification itself.
                        if (mFdbPreferences.getBoolean("notify_vibrace", true)) {
                            builder.setVibrate(new long[]{0, 50, 10, 50, 10, 50, 10, 50, 10, 50});
                        }
                        final String imageUrl = notif.getImage();
                        Bitmap bitmap = null;
                        try {
                            bitmap = new AsyncTask<Void, Void, Bitmap>() {
                                @Override
                                protected Bitmap doInBackground(Void... params) {
                                    try {
                                        return Picasso
                                                .with(getApplicationContext())
                                                .load(imageUrl)
                                                .resize(200,200)
                                                .placeholder(R.drawable.notify_blank)
                                                .error(R.drawable.notify_blank)
                                                .get();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    return null;
                                }
                            }.execute().get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                        // Same fallback as on O: the blank drawable replaces a failed download.
                        if (bitmap != null) {
                            builder.setLargeIcon(bitmap);
                        } else {
                            Bitmap bm = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.notify_blank);
                            builder.setLargeIcon(bm);
                        }
                        notification = builder.build();
                    } else {
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                                .setSmallIcon(R.drawable.ic_notify_tv)
                                .setContentTitle(notif.getTitleYear())
                                .setContentText(notif.getNote())
                                .setContentInfo(notif.getStationName() + " | " + notif.tvItem.starttime)
                                .setContentIntent(pIntent);

                        String audio = mFdbPreferences.getString("notify_audio", null);

                        if (audio != null) {
                            if (audio.length() == 0) {
                                builder.setSound(null);
                            } else {
                                builder.setSound(Uri.parse(audio));
                            }
                        } else {
                            Uri d = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            builder.setSound(d);
                        }
                        if (mFdbPreferences.getBoolean("notify_vibrace", true)) {
                            builder.setVibrate(new long[]{0, 50, 10, 50, 10, 50, 10, 50, 10, 50});
                        }

                        notification = builder.build();
                        // The built notification's default content view serves as the target for
                        // the asynchronous image load below.
                        RemoteViews notificationView = notification.contentView;

                        // Picasso fills the icon1 view asynchronously and re-posts the
                        // notification under the given id when the image arrives, so the
                        // notification first appears without the image.
                        Picasso
                                .with(getApplicationContext())
                                .load(notif.getImage())
                                .into(notificationView, android.R.id.icon1, id, notification);

                    }

                    // Posted at once with the reminder id; on the oldest versions the image load
                    // above may update it later.
                    notificationManager.notify(id, notification);
                    mNotifyControl.deleteNotificationSilently(id);

                }
            } else {
                Log.e("Notif", "Nenaleno v databázi: " + id);
            }
        } else {
            // Reached when the intent had no notify_id extra or carried -1.
            Log.e("Notif", "Nesprávný Intent");
        }

    }

}
