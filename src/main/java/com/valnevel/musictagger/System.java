package com.valnevel.musictagger;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.code.mp3fenge.Mp3Fenge;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.audio.mp3.MP3AudioHeader;
import org.jaudiotagger.audio.mp3.MP3File;
import org.jaudiotagger.tag.FieldDataInvalidException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.InvalidTagException;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagException;
import org.jaudiotagger.tag.TagOptionSingleton;
import org.jaudiotagger.tag.flac.FlacTag;
import org.jaudiotagger.tag.id3.AbstractID3v1Tag;
import org.jaudiotagger.tag.id3.AbstractID3v2Tag;
import org.jaudiotagger.tag.id3.ID3v1Tag;
import org.jaudiotagger.tag.id3.ID3v23Tag;
import org.jaudiotagger.tag.images.AndroidArtwork;
import org.jaudiotagger.tag.reference.PictureTypes;

/**
 * Because this class is named System, it hides java.lang.System everywhere in this file, so
 * console output has to be written in full as java.lang.System.out.
 */
public class System 
{
	/**
	 * Context handed to FileUtil.moveFile for every move into the temp folder and back out of it.
	 */
	Context con;
	/**
	 * API level read once at construction; each editing method compares it with KITKAT (19) to
	 * decide whether paths go through the temp folder, and below that level files are always
	 * edited at their own path.
	 */
	int BuildNumber;

	public System(Context con){
		this.con = con;
		BuildNumber = Build.VERSION.SDK_INT;	
	}

	public final static String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
	/**
	 * Set by moveFile for the path most recently passed in: currentFile is the original file,
	 * originalPath its path, newPath the same file name inside Music Tagger/.temp, and
	 * internalSDCard the external storage root. They are only updated when the parent folder is
	 * writable, so after a failed check they still describe the previous path. The move-back code
	 * in every caller reads them.
	 */
	File currentFile;
	String newPath;
	String originalPath;
	String internalSDCard;

	//copies a file from a non-internal location into the temp folder so it can be edited
	@SuppressLint("NewApi") 
	private boolean moveFile(String path)
	{
		// Returns true only when the file really went to newPath. False covers an unwritable
		// parent folder, a temp folder that still does not exist, a file already under internal
		// storage (edited in place) and a failed FileUtil.moveFile.
		boolean didMove = false;
		// The parent folder is the text before the last '/'; a path with no '/' makes lastIndexOf
		// return -1, and substring(0, -1) then throws StringIndexOutOfBoundsException.
		File file = new File(path.substring(0, path.lastIndexOf("/")));
		boolean writable = FileUtil.isWritableNormalOrSaf(file);
		if(writable == true)
		{
			// FileUtil.createDirs is only asked to create the folders when the temp folder is
			// missing; the exists check on destination further down decides whether anything
			// moves, so if creation did not happen the method returns false.
			File f = new File(Environment.getExternalStorageDirectory() + "/Music Tagger/" + ".temp");

			if(!f.exists())
			{
				FileUtil.createDirs();
			}

			internalSDCard = Environment.getExternalStorageDirectory().getAbsolutePath();

			currentFile = new File(path);

			originalPath = currentFile.getPath();

			// Only the file name is kept: with storage root R and path /ext/Music/song.mp3,
			// newPath is R/Music Tagger/.temp/song.mp3. Two files with the same name from
			// different folders therefore map to the same temp path, which is why callers move
			// each copy back before moving the next one.
			newPath = internalSDCard + "/Music Tagger/" + ".temp/" + currentFile.getName();

			File destination = new File(internalSDCard + "/Music Tagger/" + ".temp/");

			if(destination.exists())
			{
				// A file whose path already starts with the storage root stays where it is:
				// didMove remains false and callers open it at its own path. The diagnostic lines
				// below print in that case too.
				if(!originalPath.startsWith(internalSDCard))
				{
					didMove = FileUtil.moveFile(con, currentFile, new File(newPath));
				}
				if(didMove == false)
				{
					java.lang.System.out.println("MOVING FILE FAILED:");
					java.lang.System.out.println("INTERNAL SD CARD PATH: " + internalSDCard);
					java.lang.System.out.println("ORIGINAL PATH: " + originalPath);
					java.lang.System.out.println("NEW PATH: " + newPath);
				}
			}
		}
		return didMove;
	}

	///////////////////////////////////////////////////////

	public void bitmap_animator(ImageView iv){
		// Fades the image in from 10% to full opacity over 200 ms.
		AlphaAnimation alpha = new AlphaAnimation(0.1F, 1.0F);
		alpha.setDuration(200);
		iv.startAnimation(alpha);
	}

	//////////////////////////////////////////////////////

	public ArrayList<String> readMetaDataID3v1(String path) throws IOException, CannotReadException, ReadOnlyFileException, InvalidTagException, TagException, InvalidAudioFrameException
	{
		// Returns the six ID3v1 fields in the order artist, album, title, year, track, comment, or
		// null when the file has no ID3v1 tag; the list is created before the check and dropped
		// when there is no tag.
		ArrayList<String> al = null;

		// Diagnostic output only; the value is not used by the read.
		java.lang.System.out.println("is android?: " + TagOptionSingleton.getInstance().isAndroid());

		// The cast assumes an MP3; a file that AudioFileIO reads as another format fails the cast
		// with ClassCastException before any tag is looked at.
		MP3File mp3f = (MP3File) AudioFileIO.read(new File(path));
		Tag t = mp3f.getID3v1Tag();

		al = new ArrayList<String>();

		if (mp3f.hasID3v1Tag())
		{   
			String artist = t.getFirst(FieldKey.ARTIST);
			String album = t.getFirst(FieldKey.ALBUM);
			String trackname = t.getFirst(FieldKey.TITLE);
			String year = t.getFirst(FieldKey.YEAR);
			String track = t.getFirst(FieldKey.TRACK);
			String comment = t.getFirst(FieldKey.COMMENT);

			al.add(artist);
			al.add(album);
			al.add(trackname);
			al.add(year);
			al.add(track);
			al.add(comment);
		}
		else
		{
			java.lang.System.out.println("no id3v1 tag");
			al = null;
		}
		return al;
	}

	///////////////////////////////////////////////////////////////////////////////

	public ArrayList<String> readMetaDataID3v2(String path) throws IOException, CannotReadException, ReadOnlyFileException, InvalidTagException, TagException, InvalidAudioFrameException
	{
		// Returns twelve strings in the shared slot order, so index n here matches checked_fields
		// and values index n in writeMetaDataID3v2, or null when the file has no ID3v2 tag. Read
		// failures surface as the declared exceptions.
		ArrayList<String> al = null;

		MP3File mp3f = (MP3File) AudioFileIO.read(new File(path));
		AbstractID3v2Tag tag = mp3f.getID3v2Tag();

		al = new ArrayList<String>();

		if (mp3f.hasID3v2Tag())
		{  

			String artist = tag.getFirst(FieldKey.ARTIST);
			String albumartist = tag.getFirst(FieldKey.ALBUM_ARTIST);
			String album = tag.getFirst(FieldKey.ALBUM);
			String trackname = tag.getFirst(FieldKey.TITLE);
			String genre = tag.getFirst(FieldKey.GENRE);          
			String year = tag.getFirst(FieldKey.YEAR);
			String disc_no = tag.getFirst(FieldKey.DISC_NO);
			String track = tag.getFirst(FieldKey.TRACK);
			String composer = tag.getFirst(FieldKey.COMPOSER);
			String label = tag.getFirst(FieldKey.RECORD_LABEL);
			String sort = tag.getFirst(FieldKey.ARTIST_SORT);
			String comment = tag.getFirst(FieldKey.COMMENT);

			al.add(artist);
			al.add(albumartist);
			al.add(album);
			al.add(trackname);
			al.add(genre);
			al.add(year);
			al.add(disc_no);
			al.add(track);
			al.add(composer);
			al.add(label);
			al.add(sort);
			al.add(comment);
		}
		else
		{
			java.lang.System.out.println("no id3v2 tag");
			al = null;
		}

		return al;

	}

	////////////////////////////////////////////////////////////////////////////////

	public ArrayList<String> readMetaData_AudioFile(String path) throws IOException, CannotReadException, ReadOnlyFileException, InvalidTagException, TagException, InvalidAudioFrameException
	{
		// Same twelve-slot result as readMetaDataID3v2, taken from the generic Tag of the file, or
		// null when the file has no tag at all; the log text still says id3v2.
		ArrayList<String> al = null;

		// The cast is only to the base AudioFile, so any format AudioFileIO recognises is accepted
		// here, not just MP3.
		AudioFile f = (AudioFile) AudioFileIO.read(new File(path));
		Tag tag = f.getTag();

		al = new ArrayList<String>();

		if (f.getTag() != null)
		{  

			String artist = tag.getFirst(FieldKey.ARTIST);
			String albumartist = tag.getFirst(FieldKey.ALBUM_ARTIST);
			String album = tag.getFirst(FieldKey.ALBUM);
			String trackname = tag.getFirst(FieldKey.TITLE);
			String genre = tag.getFirst(FieldKey.GENRE);          
			String year = tag.getFirst(FieldKey.YEAR);
			String disc_no = tag.getFirst(FieldKey.DISC_NO);
			String track = tag.getFirst(FieldKey.TRACK);
			String composer = tag.getFirst(FieldKey.COMPOSER);
			String label = tag.getFirst(FieldKey.RECORD_LABEL);
			String sort = tag.getFirst(FieldKey.ARTIST_SORT);
			String comment = tag.getFirst(FieldKey.COMMENT);

			al.add(artist);
			al.add(albumartist);
			al.add(album);
			al.add(trackname);
			al.add(genre);
			al.add(year);
			al.add(disc_no);
			al.add(track);
			al.add(composer);
			al.add(label);
			al.add(sort);
			al.add(comment);
		}
		else
		{
			java.lang.System.out.println("no id3v2 tag");
			al = null;
		}

		return al;

	}

	//////////////////////////////////////////////////////////////////////////////

	public void writeMetaDataID3v1(ArrayList<Boolean> checked_fields, ArrayList<String> values, ArrayList<String> path_list_v1, FragmentActivity c) throws IOException, CannotReadException, CannotWriteException, 
	InvalidAudioFrameException, ReadOnlyFileException, TagException
	{
		// Writes the checked ID3v1 fields to each path. checked_fields and values are parallel
		// lists; values may hold the six ID3v1 fields in readMetaDataID3v1 order or twelve slots
		// in the shared ID3v2 order, and a list of one to five entries writes nothing. Files
		// without an ID3v1 tag get one first. didMove lives across iterations so the next
		// iteration and the finally block know whether the previous path is sitting in the temp
		// folder.
		boolean didMove = false;
		try
		{
			// Null entries become "" in the caller's own list, so the caller sees the change, and
			// setField below is never handed null.
			for(int i = 0; i < values.size(); i++)
			{
				if(values.get(i) == null)
				{
					values.set(i, "");
				}
			}

			for(String path : path_list_v1)
			{
				File file = null;

				if(BuildNumber >= Build.VERSION_CODES.KITKAT)
				{
					//move the previous edited file back before the next one is moved
					if(didMove == true)
					{
						FileUtil.moveFile(con, new File(newPath), currentFile);
					}
					// moveFile rewrites the shared path fields for this path; file then names the
					// temp copy when the move happened and the original path otherwise.
					didMove = moveFile(path);
					if(didMove == false)
					{
						file = new File(path);
					}
					else
					{
						file = new File(newPath);
					}
				}
				else
				{
					file = new File(path);
				}

				// Read from the working file, so every change below lands on the temp copy
				// whenever one was made.
				MP3File mp3f = (MP3File) AudioFileIO.read(file);

				Tag tag = mp3f.getID3v1Tag();

				// With no ID3v1 tag, createID3v1 runs on the working file. That call goes through
				// moveFile again and overwrites the shared path fields, so they are saved before
				// and restored after it; a temp copy already lies under the storage root, so the
				// nested call edits it in place. The file is then read again to pick up the new
				// tag.
				if(!mp3f.hasID3v1Tag())
				{
					ArrayList<String> al = new ArrayList<String>();
					al.add(file.getPath());
					File movedFile = currentFile;
					String movedOriginalPath = originalPath;
					String movedNewPath = newPath;
					createID3v1(al, null);
					currentFile = movedFile;
					originalPath = movedOriginalPath;
					newPath = movedNewPath;
					mp3f = (MP3File) AudioFileIO.read(file);
					tag =  mp3f.getID3v1Tag();
					java.lang.System.out.println("called id3v1 create");
				}

				java.lang.System.out.println("HAS TAG v1: " + mp3f.hasID3v1Tag());

				if(mp3f.hasID3v1Tag())
				{
					// Six values: indexes map one to one onto artist, album, title, year, track
					// and comment.
					if(mp3f.hasID3v1Tag() && values.size() == 6)
					{
						if(checked_fields.get(0) == true)
						{
							tag.setField(FieldKey.ARTIST, values.get(0));
						}
						if(checked_fields.get(1) == true)
						{
							tag.setField(FieldKey.ALBUM, values.get(1));
						}
						if(checked_fields.get(2) == true)
						{
							tag.setField(FieldKey.TITLE, values.get(2));
						}
						if(checked_fields.get(3) == true)
						{
							tag.setField(FieldKey.YEAR, values.get(3));
						}
						if(checked_fields.get(4) == true)
						{
							tag.setField(FieldKey.TRACK, values.get(4));
						}
						if(checked_fields.get(5) == true)
						{
							tag.setField(FieldKey.COMMENT, values.get(5));
						}

						AudioFileIO.write(mp3f);
					}

					// Twelve-slot input: only slots 0 (artist), 2 (album), 3 (title), 5 (year), 7
					// (track) and 11 (comment) have ID3v1 fields, so album artist, genre, disc,
					// composer, label and sort are ignored. checked_fields must hold at least
					// twelve entries or get(11) throws IndexOutOfBoundsException. Example: twelve
					// values with checked_fields[5] true store values[5] as the year.
					if(values.size() > 6)
					{
						if(checked_fields.get(0) == true)
						{
							tag.setField(FieldKey.ARTIST, values.get(0)); //artist
						}
						if(checked_fields.get(2) == true)
						{
							tag.setField(FieldKey.ALBUM, values.get(2)); // album
						}
						if(checked_fields.get(3) == true)
						{
							tag.setField(FieldKey.TITLE, values.get(3)); // title
						}
						if(checked_fields.get(5) == true)
						{
							tag.setField(FieldKey.YEAR, values.get(5)); //year
						}
						if(checked_fields.get(7) == true)
						{
							tag.setField(FieldKey.TRACK, values.get(7));
						}
						if(checked_fields.get(11) == true)
						{
							tag.setField(FieldKey.COMMENT, values.get(11));
						}

						// The six-value and twelve-slot branches exclude each other by size, so
						// each file is written at most once.
						AudioFileIO.write(mp3f);
					}
				}//endif
			}//end for loop
		}//end try

		catch(IOException e)
		{
			// Each catch rethrows a new exception of the same type wrapping the original, so
			// callers can still catch by type; the InvalidAudioFrameException case keeps only the
			// message.
			throw new IOException(e);
		}
		catch (FieldDataInvalidException e) 
		{
			throw new FieldDataInvalidException(e);
		} 
		catch (CannotReadException e) 
		{
			throw new CannotReadException(e);
		} 
		catch (ReadOnlyFileException e) 
		{
			throw new ReadOnlyFileException(e);
		} 
		catch (TagException e) 
		{
			throw new TagException(e);
		} 
		catch (CannotWriteException e) 
		{
			throw new CannotWriteException(e);
		} 
		catch (InvalidAudioFrameException e) 
		{
			throw new InvalidAudioFrameException(e.getMessage());
		}
		finally
		{
			// Runs on success and on any exception. Only the last path can still be in the temp
			// folder here, because earlier ones were moved back at the top of the loop.
			if(BuildNumber >= Build.VERSION_CODES.KITKAT && didMove == true)
			{
				//move the edited file back from the temp folder
				if(originalPath.startsWith(internalSDCard) == false)
				{
					if(didMove == true)
					{
						FileUtil.moveFile(con, new File(newPath), currentFile);
					}
				}
			}
		}


	}

