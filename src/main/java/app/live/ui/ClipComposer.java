/*
 * Collects recorded clip segments with their durations and concatenates them into one file under
 * the given directory. It derives a session key from that file, so loadSession can reopen or start
 * an edit session. Adding or removing a segment invalidates the last export and notifies the
 * listener, so setListener must be called first.
 */
package app.live.ui;

import android.content.Context;

import com.bilibili.bilibililive.bililivefollowing.publish.model.VideoClipEditSession;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ClipComposer {

	private List<Segment> segments;
	private File directory;
	private String sessionPath;
	private ComposerListener listener;
	private String outputPath;

	public ClipComposer(File directory) {
		this.directory = directory;
		segments = new ArrayList<>();
	}

	private List<String> getSegmentPaths() {
		List<String> paths = new ArrayList<>(segments.size());
		for (Segment segment : segments) {
			paths.add(segment.getPath());
		}
		return paths;
	}

	/**
	 * Reads the saved session for the key from the last export, or creates a new one starting at
	 * position 0; before a successful export both paths are null.
	 */
	public VideoClipEditSession loadSession(Context context) {
		VideoClipEditSession session = VideoClipEditSession.read(context, sessionPath);
		if (session == null) {
			session = new VideoClipEditSession(sessionPath, outputPath);
			session.setFrom(0);
		}
		return session;
	}

	public List<Segment> getSegments() {
		return segments;
	}

	public void setListener(ComposerListener listener) {
		this.listener = listener;
		this.listener.onAttached(this);
	}

	public void addSegment(String path, float duration) {
		segments.add(new Segment(path, duration));
		outputPath = null;
		sessionPath = null;
		listener.onSegmentsChanged();
	}

	public boolean canExport(boolean forModule) {
		return false;
	}

	/**
	 * Sums segment durations, 0 when empty: segments of 2.5 and 3.0 give 5.5.
	 */
	public float getTotalDuration() {
		float total = 0;
		for (Segment seg : segments) {
			total += seg.getDuration();
		}
		return total;
	}

	public void export(boolean enhanced) throws Exception {
		if (segments.size() == 0) {
			throw new IOException(StringDecoder.decode(new byte[]{}));
		}

		// The output file is named by the current time in milliseconds, and the fields are set
		// only after concatenation succeeds, so a failure leaves hasExported() false.
		try {
			String outputPath = new File(directory, System.currentTimeMillis() + "").getAbsolutePath();

			Mp4Utils.concatVideos(getSegmentPaths(), outputPath, !enhanced);
			this.outputPath = outputPath;
			this.sessionPath = FileKeyUtils.getKey(new File(this.outputPath));
		} catch (Exception e) {
			this.outputPath = null;
			this.sessionPath = null;
			throw e;
		}
	}

	public void removeLastSegment() {
		if (segments.size() > 0) {
			// deleteOnExit only schedules the file for deletion when the VM exits; the listener is
			// notified even when there was nothing to remove.
			new File(segments.remove(segments.size() - 1).getPath()).deleteOnExit();
			outputPath = null;
			sessionPath = null;
		}
		listener.onSegmentsChanged();
	}

	public boolean hasSegments() {
		return segments.size() > 0;
	}

	public boolean hasExported() {
		return outputPath != null && sessionPath != null;
	}

	/**
	 * Returns the session key computed in export(), not outputPath.
	 */
	public String getExportedPath() {
		return sessionPath;
	}

	public static class Segment {
		private String path;
		private float duration;

		public Segment(String path, float duration) {
			this.path = path;
			this.duration = duration;
		}

		public String getPath() {
			return path;
		}

		public float getDuration() {
			return duration;
		}
	}

	public interface ComposerListener {
		void onSegmentsChanged();
		void onAttached(ClipComposer composer);
	}
}
