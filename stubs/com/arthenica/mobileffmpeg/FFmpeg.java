/*
 * Stand-in for the FFmpeg library for Android, which no registry here serves: it runs the
 * machine's /usr/bin/ffmpeg with the given arguments and returns its exit code.
 */
package com.arthenica.mobileffmpeg;

public class FFmpeg {

    public static int execute(String... arguments) {
        String[] command = new String[arguments.length + 1];
        command[0] = "/usr/bin/ffmpeg";
        System.arraycopy(arguments, 0, command, 1, arguments.length);
        try {
            return new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
        } catch (Exception e) {
            return 1;
        }
    }
}
