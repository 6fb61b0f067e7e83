/*
 * Background task that, off the UI thread, creates the "Music Tagger/.temp" folder on external
 * storage and an empty ".nomedia" file in the "Music Tagger" folder, printing each outcome to
 * standard output. It returns null, so callers get no result from it.
 */
package com.valnevel.musictagger;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;

class makeDir extends AsyncTask <String,String,String>{
    final main_menu mainMenu;

    makeDir(main_menu mainmenu){
        this.mainMenu=mainmenu;
    }

    @Override
    protected String doInBackground(String... params) {

        File nomedia_file=null;
        try{
            File temp_folder_dir=Environment.getExternalStorageDirectory();

            File temp_dir=new File(temp_folder_dir.getAbsolutePath()+"/Music Tagger/.temp");
            // mkdirs also returns false when the folder already exists, so runs after the first
            // one print the error line.
            if(temp_dir.mkdirs()==false)
                java.lang.System.out.println("ERROR CREATING TEMP DIR");
            else
                java.lang.System.out.println("SUCCESS CREATING TEMP DIR");

            // The marker goes in the parent folder, so media scanners that honour .nomedia skip
            // the whole Music Tagger tree, including .temp.
            nomedia_file=new File(temp_folder_dir+"/Music Tagger/.nomedia");
        }catch(Exception e){e.printStackTrace();
            java.lang.System.out.println("TEMP FOLDER CREATION FAILED");}

        try{
            // If the first block threw before nomedia_file was assigned, the null reference throws
            // here and ends up in this catch; an existing file is left untouched.
            if(!nomedia_file.exists()&&nomedia_file.createNewFile())
                java.lang.System.out.println("NOMEDIA CREATION COMPLETE");
        }catch (Exception e){
            e.printStackTrace();
            java.lang.System.out.println("NOMEDIA CREATION FAILED");
        }

        return null;
    }
}