	///////////////////////////////////////////////////////////////////////////////

	public void writeMetaDataID3v2(Context c, ArrayList<Boolean> checked_fields, ArrayList<String> values, ArrayList<String> paths) throws IOException, CannotReadException, CannotWriteException, 
	InvalidAudioFrameException, ReadOnlyFileException, TagException
	{
		// Applies the checked slots of the twelve-slot values list to each path's ID3v2 tag,
		// creating an empty ID3v2 tag first where none exists. checked_fields and values both need
		// twelve entries, since every slot from 0 to 11 is tested.
		boolean didMove = false;
		try
		{
			// Nulls become "" in place; the equals("") tests on year, disc and track below rely on
			// this to avoid NullPointerException.
			for(int i = 0; i < values.size(); i++)
			{
				if(values.get(i) == null)
				{
					values.set(i, "");
				}
			}

			for(String path : paths)
			{
				File file = null;

				if(BuildNumber >= Build.VERSION_CODES.KITKAT)
				{
					//move the previous edited file back before the next one is moved
					if(didMove == true)
					{
						FileUtil.moveFile(con, new File(newPath), currentFile);
					}
					didMove = moveFile(path);
					if(didMove == false)
					{
						file = new File(path);
					}
					else
					{
						file = new File(newPath);
					}
				}
				else
				{
					file = new File(path);
				}


				MP3File mp3f = null;

				// Read after moveFile so the tag is edited in whichever copy moveFile left for
				// this path.
				mp3f = (MP3File) AudioFileIO.read(file);

				AbstractID3v2Tag tag = mp3f.getID3v2Tag();


				// Same save, create and restore sequence as the ID3v1 writer, with createID3v2
				// supplying an empty tag before the file is read again.
				if(!mp3f.hasID3v2Tag())
				{

					ArrayList<String> al = new ArrayList<String>();
					al.add(file.getPath());
					File movedFile = currentFile;
					String movedOriginalPath = originalPath;
					String movedNewPath = newPath;
					createID3v2(al, null);
					currentFile = movedFile;
					originalPath = movedOriginalPath;
					newPath = movedNewPath;
					mp3f = (MP3File) AudioFileIO.read(file);
					tag =  mp3f.getID3v2Tag();
					java.lang.System.out.println("called id3v2 create");
				}

				java.lang.System.out.println("HAS TAG v2: " + mp3f.hasID3v2Tag());

				if(mp3f.hasID3v2Tag())
				{

					// Slots 0 to 3 are stored as given, so an empty string stores an empty value
					// rather than removing the field.
					if(checked_fields.get(0) == true)
					{
						tag.setField(FieldKey.ARTIST, values.get(0)); //artist
					}
					if(checked_fields.get(1) == true)
					{
						tag.setField(FieldKey.ALBUM_ARTIST, values.get(1)); //album artist
					}
					if(checked_fields.get(2) == true)
					{
						tag.setField(FieldKey.ALBUM, values.get(2)); // album
					}
					if(checked_fields.get(3) == true)
					{
						tag.setField(FieldKey.TITLE, values.get(3)); // title
					}
					if(checked_fields.get(4) == true)
					{
						if(values.get(4) != null)
						{
							tag.setField(FieldKey.GENRE, values.get(4)); // genre
						}
						else
						{
							tag.setField(FieldKey.GENRE, ""); //genre
						}
					}
					if(checked_fields.get(5) == true)
					{
						// An empty year removes the field instead of storing an empty value; disc
						// number below follows the same rule.
						if(values.get(5).equals(""))
						{
							tag.deleteField(FieldKey.YEAR); //year
						}
						else
						{
							tag.setField(FieldKey.YEAR, values.get(5)); //year
						}
					}
					if(checked_fields.get(6) == true)
					{
						if(values.get(6).equals(""))
						{
							tag.deleteField(FieldKey.DISC_NO); //disc number
						}
						else
						{
							tag.setField(FieldKey.DISC_NO, values.get(6)); //disc number
						}
					}
					if(checked_fields.get(7) == true)
					{
						// An empty track number is stored as "0" rather than removed, unlike year
						// and disc.
						if(values.get(7).equals(""))
						{
							tag.setField(FieldKey.TRACK, "0"); // track num
						}
						else
						{
							tag.setField(FieldKey.TRACK, values.get(7)); // track num
						}
					}
					// Slots 8 to 11 are stored as given, empty strings included.
					if(checked_fields.get(8) == true)
					{
						tag.setField(FieldKey.COMPOSER, values.get(8)); // composer
					}
					if(checked_fields.get(9) == true)
					{
						tag.setField(FieldKey.RECORD_LABEL, values.get(9)); // label
					}
					if(checked_fields.get(10) == true)
					{
						tag.setField(FieldKey.ARTIST_SORT, values.get(10)); // sort
					}
					if(checked_fields.get(11) == true)
					{
						tag.setField(FieldKey.COMMENT, values.get(11)); // comment
					}

					// One write per file, after all checked fields are set on the tag.
					AudioFileIO.write(mp3f);


				}//endif has id3v2 tag

			}//end number of songs loop
		}//end try

		catch(IOException e)
		{
			throw new IOException(e);
		}
		catch (FieldDataInvalidException e) 
		{
			throw new FieldDataInvalidException(e);
		} 
		catch (CannotReadException e) 
		{
			throw new CannotReadException(e);
		} 
		catch (ReadOnlyFileException e) 
		{
			throw new ReadOnlyFileException(e);
		} 
		catch (TagException e) 
		{
			throw new TagException(e);
		} 
		catch (CannotWriteException e) 
		{
			throw new CannotWriteException(e);
		} 
		catch (InvalidAudioFrameException e) 
		{
			throw new InvalidAudioFrameException(e.getMessage());
		}

		finally
		{
			// Moves back only the last path; any earlier copies were returned at the top of each
			// iteration.
			if(BuildNumber >= Build.VERSION_CODES.KITKAT && didMove == true)
			{
				//move the edited file back from the temp folder
				if(originalPath.startsWith(internalSDCard) == false)
				{
					if(didMove == true)
					{
						FileUtil.moveFile(con, new File(newPath), currentFile);
					}
				}
			}//end > 19 if
		}//end finally
	}

