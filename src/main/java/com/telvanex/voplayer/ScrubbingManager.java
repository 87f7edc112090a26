/*
 * Builds seek-preview thumbnails for a VOPlayer by downloading sprite sheets, slicing them into
 * tiles and returning the tile for a playback position in milliseconds. configure picks the
 * source: a path containing ".vtt" is fetched and parsed into cues on a WebVttLoadThread, and any
 * other path with sprite info is a server whose pages are addressed by appending "&page=N".
 * startLoading runs from configure or after VTT parsing when autoStart is set, and otherwise on
 * full buffering. It queues sprite URLs, starts a ManifestCheckThread to look for a redirect, and
 * starts a SpriteFetchThread that runs SpriteDownloadTask batches in pools sized by a bitrate
 * profile. Tasks wait on stateChanged until the manifest check sets CHECKED, then store tiles in
 * the shared bitmaps table keyed by start time, moving the state through AVAILABLE to COMPLETE.
 * setState reports AVAILABLE, COMPLETE and NOT_AVAILABLE to the player, while reset and
 * cancelTasks stop the threads.
 */
package com.telvanex.voplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Message;
import android.os.Process;
import android.util.Pair;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Listens for buffering updates so that, when autoStart is off, loading starts once the player
 * reports 100 percent while the manager is CONFIGURED.
 */
final class ScrubbingManager implements VOPlayer.OnBufferingUpdateListener {   
    /**
     * Page bookkeeping for a server source; the constructor sets it to null and only configure's
     * server branch creates it.
     */
    private ScrubbingProgress progress;
    
    private String mediaUrl;
    private final VOPlayer player;
    private SourceType sourceType = SourceType.UNDEFINED;
    /**
     * Stays true while every parsed cue has the first cue's duration, letting getThumbnail compute
     * the key by arithmetic instead of searching.
     */
    private boolean uniformIntervals;
    /**
     * Tiles keyed by start time in milliseconds: for a server, tile number times mInterval; for
     * WebVTT, the cue's startTime. Download tasks write it under the manager's monitor, and reset
     * recycles every tile and sets it to null.
     */
    private Hashtable bitmaps;
    private ArrayList<VttCue> cues;
    /**
     * Pairs of sprite URL and a done flag; a successful task sets the flag at its index so
     * RestartThread can requeue only unfinished entries.
     */
    private ArrayList urlList;
    
    private VOPlayer.ScrubbingSpriteInfo spriteInfo;
    private VOPlayer.ScrubbingConfiguration config;
    /**
     * Redirect target with its last query parameter removed; when set, each task rebuilds its page
     * URL from it rather than from its own URL.
     */
    private String redirectUrl;
    private Thread vttLoadThread;
    private Thread manifestThread;
    private Thread fetchThread;
    /**
     * Pages still to download; each success decrements it, and zero moves the state to COMPLETE.
     */
    private int pendingDownloads;
    private final Lock lock = new ReentrantLock();
    /**
     * Download tasks await this condition while the state is STARTING; ManifestCheckThread and
     * reset signal it under lock.
     */
    private Condition stateChanged;
    
    private boolean autoStart;
    /**
     * Failed HTTP responses and task-creation failures share this counter; a response failure with
     * fewer than three counted starts a RestartThread.
     */
    private int errorCount = 0;
    
    private static int threadCounter;
    /**
     * These feed ThreadProfile as maxConcurrentDownloads, not as OS priorities. ThreadProfile
     * reads them once, when that enum is first initialized at the first getProfile call, so later
     * changes do not reach it.
     */
    private static int lowThreadPriority;
    private static int mediumLowThreadPriority;
    private static int mediumThreadPriority;
    private static int highThreadPriority;
    
    /**
     * Bitrate bounds compared by ThreadProfile.getProfile with the player's current HTTP streaming
     * bitrate.
     */
    private static int lowBandwidthThreshold;
    private static int mediumBandwidthThreshold;
    private static int highBandwidthThreshold;
    
    private ExecutorService executor;
    /**
     * Batch index mapped to a Pair of task and Future, so cancellation can both interrupt the
     * future and set the task's own flag.
     */
    private Hashtable tasks;
    /**
     * Key of the last thumbnail returned by getThumbnail; takeLastPosition reads and clears it.
     */
    private int lastPosition = 0;
    
    private ThreadProfile threadProfile;
    
    private ManagerState state = ManagerState.INIT;
    
    /**
     * Returns milliseconds elapsed since the live start. The start comes from a "start=" parameter
     * parsed as a time with zone, or else from config.liveStartPosition read as epoch
     * milliseconds. If liveStartPosition equals now minus 90000, the result is 90000.
     */
    private synchronized long getLiveOffset(String pageUrl) {
    	int startPos = pageUrl.indexOf("start=");
    	long atTime;
    	long liveStart;
    	if (startPos != -1) {
    		// The offset 6 skips the text "start=".
    		String startStr = pageUrl.substring(startPos + 6);
    		int endPos = startStr.indexOf("&");
    		// A start value not followed by '&' is the last parameter and yields 0, as does a
    		// value that fails to parse.
    		if (endPos != -1)
    			startStr = startStr.substring(0, endPos);
    		else
    			return 0;
    		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", Locale.ENGLISH);
    		Date startDate;
    		try {
				startDate = formatter.parse(startStr);
			} catch (ParseException e) {
				e.printStackTrace();
				return 0;
			}
			liveStart = startDate.getTime();
			atTime = System.currentTimeMillis();
    	} else {
			// A liveStartPosition of 0 means no start is known, so the offset is 0.
			if (this.config.liveStartPosition != 0) {
				atTime = System.currentTimeMillis();
	    		liveStart = this.config.liveStartPosition;
    		} else
    			return 0;
		}
    	return (atTime - liveStart);
    }
    
