/*
 * Holds a HypothesisChecker and a MetricaService that are injected at construction.
 */
package app.player.musictube.growth.core

import app.player.musictube.utils.analytics.MetricaService

class GrowthManager(
  private val hypothesisChecker: HypothesisChecker,
  private val appMetricaProvider: MetricaService
)
