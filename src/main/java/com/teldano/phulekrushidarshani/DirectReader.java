/*
 * Full-screen PDF viewer activity that reads an int under "value" from its intent extras and maps
 * it to one PDF in the mpkv folder of external storage. fileSwitch loads the mapped file directly
 * when it is readable; otherwise it routes through DownloadFile. DownloadFile asks the user,
 * fetches the .mpkv version with RxDownloader and, on completion, moves and renames it through
 * AndroidShell before loading it. For values 1001 to 1005, the stored sub_menu_N file is renamed
 * from .mpkv to .pdf before loading, and onStop renames it back. onDestroy releases any running
 * download.
 */
package com.teldano.phulekrushidarshani;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.esafirm.rxdownloader.RxDownloader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.joanzapata.pdfview.PDFView;
import com.teldano.phulekrushidarshani.utils.Config;

import java.io.File;

import rx.Subscriber;
import rx.Subscription;

public class DirectReader extends AppCompatActivity {

    PDFView pdfView;
    /**
     * Root for every path here: files are read from DefaultPath/mpkv, and finished downloads are
     * picked up from DefaultPath/Download.
     */
    File DefaultPath;
    Toolbar mToolbar;
    /**
     * Receives the mv and rm command strings built in onCreate, in the download callback and in
     * onStop.
     */
    AndroidShell androidShell;
    /**
     * Written only by the subscriber callbacks, as true on completion and false on error or
     * progress. DownloadFile returns it before any of those callbacks can run for the new request.
     */
    boolean isDone = false;
    /**
     * The running download, if any. It is released with the screen, so its callbacks never reach
     * a destroyed one.
     */
    Subscription download;
    /**
     * Kept from onCreate so onStop can tell whether a sub_menu file has to be renamed back to
     * .mpkv.
     */
    int value;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because the ad view and pdfView below are looked up from
        // it.
        setContentView(R.layout.direct_reader);

        //SHOW THE UP BUTTON IN THE ACTION BAR
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        PreferenceManager.getDefaultSharedPreferences(this);


