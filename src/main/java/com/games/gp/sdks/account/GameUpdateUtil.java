/*
 * Runs an in-app update. updateGame stores the download URL and a mode flag, then posts a message
 * to a main-thread Handler, which builds an AlertDialog. From that dialog, startDownload either
 * installs a package that was already downloaded, or starts a worker thread. The worker streams
 * the URL into a temp file and reports progress through notifications and REFRESH_DOWNLOAD
 * messages. The Handler then renames the temp file and opens the package installer, or posts a
 * failure notification. The views, the dialog and the file paths sit in instance fields that the
 * dialog builders, the worker thread and the Handler all share, so startDownload must set the
 * paths before any download message is handled.
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class GameUpdateUtil {
    /**
     * Message codes for mUpdateHandler. The dialogs and the worker thread post these so that all
     * UI work runs on the main looper.
     */
    private static final int DOWNLOAD_COMPLETE = 0;
    private static final int DOWNLOAD_FAIL = 1;
    private static final int REFRESH_DOWNLOAD = 5;
    private static final int START_DOWNLOAD = 6;
    private static final int START_DOWNLOAD_QZ = 4;
    private static final int START_INSTALL = 3;
    /**
     * The shared instance. getInstance replaces it whenever a different Context is passed.
     */
    private static GameUpdateUtil instance;
    private String appName = null;
    /**
     * Set by updateGame. A value above 0 selects the custom-view dialogs, where cancelling quits
     * the app. Any other value gives plain dialogs whose cancel button only dismisses.
     */
    private int curDownloadType = -1;
    private Context mContext = null;
    /**
     * The final and temp files are assigned in startDownload. The DOWNLOAD_COMPLETE and
     * START_INSTALL branches of the Handler read them, so they must be set before those messages
     * arrive.
     */
    private File mDownloadFile = null;
    private File mDownloadTempFile = null;
    private String mDownloadUrl = null;
    private String mLabCancel = "";
    private String mLabDonwloadFinish = "";
    private String mLabDownloadCancel = "";
    private String mLabDownloadContinue = "";
    private String mLabDownloadFail = "";
    private String mLabDownloadProcess = "";
    private String mLabDownloadSpeed = "";
    private String mLabDownloadStart = "";
    private String mLabFreeGet = "";
    private String mLabNotice = "";
    private String mLabNoticeWifi = "";
    private String mLabUpdateContent = "";
    private String mLabUpdateNotice = "";
    /**
     * Assigned only in startDownload. A showNotification call made before that fails inside its
     * try block and shows nothing.
     */
    private NotificationManager mNotificationManager = null;
    /**
     * Bound to the main looper, so messages sent from the worker thread update views and start
     * activities on the UI thread.
     */
    private Handler mUpdateHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_COMPLETE:
                    if (GameUpdateUtil.this.textView != null) {
                        GameUpdateUtil.this.textView.setVisibility(View.VISIBLE);
                        GameUpdateUtil.this.textView.setText(GameUpdateUtil.this.mLabDonwloadFinish);
                    }
                    // The temp file gets the final name only after a successful download. A
                    // partial file therefore never carries the name that startDownload checks
                    // before deciding to install.
                    GameUpdateUtil.this.mDownloadTempFile.renameTo(GameUpdateUtil.this.mDownloadFile);
                    Uri uri = Uri.fromFile(GameUpdateUtil.this.mDownloadFile);
                    // Two VIEW intents point at the same package. This one is wrapped in a
                    // PendingIntent for a tap on the notification; the second one is started right
                    // away to open the installer.
                    Intent update = new Intent("android.intent.action.VIEW");
                    update.setDataAndType(uri, "application/vnd.android.package-archive");
                    PendingIntent pend = PendingIntent.getActivity(GameUpdateUtil.this.mContext, 0, update, PendingIntent.FLAG_IMMUTABLE);
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setDataAndType(Uri.fromFile(GameUpdateUtil.this.mDownloadFile), "application/vnd.android.package-archive");
                    if (GameUpdateUtil.this.mContext != null) {
                        GameUpdateUtil.this.mContext.startActivity(intent);
                    }
                    GameUpdateUtil.this.showNotification(GameUpdateUtil.this.mContext, GameUpdateUtil.this.mLabDonwloadFinish, GameUpdateUtil.this.appName, GameUpdateUtil.this.mLabDonwloadFinish, pend);
                    return;
                // The failure notification carries no content intent, so tapping it opens nothing.
                case DOWNLOAD_FAIL:
                    GameUpdateUtil.this.showNotification(GameUpdateUtil.this.mContext, GameUpdateUtil.this.mLabDownloadFail, GameUpdateUtil.this.appName, GameUpdateUtil.this.mLabDownloadFail, null);
                    return;
                // Posted by startDownload when the final file already exists. It opens the
                // installer without downloading again.
                case START_INSTALL:
                    if (GameUpdateUtil.this.textView != null) {
                        GameUpdateUtil.this.textView.setVisibility(View.VISIBLE);
                        GameUpdateUtil.this.textView.setText(GameUpdateUtil.this.mLabDonwloadFinish);
                    }
                    Intent updateIntent = new Intent();
                    updateIntent.setAction("android.intent.action.VIEW");
                    updateIntent.setDataAndType(Uri.fromFile(GameUpdateUtil.this.mDownloadFile), "application/vnd.android.package-archive");
                    if (GameUpdateUtil.this.mContext != null) {
                        GameUpdateUtil.this.mContext.startActivity(updateIntent);
                        return;
                    }
                    return;
                case START_DOWNLOAD_QZ:
                    GameUpdateUtil.this.showUpdateDialog();
                    return;
                // msg.obj is the progress text that downloadUpdateFile builds from
                // mLabDownloadSpeed.
                case REFRESH_DOWNLOAD:
                    if (GameUpdateUtil.this.textView != null) {
                        GameUpdateUtil.this.textView.setVisibility(View.VISIBLE);
                        GameUpdateUtil.this.textView.setText((String) msg.obj);
                        return;
                    }
                    return;
                case START_DOWNLOAD:
                    Toast.makeText(GameUpdateUtil.this.mContext, GameUpdateUtil.this.mLabDownloadStart, Toast.LENGTH_SHORT).show();
                    return;
                default:
                    return;
            }
        }
    };
    private AlertDialog myDialog = null;
    /**
     * Each custom-mode dialog creates a new textView and replaces this one, so the Handler writes
     * progress into the latest dialog. The Handler checks for null because plain-mode dialogs
     * never create it.
     */
    private TextView textView = null;
    private TextView tv_message = null;

    /**
     * Body of the download thread. Its message is obtained from the Handler when the runnable is
     * constructed, and the outcome is recorded in message.what.
     */
    class UpdateRunnable implements Runnable {
        Message message = GameUpdateUtil.this.mUpdateHandler.obtainMessage();

        UpdateRunnable() {
        }

        public void run() {
            this.message.what = DOWNLOAD_COMPLETE;
            try {
                // Success is posted only when at least one byte was written. A response with no
                // body returns 0 and posts neither completion nor failure.
                if (GameUpdateUtil.this.downloadUpdateFile(GameUpdateUtil.this.mDownloadUrl, GameUpdateUtil.this.mDownloadTempFile) > 0) {
                    GameUpdateUtil.this.mUpdateHandler.sendMessage(this.message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including the one thrown for a 404, turns the same message into
                // DOWNLOAD_FAIL.
                this.message.what = DOWNLOAD_FAIL;
                GameUpdateUtil.this.mUpdateHandler.sendMessage(this.message);
            }
        }
    }

    /**
     * Looks up each localized label through Res by resource name. It also caches the application
     * label, which is used as the notification title.
     */
    public GameUpdateUtil(Context context) {
        this.mContext = context;
        this.mLabFreeGet = Res.getString(context, "lab_free_get");
        this.mLabUpdateContent = Res.getString(context, "lab_update_content");
        this.mLabUpdateNotice = Res.getString(context, "lab_update_notice");
        this.mLabDownloadContinue = Res.getString(context, "lab_download_continue");
        this.mLabDownloadCancel = Res.getString(context, "lab_download_cancel");
        this.mLabDonwloadFinish = Res.getString(context, "lab_download_finish");
        this.mLabCancel = Res.getString(context, "lab_cancel");
        this.mLabDownloadStart = Res.getString(context, "lab_download_start");
        this.mLabDownloadSpeed = Res.getString(context, "lab_download_speed");
        this.mLabDownloadProcess = Res.getString(context, "lab_download_process");
        this.mLabNotice = Res.getString(context, "lab_notice");
        this.mLabNoticeWifi = Res.getString(context, "notice_wifi");
        this.mLabDownloadFail = Res.getString(context, "lab_download_failed");
        PackageManager pm = context.getPackageManager();
        this.appName = context.getApplicationInfo().loadLabel(pm).toString();
    }

    public static GameUpdateUtil getInstance(Context context) {
        // Compares references. Passing a different Context, such as a new Activity, yields a fresh
        // instance with its own labels. Passing the same context returns the existing instance,
        // along with any download state it holds.
        if (instance == null || instance.mContext != context) {
            instance = new GameUpdateUtil(context);
        }
        return instance;
    }

    /**
     * Streams downloadUrl into saveFile in 4096-byte reads, overwriting any earlier content, and
     * returns the number of bytes written. It throws on a 404 or on any I/O error; the finally
     * block disconnects and closes both streams either way.
     */
    private long downloadUpdateFile(String downloadUrl, File saveFile) throws Exception {
        int nowPercent = 0;
        long downloadSize = 0;
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(downloadUrl).openConnection();
            httpURLConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            if (0 > 0) {
                httpURLConnection.setRequestProperty("RANGE", "bytes=" + 0 + "-");
            }
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(20000);
            // totalSize serves as the divisor for the percentage and as the total shown in the
            // progress text.
            int totalSize = httpURLConnection.getContentLength();
            if (httpURLConnection.getResponseCode() == 404) {
                throw new Exception("fail!");
            }
            inputStream = httpURLConnection.getInputStream();
            fos = new FileOutputStream(saveFile, false);
            byte[] buffer = new byte[4096];
            DecimalFormat df = new DecimalFormat("0.00");
            String strTotal = df.format(totalSize / 1024.0d);
            int count = 0;
            while (true) {
                int offset = inputStream.read(buffer);
                // InputStream.read returns -1 at end of stream; a return of 0 is also treated as
                // the end.
                if (offset <= 0) {
                    return downloadSize;
                }
                count++;
                fos.write(buffer, 0, offset);
                downloadSize += offset;
                // The percentage is shifted down by one. With totalSize 409600, the first full
                // chunk gives 0 and is still notified because nowPercent is 0, which makes
                // nowPercent 1. At 8192 bytes the value is 1, not above 1, so nothing is sent. At
                // 12288 bytes it is 2, so nowPercent becomes 2. The notified value rises by at
                // most one per chunk.
                int percent = (int) ((downloadSize * 100) / totalSize) - 1;
                if (nowPercent == 0 || percent > nowPercent) {
                    nowPercent++;
                    String message = String.format(this.mLabDownloadProcess, nowPercent);
                    showNotification(this.mContext, this.mLabDownloadProcess, this.appName, message, null);
                }
                // Every sixth chunk posts the bytes so far and the total in KB with two decimals.
                // For example, six full chunks are 24576 bytes, shown as "24.00". The text goes
                // through the Handler because the worker thread must not touch textView.
                if (count % 6 == 0) {
                    Message msg = new Message();
                    msg.what = REFRESH_DOWNLOAD;
                    String now = df.format(downloadSize / 1024.0d);
                    msg.obj = String.format(this.mLabDownloadSpeed, now, strTotal);
                    this.mUpdateHandler.sendMessage(msg);
                }
            }
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * Shown when Sysgetter.getNetType() does not return 1. In custom mode, continue starts the
     * download and hides both buttons, leaving the progress text visible; cancel finishes the
     * Activity and ends the process. In plain mode, continue starts the download and dismisses the
     * dialog, and cancel only dismisses it.
     */
    private void show3GPage() {
        AlertDialog.Builder popMenu3G = new AlertDialog.Builder(this.mContext);
        popMenu3G.setTitle(this.mLabNotice);
        popMenu3G.setMessage(this.mLabNoticeWifi);
        if (this.curDownloadType > 0) {
            final LinearLayout ll_container = new LinearLayout(this.mContext);
            LinearLayout.LayoutParams curParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_container.setGravity(Gravity.CENTER);
            ll_container.setOrientation(LinearLayout.HORIZONTAL);
            ll_container.setLayoutParams(curParams1);
            LinearLayout.LayoutParams curParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            curParams2.setMargins(0, 40, 0, 0);
            curParams2.weight = 1.0f;
            Button btnYes = new Button(this.mContext);
            btnYes.setLayoutParams(curParams2);
            btnYes.setText(this.mLabDownloadContinue);
            Button btnNo = new Button(this.mContext);
            btnNo.setLayoutParams(curParams2);
            btnNo.setText(this.mLabDownloadCancel);
            this.textView = new TextView(this.mContext);
            LinearLayout.LayoutParams curParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            curParams3.setMargins(0, 40, 0, 0);
            this.textView.setLayoutParams(curParams3);
            this.textView.setTextColor(Color.WHITE);
            this.textView.setTextSize(16.0f);
            this.textView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams curParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout ll_container2 = new LinearLayout(this.mContext);
            ll_container2.setGravity(Gravity.CENTER);
            ll_container2.setOrientation(LinearLayout.VERTICAL);
            ll_container2.setLayoutParams(curParams4);
            ll_container.addView(btnYes);
            ll_container.addView(btnNo);
            ll_container2.addView(ll_container);
            ll_container2.addView(this.textView);
            popMenu3G.setView(ll_container2);
            btnYes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View paramView) {
                    GameUpdateUtil.this.startDownload();
                    ll_container.setVisibility(View.GONE);
                }
            });
            btnNo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View paramView) {
                    ((Activity) GameUpdateUtil.this.mContext).finish();
                    System.exit(0);
                }
            });
        } else {
            popMenu3G.setPositiveButton(this.mLabDownloadContinue, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    GameUpdateUtil.this.startDownload();
                    dialog.dismiss();
                }
            });
            popMenu3G.setNegativeButton(this.mLabCancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        this.myDialog = popMenu3G.create();
        // Touching outside the dialog and pressing back are both ignored, so the user must choose
        // one of the buttons.
        this.myDialog.setCanceledOnTouchOutside(false);
        this.myDialog.setCancelable(false);
        this.myDialog.show();
    }

    /**
     * Posts a single notification with the fixed id 0, so each call replaces the previous one and
     * all progress updates share one entry. The small icon is the drawable named "icon". Any
     * exception is printed and swallowed.
     */
    private void showNotification(Context context, String tickerText, String contextTitle, String contextText, PendingIntent pend) {
        try {
            NotificationCompat.Builder notification = new NotificationCompat.Builder(context);
            // setDefaults is applied twice in this chain, and the later value is the one kept.
            notification.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).setWhen(System.currentTimeMillis()).setSmallIcon(getId(context, "icon", "drawable")).setTicker(tickerText).setContentTitle(contextTitle).setContentText(contextText).setDefaults(5).setContentIntent(pend);
            this.mNotificationManager.notify(0, notification.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first prompt. If getNetType() returns 1, the get button starts the download directly;
     * otherwise it closes this dialog and opens show3GPage. Custom mode shows a message, the get
     * button and a hidden progress line, with no cancel button. Plain mode uses the standard
     * message with get and cancel buttons.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder poUp = new AlertDialog.Builder(this.mContext);
        poUp.setTitle(this.mLabNotice);
        if (this.curDownloadType > 0) {
            final Button btnYes = new Button(this.mContext);
            LinearLayout.LayoutParams curParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            curParams1.setMargins(0, 40, 0, 0);
            btnYes.setLayoutParams(curParams1);
            btnYes.setText(this.mLabFreeGet);
            this.tv_message = new TextView(this.mContext);
            LinearLayout.LayoutParams curParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            curParams2.setMargins(40, 0, 40, 0);
            this.tv_message.setLayoutParams(curParams2);
            this.tv_message.setTextColor(Color.WHITE);
            this.tv_message.setTextSize(16.0f);
            this.tv_message.setText(this.mLabUpdateContent);
            this.textView = new TextView(this.mContext);
            LinearLayout.LayoutParams curParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            curParams3.setMargins(0, 40, 0, 0);
            this.textView.setLayoutParams(curParams3);
            this.textView.setTextColor(Color.WHITE);
            this.textView.setTextSize(16.0f);
            this.textView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams curParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout ll_container = new LinearLayout(this.mContext);
            ll_container.setGravity(Gravity.CENTER);
            ll_container.setOrientation(LinearLayout.VERTICAL);
            ll_container.setLayoutParams(curParams4);
            ll_container.addView(this.tv_message);
            ll_container.addView(btnYes);
            ll_container.addView(this.textView);
            poUp.setView(ll_container);
            btnYes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View paramView) {
                    if (1 == Sysgetter.getNetType()) {
                        // In custom mode this dialog stays open. The message switches to the
                        // update notice and the button hides, leaving the progress line below it.
                        GameUpdateUtil.this.tv_message.setText(GameUpdateUtil.this.mLabUpdateNotice);
                        GameUpdateUtil.this.startDownload();
                        btnYes.setVisibility(View.GONE);
                    } else {
                        // myDialog still refers to this dialog here, because show3GPage only
                        // reassigns it after it has been called.
                        GameUpdateUtil.this.myDialog.dismiss();
                        GameUpdateUtil.this.show3GPage();
                    }
                }
            });
        } else {
            poUp.setMessage(this.mLabUpdateNotice);
            poUp.setPositiveButton(this.mLabFreeGet, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (1 == Sysgetter.getNetType()) {
                        GameUpdateUtil.this.startDownload();
                        dialog.dismiss();
                        return;
                    }
                    dialog.dismiss();
                    GameUpdateUtil.this.show3GPage();
                }
            });
            poUp.setNegativeButton(this.mLabCancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        this.myDialog = poUp.create();
        this.myDialog.setCanceledOnTouchOutside(false);
        this.myDialog.setCancelable(false);
        this.myDialog.show();
    }

    /**
     * Builds the final and temp paths from the file name FileUtil extracts from the URL, inside
     * the downloading directory. If the final file already exists, it only requests installation.
     * Otherwise it shows a toast, posts a "0%" notification and starts the worker thread.
     */
    private void startDownload() {
        String filePath = Sysgetter.getPath(Constants.getDownloadingPath());
        FileUtil.sureDirExists(filePath);
        String fileName = FileUtil.getFileNameFromDownloadUrl(this.mDownloadUrl);
        this.mDownloadFile = new File(filePath + fileName);
        this.mDownloadTempFile = new File(filePath + "temp" + fileName);
        if (this.mDownloadFile.exists()) {
            this.mUpdateHandler.sendEmptyMessage(START_INSTALL);
            return;
        }
        this.mUpdateHandler.sendEmptyMessage(START_DOWNLOAD);
        // Fetched before the first showNotification call so that both the "0%" notification and
        // the worker's progress notifications can be posted.
        this.mNotificationManager = (NotificationManager) this.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        showNotification(this.mContext, this.mLabDownloadStart, fileName, "0%", null);
        new Thread(new UpdateRunnable()).start();
    }

    public int getId(Context context, String name, String defType) {
        // getIdentifier returns 0 when no resource of that name and type exists in the package.
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    /**
     * Public entry point. It may be called off the main thread, because building the dialog is
     * deferred to the Handler through START_DOWNLOAD_QZ.
     */
    public void updateGame(String downloadUrl, int type) {
        Logger.i("downloadUrl=" + downloadUrl + " type=" + type);
        this.curDownloadType = type;
        this.mDownloadUrl = downloadUrl;
        this.mUpdateHandler.sendEmptyMessage(START_DOWNLOAD_QZ);
    }
}