    /**
     * Appends the page number, so base "...?a=1" with page 2 gives "...?a=1&page=2".
     * SpriteFetchThread later reads the number after the last "&page=" back out. A null spriteInfo
     * or base marks scrubbing unavailable and returns null.
     */
    private String buildPageUrl(String baseUrl, int page) {
    	if (spriteInfo == null || baseUrl == null) {
    		setState(ManagerState.NOT_AVAILABLE);
    		return null;
    	}
    	return baseUrl + "&page=" + page;
    }
    
    /**
     * Rewrites the "end=" value to one minute before now in UTC when forceRefresh is set or the
     * old end lies in the future; otherwise, or if the value has no following '&' or fails to
     * parse, the URL comes back unchanged. The part before "end=" is kept, and the tail from "Z&"
     * onward is re-appended, so "...end=<t>Z&x=1" becomes "...end=<now-60s>Z&x=1".
     */
    private synchronized String refreshEndTime(String url, Boolean forceRefresh) {
    	String modifiedUrl = url;
    	int pos = modifiedUrl.indexOf("end=");
    	if (pos != -1) {
    		String startPart = modifiedUrl.substring(0, pos);
    		
    		modifiedUrl = modifiedUrl.substring(pos + 4);
    		String endTail = modifiedUrl;
    		pos = modifiedUrl.indexOf("Z&");
    		if (pos != -1)
    			endTail = modifiedUrl.substring(pos);
    		
    		pos = modifiedUrl.indexOf("&");
    		if (pos != -1) {
    			String endPart = modifiedUrl.substring(0, pos);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", Locale.ENGLISH);
                Date endDate = null;
    			try {
					endDate = formatter.parse(endPart);
				} catch (ParseException e) {
					e.printStackTrace();
					return url;
				}
    			
    			Long endTime = endDate.getTime();
    			Long currentTime = System.currentTimeMillis();
    			if (forceRefresh || endTime > currentTime) {
    				// 60000 ms sets the new end one minute behind the current time.
    				Long newEndTime = currentTime - 60000;
    				Date newEndDate = new Date(newEndTime);
    				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    				
    				String newEndPart = "end=" + sdf.format(newEndDate);
    				return startPart + newEndPart + endTail;
    			}
    		}
    	}
    	return url;
    }
    
    /**
     * Posts a message only on an actual change. Transitions written straight to the state field
     * elsewhere, such as STARTING and CHECKED, post nothing.
     */
    private void setState(ManagerState newState) {
    	if (state != newState) {
        	state = newState;
        	// Notifies the player of the scrubbing status change
        	Message msg = player.eventHandler.obtainMessage();
        	// Fixed codes read by the player's event handler; arg2 carries the per-state code, and
        	// states without a case leave arg2 unset.
        	msg.what = 200;
        	msg.arg1 = 17000; 
        	switch (state) {
    	        case AVAILABLE:
    	    		msg.arg2 = 17001;
    	    		break;
    	        case COMPLETE:
    	    		msg.arg2 = 17002;
    	    		break;
    	        case NOT_AVAILABLE:
    	    		msg.arg2 = 17003;
    	    		break;
        	default:
        		break;
        	}
            player.eventHandler.sendMessage(msg);
    	}
    }
    
    /**
     * The first line must be exactly "WEBVTT". A timing line must read "HH:MM:SS.mmm -->
     * HH:MM:SS.mmm", where "00:01:05.500" gives 65500, and the next non-empty line must hold
     * "file#xywh=x,y,w,h". Any malformed line marks the source unavailable and stops parsing,
     * keeping the cues already read. A file with no cue also marks it unavailable.
     */
    private synchronized void parseWebVtt(InputStream input) throws IOException {
    	// Reset per parse, then cleared as soon as one cue's duration differs from the first
    	// cue's.
    	uniformIntervals = true;
    	VttCue currentCue = null;
    	int cueDuration = -1;
    	int currentLine = 0;
    	boolean rectExpected = false;
    	String line = null;
    	BufferedReader reader = new BufferedReader(new InputStreamReader(input));

    	// After reset the state is INIT, so this throws; WebVttLoadThread ignores that exception
    	// and posts no event.
    	if (state != ManagerState.CONFIGURED && state != ManagerState.STARTING)
        	throw new IllegalStateException("ScrubbingManager state invalid");
    	
    	while ((line = reader.readLine()) != null) {
    		currentLine++;
    		if (currentLine == 1) {
    			if (!line.equals("WEBVTT")) {
            		setState(ManagerState.NOT_AVAILABLE);
            		return;
    			}
    			continue;
    		}
    		if (line.isEmpty())
    			continue;
    		// A timing line starts a new cue and makes the next non-empty line its sprite
    		// reference. Lines seen while no reference is expected, such as cue identifiers, are
    		// skipped.
    		if (line.contains(" --> ")) {
    			currentCue = new VttCue();
    			rectExpected = true;
    			String[] times = line.split(" --> ");
    			if (times.length == 2) {
    				String[] startTimeParts = times[0].split("\\.");
    				String[] startTimeHours = startTimeParts[0].split(":");
    				String[] endTimeParts = times[1].split("\\.");
    				String[] endTimeHours = endTimeParts[0].split(":");
    				
    				if (startTimeParts.length == 2 && startTimeHours.length == 3) {
    					// A non-numeric field throws NumberFormatException, which WebVttLoadThread
    					// turns into NOT_AVAILABLE.
    					int startTime = Integer.parseInt(startTimeHours[0]) * 3600000 + 
    							Integer.parseInt(startTimeHours[1]) * 60000 + 
    							Integer.parseInt(startTimeHours[2]) * 1000 +
    							Integer.parseInt(startTimeParts[1]);
    					int endTime = Integer.parseInt(endTimeHours[0]) * 3600000 + 
    							Integer.parseInt(endTimeHours[1]) * 60000 + 
    							Integer.parseInt(endTimeHours[2]) * 1000 +
    							Integer.parseInt(endTimeParts[1]);
    					// A cue from "00:01:05.500" to "00:01:10.500" gets duration 70500 - 65500
    					// = 5000.
    					int result = endTime - startTime;
    					if (cueDuration == -1)
    						cueDuration = result;
    					else if (cueDuration != result)
    						uniformIntervals = false;
    					
    					currentCue.duration = result;
    					currentCue.startTime = startTime;
    				}
    				else {
                		setState(ManagerState.NOT_AVAILABLE);
                		return;
    				}
    			}
	    		else {
            		setState(ManagerState.NOT_AVAILABLE);
            		return;
				}
    			continue;
    		}
    		
    		if (rectExpected) {
        		String[] urlParts = line.split("#xywh=");
        		if (urlParts.length == 2) {
    				String[] parts = mediaUrl.split("/");
    				StringBuilder baseUrl = new StringBuilder(parts[0]).append("/");
    				for (int i = 1; i < parts.length - 1; i++)
    					baseUrl.append(parts[i]).append("/");
    				baseUrl.append(urlParts[0]);
    				currentCue.spriteUrl = baseUrl.toString();
    				// x,y,w,h go into left, top, right, bottom, so right holds the width and
    				// bottom the height; the download task reads them that way for createBitmap.
    				String[] rect = urlParts[1].split(",");
    				if (rect.length == 4) {
						currentCue.spriteRect = new Rect();
						currentCue.spriteRect.set(Integer.parseInt(rect[0]), Integer.parseInt(rect[1]), 
								Integer.parseInt(rect[2]), Integer.parseInt(rect[3]));
						// A cue joins the list only once its rectangle parses, so the cue list
						// never holds a cue without a sprite.
						cues.add(currentCue);
    				}
    				else {
                		setState(ManagerState.NOT_AVAILABLE);
                		return;
    				}
				} else {
            		setState(ManagerState.NOT_AVAILABLE);
            		return;
				}
    			rectExpected = false;
    		}
    	}
    	if (cues.isEmpty())
    		setState(ManagerState.NOT_AVAILABLE);
    }
    