	public void writeMetaData_AudioFile(ArrayList<Boolean> checked_fields, ArrayList<String> values, ArrayList<String> paths, FragmentActivity c) throws IOException, CannotReadException, CannotWriteException, 
	InvalidAudioFrameException, ReadOnlyFileException, TagException
	{
		// Generic-tag version of writeMetaDataID3v2 for any format AudioFileIO reads. Files with
		// no tag are skipped rather than given one, and values is not normalised here, so a
		// checked year, disc or track slot holding null throws NullPointerException at equals.
		boolean didMove = false;
		try
		{
			for(String path : paths)
			{
				File file = null;

				if(BuildNumber >= Build.VERSION_CODES.KITKAT)
				{
					//move the previous edited file back before the next one is moved
					if(didMove == true)
					{
						// No nested create call happens in this method, so the shared fields need
						// no saving around the loop.
						FileUtil.moveFile(con, new File(newPath), currentFile);
					}
					didMove = moveFile(path);
					if(didMove == false)
					{
						file = new File(path);
					}
					else
					{
						file = new File(newPath);
					}
				}
				else
				{
					file = new File(path);
				}

				// No cast: the format-specific AudioFile from AudioFileIO is used only through its
				// generic Tag, so the same slot code serves every format.
				AudioFile f = AudioFileIO.read(file);

				Tag tag = f.getTag();


				// A file without a tag is passed over with no exception and no tag created.
				if(f.getTag() != null)
				{

					if(checked_fields.get(0) == true)
					{
						tag.setField(FieldKey.ARTIST, values.get(0)); //artist
					}
					if(checked_fields.get(1) == true)
					{
						tag.setField(FieldKey.ALBUM_ARTIST, values.get(1)); //album artist
					}
					if(checked_fields.get(2) == true)
					{
						tag.setField(FieldKey.ALBUM, values.get(2)); // album
					}
					if(checked_fields.get(3) == true)
					{
						tag.setField(FieldKey.TITLE, values.get(3)); // title
					}
					if(checked_fields.get(4) == true)
					{
						if(values.get(4) != null)
						{
							tag.setField(FieldKey.GENRE, values.get(4)); // genre
						}
						else
						{
							tag.setField(FieldKey.GENRE, ""); //genre
						}
					}
					if(checked_fields.get(5) == true)
					{
						if(values.get(5).equals(""))
						{
							tag.deleteField(FieldKey.YEAR); //year
						}
						else
						{
							tag.setField(FieldKey.YEAR, values.get(5)); //year
						}
					}
					if(checked_fields.get(6) == true)
					{
						if(values.get(6).equals(""))
						{
							tag.deleteField(FieldKey.DISC_NO); //disc number
						}
						else
						{
							tag.setField(FieldKey.DISC_NO, values.get(6)); //disc number
						}
					}
					if(checked_fields.get(7) == true)
					{
						if(values.get(7).equals(""))
						{
							tag.setField(FieldKey.TRACK, "0"); // track num
						}
						else
						{
							tag.setField(FieldKey.TRACK, values.get(7)); // track num
						}
					}
					if(checked_fields.get(8) == true)
					{
						tag.setField(FieldKey.COMPOSER, values.get(8)); // composer
					}
					if(checked_fields.get(9) == true)
					{
						tag.setField(FieldKey.RECORD_LABEL, values.get(9)); // label
					}
					if(checked_fields.get(10) == true)
					{
						tag.setField(FieldKey.ARTIST_SORT, values.get(10)); // sort
					}
					if(checked_fields.get(11) == true)
					{
						tag.setField(FieldKey.COMMENT, values.get(11)); // comment
					}

					AudioFileIO.write(f);
				}

			}//end number of songs loop
		}//end try

		catch(IOException e)
		{
			throw new IOException(e);
		}
		catch (FieldDataInvalidException e) 
		{
			throw new FieldDataInvalidException(e);
		} 
		catch (CannotReadException e) 
		{
			throw new CannotReadException(e);
		} 
		catch (ReadOnlyFileException e) 
		{
			throw new ReadOnlyFileException(e);
		} 
		catch (TagException e) 
		{
			throw new TagException(e);
		} 
		catch (CannotWriteException e) 
		{
			throw new CannotWriteException(e);
		} 
		catch (InvalidAudioFrameException e) 
		{
			throw new InvalidAudioFrameException(e.getMessage());
		}

		finally
		{
			// Returns the last moved file to its original place, whether the loop finished or
			// threw.
			if(BuildNumber >= Build.VERSION_CODES.KITKAT && didMove == true)
			{
				//move the edited file back from the temp folder
				if(originalPath.startsWith(internalSDCard) == false)
				{
					if(didMove == true)
					{
						FileUtil.moveFile(con, new File(newPath), currentFile);
					}
				}
			}//end > 19 if
		}//end finally
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public Bitmap getArtwork(String path) throws IOException, CannotReadException, ReadOnlyFileException, InvalidTagException, TagException, InvalidAudioFrameException
	{
		// Returns the first embedded picture as a Bitmap, or null when the file has no ID3v2 tag,
		// no artwork or data that will not decode. The file is read again for each getTag call, so
		// a file with artwork is read three times.
		Bitmap bitmapFromID3 = null;

		MP3File mp3f = (MP3File) AudioFileIO.read(new File(path));


		if(mp3f.hasID3v2Tag())
		{
			if(AudioFileIO.read(new File(path)).getTag().getFirstArtwork() != null)
			{
				byte[] imageData = AudioFileIO.read(new File(path)).getTag().getFirstArtwork().getBinaryData();

				// Decode options: full ARGB_8888 colour, no density scaling, purgeable input, and
				// a 32 KB scratch buffer for the decoder.
				BitmapFactory.Options options = new BitmapFactory.Options();     
				options.inDither=false;                     //Disable Dithering mode
				options.inPurgeable=true;                   //Tell to gc that whether it needs free memory, the Bitmap can be cleared
				options.inInputShareable=true;              //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future 
				options.inTempStorage=new byte[32 * 1024]; 
				options.inPreferredConfig=Bitmap.Config.ARGB_8888;
				options.inScaled = false;

				if(imageData != null)
				{        
					// decodeByteArray gives null for data it cannot decode, and getResizedBitmap
					// passes null through; pictures above 1200 pixels on both sides come back as
					// 300 x 300, smaller ones as decoded.
					bitmapFromID3 = BitmapFactory.decodeByteArray(imageData,0,imageData.length, options);
					bitmapFromID3 = getResizedBitmap(bitmapFromID3, 300, 300);
				}
			}
		}

		return bitmapFromID3;

	}

	////////////////////////////////////////////////////////////////////////////////////

	public Bitmap getArtwork_AudioFile(String path) throws IOException, CannotReadException, ReadOnlyFileException, InvalidTagException, TagException, InvalidAudioFrameException
	{
		// Same as getArtwork for any format that has a tag; there is no MP3 cast, and the file is
		// read up to three times.
		Bitmap bitmapFromID3 = null;


		if(AudioFileIO.read(new File(path)).getTag() != null)
		{
			if(AudioFileIO.read(new File(path)).getTag().getFirstArtwork() != null)
			{
				byte[] imageData = AudioFileIO.read(new File(path)).getTag().getFirstArtwork().getBinaryData();

				BitmapFactory.Options options = new BitmapFactory.Options();     
				options.inDither=false;                     //Disable Dithering mode
				options.inPurgeable=true;                   //Tell to gc that whether it needs free memory, the Bitmap can be cleared
				options.inInputShareable=true;              //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future 
				options.inTempStorage=new byte[32 * 1024]; 
				options.inPreferredConfig=Bitmap.Config.ARGB_8888;
				options.inScaled = false;

				if(imageData != null)
				{        
					bitmapFromID3 = BitmapFactory.decodeByteArray(imageData,0,imageData.length, options);
					bitmapFromID3 = getResizedBitmap(bitmapFromID3, 300, 300);
				}
			}
		}

		return bitmapFromID3;

	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public Bitmap writeArtwork(File coverart, ArrayList<String> listOfMP3s_ID3, FragmentActivity c) throws IOException, CannotReadException, CannotWriteException, 
	InvalidAudioFrameException, ReadOnlyFileException, TagException
	{
		// Replaces the artwork in each path's ID3v2 tag with the picture in coverart and, when at
		// least one file was written, returns coverart decoded as a Bitmap for display; otherwise
		// it returns null. Files without an ID3v2 tag are skipped, not given one.
		Bitmap result = null;

		boolean success = false;

		boolean didMove = false;
		try{
			// One artwork object, built from coverart before the loop, is added to every file.
			AndroidArtwork androidArt = new AndroidArtwork();
			androidArt.setFromFile(coverart);
			for(String path : listOfMP3s_ID3)
			{
				File file = null;

				if(BuildNumber >= Build.VERSION_CODES.KITKAT)
				{
					//move the previous edited file back before the next one is moved
					if(didMove == true)
					{
						FileUtil.moveFile(con, new File(newPath), currentFile);
					}
					didMove = moveFile(path);
					if(didMove == false)
					{
						file = new File(path);
					}
					else
					{
						file = new File(newPath);
					}
				}
				else
				{
					file = new File(path);
				}

				MP3File mp3f = (MP3File) AudioFileIO.read(file);

				AbstractID3v2Tag tag = mp3f.getID3v2Tag();

				if(mp3f.hasID3v2Tag())
				{

					// Every existing artwork field is removed first, so the new picture ends up as
					// the only one in the tag.
					tag.deleteArtworkField();
					tag.addField(androidArt);
					AudioFileIO.write(mp3f);

					success = true;

				}//endif has id3v2 tag

			}//end for songs loop


			// success is true if any file in the list was written, even when others were skipped.
			if(success == true)
			{
				BitmapFactory.Options options = new BitmapFactory.Options();     
				options.inDither=false;                     //Disable Dithering mode
				options.inPurgeable=true;                   //Tell to gc that whether it needs free memory, the Bitmap can be cleared
				options.inInputShareable=true;              //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future 
				options.inTempStorage=new byte[32 * 1024]; 
				options.inPreferredConfig=Bitmap.Config.ARGB_8888;
				options.inScaled = false;

				FileInputStream coverStream = new FileInputStream(coverart);
				try
				{
					// Decoded from coverart itself, not read back from the audio files; the stream
					// is closed in finally whether or not decoding works.
					result = BitmapFactory.decodeStream(coverStream);
				}
				finally
				{
					coverStream.close();
				}

			}

		}//end try

		catch(IOException e)
		{
			throw new IOException(e);
		}
		catch (FieldDataInvalidException e) 
		{
			throw new FieldDataInvalidException(e);
		} 
		catch (CannotReadException e) 
		{
			throw new CannotReadException(e);
		} 
		catch (ReadOnlyFileException e) 
		{
			throw new ReadOnlyFileException(e);
		} 
		catch (TagException e) 
		{
			throw new TagException(e);
		} 
		catch (CannotWriteException e) 
		{
			throw new CannotWriteException(e);
		} 
		catch (InvalidAudioFrameException e) 
		{
			throw new InvalidAudioFrameException(e.getMessage());
		}

		finally
		{
			if(BuildNumber >= Build.VERSION_CODES.KITKAT && didMove == true)
			{
				//move the edited file back from the temp folder
				if(originalPath.startsWith(internalSDCard) == false)
				{
					if(didMove == true)
					{
						FileUtil.moveFile(con, new File(newPath), currentFile);
					}
				}
			}
		}

		return result;

	}

	////////////////////////////////////////////////////////////////////////////////////////////

	public Bitmap writeArtwork_AudioFile(File coverart, ArrayList<String> listOfMP3s_ID3, FragmentActivity c) throws IOException, CannotReadException, CannotWriteException, 
	InvalidAudioFrameException, ReadOnlyFileException, TagException
	{
		// Like writeArtwork for any tagged format, with FLAC files given a picture field built
		// from the raw cover bytes instead of the shared artwork object.
		Bitmap result = null;

		boolean success = false;
		boolean didMove = false;

		try{
			AndroidArtwork androidArt = new AndroidArtwork();
			androidArt.setFromFile(coverart);
			for(String path : listOfMP3s_ID3)
			{
				File file = null;

				if(BuildNumber >= Build.VERSION_CODES.KITKAT)
				{
					//move the previous edited file back before the next one is moved
					if(didMove == true)
					{
						FileUtil.moveFile(con, new File(newPath), currentFile);
					}
					didMove = moveFile(path);
					if(didMove == false)
					{
						file = new File(path);
					}
					else
					{
						file = new File(newPath);
					}
				}
				else
				{
					file = new File(path);
				}

				AudioFile f = AudioFileIO.read(file);

				Tag tag = f.getTag();


				if(f.getTag() != null)
				{
					// The test is case-sensitive on the end of the path, so a name ending in FLAC
					// in capitals takes the generic branch.
					if(path.endsWith("flac") == false)
					{
						tag.deleteArtworkField();
						tag.addField(androidArt);
						AudioFileIO.write(f);
						success = true;
					}
					else if(path.endsWith("flac") == true)
					{
						FlacTag tag2 = (FlacTag) f.getTag();

						tag2.deleteArtworkField();

						// The whole cover file is read into one array sized from its length.
						RandomAccessFile r = new RandomAccessFile(coverart, "r");
						byte[] picbytes = new byte[(int) r.length()];
						r.read(picbytes);
						r.close();

						// The FLAC picture field uses PictureTypes.DEFAULT_ID, and its MIME type,
						// description and dimensions are fixed literals passed as they stand, not
						// values read from the image.
						tag2.setField(tag2.createArtworkField(picbytes, PictureTypes.DEFAULT_ID, "image/png", "test", 500, 500, 24, 0));

						AudioFileIO.write(f);

						success = true;
					}
				}

			}//end number of songs loop

			// A list where every file lacked a tag leaves success false and returns null without
			// decoding the cover.
			if(success == true)
			{

				BitmapFactory.Options options = new BitmapFactory.Options();     
				options.inDither=false;                     //Disable Dithering mode
				options.inPurgeable=true;                   //Tell to gc that whether it needs free memory, the Bitmap can be cleared
				options.inInputShareable=true;              //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future 
				options.inTempStorage=new byte[32 * 1024]; 
				options.inPreferredConfig=Bitmap.Config.ARGB_8888;
				options.inScaled = false;

				FileInputStream coverStream = new FileInputStream(coverart);
				try
				{
					result = BitmapFactory.decodeStream(coverStream);
				}
				finally
				{
					coverStream.close();
				}

			}//end success

		}//end try
		catch(IOException e)
		{
			throw new IOException(e);
		}
		catch (FieldDataInvalidException e) 
		{
			throw new FieldDataInvalidException(e);
		} 
		catch (CannotReadException e) 
		{
			throw new CannotReadException(e);
		} 
		catch (ReadOnlyFileException e) 
		{
			throw new ReadOnlyFileException(e);
		} 
		catch (TagException e) 
		{
			throw new TagException(e);
		} 
		catch (CannotWriteException e) 
		{
			throw new CannotWriteException(e);
		} 
		catch (InvalidAudioFrameException e) 
		{
			throw new InvalidAudioFrameException(e.getMessage());
		}

		finally
		{
			if(BuildNumber >= Build.VERSION_CODES.KITKAT && didMove == true)
			{
				//move the edited file back from the temp folder
				if(originalPath.startsWith(internalSDCard) == false)
				{
					if(didMove == true)
					{
						FileUtil.moveFile(con, new File(newPath), currentFile);
					}
				}
			}
		}

		return result;
	}

	//////////////////////////////////////////////////////////////////////////////////////

	public void deleteArtwork(ArrayList<String> songs_with_art_arraylist, FragmentActivity c) throws IOException, CannotReadException, CannotWriteException, 
	InvalidAudioFrameException, ReadOnlyFileException, TagException
	{
		// Removes all artwork fields from the ID3v2 tag of each path and writes the file back;
		// files without an ID3v2 tag are left untouched.
		boolean didMove = false;
		try
		{

			for(String song : songs_with_art_arraylist)
			{

				File f = null;

				if(BuildNumber >= Build.VERSION_CODES.KITKAT)
				{
					//move the previous edited file back before the next one is moved
					if(didMove == true)
					{
						FileUtil.moveFile(con, new File(newPath), currentFile);
					}
					didMove = moveFile(song);
					if(didMove == false)
					{
						f = new File(song);
					}
					else
					{
						f = new File(newPath);
					}
				}
				else
				{
					f = new File(song);
				}

				MP3File mp3f = (MP3File) AudioFileIO.read(f);

				AbstractID3v2Tag tag = mp3f.getID3v2Tag();

				if(mp3f.hasID3v2Tag())
				{

					// Only artwork is removed; every other field of the tag is kept.
					tag.deleteArtworkField();
					AudioFileIO.write(mp3f);


				}

			}//end number of songs loop
		}//end try

		catch(IOException e)
		{
			throw new IOException(e);
		}
		catch (FieldDataInvalidException e) 
		{
			throw new FieldDataInvalidException(e);
		} 
		catch (CannotReadException e) 
		{
			throw new CannotReadException(e);
		} 
		catch (ReadOnlyFileException e) 
		{
			throw new ReadOnlyFileException(e);
		} 
		catch (TagException e) 
		{
			throw new TagException(e);
		} 
		catch (CannotWriteException e) 
		{
			throw new CannotWriteException(e);
		} 
		catch (InvalidAudioFrameException e) 
		{
			throw new InvalidAudioFrameException(e.getMessage());
		}

		finally
		{
			if(BuildNumber >= Build.VERSION_CODES.KITKAT && didMove == true)
			{
				//move the edited file back from the temp folder
				if(originalPath.startsWith(internalSDCard) == false)
				{
					if(didMove == true)
					{
						FileUtil.moveFile(con, new File(newPath), currentFile);
					}
				}
			}
		}

	}

	////////////////////////////////////////////////////////////////////////////////

	public void deleteArtwork_AudioFile(ArrayList<String> songs_with_art_arraylist, FragmentActivity c) throws IOException, CannotReadException, CannotWriteException, 
	InvalidAudioFrameException, ReadOnlyFileException, TagException
	{

		// Generic-tag counterpart of deleteArtwork for any format; files with no tag are skipped.
		boolean didMove = false;
		try
		{

			for(String song : songs_with_art_arraylist)
			{

				File f = null;

				if(BuildNumber >= Build.VERSION_CODES.KITKAT)
				{
					//move the previous edited file back before the next one is moved
					if(didMove == true)
					{
						FileUtil.moveFile(con, new File(newPath), currentFile);
					}
					didMove = moveFile(song);
					if(didMove == false)
					{
						f = new File(song);
					}
					else
					{
						f = new File(newPath);
					}
				}
				else
				{
					f = new File(song);
				}

				AudioFile af = AudioFileIO.read(f);
				Tag tag = af.getTag();

				if(af.getTag() != null)
				{

					tag.deleteArtworkField();
					AudioFileIO.write(af);


				}

			}//end number of songs loop
		}//end try

		catch(IOException e)
		{
			throw new IOException(e);
		}
		catch (FieldDataInvalidException e) 
		{
			throw new FieldDataInvalidException(e);
		} 
		catch (CannotReadException e) 
		{
			throw new CannotReadException(e);
		} 
		catch (ReadOnlyFileException e) 
		{
			throw new ReadOnlyFileException(e);
		} 
		catch (TagException e) 
		{
			throw new TagException(e);
		} 
		catch (CannotWriteException e) 
		{
			throw new CannotWriteException(e);
		} 
		catch (InvalidAudioFrameException e) 
		{
			throw new InvalidAudioFrameException(e.getMessage());
		}

		finally
		{
			if(BuildNumber >= Build.VERSION_CODES.KITKAT && didMove == true)
			{
				//move the edited file back from the temp folder
				if(originalPath.startsWith(internalSDCard) == false)
				{
					if(didMove == true)
					{
						FileUtil.moveFile(con, new File(newPath), currentFile);
					}
				}
			}
		}

	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public void createID3v1(ArrayList<String> paths, FragmentActivity c) throws IOException, CannotReadException, CannotWriteException, InvalidAudioFrameException, ReadOnlyFileException, TagException
	{

		// Gives each MP3 in paths an empty ID3v1 tag when it has none; files that already have one
		// are not touched. writeMetaDataID3v1 calls it with a one-element list holding its working
		// file.
		boolean didMove = false;
		try
		{
			for(String n : paths)
			{
				File f = null;

				if(BuildNumber >= Build.VERSION_CODES.KITKAT)
				{
					//move the previous edited file back before the next one is moved
					if(didMove == true)
					{
						FileUtil.moveFile(con, new File(newPath), currentFile);
					}
					didMove = moveFile(n);
					if(didMove == false)
					{
						f = new File(n);
					}
					else
					{
						f = new File(newPath);
					}
				}
				else
				{
					f = new File(n);
				}

				// Read first so a file that already carries an ID3v1 tag never gets a second one.
				MP3File mp3f = (MP3File) AudioFileIO.read(f);
				if(!mp3f.hasID3v1Tag())
				{
					//Create Tag
					RandomAccessFile rda = null;

					// Opens the same file that was just read: the temp copy when moved, the
					// original path otherwise.
					if(didMove == true)
					{
						rda = new RandomAccessFile(newPath, "rw");
					}
					else
					{
						rda = new RandomAccessFile(n, "rw");
					}

					// A new ID3v1Tag has no fields set; it is written into the file through the
					// open RandomAccessFile, which is closed right after.
					ID3v1Tag id3v1tag = new ID3v1Tag();
					id3v1tag.write(rda);
					rda.close();
					java.lang.System.out.println("createID3v1");
				}
			}
		}//end try
		catch(IOException e)
		{
			throw new IOException(e);
		}
		catch (FieldDataInvalidException e) 
		{
			throw new FieldDataInvalidException(e);
		} 
		catch (CannotReadException e) 
		{
			throw new CannotReadException(e);
		} 
		catch (ReadOnlyFileException e) 
		{
			throw new ReadOnlyFileException(e);
		} 
		catch (TagException e) 
		{
			throw new TagException(e);
		} 
		catch (InvalidAudioFrameException e) 
		{
			throw new InvalidAudioFrameException(e.getMessage());
		}
		finally
		{
			if(BuildNumber >= Build.VERSION_CODES.KITKAT && didMove == true)
			{
				//move the edited file back from the temp folder
				if(originalPath.startsWith(internalSDCard) == false)
				{
					if(didMove == true)
					{
						FileUtil.moveFile(con, new File(newPath), currentFile);
					}
				}
			}
		}

	}

	////////////////////////////////////////////////////////////////////////////////////////////////

	public void createID3v2(ArrayList<String> paths, FragmentActivity c) throws IOException, CannotReadException, CannotWriteException, InvalidAudioFrameException, ReadOnlyFileException, TagException
	{
		// Gives each MP3 without an ID3v2 tag an empty ID3v2.3 tag; files that already have one
		// are left unchanged. writeMetaDataID3v2 calls it with a one-element list holding its
		// working file.
		boolean didMove = false;
		try
		{
			for(String n : paths)
			{

				File f = null;

				if(BuildNumber >= Build.VERSION_CODES.KITKAT)
				{
					//move the previous edited file back before the next one is moved
					if(didMove == true)
					{
						FileUtil.moveFile(con, new File(newPath), currentFile);
					}
					didMove = moveFile(n);
					if(didMove == false)
					{
						f = new File(n);
					}
					else
					{
						f = new File(newPath);
					}
				}
				else
				{
					f = new File(n);
				}

				MP3File mp3f = (MP3File) AudioFileIO.read(f);

				if(!mp3f.hasID3v2Tag())
				{

					RandomAccessFile rda = null;
					if(didMove == true)
					{
						rda = new RandomAccessFile(newPath, "rw");
					}
					else
					{
						rda = new RandomAccessFile(n, "rw");

					}

					rda.close();

					// The offset of the audio data, found by getMP3StartByte, is passed to write
					// along with the working file.
					ID3v23Tag id3v23tag = new ID3v23Tag();

					id3v23tag.write(f, mp3f.getMP3StartByte(f));
					mp3f.getMP3StartByte(f);

					java.lang.System.out.println("createID3v2");
				}
			}
		}//end try

		catch(IOException e)
		{
			throw new IOException(e);
		}
		catch (FieldDataInvalidException e) 
		{
			throw new FieldDataInvalidException(e);
		} 
		catch (CannotReadException e) 
		{
			throw new CannotReadException(e);
		} 
		catch (ReadOnlyFileException e) 
		{
			throw new ReadOnlyFileException(e);
		} 
		catch (TagException e) 
		{
			throw new TagException(e);
		} 
		catch (InvalidAudioFrameException e) 
		{
			throw new InvalidAudioFrameException(e.getMessage());
		}
		finally
		{
			if(BuildNumber >= Build.VERSION_CODES.KITKAT && didMove == true)
			{
				//move the edited file back from the temp folder
				if(originalPath.startsWith(internalSDCard) == false)
				{
					if(didMove == true)
					{
						FileUtil.moveFile(con, new File(newPath), currentFile);
					}
				}
			}
		}
	}

	//////////////////////////////////

	public void createLyric3v2(String path)
	{
	}

	//////////////////////////////////

	public void deleteID3v1(ArrayList<String> paths, FragmentActivity c) throws IOException, CannotReadException, CannotWriteException, InvalidAudioFrameException, ReadOnlyFileException, TagException
	{
		// Removes the ID3v1 tag from each MP3 that has one, working on the temp copy when the file
		// was moved; files without an ID3v1 tag are skipped.
		boolean didMove = false;
		try
		{
			for(String n : paths)
			{
				File f = null;
				if(BuildNumber >= Build.VERSION_CODES.KITKAT)
				{
					//move the previous edited file back before the next one is moved
					if(didMove == true)
					{
						FileUtil.moveFile(con, new File(newPath), currentFile);
					}
					didMove = moveFile(n);
					if(didMove == false)
					{
						f = new File(n);
					}
					else
					{
						f = new File(newPath);
					}
				}
				else
				{
					f = new File(n);
				}

				MP3File mp3f = (MP3File) AudioFileIO.read(f);
				AbstractID3v1Tag tag = mp3f.getID3v1Tag();

				// Only files reporting an ID3v1 tag are opened read-write and changed.
				if(mp3f.hasID3v1Tag())
				{
					RandomAccessFile rda = null;

					if(didMove == true)
					{
						rda = new RandomAccessFile(newPath, "rw");
					}
					else
					{
						rda = new RandomAccessFile(n, "rw");

					}

					mp3f.delete(tag);
					tag.write(rda);
					rda.close();
					AudioFileIO.write(mp3f);

					java.lang.System.out.println("deletedID3v1");
				}
			}//end number of songs loop
		}//end try
		catch(IOException e)
		{
			throw new IOException(e);
		}
		catch (FieldDataInvalidException e) 
		{
			throw new FieldDataInvalidException(e);
		} 
		catch (CannotReadException e) 
		{
			throw new CannotReadException(e);
		} 
		catch (ReadOnlyFileException e) 
		{
			throw new ReadOnlyFileException(e);
		} 
		catch (TagException e) 
		{
			throw new TagException(e);
		} 
		catch (CannotWriteException e) 
		{
			throw new CannotWriteException(e);
		} 
		catch (InvalidAudioFrameException e) 
		{
			throw new InvalidAudioFrameException(e.getMessage());
		}
		finally
		{
			if(BuildNumber >= Build.VERSION_CODES.KITKAT && didMove == true)
			{
				//move the edited file back from the temp folder
				if(originalPath.startsWith(internalSDCard) == false)
				{
					if(didMove == true)
					{
						FileUtil.moveFile(con, new File(newPath), currentFile);
					}
				}
			}
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////

	public void deleteID3v2(ArrayList<String> paths, FragmentActivity c) throws IOException, CannotReadException, CannotWriteException, InvalidAudioFrameException, 
	ReadOnlyFileException, TagException
	{
		// Removes the ID3v2 tag from each MP3 that has one, on the temp copy when moved; other
		// files are skipped.
		boolean didMove = false;
		try
		{
			for(String n : paths)
			{
				File f = null;
				if(BuildNumber >= Build.VERSION_CODES.KITKAT)
				{
					//move the previous edited file back before the next one is moved
					if(didMove == true)
					{
						FileUtil.moveFile(con, new File(newPath), currentFile);
					}
					didMove = moveFile(n);
					if(didMove == false)
					{
						f = new File(n);
					}
					else
					{
						f = new File(newPath);
					}
				}
				else
				{
					f = new File(n);
				}

				MP3File mp3f = (MP3File) AudioFileIO.read(f);
				AbstractID3v2Tag tag = mp3f.getID3v2Tag();

				if(mp3f.hasID3v2Tag())
				{
					RandomAccessFile rda = null;
					if(didMove == true)
					{
						rda = new RandomAccessFile(newPath, "rw");
					}
					else
					{
						rda = new RandomAccessFile(n, "rw");

					}

					mp3f.delete(tag);
					rda.close();
					AudioFileIO.write(mp3f);

					java.lang.System.out.println("deletedID3v2");
				}
			}//end number of songs loop
		}//end try
		catch(IOException e)
		{
			throw new IOException(e);
		}
		catch (FieldDataInvalidException e) 
		{
			throw new FieldDataInvalidException(e);
		} 
		catch (CannotReadException e) 
		{
			throw new CannotReadException(e);
		} 
		catch (ReadOnlyFileException e) 
		{
			throw new ReadOnlyFileException(e);
		} 
		catch (TagException e) 
		{
			throw new TagException(e);
		} 
		catch (CannotWriteException e) 
		{
			throw new CannotWriteException(e);
		} 
		catch (InvalidAudioFrameException e) 
		{
			throw new InvalidAudioFrameException(e.getMessage());
		}
		finally
		{
			if(BuildNumber >= Build.VERSION_CODES.KITKAT && didMove == true)
			{
				//move the edited file back from the temp folder
				if(originalPath.startsWith(internalSDCard) == false)
				{
					if(didMove == true)
					{
						FileUtil.moveFile(con, new File(newPath), currentFile);
					}
				}
			}
		}
	}

	//////////////////////////////////

	public void deleteLyric3v2(String path)
	{
	}

	//////////////////////////////////////////////////////////////////////////////////////

	public void writeLyricsID3v2(String path, String lyricsStr) throws IOException, CannotReadException, CannotWriteException, InvalidAudioFrameException, ReadOnlyFileException, TagException
	{
		// Single-file version of the move, edit and return cycle: moveFile runs once, so there is
		// no move-back at the start, and finally returns the copy. Lyrics are set only when an
		// ID3v2 tag exists.
		boolean didMove = false;
		try
		{
			File f = null;
			if(BuildNumber >= Build.VERSION_CODES.KITKAT)
			{
				didMove = moveFile(path);
				if(didMove == false)
				{
					f = new File(path);
				}
				else
				{
					f = new File(newPath);
				}
			}
			else
			{
				f = new File(path);
			}

			MP3File mp3f = (MP3File) AudioFileIO.read(f);
			AbstractID3v2Tag tag = mp3f.getID3v2Tag();

			if(mp3f.hasID3v2Tag())
			{
				tag.setField(FieldKey.LYRICS, lyricsStr);
			}

			// The file is written even when no ID3v2 tag was found, in which case no field was
			// set.
			AudioFileIO.write(mp3f);

		}//end try
		catch(IOException e)
		{
			throw new IOException(e);
		}
		catch (FieldDataInvalidException e) 
		{
			throw new FieldDataInvalidException(e);
		} 
		catch (CannotReadException e) 
		{
			throw new CannotReadException(e);
		} 
		catch (ReadOnlyFileException e) 
		{
			throw new ReadOnlyFileException(e);
		} 
		catch (TagException e) 
		{
			throw new TagException(e);
		} 
		catch (CannotWriteException e) 
		{
			throw new CannotWriteException(e);
		} 
		catch (InvalidAudioFrameException e) 
		{
			throw new InvalidAudioFrameException(e.getMessage());
		}
		finally
		{
			if(BuildNumber >= Build.VERSION_CODES.KITKAT && didMove == true)
			{
				//move the edited file back from the temp folder
				if(originalPath.startsWith(internalSDCard) == false)
				{
					if(didMove == true)
					{
						FileUtil.moveFile(con, new File(newPath), currentFile);
					}
				}
			}
		}

	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////////

	public String readLyricsID3v2(String path) throws IOException, CannotReadException, ReadOnlyFileException, InvalidTagException, TagException, InvalidAudioFrameException
	{
		// Never returns null: a missing tag and a null from getFirst both give "". Unlike the
		// writer, this reads the path directly without going through the temp folder.
		String result;
		MP3File mp3f = (MP3File) AudioFileIO.read(new File(path));
		AbstractID3v2Tag tag = mp3f.getID3v2Tag();

		if(mp3f.hasID3v2Tag())
		{
			result = tag.getFirst(FieldKey.LYRICS);
		}
		else
		{
			result = null;
		}
		if(result == null)
		{
			result = "";
		}
		return result;
	}

	///////////////////////////////////////////////////////////////////////////////////////

	public void writeLyrics_AudioFile(String path, String lyricsStr) throws IOException, CannotReadException, CannotWriteException, InvalidAudioFrameException, ReadOnlyFileException, TagException
	{
		boolean didMove = false;
		try
		{
			File f = null;
			if(BuildNumber >= Build.VERSION_CODES.KITKAT)
			{
				didMove = moveFile(path);
				if(didMove == false)
				{
					f = new File(path);
				}
				else
				{
					f = new File(newPath);
				}
			}
			else
			{
				f = new File(path);
			}

			AudioFile af = AudioFileIO.read(f);
			Tag tag = af.getTag();

			if(af.getTag() != null)
			{
				tag.setField(FieldKey.LYRICS, lyricsStr);
			}

			AudioFileIO.write(af);

		}//end try
		catch(IOException e)
		{
			throw new IOException(e);
		}
		catch (FieldDataInvalidException e) 
		{
			throw new FieldDataInvalidException(e);
		} 
		catch (CannotReadException e) 
		{
			throw new CannotReadException(e);
		} 
		catch (ReadOnlyFileException e) 
		{
			throw new ReadOnlyFileException(e);
		} 
		catch (TagException e) 
		{
			throw new TagException(e);
		} 
		catch (CannotWriteException e) 
		{
			throw new CannotWriteException(e);
		} 
		catch (InvalidAudioFrameException e) 
		{
			throw new InvalidAudioFrameException(e.getMessage());
		}
		finally
		{
			if(BuildNumber >= Build.VERSION_CODES.KITKAT && didMove == true)
			{
				//move the edited file back from the temp folder
				if(originalPath.startsWith(internalSDCard) == false)
				{
					if(didMove == true)
					{
						FileUtil.moveFile(con, new File(newPath), currentFile);
					}
				}
			}
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////

	public String readLyrics_AudioFile(String path) throws IOException, CannotReadException, ReadOnlyFileException, InvalidTagException, TagException, InvalidAudioFrameException
	{
		// Generic-tag version of readLyricsID3v2; also returns "" rather than null.
		String result;
		AudioFile af = AudioFileIO.read(new File(path));
		Tag tag = af.getTag();

		if(af.getTag() != null)
		{
			result = tag.getFirst(FieldKey.LYRICS);
		}
		else
		{
			result = null;
		}
		if(result == null)
		{
			result = "";
		}
		return result;
	}

	//////////////////////////////////////////////////////////////////////////////////////

	// The Lyrics tab reads through these: "" when the file cannot be read, and the outcome of the
	// last read is kept for errorCheck and getErrorCheck.
	boolean lyricsReadFailed;

	/**
	 * Wraps readLyricsID3v2 for callers that cannot deal with exceptions: any Throwable, errors
	 * included, yields "" and sets lyricsReadFailed.
	 */
	public String retrieveLyricsID3v2(String path)
	{
		try
		{
			String result = readLyricsID3v2(path);
			lyricsReadFailed = false;
			return result;
		}
		catch (Throwable e)
		{
			lyricsReadFailed = true;
			return "";
		}
	}

	/**
	 * Same as retrieveLyricsID3v2 for any format; both write the same flag, so it reflects
	 * whichever retrieve call ran last.
	 */
	public String retrieveLyrics_AudioFile(String path)
	{
		try
		{
			String result = readLyrics_AudioFile(path);
			lyricsReadFailed = false;
			return result;
		}
		catch (Throwable e)
		{
			lyricsReadFailed = true;
			return "";
		}
	}

	/**
	 * true only if the most recent retrieve call failed; before any call the field holds its
	 * default false.
	 */
	public boolean errorCheck()
	{
		return lyricsReadFailed;
	}

	// [0] is "FINISHED" after a good read and "" after a failed one
	public String[] getErrorCheck(FragmentActivity c)
	{
		return new String[] { lyricsReadFailed ? "" : "FINISHED" };
	}

	////////////////////////////////////////////////////////////////////////////

	public String compressImage(String imagePath, boolean overwrite){
		// Shrinks an image whose sides both exceed 1200 pixels to 500 x 500 and returns the path
		// of the result. Any other image, an undecodable file or an I/O failure returns imagePath
		// unchanged.
		try
		{
			String path = imagePath;

			// This first decode only supplies the size and the null check; the image is decoded
			// again with options below.
			Bitmap bitmap=BitmapFactory.decodeFile(path);
			if(bitmap == null)
			{
				return imagePath;
			}

			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			if(width > 1200 && height > 1200)
			{
				Matrix m = new Matrix();
				// Separate x and y factors give exactly 500 x 500, so the aspect ratio is not
				// kept: 3000 x 1500 scales by 1/6 across and 1/3 down.
				m.postScale((float)500 / width, (float)500 / height);

				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inScaled = false;
				opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

				// Second decode with density scaling off and ARGB_8888; createBitmap then applies
				// the matrix over the full width and height with filtering.
				Bitmap bitmap2 = BitmapFactory.decodeFile(path, opts);
				bitmap2 = Bitmap.createBitmap(bitmap2, 0, 0, width, height, m, true);

				File file = new File(path);

				// overwrite replaces the source file's contents; otherwise the result goes to
				// Music Tagger/compressed_image.jpg under external storage, replacing any earlier
				// one, and that path is returned. Both branches encode PNG whatever the extension,
				// and since PNG is lossless the quality value 100 has no effect.
				if(overwrite == true)
				{
					FileOutputStream out = new FileOutputStream(file);
					bitmap2.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
				}
				else
				{
					File intSD = Environment.getExternalStorageDirectory();
					FileOutputStream out = new FileOutputStream(intSD.getAbsolutePath() + "/" + "Music Tagger" + "/" + "compressed_image.jpg");
					bitmap2.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
					// imagePath changes only after the file is written and closed, so a failure
					// before that returns the original path.
					imagePath = intSD.getAbsolutePath() + "/" + "Music Tagger" + "/" + "compressed_image.jpg";
				}
			}
		}
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return imagePath;
	}

	/**
	 * Height comes before width in the parameters. Only a bitmap larger than 1200 pixels on both
	 * sides is scaled, to exactly newWidth x newHeight: 1600 x 2000 with 300, 300 becomes 300 x
	 * 300, while 1600 x 1000 comes back as the same object. null in gives null out.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {

		if(bm != null)
		{
			int width = bm.getWidth();
			int height = bm.getHeight();

			if(width > 1200 && height > 1200)
			{
				Matrix m = new Matrix();
				m.postScale((float)newWidth / width, (float)newHeight / height);

				Bitmap resizedBitmap = Bitmap.createBitmap(
						bm, 0, 0, width, height, m, true);
				return resizedBitmap;
			}
			else
			{
				return bm;
			}
		}
		else
		{
			return null;
		}
	}

	//////////////////////////////////////////////////////////////////////////

	public String searchImage(ArrayList<String> arraylist){
		// Looks for cover art saved under Music Tagger/<arraylist[0]>/<arraylist[1]>/ and returns
		// its absolute path, preferring downloaded_coverart.jpg over coverart_lastfm.png. Returns
		// null when the list is null or empty or neither file exists; a list with one entry throws
		// IndexOutOfBoundsException at get(1).
		String lastfm = null;

		if(arraylist != null && arraylist.isEmpty() == false)
		{

			File intSD2 = Environment.getExternalStorageDirectory();
			File coverArt = new File(intSD2.getAbsolutePath() + "/" + "Music Tagger" + "/" + arraylist.get(0) + "/" + arraylist.get(1) + "/" + "coverart_lastfm.png");
			File coverArt2 = new File(intSD2.getAbsolutePath() + "/" + "Music Tagger" + "/" + arraylist.get(0) + "/" + arraylist.get(1) + "/" + "downloaded_coverart.jpg");

			if(coverArt2.exists())
			{
				lastfm = coverArt2.getAbsolutePath();
			}
			else
			{
				if(coverArt.exists())
				{
					lastfm = coverArt.getAbsolutePath();
				}
			}
		}
		return lastfm;
	}

	//////////////////////////////////////////////////////////////////////////

	public long getBitratefromMP3(String path) throws IOException, CannotReadException, ReadOnlyFileException, InvalidTagException, TagException, InvalidAudioFrameException{

		// Constant-bitrate files return the header's bitrate number directly; variable-bitrate
		// files get an average computed from file size and duration.
		long bitrate = 0;

		MP3File mp3File = (MP3File) AudioFileIO.read(new File(path));
		MP3AudioHeader audioHeader = mp3File.getMP3AudioHeader();

		if(audioHeader.isVariableBitRate() == false)
		{
			bitrate = audioHeader.getBitRateAsNumber();
			java.lang.System.out.println("MP3 BITRATE FOR TRIM: " + bitrate);
			java.lang.System.out.println("IS VBR: " + audioHeader.isVariableBitRate());
		}
		else
		{
			// MediaMetadataRetriever reports duration in milliseconds, cut to whole seconds here.
			// A track under one second makes dur 0 and the division below throws
			// ArithmeticException; a missing duration or bitrate makes parseLong throw
			// NumberFormatException.
			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			mmr.setDataSource(path);
			String bitrate_s = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
			String duration_s = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			long dur = Long.parseLong(duration_s);
			dur = dur / 1000;

			// The retriever's bitrate is parsed and logged, then replaced by the average computed
			// below.
			bitrate = Long.parseLong(bitrate_s);
			bitrate /= 1000;

			java.lang.System.out.println("BITRATE: " + bitrate);
			java.lang.System.out.println("TRACK LENGTH : " + dur);

			long size = new File(path).length();

			//average bitrate from file size and duration
			bitrate = (size * 8) / dur;
			// Example: 4,000,000 bytes over 200 s gives 32,000,000 / 200 = 160,000 bits per
			// second, and dividing by 1000 yields 160.
			bitrate /= 1000;

			mmr.release();
		}
		return bitrate;
	}

	/**
	 * false only when jaudiotagger returns no MP3 header; a file that cannot be read at all throws
	 * instead of returning false.
	 */
	public boolean hasAudioHeader(String path) throws IOException, CannotReadException, ReadOnlyFileException, InvalidTagException, TagException, InvalidAudioFrameException{

		MP3File mp3File = (MP3File) AudioFileIO.read(new File(path));
		MP3AudioHeader audioHeader = mp3File.getMP3AudioHeader();

		boolean result = true;

		if(audioHeader == null)
		{
			result = false;
		}
		return result;
	}

	public void trimMP3(String source, String target, int start_time, int finish_time) throws IOException, CannotReadException, InvalidAudioFrameException, ReadOnlyFileException, TagException
	{
		// Writes the part of source between start_time and finish_time to target through Mp3Fenge,
		// reading from the temp copy when source was moved; finally returns that copy.
		boolean didMove = false;
		try
		{
			// Any file already at target is deleted first, and createNewFile below recreates it
			// empty before it is handed to generateNewMp3ByTime.
			File f = new File(target);
			f.delete();
			File localFile = null;

			if(BuildNumber >= Build.VERSION_CODES.KITKAT)
			{
				didMove = moveFile(source);
				if(didMove == false)
				{
					localFile = new File(source);
				}
				else
				{
					localFile = new File(newPath);
				}
			}
			else
			{
				localFile = new File(source);
			}

			// Mp3Fenge is given the working copy, so the trim reads from the temp folder whenever
			// the source was moved.
			Mp3Fenge ff = new Mp3Fenge(localFile);

			boolean res1 = f.createNewFile();

			// start_time and finish_time are passed through unchanged in whatever unit
			// generateNewMp3ByTime expects.
			ff.generateNewMp3ByTime(f, start_time, finish_time);

			ArrayList<String> al = new ArrayList<String>();
			al.add(source);

			// After trimming, the source working copy, not target, gets an empty ID3v2.3 tag if it
			// lacks one, by the same steps as createID3v2.
			MP3File mp3f = (MP3File) AudioFileIO.read(localFile);

			if(!mp3f.hasID3v2Tag())
			{
				ID3v23Tag id3v23tag = new ID3v23Tag();

				id3v23tag.write(localFile, mp3f.getMP3StartByte(localFile));
				mp3f.getMP3StartByte(localFile);

				java.lang.System.out.println("createID3v2");
			}

		}//end try

		catch(IOException e)
		{
			throw new IOException(e);
		}
		catch (FieldDataInvalidException e) 
		{
			throw new FieldDataInvalidException(e);
		} 
		catch (CannotReadException e) 
		{
			throw new CannotReadException(e);
		} 
		catch (ReadOnlyFileException e) 
		{
			throw new ReadOnlyFileException(e);
		} 
		catch (TagException e) 
		{
			throw new TagException(e);
		} 
		catch (InvalidAudioFrameException e) 
		{
			throw new InvalidAudioFrameException(e.getMessage());
		}
		finally
		{
			if(BuildNumber >= Build.VERSION_CODES.KITKAT && didMove == true)
			{
				//move the edited file back from the temp folder
				if(originalPath.startsWith(internalSDCard) == false)
				{
					if(didMove == true)
					{
						FileUtil.moveFile(con, new File(newPath), currentFile);
					}
				}
			}
		}


	}

	//////////////////////////////////////////////////////////////

	public boolean isVBR(String path) throws IOException, CannotReadException, ReadOnlyFileException, InvalidTagException, TagException, InvalidAudioFrameException
	{
		// Reads the MP3 header's variable-bitrate flag, the same flag getBitratefromMP3 branches
		// on.
		boolean result;

		MP3File mp3File = (MP3File) AudioFileIO.read(new File(path));
		MP3AudioHeader audioHeader = mp3File.getMP3AudioHeader();

		result = audioHeader.isVariableBitRate();

		return result;
	}




	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public void filenameToTag(final Context c, final ArrayList<String> listOfSelectedMP3s, final boolean DeletedSongUnderCursor)
	{
		// Builds and shows the filename-to-tag dialog: buttons append field tokens to the format
		// field, a spinner picks which selected file's name to preview, and every edit re-parses
		// that name with convertFilenametoTags into twelve preview fields. Nothing is shown when c
		// is null. MultiFile is true when more than one path is selected and is handed to the save
		// listener.
		final Boolean MultiFile = listOfSelectedMP3s.size() > 1 ? true : false;

		if(c != null)
		{

			final Resources res = c.getResources();
			// The base name is the text between the last '/' and the last '.': /music/Band -
			// Song.mp3 gives "Band - Song". A path with no '.' after its last '/' makes substring
			// throw StringIndexOutOfBoundsException, and the same holds for every path in the loop
			// below.
			final String path = listOfSelectedMP3s.get(0);

			int index = path.lastIndexOf("/");
			index++;
			int index2 = path.lastIndexOf(".");

			// A one-element array so the anonymous listeners, which can only capture final locals,
			// can change which name is being parsed.
			final String[] filename = new String[1];

			filename[0] = path.substring(index, index2);

			// Base names of all selected files, in list order, back the spinner, so spinner
			// position n is listOfSelectedMP3s[n].
			final ArrayList<String> fileEditable = new ArrayList<String>();
			for(String path2 : listOfSelectedMP3s)
			{
				int index3 = path2.lastIndexOf("/");
				index3++;
				int index4 = path2.lastIndexOf(".");

				fileEditable.add(path2.substring(index3, index4));
			}

			// Material dialog theme from API level 21 onward, Holo before that.
			int theme = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? android.R.style.Theme_Material_Dialog : android.R.style.Theme_Holo_Dialog;
			LayoutInflater inflater = (LayoutInflater) c.getSystemService(c.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.filename_to_tag, null);
			AlertDialog.Builder ma = new AlertDialog.Builder(new ContextThemeWrapper(c, theme));

			ma.setView(layout);

			// Not cancelable, so back or an outside tap does not close it; only Okay or Cancel
			// does.
			ma.setCancelable(false);
			ma.setTitle(res.getString(R.string.edit_filename));
			final EditText preview = (EditText) layout.findViewById(R.id.edit_filename_text);

			//each button appends the format token of one tag field
			Button artist_text = (Button) layout.findViewById(R.id.artist_text);

			// Token text comes from the same string resources convertFilenametoTags matches
			// against, which keeps the buttons and the parser in step.
			artist_text.setOnClickListener
			(
					new View.OnClickListener() 
					{                        
						@Override
						public void onClick(View v) 
						{
							preview.append(res.getString(R.string.artist_s_raw));
						}
					}
					);

			Button album_text = (Button) layout.findViewById(R.id.album_text);

			album_text.setOnClickListener
			(
					new View.OnClickListener() 
					{                        
						@Override
						public void onClick(View v) 
						{
							preview.append(res.getString(R.string.album_raw));
						}
					}
					);

			Button comment_text = (Button) layout.findViewById(R.id.comment_text);

			comment_text.setOnClickListener
			(
					new View.OnClickListener() 
					{                        
						@Override
						public void onClick(View v) 
						{
							preview.append(res.getString(R.string.comment_s_raw));
						}
					}
					);

			Button title_text = (Button) layout.findViewById(R.id.title_text);

			title_text.setOnClickListener
			(
					new View.OnClickListener() 
					{                        
						@Override
						public void onClick(View v) 
						{
							preview.append(res.getString(R.string.title_raw));
						}
					}
					);

			Button album_artist_text = (Button) layout.findViewById(R.id.album_artist_text);

			album_artist_text.setOnClickListener
			(
					new View.OnClickListener() 
					{                        
						@Override
						public void onClick(View v) 
						{
							preview.append(res.getString(R.string.album_artist_s_raw));
						}
					}
					);

			Button genre_text = (Button) layout.findViewById(R.id.genre_text);

			genre_text.setOnClickListener
			(
					new View.OnClickListener() 
					{                        
						@Override
						public void onClick(View v) 
						{
							preview.append(res.getString(R.string.genre_s_raw));
						}
					}
					);

			Button year_text = (Button) layout.findViewById(R.id.year_text);

			year_text.setOnClickListener
			(
					new View.OnClickListener() 
					{                        
						@Override
						public void onClick(View v) 
						{
							preview.append(res.getString(R.string.year_s_raw));
						}
					}
					);

			Button disc_no_text = (Button) layout.findViewById(R.id.disc_no_text);

			disc_no_text.setOnClickListener
			(
					new View.OnClickListener() 
					{                        
						@Override
						public void onClick(View v) 
						{
							preview.append(res.getString(R.string.disc_s_raw));
						}
					}
					);

			Button composer_text = (Button) layout.findViewById(R.id.composer_text);

			composer_text.setOnClickListener
			(
					new View.OnClickListener() 
					{                        
						@Override
						public void onClick(View v) 
						{
							preview.append(res.getString(R.string.composer_s_raw));
						}
					}
					);

			Button record_label_text = (Button) layout.findViewById(R.id.record_label_text);

			record_label_text.setOnClickListener
			(
					new View.OnClickListener() 
					{                        
						@Override
						public void onClick(View v) 
						{
							preview.append(res.getString(R.string.label_s_raw));
						}
					}
					);

			Button sort_text = (Button) layout.findViewById(R.id.sort_text);

			sort_text.setOnClickListener
			(
					new View.OnClickListener() 
					{                        
						@Override
						public void onClick(View v) 
						{
							preview.append(res.getString(R.string.sort_s_raw));
						}
					}
					);

			Button track_text = (Button) layout.findViewById(R.id.track_text);

			track_text.setOnClickListener
			(
					new View.OnClickListener() 
					{                        
						@Override
						public void onClick(View v) 
						{
							preview.append(res.getString(R.string.track_s_raw));
						}
					}
					);

			// With DeletedSongUnderCursor set, only the artist, album, comment, title, year and
			// track buttons stay visible, the same six fields the ID3v1 methods handle.
			if(DeletedSongUnderCursor)
			{
				album_artist_text.setVisibility(View.GONE);
				genre_text.setVisibility(View.GONE);
				disc_no_text.setVisibility(View.GONE);
				composer_text.setVisibility(View.GONE);
				record_label_text.setVisibility(View.GONE);
				sort_text.setVisibility(View.GONE);
			}

			// Preview views: each *_tv shows the value parsed for one slot, and its *_label is
			// hidden while that value is empty.
			final TextView view_preview = (TextView) layout.findViewById(R.id.view_preview);

			final TextView artist_tv = (TextView) layout.findViewById(R.id.artist_tv);
			final TextView album_artist_tv = (TextView) layout.findViewById(R.id.album_artist_tv);
			final TextView album_tv = (TextView) layout.findViewById(R.id.album_tv);
			final TextView title_tv = (TextView) layout.findViewById(R.id.title_tv);
			final TextView genre_tv = (TextView) layout.findViewById(R.id.genre_tv);
			final TextView year_tv = (TextView) layout.findViewById(R.id.year_tv);
			final TextView disc_no_tv = (TextView) layout.findViewById(R.id.disc_no_tv);
			final TextView track_tv = (TextView) layout.findViewById(R.id.track_tv);
			final TextView composer_tv = (TextView) layout.findViewById(R.id.composer_tv);
			final TextView record_label_tv = (TextView) layout.findViewById(R.id.record_label_tv);
			final TextView sort_tv = (TextView) layout.findViewById(R.id.sort_tv);
			final TextView comment_tv = (TextView) layout.findViewById(R.id.comment_tv);

			final TextView artist_label = (TextView) layout.findViewById(R.id.artist_label);
			final TextView album_artist_label = (TextView) layout.findViewById(R.id.album_artist_label);
			final TextView album_label = (TextView) layout.findViewById(R.id.album_label);
			final TextView title_label = (TextView) layout.findViewById(R.id.title_label);
			final TextView genre_label = (TextView) layout.findViewById(R.id.genre_label);
			final TextView year_label = (TextView) layout.findViewById(R.id.year_label);
			final TextView disc_no_label = (TextView) layout.findViewById(R.id.disc_no_label);
			final TextView track_label = (TextView) layout.findViewById(R.id.track_label);
			final TextView composer_label = (TextView) layout.findViewById(R.id.composer_label);
			final TextView record_label_label = (TextView) layout.findViewById(R.id.record_label_label);
			final TextView sort_label = (TextView) layout.findViewById(R.id.sort_label);
			final TextView comment_label = (TextView) layout.findViewById(R.id.comment_label);

			final String[] current_filename = new String[1];

			// Spinner entries are the base names computed above, shown with the spinner_item row
			// layout.
			final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(c, R.layout.spinner_item, fileEditable);
			Spinner spinner = (Spinner) layout.findViewById(R.id.filename_spinner);

			spinner.requestFocus();

			spinner.setAdapter(dataAdapter);

			spinner.setOnItemSelectedListener(
					new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parentView, 
								View selectedItemView, int position, long id) {

							// Selecting an entry makes it the name being parsed, clears every
							// preview field and puts the bare name in the format field; that
							// setText fires the text watcher, which re-parses at once.
							filename[0] = fileEditable.get(position);

							artist_tv.setText("");
							album_artist_tv.setText("");
							album_tv.setText("");
							title_tv.setText("");
							genre_tv.setText("");
							year_tv.setText("");
							disc_no_tv.setText("");
							track_tv.setText("");
							composer_tv.setText("");
							record_label_tv.setText("");
							sort_tv.setText("");
							comment_tv.setText("");
							view_preview.setText("");

							preview.setText(filename[0]);
						}

						@Override
						public void onNothingSelected(AdapterView<?> parentView) 
						{
						}

					}
					);

			/////////////////////////////////////////////////////////////////////////////////////////////

			preview.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) 
				{
				}

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

					// Runs on every edit of the format field; the whole text is parsed again
					// against the current name.
					view_preview.setText("");

					String str = preview.getText().toString();

					ArrayList<String> values = convertFilenametoTags(c, str, filename[0]);

					// A null result means the format did not fit the name; the previous field
					// values then stay on screen.
					if(values != null)
					{
						artist_tv.setText(values.get(0));
						// Each label shows only when its value is non-empty, so the preview lists
						// just the fields the format fills.
						artist_label.setVisibility(values.get(0).length() > 0 ? View.VISIBLE : View.GONE);
						album_artist_tv.setText(values.get(1));
						album_artist_label.setVisibility(values.get(1).length() > 0 ? View.VISIBLE : View.GONE);
						album_tv.setText(values.get(2));
						album_label.setVisibility(values.get(2).length() > 0 ? View.VISIBLE : View.GONE);
						title_tv.setText(values.get(3));
						title_label.setVisibility(values.get(3).length() > 0 ? View.VISIBLE : View.GONE);
						genre_tv.setText(values.get(4));
						genre_label.setVisibility(values.get(4).length() > 0 ? View.VISIBLE : View.GONE);
						year_tv.setText(values.get(5));
						year_label.setVisibility(values.get(5).length() > 0 ? View.VISIBLE : View.GONE);
						disc_no_tv.setText(values.get(6));
						disc_no_label.setVisibility(values.get(6).length() > 0 ? View.VISIBLE : View.GONE);
						track_tv.setText(values.get(7));
						track_label.setVisibility(values.get(7).length() > 0 ? View.VISIBLE : View.GONE);
						composer_tv.setText(values.get(8));
						composer_label.setVisibility(values.get(8).length() > 0 ? View.VISIBLE : View.GONE);
						record_label_tv.setText(values.get(9));
						record_label_label.setVisibility(values.get(9).length() > 0 ? View.VISIBLE : View.GONE);
						sort_tv.setText(values.get(10));
						sort_label.setVisibility(values.get(10).length() > 0 ? View.VISIBLE : View.GONE);
						comment_tv.setText(values.get(11));
						comment_label.setVisibility(values.get(11).length() > 0 ? View.VISIBLE : View.GONE);
					}
				}

				@Override
				public void afterTextChanged(Editable editable) {
				}
			});



			/////////////////////////////////////////////////////////////////////////////////////////////////////

			// The save runs in the background and writes each file's own parsed fields.
			ma.setPositiveButton(res.getString(R.string.Okay),
					new SaveConfirmListener(this, new String[1], preview, MultiFile, DeletedSongUnderCursor, listOfSelectedMP3s, res, c));
			// Cancel adds nothing beyond the dialog's own dismissal.
			ma.setNegativeButton(res.getString(R.string.Cancel),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog1, int which) {

				}
			});


			AlertDialog a2t = ma.create();
			a2t.show();

		}
	}

