/*
 * Main screen activity: onCreate fills a list of nine menu rows, records the screen size in static
 * fields and warns when external storage is nearly full. Each row click first checks the
 * write-storage permission; without it, the click asks for the permission with request code 2 and
 * onRequestPermissionsResult creates the app folders once it is granted. With the permission, the
 * row position picks the activity to start. The options menu opens the store page or a share
 * chooser, and an analytics session is opened in onStart and closed in onStop.
 */
package com.valnevel.musictagger;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.lorralix.android.transcommusdk.TransCommuActivity;

import java.util.List;

public class main_menu  extends AppCompatActivity implements AdapterView.OnItemClickListener {
    Resources res;
    String[] text_items;
    ListView listview;
    MainMenuImageAdapter adapter=null;
    /**
     * Order and length set the rows: nine entries give positions 0 to 8, and onItemClick maps each
     * of them.
     */
    Integer[] selectable_images={R.drawable.tagging, R.drawable.file_browser, R.drawable.albm,R.drawable.cover,R.drawable.artist,R.drawable.organise,R.drawable.organise2,R.drawable.help,R.drawable.open_chat};
    MenuItem rate,share;
    public CheckBox dontShowAgain;


    /**
     * Public static and rewritten by every onCreate, so readers see the size from the most
     * recently created instance.
     */
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;

