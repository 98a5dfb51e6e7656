/*
 * Declares an interface with no members, which GrowthHypothesisChecker implements and
 * GrowthManager holds.
 */
package app.player.musictube.growth.core

interface HypothesisChecker
