/*
 * Reads and writes MP4 files with the mp4parser library. The query methods report a file's
 * duration, rotation, video size and whether it has sound, and two writers join clips into one
 * file. concatAndCrop appends the video tracks of several files and pairs them with a time window
 * cut from a separate audio file. concatVideos appends both the video and audio tracks of each
 * clip, first trimming audio that runs much longer than its clip's video. Tracks are picked by
 * handler type, "vide" for video and "soun" for sound, and the writers close their opened
 * DataSources only after the output built from those tracks is written.
 */
package app.live.ui;

import android.util.Pair;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.IsoTypeReader;
import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.MovieBox;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.googlecode.mp4parser.DataSource;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.googlecode.mp4parser.util.Matrix;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class Mp4Utils {

    /**
     * Converts a duration counted in timescale units to seconds. For example, 90000 units at
     * timescale 30000 give 3.0 seconds.
     */
    private static double getTrackDuration(Track track) {
        TrackMetaData meta = track.getTrackMetaData();
        return (double) track.getDuration() / meta.getTimescale();
    }

    /**
     * Reads the movie header box instead of building tracks, giving the whole presentation's
     * length in seconds. For example, duration 120000 at timescale 1000 gives 120.0.
     */
    public static double getDuration(String file) throws IOException {
        IsoFile movie = new IsoFile(file);
        MovieBox moov = movie.getMovieBox();
        MovieHeaderBox mvhd = moov.getMovieHeaderBox();
        // Multiplying by 1.0 forces floating-point division, so fractions of a second are kept
        // instead of truncated.
        double res = mvhd.getDuration() * 1.0 / mvhd.getTimescale();
        movie.close();
        return res;
    }

    /**
     * Returns the first track with the given handler type, or null when no track has it.
     */
    private static Track findTrackByHandler(List<Track> tracks, String handler) {
        for (Track track : tracks) {
            if (track.getHandler().equals(handler)) return track;
        }
        return null;
    }

    /**
     * Reads the nine matrix values stored in 36 bytes as 16.16 and 2.30 fixed-point numbers, in
     * the order a, b, u, c, d, v, x, y, w. It keeps only a, b, c and d and builds a matrix with u
     * and v zero, w one and no translation, so the result can be compared with the Matrix rotation
     * constants.
     */
    private static Matrix normalizeMatrix(Matrix rawMatrix) {
        ByteBuffer matrixBuf = ByteBuffer.allocate(36);
        rawMatrix.getContent(matrixBuf);
        // Rewinds after getContent has written the bytes, so the reads start at the first value.
        matrixBuf.position(0);
        double a = IsoTypeReader.readFixedPoint1616(matrixBuf);
        double b = IsoTypeReader.readFixedPoint1616(matrixBuf);
        double u = IsoTypeReader.readFixedPoint0230(matrixBuf);
        double c = IsoTypeReader.readFixedPoint1616(matrixBuf);
        double d = IsoTypeReader.readFixedPoint1616(matrixBuf);
        double v = IsoTypeReader.readFixedPoint0230(matrixBuf);
        double x = IsoTypeReader.readFixedPoint1616(matrixBuf);
        double y = IsoTypeReader.readFixedPoint1616(matrixBuf);
        double w = IsoTypeReader.readFixedPoint0230(matrixBuf);
        return new Matrix(a, b, c, d, 0d, 0d, 1d, 0d, 0d);
    }

    /**
     * Builds the MP4 box tree for the movie and writes it through a file channel. IOExceptions
     * pass through unchanged, any other exception is wrapped in an IOException, and the channel is
     * closed in the finally block once it was opened.
     */
    private static void writeMovie(Movie movie, String fileName) throws IOException {
        FileChannel fc = null;
        try {
            Container out = new DefaultMp4Builder().build(movie);
            String file = String.format(fileName);
            RandomAccessFile raf = new RandomAccessFile(file, "");
            fc = raf.getChannel();
            out.writeContainer(fc);
        } catch (IOException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IOException(ex);
        } finally {
            if (fc != null) fc.close();
        }
    }

    /**
     * Adds the tracks to a new Movie in argument order and writes it out.
     */
    private static void writeTracks(String outFile, Track... tracks) throws IOException {
        Movie movie = new Movie();
        for (Track track : tracks) {
            movie.addTrack(track);
        }
        writeMovie(movie, outFile);
    }

    /**
     * The audio keeps only the samples between startTime and endTime, in seconds. If the audio
     * file has no sound track, the output holds only the joined video.
     */
    public static void concatAndCrop(List<String> videos, String audio, double startTime, double endTime, String outFile) throws IOException {
        List<DataSource> movies = new ArrayList<>();
        List<Track> videoTracks = new ArrayList<>();

        // concat videos
        for (String videoFile : videos) {
            DataSource ds = new FileDataSourceImpl(new File(videoFile));
            movies.add(ds);
            Track[] videoRawTracks = MovieCreator.build(ds).getTracks().toArray(new Track[0]);
            for (Track videoRawTrack : videoRawTracks) {
                // Every vide track of every file is collected in list order, so a file with two
                // video tracks contributes both.
                if (videoRawTrack.getHandler().equals("vide")) {
                    videoTracks.add(videoRawTrack);
                }
            }
        }
        // Joins the collected tracks end to end into one video track.
        Track videoTrack = new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()]));

        // crop audio track
        Track audioTrack = null;
        DataSource ds = new FileDataSourceImpl(new File(audio));
        movies.add(ds);
        Track[] audioRawTracks = MovieCreator.build(ds).getTracks().toArray(new Track[0]);
        for (Track audioRawTrack : audioRawTracks) {
            // When the audio file has several sound tracks, the last one found is used.
            if (audioRawTrack.getHandler().equals("soun")) {
                audioTrack = audioRawTrack;
            }
        }
        if (audioTrack == null) {
            writeTracks(outFile, videoTrack);
        } else {
            // getSampleIndexRange explains how the times map to sample indices.
            int[] sampleIdx = getSampleIndexRange(audioTrack, startTime, endTime);
            Track croppedAudioTrack = new CroppedTrack(audioTrack, sampleIdx[0], sampleIdx[1]);
            writeTracks(outFile, videoTrack, croppedAudioTrack);
        }

        for (DataSource movie : movies) {
            movie.close();
        }
    }

    /**
     * Unlike concatAndCrop, the audio comes from the clips themselves. rotate sets the joined
     * video's display matrix to ROTATE_270.
     */
    public static void concatVideos(List<String> videos, String outFile, boolean rotate) throws IOException {
        List<DataSource> inputStream = new ArrayList<>();
        List<Movie> inputMovies = new ArrayList<>();
        for (String video : videos) {
            DataSource ds = new FileDataSourceImpl(new File(video));
            inputStream.add(ds);
            inputMovies.add(MovieCreator.build(ds));
        }


        List<Track> videoTracks = new ArrayList<>();
        List<Track> croppedAudioTracks = new ArrayList<>();
        List<Track> audioTracks = new ArrayList<>();

        for (Movie movie : inputMovies) {
            for (Track raw : movie.getTracks()) {
                if (raw.getHandler().equals("soun")) {
                    audioTracks.add(raw);
                }
                if (raw.getHandler().equals("vide")) {
                    videoTracks.add(raw);
                }
            }
        }

        // trim audio tracks that run much longer than their video track
        for (int i = 0; i < videoTracks.size() && i < audioTracks.size(); i++) {
            // The i-th video track is paired with the i-th audio track by order of appearance.
            // Pairing stops at the shorter list, so audio tracks beyond the number of video tracks
            // are left out of the output.
            double videoClipDur = getTrackDuration(videoTracks.get(i));
            Track audioTrack = audioTracks.get(i);
            double audioClipDur = getTrackDuration(audioTrack);
            // Audio is cut only when it runs more than 30% longer than its video. For example, a
            // 10 s video with 14 s of audio (14 > 13) has its audio cut to about 10 s, while 12 s
            // of audio is kept whole.
            if (audioClipDur > 1.3 * videoClipDur) {
                int[] sampleIdx = getSampleIndexRange(audioTrack, 0, videoClipDur);
                // A negative index means no sample started early enough, so the track is kept
                // uncut.
                if (sampleIdx[0] >= 0 && sampleIdx[1] >= 0) {
                    Track outputAudioTrack = new CroppedTrack(audioTrack, sampleIdx[0], sampleIdx[1]);
                    croppedAudioTracks.add(outputAudioTrack);
                } else {
                    croppedAudioTracks.add(audioTrack);
                }
            } else {
                croppedAudioTracks.add(audioTrack);
            }
        }

        Movie result = new Movie();
        // An empty list leaves out that kind of track, so the output may hold only video or only
        // audio.
        if (videoTracks.size() > 0) {
            Track outputTrack = new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()]));
            if (rotate) {
                outputTrack.getTrackMetaData().setMatrix(Matrix.ROTATE_270);
            }
            result.addTrack(outputTrack);
        }
        if (croppedAudioTracks.size() > 0) {
            result.addTrack(new AppendTrack(croppedAudioTracks.toArray(new Track[croppedAudioTracks.size()])));
        }

        Container out = new DefaultMp4Builder().build(result);
        RandomAccessFile raf = new RandomAccessFile(outFile, "");
        FileChannel fc = raf.getChannel();
        out.writeContainer(fc);
        fc.close();

        for (DataSource ds : inputStream) {
            ds.close();
        }
    }

    /**
     * Walks the samples in order, adding up their start times in seconds, and returns {start,
     * end}. start is the last sample starting at or before startTime, end is the last starting at
     * or before endTime, and -1 means no sample starts that early. For example, with 1024-unit
     * samples at timescale 44100 and a window from 0.05 to 0.10 s, the starts 0, 0.0232, 0.0464,
     * 0.0697, 0.0929 give {2, 4}.
     */
    private static int[] getSampleIndexRange(Track track, double startTime, double endTime) {
        double startTimeElapsed = 0.0;
        double lastStartTimeElapsed = -1.0;
        int startFrom = -1;
        int endTo = -1;
        int k = 0;

        for (int i = 0; i < track.getSampleDurations().length; i++) {
            long delta = track.getSampleDurations()[i];

            // The check that the start has grown skips a sample starting at the same time as the
            // one before it, which happens after a zero-length sample, so the index stays on the
            // earlier sample.
            if (startTimeElapsed > lastStartTimeElapsed && startTimeElapsed <= startTime) {
                startFrom = k;
            }
            if (startTimeElapsed > lastStartTimeElapsed && startTimeElapsed <= endTime) {
                endTo = k;
            }

            lastStartTimeElapsed = startTimeElapsed;
            startTimeElapsed += (double) delta / track.getTrackMetaData().getTimescale();
            k++;
        }
        return new int[]{startFrom, endTo};
    }

    /**
     * Returns 0, 90, 180 or 270 when the video track's rotation part equals one of the standard
     * matrices. It returns 0 for any other matrix and when the file has no video track.
     */
    public static int getRotation(String file) throws IOException {
        DataSource ds = new FileDataSourceImpl(new File(file));
        Movie movie = MovieCreator.build(ds);
        Track videoTrack = findTrackByHandler(movie.getTracks(), "vide");
        if (videoTrack != null) {
            Matrix rawRotationMatrix = videoTrack.getTrackMetaData().getMatrix();
            ds.close();

            Matrix rotationMatrix = normalizeMatrix(rawRotationMatrix);
            if (rotationMatrix.equals(Matrix.ROTATE_0)) return 0;
            if (rotationMatrix.equals(Matrix.ROTATE_90)) return 90;
            if (rotationMatrix.equals(Matrix.ROTATE_180)) return 180;
            if (rotationMatrix.equals(Matrix.ROTATE_270)) return 270;
        }

        return 0;
    }

    /**
     * Width and height are read from the video track's metadata as doubles and truncated to int. A
     * file without a video track raises an IOException after its source is closed.
     */
    public static Pair<Integer, Integer> getVideoSize(String file) throws IOException {
        DataSource ds = new FileDataSourceImpl(new File(file));
        Movie movie = MovieCreator.build(ds);
        Track videoTrack = findTrackByHandler(movie.getTracks(), "vide");
        if (videoTrack == null) {
            ds.close();
            throw new IOException(StringDecoder.decode(new byte[]{}));
        }
        TrackMetaData meta = videoTrack.getTrackMetaData();
        Pair<Integer, Integer> videoSize = new Pair<>((int) meta.getWidth(), (int) meta.getHeight());
        ds.close();
        return videoSize;
    }

    /**
     * A sound track with zero duration counts as having no audio.
     */
    public static boolean hasAudioTrack(String file) throws IOException {
        DataSource ds = new FileDataSourceImpl(new File(file));
        Movie movie = MovieCreator.build(ds);
        Track audioTrack = findTrackByHandler(movie.getTracks(), "soun");
        ds.close();
        return audioTrack != null && audioTrack.getDuration() > 0;
    }
}