    /**
     * Requires CONFIGURED; any other state marks scrubbing unavailable. STARTING is written
     * directly, so download tasks created below wait for the manifest check.
     */
    private synchronized void startLoading() {
        if (state != ManagerState.CONFIGURED) {
    		setState(ManagerState.NOT_AVAILABLE);
    		return;
    	}
    	state = ManagerState.STARTING;
    	try {
    		// The profile fixes how many downloads run at once and at what thread priority for
    		// this whole load.
    		threadProfile = ThreadProfile.getProfile(player.getHttpStreamingCurrentBitrate());
    	} catch (IllegalStateException e) {
    		setState(ManagerState.NOT_AVAILABLE);
    	    return;
    	}
    	urlList = new ArrayList();
    	if (sourceType == SourceType.SERVER) {    		
    		// The redirect check targets page 0's URL while the page list is built in parallel.
    		manifestThread = new ManifestCheckThread(buildPageUrl(mediaUrl, 0));
    		manifestThread.start();
    		progress.totalDuration = player.getDuration();
        	if (progress.totalDuration == 0) {
        		if (progress.mode == SpriteMode.LIVE) {
        			// A live stream with no player duration uses the time since its start instead.
        			progress.totalDuration = (int) getLiveOffset(mediaUrl);
				} else {
        			setState(ManagerState.NOT_AVAILABLE);
        			return;
        		}
        	}
        	
        	// With totalDuration 95000 and spriteDuration 30000 the ratio is 3.17. VOD rounds up
        	// to 4 pages. LIVE and STARTOVER queue 3 full pages, keep lastSpriteIndex 3 for the
        	// partial page, and set filledDuration to 30000 - 5000 = 25000, the time still missing
        	// from that page.
        	float remainder = (float) progress.totalDuration / progress.spriteDuration;
        	pendingDownloads = (int) remainder;
        	if(progress.mode != SpriteMode.VOD) {
        		progress.lastSpriteIndex = pendingDownloads;
        		progress.filledDuration = progress.spriteDuration - (progress.totalDuration - progress.spriteDuration * pendingDownloads);
        	} else {
        		if (remainder % 1 > 0)
        			pendingDownloads++;
            }
        	
        	for (int i = 0; i < pendingDownloads; i++)
        		urlList.add(new Pair(buildPageUrl(mediaUrl, i), false));
    	} else if (sourceType == SourceType.WEBVTT) {
    		try {
	    		// Waits for WebVttLoadThread to fill the cues, since it may still be parsing when
	    		// loading starts. wait() gives up the monitor, which parseWebVtt needs. The wait also
	    		// ends when the state leaves STARTING: the file failed or held no cue, or a reset.
	    		while (cues.size() == 0 && state == ManagerState.STARTING) {
	            	wait();
	        	}
    		} catch (InterruptedException e) {    			
    		}
    		if (state != ManagerState.STARTING)
    			return;
    		// For WebVTT the redirect check targets the VTT URL itself.
    		manifestThread = new ManifestCheckThread(mediaUrl);
    		manifestThread.start();
    		String url = "";
    		Iterator<VttCue> iter = cues.iterator();
    		// Only a change from the previous cue's URL adds an entry, so consecutive cues sharing
    		// one sprite sheet give one download.
    		while (iter.hasNext()) {
    			VttCue cue = iter.next();
    			if (cue.spriteUrl != null && !cue.spriteUrl.equals(url)) {
	    			urlList.add(new Pair<String, Boolean>(cue.spriteUrl, false));
	    			url = cue.spriteUrl;
    			}
    		}
    		pendingDownloads = urlList.size();
    	}
    	
    	// The fetch thread starts at once; its tasks block until the manifest check leaves
    	// STARTING.
    	fetchThread = new SpriteFetchThread(pendingDownloads, urlList);
    	fetchThread.start();
    }
    
    final int takeLastPosition() {
		int lastPos = lastPosition;
		lastPosition = 0;
		return lastPos;
	}

