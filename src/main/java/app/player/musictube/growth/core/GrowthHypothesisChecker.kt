/*
 * Implements HypothesisChecker using three collaborators supplied at construction: an audience
 * group divider, a growth state checker and a growth cache.
 */
package app.player.musictube.growth.core

import app.player.musictube.growth.audience.AudienceGroupDivider
import app.player.musictube.growth.cache.GrowthCache
import app.player.musictube.growth.state.GrowthStateChecker

class GrowthHypothesisChecker(
	private val audienceGroupDivider: AudienceGroupDivider,
	private val growthStateChecker: GrowthStateChecker,
	private val growthCache: GrowthCache
) : HypothesisChecker
