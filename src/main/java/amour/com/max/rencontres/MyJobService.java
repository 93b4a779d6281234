/*
 * Runs as a scheduled background job that asks the server for new activity counters and raises
 * local notifications for the kinds the user has switched on. onStartJob reads four option values,
 * the stored user and a connected-user count from TpoissonBDD. It starts the inner task only when
 * at least one option equals 1, both connectivity checks pass and the count is above zero. The
 * task's doInBackground posts the user's search value and remote id and leaves the raw reply in
 * the shared result field. onPostExecute parses that reply on the main thread, compares message,
 * visit and flash ids with counters stored locally, and ends the job with jobFinished.
 */
package amour.com.max.rencontres;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyJobService extends JobService {
    Context ctx;
    Boolean testeur;
    /**
     * Option values read from TpoissonBDD slots 1 to 4; a notification kind is active only when
     * its value is exactly 1, so any other number disables it.
     */
    int messagepref,visitepref,modelovepref,tchatpref;
    /**
     * Local user rows; both onStartJob and doInBackground refill this list, and the task reads
     * only its first element.
     */
    ArrayList<Utilisateur> monuser;
    /**
     * Count returned by countconnecte; the network task is started only when it is above zero.
     */
    int connect;
    /**
     * Kept so that onPostExecute, which runs long after onStartJob has returned, can hand the same
     * parameters to jobFinished.
     */
    JobParameters jobparams;

    /**
     * Stream, buffer and reply text are written by the task's background thread and read in
     * onPostExecute; result stays null when the request or the read fails, and that skips all
     * notification logic.
     */
    InputStream is = null;
    StringBuilder sb=null;
    /**
     * Replaced with a new task on every onStartJob; an AsyncTask can execute only once, so its
     * status shows whether this run actually started it.
     */
    public AsyncTask<String, String, Void> checkTask = null;
    String result = null;
    /**
     * Channel ids used on Android O and later: messages use the first, visits and flashes share
     * the second, and the love notice uses the third.
     */
    String CHANNEL_ID = "my_channel_01";// The id of the channel.
    String CHANNEL_IDD = "my_channel_02";// The id of the channel.
    String CHANNEL_IDDD = "my_channel_03";// The id of the channel.
    String CHANNEL_IDDDD = "my_channel_04";// The id of the channel.


    /**
     * Loads preferences and user state in one open/close of the database, then decides whether to
     * start the network task. When any gate fails, the task stays PENDING and the job ends as soon
     * as this method returns. Example: all four option values at 0 log nothing, start nothing and
     * return false.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        ctx=getBaseContext();
        jobparams=params;
        testeur=false;
        checkTask = new  MyJobService.task2();

        final TpoissonBDD poissonscountrace = new TpoissonBDD(ctx);
        poissonscountrace.open();
        // The four values are kept in fields because onPostExecute checks them again when deciding
        // which notifications to post.
        messagepref = poissonscountrace.getoptionvaleur(1);
        visitepref = poissonscountrace.getoptionvaleur(2);
        modelovepref = poissonscountrace.getoptionvaleur(3);
        tchatpref = poissonscountrace.getoptionvaleur(4);
        monuser = poissonscountrace.getutilisateur();
        connect=poissonscountrace.countconnecte();


        poissonscountrace.close();


        if(messagepref == 1 || visitepref == 1 || modelovepref == 1 || tchatpref == 1) {
            Log.i("pref message"," : "+messagepref);
            Log.i("pref  visite"," : "+visitepref);
            Log.i("pref love "," : "+modelovepref);
            Log.i("pref carousel"," : "+tchatpref);
                // A task created a few lines above is still PENDING, so this check passes for it.
                if (checkTask.getStatus() == AsyncTask.Status.FINISHED || checkTask.getStatus() != AsyncTask.Status.RUNNING) {

                    // Both connectivity checks must succeed before any request is sent; otherwise
                    // nothing is executed and the return value below closes the job.
                    if(Fonction.connection(ctx)==true && Fonction.connection2(ctx)==true) {
                        try {
                            if(connect>0) {
                           // An exception from execute is swallowed, and the status check at the
                           // end of the method then decides what is returned.
                           checkTask.execute();
                            }
                        } catch (Exception e) {
                        }
                    }
                }

        }

        // Still running only when the task was started; its onPostExecute then calls jobFinished.
        return checkTask.getStatus() != AsyncTask.Status.PENDING;
    }

    /**
     * Called by the system when the job's conditions no longer hold. Cancelling the task keeps its
     * onPostExecute from running, so no notifications are posted after this point. Returning false
     * asks JobScheduler not to reschedule this run.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        if(checkTask!=null){
            try{
                checkTask.cancel(true);
            }catch (Exception e){

            }
        }
        return false;
    }


    /**
     * Performs the server check: the request and reply reading run on a background thread, while
     * parsing and notifications run on the main thread, where the service's fields are read and
     * written.
     */
    public class task2 extends AsyncTask<String, String, Void> {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Cancels the shared task reference as well; because a cancelled AsyncTask skips
            // onPostExecute, this task does not call jobFinished in that case.
            checkTask.cancel(true);
        }

        /**
         * Rereads the user, posts the form and joins the reply lines, each followed by a newline,
         * into result. Any failure is swallowed, including an empty user list that makes get(0)
         * throw, and result then keeps its earlier value.
         */
        @Override
        protected Void doInBackground(String... params) {
            try {
                final TpoissonBDD poissonscountrace = new TpoissonBDD(ctx);
                poissonscountrace.open();
                monuser = poissonscountrace.getutilisateur();
                poissonscountrace.close();
                int  autre = monuser.get(0).getMarecherche();
                // The form carries a fixed key, the first user's search value and the remote id,
                // both sent as decimal text.
                nameValuePairs.add(new BasicNameValuePair("masterkey", "MASTER_KEY_PLACEHOLDER"));
                nameValuePairs.add(new BasicNameValuePair("recherche", autre+""));
                nameValuePairs.add(new BasicNameValuePair("moniddistant", monuser.get(0).getmoniddistant()+""));
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://rencontres.example/amour-rencontres/check.php");
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                sb = new StringBuilder();

                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                result = sb.toString();

            } catch (Exception e) {
            }
            return null;
        }

        /**
         * Expects a JSON object with four integer keys. A missing key or unreadable text raises
         * JSONException, which resets all four to 0, including keys already read, so nothing is
         * notified. Each kind is then checked only when its option is 1, and jobFinished runs at
         * the end even when result was null.
         */
        @Override
        protected void onPostExecute(Void result1) {
            if (result != null) {
                int idmessage=0,idvisite=0,countlove=0,idflash=0;
                try {
                    JSONObject jsonRootObject = new JSONObject(result);
                      idmessage = jsonRootObject.getInt("idmessage");
                      idvisite = jsonRootObject.getInt("idvisite");
                      countlove = jsonRootObject.getInt("countlove");
                      idflash=jsonRootObject.getInt("idflash");
                    Log.i("id serveur carousel f"," : "+idflash);
                    Log.i("id serveur message"," : "+idmessage);
                    Log.i("id serveur love"," : "+countlove);
                    Log.i("id serveur visite"," : "+idvisite);


                } catch (JSONException e) {
                    idflash=0;
                    idmessage=0;
                    idvisite=0;
                    countlove=0;
                }


                // Only constructed here; each branch below opens and closes it around a single
                // read or write.
                final TpoissonBDD poissonscountrace = new TpoissonBDD(ctx);


                // The love notice depends only on a nonzero server count and has no stored counter
                // to compare against, so it reappears on every run where countlove is nonzero.
                if(modelovepref == 1) {
                    if(countlove!=0)
                    {
                        Intent notificationIntent = new Intent(ctx, MainActivity.class);
                        // These extras tell MainActivity which kind of notice was tapped; each
                        // kind uses its own value from 1 to 4.
                        notificationIntent.putExtra("id", "4");
                        notificationIntent.putExtra("notif","4");

                        // Request codes differ per kind (1 to 4), so each kind gets its own
                        // PendingIntent, and one kind's extras are not replaced by another's.
                        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 4, notificationIntent, 0);
                        // The vibration pattern alternates waiting and vibrating durations in
                        // milliseconds, here five steps of one second each.
                        Notification notification = new NotificationCompat.Builder(MyJobService.this)
                                .setContentTitle(MyJobService.this.getApplicationContext().getString(R.string.notiflove))
                                .setTicker(MyJobService.this.getApplicationContext().getString(R.string.app_name))
                                .setContentText(MyJobService.this.getApplicationContext().getString(R.string.notiflove2))
                                .setContentIntent(contentIntent)
                                .setWhen(System.currentTimeMillis())
                                .setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 })
                                .setAutoCancel(true)
                                .setSmallIcon(R.mipmap.amour)
                                .setChannelId(CHANNEL_IDDD)
                                .build();

                        NotificationManager notificationManager = (NotificationManager) MyJobService.this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                        // Channels exist only from Android O on; registering an id that already
                        // exists does not add a second channel, so repeating this on each run
                        // still leaves one channel per id.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationChannel mChannel = new NotificationChannel(CHANNEL_IDDD, "LOVE", NotificationManager.IMPORTANCE_HIGH);

                            notificationManager.createNotificationChannel(mChannel);
                        }

                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        // Notification id 4 replaces any earlier love notice instead of stacking a
                        // new one.
                        notificationManager.notify(4, notification);
                    }

                }



                if(messagepref == 1) {
                    if(idmessage!=0)
                    {
                        poissonscountrace.open();
                        int compteur=  poissonscountrace.gettempvaleur(1);
                        poissonscountrace.close();
                        Log.i("local message compteur"," : "+compteur);

                        // Notifies only when the server id is larger than the stored one, and
                        // stores the new id before notifying. Example: stored 120 and server 125
                        // give a notification and store 125; a later run that still reports 125
                        // stays silent until the id grows.
                        if(idmessage>compteur) {
                            poissonscountrace.open();
                            poissonscountrace.updatetempnvaleur(1, idmessage);
                            poissonscountrace.close();
                            Intent notificationIntent = new Intent(ctx, MainActivity.class);
                            notificationIntent.putExtra("id", "1");
                            notificationIntent.putExtra("notif","1");

                            PendingIntent contentIntent = PendingIntent.getActivity(ctx, 1, notificationIntent, 0);
                            Notification notification = new NotificationCompat.Builder(MyJobService.this)
                                    .setContentTitle(MyJobService.this.getApplicationContext().getString(R.string.notifmess))
                                    .setTicker(MyJobService.this.getApplicationContext().getString(R.string.app_name))
                                    .setContentText(MyJobService.this.getApplicationContext().getString(R.string.notifmess2))
                                    .setContentIntent(contentIntent)
                                    .setWhen(System.currentTimeMillis())
                                    .setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 })
                                    .setAutoCancel(true)
                                    .setSmallIcon(R.mipmap.amour)
                                    .setChannelId(CHANNEL_ID)
                                    .build();

                            NotificationManager notificationManager = (NotificationManager) MyJobService.this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "LOVE", NotificationManager.IMPORTANCE_HIGH);

                                notificationManager.createNotificationChannel(mChannel);
                            }

                            notification.flags |= Notification.FLAG_AUTO_CANCEL;
                            // Id 1 keeps at most one message notification on screen.
                            notificationManager.notify(1, notification);
                        }
                    }

                }


                if(visitepref == 1) {
                    if(idvisite!=0)
                    {


                        // Visits use stored counter slot 2, with the same larger-than rule as
                        // messages.
                        poissonscountrace.open();
                        int compteur=  poissonscountrace.gettempvaleur(2);
                        poissonscountrace.close();
                        Log.i("local visite compteur"," : "+compteur);

                        if(idvisite>compteur) {
                            poissonscountrace.open();
                            poissonscountrace.updatetempnvaleur(2, idvisite);
                            poissonscountrace.close();
                            Intent notificationIntent = new Intent(ctx, MainActivity.class);
                            notificationIntent.putExtra("id", "2");
                            notificationIntent.putExtra("notif","2");

                            PendingIntent contentIntent = PendingIntent.getActivity(ctx, 2, notificationIntent, 0);
                            Notification notification = new NotificationCompat.Builder(MyJobService.this)
                                    .setContentTitle(MyJobService.this.getApplicationContext().getString(R.string.notifvisite))
                                    .setTicker(MyJobService.this.getApplicationContext().getString(R.string.app_name))
                                    .setContentText(MyJobService.this.getApplicationContext().getString(R.string.notifvisite2))
                                    .setContentIntent(contentIntent)
                                    .setWhen(System.currentTimeMillis())
                                    .setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 })
                                    .setAutoCancel(true)
                                    .setSmallIcon(R.mipmap.amour)
                                    .setChannelId(CHANNEL_IDD)
                                    .build();

                            NotificationManager notificationManager = (NotificationManager) MyJobService.this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                NotificationChannel mChannel = new NotificationChannel(CHANNEL_IDD, "LOVE", NotificationManager.IMPORTANCE_HIGH);

                                notificationManager.createNotificationChannel(mChannel);
                            }

                            notification.flags |= Notification.FLAG_AUTO_CANCEL;
                            notificationManager.notify(2, notification);
                        }
                    }

                }


                if(tchatpref == 1) {
                    if(idflash!=0)
                    {

                        // Flash notices follow the same rule but use counter slot 4, extras and
                        // notification id 3, and the visit channel.
                        poissonscountrace.open();
                        int compteur=  poissonscountrace.gettempvaleur(4);
                        poissonscountrace.close();
                        Log.i("local flash compteur"," : "+compteur);

                        if(idflash>compteur) {
                            poissonscountrace.open();
                            poissonscountrace.updatetempnvaleur(4, idflash);
                            poissonscountrace.close();
                            Intent notificationIntent = new Intent(ctx, MainActivity.class);
                            notificationIntent.putExtra("id", "3");
                            notificationIntent.putExtra("notif","3");

                            PendingIntent contentIntent = PendingIntent.getActivity(ctx, 3, notificationIntent, 0);
                            Notification notification = new NotificationCompat.Builder(MyJobService.this)
                                    .setContentTitle(MyJobService.this.getApplicationContext().getString(R.string.notifflash))
                                    .setTicker(MyJobService.this.getApplicationContext().getString(R.string.app_name))
                                    .setContentText(MyJobService.this.getApplicationContext().getString(R.string.notifflash2))
                                    .setContentIntent(contentIntent)
                                    .setWhen(System.currentTimeMillis())
                                    .setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 })
                                    .setAutoCancel(true)
                                    .setSmallIcon(R.mipmap.amour)
                                    .setChannelId(CHANNEL_IDD)
                                    .build();

                            NotificationManager notificationManager = (NotificationManager) MyJobService.this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                NotificationChannel mChannel = new NotificationChannel(CHANNEL_IDD, "LOVE", NotificationManager.IMPORTANCE_HIGH);

                                notificationManager.createNotificationChannel(mChannel);
                            }

                            notification.flags |= Notification.FLAG_AUTO_CANCEL;
                            // Id 3 keeps flash notices separate from visit notices even though
                            // both use the same channel.
                            notificationManager.notify(3, notification);
                        }
                    }

                }

            }
            // Closes the job with no reschedule request, so the job's work spans from onStartJob
            // to this main-thread callback.
            jobFinished(jobparams, false);

        }
    }

}