	/**
	 * Positions are in milliseconds. Keys that have no tile yet yield null.
	 */
	final Bitmap getThumbnail(int position) {
    	Bitmap currentBitmap = null;
    	int key = 0;
    	if (sourceType == SourceType.SERVER) {
    		// Rounds up to a multiple of the interval: position 4500 with interval 2000 gives
    		// ceil(2.25) * 2000 = 6000.
    		key = (int) Math.ceil(position / (double) spriteInfo.mInterval) * spriteInfo.mInterval;
    	}
    	else if (uniformIntervals && sourceType == SourceType.WEBVTT) {
    		// Both operands are int, so the division truncates before Math.ceil: duration 5000 and
    		// position 12000 give 2 * 5000 = 10000.
    		key = (int) Math.ceil(position / ((VttCue)(cues.get(0))).duration) * ((VttCue)(cues.get(0))).duration;
    	}
    	else if (sourceType == SourceType.WEBVTT) {
    		// Picks the largest stored key strictly below the position, so a position equal to a
    		// cue start gets the previous cue, and position 0 gets key 0.
    		Iterator<Integer> iter = bitmaps.keySet().iterator();
    		int nextKey;
    		while (iter.hasNext()) {
    			nextKey = iter.next();
    			if (position > nextKey && nextKey > key)
    				key = nextKey;
    		}
    	}
    	else
    		return currentBitmap;
		if (bitmaps != null)
			currentBitmap = (Bitmap) bitmaps.get(key);
		
		// Once loading is complete, a WebVTT position with no tile, within the media duration,
		// falls back to the last cue's image.
		if (currentBitmap == null && sourceType == SourceType.WEBVTT && state == ManagerState.COMPLETE) {
			if (position <= player.getDuration()) {
    			key = cues.get(cues.size() - 1).startTime;
    			currentBitmap = (Bitmap) bitmaps.get(key);
    		}
		}
		if (currentBitmap != null) {
			float ratio = player.getAspectRatio();
			
			int width = currentBitmap.getWidth();
			int height = currentBitmap.getHeight();
			// The tile is scaled on one side by the player's aspect ratio: 160x160 at ratio 1.6
			// becomes 160x100, and at ratio 0.5 becomes 320x160.
			if (ratio > 1)
				height = (int)(height / ratio);
			else
				width = (int)(width / ratio);
			currentBitmap = Bitmap.createScaledBitmap(currentBitmap, width, height, false);
			
			// Updated only when a tile is returned, so takeLastPosition gives the key actually
			// shown.
			lastPosition = key;
		}       
		return currentBitmap;
	}

	/**
	 * Resets the error count and download limits, applies overrides, then picks the source from
	 * the path. A new bitmaps table and condition are made here, so after reset this must run
	 * before loading again.
	 */
	final synchronized void configure(String path, VOPlayer.ScrubbingSpriteInfo info) {
		mediaUrl = path;
		errorCount = 0;
        // Defaults for the per-profile download limits; an override replaces a default only when
        // below 30.
        lowThreadPriority = 1;
        mediumLowThreadPriority = 3;
        mediumThreadPriority = 5;
        highThreadPriority = 15;
        
        if (config.threadPriority != null) {
            Iterator<VOPlayer.ThreadPriority> i1 = config.threadPriority.keySet().iterator();
            while (i1.hasNext()) {
            	VOPlayer.ThreadPriority key = i1.next();
            	if (key == VOPlayer.ThreadPriority.SCRUBBING_THREAD_LOW)
            		lowThreadPriority = (int)config.threadPriority.get(key) < 30 ? 
            				(int)config.threadPriority.get(key) : lowThreadPriority;
                else if (key == VOPlayer.ThreadPriority.SCRUBBING_THREAD_MEDIUM_LOW)
                	mediumLowThreadPriority = (int)config.threadPriority.get(key) < 30 ? 
                			(int)config.threadPriority.get(key) : mediumLowThreadPriority;
                else if (key == VOPlayer.ThreadPriority.SCRUBBING_THREAD_MEDIUM)
                	mediumThreadPriority = (int)config.threadPriority.get(key) < 30 ? 
                			(int)config.threadPriority.get(key) : mediumThreadPriority;
                else if (key == VOPlayer.ThreadPriority.SCRUBBING_THREAD_HIGH)
                	highThreadPriority = (int)config.threadPriority.get(key) < 30 ? 
                			(int)config.threadPriority.get(key) : highThreadPriority;
            }
        }

        // Default bitrate bounds; overrides are taken without any range check.
        lowBandwidthThreshold = 5000000;
        mediumBandwidthThreshold = 7000000;
        highBandwidthThreshold = 10000000;
        
        if (config.bandwidthThreshold != null) {
            Iterator<VOPlayer.BandwidthThreshold> i1 = config.bandwidthThreshold.keySet().iterator();
            while (i1.hasNext()) {
            	VOPlayer.BandwidthThreshold key = i1.next();
                if (key == VOPlayer.BandwidthThreshold.SCRUBBING_BANDWIDTH_LOW)
                	lowBandwidthThreshold = (int)config.bandwidthThreshold.get(key);
                else if (key == VOPlayer.BandwidthThreshold.SCRUBBING_BANDWIDTH_MEDIUM)
                	mediumBandwidthThreshold = (int)config.bandwidthThreshold.get(key);
                else if (key == VOPlayer.BandwidthThreshold.SCRUBBING_BANDWIDTH_HIGH)
                	highBandwidthThreshold = (int)config.bandwidthThreshold.get(key);
            }
        }
        
        state = ManagerState.CONFIGURED;
        bitmaps = new Hashtable();
    	stateChanged = lock.newCondition();

		// Any path containing ".vtt" is treated as WebVTT regardless of info; startLoading for it
		// runs from the load thread when autoStart is set.
		if (path.contains(".vtt")) {
        	sourceType = SourceType.WEBVTT;
        	cues = new ArrayList<>();
	    	vttLoadThread = new WebVttLoadThread(path);
	    	vttLoadThread.start();
	    	return;
		}
		if (!path.contains(".vtt") && info != null) {
	    	sourceType = SourceType.SERVER;
	    	spriteInfo = info;
			progress = new ScrubbingProgress();
			// "sprite=CATCHUP" selects STARTOVER, "sprite=LIVE" selects LIVE, and anything else
			// VOD.
			if (mediaUrl.contains("sprite=CATCHUP"))
				progress.mode = SpriteMode.STARTOVER;
			else if (mediaUrl.contains("sprite=LIVE"))
				progress.mode = SpriteMode.LIVE;
			else
				progress.mode = SpriteMode.VOD;
				

			// One sprite page covers lines x columns x interval ms: 5 x 5 tiles at 2000 ms give
			// 50000.
			progress.spriteDuration = spriteInfo.mSpriteLines * spriteInfo.mSpriteColums * spriteInfo.mInterval;
			if (autoStart)
				startLoading();
		} else 
			setState(ManagerState.NOT_AVAILABLE);
	}

