/*
 * Hosts the three-page audio-file editor (tags, lyrics, artwork) and, on Lollipop and later,
 * checks the external SD cards and offers the system folder picker for the first one that is not
 * writable. The dialog's button goes through AudioFileMainExtSdListener to
 * triggerStorageAccessFramework, which starts the picker with request code 42. onActivityResult
 * handles that same code by saving the chosen tree URI and taking persistent read and write
 * permission on it.
 */
package com.valnevel.musictagger;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import java.io.File;

public class edit_interface_audiofile_main extends AppCompatActivity {

    String artworkTitle;
    String editTagsTitle;
    String lyricsTitle;
    ViewPager viewPager = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_audiofile_main);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        FragmentManager fm = getSupportFragmentManager();
        AudioFileMainPagerAdapter pagerAdapter = new AudioFileMainPagerAdapter(this, fm);
        viewPager.setAdapter(pagerAdapter);
        // A second adapter instance is built only to read its page count, 3; with that offscreen
        // limit and three pages, every page stays in memory instead of being destroyed while
        // swiping.
        PagerAdapter adapter = new AudioFileMainPagerAdapter(this, fm);
        int current_item = adapter.getCount();
        viewPager.setOffscreenPageLimit(current_item);
        // getPageTitle reads these fields whenever the pager asks rather than copying them, so
        // they are filled in during onCreate.
        artworkTitle = getString(R.string.fragment_title_artwork);
        lyricsTitle = getString(R.string.fragment_title_lyrics);
        editTagsTitle = getString(R.string.fragment_title_edit_audiofile_tags);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (String sdCard : FileUtil.getExtSdCardPaths(this)) {
                java.lang.System.out.println("SD CARDS: " + sdCard);
                // Only the first unwritable card gets a dialog, because the break ends the loop.
                // The dialog cannot be cancelled, which leaves Open as its only way out.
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
                            new AudioFileMainExtSdListener(this));
                    dialog_permissionRationale.show();
                    break;
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    final void triggerStorageAccessFramework()
    {

        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // 42 must match the check in onActivityResult; any other code would leave the result
        // unhandled.
        startActivityForResult(intent, 42);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public   final void onActivityResult(int requestCode, int resultCode, Intent resultData)
    {
        super.onActivityResult(requestCode, resultCode, resultData);

        if(requestCode == 42)
        {
            if (resultCode == Activity.RESULT_OK) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Uri treeUri = resultData.getData();
                    // Persist URI
                    PreferenceUtil.setPersistedUri(this, treeUri);

                    // Persist access permissions.
                    final int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;

                    // takePersistableUriPermission keeps the read and write grant on the chosen
                    // tree across restarts, matching the URI just stored.
                    getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                }


            }
        }
    }
}
