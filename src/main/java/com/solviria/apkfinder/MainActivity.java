/*
 * Scans external storage with a SearchEngine and a FileFilter keyed on ".apk", lists the found
 * files and lets the user share, install or delete each one, next to an AdMob banner and
 * interstitial. onCreate wires the views and the filter, then starts the search only when storage
 * permission is held; otherwise the permission result, or refrashList, starts it later. The search
 * callback appends batches to MyAdapter and closes the loading dialog. Tapping an item opens an
 * action dialog that reads the archive through the PackageManager stored when the search began.
 * The interstitial, the resume counter and the retry counter are shared by lifecycle callbacks,
 * dialogs and ad listeners.
 */
package com.solviria.apkfinder;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.jamitool.apkfinder.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance; set true in onResume and false in onDestroy, and
     * read by the search callback before it posts the dialog dismissal.
     */
    public static boolean isActivityOnRunning = true;
    private ListView mListViewApps;
    private ArrayList<ResolveInfo> mApps;
    /**
     * Assigned only in initializeSearchEngine; ShowChoise dereferences it, which works because
     * list items exist only after a search has started.
     */
    private PackageManager pm;
    /**
     * Counts resumes to pace interstitials: from 0 the launch resume makes it 1, the next resume
     * tries an ad and moves to 2 only if one was shown, then 2 becomes 3, 3 becomes 4, and 4 tries
     * again, so two resumes pass between shown ads.
     */
    private int mShowInterstitial = 0;
    private AdView mAdmobBannerView = null;
    private TextView mPermissiontip = null;
    private InterstitialAd mInterstitial = null;
    /**
     * One second in milliseconds; sets the 2,000 ms back-press window and the 60,000 ms
     * loading-dialog timeout.
     */
    private static final long TIME_ONE_SECOND = 1000;
    private static final long TIME_INTERVAL = 40 * TIME_ONE_SECOND;
    /**
     * Time of the back press that opened the current window; 0 means no press yet.
     */
    private long mPreKeyDownTime = 0;
    private int mClickTimes   = 0;
    /**
     * Reset to 0 by showInterstitial; a failed load retries while it is at most 5, so after a
     * reset up to six retries follow the first attempt.
     */
    private int mLoadAdFailTimes = 0;
    private Map<String, String> map = new HashMap<String, String>();
    private MyAdapter mMyAdapter = null;

    /**
     * Created lazily on first use and reused for every later loading message.
     */
    private ProgressDialog progressDialog;
    /**
     * Replaced by a new engine on every initializeSearchEngine call.
     */
    private SearchEngine searchEngine;
    private BaseAdapter mAdapter;

    private final FileFilter fileFilter = new FileFilter();
    /**
     * Root of the scan, the external storage directory; set in initFileFilter and required
     * non-null by initializeSearchEngine.
     */
    private File path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initView must run first because the permission branches below touch mPermissiontip, and
        // initFileFilter must run before the search starts or path is null and
        // initializeSearchEngine throws.
        initView();
        initFileFilter();
        // When permission is missing this call also requests it, and the search then starts from
        // onRequestPermissionsResult.
        if (isStoragePermissionGranted()) {
            initializeSearchEngine();
            mPermissiontip.setVisibility(View.GONE);
        }else {
            mPermissiontip.setVisibility(View.VISIBLE);
        }
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        initAd();
    }

    private void initFileFilter() {
        // These settings are made once per activity, and every rescan from refrashList reuses
        // them.
        fileFilter.withKeyword(".apk");
        fileFilter.showHidden(true);
        fileFilter.withSizeLimit(0, -1);
        fileFilter.withExtension("");//文件后缀
        path = Environment.getExternalStorageDirectory();
    }

    public void initView() {
        mPermissiontip = findViewById(R.id.tv_permissionTip);
        mListViewApps = findViewById(R.id.list_viewapps);
        mAdmobBannerView = findViewById(R.id.adView);

        // MyAdapter is the list's only data source; search results and refrashList's clear both go
        // through this instance.
        mMyAdapter = new MyAdapter(this);
        mListViewApps.setAdapter(mMyAdapter);
        mListViewApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked item's display name becomes the dialog title, and its absolute path
                // is what share, install and delete act on.
                FileItem item = mMyAdapter.getItem(position);
                String apkPath = item.getFile().getAbsolutePath();
                ShowChoise(item.getName(), apkPath);
            }
        });
    }

    // ads
    public void initAd() {
        // admob
        MobileAds.initialize(this, Constant.AD_ADMOB_APPID);
        mAdmobBannerView = findViewById(R.id.adView);
        mInterstitial = new InterstitialAd(this);
        mInterstitial.setAdUnitId(Constant.AD_ADMOB_INTERSTITIAL);

        // isCanShowAds returns true, so the banner loads and an interstitial is preloaded with
        // show=false, ready for showInterstitial to display at once.
        if (isCanShowAds()) {
            showAdmobBanner();
        }

        if (isCanShowAds()) {
            showAdmobInterstitial(false);
        }
    }

    /**
     * Takes a View so it can serve as a layout click handler; it reruns the permission check,
     * requesting it if missing, and a full rescan.
     */
    public void onClickPermissionTipView(View view) {
        refrashList();
    }

    /**
     * Only updates the tip's visibility, but isStoragePermissionGranted may raise a permission
     * request as a side effect.
     */
    public void refreshTip() {
        if (isStoragePermissionGranted()) {
            mPermissiontip.setVisibility(View.GONE);
        }else {
            mPermissiontip.setVisibility(View.VISIBLE);
        }
    }

    // 显示菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image_view, menu);
        return true;
    }

    // 处理菜单项点击
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean resultFlag = true;
        // Rating and share go through Utils, refresh reruns the full scan, and home is consumed
        // with no action; other ids go to the superclass.
        switch (item.getItemId()) {
            case R.id.rating:
                Utils.goToMarket(this, getPackageName());
                break;
            case R.id.share:
                Utils.share(this);
                break;
            case R.id.refresh:
                refrashList();
                break;
            case android.R.id.home:
                break;
            default:
                resultFlag = super.onOptionsItemSelected(item);
                break;
        }
        return resultFlag;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdmobBannerView != null) {
            mAdmobBannerView.resume();
        }

        isActivityOnRunning = true;
        // The counter moves past 1 only when showInterstitial actually displayed an ad, so a
        // resume with no ready ad is retried on the next resume.
        if (mShowInterstitial % 3 == 1) {
            if (showInterstitial()) {
                ++mShowInterstitial;
            }
        }else {
            ++mShowInterstitial;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner is paused, resumed and destroyed in step with the activity's lifecycle.
        if (mAdmobBannerView != null) {
            mAdmobBannerView.pause();
        }
    }
    /** Called before the activity is destroyed. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdmobBannerView != null) {
            mAdmobBannerView.destroy();
        }
        // Keeps a late search result from posting a dialog dismissal after destruction.
        isActivityOnRunning = false;
    }

    // admob banner
    public void showAdmobBanner() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The listener only forwards to the base class, so banner load failures are not retried.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
            public void onAdLoaded() {
                super.onAdLoaded();
            }
            public void onAdOpened() {
                super.onAdOpened();
            }
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        };
        mAdmobBannerView.setAdListener(adListener);
        mAdmobBannerView.loadAd(adRequest);
    }

    // admob interstitial
    public void showAdmobInterstitial(final boolean show) {
        // Skips when a request is in flight or an ad is ready, so repeated calls never stack
        // loads; in that case the show argument is not applied, and showInterstitial shows a ready
        // ad itself.
        if (mInterstitial != null && (mInterstitial.isLoading() || mInterstitial.isLoaded())) {
            return;
        }

        // Create ad request.
        AdRequest adRequestinter = new AdRequest.Builder().build();
        // Begin loading your interstitial.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Retries with the same show flag; see mLoadAdFailTimes for the limit.
                if (mLoadAdFailTimes <= 5) {
                    ++mLoadAdFailTimes;
                    showAdmobInterstitial(show);
                }
            }
            public void onAdLoaded() {
                super.onAdLoaded();
                // show is true only when the load came from showInterstitial, so a preload never
                // appears on its own.
                if (show) {
                    mInterstitial.show();
                }
            }
            public void onAdOpened() {
                super.onAdOpened();
            }
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Preloads the next interstitial silently so the next showInterstitial can show it
                // at once.
                showAdmobInterstitial(false);
            }
        };
        mInterstitial.setAdListener(adListener);
        mInterstitial.loadAd(adRequestinter);
    }

    public boolean showInterstitial() {
        // Resetting here gives each request a fresh retry budget.
        mLoadAdFailTimes = 0;
        if (isCanShowAds()) {
            // Returns true only when an ad was shown right now; otherwise it starts a load that
            // shows on arrival and returns false, so onResume keeps the counter at 1.
            if (mInterstitial != null && mInterstitial.isLoaded()) {
                mInterstitial.show();
                return true;
            }else {
                showAdmobInterstitial(true);
                return false;
            }
        }
        return false;
    }

    /**
     * Returns true on every call, so every ad gate in this class passes.
     */
    public static boolean isCanShowAds() {
        final long CUR_TIME = 1574336305000l;
        System.currentTimeMillis();
        return true;
    }

    /**
     * Shows an interstitial once the delay, in milliseconds, has passed.
     */
    public void postDelayShowAd(long delayMillis) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, normally the main thread.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                showInterstitial();
            }
        }, delayMillis);
    }

    // 双击返回键关闭应用
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A press within 2,000 ms of the recorded press closes the activity; otherwise the time is
        // recorded and a hint shown. Presses at 0 ms and 1,500 ms finish, while presses at 0 ms
        // and 2,500 ms show the hint twice and open a new window at 2,500 ms.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(mPreKeyDownTime > 0) {
                long preTime = System.currentTimeMillis() - mPreKeyDownTime;
                if (preTime < TIME_ONE_SECOND * 2) {
                    finish();
                } else {
                    mPreKeyDownTime = System.currentTimeMillis();
                    Toast.makeText(this, getResources().getString(R.string.app_prees), Toast.LENGTH_LONG).show();
                }
            } else {
                mPreKeyDownTime = System.currentTimeMillis();
                Toast.makeText(this, getResources().getString(R.string.app_prees), Toast.LENGTH_LONG).show();
            }
        }
        // Returns false for every key, including the handled back press.
        return false;
    }

    /*----------------------------显示进度条---------------------------------*/
    public void showProgressDialog(Context cx,String msg){
        if(progressDialog == null){
            progressDialog = new ProgressDialog(cx);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage(msg);
        // The user cannot dismiss it; only dismissProgressDialog, called from the search callback
        // or the timeout below, closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // 60 seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Closes the dialog 60,000 ms after this call if it is still showing.
                if (dismissProgressDialog()) {
                }
            }
        }, 60 * TIME_ONE_SECOND);
    }

    /**
     * Returns true only when a visible dialog was dismissed.
     */
    public Boolean dismissProgressDialog(){
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
            return true;
        }
        return false;
    }

    private void initializeSearchEngine() {
        // Stored for ShowChoise, which reads APK metadata through it.
        pm = getPackageManager();
        showProgressDialog(MainActivity.this, "Loading...");

        // fileFilter is final and always set, so this guards path, which is null until
        // initFileFilter runs.
        if (fileFilter == null || path == null) {
            throw new NullPointerException("the filter and path cannot be null!");
        }
        searchEngine = new SearchEngine(path, fileFilter);
        searchEngine.setCallback(new SearchEngine.SearchEngineCallback() {
            @Override
            public void onFind(List<FileItem> files) {
                // Each batch is appended, so a caller restarting the search must clear the adapter
                // first, as refrashList does.
                mMyAdapter.addItem(files);
                mMyAdapter.notifyDataSetChanged();
                // The dialog closes on the first batch reported, while later batches keep filling
                // the list; the dismissal is posted to the UI thread.
                if (isActivityOnRunning) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                        }
                    });
                }
            }

            @Override
            public void onSearchDirectory(File directory) {

            }

            @Override
            public void onFinish() {
                if (mMyAdapter.getItemCount() == 0) {
                }
            }
        });
        searchEngine.start();
    }

    public  boolean isStoragePermissionGranted() {
        // Below API 23 storage permission is granted at install time, so it returns true without
        // asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("juno","Permission is granted");
                return true;
            } else {
                Log.v("juno","Permission is revoked");
                // Asks at runtime with request code 1 and returns false; the answer arrives in
                // onRequestPermissionsResult, so callers see false even if the user then grants
                // it.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else {
            Log.v("juno","Permission is granted");
            return true;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the first result is read, since the only request made asks for one permission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the request was interrupted
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initializeSearchEngine();
            mPermissiontip.setVisibility(View.GONE);
        }else {
            // On denial the dialog points to the app's settings page, where the permission can be
            // granted by hand.
            showPermissionTipDialog();
            mPermissiontip.setVisibility(View.VISIBLE);
        }
    }
    private void ShowChoise(String title, final String path) {
        // Returns null when the file cannot be parsed as a package, in which case the dialog shows
        // no icon.
        final PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        String []item ={getString(R.string.item_send),getString(R.string.item_install),
                getString(R.string.item_delete),getString(R.string.item_cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            // Pointing both source dirs at the archive lets loadIcon read the icon from the
            // uninstalled file.
            appInfo.sourceDir = path;
            appInfo.publicSourceDir = path;
            Drawable icon = appInfo.loadIcon(pm);
            builder.setIcon(icon);
        }
        builder.setItems(item , new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index into item: 0 send, 1 install, 2 delete, 3 cancel, so the
                // array order must match these branches.
                if(which == 0)
                {
                    onClickShare(path);
                }
                else if (which == 1)
                {
                    install(path);
                }
                else if(which == 2)
                {
                    // A successful delete triggers a full rescan of storage rather than removing
                    // the single row.
                    if (deleteSingleFile(path)) {
                        refrashList();
                    }
                }
                else if(which == 3)
                {
                    dialog.dismiss();
                    showInterstitial();
                }
            }

        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void refrashList(){
        // Clears first because onFind only appends; without permission the list stays empty and
        // the tip is shown.
        mMyAdapter.clear();
        if (isStoragePermissionGranted()) {
            initializeSearchEngine();
            mPermissiontip.setVisibility(View.GONE);
        }else {
            mPermissiontip.setVisibility(View.VISIBLE);
        }
    }
    public void onClickShare(String path) {
        try {
            // As in install, from API 24 the file goes through the FileProvider, and the receiver
            // is granted read access; any failure is shown as a toast.
            Uri u = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, "com.jamitool.apkfinder.fileprovider", new File(path)) : Uri.fromFile(new File(path));
            Intent i = new Intent(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_STREAM, u);
            // The wildcard MIME type lets any app that accepts a stream appear in the chooser.
            i.setType("*/*");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(i, getString(R.string.btn_share)));
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
    private void install(String filePath){
        File apkFile = new File(filePath);
        // ACTION_VIEW with the package-archive MIME type hands the file to the system installer.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority string must match the FileProvider the app declares, or getUriForFile
            // throws.
            Uri apkUri = FileProvider.getUriForFile(MainActivity.this, "com.jamitool.apkfinder.fileprovider", apkFile);
            i.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        startActivity(i);
    }
    private boolean deleteSingleFile(String filePath) {
        boolean succes = false;
        // Only an existing regular file is deleted; a directory or missing path reports failure
        // and returns false.
        File file = new File(filePath);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                //显示Toast消息
                Toast.makeText(getApplicationContext(),R.string.tip_deletesuccess,Toast.LENGTH_SHORT).show();
                succes = true;
            } else {
                Toast.makeText(getApplicationContext(),R.string.tip_deletesfail,Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(getApplicationContext(),R.string.tip_deletesfail,Toast.LENGTH_SHORT).show();
        }
        return succes;
    }
    private boolean openFile(String file) {
        // Request code 200; a failure is shown as a toast, and the method returns true in both
        // cases.
        try {
            File destDir = new File(file);
            Intent it = new Intent(Intent.ACTION_GET_CONTENT);
            Uri uri = FileProvider.getUriForFile(this, "com.jamitool.apkfinder.fileprovider", destDir);
            it.setData(uri);
            it.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(it, 200);
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the banner, and any other orientation shows it again.
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // landscape
            if (mAdmobBannerView != null) {
                mAdmobBannerView.setVisibility(View.GONE);
            }
        } else {
            if (mAdmobBannerView != null) {
                mAdmobBannerView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showPermissionTipDialog() {
        // Not cancelable, so the user must pick: OK opens this app's system details page, No
        // dismisses and tries an interstitial.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(MainActivity.this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(getString(R.string.permissiontip));
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.app_permission));
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Coming back from settings does not re-check permission by itself; tapping the
                // tip view or refresh does.
                Utils.gotoAppDetailIntent(MainActivity.this, getPackageName());
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showInterstitial();
            }
        });
        builder.show();
    }
}