	/**
	 * Extends live and startover sprites once earlier pages are done, queuing new pages from
	 * lastSpriteIndex onward.
	 */
	final void updateLiveSprites(boolean forceUpdate) {
		// A live start shorter than one sprite queues no page and stays CHECKED with nothing
		// pending, so that state is accepted too.
		if (sourceType == SourceType.SERVER && progress.mode != SpriteMode.VOD && (state == ManagerState.COMPLETE || state == ManagerState.CHECKED) && pendingDownloads == 0) {
			int playerDuration;
			if(progress.mode == SpriteMode.LIVE)
				playerDuration = (int) getLiveOffset(mediaUrl);
			else
				playerDuration = player.getDuration();
			// Continuing the startLoading example, a new duration of 125000 gives 30000, which
			// meets filledDuration 25000 and queues one page, page 3.
			int updateDuration = playerDuration - progress.totalDuration;
			
			if ((updateDuration > 0 && updateDuration >= progress.filledDuration) || forceUpdate) {
				// Clearing the redirect makes new tasks use mediaUrl; the state is not STARTING,
				// so they do not wait and no new check runs.
				redirectUrl = null;
				if (progress.mode == SpriteMode.STARTOVER)
					mediaUrl = refreshEndTime(mediaUrl, true);
				int pageCount = 1;
				// Elapsed time of 70000 with 30000-ms pages queues 70000 / 30000 = 2 pages;
				// anything up to one page's length queues one.
				if (updateDuration > progress.spriteDuration)
					pageCount = updateDuration / progress.spriteDuration;
				urlList = new ArrayList();
				for (int i = progress.lastSpriteIndex; i < progress.lastSpriteIndex + pageCount; i++)
	        		urlList.add(new Pair(buildPageUrl(mediaUrl, i), false));
				pendingDownloads = urlList.size();
				progress.lastSpriteIndex += pendingDownloads;

				progress.totalDuration = playerDuration;
				// After this batch the next page must fill completely before another update
				// triggers.
				progress.filledDuration = progress.spriteDuration;
				
				fetchThread = null;
		    	fetchThread = new SpriteFetchThread(pendingDownloads, urlList);
		    	fetchThread.start();
			}
		}
	}
	
	final ManagerState getState() {
		return state;
	}

	/**
	 * Returns to INIT and stops all work; waiters are woken so they see the new state and exit.
	 * Tiles are recycled, so bitmaps from getThumbnail must not be used afterwards.
	 */
	final synchronized void reset() {
		state = ManagerState.INIT;
		errorCount = 0;
        
		if (vttLoadThread != null) {
			vttLoadThread.interrupt();
			// Wakes startLoading's wait on this monitor, which exits once the state is no longer
			// STARTING.
			notifyAll();
			vttLoadThread = null;
		}
		
		if (manifestThread != null) {
			manifestThread.interrupt();
			if (stateChanged != null) {
	    		lock.lock();
	        	try {
	            	// Wakes tasks parked in run; they then find INIT and return.
	            	stateChanged.signalAll();
	    		} 
	        	finally {
	        		lock.unlock();
	        	}
				stateChanged = null;
			}
			manifestThread = null;
		}
		
		if (tasks != null) {	
			Iterator<Integer> iter = tasks.keySet().iterator();
			while (iter.hasNext())	{
				int key = iter.next();
				((Future) ((Pair) tasks.get(key)).second).cancel(true);
				((CancelableTask) ((Pair) tasks.get(key)).first).cancel();
			}
			tasks.clear();
			tasks = null;
		}
		
		if (fetchThread != null) {
			fetchThread.interrupt();
			fetchThread = null;
		}
		
		if (urlList != null) {
    		urlList.clear();
    		urlList = null;
		}

		if (bitmaps != null) {
			Iterator<Integer> iter = bitmaps.keySet().iterator();
			while (iter.hasNext())	{
				int key = iter.next();
				Bitmap map = (Bitmap) bitmaps.get(key);
				if (map != null)
					map.recycle();
			}
			bitmaps.clear();
			bitmaps = null;
		}
		
		if (cues != null)
			cues.clear();
		pendingDownloads = 0;
	}

	/**
	 * Stops the fetch thread, whose interrupted awaitTermination ends its run, then cancels every
	 * queued or running download. It locks tasks as SpriteFetchThread does when adding to it.
	 */
	final synchronized void cancelTasks() {
		if (fetchThread != null) {
			fetchThread.interrupt();
			fetchThread = null;
		}
		
		if (tasks != null) {	
			synchronized (tasks) {
				Iterator<Integer> iter = tasks.keySet().iterator();
				while (iter.hasNext())	{
					int key = iter.next();
					((Future) ((Pair) tasks.get(key)).second).cancel(true);
					((CancelableTask) ((Pair) tasks.get(key)).first).cancel();
				}
				tasks.clear();
				tasks = null;
			}
		}
	}
	
	/**
	 * Times are in milliseconds; spriteRect holds x and y in left and top, width and height in
	 * right and bottom.
	 */
	private final class VttCue {
	    private Rect spriteRect;
	    private int duration;
	    private int startTime;
		private String spriteUrl;
	}
	
	
	
	/**
	 * Lets a task be stopped by a flag it checks itself, alongside the interrupt from
	 * Future.cancel.
	 */
	protected interface CancelableTask extends java.lang.Runnable {
	    void cancel();
	}
	
