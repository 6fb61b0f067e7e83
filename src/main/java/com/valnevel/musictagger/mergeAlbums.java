/*
 * Merges the checked albums under one name chosen by the user, rewriting the tags of every track
 * of every checked album one file at a time. It first reads tags from the target album's first
 * track, then writes the target name into slot 2 and the value read at index 1 into slot 1 of each
 * file. Files ending in .mp3 get ID3v2 and then ID3v1 writes, other formats a generic write, and
 * failing paths are collected by exception type. A non-cancelable progress dialog and an
 * orientation lock hold the activity for the whole run; onPostExecute reloads the lists, reports
 * per-file errors and shows the outcome.
 */
package com.valnevel.musictagger;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;

class mergeAlbums extends AsyncTask<String,String,String> {

    final edit_albums activity;

    /**
     * Paths of files whose write failed, one list per exception type; a file lands in at most one
     * list, and onPostExecute passes all nine to errorAlert.
     */
    ArrayList<String> cannot_read_exception_list=new ArrayList<String>();
    ArrayList<String> cannot_write_exception_list=new ArrayList<String>();
    ArrayList<String> file_not_found_exception_list=new ArrayList<String>();
    ArrayList<String> io_exception_list=new ArrayList<String>();
    ArrayList<String> tag_exception_list=new ArrayList<String>();
    ArrayList<String> read_only_file_exception_list=new ArrayList<String>();
    ArrayList<String> invalid_audio_frame_exception_list=new ArrayList<String>();
    ArrayList<String> out_of_memory_exception_list=new ArrayList<String>();
    ArrayList<String> throwable_exception_list=new ArrayList<String>();

    /**
     * Set only when the target's tags could not be read, in which case no file is written.
     */
    boolean error=false;

    mergeAlbums(edit_albums activityObject){
        activity=activityObject;
    }

    /**
     * Runs on the UI thread before the background work; the progress dialog cannot be cancelled,
     * so the user waits for the whole merge.
     */
    protected void onPreExecute() {
        super.onPreExecute();

        activity.lockOrientation();

        activity.pDialog=new ProgressDialog(activity);
        activity.pDialog.setTitle(activity.getString(R.string.merge_progress));
        activity.pDialog.setMessage(activity.getString(R.string.initial_merge));
        activity.pDialog.setIndeterminate(false);
        activity.pDialog.setCancelable(false);
        activity.pDialog.show();
    }

