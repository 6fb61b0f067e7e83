/*
 * Background task that fills the tags of audio files from their file names and then reports
 * failures. onPreExecute shows a blocking progress dialog, doInBackground parses each name with
 * syntax[0] and writes the tags file by file, and onProgressUpdate swaps the dialog text to the
 * current file name. Failures are not returned; they accumulate in the per-kind string flags and
 * path lists below, which onPostExecute reads after dismissing the dialog to raise either one
 * alert per failure kind or a single combined alert. The execute parameters are ignored; the work
 * list comes from the constructor.
 */
package com.valnevel.musictagger;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;

class MetadataSaveTask extends AsyncTask<ArrayList<ArrayList>, String, ArrayList<String>> {

	/**
	 * Raw list of full file paths; doInBackground casts it to ArrayList<String>, so a non-String
	 * element fails with ClassCastException.
	 */
	final ArrayList filelist;
	final System system;
	final Context context;
	ProgressDialog pDialog;
	final Resources res;
	/**
	 * Only syntax[0] is used, as the pattern each file name is matched against; an empty array
	 * throws in doInBackground.
	 */
	final String[] syntax;
	final boolean isID3v1;
	/**
	 * Chooses how onPostExecute reports: false gives one alert per failure kind, true one alert
	 * carrying the path lists. It is unboxed in several places, so null throws
	 * NullPointerException.
	 */
	final Boolean multipleFiles;
	/**
	 * Each of these flags stays null until its failure kind first occurs; onPostExecute only tests
	 * them for null, and a later failure of the same kind just sets the same text again.
	 */
	String cannot_read_exception;
	String cannot_write_exception;
	String file_not_found_exception;
	String io_exception;
	String tag_exception;
	String read_only_file_exception;
	String invalid_audio_frame_exception;
	String out_of_memory;
	String throwable_exception;

	/**
	 * Paths that failed, one list per kind; all nine are passed on in multi-file mode even when
	 * empty.
	 */
	ArrayList<String> cannot_read_exception_list = new ArrayList<String>();
	ArrayList<String> cannot_write_exception_list = new ArrayList<String>();
	ArrayList<String> file_not_found_exception_list = new ArrayList<String>();
	ArrayList<String> io_exception_list = new ArrayList<String>();
	ArrayList<String> tag_exception_list = new ArrayList<String>();
	ArrayList<String> read_only_file_exception_list = new ArrayList<String>();
	ArrayList<String> invalid_audio_frame_exception_list = new ArrayList<String>();
	ArrayList<String> out_of_memory_exception_list = new ArrayList<String>();
	ArrayList<String> throwable_exception_list = new ArrayList<String>();
	/**
	 * Files whose name convertFilenametoTags could not turn into tags (it returned null); these
	 * are never written.
	 */
	ArrayList<String> incorrectSyntaxFiles = new ArrayList<String>();

	MetadataSaveTask(System system, Context context, Resources res,
			ArrayList filelist, String[] syntax, boolean isID3v1,
			Boolean multipleFiles) {
		this.system = system;
		this.context = context;
		this.res = res;
		this.filelist = filelist;
		this.syntax = syntax;
		this.isID3v1 = isID3v1;
		this.multipleFiles = multipleFiles;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Runs on the UI thread before doInBackground; setCancelable(false) keeps the dialog up
		// until onPostExecute dismisses it.
		pDialog = new ProgressDialog(context);
		pDialog.setTitle(res.getString(R.string.working_dialog_title));
		pDialog.setMessage(res.getString(R.string.working_dialog_message));
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.show();

	}

