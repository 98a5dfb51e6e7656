package app.player.musictube.utils

import android.app.PendingIntent
import android.os.Build

class PendingIntentFlags {
    companion object {
        // FLAG_IMMUTABLE is only added from API 23 on
        @JvmStatic
        fun flags() = if (Build.VERSION.SDK_INT >= 23) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
    }
}
