/*
 * Exposes one build timestamp, given in epoch milliseconds, as a shared Date.
 */
package app.player.musictube;

import java.util.Date;

public final class BuildInfo {

  public static final Date buildDate = new Date(1677599036996l);
}
