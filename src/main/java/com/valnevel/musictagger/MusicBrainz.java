package com.valnevel.musictagger;

import android.os.Environment;

import fm.last.musicbrainz.coverart.CoverArt;
import fm.last.musicbrainz.coverart.CoverArtArchiveClient;
import fm.last.musicbrainz.coverart.CoverArtImage;
import fm.last.musicbrainz.coverart.impl.DefaultCoverArtArchiveClient;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.musicbrainz.controller.Artist;
import org.musicbrainz.controller.Controller;
import org.musicbrainz.controller.Recording;
import org.musicbrainz.controller.Release;
import org.musicbrainz.controller.ReleaseGroup;
import org.musicbrainz.controller.Work;
import org.musicbrainz.model.AliasWs2;
import org.musicbrainz.model.MediumListWs2;
import org.musicbrainz.model.MediumWs2;
import org.musicbrainz.model.TagWs2;
import org.musicbrainz.model.TrackWs2;
import org.musicbrainz.model.entity.ArtistWs2;
import org.musicbrainz.model.entity.RecordingWs2;
import org.musicbrainz.model.entity.ReleaseGroupWs2;
import org.musicbrainz.model.entity.ReleaseWs2;
import org.musicbrainz.model.searchresult.ArtistResultWs2;
import org.musicbrainz.model.searchresult.WorkResultWs2;
import org.musicbrainz.webservice.RequestException;
import org.musicbrainz.webservice.ResponseException;
import org.musicbrainz.webservice.impl.HttpClientWebServiceWs2;
import org.musicbrainz.MBWS2Exception;

/**
 * Every list and field here is static, so all instances share one browse state. searchArtist,
 * getartistReleaseGroup, getReleases, gettracks and returnMetadata must run in that order, because
 * each position argument indexes the list the previous call filled.
 */
public class MusicBrainz {

    private static List < ArtistResultWs2 > artistList = new ArrayList < ArtistResultWs2 > ();
    private static List < ReleaseGroupWs2 > releasegroupList = new ArrayList< ReleaseGroupWs2 >();
    private static List < ReleaseWs2 > releaseList = new ArrayList < ReleaseWs2 > ();
    private static List < TrackWs2 > trackList = new ArrayList < TrackWs2 > ();
    private static List < RecordingWs2 > recordingList = new ArrayList < RecordingWs2 > ();
    private static List < TagWs2 > tagList = new ArrayList < TagWs2 > ();
    /**
     * Uses the same 12-slot layout as getTrackInfo's tagData. gettracks fills the release-level
     * slots (0, 1, 2, 5, 9) and returnMetadata fills the track-level slots (3, 4, 6, 7, 8, 10,
     * 11).
     */
    private static ArrayList < String > metadata = new ArrayList < String > ();
    private static String releaseMBID;

    Lastfm lastfmObject = new Lastfm();
    System systemObject = new System(Application.getAppContext());
    /**
     * Holds fallback MBIDs for downloadCoverArt, which tries each in order when the primary MBID
     * gives no front image. It is per instance and cleared by getTrackInfo and
     * getAlbumart_art_alb, so it reflects only the last lookup made on this object.
     */
    ArrayList < String > release_MBIDs = new ArrayList < > ();

    /** Points a controller at the MusicBrainz web service named by the setting musictagger.musicbrainz.url. */
    private static < C extends Controller > C ws(C controller) {
        HttpClientWebServiceWs2 ws = new HttpClientWebServiceWs2() {
            @Override
            protected String makeURL(String entity, String id, List < String > includes, Map < String, String > filters) {
                return super.makeURL(entity, id, includes, filters).replaceFirst("^https://musicbrainz\\.org",
                        java.lang.System.getProperty("musictagger.musicbrainz.url", "https://musicbrainz.org"));
            }
        };
        controller.setQueryWs(ws);
        controller.setAnnotationWs(ws);
        return controller;
    }

