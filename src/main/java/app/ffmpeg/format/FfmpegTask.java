/*
 * Runs one prepared ffmpeg command as a child process and reports to an FfmpegListener. execute
 * starts the process, then connects a published observable whose create block reads the process's
 * stderr on an io thread. That block turns Duration and time= lines into percentages, which are
 * delivered on the main thread. When the stream completes, onFinished optionally embeds a cover
 * image and moves the temp file ffmpeg wrote to the output path; failures and cancel delete the
 * temp file. readProgress reads the shared process field, so that field must be set before
 * connect.
 */
package app.ffmpeg.format;

import android.content.Context;
import android.util.Log;

import app.ffmpeg.callback.FfmpegListener;
import app.ffmpeg.util.FileUtils;
import app.ffmpeg.util.IoUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.schedulers.Schedulers;

import org.cmc.music.common.ID3WriteException;
import org.cmc.music.metadata.ImageData;
import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("WeakerAccess")
public class FfmpegTask {

    private String inputPath = "";
    private String outputPath = "";
    private String tempPath = "";
    private String auxPath;
    /**
     * Nothing runs until connect(). execute subscribes first and then connects, so readProgress
     * starts only after process exists.
     */
    private ConnectableObservable<Integer> progressSubject;
    private CompositeDisposable disposables = new CompositeDisposable();
    private Process process;
    private String[] commandArgs;
    /**
     * Zero means the duration is unknown; readProgress then fills it from ffmpeg's Duration line.
     */
    private int durationMs;
    private FfmpegListener listener;