    /**
     * Downloads one sprite sheet and stores its tiles. For a server, index is the page number and
     * fixes the tile keys; for WebVTT it is the position in the batch.
     */
    private final class SpriteDownloadTask implements CancelableTask {
        private AtomicBoolean cancelled = new AtomicBoolean(false);
        private InputStream stream = null;
        private final VOPlayer.ScrubbingSpriteInfo spriteInfo;
        private final int index;
        private String url;
        private final String threadName;

        SpriteDownloadTask(String url, int position, VOPlayer.ScrubbingSpriteInfo info) {
        	threadName = "VOScrubbingManager" + "#" + threadCounter++;
            this.url = url;
        	this.index = position;
        	this.spriteInfo = info;
        }
        
        @Override
        public final void cancel() {
            cancelled.set(true);
        }

        @Override
        public final void run() {
        	lock.lock();
        	try {
	        	// Blocks until the manifest check or reset changes the state away from STARTING.
	        	while (state == ManagerState.STARTING) {
	            	stateChanged.await();
	        	}
        	} catch (InterruptedException e) {
        	} finally {
        		lock.unlock();
        	}
        	
        	synchronized (ScrubbingManager.this) {
				if (state != ManagerState.CHECKED && 
						state != ManagerState.AVAILABLE && state != ManagerState.COMPLETE)
					return;
			}
        	
			// A redirect found by the manifest check replaces this task's URL with the page built
			// from the redirect base.
			if(redirectUrl != null)
				url = buildPageUrl(redirectUrl, index);
        		
            Process.setThreadPriority(threadProfile.threadPriority);
            boolean success = false;
            Bitmap currentBitmap = null;
            try {
            	URL url = new URL(this.url);
            	HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            	// Any status below 400 is read as a sprite; other statuses go to the retry branch.
            	if (connection.getResponseCode() < 400) {
            	    stream = new BufferedInputStream(connection.getInputStream(), 8192);
	            	if (!cancelled.get() && sourceType == SourceType.SERVER) {
		            	currentBitmap = BitmapFactory.decodeStream(stream);
		            	if (currentBitmap != null) {
			            	int width = currentBitmap.getWidth() / spriteInfo.mSpriteColums;
			            	int height = currentBitmap.getHeight() / spriteInfo.mSpriteLines;
			            	int counter = 0;
			            	Bitmap newBitmap;
			            	for (int i = 0;!cancelled.get() && i < spriteInfo.mSpriteLines; i++) {
				            	for (int j = 0;!cancelled.get() && j < spriteInfo.mSpriteColums; j++) {
					            	newBitmap = Bitmap.createBitmap(currentBitmap, width * j, height * i, width, height);
					            	// A tile covering the whole sprite is the sprite itself, which the
					            	// finally block recycles, so a copy is stored.
					            	if (newBitmap == currentBitmap)
					            		newBitmap = currentBitmap.copy(currentBitmap.getConfig(), false);
				            		// Tiles are numbered row by row across all pages: on 5x5
				            		// pages, page 2, row 1, column 3 gives 8 + 2 * 25 = 58, stored
				            		// at 58 * mInterval.
				            		int counterBis = counter + (index * (spriteInfo.mSpriteColums * spriteInfo.mSpriteLines));
				            		synchronized (ScrubbingManager.this) {
									if (bitmaps != null)
				            			bitmaps.put(counterBis * spriteInfo.mInterval, newBitmap);
									}
				            		counter++;				        				
				            	}
			            	}
			            	success = true;
		            	}
	            	} else if (!cancelled.get() && sourceType == SourceType.WEBVTT) {
	            		currentBitmap = BitmapFactory.decodeStream(stream);
	            		if (currentBitmap != null) {
		            		for (int i = 0; !cancelled.get() && i < cues.size(); i++) {
		            			VttCue cue = cues.get(i);
		            			if (this.url.equals(cue.spriteUrl)) {
			            			// Crops every cue that names this sheet, storing each under
			            			// its cue start time.
			            			Bitmap newBitmap = Bitmap.createBitmap(currentBitmap, cue.spriteRect.left, cue.spriteRect.top, cue.spriteRect.right, cue.spriteRect.bottom);
			            			if (newBitmap == currentBitmap)
			            				newBitmap = currentBitmap.copy(currentBitmap.getConfig(), false);
		            				synchronized (ScrubbingManager.this) {
										if (bitmaps != null)
											bitmaps.put(cue.startTime, newBitmap);
									}
		            			}
		            		}
		            		success = true;
	            		}
	            	}
				}
            	else {
                	// The first three failed responses set NETWORK_ERROR and start a retry; from
                	// the fourth on, all downloads are cancelled.
                	if (errorCount < 3) {
	        			state = ManagerState.NETWORK_ERROR;
	                    (new RestartThread(index)).start();
                	}
                	else {
                		cancelTasks();
                		// A live or startover load whose last page was full counts as complete
                		// instead of unavailable.
                		if (progress != null && progress.mode != SpriteMode.VOD && progress.filledDuration == progress.spriteDuration) {
                			state = ManagerState.COMPLETE;
                			pendingDownloads = 0;
                			errorCount = 0;
                		}
                		else
                			setState(ManagerState.NOT_AVAILABLE);
                	}
	        		errorCount++;
            		return;
            	}
        	} catch (InterruptedIOException e) {
        	} catch (Exception e) {
	        } finally {
	            // The full sheet is recycled here, since only the copied or cropped tiles are
	            // kept.
	            if (currentBitmap != null)
	            	currentBitmap.recycle();
	            if (!cancelled.get() && stream != null) {
	                try {
	                    stream.close();
	                } catch (IOException ex) {
	                }
	            }
	        }
        	// A download that threw or gave no image, and was not cancelled, marks scrubbing
        	// unavailable.
        	if (!success && !cancelled.get())
        		setState(ManagerState.NOT_AVAILABLE);
        	// A reset, failure or pending retry skips the bookkeeping below.
        	if (state == ManagerState.INIT || state == ManagerState.NOT_AVAILABLE || 
					state == ManagerState.NETWORK_ERROR)
				return;
        	synchronized (ScrubbingManager.this) {
            if (success) {
        		pendingDownloads--;
	    		Pair pair = (Pair) urlList.get(index);
	    		// The done flag lets RestartThread skip this entry when requeuing.
	    		urlList.set(index, new Pair(pair.first, true));
	    		// The first finished page moves CHECKED to AVAILABLE; the last one moves to
	    		// COMPLETE and clears the error count.
	    		if (state == ManagerState.CHECKED)
	    			setState(ManagerState.AVAILABLE);
        		if (pendingDownloads == 0) {
        			setState(ManagerState.COMPLETE);
        			errorCount = 0;
        		}
            }
			// A finished task removes itself from the task map whether it succeeded or not.
			if (tasks != null)
				tasks.remove(index);
        	}
        }
    }
    
