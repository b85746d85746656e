package com.beldenia.parent.ffmpeg;

/**
 * The ffmpeg commands of the video screens, for FFmpegRun.
 */
public class FFmpegCommands {

    /** The video without its sound. */
    public static String[] extractVideo(String video, String out) {
        return new String[]{"ffmpeg", "-y", "-i", video, "-c:v", "copy", "-an", out};
    }

    /** The video with the music as its sound, cut to the seconds. */
    public static String[] composeVideo(String video, String music, String out, int seconds) {
        return new String[]{"ffmpeg", "-y", "-i", video, "-i", music, "-map", "0:v:0", "-map", "1:a:0",
                "-c:v", "copy", "-c:a", "aac", "-t", String.valueOf(seconds), out};
    }
}
