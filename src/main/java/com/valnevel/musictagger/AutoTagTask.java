/*
 * Tags every song in the autotag activity's list on a background thread, one song at a time.
 * onPreExecute builds two progress dialogs and a twelve-entry edit checklist. doInBackground then
 * gathers lookup data for each song from a fingerprint and/or the file's own tags, queries
 * metadata, cover art and lyrics as the grab_data flags select, and writes the results into the
 * file. It records one message per song in the activity's log list. Status text goes through
 * publishProgress to onProgressUpdate, and onPostExecute closes the dialogs and offers the log.
 * new_songs, new_album_ids and log must hold at least as many entries as new_song_paths, since all
 * four share the index x.
 */
package com.valnevel.musictagger;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;
import org.musicbrainz.MBWS2Exception;

/**
 * The result type is never filled: doInBackground returns null, and outcomes reach the user only
 * through the activity's log list.
 */
class AutoTagTask extends AsyncTask<ArrayList<String>, String, ArrayList<ArrayList>>
{
	/* Internal fields */

	final autotag activity;
	/**
	 * Both fields hold the same autotag instance passed to the constructor; the methods below read
	 * only activity.
	 */
	final autotag tagger;
	/**
	 * Shared by the whole run and not reset for each song. Tag and art writes set it false; search
	 * failures, failed tag reads and failed last.fm attempts set it true. The last.fm fallback
	 * reads it, so the value it sees there can come from an earlier song.
	 */
	Boolean failed = true;
	/**
	 * Read by doInBackground only between steps, so a lookup or write that has already begun runs
	 * to its end.
	 */
	boolean canceled = false;
	/**
	 * Receives the bitmap returned by each artwork write, so it holds only the most recent one.
	 */
	Bitmap downloaded_art;
	/**
	 * Passed by reference to every tag write call; onPreExecute fills it with twelve true entries
	 * before any song is processed.
	 */
	ArrayList<Boolean> edit_checklist = new ArrayList<Boolean>();

	/* Constructor */
	AutoTagTask(autotag context)
	{
		this.activity = context;
		this.tagger = context;
	}

