/*
 * Hosts the four-page main tag editor, but only once WRITE_EXTERNAL_STORAGE is granted: onCreate
 * either builds the screen through setUpActivity or requests the permission with code 2, and
 * onRequestPermissionsResult finishes the setup once it is granted. setUpActivity builds the
 * pager, then on Lollipop and later offers the system folder picker for the first external SD card
 * that is not writable. The picker is started with code 42 via MainExtSdListener and
 * triggerStorageAccessFramework, and onActivityResult stores the chosen tree URI with persistent
 * read and write permission.
 */
package com.valnevel.musictagger;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.io.File;

public class edit_interface_main extends AppCompatActivity {

    String artworkTitle;
    String ID3v1Title;
    String ID3v2Title;
    String lyricsTitle;
    ViewPager viewPager = null;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_interface_main);

        // Check if storage permission has been granted
        if (!Permissions.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // If permission is not granted

            // Ask for permission
            Toast.makeText(this, getResources().getString(R.string.storage_permission_request_toast), Toast.LENGTH_LONG).show();
            // The pager and the SD card check wait for the permission result; until then viewPager
            // stays null.
            requestPermission();
        } else {

            setUpActivity();
        }
    }

    /**
     * Reached from onCreate or from a granted permission result, so it always runs with the
     * storage permission held.
     */
    private void setUpActivity() {
        initialiseViewPager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (String sdCard : FileUtil.getExtSdCardPaths(this)) {
                java.lang.System.out.println("SD CARDS: " + sdCard);
                // Stops at the first unwritable card, so at most one non-cancelable dialog appears
                // per call.
                if (!FileUtil.isWritableNormalOrSaf(new File(sdCard))) {
                    AlertDialog.Builder builder_permissionRationale
                            = new AlertDialog.Builder(this);
                    AlertDialog dialog_permissionRationale
                            = builder_permissionRationale.create();
                    dialog_permissionRationale.setCancelable(false);
                    dialog_permissionRationale
                            .setTitle(getResources().getString(R.string.permission_needed_dialog_title));
                    dialog_permissionRationale.setMessage(getResources().getString(R.string.dialog_sd_permission_required_explanation) + "\n\n" + sdCard);
                    dialog_permissionRationale.setButton(DialogInterface.BUTTON_POSITIVE,
                            getResources().getString(R.string.open),
                            new MainExtSdListener(this));
                    dialog_permissionRationale.show();
                    break;
                }
            }
        }
    }

    private void requestPermission() {
        // Checked again here because this is also called after a denial; it asks only while the
        // permission is still missing.
        if (!Permissions.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Request code 2 must match the case in onRequestPermissionsResult.
            Permissions.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 2:
                // grantResults is empty when the request was interrupted, so the length check
                // keeps index 0 from throwing.
                if (grantResults.length > 0
                        && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    // ...then start your Activity
                    setUpActivity();
                } else {
                    // You don't have the permission, ask again, unless the user chose not to be
                    // asked again (the system would refuse the new request at once)
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        requestPermission();
                }
                break;
        }
    }

    /**
     * The index follows MainPagerAdapter: 0 ID3v1, 1 ID3v2, 2 lyrics, 3 artwork; passing true
     * animates the scroll.
     */
    public void setViewPager(int fragment) {
        viewPager.setCurrentItem(fragment, true);
    }

    private void initialiseViewPager() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        FragmentManager fm = getSupportFragmentManager();
        MainPagerAdapter pagerAdapter = new MainPagerAdapter(this, fm);
        viewPager.setAdapter(pagerAdapter);
        PagerAdapter adapter = new MainPagerAdapter(this, fm);
        // A second adapter is used only for its count of 4, so all pages are kept alive while
        // swiping instead of being destroyed off screen.
        int current_item = adapter.getCount();
        viewPager.setOffscreenPageLimit(current_item);
        // getPageTitle reads these fields when asked rather than copying them, so they are set
        // here alongside the adapter.
        artworkTitle = getString(R.string.fragment_title_artwork);
        lyricsTitle = getString(R.string.fragment_title_lyrics);
        ID3v1Title = getString(R.string.fragment_title_ID3v1);
        ID3v2Title = getString(R.string.fragment_title_ID3v2);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    final void triggerStorageAccessFramework() {

        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // 42 must match the request code checked in onActivityResult.
        startActivityForResult(intent, 42);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // Only results for the folder picker are handled, and a cancelled picker (any code but
        // RESULT_OK) leaves the stored settings unchanged.
        if (requestCode == 42) {
            if (resultCode == Activity.RESULT_OK) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Uri treeUri = resultData.getData();
                    // Persist URI
                    PreferenceUtil.setPersistedUri(this, treeUri);

                    // Persist access permissions.
                    final int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;

                    // Keeps the read and write grant on the chosen tree across restarts, matching
                    // the URI just stored.
                    getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                }


            }
        }
    }
}