	final ArrayList<String> convertFilenametoTags(Context c, String command, String filename){

		// Matches a format, such as the preview text, against a file name and returns the
		// twelve-slot list, or null when the name does not fit. Works in three passes: split the
		// format into steps, take the separator text that ends each step, then walk the name
		// cutting at each separator.
		Resources res = c.getResources();
		ArrayList<String> Steps = new ArrayList<String>();
		ArrayList<String> Steps2 = new ArrayList<String>();
		String temp = "";
		boolean hit = false;
		boolean available = false;
		// Pass 1 splits command into Steps. Text before the first '%' is dropped; a step starts at
		// a '%', keeps the next '%' as the end of its token, and runs until a third '%', which
		// closes the step. Example: "%x% - %y%" gives Steps ["%x% - ", "%y%"].
		for(int i=0;i<command.length();i++){
			String character = String.valueOf(command.charAt(i));
			if(hit == true && available == true && character.equals("%")){
				Steps.add(temp);
				temp="";
				hit = false;
				available = false;
			}
			else if(hit == true && available == false && character.equals("%")){
				temp = temp + character;
				available = true;
			}
			else if(hit == true){
				temp = temp + character;
			}
			// A separate if, not else: after a step closes on a '%', this same '%' opens the next
			// step.
			if(hit==false && character.equals("%")){
				temp = temp + character;
				hit = true;
			}
			// The last step is added at the final character; an empty command never gets here,
			// leaving Steps empty and every slot "".
			if(i==command.length()-1){
				Steps.add(temp);
			}
		}

		// Pass 2 keeps the text after each step's last '%', the separator that follows the field
		// in the name: [" - ", ""] for the example. A step with no '%' adds nothing, so Steps2 can
		// be shorter than Steps.
		for(String s:Steps){
			String tempo="";
			int sLength = s.length()-1;
			for(int i2=sLength;i2>=0;i2--){
				String character = String.valueOf(s.charAt(i2));
				if(character.equals("%")){
					Steps2.add(new StringBuilder(tempo).reverse().toString());
					break;
				}
				tempo = tempo + character;
			}
		}

		ArrayList<String> result_list = new ArrayList<String>(); //index 0 = artist, index 1 = album artist, index 2 = album, index 3 = title 
		result_list.add("");                                  //index 4 = genre, index 5 = year, index 6 = disc_no, index 7 = track, index 8 = composer
		result_list.add("");                                  //index 9 = label, index 10 = sort, index 11 = comment
		result_list.add("");
		result_list.add("");
		result_list.add("");
		result_list.add("");
		result_list.add("");
		result_list.add("");
		result_list.add("");
		result_list.add("");
		result_list.add("");
		result_list.add("");

		try
		{
			// Pass 3 walks the name. With name "Band - Song" and the example, if Steps[0] begins
			// with the artist token, slot 0 gets " Band" and s becomes "Song".
			String s = filename;

			for(int i=0;i<Steps2.size();i++){
				// Tokens are compared with startsWith in a fixed order, so the first token a step
				// begins with wins; album artist is tested before album. A step matching no token
				// fills no slot and does not shorten s. A separator missing from the rest of the
				// name makes indexOf return -1 and substring throw, which the catch turns into
				// null.
				if(Steps.get(i).startsWith(res.getString(R.string.artist_s_raw))){
					// A field that appears in several steps collects each piece, joined by a
					// space.
					result_list.set(0, result_list.get(0) + " " + s.substring(0, s.indexOf(Steps2.get(i)))).trim();
					int ind = s.indexOf(Steps2.get(i));
					s=s.substring(ind+Steps2.get(i).length(), s.length());
				}
				else if(Steps.get(i).startsWith(res.getString(R.string.album_artist_s_raw))){
					result_list.set(1, result_list.get(1) + " " + s.substring(0, s.indexOf(Steps2.get(i)))).trim();
					int ind = s.indexOf(Steps2.get(i));
					s=s.substring(ind+Steps2.get(i).length(), s.length());
				}
				else if(Steps.get(i).startsWith(res.getString(R.string.album_raw))){
					result_list.set(2, result_list.get(2) + " " + s.substring(0, s.indexOf(Steps2.get(i)))).trim();
					int ind = s.indexOf(Steps2.get(i));
					s=s.substring(ind+Steps2.get(i).length(), s.length());
				}
				else if(Steps.get(i).startsWith(res.getString(R.string.title_raw))){
					result_list.set(3, result_list.get(3) + " " + s.substring(0, s.indexOf(Steps2.get(i)))).trim();
					int ind = s.indexOf(Steps2.get(i));
					s=s.substring(ind+Steps2.get(i).length(), s.length());
				}
				else if(Steps.get(i).startsWith(res.getString(R.string.genre_s_raw))){
					result_list.set(4, result_list.get(4) + " " + s.substring(0, s.indexOf(Steps2.get(i)))).trim();
					int ind = s.indexOf(Steps2.get(i));
					s=s.substring(ind+Steps2.get(i).length(), s.length());
				}
				else if(Steps.get(i).startsWith(res.getString(R.string.year_s_raw))){
					result_list.set(5, result_list.get(5) + " " + s.substring(0, s.indexOf(Steps2.get(i)))).trim();
					int ind = s.indexOf(Steps2.get(i));
					s=s.substring(ind+Steps2.get(i).length(), s.length());
				}
				else if(Steps.get(i).startsWith(res.getString(R.string.disc_s_raw))){
					result_list.set(6, result_list.get(6) + " " + s.substring(0, s.indexOf(Steps2.get(i)))).trim();
					int ind = s.indexOf(Steps2.get(i));
					s=s.substring(ind+Steps2.get(i).length(), s.length());
				}
				else if(Steps.get(i).startsWith(res.getString(R.string.track_s_raw))){
					result_list.set(7, result_list.get(7) + " " + s.substring(0, s.indexOf(Steps2.get(i)))).trim();
					int ind = s.indexOf(Steps2.get(i));
					s=s.substring(ind+Steps2.get(i).length(), s.length());
				}
				else if(Steps.get(i).startsWith(res.getString(R.string.composer_s_raw))){
					result_list.set(8, result_list.get(8) + " " + s.substring(0, s.indexOf(Steps2.get(i)))).trim();
					int ind = s.indexOf(Steps2.get(i));
					s=s.substring(ind+Steps2.get(i).length(), s.length());
				}
				else if(Steps.get(i).startsWith(res.getString(R.string.label_s_raw))){
					result_list.set(9, result_list.get(9) + " " + s.substring(0, s.indexOf(Steps2.get(i)))).trim();
					int ind = s.indexOf(Steps2.get(i));
					s=s.substring(ind+Steps2.get(i).length(), s.length());
				}
				else if(Steps.get(i).startsWith(res.getString(R.string.sort_s_raw))){
					result_list.set(10, result_list.get(10) + " " + s.substring(0, s.indexOf(Steps2.get(i)))).trim();
					int ind = s.indexOf(Steps2.get(i));
					s=s.substring(ind+Steps2.get(i).length(), s.length());
				}
				else if(Steps.get(i).startsWith(res.getString(R.string.comment_s_raw))){
					result_list.set(11, result_list.get(11) + " " + s.substring(0, s.indexOf(Steps2.get(i)))).trim();
					int ind = s.indexOf(Steps2.get(i));
					s=s.substring(ind+Steps2.get(i).length(), s.length());
				}

				// The last step also takes whatever is left of the name. In the example its
				// separator is "", so indexOf finds it at 0, nothing is cut, and the remaining
				// "Song" is appended here.
				if(i == (Steps2.size()-1)){
					if(Steps.get(i).startsWith(res.getString(R.string.artist_s_raw))){
						result_list.set(0, result_list.get(0) + s);
					}
					else if(Steps.get(i).startsWith(res.getString(R.string.album_artist_s_raw))){
						result_list.set(1, result_list.get(1) + s);
					}
					else if(Steps.get(i).startsWith(res.getString(R.string.album_raw))){
						result_list.set(2, result_list.get(2) + s);
					}
					else if(Steps.get(i).startsWith(res.getString(R.string.title_raw))){
						result_list.set(3, result_list.get(3) + s);
					}
					else if(Steps.get(i).startsWith(res.getString(R.string.genre_s_raw))){
						result_list.set(4, result_list.get(4) + s);
					}
					else if(Steps.get(i).startsWith(res.getString(R.string.year_s_raw))){
						result_list.set(5, result_list.get(5) + s);
					}
					else if(Steps.get(i).startsWith(res.getString(R.string.disc_s_raw))){
						result_list.set(6, result_list.get(6) + s);
					}
					else if(Steps.get(i).startsWith(res.getString(R.string.track_s_raw))){
						result_list.set(7, result_list.get(7) + s);
					}
					else if(Steps.get(i).startsWith(res.getString(R.string.composer_s_raw))){
						result_list.set(8, result_list.get(8) + s);
					}
					else if(Steps.get(i).startsWith(res.getString(R.string.label_s_raw))){
						result_list.set(9, result_list.get(9) + s);
					}
					else if(Steps.get(i).startsWith(res.getString(R.string.sort_s_raw))){
						result_list.set(10, result_list.get(10) + s);
					}
					else if(Steps.get(i).startsWith(res.getString(R.string.comment_s_raw))){
						result_list.set(11, result_list.get(11) + s);
					}
				}
			}
			// Strips the spaces added when joining pieces: " Song" becomes "Song".
			result_list.set(0, result_list.get(0).trim());
			result_list.set(1, result_list.get(1).trim());
			result_list.set(2, result_list.get(2).trim());
			result_list.set(3, result_list.get(3).trim());
			result_list.set(4, result_list.get(4).trim());
			result_list.set(5, result_list.get(5).trim());
			result_list.set(6, result_list.get(6).trim());
			result_list.set(7, result_list.get(7).trim());
			result_list.set(8, result_list.get(8).trim());
			result_list.set(9, result_list.get(9).trim());
			result_list.set(10, result_list.get(10).trim());
			result_list.set(11, result_list.get(11).trim());
		}

		catch(Exception e)
		{
			// Any failure, a separator not found included, prints the trace and returns null; the
			// text watcher then keeps the previous preview.
			e.printStackTrace();
			java.lang.System.out.println("ERROR WITH FORMAT SYNTAX");
			result_list = null;
		}
		return result_list;

	}