	/**
	 * Runs on the UI thread before doInBackground, so the dialogs and the checklist exist before
	 * the first song is handled.
	 */
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		activity.lockOrientation();
		activity.complete = false;
		// Twelve entries, all true, so every write call gets the same all-true list.
		for (int i = 0; i < 12; i++)
		{
			edit_checklist.add(true);
		}
		activity.pDialog2 = new ProgressDialog(activity);
		activity.pDialog2.setTitle(activity.getString(R.string.pDialog_title));
		activity.pDialog2.setMessage(activity.getString(R.string.pDialog_message2));
		activity.pDialog2.setIndeterminate(false);
		// Neither dialog can be cancelled with the back key, so the neutral button set below is
		// the only way to interrupt pDialog.
		activity.pDialog2.setCancelable(false);
		activity.pDialog = new ProgressDialog(activity);
		activity.pDialog.setTitle(activity.getString(R.string.pDialog_title));
		activity.pDialog.setMessage(activity.getString(R.string.pDialog_message));
		activity.pDialog.setIndeterminate(false);
		activity.pDialog.setCancelable(false);
		// Cancel sets a flag and swaps in the second dialog. The work in progress finishes. Later
		// steps test canceled before starting, and the loop goes on visiting every song without
		// doing work.
		activity.pDialog.setButton(ProgressDialog.BUTTON_NEUTRAL, activity.getString(R.string.pDialog_cancel), new AutoTagCancelListener(this));
		// End of progress dialog setup
		activity.pDialog.show();
	}

	/**
	 * Runs on the worker thread. The varargs argument is not read; all input comes from the
	 * activity's fields. Each step overwrites log[x], so a song's row ends with the message of the
	 * last step that ran for it.
	 */
	@Override
	protected ArrayList<ArrayList> doInBackground(ArrayList<String>... new_info)
	{
		for (int x = 0; x < activity.new_song_paths.size(); x++)
		{

			// Example: with fingerprinting on, a.flac or b.mp4 is skipped entirely, even if
			// existing-tag reading is also on, because process gates both sources.
			boolean process = true;
			// Disallow fingerprinting on flac files.
			if (activity.info_source_0 && activity.new_song_paths.get(x).endsWith("flac"))
			{
				process = false;
				// fail message
				activity.log.set(x, activity.getString(R.string.log_ft_failure));
			}

			// Disallow fingerprinting on mp4 file types.
			if (activity.info_source_0 && activity.new_song_paths.get(x).endsWith("mp4"))
			{
				process = false;
				// fail message
				activity.log.set(x, activity.getString(R.string.log_ft_failure));
			}

			if (process)
			{
				boolean no_match = false;
				ArrayList<String> metaDataList = new ArrayList<String>();

				// ///////// PERFORM ALL BOOLEAN VALIDATION BEFORE THIS POINT
				publishProgress("('" + activity.new_songs.get(x) + "')\n" + activity.getString(R.string.log_pDialog_Status));

				// Holds the song tags used for the lookup (fingerprint and/or existing tags)
				ArrayList<String> info = new ArrayList<String>();
				// The fingerprint result replaces the empty list. Any exception logs the failure,
				// and continue moves to the next song, so neither tags nor later steps run for
				// this one.
				if (activity.info_source_0 && !canceled)
				{
					try
					{
						info = activity.echonestObject.identifyMusic(activity.new_song_paths.get(x));
					}
					catch (Exception e1)
					{
						e1.printStackTrace();
						// fail message
						activity.log.set(x, activity.getString(R.string.log_ft_failure));
						continue;
					}
				}
				// Read existing tags
				if (activity.info_source_1 && !canceled)
				{
					publishProgress("('" + activity.new_songs.get(x) + "')\n" + activity.getString(R.string.log_tag));
					// Stays null when any read throws; every error is printed and then handled by
					// the null branch below.
					ArrayList<String> existingMetaData = null;
					try
					{
						if (activity.new_song_paths.get(x).endsWith("mp3"))
						{
							existingMetaData = activity.systemObject.readMetaDataID3v2(activity.new_song_paths.get(x));
						}
						else
						{
							existingMetaData = activity.systemObject.readMetaData_AudioFile(activity.new_song_paths.get(x));
						}
					}
					catch (CannotReadException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					catch (TagException e)
					{
						e.printStackTrace();
					}
					catch (ReadOnlyFileException e)
					{
						e.printStackTrace();
					}
					catch (InvalidAudioFrameException e)
					{
						e.printStackTrace();
					}
					catch (Throwable e)
					{
						e.printStackTrace();
					}
					// Entries 0 and 2 must be non-blank, and entry 0 must not be Various Artists
					// or VA. Only then are entries 0, 2 and 3 appended. Example: tags [A, B, T, Y]
					// give info [A, T, Y] with existing tags as the only source, or the
					// fingerprint results followed by A, T, Y when both sources are on. Any failed
					// check sets info to null, which also discards a fingerprint result.
					if (existingMetaData != null)
					{
						if (!existingMetaData.get(0).trim().equals(""))
						{
							if (!existingMetaData.get(2).trim().equals(""))
							{
								if (!existingMetaData.get(0).trim().equals("Various Artists"))
								{
									if (!existingMetaData.get(0).trim().equals("VA"))
									{
										info.add(existingMetaData.get(0));
										info.add(existingMetaData.get(2));
										info.add(existingMetaData.get(3));
									}
									else
									{
										info = null;
									}
								}
								else
								{
									info = null;
								}
							}
							else
							{
								info = null;
							}
						}
						else
						{
							info = null;
						}
					}
					else
					{
						// A failed read leaves info as it was, either the fingerprint result or an
						// empty list, so the lookups below still run with that list.
						failed = true;
					}
				}
				String grabLyricsObject_temp;
				// null means the tags were rejected, so no lookup runs and metaDataList stays
				// empty. With grab_data_3 on, the lyrics block later replaces this row with the
				// no-lyrics message.
				if (info == null)
				{
					activity.log.set(x, activity.getString(R.string.log_search_fail));
					publishProgress("('" + activity.new_songs.get(x) + "')\n" + activity.getString(R.string.log_pDialog_fail));
					failed = true;
					grabLyricsObject_temp = null;
				}
				else
				{
					// grab_data_0 and grab_data_1 use the same artist/album/song lookup. Their
					// write blocks further down differ: the first also writes cover art, the
					// second writes tags only.
					if (!canceled && activity.grab_data_0 && !canceled)
					{
						try
						{
							publishProgress("('" + activity.new_songs.get(x) + "')\n" + activity.getString(R.string.log_pDialog_Status2));
							metaDataList = activity.musicbrainzObject.getMetaData_art_alb_song(info);
						}
						catch (MBWS2Exception e)
						{
							// A failed lookup leaves metaDataList as it was: empty, unless an
							// earlier block filled it.
							e.printStackTrace();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						catch (Throwable e)
						{
							e.printStackTrace();
						}
					}
					if (activity.grab_data_1 && !canceled)
					{
						try
						{
							publishProgress("('" + activity.new_songs.get(x) + "')\n" + activity.getString(R.string.log_pDialog_Status2));
							metaDataList = activity.musicbrainzObject.getMetaData_art_alb_song(info);
						}
						catch (MBWS2Exception e)
						{
							e.printStackTrace();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						catch (Throwable e)
						{
							e.printStackTrace();
						}
					}
					// Runs after the metadata lookups, so when it is on its result replaces
					// theirs. That list is the one the write blocks below use.
					if (activity.grab_data_2 && !canceled)
					{
						try
						{
							publishProgress("('" + activity.new_songs.get(x) + "')\n" + activity.getString(R.string.log_pDialog_Status2));
							metaDataList = activity.musicbrainzObject.getAlbumart_art_alb(info, true);
						}
						catch (MBWS2Exception e)
						{
							e.printStackTrace();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						catch (Throwable e)
						{
							e.printStackTrace();
						}
						// A first entry naming a .jpg or .png file is taken as a ready art file.
						// no_match becomes true, and the grab_data_2 block below writes that file
						// instead of downloading art. Example: a list whose first entry ends in
						// cover.png.
						if (!metaDataList.isEmpty())
						{
							if (metaDataList.get(0).contains(".jpg") || metaDataList.get(0).contains(".png"))
							{
								no_match = true;
							}
						}
					}
					if (activity.grab_data_3 && !canceled)
					{
						try
						{
							publishProgress("('" + activity.new_songs.get(x) + "')\n" + activity.getString(R.string.log_pDialog_lyric_search1));
							// With existing tags as the only source, info.get(2) is tag entry 3,
							// because info holds entries 0, 2 and 3. An empty info makes get(0)
							// throw, and the catch turns that into no lyrics.
							grabLyricsObject_temp = activity.lyricsObject.grabLyrics(
									info.get(0), 
									null,
									info.get(2),
									true);
						}
						catch (Exception e)
						{
							grabLyricsObject_temp = null;
							e.printStackTrace();
						}
					}
					else
					{
						grabLyricsObject_temp = null;
					}
				}
				// && binds tighter than ||, so each match string counts only when grab_data_2 is
				// off. Example: a first entry of No Album Match with grab_data_2 off retries with
				// getMetaData_art_song, which leaves out the album; with grab_data_2 on there is
				// no retry. The isEmpty checks keep get(0) off an empty list.
				if (info != null && !canceled && !info.isEmpty() && !metaDataList.isEmpty() && (metaDataList.get(0).equals("No Artist Match") && !activity.grab_data_2 || metaDataList.get(0).equals("No Album Match") && !activity.grab_data_2
					|| metaDataList.get(0).equals("No Track Match") && !activity.grab_data_2))
				{
					publishProgress("('" + activity.new_songs.get(x) + "')\n" + activity.getString(R.string.log_pDialog_secondary_art_search));
					try
					{
						metaDataList = activity.musicbrainzObject.getMetaData_art_song(info);
					}
					catch (MBWS2Exception e)
					{
						e.printStackTrace();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					catch (Throwable e)
					{
						e.printStackTrace();
					}
					// After the retry, only artist and track misses are reported here; the write
					// blocks still apply their own size() > 2 test.
					if (metaDataList.get(0).equals("No Artist Match") && !activity.grab_data_2 || metaDataList.get(0).equals("No Track Match") && !activity.grab_data_2)
					{
						activity.log.set(x, activity.getString(R.string.log_pDialog_jaudiotagger_failure));
						publishProgress("('" + activity.new_songs.get(x) + "')\n" + activity.getString(R.string.log_pDialog_write_fail));
					}
				}
				// A result with two or fewer entries skips writing, so a lookup that produced no
				// full record leaves the file untouched.
				if (activity.grab_data_0 && !canceled && metaDataList.size() > 2)
				{
					// The write helpers take a list of paths; a one-element list limits each call
					// to this song.
					ArrayList<String> new_single_file = new ArrayList<String>();
					new_single_file.add(activity.new_song_paths.get(x));
					boolean flag = false;
					// write to file
					try
					{
						if (activity.new_song_paths.get(x).endsWith(".mp3"))
						{

							// Write to file if mp3
							publishProgress("('" + activity.new_songs.get(x) + "')\n" + activity.getString(R.string.log_pDialog_write_mp3));
							// mp3 files get ID3v2 and then ID3v1 tags; other formats go through
							// the generic audio-file writer.
							activity.systemObject.writeMetaDataID3v2(activity, edit_checklist, metaDataList, new_single_file);
							publishProgress("('" + activity.new_songs.get(x) + "')\n" + activity.getString(R.string.log_pDialog_write_mp3_all));
							activity.systemObject.writeMetaDataID3v1(edit_checklist, metaDataList, new_single_file, null);
						}
						else
						{
							publishProgress("('" + activity.new_songs.get(x) + "')\n" + activity.getString(R.string.log_pDialog_write_music));
							activity.systemObject.writeMetaData_AudioFile(edit_checklist, metaDataList, new_single_file, null);
						}
					}
					catch (CannotReadException e)
					{
						e.printStackTrace();
						flag = true;
					}
					catch (IOException e)
					{
						e.printStackTrace();
						flag = true;
					}
					catch (TagException e)
					{
						e.printStackTrace();
						flag = true;
					}
					catch (ReadOnlyFileException e)
					{
						e.printStackTrace();
						flag = true;
					}
					catch (InvalidAudioFrameException e)
					{
						e.printStackTrace();
						flag = true;
					}
					catch (CannotWriteException e)
					{
						e.printStackTrace();
						// Every write error sets flag, so the row gets the cannot-write message
						// below instead of the success message.
						flag = true;// Cannot write to media file, must be
									// protected
					}
					catch (Throwable e)
					{
						e.printStackTrace();
						flag = true;
					}
					// The media scan and failed = false run whether or not the write succeeded;
					// only the log row reflects flag.
					activity.systemObject.mediaScan(activity, new_single_file);
					failed = false;
					if (flag)
					{
						activity.log.set(x, activity.getString(R.string.log_write_cannot));
					}
					else
					{
						activity.log.set(x, activity.getString(R.string.log_write_success));
					}
					// Download current art
					publishProgress("('" + activity.new_songs.get(x) + "')\n" + activity.getString(R.string.log_pDialog_download));
					// Art is downloaded before the file type is tested; a file that ends in
					// neither .mp3 nor m4a falls to the no-art branch.
					String AlbumArtPath = activity.musicbrainzObject.downloadCoverArt(metaDataList, true);
					if (AlbumArtPath != null && (activity.new_song_paths.get(x).endsWith(".mp3") || activity.new_song_paths.get(x).endsWith("m4a")))
					{
						// This deletes cached thumbnails & requires the media to
						// rescan before the new art is retrieved
						activity.deleteDatabaseArt(activity.new_album_ids.get(x));
						File album_art = new File(AlbumArtPath);
						// flag keeps the result of the tag write above, so a failed tag write is
						// not logged as a success.
						try
						{
							if (activity.new_song_paths.get(x).endsWith(".mp3"))
							{
								// Write picture tag for mp3
								downloaded_art = activity.systemObject.writeArtwork(album_art, new_single_file,
										null);
							}
							else if (activity.new_song_paths.get(x).endsWith("m4a"))
							{
								// Write picture tag for m4a files
								downloaded_art = activity.systemObject.writeArtwork_AudioFile(album_art,
										new_single_file, null);
							}
						}
						catch (CannotReadException e)
						{
							e.printStackTrace();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
						catch (TagException e)
						{
							e.printStackTrace();
						}
						catch (ReadOnlyFileException e)
						{
							e.printStackTrace();
						}
						catch (InvalidAudioFrameException e)
						{
							e.printStackTrace();
						}
						catch (CannotWriteException e)
						{
							e.printStackTrace();
							flag = true;// Cannot write to media file, must be
										// protected
							activity.log.set(x, activity.getString(R.string.log_write_cannot));
						}
						catch (Throwable e)
						{
							e.printStackTrace();
						}
						activity.systemObject.mediaScan(activity, new_single_file);
						// Only CannotWriteException from the picture write sets flag. Other
						// picture errors are printed, and the row still reads as art success if
						// the tag write succeeded.
						if (flag)
						{
							activity.log.set(x, activity.getString(R.string.log_write_cannot));
						}
						else
						{
							activity.log.set(x, activity.getString(R.string.log_write_succes_art));
						}
						failed = false;
					}
					else
					{
						publishProgress("('" + activity.new_songs.get(x) + "')\n" + activity.getString(R.string.log_pDialog_no_art));
						// flag still holds the tag write result, so the row reads either
						// cannot-write or write-success.
						activity.log.set(x, activity.getString(flag ? R.string.log_write_cannot : R.string.log_write_success));
						failed = false;
					}
				}
				// Write metadata to file
				if (activity.grab_data_1 && !canceled && metaDataList.size() > 2)
				{
					ArrayList<String> new_single_file = new ArrayList<String>();
					new_single_file.add(activity.new_song_paths.get(x));
					boolean flag = false;
					// write to file
					try
					{
						if (activity.new_song_paths.get(x).endsWith(".mp3"))
						{

							// Write to file if mp3
							publishProgress("('" + activity.new_songs.get(x) + "')\n" + activity.getString(R.string.log_pDialog_write_mp3));
							activity.systemObject.writeMetaDataID3v2(activity, edit_checklist, metaDataList, new_single_file);
							publishProgress("('" + activity.new_songs.get(x) + "')\n" + activity.getString(R.string.log_pDialog_write_mp3_all));
							activity.systemObject.writeMetaDataID3v1(edit_checklist, metaDataList, new_single_file, null);
						}
						else
						{
							publishProgress("('" + activity.new_songs.get(x) + "')\n" + activity.getString(R.string.log_pDialog_write_music));
							activity.systemObject.writeMetaData_AudioFile(edit_checklist, metaDataList, new_single_file, null);
						}
					}
					catch (CannotReadException e)
					{
						e.printStackTrace();
						flag = true;
					}
					catch (IOException e)
					{
						e.printStackTrace();
						flag = true;
					}
					catch (TagException e)
					{
						e.printStackTrace();
						flag = true;
					}
					catch (ReadOnlyFileException e)
					{
						e.printStackTrace();
						flag = true;
					}
					catch (InvalidAudioFrameException e)
					{
						e.printStackTrace();
						flag = true;
					}
					catch (CannotWriteException e)
					{
						e.printStackTrace();
						flag = true;// Cannot write to media file, must be
									// protected
					}
					catch (Throwable e)
					{
						e.printStackTrace();
						flag = true;
					}
					activity.systemObject.mediaScan(activity, new_single_file);
					failed = false;
					if (flag)
					{
						activity.log.set(x, activity.getString(R.string.log_write_cannot));
					}
					else
					{
						activity.log.set(x, activity.getString(R.string.log_write_success));
					}
				}
				// Tries up to three art sources in order: the art file the lookup returned
				// (no_match), a cover download from the metadata list, and then last.fm if failed
				// is still true.
				if (activity.grab_data_2 && !canceled)
				{
					// Write to file_techart
					if (no_match)
					{
						// Write the art to the file!
						ArrayList<String> new_single_file = new ArrayList<String>();
						new_single_file.add(activity.new_song_paths.get(x));
						publishProgress("('" + activity.new_songs.get(x) + "')\n" + activity.getString(R.string.log_pDialog_write_art));
						// write to file
						boolean flag = false;
						// Entry 0 is the .jpg or .png path detected after the art lookup.
						File file_techart = new File(metaDataList.get(0));
						try
						{
							if (activity.new_song_paths.get(x).endsWith(".mp3"))
							{
								// Write to file if mp3
								activity.systemObject.writeArtwork(file_techart, new_single_file, null);
							}
							else
							{
								activity.systemObject.writeArtwork_AudioFile(file_techart, new_single_file, null);
							}
						}
						catch (CannotReadException e)
						{
							e.printStackTrace();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
						catch (TagException e)
						{
							e.printStackTrace();
						}
						catch (ReadOnlyFileException e)
						{
							e.printStackTrace();
						}
						catch (InvalidAudioFrameException e)
						{
							e.printStackTrace();
						}
						catch (CannotWriteException e)
						{
							e.printStackTrace();
							flag = true;// Cannot write to media file, must be
										// protected
						}
						catch (Throwable e)
						{
							e.printStackTrace();
						}
						// On this path only CannotWriteException sets flag, and no media scan
						// follows the write.
						if (flag)
						{
							activity.log.set(x, activity.getString(R.string.log_write_cannot));
						}
						else
						{
							activity.log.set(x, activity.getString(R.string.log_pDialog_write_art_success));
						}
					}
					// Example: with no_match false and an empty metaDataList, this test fails and
					// the else-if logs the no-art message.
					if (metaDataList.size() > 2 && no_match == false)
					{
						ArrayList<String> new_single_file = new ArrayList<String>();
						new_single_file.add(activity.new_song_paths.get(x));
						// Download current art
						publishProgress("('" + activity.new_songs.get(x) + "')\n" + activity.getString(R.string.log_pDialog_download));
						String AlbumArtPath = activity.musicbrainzObject.downloadCoverArt(metaDataList, false);
						if (AlbumArtPath != null)
						{
							// This deletes cached thumbnails & requires the media to
							// rescan before the new art is retrieved
							activity.deleteDatabaseArt(activity.new_album_ids.get(x));
							File album_art = new File(AlbumArtPath);
							publishProgress("('" + activity.new_songs.get(x) + "')\n" + activity.getString(R.string.log_pDialog_write_art));
							boolean flag = false;
							try
							{
								if (activity.new_song_paths.get(x).endsWith(".mp3"))
								{
									// Write picture tag for mp3
									downloaded_art = activity.systemObject.writeArtwork(album_art, new_single_file,
											null);
								}
								else
								{
									// Write picture tag for non-mp3 files
									downloaded_art = activity.systemObject.writeArtwork_AudioFile(album_art,
											new_single_file, null);
								}
							}
							catch (CannotReadException e)
							{
								e.printStackTrace();
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
							catch (TagException e)
							{
								e.printStackTrace();
							}
							catch (ReadOnlyFileException e)
							{
								e.printStackTrace();
							}
							catch (InvalidAudioFrameException e)
							{
								e.printStackTrace();
							}
							catch (CannotWriteException e)
							{
								e.printStackTrace();
								flag = true;// Cannot write to media file,
											// must be protected
							}
							catch (Throwable e)
							{
								e.printStackTrace();
							}
							activity.systemObject.mediaScan(activity, new_single_file);
							failed = false;
							if (flag)
							{
								activity.log.set(x, activity.getString(R.string.log_write_cannot));
							}
							else
							{
								activity.log.set(x, activity.getString(R.string.log_pDialog_write_art_success));
							}
						}
						else
						{
							// failed is left unchanged here, so the last.fm fallback below runs
							// only if no earlier step or song has set it false.
							activity.log.set(x, activity.getString(R.string.log_pDialog_write_art_fail));
						}
					}
					else if (!no_match)
					{
						publishProgress("('" + activity.new_songs.get(x) + "')\n" + activity.getString(R.string.log_pDialog_no_art));
						activity.log.set(x, activity.getString(R.string.log_pDialog_write_art_fail));
					}
					// info != null keeps the last.fm request off a rejected tag set. Example: if
					// the previous song's tag write set failed false and this song's download
					// returns null, last.fm is not tried for this song.
					if (info != null && failed && !no_match && !canceled)
					{
						ArrayList<String> new_single_file = new ArrayList<String>();
						new_single_file.add(activity.new_song_paths.get(x));
						// Attempt using last.fm art
						publishProgress("('" + activity.new_songs.get(x) + "')\n" + activity.getString(R.string.log_pDialog_download));
						String last_fm_url = null;
						// Coverartarchive failed, try last.fm
						try
						{
							// An empty info makes get throw; the catch leaves last_fm_url null,
							// and the song gets the no-art message.
							last_fm_url = activity.lastfmObject.lastfmcoverart(new ArrayList<String>(Arrays.asList(info.get(0), info.get(1), info.get(1))), true);
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						if (last_fm_url != null && !canceled)
						{
							// Clears cached art for every album id in the run, not just this
							// song's, and scans this song's file once per id.
							for (final String aid : activity.new_album_ids)
							{
								activity.deleteDatabaseArt(aid);
								activity.systemObject.mediaScan(activity, new_single_file);
							}
							// The returned string is used directly as a local file path for the
							// picture write.
							File album_art = new File(last_fm_url);
							publishProgress("('" + activity.new_songs.get(x) + "')\n" + activity.getString(R.string.log_pDialog_write_art));
							boolean flag = false;
							try
							{
								if (activity.new_song_paths.get(x).endsWith(".mp3"))
								{
									// Write picture tag for mp3
									downloaded_art = activity.systemObject.writeArtwork(album_art, new_single_file,
											null);
								}
								else
								{
									// Write picture tag for non-mp3 files
									downloaded_art = activity.systemObject.writeArtwork_AudioFile(album_art,
											new_single_file, null);
								}
							}
							catch (CannotReadException e)
							{
								e.printStackTrace();
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
							catch (TagException e)
							{
								e.printStackTrace();
							}
							catch (ReadOnlyFileException e)
							{
								e.printStackTrace();
							}
							catch (InvalidAudioFrameException e)
							{
								e.printStackTrace();
							}
							catch (CannotWriteException e)
							{
								e.printStackTrace();
								flag = true;// Cannot write to media file,
											// must be protected
							}
							catch (Throwable e)
							{
								e.printStackTrace();
							}
							activity.systemObject.mediaScan(activity, new_single_file);
							failed = false;
							if (flag)
							{
								activity.log.set(x, activity.getString(R.string.log_write_cannot));
							}
							else
							{
								activity.log.set(x, activity.getString(R.string.log_pDialog_write_art_success));
							}
						}
						else if (!no_match)
						{
							publishProgress("('" + activity.new_songs.get(x) + "')\n" + activity.getString(R.string.log_pDialog_no_art));
							activity.log.set(x, activity.getString(R.string.log_pDialog_write_art_fail));
							// Sets failed back to true, so the next song's fallback check can run
							// unless one of its own steps clears it.
							failed = true;
						}
					}
				}
				// Runs last for the song, so its message replaces any tag or art message in the
				// row.
				if (activity.grab_data_3 && !canceled)
				{
					if (grabLyricsObject_temp != null && !grabLyricsObject_temp.equals("LOOKUP ERROR"))
					{
						publishProgress("('" + activity.new_songs.get(x) + "')\n" + activity.getString(R.string.log_lyrics_write));
						try
						{
							// The path is lower-cased first, so both .MP3 and .mp3 take the ID3v2
							// lyrics path.
							if (activity.new_song_paths.get(x).toLowerCase().endsWith(".mp3"))
							{
								// mp3
								activity.systemObject.writeLyricsID3v2(activity.new_song_paths.get(x), grabLyricsObject_temp);
							}
							else
							{
								// File types other than mp3
								activity.systemObject.writeLyrics_AudioFile(activity.new_song_paths.get(x), grabLyricsObject_temp);
							}
							// Reached only when the write returns normally. An exception leaves
							// the earlier row unchanged, except CannotWriteException, which logs
							// the cannot-write message.
							activity.log.set(x, activity.getString(R.string.log_lyrics_success));
						}
						catch (TagException e)
						{
							e.printStackTrace();
						}
						catch (ReadOnlyFileException e)
						{
							e.printStackTrace();
						}
						catch (CannotReadException e)
						{
							e.printStackTrace();
						}
						catch (InvalidAudioFrameException e)
						{
							e.printStackTrace();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
						catch (CannotWriteException e)
						{
							e.printStackTrace();
							activity.log.set(x, activity.getString(R.string.log_write_cannot));
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						catch (Throwable e)
						{
							e.printStackTrace();
						}
					}
					else if (grabLyricsObject_temp == null)
					{
						// Covers a failed lyrics lookup, an empty info, and rejected tags, where
						// this replaces the search-failure row.
						activity.log.set(x, activity.getString(R.string.log_lyrics_none));
					}
					else if (grabLyricsObject_temp != null && grabLyricsObject_temp.equals("LOOKUP ERROR"))
					{
						activity.log.set(x, activity.getString(R.string.log_lyrics_error));
					}
				}
			}
		}
		// Always null; onPostExecute passes its argument only to super.
		return null;
	}

	/**
	 * Runs on the UI thread for each publishProgress call and shows only the first string, as the
	 * message of pDialog.
	 */
	@Override
	protected void onProgressUpdate(String... str)
	{
		super.onProgressUpdate(str);
		activity.pDialog.setMessage(str[0]);
	}

	/**
	 * Runs on the UI thread after the loop ends. Each dialog is dismissed only if it is showing,
	 * since cancelling swaps pDialog for pDialog2.
	 */
	@Override
	protected void onPostExecute(ArrayList<ArrayList> str)
	{
		super.onPostExecute(str);
		activity.complete = false;
		// dismiss the progress dialogs
		if (activity.pDialog.isShowing())
		{
			activity.pDialog.dismiss();
		}
		if (activity.pDialog2.isShowing())
		{
			activity.pDialog2.dismiss();
		}
		activity.aDialog = new AlertDialog.Builder(activity).create();
		activity.aDialog.setMessage(activity.getString(R.string.complete_message));
		activity.aDialog.setCancelable(false);
		activity.aDialog.setButton(AlertDialog.BUTTON_NEUTRAL, activity.getString(R.string.complete_okay), new DialogInterface.OnClickListener()
		{
			// The log opens only after OK is pressed, so the completion message is seen first.
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				activity.startLog();
			}
		});
		activity.aDialog.show();
	}
}