    /**
     * The Cover Art Archive client's HTTP client: direct to the archive, or through the address of
     * the setting musictagger.coverartarchive.url as its HTTP proxy when that names another host.
     */
    private static HttpClient coverArtArchiveHttpClient() {
        URI caa = URI.create(java.lang.System.getProperty("musictagger.coverartarchive.url", "http://coverartarchive.org"));
        DefaultHttpClient client = new DefaultHttpClient();
        if (!caa.getHost().equals("coverartarchive.org")) {
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(caa.getHost(), caa.getPort(), caa.getScheme()));
        }
        return client;
    }

    /**
     * Gets metadata when the values for artist, album & song have been received from the fetcher. Searches MusicBrainz database and returns the
     * track information of the best match.
     *
     * @throws RequestException  the RequestException
     * @throws ResponseException the ResponseException
     */
    public ArrayList < String > getMetaData_art_alb_song(ArrayList < String > info)
            throws MBWS2Exception {

        // Expects at least three entries: artist at 0, album at 1, track at 2. A shorter list
        // throws IndexOutOfBoundsException.
        String artist = info.get(0);
        String album = info.get(1);
        String track = info.get(2);
        ArrayList < String > tagData = new ArrayList < > ();

        //hold list of matched artists based on output from the getMatchingArtists method
        ArrayList< ArtistWs2> artistWs2ArrayList = getMatchingArtists(artist);

        // A null return (never an empty list) is what signals "no artist" from getMatchingArtists.
        if (artistWs2ArrayList == null) {
            //if no artist matches are found
            tagData.add("No Artist Match");

        } else {
            //if artist matches are found, call the getMatchingReleaseGroup method to find ReleaseGroup matches
            ArrayList < ReleaseGroupWs2 > releaseGroupWs2ArrayList = getMatchingReleaseGroup(album, artistWs2ArrayList);

            if (releaseGroupWs2ArrayList == null) {

                //if no Release Group matches are found
                tagData.add("No Album Match");

            } else {
                //if album matches are found, call the getTrackInfo method to find the individual track within a release group
                tagData = getTrackInfo(artist, track, releaseGroupWs2ArrayList);

                // getTrackInfo returns null whenever the result is not exactly 13 entries (12 tag
                // slots plus the appended MBID). A non-null tagData here is therefore always a
                // full match.
                if (tagData == null) {
                    //if no track is found
                    tagData = new ArrayList<>();
                    tagData.add("No Track Match");
                }
            }
        }
        // Returns either a single-entry message list ("No Artist Match", "No Album Match", "No
        // Track Match") or the 13-entry tag list. Callers can tell them apart by size.
        return tagData;
    }

    /**
     * Gets metadata when the values for artist and song have been received from the fetcher. Searches MusicBrainz database and returns the
     * track information of the best match.
     */
    public ArrayList<String> getMetaData_art_song(ArrayList<String> info) throws MBWS2Exception {
        //artist, album & song received from the fetcher class but only artist & song are used here
        String artist = info.get(0).toLowerCase().trim();
        // The album at index 1 is ignored, but the list must still have three entries for get(2)
        // to succeed.
        String track = info.get(2).toLowerCase().trim();

        ArrayList<String> tagData = new ArrayList<>();

        //hold list of matched artists based on output from the getMatchingArtists method
        ArrayList<ArtistWs2> artistWs2ArrayList = getMatchingArtists(artist);

        if (artistWs2ArrayList==null) {
            tagData.add("No Artist Match");

        } else {

            //if matches are found search that artist for the requested track
            tagData = getTrackInfo_songName(track, artistWs2ArrayList);

            // A null from getTrackInfo_songName means the artist matched but no recording or
            // release did. It is still reported with the same "No Artist Match" text as a failed
            // artist search.
            if (tagData == null){
                tagData = new ArrayList<>();
                tagData.add("No Artist Match");
            }
        }
        return tagData;
    }

    /**Searches the MusicBrainz database for matches for the artist name.
     */
    private ArrayList<ArtistWs2> getMatchingArtists(String artist) {

        // Matching below compares lowercase, trimmed strings on both sides. Casing and surrounding
        // whitespace in the input never affect the result.
        java.lang.System.out.println("LOOKING FOR ARTIST MATCH");
        //store the artist name in a local variable accounting for any whitespace
        String artistToSearchFor = (artist.toLowerCase().trim());

        //initialize ArrayList to store returned artist matches
        ArrayList<ArtistWs2> artistWs2ArrayList = new ArrayList<>();

        // search for artist match on the first search result page
        Artist artistController = ws(new Artist());
        // Only the first search result page is examined. An artist ranked beyond that page is
        // never considered.
        artistController.search(artistToSearchFor);
        List<ArtistResultWs2> firstSearchResultPage = artistController.getFirstSearchResultPage();
        //compare the received artist to the list of WS2
        for (ArtistResultWs2 resultWs2 : firstSearchResultPage) {
            //artist name from search result set
            String currentArtist = resultWs2.getArtist().getName();
            // An exact name match is taken without looking at aliases. Only non-matching names
            // fall through to the looser alias comparison.
            if (currentArtist.toLowerCase().trim().equals(artistToSearchFor)) {
                artistWs2ArrayList.add(resultWs2.getArtist());

            } else {
                //get all the aliases for the currentArtist since it didn't equal the artist received from the fetcher
                for (AliasWs2 aliasWs2 : resultWs2.getArtist().getAliases()) {
                    // An alias matches if either string starts or ends with the other. For
                    // example, the alias "beatles" matches the query "the beatles" through
                    // endsWith. One artist can be added once for every alias that matches, so the
                    // list may contain duplicates.
                    String currentAlias = aliasWs2.getValue().trim().toLowerCase();
                    java.lang.System.out.println(currentAlias);
                    //compare each alias to the artist received from the fetcher
                    if (currentAlias.equals(artistToSearchFor) || currentAlias.startsWith
                            (artistToSearchFor) || artistToSearchFor.startsWith(currentAlias)
                            || artistToSearchFor.endsWith(currentAlias) || currentAlias.endsWith
                            (artistToSearchFor)) {
                        //add artist to list if any alias equals the artist received from the fetcher
                        artistWs2ArrayList.add(resultWs2.getArtist());
                    }

                }
            }
        }

        // Result order follows the search ranking. Later steps stop at the first artist that
        // yields a hit, so earlier entries win.
        if (!artistWs2ArrayList.isEmpty()) {
            //return complete list of matched artists
            java.lang.System.out.println("FOUND " + artistWs2ArrayList.size() + " EQUAL ARTISTS");
            return artistWs2ArrayList;
        }
        //else no artist found
        java.lang.System.out.println("NO EQUAL ARTISTS FOUND");
        // Returns null rather than an empty list; callers test for null only.
        artistWs2ArrayList = null;
        return artistWs2ArrayList;
    }

    /** Searches the MusicBrainz database for the list of all release groups belonging to the artist and stores them in an ArrayList.
     */
    private ArrayList < ReleaseGroupWs2 > getMatchingReleaseGroup(String album, ArrayList < ArtistWs2 > artistWs2ArrayList) throws MBWS2Exception {

        java.lang.System.out.println("LOOKING FOR RELEASE GROUP MATCH");
        //initialize ArrayList to store returned release group matches
        ArrayList < ReleaseGroupWs2 > releaseGroupWs2ArrayList = null;
        // The Set drops repeated release groups, which the exact and the loose passes can both
        // add.
        Set < ReleaseGroupWs2 > releaseGroupWs2Set = new HashSet <>();
        //initialize boolean to indicate whether a match has been found or not
        boolean found;
        ArtistWs2 artistWs2;
        ReleaseGroupWs2 releaseGroupWs2 = null;
        List < ReleaseGroupWs2 > fullReleaseGroupList = null;

        String albumToSearchFor = album.trim().toLowerCase();
        //search for match for album
        //outer loop iterates over all viable artist matches found by the getMatchingArtists method
        for (ArtistWs2 artistWs22 : artistWs2ArrayList) {
            artistWs2 = artistWs22;
            found = false;
            Artist artistController = ws(new Artist());
            // looking up the whole ArtistWs2 object within the list from the previous SearchResultPage
            artistController.lookUp(artistWs2);
            // get list of release groups the artist has published
            fullReleaseGroupList = artistController.getFullReleaseGroupList();
            // First pass: collect every release group whose title exactly equals the album.
            for (ReleaseGroupWs2 releaseGroup : fullReleaseGroupList) {
                String currentReleaseGroup = releaseGroup.getTitle().toLowerCase().trim();
                if (albumToSearchFor.equals(currentReleaseGroup)) {
                    found = true;
                    java.lang.System.out.println("RELEASE GROUP MATCH FOUND: " + releaseGroup.getTitle());
                    releaseGroupWs2Set.add(releaseGroup);
                }
            }
            // Second pass: take only the first release group whose title starts or ends with the
            // album, or the reverse. Any exact match also satisfies this test, so whenever found
            // is true, releaseGroupWs2 has been set by this loop.
            for (ReleaseGroupWs2 releaseGroup : fullReleaseGroupList) {
                String currentReleaseGroup = releaseGroup.getTitle().toLowerCase().trim();
                if (albumToSearchFor.equals(currentReleaseGroup) || albumToSearchFor.startsWith
                        (currentReleaseGroup) || currentReleaseGroup.startsWith(albumToSearchFor)
                        || albumToSearchFor.endsWith(currentReleaseGroup) ||
                currentReleaseGroup.endsWith(albumToSearchFor)){
                    found = true;
                    releaseGroupWs2 = releaseGroup;
                    java.lang.System.out.println("RELEASE GROUP MATCH FOUND: " + releaseGroupWs2.getTitle());
                    releaseGroupWs2Set.add(releaseGroup);
                    break;
                }
            }
            // set releaseGroupWs2ArrayList
            if (found) {
                releaseGroupWs2Set.add(releaseGroupWs2);
                //terminating condition that breaks out of the outher loop
                break;
            }
        }

        // fullReleaseGroupList stays null only when no artist was iterated. Since
        // getMatchingArtists never returns an empty list, this branch is reached whenever the loop
        // ran.
        if (fullReleaseGroupList != null) {
            if (releaseGroupWs2Set.isEmpty()) {
                java.lang.System.out.println("NO RELEASE GROUP MATCHES FOUND");
                java.lang.System.out.println("RUNNING BEST MATCH METHOD");
                // With no title match, the fallback ranks the release groups of the last artist
                // looked up. The loop only runs to the end when no artist matched.
                releaseGroupWs2ArrayList = bestMatch(albumToSearchFor, fullReleaseGroupList);
            } else {
                //a release group was found that matched, so return the matched release groups
                java.lang.System.out.println("RELEASE GROUP MATCH FOUND");
                releaseGroupWs2ArrayList = new ArrayList <> ();
                releaseGroupWs2ArrayList.addAll(releaseGroupWs2Set);
            }
        }
        //else no matches are found so just return null

        //if releaseGroups have matched then continue in the getTracks method else return null
        return releaseGroupWs2ArrayList;
    }

    /** When both artist and album match then matches for the track are searched for within the release group
     */
    private ArrayList < String > getTrackInfo(String artist, String track, ArrayList < ReleaseGroupWs2 > releaseGroupWs2ArrayList) throws MBWS2Exception {

        //store the track name in a variable accounting for any whitespace
        //boolean to signify a match
        boolean found;
        //boolean to signify a release match
        boolean found2 = false;
        // The same lowercase/trim and two-way prefix/suffix rule as for artists is applied to
        // track titles.
        String trackToSearchFor = track.toLowerCase().trim();
        //search for track match
        TrackWs2 trackWs2 = null;
        //ArrayList to hold the metadata
        ArrayList < String > tagData = new ArrayList <> ();
        //fill the blank tagData ArrayList with blank values until the size is 12 (number of tagData items)
        for (int z = 0; z < 12; z++) {
            tagData.add("");
        }
        Release release;
        ReleaseGroup releaseGroup;
        ReleaseGroupWs2 releaseGroupWs2 = null;

        Work work;
        //all the release group matches found from the previous method are iterated through an searched for a track match in each group
        for (ReleaseGroupWs2 releaseGroupWs22 : releaseGroupWs2ArrayList) {
            found = false;
            //look up the list of release groups and then search the releases within for a matching track
            releaseGroupWs2 = releaseGroupWs22;
            releaseGroup = ws(new ReleaseGroup());
            releaseGroup.lookUp(releaseGroupWs2);
            java.lang.System.out.println("SEARCHING FOR TAG INFO IN RELEASE GROUP : " + releaseGroupWs2
                    .getTitle());
            // The release-group id is kept as the first fallback MBID for cover art. Only the
            // group currently being searched is kept, because the list is cleared for every group.
            release_MBIDs.clear();
            release_MBIDs.add(releaseGroupWs2.getId());

            for (ReleaseWs2 releaseWs22 : releaseGroup.getFullReleaseList()) {
                found2 = false;
                release = ws(new Release());
                //look up the release of a complete group (could have multiple releases)
                release.lookUp(releaseWs22);
                java.lang.System.out.println("SEARCHING FOR TAG INFO IN RELEASE : " + releaseWs22.getTitle());

                // The lookUp above does not provide media. The complete release is needed to get
                // the medium list and its tracks.
                ReleaseWs2 complete = release.getComplete(releaseWs22);
                // the list of medium in the release
                MediumListWs2 mediumListWs2 = complete.getMediumList();
                //request the list of track from the Mediumlist object in the release
                List < TrackWs2 > trackWs2List = mediumListWs2.getCompleteTrackList();
                //search for track match in release

                //searches through the tracks in the release of the current group that is being iterated over
                for (TrackWs2 trackWs22 : trackWs2List) {
                    String currentTrack = trackWs22.getRecording().getTitle().toLowerCase().trim();
                    java.lang.System.out.println("SEARCHING FOR: " + trackToSearchFor);
                    java.lang.System.out.println("FOUND TRACK MATCH: " + currentTrack);
                    //look for a match to the track name in this release (stops when found)
                    if (trackToSearchFor.equals(currentTrack) || trackToSearchFor.startsWith
                            (currentTrack) || currentTrack.startsWith(trackToSearchFor)
                            || trackToSearchFor.endsWith(currentTrack) || currentTrack
                            .endsWith(trackToSearchFor)) {
                        // The first matching track in the first release that contains one wins.
                        // The found2 and found flags then break the release and group loops as
                        // well.
                        trackWs2 = trackWs22;
                        found = true;
                        found2 = true;
                        //add metadata to the string array to add to the returned metadata object
                        //artist track
                        tagData.set(0, trackWs2.getRecording().getArtistCreditString());
                        //artist album
                        tagData.set(1, releaseWs22.getArtistCreditString());
                        //album name
                        tagData.set(2, releaseWs22.getTitle());
                        //song name
                        tagData.set(3, trackWs2.getRecording().getTitle());
                        //genre
                        String genre = "";
                        // Genre is only the first tag of the recording. With no tags it stays
                        // empty.
                        if (trackWs2.getRecording().getTags().isEmpty()) {
                            tagData.set(4, genre);
                        } else {
                            tagData.set(4, trackWs2.getRecording().getTags().get(0).getName());
                        }
                        //year
                        tagData.set(5, releaseWs22.getYear());
                        //discnumber
                        MediumListWs2 mediumListWs22 = complete.getMediumList();
                        // The disc number is the position of the medium containing the track. A
                        // release with no media gives "0".
                        if (mediumListWs22.getMedia().isEmpty()) {
                            tagData.set(6, "0");
                        } else {
                            MediumWs2 trackMedium = mediumListWs22.getMedia().get(0);
                            for (MediumWs2 m : mediumListWs22.getMedia()) {
                                if (m.getTrackList().getTracks().contains(trackWs22)) {
                                    trackMedium = m;
                                    break;
                                }
                            }
                            tagData.set(6, String.valueOf(trackMedium.getPosition()));
                        }
                        //tracknumber
                        tagData.set(7, String.valueOf(trackWs22.getPosition()));

                        //composer
                        String composer;
                        //(xpath recording -> relation-list target-type composition -> relation -> work -> iswc-list-> iswc)
                        String uniqueTitle = trackWs22.getRecording().getUniqueTitle();
                        work = ws(new Work());
                        // The composer comes from a work search on the recording's unique title.
                        // The first work whose text contains the artist name is used.
                        work.search(uniqueTitle);
                        List < WorkResultWs2 > workResultWs2List = work
                                .getFirstSearchResultPage();
                        boolean workHasMatch = false;
                        composer = null;
                        for (WorkResultWs2 workResultWs2 : workResultWs2List) {
                            if (workResultWs2.getEntity().toString().toLowerCase().indexOf
                                    (artist.toLowerCase()) != -1) {
                                String temp = workResultWs2.getEntity().toString();
                                // The composer is the text after the last " by " in the work's
                                // string form. For example, "Yesterday by Lennon" gives "Lennon".
                                // If there is no " by ", the composer is left empty.
                                int byIndex = temp.lastIndexOf(" by ");
                                composer = byIndex == -1 ? "" : temp.substring(byIndex + 4).trim();
                                workHasMatch = true;
                                break;
                            }
                        }
                        if (workHasMatch) {
                            tagData.set(8, composer);
                        } else {
                            tagData.set(8, "");
                        }
                        //set the label, cutting off the catalogue number
                        String labelTemp = releaseWs22.getLabelInfoString();
                        String label;
                        // The label info is cut at the first "cat.No:", the start of the
                        // catalogue-number part. For example, "EMI cat.No: 123" gives "EMI ".
                        if (labelTemp.contains("cat.No:")) {
                            label = labelTemp.substring(0, labelTemp.indexOf("cat.No:"));
                        } else {
                            label = labelTemp;
                        }
                        if (label != null) {
                            tagData.set(9, label);
                        } else {
                            tagData.set(9, "");
                        }
                        //artist release
                        tagData.set(10, trackWs22.getRecording().getArtistCreditString());
                        //title release
                        tagData.set(11, trackWs22.getRecording().getDisambiguation());
                        //MBID
                        tagData.add(releaseWs22.getId());
                        break; // break out of track list loop
                    }
                }
                if (found2) {
                    break;
                }
            }
            if (found) {
                break;
            }
        }
        //look for any null values in tagData
        for (int i = 0; i < tagData.size(); i++) {
            // Slots left null by the service (year, disambiguation, credit strings) become "".
            // Entries that are already non-null are untouched.
            if (tagData.get(i) == null) {
                if (i == tagData.size()) {
                    //goes here to accept the metadata at the end
                } else {
                    tagData.set(i, "");
                }
            }
        }
        //check if there are any tag matches
        if (tagData.size() != 13) {
            java.lang.System.out.println("NO TRACK MATCHES FOUND!");
            return null;
        }
        return tagData;
    }

    /**This method is called when only the track and artist match was selected by the user and so the MusicBrainz database is searched for all releases that
     * have a track that matches.
     */
    private ArrayList < String > getTrackInfo_songName(String track, ArrayList < ArtistWs2 > artistWs2ArrayList) throws MBWS2Exception {

        //store song name in a local variable accounting for any whitespace
        String trackToSearchFor = track.toLowerCase().trim();
        //initialize an ArrayList to store the metadata associated with the track
        ArrayList < String > returnArrayList = new ArrayList <> ();
        //search for the track match

        RecordingWs2 matchingRecording = null;
        // Records the name of the artist the chosen recording came from. It is used later to pick
        // the release and to filter composer works.
        String artistName = null;

        for (ArtistWs2 artistWs2 : artistWs2ArrayList) {
            //for every artist match, search their library of recordings for the requested track

            Artist artist = ws(new Artist());
            artist.lookUp(artistWs2);

            //only first recording list page exists until next(previous) called. Returns list of RecordingWs2.
            List<RecordingWs2> recordingWs2ArrayList = artist.getFirstRecordingListPage();
            ArrayList<RecordingWs2> equalRecordings = new ArrayList<>();

            java.lang.System.out.println("REQUESTING FIRST RECORDINGS PAGE");
            java.lang.System.out.println("LOOKING FOR RECORDING MATCHES TO: " + trackToSearchFor);

            //while there are still recordings
            while (!recordingWs2ArrayList.isEmpty()) {

                //iterate through the recordings in the given recording list page to find the correct track
                for (RecordingWs2 r : recordingWs2ArrayList) {
                    //set current track to the returned track from the search
                    String currentTrack = r.getTitle().toLowerCase().trim();
                    java.lang.System.out.println("FOUND: " + currentTrack);

                    //if track from search and current track match then add it to the equal recordings
                    if (trackToSearchFor.equals(currentTrack) || trackToSearchFor.startsWith
                            (currentTrack) || currentTrack.startsWith(trackToSearchFor)
                            || trackToSearchFor.endsWith(currentTrack) || currentTrack
                            .endsWith(trackToSearchFor)) {
                        // equalRecordings accumulates across pages for this artist. Each ISRC
                        // check below rescans everything found so far.
                        equalRecordings.add(r);
                        java.lang.System.out.println("ADDING - " + currentTrack + " TO EQUAL RECORDINGS LIST");
                    }
                }

                //get the next list of recordings from the artist and then iterate over this list
                recordingWs2ArrayList = artist.getNextRecordingListPage();
                java.lang.System.out.println("REQUESTING NEXT RECORDINGS PAGE");

                boolean foundisrc = false;
                for (RecordingWs2 currentRecording : equalRecordings) {
                    matchingRecording = currentRecording;
                    String isrcRecording = matchingRecording.getIsrcString();
                    java.lang.System.out.println("LOOKING FOR RECORDING WITH ISRC");
                    // A recording with an ISRC is preferred and ends the search at once, even if
                    // later pages hold closer titles.
                    if (isrcRecording != null) {
                        foundisrc = true;
                        java.lang.System.out.println("FOUND RECORDING WITH ISRC " + matchingRecording.getTitle());
                        artistName = artistWs2.getName().toLowerCase().trim();
                        break;
                    }
                }
                if (foundisrc) {
                    break;
                }

                // Without any ISRC, the first equal recording is used. This only happens once the
                // last page has been read, so every page gets checked for an ISRC first.
                if (!foundisrc && !equalRecordings.isEmpty() && recordingWs2ArrayList.isEmpty()) {
                    java.lang.System.out.println("RECORDING WITH ISRC NOT FOUND");
                    java.lang.System.out.println("SETTING RANDOM RECORDING FROM EQUAL RECORDINGS LIST");
                    matchingRecording = equalRecordings.get(0);
                    artistName = artistWs2.getName().toLowerCase().trim();
                    break;
                }
                //if no releases are found continue searching and exit when no recordings are found
            }
            // matchingRecording is set only by the two breaks above. A non-null value therefore
            // means this artist produced a match, and later artists are skipped.
            if (matchingRecording != null) {
                break;
            }
        }

        if (matchingRecording == null)
            return null;

        //have match
        //fill the blank tagData ArrayList with blank values until the size is 12 (number of tagData items)
        for (int i = 0; i < 12; i++) {
            returnArrayList.add("");
        }

        //get matching recordings releases
        Recording recordingController = ws(new Recording());
        recordingController.lookUp(matchingRecording);
        // The complete recording is needed for its release list. Recordings from the page list do
        // not include it.
        matchingRecording = recordingController.getComplete(matchingRecording);

        List < ReleaseWs2 > matchingReleases = matchingRecording.getReleases();
        ReleaseWs2 release = null;
        String artistNameInner;
        for (ReleaseWs2 currentRelease : matchingReleases) {
            artistNameInner = currentRelease.getArtistCreditString().toLowerCase().trim();
            // The first release whose artist credit loosely matches the artist the recording came
            // from is chosen. This favours the artist's own releases over compilations credited to
            // others.
            if (artistNameInner.equals(artistName) || artistNameInner.startsWith(artistName) || artistName.startsWith(artistNameInner)
                    || artistName.endsWith(artistNameInner) || artistNameInner.endsWith(artistName)) {
                //if this releases artist credit string equals artistName save and break
                release = currentRelease;
                break;
            }
        }

        //if no matching releases just grab the first one from the list
        if (release == null && !matchingReleases.isEmpty()) {
            release = (matchingReleases.get(0));
        }
        //the recording has no releases at all
        if (release == null)
            return null;

        Release releaseController = ws(new Release());
        releaseController.lookUp(release);
        MediumListWs2 mediumList = releaseController.getComplete(release).getMediumList();
        List < TrackWs2 > tracksInRelease = mediumList.getCompleteTrackList();

        //set trackNumber if match found
        String trackNumber = null;
        // No break: when several tracks match, the last one's position is kept. If none matches,
        // the track number falls back to "0" below.
        for (TrackWs2 currentTrack : tracksInRelease) {
            String currentTrackName = currentTrack.getRecording().getTitle().toLowerCase().trim();
            String matchingsRecordingName = matchingRecording.getTitle().toLowerCase().trim();
            if (currentTrackName.equals(matchingsRecordingName) || currentTrackName.startsWith(matchingsRecordingName) || matchingsRecordingName.startsWith(currentTrackName)
                    || matchingsRecordingName.endsWith(currentTrackName) || currentTrackName.endsWith(matchingsRecordingName)) {

                trackNumber = String.valueOf(currentTrack.getPosition());

            }
        }

        returnArrayList.set(0, matchingRecording.getArtistCreditString());//"artistTrack"
        returnArrayList.set(1, release.getArtistCreditString());//"artistAlbum"
        returnArrayList.set(2, release.getTitle());//"album"
        returnArrayList.set(3, matchingRecording.getTitle());//"song"
        if (matchingRecording.getTags().isEmpty()) {
            returnArrayList.set(4, "");//"genre"
        } else {
            returnArrayList.set(4, matchingRecording.getTags().get(0).getName());
        }
        returnArrayList.set(5, release.getYear());//"year"
        List < MediumWs2 > listOfDiscs = mediumList.getMedia();
        if (listOfDiscs.isEmpty()) {
            returnArrayList.set(6, "0");
        } else {
            returnArrayList.set(6, String.valueOf(listOfDiscs.get(0).getPosition()));//"discnumber"
        }
        if (trackNumber != null) {
            returnArrayList.set(7, trackNumber);
        } else {
            returnArrayList.set(7, "0");
        }

        String uniqueTitle = matchingRecording.getUniqueTitle();
        Work work = ws(new Work());
        work.search(uniqueTitle);
        List < WorkResultWs2 > workResultWs2List = work.getFirstSearchResultPage();
        boolean workHasMatch = false;
        String composer = null;
        for(WorkResultWs2 workResultWs2 : workResultWs2List) {
            // artistName is never null here, because both paths that set matchingRecording also
            // set it.
            if (workResultWs2.getEntity().toString().toLowerCase().indexOf(artistName.toLowerCase()) != -1) {
                String tempString = workResultWs2.getEntity().toString();
                composer = tempString.substring(tempString.lastIndexOf("by") + 2).trim();
                workHasMatch = true;
                break;
            }
        }
        if (workHasMatch) {
            returnArrayList.set(8, composer);
        } else {
            returnArrayList.set(8, "");
        }

        //set the label, cutting off the catalogue number
        String labelTemp = release.getLabelInfoString();
        String label;
        if (labelTemp.contains("cat")) {
            label = labelTemp.substring(0, labelTemp.indexOf("cat"));
        } else {
            label = labelTemp;
        }
        if (label != null) {
            returnArrayList.set(9, label);
        } else {
            returnArrayList.set(9, "");
        }

        returnArrayList.set(10, matchingRecording.getArtistCreditString());//artistrelease
        returnArrayList.set(11, matchingRecording.getDisambiguation());//title release
        // The release MBID is appended as entry 12, giving the same 13-entry layout as
        // getTrackInfo.
        returnArrayList.add(release.getId());// MBid
        return returnArrayList;
    }

    /**Finds the best match for the album name by comparing it to the titles in the release groups and orders them withing an ArrayList to return the
     * top five matched release groups.
     */
    private ArrayList < ReleaseGroupWs2 > bestMatch(String album, List < ReleaseGroupWs2 > releaseGroupWs2ArrayList) {
        // This method compares the album name to the title of all the releases and finds the best match. The best match is based off of how many
        // terms within the two titles match in an order. ie "Fallen" by Evanescence.
        // album list from musicbrainz
        List < String > titleList = new ArrayList <> ();
        for (ReleaseGroupWs2 releaseGroup : releaseGroupWs2ArrayList) {
            titleList.add(releaseGroup.getTitle());
        }

        // Ranks release groups by how many album words appear in each title. Only used when no
        // title matched directly.
        String[] terms;
        //terms used for the comparison
        ArrayList < Integer > topAlbumsIndex = new ArrayList < > ();
        // top 5 album matches represented by indexes being the titleList
        ArrayList < String > matchesCount = new ArrayList < > ();
        // contains the number of matches between the terms and title list item
        ArrayList < String > countandpos = new ArrayList < > ();
        // contains the number of matches and index item separated by a . (ie 2 . 0)
        ArrayList < ReleaseGroupWs2 > bestMatchReleaseGroups = new ArrayList < > (); //top 5 album
        //titles

        // Eliminate punctuation from the album name and save the remaining terms in an array list.
        terms = album.toLowerCase().trim().split("[/&,. ]");

        for (String s : titleList) {
            int count = 0;
            for (String term : terms) {
                // This is substring containment, not word equality. For example, the term "in"
                // counts for a title containing "Fallen".
                if (s.toLowerCase().trim().contains(term.toLowerCase().trim())) {
                    count++;
                }
            }
            // Add the number of matches to the array list. If 3 terms of the title and album name match then add 3 to the array. (Store the
            // total number of matches between each terms and a title item)
            matchesCount.add(count + "");
        }


        for (int i2 = 0; i2 < matchesCount.size(); i2++) {
            // store the number of matches and index item in ArrayList
            countandpos.add(matchesCount.get(i2) + "." + i2);
        }

        // highest match counts first
        Collections.sort(countandpos, new Comparator < String > () {
            @Override
            public int compare(String a, String b) {
                int c = Integer.valueOf(b.substring(0, b.indexOf('.'))).compareTo(
                        Integer.valueOf(a.substring(0, a.indexOf('.'))));
                return c != 0 ? c : b.compareTo(a);
            }
        });
        //Add the top 5 matches to local ArrayList
        if (countandpos.size() >= 5) {
            for (int i = 0; i < 5; i++) {
                topAlbumsIndex.add(Integer.parseInt(countandpos.get(i).substring(countandpos
                        .get(i).lastIndexOf(".") + 1)));
            }
        } else {
            for (String s : countandpos) {
                topAlbumsIndex.add(Integer.parseInt(s.substring(s.lastIndexOf(".") + 1)));
            } // get the index
        }

        // add releases to the objectarray list
        for (int i : topAlbumsIndex) {
            // Indices point into the list passed in, since titleList was built from it in the same
            // order.
            bestMatchReleaseGroups.add(releaseGroupWs2ArrayList.get(i));
        }

        //return top 5 albums
        return bestMatchReleaseGroups;
    }

    /**Looks up the release group matching the given artist and album and collects the MBIDs of its releases.
     *
     * @param arg ArrayList with Artist (0) and album (1).
     * @param previousImage whether to look for an already existing image first
     * @return ArrayList with artist (0), album (2) and MBID (12), or a message if there is no match
     * @throws RequestException the RequestException
     * @throws ResponseException  the ResponseException
     */
    public ArrayList < String > getAlbumart_art_alb(ArrayList < String > arg, boolean previousImage) throws MBWS2Exception {
        // Two return shapes: a single stored image path, or the 13-slot album layout with artist
        // credit at 0, title at 2 and release-group MBID at 12. downloadCoverArt reads indexes 0,
        // 2 and 12 from the latter.
        ArrayList < String > urls = new ArrayList < > ();
        String imagepath = null;

        // When previousImage is set, an image found by systemObject is returned before any network
        // lookup.
        if (arg != null && !arg.isEmpty() && previousImage) {
            imagepath = systemObject.searchImage(arg);
            urls.add(imagepath);

            if (imagepath != null) {
                return (urls);
            }
        }
        // Resets urls so a null path added above never leaks into the album result.
        urls = new ArrayList < > ();
        // A null arg reaches here only when previousImage is false and then throws
        // NullPointerException. An empty arg gives "No Artist Match". At least two entries are
        // required otherwise.
        if (!arg.isEmpty()) {
            String artistname = arg.get(0).trim();
            String albumname = arg.get(1).trim();
            // Exclamation marks are removed from both names before searching and comparing.
            artistname = artistname.replaceAll("!", "");
            albumname = albumname.replaceAll("!", "");
            java.lang.System.out.println("artistname: " + artistname);
            java.lang.System.out.println("albumname: " + albumname);


            // search for artist match
            Artist artistController = ws(new Artist());
            artistController.search(artistname);
            java.lang.System.out.println("ARTISTNAME: " + artistname);
            List < ArtistResultWs2 > firstSearchResultPage = artistController
                    .getFirstSearchResultPage();
            ArrayList < ArtistWs2 > matchingartistname = new ArrayList < > ();
            ArtistWs2 correctArtist = new ArtistWs2();


            for (ArtistResultWs2 resultWs2 : firstSearchResultPage) {
                //formatted artist name from search result set
                String title = resultWs2.getArtist().toString();

                // The text from the first '(' onward is dropped from the artist's string form
                // before comparing.
                if (resultWs2.getArtist().toString().indexOf('(') != -1) {
                    title = resultWs2.getArtist().toString().substring(0, resultWs2.getArtist()
                            .toString().indexOf("("));
                }

                for (AliasWs2 aliasWs2 : resultWs2.getArtist().getAliases()) {
                    // Here an alias match is only prefix-based in either direction, with no suffix
                    // test, unlike getMatchingArtists. One artist can be added several times.
                    if (artistname.trim().toLowerCase().equals(aliasWs2.getValue().trim()
                            .toLowerCase()) || artistname.toLowerCase().startsWith(aliasWs2.getValue()
                            .toLowerCase().trim()) || aliasWs2.getValue().toLowerCase().trim()
                            .startsWith(artistname.toLowerCase())) {
                        matchingartistname.add(resultWs2.getArtist());
                    }
                }
                if (title.trim().toLowerCase().equals(artistname.toLowerCase()) || title.trim()
                        .toLowerCase().startsWith(artistname.toLowerCase()) || artistname
                        .toLowerCase().startsWith(title.trim().toLowerCase())) {
                    matchingartistname.add(resultWs2.getArtist());
                } else {
                    java.lang.System.out.println("no artist match");
                }
            }

            // With no name match, the top search result is assumed rather than giving up, so "No
            // Artist Match" only occurs for an empty search result.
            if (matchingartistname.isEmpty()) {
                // Add first found artist to matching artist name
                if (!firstSearchResultPage.isEmpty()) matchingartistname.add(
                        firstSearchResultPage.get(0).getArtist());
            }
            ReleaseGroup releaseController;
            List < ReleaseGroupWs2 > fullReleaseGroupList;
            ReleaseGroupWs2 correctalbumname = null;
            if (!matchingartistname.isEmpty()) {
                // search for album matches throughout all artist matches
                outerfor:
                for (ArtistWs2 artistWs2 : matchingartistname) {
                    if (!matchingartistname.isEmpty()) {
                        artistController = ws(new Artist());
                        artistController.lookUp(artistWs2);
                        fullReleaseGroupList = artistController.getFullReleaseGroupList();
                        // Fallback MBIDs are reset for every artist tried. After the loop they
                        // hold only the last artist's candidates plus the chosen group.
                        release_MBIDs.clear();
                        // Every loosely matching release group is queued as a fallback MBID before
                        // choosing one.
                        for (ReleaseGroupWs2 releaseGroupWs2 : fullReleaseGroupList) {
                            if (releaseGroupWs2.getTitle().toLowerCase().trim().equals(
                                    albumname.toLowerCase()) || albumname.toLowerCase().startsWith(
                                    releaseGroupWs2.getTitle().toLowerCase().trim())
                                    || releaseGroupWs2.getTitle().toLowerCase().trim().startsWith(
                                    albumname.toLowerCase())) {
                                release_MBIDs.add(releaseGroupWs2.getId());
                            }
                        }
                        // Exact title matches are tried first, and the first one ends the search
                        // across all artists.
                        for (ReleaseGroupWs2 releaseGroupWs2 : fullReleaseGroupList) {
                            if (releaseGroupWs2.getTitle().toLowerCase().trim().equals(
                                    albumname.toLowerCase())) {
                                correctalbumname = releaseGroupWs2;
                                release_MBIDs.add(correctalbumname.getId());
                                break outerfor;
                            } else {
                                java.lang.System.out.println("no matching album");
                            }
                        }
                        if (correctalbumname == null) {
                            //if exact album name not found, try checking if album name starts
                            for (ReleaseGroupWs2 releaseGroupWs2 : fullReleaseGroupList) {
                                if (releaseGroupWs2.getTitle().toLowerCase().trim().equals(
                                        albumname.toLowerCase()) || albumname.toLowerCase()
                                        .startsWith(releaseGroupWs2.getTitle().toLowerCase().trim())
                                        || releaseGroupWs2.getTitle().toLowerCase().trim()
                                        .startsWith(albumname.toLowerCase())) {
                                    correctalbumname = releaseGroupWs2;
                                    release_MBIDs.add(correctalbumname.getId());
                                    break outerfor;
                                } else {
                                    java.lang.System.out.println("no matching album");
                                    // search aliases of this release group
                                    for (AliasWs2 a : releaseGroupWs2.getAliases()) {
                                        if (albumname.toLowerCase().equals(a.getValue()
                                                .toLowerCase().trim())) {
                                            correctalbumname = releaseGroupWs2;
                                            release_MBIDs.add(correctalbumname.getId());
                                            break outerfor;
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
                if (correctalbumname == null) {
                    urls.add("No Album Match");
                } else {
                    if (correctalbumname.getTitle() != null) {
                        releaseController = ws(new ReleaseGroup());
                        releaseController.lookUp(correctalbumname);
                        // The ids of every release in the chosen group are added too, so cover art
                        // can fall back to any release.
                        for (ReleaseWs2 releaseWs2 : releaseController.getFullReleaseList()) {
                            release_MBIDs.add(releaseWs2.getId());
                        }
                    }
                    // return album info
                    if (correctalbumname != null) {
                        for (int i = 0; i < 13; i++) {
                            urls.add("");
                        }
                    }
                    // 0 will be correct artist name
                    urls.set(0, correctalbumname.getArtistCreditString());
                    // 2 will be album name
                    urls.set(2, correctalbumname.getTitle());
                    //albuminfo for the mbid
                    urls.set(12, correctalbumname.getId());
                    java.lang.System.out.println("REACHED");
                }
            } else urls.add("No Artist Match");
        } else urls.add("No Artist Match");
        return (urls);
    }

    /** Downloads coverart to the respective directory on the users device. Searches MusicBrainz database for the image and if there is none availale it searches
     * Last.fm.
     *
     * @param arg contains album information
     * @param getnext whether to look for an already existing image first
     * @return save destination for album artwork
     */
    public String downloadCoverArt(ArrayList < String > arg, boolean getnext) {
            try {
                String imagepath;
                if (getnext) {
                    // When getnext is set, an image already found by systemObject short-circuits
                    // the download.
                    imagepath = systemObject.searchImage(arg);
                    if (imagepath != null) {
                        return (imagepath);
                    }
                }
                String artistalbum = arg.get(0);
                // This string always contains '/', so both checks below always strip the
                // characters. Names like AC/DC therefore become one folder, "ACDC", instead of
                // nested folders.
                String xxx = "/:*?|<>";
                //So that a folder doesnt get created only name [eg: AC/DC]
                if (xxx.indexOf('/') != -1) {
                    artistalbum = artistalbum.replaceAll("[/:*?|<>]", "");
                }
                String folderName3 = arg.get(2);
                if (xxx.indexOf('/') != -1) {
                    folderName3 = folderName3.replaceAll("[/:*?|<>]", "");
                }
                // The MBID at index 12 must be a valid UUID string. Otherwise UUID.fromString
                // throws, the outer catch reports it, and null is returned without trying the
                // fallbacks.
                String MBIDString = arg.get(12);
                java.lang.System.out.println(arg.size());
                java.lang.System.out.println("MBID: " + arg.get(12));
                CoverArtArchiveClient cl = new DefaultCoverArtArchiveClient(false, coverArtArchiveHttpClient());
                CoverArt ca;
                CoverArtImage ci;
                ca = cl.getByMbid(UUID.fromString(MBIDString));
                // The folder is created even if the front image then turns out to be missing.
                if (ca != null) {
                    ci = ca.getFrontImage();
                    File picFile;
                    File folder = Environment.getExternalStorageDirectory();
                    File picFolder = new File(folder.getAbsolutePath() + "/Music Tagger/" +
                            artistalbum + "/" + folderName3);
                    picFolder.mkdirs();
                    String picFilePath = picFolder.getAbsolutePath() + "/downloaded_coverart.jpg";
                    picFile = new File(picFilePath);
                    if (ci != null) {
                        try {
                            // If the copy fails, the fallback sources below are tried instead.
                            FileUtils.copyInputStreamToFile(ci.getImage(), picFile);
                            return (picFilePath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } //If MBID doesnt have image then try with releasegroup MBID
                // Fallback order: the MBID in arg, then each collected release-group and release
                // id in insertion order, then Last.fm.
                for (String s : release_MBIDs) {
                    java.lang.System.out.println("RELEASE MBIDs: " + s);
                    ca = cl.getByMbid(UUID.fromString(s));
                    if (ca != null) {
                        ci = ca.getFrontImage();
                        File picFile;
                        File folder = Environment.getExternalStorageDirectory();
                        File picFolder = new File(folder.getAbsolutePath() + "/Music Tagger/" +
                                artistalbum + "/" + folderName3);
                        picFolder.mkdirs();
                        String picFilePath =
                                picFolder.getAbsolutePath() + "/downloaded_coverart.jpg";
                        picFile = new File(picFilePath);
                        if (ci != null) {
                            try {
                                FileUtils.copyInputStreamToFile(ci.getImage(), picFile);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return (picFilePath);
                        }
                    }
                }
                //If no frontcover found fall back to Last.fm
                for (String s : arg) {
                    java.lang.System.out.println("MBid system out: " + s);
                }
                java.lang.System.out.println("calling lastfm image grabber");
                java.lang.System.out.println(arg.get(2));
                try {
                    // A Last.fm IOException falls through to return null.
                    return (lastfmObject.lastfmcoverart(arg, false));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        return (null);
    }

    /** Searches MusicBrainz Database.
     * After retrieving a list of matching artists it returns an ArrayList which is embedded in a bigger ArrayList that is returned.
     *
     * @param name the search query
     * @return ArrayList contains search result
     */
    public ArrayList < ArrayList > searchArtist(String name) {
        // Replaces the shared artist list that later position-based calls index into.
        artistList.clear();
        // search for artist
        Artist artist = ws(new Artist());
        artist.search(name);
        // get first results
        artistList = artist.getFirstSearchResultPage();
        // Loop through list to get each artist name and add them to a new ArrayList
        if (artistList != null) {
            ArrayList < String > artistSearchResults = new ArrayList < String > ();
            ArrayList < String > disambiguationResults = new ArrayList < String > ();
            ArrayList < ArrayList > bundleResults = new ArrayList < ArrayList > ();
            if (!artistList.isEmpty()) {
                for (ArtistResultWs2 w : artistList) {
                    artistSearchResults.add(w.getArtist().getName());
                    if (w.getArtist().getDisambiguation() != null) {
                        disambiguationResults.add(w.getArtist().getDisambiguation());
                    } else {
                        disambiguationResults.add("");
                    }
                }
                // Two parallel lists: names and disambiguations, with "" where none exists. Both
                // are the same length, and index i refers to artistList entry i.
                bundleResults.add(artistSearchResults);
                bundleResults.add(disambiguationResults);
                return (bundleResults);
            } else {
                return (null);
            }
        }
        return (null);
    }

    /** Requests all release groups belonging to the artist specified with the integer argument selecting the position in the artistList ArrayList.
     *
     * @param position position of the selected item in the artistList
     * @return names of release groups which match the query
     * @throws RequestException the RequestException
     * @throws ResponseException the ResponseException
     */
    public ArrayList < ArrayList > getartistReleaseGroup(int position) throws MBWS2Exception {
        releasegroupList.clear();
        if (!artistList.isEmpty()) {
            // initialize the controller object and look up all the release groups
            Artist artistController = ws(new Artist());
            // position must be within the last searchArtist result, or this throws.
            ArtistWs2 artistWs2 = artistList.get(position).getArtist();
            artistController.lookUp(artistWs2);
            releasegroupList = artistController.getFullReleaseGroupList();
            if (releasegroupList == null) {
                return (null);
            }
            ArrayList < String > releasegroupSearchResults = new ArrayList < String > ();
            ArrayList < String > yearSearchResults = new ArrayList < String > ();
            ArrayList < String > releasetypeSearchResults = new ArrayList < String > ();
            ArrayList < ArrayList > bundleReleasegroupResults = new ArrayList < ArrayList > ();
            if (!releasegroupList.isEmpty()) {
                for (ReleaseGroupWs2 releasegroup : releasegroupList) {
                    releasegroupSearchResults.add(releasegroup.getTitle());
                    String releasetype = releasegroup.getType();
                    // Null year or type becomes a single space so the three parallel lists stay
                    // aligned.
                    String year = releasegroup.getYear();
                    if (year != null) {
                        yearSearchResults.add(year);
                    } else {
                        yearSearchResults.add(" ");
                    }
                    if (releasetype != null) {
                        releasetypeSearchResults.add(releasetype);
                    } else {
                        releasetypeSearchResults.add(" ");
                    }
                }
                bundleReleasegroupResults.add(releasegroupSearchResults);
                bundleReleasegroupResults.add(yearSearchResults);
                bundleReleasegroupResults.add(releasetypeSearchResults);
                return (bundleReleasegroupResults);
            }
        }
        return (null);
    }

    /** Requests all releases and stores them in a list.
     *Takes the album info and puts them into a bigger ArrayList that is then returned.
     * Requests all available tags.
     * If there are no selections made then it return null.
     *
     * @param position position of the selected item in releasegroupList
     * @return album information of all album found
     * @throws RequestException the RequestException
     * @throws ResponseException the ResponseException
     */
    public ArrayList < ArrayList > getReleases(int position) throws MBWS2Exception {
        releaseList.clear();
        tagList.clear();
        ReleaseGroup releaseGroup = ws(new ReleaseGroup());
        if (!releasegroupList.isEmpty()) {
            ReleaseGroupWs2 releaseGroupWs2 = releasegroupList.get(position);
            releaseGroup.lookUp(releaseGroupWs2);
            releaseList = releaseGroup.getFullReleaseList();
            // Tags are taken from the whole release group, so every release row shows the same tag
            // string.
            ReleaseGroupWs2 complete = releaseGroup.getComplete(releaseGroupWs2);
            if (releaseList == null) {
                return (null);
            }
            ArrayList < String > releaseSearchResults = new ArrayList < String > ();
            ArrayList < String > trackcountSearchResults = new ArrayList < String > ();
            ArrayList < String > medialistSearchResults = new ArrayList < String > ();
            ArrayList < String > countryResults = new ArrayList < String > ();
            ArrayList < String > yearResults = new ArrayList < String > ();
            ArrayList < String > artistResults = new ArrayList < String > ();
            ArrayList < String > catnumResults = new ArrayList < String > ();
            ArrayList < String > tagsResults = new ArrayList < String > ();
            ArrayList < ArrayList > bundleReleaseResults = new ArrayList < ArrayList > ();
            tagList = complete.getTags();
            if (!releaseList.isEmpty()) {
                for (ReleaseWs2 r : releaseList) {
                    String tagString = "";
                    releaseSearchResults.add(r.getTitle());
                    // String.valueOf never returns null, so the null branch below is not taken.
                    String trackcount = String.valueOf(r.getTracksCount());
                    String medialist = r.getFormat();
                    String country = r.getCountryId();
                    String year = r.getYear();
                    String artist = r.getArtistCreditString();
                    String catnum_Temp = r.getLabelInfoString();
                    String catnum;
                    // The label info is cut at the first "cat", the same as for the tag label.
                    if (catnum_Temp.contains("cat")) {
                        catnum = catnum_Temp.substring(0, catnum_Temp.indexOf("cat"));
                    } else {
                        catnum = catnum_Temp;
                    }
                    if (!tagList.isEmpty()) {
                        for (TagWs2 t : tagList) {
                            // Tags are joined with "- " after each name, including the last, e.g.
                            // "rock- pop- ".
                            tagString += (t.getName()) + "- ";
                        }
                    }
                    if (trackcount != null) {
                        trackcountSearchResults.add(trackcount + " Tracks");
                    } else {
                        trackcountSearchResults.add(" ");
                    }
                    if (medialist != null) {
                        medialistSearchResults.add(medialist);
                    } else {
                        medialistSearchResults.add(" ");
                    }
                    if (country != null) {
                        countryResults.add(country);
                    } else {
                        countryResults.add(" ");
                    }
                    if (year != null) {
                        yearResults.add(year);
                    } else {
                        yearResults.add(" ");
                    }
                    if (artist != null) {
                        artistResults.add(artist);
                    } else {
                        artistResults.add(" ");
                    }
                    if (catnum != null) {
                        catnumResults.add(catnum);
                    } else {
                        catnumResults.add(" ");
                    }
                    if (!tagString.equals("")) {
                        tagsResults.add(tagString);
                    } else {
                        tagsResults.add(" ");
                    }
                }
                // Eight parallel lists in a fixed order: title, track count, format, country,
                // year, artist, label, tags. Index i in each describes releaseList entry i.
                bundleReleaseResults.add(releaseSearchResults);
                bundleReleaseResults.add(trackcountSearchResults);
                bundleReleaseResults.add(medialistSearchResults);
                bundleReleaseResults.add(countryResults);
                bundleReleaseResults.add(yearResults);
                bundleReleaseResults.add(artistResults);
                bundleReleaseResults.add(catnumResults);
                bundleReleaseResults.add(tagsResults);

                return (bundleReleaseResults);
            }
        }
        return (null);
    }

    /**Initializes the track list.
     * Requests a release and stores it in a string array list.
     * Returns null if there is no selected release.
     *
     * @param position the position of the selected item in releaseList
     * @return ArrayList with a list of track titles, track number and componentItemsSize
     * @throws RequestException the RequestException
     * @throws ResponseException  the ResponseException
     */
    public static synchronized ArrayList < ArrayList > gettracks(int position) throws MBWS2Exception {
        trackList.clear();
        recordingList.clear();
        metadata.clear();
        // Cleared first so a failed or empty lookup leaves no MBID from a previous release.
        releaseMBID = null;
        if (releaseList.isEmpty() == false) {
            releaseMBID = releaseList.get(position).getId();
            Release releaseController = ws(new Release());
            ReleaseWs2 releaseWs2 = releaseList.get(position);
            releaseController.lookUp(releaseWs2);
            // create a metadata object and fill all elements with ""
            for (int i = 0; i < 12; i++) {
                metadata.add("");
            }
            String albumartist = releaseWs2.getArtistCreditString();
            String album = releaseWs2.getTitle();
            String year = releaseWs2.getYear();
            String catnum_Temp = releaseWs2.getLabelInfoString();
            String catnum;
            if (catnum_Temp.contains("cat")) {
                catnum = catnum_Temp.substring(0, catnum_Temp.indexOf("cat"));
            } else {
                catnum = catnum_Temp;
            }
            if (albumartist != null) {
                metadata.set(0, albumartist);
            } else {
                metadata.set(0, "");
            }
            // Slots 0 and 1 both get the release's artist credit. returnMetadata does not
            // overwrite slot 0.
            if (albumartist != null) {
                metadata.set(1, albumartist);
            } else {
                metadata.set(1, "");
            }
            // 2 will be album
            if (album != null) {
                metadata.set(2, album);
            } else {
                metadata.set(2, "");
            }
            if (year != null) {
                metadata.set(5, year);
            } else {
                metadata.set(5, "");
            }
            if (catnum != null) {
                metadata.set(9, catnum);
            } else {
                metadata.set(9, "");
            }

            ReleaseWs2 complete = releaseController.getComplete(releaseWs2);
            MediumListWs2 mediumListWs22 = complete.getMediumList();
            trackList = mediumListWs22.getCompleteTrackList();
            ArrayList < String > trackSearchResults = new ArrayList < String > ();
            ArrayList < String > durationSearchResults = new ArrayList < String > ();
            ArrayList < String > positionResults = new ArrayList < String > ();
            ArrayList < String > releaseMbidResult = new ArrayList < String > ();
            ArrayList < ArrayList > bundleTrackResults = new ArrayList < ArrayList > ();
            // If no tracks are return, do not refresh
            if (!trackList.isEmpty()) {
                for (TrackWs2 t : trackList) {
                    String title = t.getRecording().getTitle();
                    String duration = t.getDuration();
                    // The position is never null, so every row gets "n.".
                    String position_ = String.valueOf(t.getPosition());
                    if (title != null) {
                        trackSearchResults.add(title);
                    } else {
                        trackSearchResults.add(" ");
                    }
                    if (duration != null) {
                        durationSearchResults.add(duration);
                    } else {
                        durationSearchResults.add(" ");
                    }
                    if (position_ != null) {
                        positionResults.add(position_ + ".");
                    } else {
                        positionResults.add(" ");
                    }
                }
                bundleTrackResults.add(trackSearchResults);
                bundleTrackResults.add(durationSearchResults);
                bundleTrackResults.add(positionResults);
                // The fourth inner list holds only the selected release's MBID.
                releaseMbidResult.add(releaseMBID);
                bundleTrackResults.add(releaseMbidResult);
                return (bundleTrackResults);
            }
        }
        return (null);
    }

    /** Returns metadata items composerName, genre name, trackname, discnumber, tracknumber and artistTrack.
     *
     * @param position position int of the selected item in trackList
     * @return ArrayList metadata
     */
    public static synchronized ArrayList < String > returnMetadata(int position) {
        String trackName;
        String tracknumber;
        String disknumber = null;
        String artistTrack;
        String titleRelease;
        // Requires a prior gettracks call. The result is the shared metadata list, modified in
        // place for each selected track.
        if (!trackList.isEmpty()) {
            trackName = trackList.get(position).getRecording().getTitle();
            tracknumber = String.valueOf(trackList.get(position).getPosition());
            artistTrack = trackList.get(position).getRecording().getArtistCreditString();
            titleRelease = trackList.get(position).getRecording().getDisambiguation();
            try {
                // The disc number comes from the recording's first release and its first medium.
                // That need not be the release chosen in gettracks. Any missing link leaves it
                // null, which becomes "".
                disknumber = String.valueOf(trackList.get(position).getRecording().getReleases
                        ().get(0).getMediumList().getMedia().get(0).getPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 3 will be song name
            if (trackName != null) {
                metadata.set(3, trackName);
            } else {
                metadata.set(3, "");
            }
            List < TagWs2 > tagList = trackList.get(position).getRecording().getTags();
            if (!tagList.isEmpty()) {
                metadata.set(4, tagList.get(0).getName());
            } else {
                metadata.set(4, "");
            }
            if (disknumber != null) {
                metadata.set(6, disknumber);
            } else {
                metadata.set(6, "");
            }
            // tracknumber
            if (tracknumber != null) {
                metadata.set(7, tracknumber);
            } else {
                metadata.set(7, "");
            }

            String composerName = null;
            //(xpath recording -> relation-list target-type composition -> relation -> work -> iswc-list-> iswc)
            String uniqueTitle = trackList.get(position).getRecording().getUniqueTitle();
            Work work = ws(new Work());
            work.search(uniqueTitle);
            List < WorkResultWs2 > workResultWs2List = work.getFirstSearchResultPage();
            boolean workHasMatch = false;
            for (WorkResultWs2 workResultWs2 : workResultWs2List) {
                // Works are filtered by the track's own artist credit, not the album artist.
                if (workResultWs2.getEntity().toString().toLowerCase().indexOf(trackList.get(
                        position).getRecording().getArtistCreditString().toLowerCase()) != -1) {
                    String tempString = workResultWs2.getEntity().toString();
                    composerName = tempString.substring(tempString.lastIndexOf("by") + 2).trim();
                    workHasMatch = true;
                    break;
                }
            }
            if (workHasMatch) {
                metadata.set(8, composerName);
            } else {
                metadata.set(8, "");
            }
            //artistRelease
            if (artistTrack != null) {
                metadata.set(10, artistTrack);
            } else {
                metadata.set(10, "");
            }

            //titleRelease
            if (titleRelease != null) {
                metadata.set(11, titleRelease);
            } else {
                metadata.set(11, "");
            }

        }

        // When trackList is empty, whatever metadata currently holds is returned unchanged. That
        // may be an empty list.
        return (metadata);
    }
}