    /**
     * Retries after a failed response: stops current downloads, repeats the redirect check for the
     * failed page, and requeues every entry not yet marked done. Tasks wait again because the
     * state is set to STARTING.
     */
    private final class RestartThread extends Thread	{
    	private final int index;
        private final String threadName;

        RestartThread(int position) {
        	threadName = "VOScrubbingManager" + "#" + threadCounter++;
        	index = position;
        }

		@Override
		public final void run() {
			cancelTasks();
        	state = ManagerState.STARTING;
    		redirectUrl = null;
			if (sourceType == SourceType.SERVER)
				manifestThread = new ManifestCheckThread(buildPageUrl(mediaUrl, index));
			else if (sourceType == SourceType.WEBVTT)
				manifestThread = new ManifestCheckThread(mediaUrl);
    		manifestThread.start();
    		ArrayList newUrlList = new ArrayList();
    		for (int i = 0; i < urlList.size(); i++) {
    			if (!((Boolean) ((Pair) urlList.get(i)).second))
    				newUrlList.add(new Pair(((Pair) urlList.get(i)).first, false));
    		}
	    	// pendingDownloads is used as the batch length, so it must match the number of
	    	// unfinished entries.
	    	fetchThread = new SpriteFetchThread(pendingDownloads, newUrlList);
	    	fetchThread.start();
		}
    }
    
	/**
	 * All fields are in milliseconds except lastSpriteIndex, the next page number for live
	 * updates.
	 */
	private final class ScrubbingProgress {
	    private int spriteDuration;
		private int lastSpriteIndex;
	    private int totalDuration;
	    private int filledDuration;
        private SpriteMode mode;
	}
	
	/**
	 * Runs downloads in batches: each batch gets a new fixed pool of min(remaining,
	 * maxConcurrentDownloads) threads and must finish before the next starts. Seven pages at a
	 * limit of 3 run as 3, 3 and 1.
	 */
	private final class SpriteFetchThread extends Thread {
        private int remaining;
        private final ArrayList urlBatch;
        private final String threadName;

        SpriteFetchThread(int pending, ArrayList urls) {
        	threadName = "VOScrubbingManager" + "#" + threadCounter++;
            remaining = pending;
            urlBatch = urls;
        }

        @Override
        public final void run() {
            try {
            	// A new task map for each run; reset and cancelTasks clear it.
            	tasks = new Hashtable();
            	int index = 0;
            	int currentChunkSize = 0;
            	while (remaining > 0 && (state == ManagerState.STARTING || state == ManagerState.CHECKED || 
            			state == ManagerState.AVAILABLE || state == ManagerState.COMPLETE)) {
            		if(remaining >= threadProfile.maxConcurrentDownloads)
            			currentChunkSize = threadProfile.maxConcurrentDownloads;
            		else
            			currentChunkSize = remaining;
                    executor = Executors.newFixedThreadPool(currentChunkSize);
                	remaining -= threadProfile.maxConcurrentDownloads;
                	int count = 0;
            		while (count < currentChunkSize && state != ManagerState.NETWORK_ERROR) {
                        CancelableTask task;
            			try {
            				if (sourceType == SourceType.SERVER) {
            					String url = (String) ((Pair) urlBatch.get(index)).first;
            					// The page number is parsed from the URL after the last "&page=",
            					// so live batches starting past page 0 keep correct tile keys.
            					int pageIndex = Integer.parseInt(url.substring(url.lastIndexOf("&page=") + 6));
            					task = new SpriteDownloadTask((String) ((Pair) urlBatch.get(index)).first, pageIndex, spriteInfo);
            				}
            				else
                            	task = new SpriteDownloadTask((String) ((Pair) urlBatch.get(index)).first, index, spriteInfo);
            			
            				synchronized(tasks) {
            					tasks.put(index, new Pair(task, executor.submit(task)));
            					count++;
            					index++;
            				}
            			} catch (Exception e) {
            				// The check happens before incrementing, so from zero four failures
            				// retry the same entry and the fifth marks scrubbing unavailable.
            				if(errorCount++ <= 3)
            					continue;
                    		setState(ManagerState.NOT_AVAILABLE);
            				break;
            			} catch (OutOfMemoryError e) {
    						setState(ManagerState.NOT_AVAILABLE);
            				continue;
            			}
            		}
            		
                    // Shutdown lets queued tasks run, then the wait blocks until the batch
                    // finishes; an interrupt from cancelTasks or reset ends the thread.
                    executor.shutdown();
                    try {
            			executor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
        			} catch (java.lang.InterruptedException e) {
        				executor = null;
        				return;
                	}
            	}
            } catch (Exception e) {        	
            }
        }
    }
	
	private final class WebVttLoadThread extends Thread {
		private final String url;
        private final String threadName;

		WebVttLoadThread(String file) {
        	threadName = "VOScrubbingManager" + "#" + threadCounter++;
			url = file;
		}
		
