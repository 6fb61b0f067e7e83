package com.valnevel.musictagger;

import android.os.Environment;

import de.umass.lastfm.Album;
import de.umass.lastfm.Caller;
import de.umass.lastfm.ImageSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Set;

public class Lastfm{



    /**
     * This resolves to the app's own System class, so the JDK one is written out in full as
     * java.lang.System below.
     */
    System systemObject = new System(Application.getAppContext());

    /* Fetches album cover art from Last.fm for the artist (index 0) and
	 album (index 2) in args, saves it to external storage and returns
	 the saved file path, or null on failure.
	*/
    public String lastfmcoverart(ArrayList<String> args, boolean use_mediastore_object) throws IOException{

        if(args==null || args.isEmpty()){
            return null;
        }

        // Try an already existing image first
        if(use_mediastore_object){

            String existing_album_art = systemObject.searchImage(args);

            if(existing_album_art!=null){
                return existing_album_art;
            }
        }

        // Artist is read from index 0 and album from index 2, so args needs at least three entries
        // or get throws.
        String s_artist = args.get(0); // get artist name
        String s_album = args.get(2); // get album title
        String api_key = "YOUR_LASTFM_API_KEY"; // api key

        // The client-side cache is switched off, so every call goes to the network.
        Caller.getInstance().setCache(null);
        Caller.getInstance().setUserAgent("MusicTagger");
        Caller.getInstance().setApiRootUrl(java.lang.System.getProperty("musictagger.lastfm.url", "http://ws.audioscrobbler.com") + "/2.0/");

        Album album = Album.getInfo(s_artist, s_album, api_key);

        if(album != null) {

            final ImageSize[] orderedImageSizePreference = new ImageSize[]{
                ImageSize.ORIGINAL,
                ImageSize.MEGA,
                ImageSize.EXTRALARGE,
                ImageSize.HUGE,
                ImageSize.LARGESQUARE,
                ImageSize.LARGE,
                ImageSize.MEDIUM,
                ImageSize.SMALL
            };

            Set<ImageSize> albumImages = album.availableSizes();
            ImageSize imageSize = null;

            // Sizes are tried in the order given in the list above, so the largest one Last.fm has
            // wins. If none match, imageSize stays null and is passed to getImageURL as null.
            for (ImageSize sizePref : orderedImageSizePreference) {
                for (ImageSize albumImageSize : albumImages) {
                    if (sizePref == albumImageSize) {
                        imageSize = albumImageSize;
                        break;
                    }
                }
                if (imageSize != null) {
                    break;
                }
            }

            String urlString = album.getImageURL(imageSize);

            java.lang.System.out.println("LAST FM ALBUM ART URL: " + urlString);

            //EXTERNAL:
            //directory : Music Tagger/artist/album
            //image : coverart_lastfm.png

            String s_artist_normalized = args.get(0).replaceAll("[/:*?|<>]", ""); // get artist name
            String s_album_normalized = args.get(2).replaceAll("[/:*?|<>]", ""); // get album title

            final File albumart_directory_external = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Music Tagger/" + s_artist_normalized + "/" + s_album_normalized);
            // The return value is ignored. If the folders cannot be made, createNewFile below
            // throws IOException.
            albumart_directory_external.mkdirs();

            String file_name_external = "/coverart_lastfm.png";

            final File file_external = new File(albumart_directory_external.getAbsolutePath() + file_name_external);

            // An empty file is left behind if the download fails, because null is returned without
            // deleting it.
            file_external.createNewFile();

            if(saveImage(urlString, file_external.getAbsolutePath())){
                return file_external.getAbsolutePath();
            }else{ // Was unable to save the file for some reason
                return null;
            }

        }else{
            java.lang.System.out.println("LASTFM IMAGE GRAB FAILED");
            return null;
        }
    }

    /**
     * Copies the contents of the URL to destinationFile in 2048-byte chunks and returns false on
     * any IOException. The streams are always closed.
     */
    private static boolean saveImage (String img,String destinationFile) {

        try{
            java.lang.System.out.println("LASTFM IMAGE URL: " + img);

            URL url = new URL(img);

            try (InputStream is = url.openStream();
                 OutputStream os = new FileOutputStream(destinationFile)) {

                byte[] b = new byte[2048];
                int length;

                while ((length = is.read(b)) != -1){os.write(b, 0, length);}
            }
            return true;
        }catch(IOException e){
            e.printStackTrace();
            return false;
        }


    }

}