    protected String doInBackground(String... albums) {
        // albums[0] is the target name picked in mergeDialog, always one of the checked albums.
        String merged_album_cancelled=albums[0];
        String album_id_merge=null;
        String album_artist_merge=null;
        String song_path_merge=null;
        ArrayList<String> element_num_merge=new ArrayList<String>();
        ArrayList<String> song_names_merge=new ArrayList<String>();
        ArrayList<Boolean> checked_boolean_merge=new ArrayList<Boolean>();
        ArrayList<String> checked_data_merge=new ArrayList<String>();
        ArrayList<Integer> all_elements_full=new ArrayList<Integer>();
        ArrayList<String> audiofile_list=new ArrayList<String>();
        ArrayList<String> audiofile_list_names=new ArrayList<String>();

        ArrayList<String> temp_tag_data=null;

        // Collects the track indices of every checked album. Example: checked "A" on tracks 0 and
        // 1 and "B" on track 3 give all_elements_full [0,1,3].
        for(int i=0;i<activity.checked_state.size();i++){
            if(activity.checked_state.get(i)){
                for(int j=0;j<activity.albums.size();j++){
                    if(activity.albums_populate.get(i).equals(activity.albums.get(j))){
                        all_elements_full.add(j);
                    }
                }
            }
        }

        // The outer loop stops at the first checked row, so the inner scan runs once and takes the
        // artist and path of the first track named like the target.
        for(int i=0;i<activity.checked_state.size();i++){
            if(activity.checked_state.get(i)){
                for(int j=0;j<activity.albums.size();j++){
                    if(merged_album_cancelled.equals(activity.albums.get(j))){
                        album_artist_merge=activity.artists.get(j);
                        song_path_merge=activity.song_paths.get(j);
                        break;
                    }
                }
                break;
            }
        }

        for(int i=0;i<all_elements_full.size();i++){
            audiofile_list.add(activity.song_paths.get(all_elements_full.get(i)));
            audiofile_list_names.add(activity.songs.get(all_elements_full.get(i)));
        }

        // Tags are read from that track with the reader matching its extension; the value at index
        // 1 becomes the one written alongside the album name.
        if(!audiofile_list.isEmpty()){
            try {
                if(song_path_merge.endsWith(".mp3")){
                    temp_tag_data=activity.systemObject.readMetaDataID3v2(song_path_merge);
                }
                else{
                    temp_tag_data=activity.systemObject.readMetaData_AudioFile(song_path_merge);
                }

                if(temp_tag_data!=null){
                    album_id_merge=temp_tag_data.get(1);
                }
            }
            catch(CannotReadException e){
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (TagException e) {
                e.printStackTrace();
            } catch (ReadOnlyFileException e) {
                e.printStackTrace();
            } catch (InvalidAudioFrameException e) {
                e.printStackTrace();
            }
            catch(Exception e){
                e.printStackTrace();
            }
            catch(Throwable e){
                e.printStackTrace();
            }
        }

        // Without readable tags the merge stops here, and onPostExecute reports failure.
        if(temp_tag_data==null){
            error=true;
        }

        else {
            // Twelve flag and value slots, all off and empty except slot 1, holding the value read
            // above, and slot 2, holding the target name.
            for (int i = 0; i < 12; i++) {
                checked_boolean_merge.add(false);
                checked_data_merge.add("");
            }

            checked_boolean_merge.set(1, true);
            checked_boolean_merge.set(2, true);

            checked_data_merge.set(2, merged_album_cancelled);
            checked_data_merge.set(1, album_id_merge);

            for (Boolean irt : checked_boolean_merge) {
                java.lang.System.out.println(irt);
            }

            ArrayList<String> temp_id3_audiofiles = new ArrayList<String>();
            ArrayList<String> temp_audiofiles = new ArrayList<String>();
            ArrayList<String> temp_id3_names = new ArrayList<String>();
            ArrayList<String> temp_names = new ArrayList<String>();

            // The split uses a case-sensitive .mp3 ending; the song names are split alongside.
            for (int i = 0; i < audiofile_list.size(); i++) {
                String irt = audiofile_list.get(i);
                if (irt.endsWith(".mp3")) {
                    temp_id3_audiofiles.add(irt);
                    temp_id3_names.add(audiofile_list_names.get(i));
                } else {
                    temp_audiofiles.add(irt);
                    temp_names.add(audiofile_list_names.get(i));
                }
            }

            // Each file is written alone inside its own try, so a failure records that path in one
            // exception list and the loop moves on to the next file.
            for(int i=0;i<temp_id3_audiofiles.size();i++){
                ArrayList<String> temp_audio=new ArrayList<String>();
                temp_audio.add(temp_id3_audiofiles.get(i));

                try{
                    publishProgress("('"+temp_id3_names.get(i)+"')\n"+activity.getString(R.string.writing_metadata));
                    // ID3 files get the ID3v2 write first and then the ID3v1 write with the same
                    // slots; if the first throws, the second is skipped for that file.
                    activity.systemObject.writeMetaDataID3v2(activity,checked_boolean_merge, checked_data_merge, temp_audio);

                    publishProgress("('"+temp_id3_names.get(i)+"')\n"+activity.getString(R.string.renaming_file));
                    activity.systemObject.writeMetaDataID3v1(checked_boolean_merge, checked_data_merge,temp_audio,null);
                }catch(CannotReadException e){
                    cannot_read_exception_list.add(temp_id3_audiofiles.get(i));
                    e.printStackTrace();
                }catch(FileNotFoundException e){
                    file_not_found_exception_list.add(temp_id3_audiofiles.get(i));
                    e.printStackTrace();
                }catch(IOException e){
                    io_exception_list.add(temp_id3_audiofiles.get(i));
                    e.printStackTrace();
                }catch(TagException e){
                    tag_exception_list.add(temp_id3_audiofiles.get(i));
                    e.printStackTrace();
                }catch(ReadOnlyFileException e){
                    read_only_file_exception_list.add(temp_id3_audiofiles.get(i));
                    e.printStackTrace();
                }catch(InvalidAudioFrameException e){
                    invalid_audio_frame_exception_list.add(temp_id3_audiofiles.get(i));
                    e.printStackTrace();
                }catch(CannotWriteException e){
                    cannot_write_exception_list.add(temp_id3_audiofiles.get(i));
                    e.printStackTrace();
                }catch(OutOfMemoryError e){
                    out_of_memory_exception_list.add(temp_id3_audiofiles.get(i));
                    e.printStackTrace();
                }catch(Throwable e){
                    throwable_exception_list.add(temp_id3_audiofiles.get(i));
                    e.printStackTrace();
                }
            }

            // Each group is passed to mediaScan after its writes, before onPostExecute re-queries
            // the tracks through refresh.
            activity.systemObject.mediaScan(activity,temp_id3_audiofiles);

            if (!temp_audiofiles.isEmpty()) {
                for(int i=0;i<temp_audiofiles.size();i++){
                    ArrayList<String> temp_audio=new ArrayList<String>();
                    temp_audio.add(temp_audiofiles.get(i));
                    try{
                        publishProgress("('"+temp_names.get(i)+"')\n"+activity.getString(R.string.writing_metadata_file));
                        activity.systemObject.writeMetaData_AudioFile(checked_boolean_merge, checked_data_merge,temp_audio,null);
                    }catch(CannotReadException e){
                        cannot_read_exception_list.add(temp_audiofiles.get(i));
                        e.printStackTrace();
                    }catch(FileNotFoundException e){
                        file_not_found_exception_list.add(temp_audiofiles.get(i));
                        e.printStackTrace();
                    }catch(IOException e){
                        io_exception_list.add(temp_audiofiles.get(i));
                        e.printStackTrace();
                    }catch(TagException e){
                        tag_exception_list.add(temp_audiofiles.get(i));
                        e.printStackTrace();
                    }catch(ReadOnlyFileException e){
                        read_only_file_exception_list.add(temp_audiofiles.get(i));
                        e.printStackTrace();
                    }catch(InvalidAudioFrameException e){
                        invalid_audio_frame_exception_list.add(temp_audiofiles.get(i));
                        e.printStackTrace();
                    }catch(CannotWriteException e){
                        cannot_write_exception_list.add(temp_audiofiles.get(i));
                        e.printStackTrace();
                    }catch(OutOfMemoryError e){
                        out_of_memory_exception_list.add(temp_audiofiles.get(i));
                        e.printStackTrace();
                    } catch(Throwable e){
                        throwable_exception_list.add(temp_audiofiles.get(i));
                        e.printStackTrace();
                    }

                }

            }

            activity.systemObject.mediaScan(activity, temp_audiofiles);
        }
        return null;
    }

    protected void onProgressUpdate(String... progress){
        super.onProgressUpdate(progress);
        // Runs on the UI thread, replacing the dialog message with the latest step.
        activity.pDialog.setMessage(progress[0]);
    }

    /**
     * refresh runs before the reports, so the list already shows the merged name; checks carry
     * over by name, and the names merged away lose theirs.
     */
    protected void onPostExecute(String unused) {
        super.onPostExecute(unused);

        activity.refresh();

        if (activity.pDialog.isShowing()) {
            activity.pDialog.dismiss();
        }

        ArrayList<ArrayList> list=new ArrayList<>();

        list.add(read_only_file_exception_list);
        list.add(file_not_found_exception_list);
        list.add(cannot_read_exception_list);
        list.add(cannot_write_exception_list);
        list.add(io_exception_list);
        list.add(tag_exception_list);
        list.add(invalid_audio_frame_exception_list);
        list.add(out_of_memory_exception_list);
        list.add(throwable_exception_list);

        // The nine lists go to errorAlert in this fixed order, read-only first and throwable last.
        activity.systemObject.errorAlert(null,activity,list,true);

        // Success here means only that the target's tags were read; files that failed still show
        // up through errorAlert. Pressing OK refreshes again and clears every check.
        if (!error) {
            activity.aDialog = new AlertDialog.Builder(activity).create();
            activity.aDialog.setMessage(activity.getString(R.string.album_merged));
            activity.aDialog.setCancelable(false);
            activity.aDialog.setButton(AlertDialog.BUTTON_NEUTRAL, activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.refresh();
                    activity.deselectAll();
                }
            });
            activity.aDialog.show();
        }
        else{
            Toast.makeText(activity,activity.getString(R.string.album_not_merged),Toast.LENGTH_SHORT).show();
        }

        // The orientation lock taken in onPreExecute is released last, after the dialogs are up.
        activity.unlockOrientation();
    }
}