	@Override
	protected ArrayList<String> doInBackground(ArrayList<ArrayList>... params) {

		ArrayList<String> notMp3 = new ArrayList<String>();
		ArrayList<String> mp3 = new ArrayList<String>();
		String filenameMatch = "";

		// The test is a case-sensitive suffix check with no dot: "a.MP3" goes to notMp3, while
		// "a.mp3" and a dotless name ending in "mp3" go to mp3.
		for (String file : (ArrayList<String>) filelist) {
			if (file.endsWith("mp3")) {
				mp3.add(file);
			} else {
				notMp3.add(file);
			}
		}

		for (String file : mp3) {
			// The writers take a list of files, so each file is wrapped in a one-element list to
			// be written alone.
			ArrayList<String> filelistinternal = new ArrayList<String>();
			// For "/music/A - B.mp3" the dialog shows "(A - B.mp3)" followed by a newline and the
			// working message.
			publishProgress("("
					+ file.substring(file.lastIndexOf("/") + 1)
					+ ")\n"
					+ res.getString(R.string.working_dialog_mp3_message));
			filelistinternal.add(file);
			ArrayList<String> tags = new ArrayList<String>();
			ArrayList<Boolean> haveFields = new ArrayList<Boolean>();
			// Strips the directory and the extension: "/music/A - B.mp3" gives "A - B". A name
			// with no dot is kept whole.
			String filename = file.substring(file.lastIndexOf("/") + 1,
					file.lastIndexOf(".") > file.lastIndexOf("/") ? file.lastIndexOf(".") : file.length());
			ArrayList<String> tagList = system.convertFilenametoTags(context,
					syntax[0], filename);
			if (tagList != null) {
				// the parser already returns the fields in the order the writers expect
				tags.addAll(tagList);
				// haveFields runs parallel to tags, one flag per position: tags ["A", "", "2001"]
				// give [true, false, true], so empty parsed fields are marked absent.
				for (int count = 0; count < tags.size(); count++) {
					if (tags.get(count).equals("")) {
						haveFields.add(false);
					} else {
						haveFields.add(true);
					}
				}
				// isID3v1 picks the writer: the ID3v2 one also receives the context, the ID3v1 one
				// receives null as its last argument.
				if (!isID3v1) {
					try {
						system.writeMetaDataID3v2(context, haveFields, tags,
								filelistinternal);
					} catch (CannotReadException e) {
						cannot_read_exception = "CANNOT_READ";
						// In the mp3 branches only the CANNOT_READ and FILE_NOT_FOUND paths are
						// listed conditionally, when multipleFiles is true; the other kinds are
						// listed in both modes.
						if (multipleFiles) {
							cannot_read_exception_list.add(file);
						}
						e.printStackTrace();
					} catch (FileNotFoundException e) {
						file_not_found_exception = "FILE_NOT_FOUND";
						if (multipleFiles) {
							file_not_found_exception_list.add(file);
						}
						e.printStackTrace();
					} catch (IOException e) {
						io_exception = "IOEXCEPTION";
						io_exception_list.add(file);
						e.printStackTrace();
					} catch (TagException e) {
						tag_exception = "TAG_EXCEPTION";
						tag_exception_list.add(file);
						e.printStackTrace();
					} catch (ReadOnlyFileException e) {
						read_only_file_exception = "READ_ONLY";
						read_only_file_exception_list.add(file);
						e.printStackTrace();
					} catch (InvalidAudioFrameException e) {
						invalid_audio_frame_exception = "INVALID_AUDIO_FRAME";
						invalid_audio_frame_exception_list.add(file);
						e.printStackTrace();
					} catch (CannotWriteException e) {
						cannot_write_exception = "CANNOT_WRITE";
						cannot_write_exception_list.add(file);

						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						out_of_memory = "OUT_OF_MEMORY";
						out_of_memory_exception_list.add(file);
						e.printStackTrace();
					} catch (Throwable e) {
						throwable_exception = "UNKNOWN_ERROR";
						throwable_exception_list.add(file);
						e.printStackTrace();
					}
				} else {
					try {
						system.writeMetaDataID3v1(haveFields, tags,
								filelistinternal, null);
					} catch (CannotReadException e) {
						cannot_read_exception = "CANNOT_READ";
						if (multipleFiles) {
							cannot_read_exception_list.add(file);
						}
						e.printStackTrace();
					} catch (FileNotFoundException e) {
						file_not_found_exception = "FILE_NOT_FOUND";
						if (multipleFiles) {
							file_not_found_exception_list.add(file);
						}
						e.printStackTrace();
					} catch (IOException e) {
						io_exception = "IOEXCEPTION";
						io_exception_list.add(file);
						e.printStackTrace();
					} catch (TagException e) {
						tag_exception = "TAG_EXCEPTION";
						tag_exception_list.add(file);
						e.printStackTrace();
					} catch (ReadOnlyFileException e) {
						read_only_file_exception = "READ_ONLY";
						read_only_file_exception_list.add(file);
						e.printStackTrace();
					} catch (InvalidAudioFrameException e) {
						invalid_audio_frame_exception = "INVALID_AUDIO_FRAME";
						invalid_audio_frame_exception_list.add(file);
						e.printStackTrace();
					} catch (CannotWriteException e) {
						cannot_write_exception = "CANNOT_WRITE";
						cannot_write_exception_list.add(file);
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						out_of_memory = "OUT_OF_MEMORY";
						out_of_memory_exception_list.add(file);
						e.printStackTrace();
					} catch (Throwable e) {
						throwable_exception = "UNKNOWN_ERROR";
						throwable_exception_list.add(file);
						e.printStackTrace();
					}
				}

				// Hands the entire mp3 list to mediaScan; this runs once for each file whose name
				// parsed, whether or not its write succeeded.
				system.mediaScan(context, mp3);

			} else {
				incorrectSyntaxFiles.add(file);
			}
		}

		// done with mp3
		if (!notMp3.isEmpty()) {
			// Same steps as the mp3 loop but with the format-independent writer, and every failure
			// kind is always added to its list whatever multipleFiles is.
			for (String file : notMp3) {
				ArrayList<String> filelistinternal = new ArrayList<String>();
				publishProgress("("
						+ file.substring(file.lastIndexOf("/") + 1)
						+ ")\n"
						+ res.getString(R.string.working_dialog_mp3_message));
				filelistinternal.add(file);
				ArrayList<String> tags = new ArrayList<String>();
				ArrayList<Boolean> haveFields = new ArrayList<Boolean>();
				// A dot only counts if it comes after the last slash: "/a.b/song" gives "song",
				// not a cut at the directory's dot.
				filenameMatch = file.substring(file.lastIndexOf("/") + 1,
						file.lastIndexOf(".") > file.lastIndexOf("/") ? file.lastIndexOf(".") : file.length());
				ArrayList<String> tagList = system.convertFilenametoTags(
						context, syntax[0], filenameMatch);
				if (tagList != null) {
					// the parser already returns the fields in the order the writers expect
					tags.addAll(tagList);
					for (int count = 0; count < tags.size(); count++) {
						if (tags.get(count).equals("")) {
							haveFields.add(false);
						} else {
							haveFields.add(true);
						}
					}
					try {
						system.writeMetaData_AudioFile(haveFields, tags,
								filelistinternal, null);
					} catch (CannotReadException e) {
						cannot_read_exception = "CANNOT_READ";
						cannot_read_exception_list.add(file);
						e.printStackTrace();
					} catch (FileNotFoundException e) {
						file_not_found_exception = "FILE_NOT_FOUND";
						file_not_found_exception_list.add(file);
						e.printStackTrace();
					} catch (IOException e) {
						io_exception = "IOEXCEPTION";
						io_exception_list.add(file);
						e.printStackTrace();
					} catch (TagException e) {
						tag_exception = "TAG_EXCEPTION";
						tag_exception_list.add(file);
						e.printStackTrace();
					} catch (ReadOnlyFileException e) {
						read_only_file_exception = "READ_ONLY";
						read_only_file_exception_list.add(file);
						e.printStackTrace();
					} catch (InvalidAudioFrameException e) {
						invalid_audio_frame_exception = "INVALID_AUDIO_FRAME";
						invalid_audio_frame_exception_list.add(file);
						e.printStackTrace();
					} catch (CannotWriteException e) {
						cannot_write_exception = "CANNOT_WRITE";
						cannot_write_exception_list.add(file);
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						out_of_memory = "OUT_OF_MEMORY";
						out_of_memory_exception_list.add(file);
						e.printStackTrace();
					} catch (Throwable e) {
						throwable_exception = "UNKNOWN_ERROR";
						throwable_exception_list.add(file);
						e.printStackTrace();
					}

					// Like the mp3 loop, the whole notMp3 list is passed for each file whose name
					// parsed.
					system.mediaScan(context, notMp3);

				} else {
					incorrectSyntaxFiles.add(file);
				}

			}
		}
		// The result is always null; onPostExecute works from the fields filled above.
		return null;
	}