    /**
     * Preference file that holds the "skipMessage" flag for the permission dialog.
     */
    public static final String PREFS_NAME = "MyPrefsFile1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu);
        try {
            // If the toolbar cannot be set, the error is only printed and the activity carries on
            // without it.
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar_main));
        }catch(Exception e){e.printStackTrace();}
        res=getResources();
        // Titles are loaded before the adapter is built because getView reads text_items for every
        // row.
        text_items=res.getStringArray(R.array.main_menu_items);
        listview=(ListView)findViewById(R.id.gridView);
        adapter=new MainMenuImageAdapter(this,this, selectable_images);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        // Runs at every creation, and again after the storage permission is granted.
        FileUtil.createDirs();

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // Size in pixels for the current orientation, so rotating the screen swaps the two stored
        // values.
        display.getSize(size);
        SCREEN_WIDTH=size.x;
        SCREEN_HEIGHT=size.y;

        checkavailableSpace();

        java.lang.System.out.println("PATHHHHHHHH: " + Environment.getExternalStorageDirectory().getAbsolutePath());

    }

    /**
     * Asks only when the permission is missing, and the request code 2 has to match the case
     * handled in onRequestPermissionsResult.
     */
    private void requestPermission() {
        if (!Permissions.checkPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            Permissions.requestPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE,2);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only request code 2 is acted on; results for any other code are ignored.
        switch (requestCode){
            case 2:  {
            // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    FileUtil.createDirs();
                }
                else{
                    // A refusal asks again straight away, so the prompt repeats until the user
                    // grants access or chooses not to be asked again.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        requestPermission();
                }
            }
        }
    }

    /**
     * Shown only on API 19 or later and only while the stored flag is not "checked"; neither
     * button requests the permission, both just save the checkbox state.
     */
    private void permissions_alertDialog(){

        int android_version=Build.VERSION.SDK_INT;
        // On older versions the method does nothing at all.
        if(android_version>=Build.VERSION_CODES.KITKAT) {

            int THEME = android.R.style.Theme_DeviceDefault_Dialog;

            // THEME always ends up Material (API 21+) or Holo; the DeviceDefault value above is
            // always replaced.
            if (android_version>=Build.VERSION_CODES.LOLLIPOP)
                THEME = android.R.style.Theme_Material_Dialog;
            else
                THEME = android.R.style.Theme_Holo_Dialog;


            AlertDialog.Builder perm_Alert = new AlertDialog.Builder(new ContextThemeWrapper(this, THEME));
            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflated without a parent because the dialog takes ownership of the view through
            // setView.
            View dialog_layout = inflater.inflate(R.layout.permission_alertox, null);

            // Kept in a field because the button listeners read the checkbox after this method has
            // returned.
            dontShowAgain = (CheckBox) dialog_layout.findViewById(R.id.chk_dont_remind);


            perm_Alert.setView(dialog_layout);
            // With cancelling off, the dialog can close only through one of the two buttons, and
            // both save the flag, so the choice is always recorded.
            perm_Alert.setCancelable(false);
            perm_Alert.setTitle(getString(R.string.app_permissions));
            perm_Alert.setMessage(Html.fromHtml(getString(R.string.enable_accessing_files)));
            perm_Alert.setPositiveButton(getString(R.string.ok_string), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String checkBoxResult = "NOT checked";
                    // Save current state of Checkbox
                    if (dontShowAgain.isChecked())
                        checkBoxResult = "checked";

                    SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("skipMessage", checkBoxResult);

                    editor.commit();
                }
            });


            perm_Alert.setNegativeButton(getString(R.string.exit_text), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String checkBoxResult = "NOT checked";
                    // Save current state of Checkbox
                    if (dontShowAgain.isChecked())
                        checkBoxResult = "checked";

                    SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("skipMessage", checkBoxResult);
                    editor.commit();
                }
            });

            SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
            // The default "NOT checked" makes the dialog appear on first run, before anything is
            // stored.
            String skipMessage = settings.getString("skipMessage", "NOT checked");

            if (!skipMessage.equals("checked"))
                perm_Alert.show();

        }


    }

    /**
     * Free bytes are available blocks times block size, using the long getters from API 18 and the
     * int ones before that.
     */
    private void checkavailableSpace(){
        long availableSpace=-1;

        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Both factors are long before multiplying, so large volumes cannot overflow an int
            // product.
            availableSpace = (long) stat.getAvailableBlocksLong() * (long) stat.getBlockSizeLong();
        }
        else{
            availableSpace = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
        }
        // Integer division truncates: 12,800 free blocks of 4,096 bytes give 52,428,800 bytes,
        // which is exactly 50 MB, and that value still triggers the warning below.
        long availableMB = availableSpace / 1048576;


        Log.e("","Available MB : "+availableMB);

        // The threshold includes 50 MB itself, and the dialog only informs; startup continues
        // either way.
        if(availableMB<=50){

            AlertDialog ad = new AlertDialog.Builder(this).create();
            ad.setCancelable(false); // This blocks the 'BACK' button
            ad.setTitle(getString(R.string.low_space_title));
            ad.setMessage(getString(R.string.low_space_msg));
            ad.setButton(DialogInterface.BUTTON_NEUTRAL,getString(R.string.ok_string), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Nothing to do; the dialog just closes
                }
            });

            ad.show();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main_menu, menu);
        // References to the rate and share items are kept in fields for later use.
        rate=menu.findItem(R.id.action_rateapp);
        share=menu.findItem(R.id.action_share);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.action_rateapp:

                // The store URI is opened only when some installed activity can handle it; when
                // none can, or when anything throws, a short toast appears instead.
                try {Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                    Intent ratePage = new Intent(Intent.ACTION_VIEW, uri);
                    PackageManager pacman = getPackageManager();
                    List<ResolveInfo> activities = pacman.queryIntentActivities(ratePage,0);
                    boolean isIntentSafe = activities.size()>0;
                    if (isIntentSafe){
                        startActivity(ratePage);
                    }else
                        Toast.makeText(this,getString(R.string.no_play_store),Toast.LENGTH_SHORT).show();
                }catch (Exception ae){ae.printStackTrace();
                    Toast.makeText(this,getString(R.string.no_play_store),Toast.LENGTH_SHORT).show();}
                break;

            case R.id.action_share:
                // The share text is followed by the web store link built from this app's package
                // name.
                String shareBody = getString(R.string.share_text)+ "http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                Intent sharer = new Intent(Intent.ACTION_SEND);
                sharer.setType("text/plain");
                sharer.putExtra(Intent.EXTRA_TEXT, shareBody);
                // The chooser makes the user pick a target app on every share.
                startActivity(Intent.createChooser(sharer, getString(R.string.share_with)));
                break;


        }


        // Every path returns the superclass result, so this handler never reports the item as
        // consumed by itself.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Every row is blocked until the permission is held; the toast explains why while the
            // system prompt is shown.
            if(Permissions.checkPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)==false) {
                requestPermission();
                Toast.makeText(this, getResources().getString(R.string.storage_write_perm), Toast.LENGTH_LONG).show();
            }
            else {
                // Each position from 0 to 7 starts an activity through an implicit intent action,
                // which only works when the manifest declares a matching filter; all of them share
                // the same slide-up transition.
                if (position == 0) {
                    // AutoTag
                    startActivity(new Intent("com.valnevel.musictagger.AUTOTAG"));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }

                else if (position == 1) {
                    //Edit Songs
                    startActivity(new Intent("com.valnevel.musictagger.EDIT_SONGS"));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } else if (position == 2) {
                    //Edit Albums
                    startActivity(new Intent("com.valnevel.musictagger.EDIT_ALBUMS"));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
                else if(position==3){
                    //Edit Genre
                    startActivity(new Intent("com.valnevel.musictagger.EDIT_GENRES"));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                }
                else if(position==4){
                    //Edit Artists
                    startActivity(new Intent("com.valnevel.musictagger.EDIT_ARTISTS"));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
                else if(position==5){
                    // Organise Music
                    startActivity(new Intent("com.valnevel.musictagger.ORGANISE_MUSIC"));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
                else if(position==6){
                    // File Browser
                    startActivity(new Intent("com.valnevel.musictagger.FILE_BROWSER"));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
                else if (position == 7) {
                    //Help
                    startActivity(new Intent("com.valnevel.musictagger.HELP"));
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
                else if (position == 8) {
                    //OPEN CHAT
                    Intent espChat_intent = new Intent(this, TransCommuActivity.class);
                    espChat_intent.putExtra("ApplicationCode", "YOUR_TRANSCOMMU_APP_CODE");
                    startActivity(espChat_intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Opening in onStart and closing in onStop ties each analytics session to one period in
        // which the activity is visible.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Calling System.gc only suggests a collection, and it runs on every resume.
        java.lang.System.gc();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The custom exit animation is applied only below Lollipop; newer versions use the default
        // transition.
        int android_version=Build.VERSION.SDK_INT;
        if(android_version<Build.VERSION_CODES.LOLLIPOP)
        overridePendingTransition(0, R.anim.slide_out_up);
    }
}
