/*
 * Identifies a song by uploading its audio to the Echo Nest service, and returns artist, album and
 * title in that order, or null. identifyMusic first asks the app's System helper whether the file
 * is an MP3 that is not VBR. If so, it trims the file into a temporary copy under the Music Tagger
 * .temp folder, uploads that copy and deletes it afterwards. Otherwise it calls createID3v2 on the
 * original file and uploads the original. The analysis result is packed into a three-element list
 * and then screened against unusable values.
 */
package com.valnevel.musictagger;

import android.os.Environment;

import com.echonest.api.v4.EchoNestAPI;
import com.echonest.api.v4.EchoNestException;
import com.echonest.api.v4.Track;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class EchoNest {


    public ArrayList<String> identifyMusic(String song){
        String toRead = song;
        System s = new System(Application.getAppContext());
        // Every call writes its trimmed copy to this same fixed path on external storage.
        File trimmed = new File(Environment.getExternalStorageDirectory()+"/Music Tagger"+"/.temp/Trimmed_audio.mp3");
        String destination = trimmed.getAbsolutePath();
        boolean delete = false;
        try {
            java.lang.System.out.println("IS VBR: "+s.isVBR(toRead));
            // VBR files and files with other extensions are uploaded whole. If a helper call
            // throws, the exception is printed and the original path is kept; delete stays false
            // unless trimMP3 returned normally.
            if (toRead.toLowerCase().endsWith(".mp3") && !s.isVBR(toRead)) {
                s.trimMP3(toRead, destination, 15000, 45000);
                toRead = destination;
                delete = true;
            }
            else {
                ArrayList<String> tempy = new ArrayList<String>();
                tempy.add(song);
            s.createID3v2(tempy,null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        java.lang.System.out.println("PROCESSING ECHONEST REQUEST");
        java.lang.System.out.println(toRead);
        EchoNestAPI en = new EchoNestAPI("YOUR_ECHONEST_API_KEY");
        en.setHostName(java.lang.System.getProperty("musictagger.echonest.url", "http://developer.echonest.com").replaceFirst("^https?://", ""));
        ArrayList<String> output =  new ArrayList<String>();

        File f = new File(toRead);

        if (f.exists()) {

            try {
                Track t = en.uploadTrack(f, false);


                // wait for a maximum of 30 seconds for the analisys
                // of the track to complete
                t.waitForAnalysis(30000);

                if (t.getStatus() == Track.AnalysisStatus.COMPLETE) {
                    String artist = t.getArtistName();
                    String album = t.getReleaseName();
                    String title = t.getTitle();
                    java.lang.System.out.println("Artist name: " + artist);
                    java.lang.System.out.println("Release Name: " + album);
                    java.lang.System.out.println("title: " + title);
                    // A null field becomes an empty string, so the list always holds artist, album
                    // and title at indexes 0, 1 and 2.
                    if(t.getArtistName() == null){
                        output.add("");
                    } else {
                        output.add(artist);
                    }
                    if(t.getReleaseName() == null){
                        output.add("");
                    } else {
                        output.add(album);
                    }
                    if(t.getTitle() == null){
                        output.add("");
                    } else {
                        output.add(title);
                    }
                } else {
                    // An incomplete analysis leaves output empty, which makes the method return
                    // null below.
                    java.lang.System.err.println("Trouble analysing track "
                            + t.getStatus());
                }
            } catch (IOException e) {
                e.printStackTrace();
                java.lang.System.err.println("Trouble uploading file");
                return null;
            } catch (EchoNestException e) {
                e.printStackTrace();
                java.lang.System.err.println("echonest error");
                return null;
            } catch(Exception e){
                e.printStackTrace();
                java.lang.System.err.println("Unknown Error");
                return null;
            } catch(Throwable t){
                t.printStackTrace();
                java.lang.System.err.println("Unknown Error");
                return null;
            }

        } else {
            java.lang.System.err.println("Can't find " + f);
        }
        // Only the trimmed copy made by this call is removed; the original file is never deleted
        // here.
        if(delete){
            new File(destination).delete();
        }

        if(!output.isEmpty()){
         // The result is accepted only when artist and title are non-empty, the artist is not
         // "Various Artists" and no field is "!!!"; an empty album is allowed. For example,
         // ["Various Artists","Hits","Song"] returns null.
         if(!output.get(0).equals("") && !output.get(2).equals("") && !output.get(0).equals("Various Artists")&& !output.get(0).equals("!!!")&& !output.get(1).equals("!!!")&& !output.get(2).equals("!!!"))    {
             return output;
         } else {
             return null;
         }
        } else {
            return null;
        }


    }
}
