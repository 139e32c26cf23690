/*
 * Shows one PDF inside a fragment, chosen by an int stored under "value" in the default shared
 * preferences. onCreateView maps that int to a file name and passes it to fileSwitch. fileSwitch
 * loads the file straight from the mpkv folder on external storage when it is readable; otherwise
 * DownloadFile asks the user to fetch the matching .mpkv file. The download's completion callback
 * moves and renames that file with commands passed to AndroidShell, then loads it into the same
 * PDFView. DefaultPath, androidShell, pdfView and isDone are shared by these steps, so
 * onCreateView sets them before fileSwitch runs, and onDestroyView drops the subscription.
 */
package com.teldano.phulekrushidarshani;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.esafirm.rxdownloader.RxDownloader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.joanzapata.pdfview.PDFView;
import com.teldano.phulekrushidarshani.utils.Config;

import java.io.File;

import rx.Subscriber;
import rx.Subscription;

public class DirectReadFragment extends Fragment {

    PDFView pdfView;
    View root;

    SharedPreferences sharedPreferences;
    /**
     * External storage root. Every file below is looked up as DefaultPath + "/mpkv/" + name, and
     * finished downloads are expected under DefaultPath + "/Download/".
     */
    File DefaultPath;
    AndroidShell androidShell;
    /**
     * Set true by a completed download and false by an error or a progress event. DownloadFile
     * returns whatever this holds when its dialog is shown, because the callbacks run later.
     */
    boolean isDone = false;
    /**
     * The running download, if any. It is released with the screen, so its callbacks never reach
     * a destroyed one.
     */
    Subscription download;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_direct_read,container,false);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        //ENTER AD -LISTENERS

        final AdView mAdView = root.findViewById(R.id.adView_fragment);
        // Hidden until an ad actually loads, so no empty ad space shows while loading or after a
        // failed request.
        mAdView.setVisibility(View.GONE);
        mAdView.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                mAdView.setVisibility(View.VISIBLE);
            }
        });



        pdfView = root.findViewById(R.id.pdfview);
        androidShell = new AndroidShell();
        // A missing key gives 0, which matches no case below, so the viewer stays empty. The same
        // holds for any other value without a case, such as 4.
        int value = sharedPreferences.getInt("value", 0);
        // Set before the switch because FileAva and fileSwitch build their paths from it.
        DefaultPath = Environment.getExternalStorageDirectory();
        Log.d("ContentValues", "onCreateView: Path is" + DefaultPath);
        // Each case maps the int to index_<value>.pdf, e.g. 13 opens index_13.pdf.
        switch (value)
        {
            case 1:
                fileSwitch("index_1.pdf");
                break;
            case 2:
                fileSwitch("index_2.pdf");
                break;
            case 3:
                fileSwitch("index_3.pdf");
                break;
            case 7:
                fileSwitch("index_7.pdf");
                break;
            case 8:
                fileSwitch("index_8.pdf");
                break;
            case 9:
                fileSwitch("index_9.pdf");
                break;
            case 10:
                fileSwitch("index_10.pdf");
                break;
            case 13:
                fileSwitch("index_13.pdf");
                break;
            case 14:
                fileSwitch("index_14.pdf");
                break;
            case 15:
                fileSwitch("index_15.pdf");
                break;
            case 16:
                fileSwitch("index_16.pdf");
                break;
            case 17:
                fileSwitch("index_17.pdf");
                break;
            case 18:
                fileSwitch("index_18.pdf");
                break;
            case 19:
                fileSwitch("index_19.pdf");
                break;
            case 20:
                fileSwitch("index_20.pdf");
        }
        return root;
    }

    /**
     * Reports whether DefaultPath/mpkv/<file_name> can be read. canRead is false both for a
     * missing file and for one without read access, and either way the caller takes the download
     * path.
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
     * Shows a prompt offering to download file, an .mpkv name, and returns at once, before the
     * user has chosen. The download itself runs later in the listener and subscriber callbacks.
     */
    private boolean DownloadFile(final Context context, final String file)
    {

        androidShell = new AndroidShell();
        DefaultPath = Environment.getExternalStorageDirectory();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.app_name));
        builder.setMessage("You need to download the file to view the info");
        builder.setCancelable(true);
        builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no network the download is not started; a second dialog instead offers the
                // wireless settings or a return to the index screen.
                if (isNetworkAvailable()) {

                    final ProgressDialog progressDialog = new ProgressDialog(context);
                    // Not cancelable, so the spinner stays up while RxDownloader runs; only
                    // onCompleted or onError dismiss it.
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Downloading...");
                    progressDialog.show();
                    // The URL is the Config.files prefix followed by the .mpkv name, e.g.
                    // Config.files + "index_13.mpkv", and the same name is passed as the target
                    // file name.
                    String downloadURL = Config.files + file;
                    download = RxDownloader.getInstance(context).download(downloadURL, file).subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            progressDialog.dismiss();
                            Log.d("ContentValues", "onCompleted: ");
                            // Splits at the last dot only, so "index_13.mpkv" gives ["index_13",
                            // "mpkv"]; element 0 is the stem used for the .pdf name.
                            String[] name_split = file.split("\\.(?=[^\\.]+$)");
                            // The commands expect the download under DefaultPath/Download. The
                            // file is moved into mpkv, the rm clears any copy left behind, and the
                            // last move renames index_13.mpkv to index_13.pdf so FileAva finds it
                            // next time without a download.
                            androidShell.Executer("mv " + DefaultPath + "/Download/" + file + " " + DefaultPath + "/mpkv/" + file);
                            androidShell.Executer("rm " + DefaultPath + "/Download/" + file);
                            androidShell.Executer("mv " + DefaultPath + "/mpkv/" + name_split[0] + ".mpkv" + " " + DefaultPath + "/mpkv/" + name_split[0] + ".pdf");
                            Log.d("ContentValues", "fileSwitch: mv " + DefaultPath + "/mpkv/" + name_split[0] + ".mpkv" + " " + DefaultPath + "/mpkv/" + name_split[0] + "." +
                                    "pdf");

                            // Loaded only after the renames, so the .pdf path exists. Unlike
                            // fileSwitch, this call does not set vertical swiping.
                            pdfView.fromFile(new File(DefaultPath + "/mpkv/" + name_split[0] + ".pdf")).enableSwipe(true).load();
                            isDone = true;
                        }

                        @Override
                        public void onError(Throwable e) {
                            progressDialog.dismiss();
                            Log.d("ContentValues", "onError: " + e.getMessage());
                            Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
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
                            // Opens MainIndexActivity and finishes the host activity, so going
                            // back leaves this screen instead of an empty viewer.
                            startActivity(new Intent(getActivity(),MainIndexActivity.class));
                            getActivity().finish();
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
                startActivity(new Intent(getActivity(),MainIndexActivity.class));
                getActivity().finish();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        return isDone;
    }

    /**
     * True only when there is an active network that is both connected and available; a null
     * NetworkInfo counts as offline.
     */
    public boolean isNetworkAvailable() {
        // Uses getActivity(), so it must only be called while the fragment is attached.
        ConnectivityManager conMgr = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnected() || !netInfo.isAvailable()) {
            return false;
        }
        return true;
    }

    /**
     * Loads fileName, a .pdf name, from DefaultPath/mpkv when it is readable. Otherwise it swaps
     * the extension, e.g. index_7.pdf becomes index_7.mpkv, and shows the download prompt.
     */
    private void fileSwitch(String fileName)
    {
        Log.d("ContentValues", "FileAva: "+fileName);
        if (FileAva(fileName))
            pdfView.fromFile(new File(DefaultPath+"/mpkv/"+fileName)).enableSwipe(true).swipeVertical(true).load();
        else
            {
                String[] name_split = fileName.split("\\.(?=[^\\.]+$)");
                // The return value is read right after the prompt is shown, so the log runs only
                // if isDone was already true from an earlier completed download.
                if (DownloadFile(getActivity(),name_split[0]+".mpkv"))
                    Log.d("ContentValues", "fileSwitch: Downloading file");
            }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // download is null when no download was started from this view.
        if (download != null)
            download.unsubscribe();
    }

}