		/**
		 * The finally block always notifies the monitor so startLoading wakes even when loading or
		 * parsing fails.
		 */
		@Override
        public final void run() {
			InputStream stream = null;
			URLConnection connection = null;
			try {
			    URL serverUrl = new URL(url);
			    connection = serverUrl.openConnection();
			    stream = new BufferedInputStream(connection.getInputStream(), 8192);
			    // Parsing holds the manager's monitor, so startLoading cannot proceed while cues
			    // are added.
			    parseWebVtt(stream);
			    stream.close();
				if(autoStart)
            		startLoading();
			} catch (IOException e) {
				setState(ManagerState.NOT_AVAILABLE);
			} catch (IllegalStateException e) {
        	} catch (Exception e) {
				setState(ManagerState.NOT_AVAILABLE);
        	} finally {
        		synchronized (ScrubbingManager.this) {
	        		ScrubbingManager.this.notifyAll();
        		}
			}
        }
	}
	
	/**
	 * Makes one request without following redirects to learn the status and Location header, then
	 * releases the waiting download tasks.
	 */
	private final class ManifestCheckThread extends Thread	{
        private final String threadName;
		private int responseCode = 0;
		private String location = null;
		private final String url;

        ManifestCheckThread(String manifestUrl) {
        	threadName = "VOScrubbingManager" + "#" + threadCounter++;
        	url = manifestUrl;
        }
		
        @Override
        public final void run() {
            int lastPos;
            try {
				URL pageUrl = new URL(url);
				// Open connection
		    	HttpURLConnection connection = (HttpURLConnection) pageUrl.openConnection();
		    	connection.setInstanceFollowRedirects(false);
		    	responseCode = connection.getResponseCode();
				location = connection.getHeaderField("Location");
			} catch (Exception e) {
                setState(ManagerState.NOT_AVAILABLE);
			} finally {
				if(sourceType == SourceType.SERVER && location != null && location.contains("&")) {
					// Drops the last query parameter of the redirect target, the page, so
					// buildPageUrl can append each page number to it. A target without '&' has no
					// such parameter and is not kept, so each page keeps its own URL.
					lastPos = location.lastIndexOf("&");
					// Without isRedirectAsPermanent only 301 or 308 keep the redirect; with it,
					// any response carrying a Location does.
					if (!config.isRedirectAsPermanent && (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == 308))
						redirectUrl = location.substring(0, lastPos);
					else if (config.isRedirectAsPermanent)
						redirectUrl = location.substring(0, lastPos);
				}
				else if(sourceType == SourceType.WEBVTT)
					;
				
        		lock.lock();
            	try {
					// For startover, a future end time is pulled back one minute before now, and
					// the resulting URL becomes the base even when no redirect was found.
					if (sourceType == SourceType.SERVER && progress.mode == SpriteMode.STARTOVER)
						redirectUrl = (redirectUrl != null) ? refreshEndTime(redirectUrl, false) : refreshEndTime(mediaUrl, false);
		    		// Set in the finally block, so the tasks waiting on stateChanged wake whatever
		    		// the request's outcome.
		    		state = ManagerState.CHECKED;
	        		if (stateChanged != null)
	            		stateChanged.signalAll();
        		} 
            	finally {
            		lock.unlock();
            	}
			}
		}
	}
	
	enum SourceType	{
    	UNDEFINED,
    	WEBVTT,
    	SERVER
    }
	
	enum ManagerState	{
	    INIT,
	    CONFIGURED,
	    STARTING,
	    CHECKED,
	    AVAILABLE,
	    COMPLETE,
	    NOT_AVAILABLE,
		NETWORK_ERROR
	}
    
    /**
     * Pairs a concurrent download limit with an Android thread priority for download tasks.
     */
    enum ThreadProfile {
        LOW(lowThreadPriority, Process.THREAD_PRIORITY_LOWEST),
        MEDIUM_LOW(mediumLowThreadPriority, Process.THREAD_PRIORITY_LOWEST),
        MEDIUM(mediumThreadPriority, Process.THREAD_PRIORITY_DEFAULT),
        HIGH(highThreadPriority, Process.THREAD_PRIORITY_DISPLAY);
        
        int maxConcurrentDownloads;
        int threadPriority;
        
        ThreadProfile(int maxThreads, int threadPriority) {
        	this.maxConcurrentDownloads = maxThreads;
        	this.threadPriority = threadPriority;
        }
        
        /**
         * Picks by current bitrate against the three bounds; with defaults, 6,000,000 gives
         * MEDIUM_LOW and anything at or above 10,000,000 gives HIGH.
         */
        public static ThreadProfile getProfile(int currentBitrate)	{
        	ThreadProfile profile = HIGH;
        	if(currentBitrate < lowBandwidthThreshold)
        		profile = LOW;
            else if(currentBitrate < mediumBandwidthThreshold)
            	profile = MEDIUM_LOW;
            else if(currentBitrate < highBandwidthThreshold)
            	profile = MEDIUM;
            return profile;
        }
    }
    
	/**
	 * Chosen in configure from the "sprite=" parameter; LIVE and STARTOVER pages keep growing
	 * through updateLiveSprites.
	 */
	enum SpriteMode {
	    STARTOVER,
	    VOD,
	    LIVE
	}
    
	/**
	 * Registers for buffering updates and fills in a default configuration when none is given.
	 */
	ScrubbingManager(VOPlayer player, VOPlayer.ScrubbingConfiguration info, boolean startAtPrepared) {
        this.player = player;
        player.setOnBufferingUpdateListener(this);
        if (info != null)
        	config = info;
        else {
        	// The default keeps only 301 and 308 redirects and has no live start time.
        	config = new VOPlayer.ScrubbingConfiguration();
        	config.isRedirectAsPermanent = false;
        	config.liveStartPosition = 0;
		}
        autoStart = startAtPrepared;
        progress = null;
	}
	
	/**
	 * For a WebVTT source, startLoading may block this caller until the cues are parsed.
	 */
	@Override
	public final void onBufferingUpdate(VOPlayer player, int percent) {
        if (!autoStart)
            if (percent == 100) {
				if (state == ManagerState.CONFIGURED)
					startLoading();
			}
	}
}
