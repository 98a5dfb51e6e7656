/*
 * Maps a hex SHA-1 string to the architecture constant that carries it. The comparison ignores
 * case.
 */
package app.ffmpeg.arch;

import android.text.TextUtils;

public enum CpuArch {
    x86("0dd4dbad305ff197a1ea9e6158bd2081d229e70e"),
    ARMv7("871888959ba2f063e18f56272d0d98ae01938ceb"),
    NONE(null);

    private String sha1;

    CpuArch(String sha1) {
        this.sha1 = sha1;
    }

    /**
     * Empty, null or unmatched input gives NONE. NONE's null digest never equals a string, so NONE
     * is reached only as this fallback.
     */
    public static CpuArch fromString(String sha1) {
        if (!TextUtils.isEmpty(sha1)) {
            for (CpuArch cpuArch : CpuArch.values()) {
                if (sha1.equalsIgnoreCase(cpuArch.sha1)) {
                    return cpuArch;
                }
            }
        }
        return NONE;
    }
}
