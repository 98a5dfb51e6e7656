/*
 * Picks the architecture from the device's primary ABI string. Both x86 ABIs map to x86,
 * armeabi-v7a and arm64-v8a map to ARMv7, and anything else maps to NONE.
 */
package app.ffmpeg.arch;

import android.os.Build;

import app.ffmpeg.util.Logger;

public class CpuDetector {

    private static String arm64Abi() {
        return "arm64-v8a";
    }

    private static String armeabiV7Abi() {
        return "armeabi-v7a";
    }

    private static String x86Abi() {
        return "x86";
    }

    private static String x86_64Abi() {
        return "x86_64";
    }

    public static CpuArch detect() {
        // The value is compared exactly and case-sensitively against the four ABI names, and is
        // logged only while Logger is enabled.
        final String abi = Build.CPU_ABI;
        Logger.debug( "Build.CPU_ABI : " + abi );
        if (abi.equals(x86Abi()) || abi.equals(x86_64Abi())) {
            return CpuArch.x86;
        } else if (abi.equals(armeabiV7Abi())) {
            return CpuArch.ARMv7;
        } else if (abi.equals(arm64Abi())) {
            return CpuArch.ARMv7; // no definition fo cpu arch arm 64 so treat as arm7
        } else {
            return CpuArch.NONE;
        }
    }

}