        //ENTER AD -LISTENERS
        final AdView mAdView = findViewById(R.id.adView_directReader);
        // Kept hidden until onAdLoaded fires, so a slow or failed ad request takes no room above
        // the document.
        mAdView.setVisibility(View.GONE);
        mAdView.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                mAdView.setVisibility(View.VISIBLE);
            }
        });


        androidShell = new AndroidShell();
        // Must be set before the switch below, because fileSwitch and FileAva build every path
        // from it.
        DefaultPath = Environment.getExternalStorageDirectory();
        // getExtras returns null when the intent carries no extras, so the starting screen must
        // always supply them.
        Bundle bundle = getIntent().getExtras();
        pdfView = findViewById(R.id.pdfview);

        // A missing "value" key makes getInt return 0, which has no case, so the viewer stays
        // blank.
        value = bundle.getInt("value");

        // Most values spell the file name digit by digit: 48 opens index_4_8.pdf and 425 opens
        // index_4_2_5.pdf. Others have their own mapping, such as 110 (index_11_0.pdf), 4210
        // (index_4_2_10.pdf), 4770 (index_4_7_0.pdf) and 7770 (index_7_0.pdf).
        switch (value)
        {
            case 48:
                fileSwitch("index_4_8.pdf");
                break;
            case 49:
                fileSwitch("index_4_9.pdf");
                break;
            case 50:
                fileSwitch("index_5_0.pdf");
                break;
            case 51:
                fileSwitch("index_5_1.pdf");
                break;
            case 52:
                fileSwitch("index_5_2.pdf");
                break;
            case 53:
                fileSwitch("index_5_3.pdf");
                break;
            case 60:
                fileSwitch("index_6_0.pdf");
                break;
            case 61:
                fileSwitch("index_6_1.pdf");
                break;
            case 62:
                fileSwitch("index_6_2.pdf");
                break;
            case 63:
                fileSwitch("index_6_3.pdf");
                break;
            case 64:
                fileSwitch("index_6_4.pdf");
                break;
            case 65:
                fileSwitch("index_6_5.pdf");
                break;
            case 66:
                fileSwitch("index_6_6.pdf");
                break;
            // From here a two-digit chapter number keeps one segment, so 112 opens index_11_2.pdf
            // rather than index_1_1_2.pdf.
            case 110:
                fileSwitch("index_11_0.pdf");
                break;
            case 111:
                fileSwitch("index_11_1.pdf");
                break;
            case 112:
                fileSwitch("index_11_2.pdf");
                break;
            case 120:
                fileSwitch("index_12_0.pdf");
                break;
            case 121:
                fileSwitch("index_12_1.pdf");
                break;
            case 130:
                fileSwitch("index_13_0.pdf");
                break;
            case 131:
                fileSwitch("index_13_1.pdf");
                break;
            // Three-digit values starting with 4 give three segments; for example, 406 opens
            // index_4_0_6.pdf.
            case 400:
                fileSwitch("index_4_0_0.pdf");
                break;
            case 401:
                fileSwitch("index_4_0_1.pdf");
                break;
            case 402:
                fileSwitch("index_4_0_2.pdf");
                break;
            case 403:
                fileSwitch("index_4_0_3.pdf");
                break;
            case 404:
                fileSwitch("index_4_0_4.pdf");
                break;
            case 405:
                fileSwitch("index_4_0_5.pdf");
                break;
            case 406:
                fileSwitch("index_4_0_6.pdf");
                break;
            case 410:
                fileSwitch("index_4_1_0.pdf");
                break;
            case 411:
                fileSwitch("index_4_1_1.pdf");
                break;
            case 412:
                fileSwitch("index_4_1_2.pdf");
                break;
            case 420:
                fileSwitch("index_4_2_0.pdf");
                break;
            case 421:
                fileSwitch("index_4_2_1.pdf");
                break;
            case 422:
                fileSwitch("index_4_2_2.pdf");
                break;
            case 423:
                fileSwitch("index_4_2_3.pdf");
                break;
            case 424:
                fileSwitch("index_4_2_4.pdf");
                break;
            case 425:
                fileSwitch("index_4_2_5.pdf");
                break;
            case 426:
                fileSwitch("index_4_2_6.pdf");
                break;
            case 427:
                fileSwitch("index_4_2_7.pdf");
                break;
            case 428:
                fileSwitch("index_4_2_8.pdf");
                break;
            case 429:
                fileSwitch("index_4_2_9.pdf");
                break;
            case 430:
                fileSwitch("index_4_3_0.pdf");
                break;
            case 431:
                fileSwitch("index_4_3_1.pdf");
                break;
            case 432:
                fileSwitch("index_4_3_2.pdf");
                break;
            case 433:
                fileSwitch("index_4_3_3.pdf");
                break;
            case 434:
                fileSwitch("index_4_3_4.pdf");
                break;
            case 435:
                fileSwitch("index_4_3_5.pdf");
                break;
            case 436:
                fileSwitch("index_4_3_6.pdf");
                break;
            case 437:
                fileSwitch("index_4_3_7.pdf");
                break;
            case 438:
                fileSwitch("index_4_3_8.pdf");
                break;
            case 439:
                fileSwitch("index_4_3_9.pdf");
                break;
            case 440:
                fileSwitch("index_4_4_0.pdf");
                break;
            case 441:
                fileSwitch("index_4_4_1.pdf");
                break;
            case 442:
                fileSwitch("index_4_4_2.pdf");
                break;
            case 443:
                fileSwitch("index_4_4_3.pdf");
                break;
            case 444:
                fileSwitch("index_4_4_4.pdf");
                break;
            case 445:
                fileSwitch("index_4_4_5.pdf");
                break;
            case 446:
                fileSwitch("index_4_4_6.pdf");
                break;
            case 450:
                fileSwitch("index_4_5_0.pdf");
                break;
            case 451:
                fileSwitch("index_4_5_1.pdf");
                break;
            case 452:
                fileSwitch("index_4_5_2.pdf");
                break;
            case 453:
                fileSwitch("index_4_5_3.pdf");
                break;
            case 454:
                fileSwitch("index_4_5_4.pdf");
                break;
            case 460:
                fileSwitch("index_4_6_0.pdf");
                break;
            case 461:
                fileSwitch("index_4_6_1.pdf");
                break;
            // Values 1001 to 1005 first pass a mv command that renames sub_menu_N.mpkv to
            // sub_menu_N.pdf, because fileSwitch only looks for the .pdf name. onStop passes the
            // reverse rename.
            case 1001:
                androidShell.Executer("mv "+DefaultPath + "/mpkv/sub_menu_1.mpkv "+DefaultPath + "/mpkv/sub_menu_1.pdf");
                fileSwitch("sub_menu_1.pdf");
                break;
            case 1002:
                androidShell.Executer("mv "+DefaultPath + "/mpkv/sub_menu_2.mpkv "+DefaultPath + "/mpkv/sub_menu_2.pdf");
                fileSwitch("sub_menu_2.pdf");
                break;
            case 1003:
                androidShell.Executer("mv "+DefaultPath + "/mpkv/sub_menu_3.mpkv "+DefaultPath + "/mpkv/sub_menu_3.pdf");
                fileSwitch("sub_menu_3.pdf");
                break;
            case 1004:
                androidShell.Executer("mv "+DefaultPath + "/mpkv/sub_menu_4.mpkv "+DefaultPath + "/mpkv/sub_menu_4.pdf");
                fileSwitch("sub_menu_4.pdf");
                break;
            case 1005:
                androidShell.Executer("mv "+DefaultPath + "/mpkv/sub_menu_5.mpkv "+DefaultPath + "/mpkv/sub_menu_5.pdf");
                fileSwitch("sub_menu_5.pdf");
                break;
            // In these four-digit values the last two digits form one segment: 4210 opens
            // index_4_2_10.pdf and 4315 opens index_4_3_15.pdf.
            case 4210:
                fileSwitch("index_4_2_10.pdf");
                break;
            case 4211:
                fileSwitch("index_4_2_11.pdf");
                break;
            case 4310:
                fileSwitch("index_4_3_10.pdf");
                break;
            case 4311:
                fileSwitch("index_4_3_11.pdf");
                break;
            case 4312:
                fileSwitch("index_4_3_12.pdf");
                break;
            case 4313:
                fileSwitch("index_4_3_13.pdf");
                break;
            case 4314:
                fileSwitch("index_4_3_14.pdf");
                break;
            case 4315:
                fileSwitch("index_4_3_15.pdf");
                break;
            // The 477x values open index_4_7_x.pdf, e.g. 4773 opens index_4_7_3.pdf.
            case 4770:
                fileSwitch("index_4_7_0.pdf");
                break;
            case 4771:
                fileSwitch("index_4_7_1.pdf");
                break;
            case 4772:
                fileSwitch("index_4_7_2.pdf");
                break;
            case 4773:
                fileSwitch("index_4_7_3.pdf");
                break;
            case 4774:
                fileSwitch("index_4_7_4.pdf");
                break;
            case 4775:
                fileSwitch("index_4_7_5.pdf");
                break;
            case 4776:
                fileSwitch("index_4_7_6.pdf");
                break;
            case 4777:
                fileSwitch("index_4_7_7.pdf");
                break;
            case 4778:
                fileSwitch("index_4_7_8.pdf");
                break;
            // A value that is not listed leaves the switch without loading anything.
            case 7770:
                fileSwitch("index_7_0.pdf");
                break;
        }

        
    }

    /**
     * True when DefaultPath/mpkv/<file_name> is readable. A missing file and an unreadable one
     * both give false and lead to the download prompt.
     */
    private boolean FileAva(String file_name)
    {
        boolean isThere = false;
        File f = new File(DefaultPath,"/mpkv/"+file_name);
        if (f.canRead()) {
            Log.d("ContentValues", "onCreateView:File Exists ");
            isThere = true;
        }
        return isThere;
    }

    /**
     * Offers to download file, an .mpkv name, and returns isDone straight after showing the
     * dialog. The returned value therefore reflects state from before this call; this request's
     * outcome reaches isDone only later, in the subscriber callbacks.
     */
    private boolean DownloadFile(final Context context, final String file)
    {

        // A new shell instance, used by the commands that the completion callback passes.
        androidShell = new AndroidShell();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.app_name));
        builder.setMessage("You need to download the file to view the info");
        // Cancelable, so tapping outside dismisses the prompt without either button. The activity
        // then stays open with nothing loaded.
        builder.setCancelable(true);
        builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Connectivity is checked only when the user taps Download, not when the prompt
                // first appears.
                if (isNetworkAvailable()) {

                    final ProgressDialog progressDialog = new ProgressDialog(context);
                    // The user cannot dismiss it; only onCompleted or onError close it.
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Downloading...");
                    progressDialog.show();
                    // The URL is Config.files followed by the file name, e.g. Config.files +
                    // "index_4_8.mpkv". RxDownloader is given that same name for the saved file.
                    String downloadURL = Config.files + file;
                    download = RxDownloader.getInstance(context).download(downloadURL, file).subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            progressDialog.dismiss();
                            Log.d("ContentValues", "onCompleted: ");
                            // Splits on the last dot only: "index_4_8.mpkv" yields "index_4_8" and
                            // "mpkv", while a name with no dot would yield just itself.
                            String[] name_split = file.split("\\.(?=[^\\.]+$)");
                            // Order matters here. The file is first moved from
                            // DefaultPath/Download into mpkv, then the rm clears any Download copy
                            // left behind. Only then is index_4_8.mpkv renamed to index_4_8.pdf,
                            // the name FileAva checks on the next visit.
                            androidShell.Executer("mv " + DefaultPath + "/Download/" + file + " " + DefaultPath + "/mpkv/" + file);
                            androidShell.Executer("rm "+DefaultPath + "/Download/" + file);
                            androidShell.Executer("mv " + DefaultPath + "/mpkv/" + name_split[0] + ".mpkv" + " " + DefaultPath + "/mpkv/" + name_split[0] + ".pdf");
                            Log.d("ContentValues", "fileSwitch: mv " + DefaultPath + "/mpkv/" + name_split[0] + ".mpkv" + " " + DefaultPath + "/mpkv/" + name_split[0] + "." +
                                    "pdf");

                            // Loaded only after the rename so the .pdf exists. swipeVertical is
                            // not set here, unlike the direct load in fileSwitch.
                            pdfView.fromFile(new File(DefaultPath + "/mpkv/" + name_split[0] + ".pdf")).enableSwipe(true).load();
                            isDone = true;
                        }

                        @Override
                        public void onError(Throwable e) {
                            progressDialog.dismiss();
                            Log.d("ContentValues", "onError: " + e.getMessage());
                            Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
                            // After the toast, the activity stays open with an empty viewer.
                            isDone = false;
                        }

                        @Override
                        public void onNext(String s) {
                            // Each progress item re-shows the spinner and keeps isDone false until
                            // completion.
                            progressDialog.show();
                            isDone = false;
                        }
                    });
                }
                else {
                    // Not cancelable, so the user must pick Settings or Back. Settings opens on
                    // top and leaves this activity open underneath.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setCancelable(false);
                    builder.setTitle(context.getString(R.string.app_name));
                    builder.setMessage("You need Internet connection to download file");
                    builder.setPositiveButton("Go to Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            context.startActivity(i);
                        }
                    });
                    builder.setNegativeButton("Back", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Closes this viewer, which returns to the previous screen on the back
                            // stack.
                            finish();
                        }
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                }
            }
        });
        builder.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining finishes the activity, so no empty viewer is left open.
                finish();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        return isDone;
    }

    /**
     * Needs an active network that reports both connected and available. getActiveNetworkInfo
     * returns null when there is none, and that counts as offline.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnected() || !netInfo.isAvailable()) {
            return false;
        }
        return true;
    }

    /**
     * Loads the .pdf directly, with vertical swiping, when it is readable. Otherwise the extension
     * is swapped, e.g. index_6_3.pdf becomes index_6_3.mpkv, and the download prompt is shown.
     */
    private void fileSwitch(String fileName)
    {
        Log.d("ContentValues", "FileAva: "+fileName);
        if (FileAva(fileName))
            pdfView.fromFile(new File(DefaultPath+"/mpkv/"+fileName)).enableSwipe(true).swipeVertical(true).load();
        else
            {
                String[] name_split = fileName.split("\\.(?=[^\\.]+$)");
                // DownloadFile returns before any download finishes, so this log fires only when
                // isDone is already true from an earlier completion.
                if (DownloadFile(DirectReader.this,name_split[0]+".mpkv"))
                    Log.d("ContentValues", "fileSwitch: Downloading file");
            }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The Up arrow makes the same call as Back, and the method still falls through to the
        // superclass handler.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();

        //CHANGE THE FILE BACK TO MPKV FORMAT AFTER CLOSING THE PDFVIEW
        switch (value)
        {
            // Reverses the rename done in onCreate for values 1001 to 1005; other values need
            // nothing, since their files keep the .pdf name. This runs on every stop, while the
            // forward rename runs only in onCreate.
            case 1001:
                androidShell.Executer("mv "+DefaultPath + "/mpkv/sub_menu_1.pdf "+DefaultPath + "/mpkv/sub_menu_1.mpkv");
                break;
            case 1002:
                androidShell.Executer("mv "+DefaultPath + "/mpkv/sub_menu_2.pdf "+DefaultPath + "/mpkv/sub_menu_2.mpkv");
                break;
            case 1003:
                androidShell.Executer("mv "+DefaultPath + "/mpkv/sub_menu_3.pdf "+DefaultPath + "/mpkv/sub_menu_3.mpkv");
                break;
            case 1004:
                androidShell.Executer("mv "+DefaultPath + "/mpkv/sub_menu_4.pdf "+DefaultPath + "/mpkv/sub_menu_4.mpkv");
                break;
            case 1005:
                androidShell.Executer("mv "+DefaultPath + "/mpkv/sub_menu_5.pdf "+DefaultPath + "/mpkv/sub_menu_5.mpkv");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // download is null unless the Download button started a request. Unsubscribing stops the
        // subscriber from dismissing dialogs or loading into pdfView after destruction.
        if (download != null)
            download.unsubscribe();
    }
}