	@Override
	protected void onProgressUpdate(String... params) {
		super.onProgressUpdate(params);
		// Only the first published string is shown; each publishProgress call above passes exactly
		// one.
		pDialog.setMessage(params[0]);
	}

	@Override
	protected void onPostExecute(ArrayList<String> result) {
		super.onPostExecute(result);
		// The dialog is dismissed before any alert, so the reports are not hidden behind it.
		if (pDialog.isShowing()) {
			pDialog.dismiss();
		}

		// Single-file mode may raise several alerts in a row, one for each flag that is set, in
		// this fixed order; the keys are literals matching the flag texts.
		if (!multipleFiles) {
			if (cannot_read_exception != null) {
				system.errorAlert("CANNOT_READ", context, null, false);
			}
			if (file_not_found_exception != null) {
				system.errorAlert("FILE_NOT_FOUND", context, null, false);
			}
			if (io_exception != null) {
				system.errorAlert("IOEXCEPTION", context, null, false);
			}
			if (tag_exception != null) {
				system.errorAlert("TAG_EXCEPTION", context, null, false);
			}
			if (read_only_file_exception != null) {
				system.errorAlert("READ_ONLY", context, null, false);
			}
			if (invalid_audio_frame_exception != null) {
				system.errorAlert("INVALID_AUDIO_FRAME", context, null, false);
			}
			if (cannot_write_exception != null) {
				system.errorAlert("CANNOT_WRITE", context, null, false);
			}
			if (out_of_memory != null) {
				system.errorAlert("OUT_OF_MEMORY", context, null, false);
			}
			if (throwable_exception != null) {
				system.errorAlert("UNKNOWN_ERROR", context, null, false);
			}
		} else {
			// Nine lists always go in this fixed order, which differs from the field order, with a
			// null key and true as the last argument.
			ArrayList<ArrayList> al = new ArrayList<ArrayList>();
			al.add(read_only_file_exception_list);
			al.add(file_not_found_exception_list);
			al.add(cannot_read_exception_list);
			al.add(cannot_write_exception_list);
			al.add(io_exception_list);
			al.add(tag_exception_list);
			al.add(invalid_audio_frame_exception_list);
			al.add(out_of_memory_exception_list);
			al.add(throwable_exception_list);
			system.errorAlert(null, context, al, true);
		}
		// Shown in both modes, after the failure alerts, whenever at least one name failed to
		// parse.
		if (!incorrectSyntaxFiles.isEmpty()) {
			java.lang.System.out.println("CALLING INCORRECT SYNTAX ERROR");
			system.multiErrorDialog(context,
					res.getString(R.string.incorrect_syntax),
					incorrectSyntaxFiles);
		}
	}

}
