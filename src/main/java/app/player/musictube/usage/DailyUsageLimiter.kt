/*
 * Limits something to two displays per day, with days counted in UTC from the epoch. The count and
 * its day number are stored in AppSettings. canShow compares the count with the limit. recordShown
 * adds one and stamps today. A stored day older than today counts as zero.
 */
package app.player.musictube.usage

import app.player.musictube.utils.prefs.AppSettings
import org.joda.time.DateTime

class DailyUsageLimiter(private val settings: AppSettings)
  : UsageLimiter {
    private val todayDays : Long
      get() {
          // Whole days since 1970 in UTC. For example, 172,800,000 ms divided by 86,400,000 gives
          // day 2.
          return DateTime().millis / MILLISECONDS_PER_DAY
      }

    private val counterToday: Int
	    get() {
        val today = todayDays

        return if (settings.today < today) {
          // Reset counter if it is a new day
          0
        } else {
          settings.dailyCounter
        }
	    }

    override fun canShow(): Boolean {
        return DAILY_LIMIT > counterToday
    }

    override fun recordShown() {
        val counter = counterToday
        settings.dailyCounter = counter + 1
        settings.today = todayDays
    }

	companion object {
		private const val DAILY_LIMIT = 2
		private const val MILLISECONDS_PER_DAY = 86_400_000L
	}
}