	//dialogs
	////////////////////////////////////////////////////////////

	public void multiErrorDialog(Context c, String message, ArrayList<String> errorList)
	{
		// Shows message above the file names from errorList, each followed by a blank line;
		// nothing is shown when c is null.
		if(c != null)
		{
			Resources res = c.getResources();
			AlertDialog dialog;
			int theme = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? android.R.style.Theme_Material_Dialog : android.R.style.Theme_Holo_Dialog;
			LayoutInflater inflater = (LayoutInflater) c.getSystemService(c.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.dialog_multi_error, null);
			AlertDialog.Builder ma = new AlertDialog.Builder(new ContextThemeWrapper(c, theme));

			ma.setView(layout);

			ma.setCancelable(false);
			ma.setTitle(res.getString(R.string.error_title));
			// Okay only closes the dialog.
			ma.setNeutralButton(res.getString(R.string.Okay), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
				} 
			});

			dialog = ma.create();

			TextView first = (TextView) layout.findViewById(R.id.multi_error_first);
			TextView second = (TextView) layout.findViewById(R.id.multi_error_second);

			first.setText(message);

			String ss = "";
			for(String s : errorList)
			{
				// Only the text after the last '/' is listed: /music/a/song.mp3 shows as song.mp3,
				// and a path with no '/' is shown whole because lastIndexOf gives -1.
				String filename = s.substring(s.lastIndexOf("/")+1);
				ss += filename + "\n\n";
			}

