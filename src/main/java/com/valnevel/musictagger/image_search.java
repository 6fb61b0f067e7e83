/*
 * Queries an image search web service for a phrase plus a size filter, turns the JSON results into
 * index-aligned lists of full-image URLs, thumbnail URLs and "W x H" resolutions, then saves each
 * thumbnail to external storage. getThumnails_Info is the entry point: it calls GetImageInfo,
 * downloads every thumbnail through downloadImage and returns the lists by position, so callers
 * depend on list order rather than names. Index i in every inner list refers to the same search
 * result, as does the file mtsearchimg{i}.jpg.
 */
package com.valnevel.musictagger;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class image_search {


    /**
     * Returns a three-element list [imgurls, thumbnailurls, imgresolutions] whose inner lists grow
     * together, one entry per result, or null when the HTTP status is anything other than 200. A
     * result missing a field raises JSONException for the whole call rather than being skipped.
     */
    private ArrayList<ArrayList> GetImageInfo(String searchstring, String sizestr) throws IOException, JSONException {
        String accountKeyEnc="YOUR_ACCOUNT_KEY";
        // The base host can be overridden through the system property musictagger.imagesearch.url;
        // the image search path is appended either way.
        String rootUrl=java.lang.System.getProperty("musictagger.imagesearch.url", "https://api.datamarket.azure.com")+"/Bing/Search/Image";

        HttpClient httpClient = new DefaultHttpClient();
        ArrayList imgurls = new ArrayList();
        ArrayList thumbnailurls = new ArrayList();
        ArrayList imgresolutions = new ArrayList();


        // Encoding happens before the value is wrapped in single quotes, so the quotes stay
        // literal in the query string; for example "abbey road" becomes 'abbey+road'.
        searchstring= URLEncoder.encode(searchstring,"UTF-8");
        // sizestr is appended without encoding, so it must already be a URL-safe filter value.
        String spart="&ImageFilters="+sizestr;
        String query="'"+searchstring+"'";
        // $top=10 requests at most ten results, so the lists and the numbered thumbnail files are
        // expected to stay within indexes 0 to 9.
        final HttpGet get=new HttpGet(rootUrl+"?Query="+query+"&$format=json&Adult='Strict'&$top=10"+spart);
        String auth1="";
        // Builds a Basic Authorization header with an empty user name and the key as password; the
        // false argument selects a server header rather than a proxy header.
        org.apache.http.Header authtag= BasicScheme.authenticate(new UsernamePasswordCredentials(auth1,accountKeyEnc),"UTF-8",false);
        get.addHeader(authtag);
        try {
        HttpResponse response=httpClient.execute(get);
        StatusLine statusline=response.getStatusLine();
        int statuscode=statusline.getStatusCode();
        //200 = OK...otherwise bad
        if (statuscode==200) {
            HttpEntity entity=response.getEntity();
            String strentity=EntityUtils.toString(entity);
            JSONObject root=new JSONObject(strentity);
            JSONObject d=root.getJSONObject("d");
            JSONArray results=d.getJSONArray("results");
            for (int i=0;i<results.length();i++)
            {
                JSONObject result=(JSONObject)results.get(i);
                JSONObject thumbnail=result.getJSONObject("Thumbnail");
                // Width and Height are read as strings and joined, so 1024 and 768 give "1024 x
                // 768".
                String imgres=result.getString("Width")+" x "+result.getString("Height");
                String imgurl=result.getString("MediaUrl");
                String thumbnailurl=thumbnail.getString("MediaUrl");
                imgurls.add(imgurl);
                imgresolutions.add(imgres);
                thumbnailurls.add(thumbnailurl);
            }
            ArrayList info=new ArrayList();
            info.add(imgurls);
            info.add(thumbnailurls);
            info.add(imgresolutions);
            java.lang.System.out.println("*imgurls size: "+imgurls.size());
            java.lang.System.out.println("*thumbnailurls size: "+thumbnailurls.size());
            java.lang.System.out.println("*imgresolutions size: "+imgresolutions.size());
            return info;
        }
        else {
            return null;
        }
        } finally {
            // Shutting down the connection manager also releases any unread response content.
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Returns [thumbnail file paths, resolutions, full-image URLs], an order that differs from
     * GetImageInfo, or null when the search did not return status 200. All network requests run
     * one after another on the calling thread.
     */
    public ArrayList<ArrayList> getThumnails_Info(String searchstring, String sizestr)throws IOException, JSONException {
        ArrayList<ArrayList> info=null;
        ArrayList info2=new ArrayList();
        ArrayList imgurls=new ArrayList();
        ArrayList thumbnailurls=new ArrayList();
        ArrayList thumnailspaths=new ArrayList();
        ArrayList imgresolutions=new ArrayList();
        info=GetImageInfo(searchstring, sizestr);
        if (info!=null) {
            imgurls=info.get(0);
            thumbnailurls=info.get(1);
            imgresolutions=info.get(2);
        }
        else {
            return null;
        }
        info2=new ArrayList();
        thumnailspaths=new ArrayList();
        int nu=thumbnailurls.size();
        // File names depend only on the index, so each search overwrites the files of the same
        // number left by an earlier search.
        String path= Environment.getExternalStorageDirectory()+"/Music Tagger/";
        for (int i=0;i<nu;i++) {
            String thumnailsurl=(String)thumbnailurls.get(i);
            String imgpath=path+"mtsearchimg"+i+".jpg";
            // The path is recorded before downloading, so it stays in the list even if
            // downloadImage fails and deletes the file.
            thumnailspaths.add(imgpath);
            downloadImage(thumnailsurl,imgpath);
        }
        java.lang.System.out.println("**imgurls size: "+imgurls.size());
        java.lang.System.out.println("**thumbnailpaths size: "+thumnailspaths.size());
        java.lang.System.out.println("**imgresolutions size: "+imgresolutions.size());
        info2.add(thumnailspaths);
        info2.add(imgresolutions);
        info2.add(imgurls);
        return info2;
    }

    /**
     * Streams the URL into imgPath in 2048-byte chunks. createNewFile needs the parent folder to
     * exist, otherwise it throws IOException; any IOException is only printed, and the partial
     * file is deleted, so nothing reaches the caller.
     */
    public static void downloadImage(String imgUrl, String imgPath) {
        java.lang.System.out.println("FILE BEING CREATED: "+imgPath);
        File img=new File(imgPath);
        FileOutputStream fos=null;
        InputStream is=null;
        try
        {
            img.createNewFile();
            if(img.exists())
            {
                is=new URL(imgUrl).openStream();
                fos=new FileOutputStream(imgPath);
                byte[] buffer=new byte[2048];
                int count=-1;
                // read returns -1 at end of stream and may fill less than the whole buffer, so
                // only count bytes are written each pass.
                while((count=is.read(buffer))!=-1)
                            fos.write(buffer,0,count);
                java.lang.System.out.println( "IMAGE DOWNLOAD COMPLETE");
            }
            else {
                java.lang.System.out.println( "FILE DOES NOT EXIST TO DOWNLOAD DATA TO!");
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
            img.delete();
        }
        finally
        {
            try
            {
                // Closing in finally releases both streams on success and failure; the null checks
                // cover an exception thrown before a stream was opened.
                if(is!=null)
                    is.close();
                if(fos!=null)
                    fos.close();
            }
            catch(IOException e1)
            {
                e1.printStackTrace();
            }
        }
    }

    // Channel-based download; copies at most 16 MiB into an already existing file
    public static void downloadImage2(String imgUrl, String imgPath) {
        java.lang.System.out.println("FILE BEING CREATED: "+imgPath);
        File img=new File(imgPath);
        FileOutputStream fos=null;
        ReadableByteChannel  is=null;
        try
        {
            // Unlike downloadImage, no file is created here; if the file is missing, only a
            // message is printed and nothing is fetched.
            if(img.exists())
            {
                is=Channels.newChannel(new URL(imgUrl).openStream());
                fos=new FileOutputStream(img);
                // transferFrom writes from file position 0 and returns the number of bytes copied,
                // which this method does not use.
                fos.getChannel().transferFrom(is,0,1<<24);
                java.lang.System.out.println( "IMAGE DOWNLOAD COMPLETE");
            }
            else {
                java.lang.System.out.println( "FILE DOES NOT EXIST TO DOWNLOAD DATA TO!");
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
            // Same cleanup as downloadImage: the partially written file is removed and the error
            // is only printed.
            img.delete();
        }
        finally
        {
            try
            {
                if(is!=null)
                    is.close();
                if(fos!=null)
                    fos.close();
            }
            catch(IOException e1)
            {
                e1.printStackTrace();
            }
        }
    }
}