    private FfmpegTask(
            String inputPath,
            String outputPath,
            String tempPath,
            String auxPath,
            int durationMs,
            String[] commandArgs) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.tempPath = tempPath;
        this.auxPath = auxPath;
        this.commandArgs = commandArgs;
        this.durationMs = durationMs;
        // subscribeOn puts the blocking stderr reads on the io scheduler, observeOn moves each
        // callback to the main thread, and publish makes the stream connectable.
        this.progressSubject =
                createProgressObservable().observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .publish();
    }

    private void deleteTempFile() {
        if (tempPath != null) {
            File temp = new File(tempPath);
            if (temp.exists()) temp.delete();
        }
    }

    private Observable<Integer> createProgressObservable() {
        return Observable.create(emitter -> readProgress(emitter));
    }

    private boolean hasInputAndOutput() {
        return !inputPath.isEmpty() && !outputPath.isEmpty();
    }

    private void readProgress(final ObservableEmitter<Integer> emitter)
            throws Exception {

        final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
        // ffmpeg writes its log and progress to stderr. The outer loop repeats while
        // IoUtils.isProcessCompleted reports false.
        while (!IoUtils.isProcessCompleted(process)) {
            try {
                String line = null;
                while ((line = reader.readLine()) != null) {
                    Log.d("BROZZZ", line);
                    if (durationMs == 0 && line.contains("Duration:")) {
                        durationMs = IoUtils.parseTime(line);
                    }
                    // With a 30000 ms duration, a line at 15000 ms emits 100 * 15000 / 30000 = 50.
                    // Lines that arrive before the duration is known are skipped.
                    if (line.contains("time=") && durationMs != 0) {
                        int nowMs = IoUtils.parseTime(line);
                        emitter.onNext(100 * nowMs / durationMs);
                    }
                }
            } catch (IOException e) {
                if (!emitter.isDisposed()) {
                    emitter.onError(e);
                }
            }
        }
        reader.close();
        // A non-zero exit status is ffmpeg's failure; cancel disposes before it destroys the process.
        if (process.exitValue() != 0 && !emitter.isDisposed()) {
            emitter.onError(new IOException("ffmpeg exited with " + process.exitValue()));
        }
        // Once onError has fired or the emitter is disposed, this call is ignored, so onFinished
        // runs only after a zero exit status with no cancel.
        emitter.onComplete();
    }

    private void notifyProgress(Integer progress) throws Exception {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    /**
     * The temp file is deleted only when a listener is set. The listener receives the throwable's
     * message, which can be null.
     */
    private void notifyFailure(Throwable throwable) throws Exception {
        if (listener != null) {
            listener.onFailure(throwable.getMessage());
            deleteTempFile();
        }
    }

    /**
     * Order matters: the image is written into the temp file before the rename, so the output path
     * receives the tagged file. A temp file that can't be moved is a failure.
     */
    private void onFinished() throws Exception {
        if (auxPath != null && !auxPath.isEmpty()) {
            addMetadata();
        }
        if (!renameTempToOutput()) {
            notifyFailure(new IOException("Can't move " + tempPath + " to " + outputPath));
            return;
        }
        if (listener != null) {
            listener.onSuccess(outputPath);
        }
    }

    private static byte[] readFileBytes(File file) throws IOException {
        RandomAccessFile f = new RandomAccessFile(file, "r");
        try {
            long longLength = f.length();
            // A length that doesn't fit in an int changes on the cast (3,000,000,000 bytes, for
            // example) and is rejected.
            int length = (int) longLength;
            if (length != longLength) throw new IOException("File size >= 2 GB");
            byte[] data = new byte[length];
            f.readFully(data);
            return data;
        } finally {
            f.close();
        }
    }

    private boolean renameTempToOutput() {
        File temp = new File(tempPath);
        File output = new File(outputPath);

        return FileUtils.moveFile(temp, output);
    }

    /**
     * Sets the temp file's ID3 picture list to a single image read whole from auxPath, then writes
     * the tag back into the same file. IO, tag-write and null-pointer exceptions are swallowed, so
     * onFinished still moves an untagged file.
     */
    private void addMetadata() {
        try {
            File mp3File = new File(tempPath);
            MusicMetadataSet metadataSet = new MyID3().read(mp3File);
            File imagefile = new File(auxPath);
            Vector<ImageData> pictures = new Vector<>();
            byte[] imageBytes = readFileBytes(imagefile);
            ImageData entry = new ImageData(imageBytes, "", "", 3);
            pictures.add(entry);
            MusicMetadata id3 = (MusicMetadata) metadataSet.getSimplified();
            id3.setPictureList(pictures);
            new MyID3().update(mp3File, metadataSet, id3);

        } catch (IOException | ID3WriteException | NullPointerException e) {
        }
    }

    /**
     * Also works before execute: process is then null, so only onCanceled and the temp-file delete
     * run.
     */
    public void cancel() {
        // Disposing first stops progress delivery and makes readProgress skip onError for the
        // process that is destroyed next.
        disposables.dispose();
        if (process != null) {
            process.destroy();
        }
        if (listener != null) {
            listener.onCanceled();
        }
        deleteTempFile();
    }

    public void execute() {
        // Refuses only when the input or output path is empty and the argument array is empty as
        // well.
        if (!hasInputAndOutput() && commandArgs.length == 0) {
            if (listener != null) {
                listener.onFailure("Wrong cmd line!");
            }
            return;
        }
        try {
            process = Runtime.getRuntime().exec(commandArgs);
        } catch (IOException e) {
            if (listener != null) {
                listener.onFailure(e.getMessage());
            }
            return;
        }

        // Subscribing before connect means no progress value is missed. Both disposables go into
        // the composite, so cancel stops the reading.
        Disposable d = progressSubject.subscribe(
                integer -> notifyProgress(integer),
                throwable -> notifyFailure(throwable),
                this::onFinished);
        disposables.add(d);
        disposables.add(progressSubject.connect());
    }

    public void setListener(FfmpegListener listener) {
        this.listener = listener;
    }

    public static class Builder {

        private final String ffmpegPath;
        private String inputPath;
        private String outputPath;
        private String tempPath;
        private String auxPath;
        private String[] extraArgs;
        private int startTime;
        private int endTime;

        /**
         * tempPath starts as the external cache directory and holds a directory only until
         * setOutputPath turns it into a reserved file path inside it.
         */
        public Builder(Context context) {
            this.ffmpegPath = FileUtils.getBinaryPath(context);
            this.tempPath = context.getExternalCacheDir().getAbsolutePath();
        }

        private String generateTempPath(String outputPath) {
            // Group 1 is the last path segment up to its final dot and group 2 is the extension:
            // /m/my.song.mp3 gives my.song and mp3, so the temp path is my.song.mp3 in the cache
            // directory, or my.song(1).mp3 if that exists. If the name has no dot, find fails and
            // group throws IllegalStateException.
            Pattern pattern = Pattern.compile("([^\\/]+)\\.([^.]*$)", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(outputPath);
            matcher.find();
            String fileName = matcher.group(1);
            String fileExt = matcher.group(2);
            return FileUtils.uniqueFilePath(tempPath, fileExt, fileName, 0);
        }

        /**
         * ffmpeg writes to the temp path, not the output path; onFinished later renames the temp
         * file to the output (copying it to another volume). The duration is end minus start, in ms
         * (the times are in seconds); without a trim (CommandBuilder's end <= start) it is 0, so
         * readProgress reads it from ffmpeg.
         */
        public FfmpegTask build() {
            // setOutputPath must come before build, because the command writes to tempPath. It
            // must be called only once, because a second call treats the earlier temp file as the
            // directory. Start 10 and end 40 give a 30000 ms duration.
            String[] cmd =
                    CommandBuilder.buildCommand(
                            ffmpegPath, inputPath, tempPath, startTime, endTime, extraArgs);
            return new FfmpegTask(
                    inputPath, outputPath, tempPath, auxPath, endTime > startTime ? (endTime - startTime) * 1000 : 0, cmd);
        }

        public Builder setEndTime(int endTime) {
            // Negative values clamp to 0; an end of 0 leaves the input untrimmed.
            this.endTime = endTime > 0 ? endTime : 0;
            return this;
        }

        public Builder setInputPath(String inputPath) {
            this.inputPath = inputPath;
            return this;
        }

        public Builder setOutputPath(String outputPath) {
            this.outputPath = outputPath;
            this.tempPath = generateTempPath(outputPath);
            return this;
        }

        public Builder setStartTime(int startTime) {
            this.startTime = startTime > 0 ? startTime : 0;
            return this;
        }
    }
}
