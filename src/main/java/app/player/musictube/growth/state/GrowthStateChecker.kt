/*
 * Declares an interface with no members, which ServiceGrowthStateChecker implements and
 * GrowthHypothesisChecker holds.
 */
package app.player.musictube.growth.state

interface GrowthStateChecker