			second.setText(ss);
			dialog.show();
		}
	}

	public boolean errorAlert(String error_type, Context c, ArrayList<ArrayList> error_lists, boolean showList)
	{
		// With showList, error_lists must hold nine lists in the order read only, file not found,
		// cannot read, cannot write, I/O, tag, invalid frame, out of memory, unknown, and
		// error_type is not looked at. Without it, error_type picks one plain message. Returns
		// false only when error_type matches none of the nine names; a null c or the list branch
		// returns true.
		int theme = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? android.R.style.Theme_Material_Dialog : android.R.style.Theme_Holo_Dialog;

		boolean error = true;

		AlertDialog alert = null;

		if(c != null)
		{
			Resources res = c.getResources();

			if(showList == true)
			{
				// The raw lists are read as string lists; their position alone decides which
				// message each one gets.
				ArrayList<String> readOnly = error_lists.get(0);
				ArrayList<String> fileNotFound = error_lists.get(1);
				ArrayList<String> cannotRead = error_lists.get(2);
				ArrayList<String> cannotWrite = error_lists.get(3);
				ArrayList<String> ioException = error_lists.get(4);
				ArrayList<String> tagException = error_lists.get(5);
				ArrayList<String> invalidFrame = error_lists.get(6);
				ArrayList<String> outOfMemory = error_lists.get(7);
				ArrayList<String> unknownError = error_lists.get(8);

				AlertDialog dialog;
				LayoutInflater inflater = (LayoutInflater) c.getSystemService(c.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.dialog_multi_error, null);
				AlertDialog.Builder ma = new AlertDialog.Builder(new ContextThemeWrapper(c, theme));

				ma.setView(layout);

				ma.setCancelable(false);
				ma.setTitle(res.getString(R.string.error_title));
				ma.setNeutralButton(res.getString(R.string.Okay), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
					} 
				});

				// One dialog and one pair of text views serve every category: each non-empty list
				// overwrites the texts and calls show again, so with several non-empty lists the
				// visible text is that of the last one in the order below.
				dialog = ma.create();

				TextView first = (TextView) layout.findViewById(R.id.multi_error_first);
				TextView second = (TextView) layout.findViewById(R.id.multi_error_second);

				if(readOnly.isEmpty() == false)
				{
					first.setText(res.getString(R.string.error_read_only));
					String ss = "";
					for(String eachFile : readOnly)
					{
						String filename = eachFile.substring(eachFile.lastIndexOf("/")+1);
						ss += filename + "\n\n";
					}

					second.setText(ss);
					dialog.show();
				}

				if(fileNotFound.isEmpty() == false)
				{
					first.setText(res.getString(R.string.error_cannot_read));
					String ss = "";
					for(String eachFile : fileNotFound)
					{
						String filename = eachFile.substring(eachFile.lastIndexOf("/")+1);
						ss += filename + "\n\n";
					}

					second.setText(ss);
					dialog.show();
				}

				if(cannotRead.isEmpty() == false)
				{
					first.setText(res.getString(R.string.error_cannot_read));
					String ss = "";
					for(String eachFile : cannotRead)
					{
						String filename = eachFile.substring(eachFile.lastIndexOf("/")+1);
						ss += filename + "\n\n";
					}

					second.setText(ss);
					dialog.show();
				}

				if(cannotWrite.isEmpty() == false)
				{
					first.setText(res.getString(R.string.error_cannot_write));
					String ss = "";
					for(String eachFile : cannotWrite)
					{
						String filename = eachFile.substring(eachFile.lastIndexOf("/")+1);
						ss += filename + "\n\n";
					}

					second.setText(ss);
					dialog.show();
				}

				if(ioException.isEmpty() == false)
				{
					first.setText(res.getString(R.string.error_io_exception));
					String ss = "";
					for(String eachFile : ioException)
					{
						String filename = eachFile.substring(eachFile.lastIndexOf("/")+1);
						ss += filename + "\n\n";
					}

					second.setText(ss);
					dialog.show();
				}

				if(tagException.isEmpty() == false)
				{
					first.setText(res.getString(R.string.error_tag_exception));
					String ss = "";
					for(String eachFile : tagException)
					{
						String filename = eachFile.substring(eachFile.lastIndexOf("/")+1);
						ss += filename + "\n\n";
					}

					second.setText(ss);
					dialog.show();
				}

				if(invalidFrame.isEmpty() == false)
				{
					first.setText(res.getString(R.string.error_invalid_frame));
					String ss = "";
					for(String eachFile : invalidFrame)
					{
						String filename = eachFile.substring(eachFile.lastIndexOf("/")+1);
						ss += filename + "\n\n";
					}

					second.setText(ss);
					dialog.show();
				}

				if(outOfMemory.isEmpty() == false)
				{
					first.setText(res.getString(R.string.error_out_of_memory));
					String ss = "";
					for(String eachFile : outOfMemory)
					{
						String filename = eachFile.substring(eachFile.lastIndexOf("/")+1);
						ss += filename + "\n\n";
					}

					second.setText(ss);
					dialog.show();
				}

				if(unknownError.isEmpty() == false)
				{
					first.setText(res.getString(R.string.error_unknown));
					String ss = "";
					for(String eachFile : unknownError)
					{
						String filename = eachFile.substring(eachFile.lastIndexOf("/")+1);
						ss += filename + "\n\n";
					}

					second.setText(ss);
					dialog.show();
				}

			}

			else
			{
				// Names are matched exactly; an unmatched name leaves alert null and no dialog
				// appears.
				if(error_type.equals("READ_ONLY"))
				{
					// Single errors use a plain AlertDialog, without the themed wrapper or custom
					// layout used for lists.
					alert = new AlertDialog.Builder(c).create();
					alert.setMessage(res.getString(R.string.error_read_only));
					alert.setButton(DialogInterface.BUTTON_NEUTRAL, res.getString(R.string.Okay), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}

					});
					alert.show();
				}

				else if(error_type.equals("FILE_NOT_FOUND"))
				{
					alert = new AlertDialog.Builder(c).create();
					alert.setMessage(res.getString(R.string.error_file_not_found));
					alert.setButton(DialogInterface.BUTTON_NEUTRAL, res.getString(R.string.Okay), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}

					});
					alert.show();
				}

				else if(error_type.equals("CANNOT_READ"))
				{ 
					alert = new AlertDialog.Builder(c).create();
					alert.setMessage(res.getString(R.string.error_cannot_read));
					alert.setButton(DialogInterface.BUTTON_NEUTRAL, res.getString(R.string.Okay), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}

					});
					alert.show();
				}

				else if(error_type.equals("CANNOT_WRITE"))
				{
					alert = new AlertDialog.Builder(c).create();
					alert.setMessage(res.getString(R.string.error_cannot_write));
					alert.setButton(DialogInterface.BUTTON_NEUTRAL, res.getString(R.string.Okay), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}

					});
					alert.show();
				}

				else if(error_type.equals("IOEXCEPTION"))
				{
					alert = new AlertDialog.Builder(c).create();
					alert.setMessage(res.getString(R.string.error_io_exception));
					alert.setButton(DialogInterface.BUTTON_NEUTRAL, res.getString(R.string.Okay), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}

					});
					alert.show();
				}

				else if(error_type.equals("TAG_EXCEPTION"))
				{
					alert = new AlertDialog.Builder(c).create();
					alert.setMessage(res.getString(R.string.error_tag_exception));
					alert.setButton(DialogInterface.BUTTON_NEUTRAL, res.getString(R.string.Okay), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}

					});
					alert.show();
				}

				else if(error_type.equals("INVALID_AUDIO_FRAME"))
				{
					alert = new AlertDialog.Builder(c).create();
					alert.setMessage(res.getString(R.string.error_invalid_frame));
					alert.setButton(DialogInterface.BUTTON_NEUTRAL, res.getString(R.string.Okay), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}

					});
					alert.show();
				}


				else if(error_type.equals("OUT_OF_MEMORY"))
				{
					alert = new AlertDialog.Builder(c).create();
					alert.setMessage(res.getString(R.string.error_out_of_memory));
					alert.setButton(DialogInterface.BUTTON_NEUTRAL, res.getString(R.string.Okay), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}

					});
					alert.show();
				}

				else if(error_type.equals("UNKNOWN_ERROR"))
				{
					alert = new AlertDialog.Builder(c).create();
					alert.setMessage(res.getString(R.string.error_unknown));
					alert.setButton(DialogInterface.BUTTON_NEUTRAL, res.getString(R.string.Okay), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}

					});
					alert.show();
				}

				// A null alert here can only mean no name matched, which is reported as false.
				if(alert == null)
				{
					error = false;
				}
			}//end else
		}

		return error;
	}

	/////////////////////////////////////////////////////////////////////////////////////

	public ArrayList<ArrayList> getTracks(Context c, String sortOrder, boolean showVideo)
	{

		// Lists MediaStore audio, plus MP4 videos when showVideo is set, as parallel lists of
		// equal length. The result holds fifteen lists: 0 titles, 1 paths, 2 artists, 3 album IDs,
		// 4 album names, 5 track numbers, 6 media row IDs (named albumart), 7 to 13 a second copy
		// of 0 to 6, and 14 display names.
		ArrayList<String> titles = new ArrayList<String>();
		ArrayList<String> artists = new ArrayList<String>();
		ArrayList<String> fullpath = new ArrayList<String>();
		ArrayList<String> albumIDs = new ArrayList<String>();
		ArrayList<String> album = new ArrayList<String>();
		ArrayList<String> tracknum = new ArrayList<String>();
		ArrayList<String> albumart = new ArrayList<String>();

		// The second set is filled from the same rows; for audio rows the only difference is a
		// missing track number, "0" in tracknum but "..." in tracknum2.
		ArrayList<String> titles2 = new ArrayList<String>();
		ArrayList<String> fullpath2 = new ArrayList<String>();
		ArrayList<String> artists2 = new ArrayList<String>();
		ArrayList<String> albumIDs2 = new ArrayList<String>();
		ArrayList<String> album2 = new ArrayList<String>();
		ArrayList<String> tracknum2 = new ArrayList<String>();
		ArrayList<String> albumart2 = new ArrayList<String>();

		ArrayList<ArrayList> combinedLists = new ArrayList<ArrayList>();
		ArrayList<String> filenames = new ArrayList<String>();
		ArrayList<String> duration = new ArrayList<String>();

		Cursor cur = null;

		// Column order fixes the getString indexes below: 0 _ID, 1 ARTIST, 2 TITLE, 3 DATA, 4
		// DISPLAY_NAME, 5 DURATION, 6 ALBUM_ID, 7 ALBUM, 8 TRACK.
		String[] audio_columns = new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST ,MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION, 
				MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.TRACK};

		// sortOrder is passed straight to the query, and null gives the provider's default order;
		// a null cursor is treated as no rows.
		cur = c.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio_columns, null, null, sortOrder);
		while(cur!=null && cur.moveToNext())
		{
			String audio_title = cur.getString(2);

			String audio_path = cur.getString(3);

			String artist = cur.getString(1);

			String albumId = cur.getString(6);

			String album_name = cur.getString(7);

			String track_num = cur.getString(8);

			String audio_id = cur.getString(0);

			String filename = cur.getString(4);

			// Only .mp3, .m4a and .flac paths are kept, compared in lower case so .MP3 also
			// matches. Every kept row adds one entry to each of the fifteen lists, which keeps
			// index i pointing at the same file in all of them.
			if(audio_path != null && (audio_path.toLowerCase().endsWith(".mp3") || audio_path.toLowerCase().endsWith(".m4a") || audio_path.toLowerCase().endsWith(".flac")))
			{

				// Missing text becomes "..." and a missing path or album ID becomes "", so no list
				// holds null for audio rows.
				if(audio_title != null){
					titles.add(audio_title);
				}
				else{
					titles.add("...");
				}
				if(audio_path != null){
					fullpath.add(audio_path);
				}
				else{
					fullpath.add("");
				}
				if(artist != null){
					artists.add(artist);
				}
				else{
					artists.add("...");
				}
				if(albumId != null){
					albumIDs.add(albumId);
				}
				else{
					albumIDs.add("");
				}
				if(album_name != null){
					album.add(album_name);
				}
				else{
					album.add("...");
				}
				if(track_num != null){
					tracknum.add(track_num);
				}
				else{
					tracknum.add("0");
				}
				if(audio_id != null){
					albumart.add(audio_id);
				}
				else{
					albumart.add("...");
				}
				if(filename != null)
				{
					filenames.add(filename);
				}
				else
				{
					filenames.add("...");
				}

				if(audio_title != null){
					titles2.add(audio_title);
				}
				else{
					titles2.add("...");
				}
				if(audio_path != null){
					fullpath2.add(audio_path);
				}
				else{
					fullpath2.add("");
				}
				if(artist != null){
					artists2.add(artist);
				}
				else{
					artists2.add("...");
				}
				if(albumId != null){
					albumIDs2.add(albumId);
				}
				else{
					albumIDs2.add("");
				}
				if(album_name != null){
					album2.add(album_name);
				}
				else{
					album2.add("...");
				}
				if(track_num != null){
					tracknum2.add(track_num);
				}
				else{
					tracknum2.add("...");
				}
				if(audio_id != null){
					albumart2.add(audio_id);
				}
				else{
					albumart2.add("...");
				}
			}

		}

		if(cur != null)
		{
			// Closed here so the same variable can hold the video cursor.
			cur.close();
		} 

		/////////////////////////////////////////

		if(showVideo)
		{
			String[] video_columns = new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.ARTIST ,MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION, 
					MediaStore.Video.Media.ALBUM};

			// Videos are queried unsorted and appended after all audio rows, so the sort order
			// covers audio only.
			cur = c.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video_columns, null, null, null);
			while(cur!=null && cur.moveToNext())
			{
				String video_title = cur.getString(2);

				String video_path = cur.getString(3);

				String artist = cur.getString(1);

				// Video columns differ from audio: index 6 is ALBUM, since no ALBUM_ID or TRACK
				// column is requested.
				String album_name = cur.getString(6);

				String video_id = cur.getString(0);

				String filename = cur.getString(4);

				// Only .mp4 videos are kept; they get null album IDs and track "0" in both sets.
				if(video_path != null && (video_path.toLowerCase().endsWith(".mp4")))
				{

					if(video_title != null){
						titles.add(video_title);
					}
					else{
						titles.add("...");
					}
					if(video_path != null){
						fullpath.add(video_path);
					}
					else{
						fullpath.add("");
					}
					if(artist != null){
						artists.add(artist);
					}
					else{
						artists.add("...");
					}
					if(cur != null){
						albumIDs.add(null);
					}
					else{
						albumIDs.add(null);
					}
					if(album_name != null){
						album.add(album_name);
					}
					else{
						album.add("...");
					}
					if(cur != null){
						tracknum.add("0");
					}
					else{
						tracknum.add("0");
					}
					if(video_id != null){
						albumart.add(video_id);
					}
					else{
						albumart.add("...");
					}
					if(filename != null)
					{
						filenames.add(filename);
					}
					else
					{
						filenames.add("...");
					}

					if(video_title != null){
						titles2.add(video_title);
					}
					else{
						titles2.add("...");
					}
					if(video_path != null){
						fullpath2.add(video_path);
					}
					else{
						fullpath2.add("");
					}
					if(artist != null){
						artists2.add(artist);
					}
					else{
						artists2.add("...");
					}
					if(cur != null){
						albumIDs2.add(null);
					}
					else{
						albumIDs2.add(null);
					}
					if(album_name != null){
						album2.add(album_name);
					}
					else{
						album2.add("...");
					}
					if(cur != null){
						tracknum2.add("0");
					}
					else{
						tracknum2.add("0");
					}
					if(video_id != null){
						albumart2.add(video_id);
					}
					else{
						albumart2.add("...");
					}
				}

			}
		}

		// Closes the video cursor; after the audio-only path the cursor is already closed and this
		// is skipped.
		if(cur != null && !cur.isClosed())
		{
			cur.close();
			cur = null;
		}

		combinedLists.add(titles); 
		combinedLists.add(fullpath); 
		combinedLists.add(artists); 
		combinedLists.add(albumIDs); 
		combinedLists.add(album); 
		combinedLists.add(tracknum); 
		combinedLists.add(albumart); 
		combinedLists.add(titles2);
		combinedLists.add(fullpath2);
		combinedLists.add(artists2);
		combinedLists.add(albumIDs2);
		combinedLists.add(album2);
		combinedLists.add(tracknum2);
		combinedLists.add(albumart2);
		combinedLists.add(filenames);

		return combinedLists;

	}//end method

	/**
	 * Removes every MediaStore audio row whose DATA column equals each given path; the files
	 * themselves are untouched, and an exception from the resolver propagates, unlike in
	 * deleteinMediaStoreSingle.
	 */
	public void deleteinMediaStore(Context c, ArrayList<String> temp_deletedSongs)
	{
		for(String s : temp_deletedSongs)
		{
			c.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
					MediaStore.Audio.Media.DATA + "=?", new String[]{ s });
		}
	}

	public void deleteinMediaStoreSingle(Context c, String songPath)
	{
		// Same delete for one path, with any exception only printed.
		try
		{
			c.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
					MediaStore.Audio.Media.DATA + "=?", new String[]{ songPath });
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Deletes a folder with everything under it (the file browser's folder delete) and returns
	 * the paths that are still there; with updateMediaStore each deleted file leaves MediaStore.
	 */
	public ArrayList<String> deleteFiles(Context c, String folderPath, boolean updateMediaStore)
	{
		ArrayList<String> notDeleted = new ArrayList<String>();
		File folder = new File(folderPath);
		// listFiles returns null when folderPath is not a readable folder; then only the folder
		// itself is tried.
		File[] files = folder.listFiles();
		if(files != null)
		{
			for(File file : files)
			{
				// Subfolders recurse through the String overload and plain files go to the File
				// overload, which does the MediaStore update; folders themselves are never removed
				// from MediaStore.
				notDeleted.addAll(file.isDirectory() ? deleteFiles(c, file.getAbsolutePath(), updateMediaStore) : deleteFiles(c, file, updateMediaStore));
			}
		}
		// Contents go first so the folder is already emptied when FileUtil.deleteFile is asked to
		// remove it.
		if(!FileUtil.deleteFile(c, folder))
			notDeleted.add(folderPath);
		return notDeleted;
	}

	public ArrayList<String> deleteFiles(Context c, File file, boolean updateMediaStore)
	{
		ArrayList<String> notDeleted = new ArrayList<String>();
		// Only a file that was actually deleted is removed from MediaStore; a failure is reported
		// by its absolute path.
		if(!FileUtil.deleteFile(c, file))
			notDeleted.add(file.getAbsolutePath());
		else if(updateMediaStore)
			deleteinMediaStoreSingle(c, file.getAbsolutePath());
		return notDeleted;
	}

	/**
	 * Adds every file under dir, at any depth, to found (a new list when null) and returns it.
	 */
	public ArrayList<File> eFiles(Context c, File dir, ArrayList<File> found)
	{
		// Only plain files are collected; folders are descended into, not added, and the same list
		// is passed down so one list gathers every level.
		if(found == null)
			found = new ArrayList<File>();
		File[] files = dir.listFiles();
		if(files != null)
		{
			for(File file : files)
			{
				if(file.isDirectory())
					eFiles(c, file, found);
				else
					found.add(file);
			}
		}
		return found;
	}

	public void scanMedia(Context c, ArrayList<String> path_list)
	{
		// One scan broadcast per path, using ACTION_MEDIA_SCANNER_SCAN_FILE with a file Uri.
		for (String file : path_list) {
			Uri uri = Uri.fromFile(new File(file));
			c.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
		}
	}

	public void mediaScanSingle(Context context, String song_path)
	{
		MediaScannerConnection sc = null;
		try 
		{
			String[] singleFile = new String[1];
			singleFile[0] = song_path;
			sc = new MediaScannerConnection(context, null);
			// The static scanFile starts the scan itself; MediaScanLogListener28, given this
			// object, is passed as the completion listener.
			MediaScannerConnection.scanFile(context, singleFile, null, new MediaScanLogListener28(this));
		}

		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if (sc != null)
				sc.disconnect();
		}
	}

	public void mediaScan(Context c, ArrayList<String> song_paths)
	{
		// The paths go to scanFile as one array with null MIME types, so the scanner infers types
		// from the file extensions; MediaScanLogListener29, given this object, receives the
		// callbacks.
		String[] newArray = song_paths.toArray( new String[song_paths.size()] );

		MediaScannerConnection sc = null;
		try {

			sc = new MediaScannerConnection(c, null);
			MediaScannerConnection.scanFile(c, newArray, null, new MediaScanLogListener29(this));
		}

		catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			if (sc != null)
				sc.disconnect();
		}
	}
}
