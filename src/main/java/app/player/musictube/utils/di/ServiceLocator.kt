package app.player.musictube.utils.di

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

import app.player.musictube.license.LicenseChecker
import app.player.musictube.license.LicenseCheckerImpl
import app.player.musictube.usage.DailyUsageLimiter
import app.player.musictube.usage.UsageLimiter
import app.player.musictube.api.mp3studio.Mp3StudioRepository
import app.player.musictube.database.MediaRepository
import app.player.musictube.database.RealmMediaRepository
import app.player.musictube.growth.audience.AudienceGroupDivider
import app.player.musictube.growth.audience.DeviceAudienceGroupDivider
import app.player.musictube.growth.cache.GrowthCache
import app.player.musictube.growth.cache.SettingsGrowthCache
import app.player.musictube.growth.core.GrowthHypothesisChecker
import app.player.musictube.growth.core.GrowthManager
import app.player.musictube.growth.core.HypothesisChecker
import app.player.musictube.growth.state.GrowthStateChecker
import app.player.musictube.growth.state.ServiceGrowthStateChecker
import app.player.musictube.utils.DeviceId
import app.player.musictube.utils.BlockExtractor
import app.player.musictube.utils.BraceBlockExtractor
import app.player.musictube.utils.CookieSupportChecker
import app.player.musictube.utils.UpdateFailureCallbacks
import app.player.musictube.utils.UpdateFailureHandler
import app.player.musictube.utils.WebViewCookieSupport
import app.player.musictube.utils.analytics.MetricaService
import app.player.musictube.utils.analytics.YandexMetricaService
import app.player.musictube.utils.cache.LruStringCache
import app.player.musictube.utils.cache.StringCache
import app.player.musictube.utils.logging.AnalyticsService
import app.player.musictube.utils.logging.FirebaseAnalyticsService
import app.player.musictube.utils.mediaservice.download.DownloadQueue
import app.player.musictube.utils.mediaservice.download.ItemStore
import app.player.musictube.utils.mediaservice.youtube.ClientVersionCache
import app.player.musictube.utils.mediaservice.youtube.ClientVersionSource
import app.player.musictube.utils.mediaservice.youtube.PlaylistLoader
import app.player.musictube.utils.mediaservice.youtube.RelatedVideosSource
import app.player.musictube.utils.mediaservice.youtube.RelatedVideosRepository
import app.player.musictube.utils.mediaservice.youtube.PlaylistSource
import app.player.musictube.utils.mediaservice.parser.PageParser
import app.player.musictube.utils.mediaservice.parser.TrackJsonParser
import app.player.musictube.utils.mediaservice.parser.TrackParser
import app.player.musictube.utils.mediaservice.parser.YoutubePageParser
import app.player.musictube.utils.network.PageFetcher
import app.player.musictube.utils.network.PageFetcherImpl
import app.player.musictube.utils.nsig.DuktapeJsAlgorithmProvider
import app.player.musictube.utils.nsig.JsAlgorithmProvider
import app.player.musictube.utils.nsig.NSignatureDecoder
import app.player.musictube.utils.nsig.NSignatureDecoderImpl
import app.player.musictube.utils.prefs.AppSettings
import app.player.musictube.utils.prefs.PreferencesStore
import app.player.musictube.utils.prefs.SharedPrefsSettings
import app.player.musictube.utils.prefs.SharedPreferencesStore

/**
 * Service locator для ленивой инициализации зависимостей
 *
 * Обеспечивает типобезопасный доступ к shared-сервисам с отложенной загрузкой
 */
class ServiceLocator {
    /**
     * Every property below is created on first read. Any whose initializer touches appContext or
     * application throws UninitializedPropertyAccessException if read before initialize().
     */
    companion object {
        /**
         * Only the application context is stored here, so holding it statically keeps no Activity
         * alive.
         */
        @SuppressLint("StaticFieldLeak")
        private lateinit var appContext: Context
        private lateinit var application: Application

        /**
         * Инициализирует сервис-локатор с контекстом приложения
         * Повторный вызов после инициализации ничего не делает
         */
        @JvmStatic
        fun initialize(application: Application) {
            // The check uses appContext alone, so the first Application passed in stays in place
            // and later calls change nothing.
            if (::appContext.isInitialized) return

            this.application = application
            // The application context is stored rather than the argument itself, so every service
            // gets a context that lives as long as the process.
            appContext = application.applicationContext
        }

        // ===== Ленивые зависимости =====

        /** Парсер треков */
        @JvmStatic
        val trackParser: TrackParser by lazy {
            // Needs no context, so it is the only dependency here usable before initialize().
            TrackJsonParser()
        }

        /**
         * Сервис аналитики [AnalyticsService] с идентификатором устройства
         */
        @JvmStatic
        val analyticsService: AnalyticsService by lazy {
            // DeviceId.getDeviceId reads appContext, so this needs initialize() first.
            FirebaseAnalyticsService(
                appContext,
                DeviceId.getDeviceId(appContext)
            )
        }

        /**
         * Сервис метрики [MetricaService] с идентификатором устройства
         *
         * @see YandexMetricaService
         */
        @JvmStatic
        val metricaService: MetricaService by lazy {
            // Takes the Application itself rather than appContext.
            YandexMetricaService(
                application,
                DeviceId.getDeviceId(appContext)
            )
        }

        /**
         * Разделение на группы аудитории [AudienceGroupDivider] по идентификатору устройства
         *
         * @see DeviceAudienceGroupDivider
         */
        val audienceGroupDivider: AudienceGroupDivider by lazy {
            DeviceAudienceGroupDivider(
                DeviceId.getDeviceId(appContext)
            )
        }

        /**
         * Ограничитель использования [UsageLimiter]
         *
         * @see DailyUsageLimiter
         */
        @JvmStatic
        val searchStore: UsageLimiter by lazy {
            // preferenceStore is declared further down. That is fine because lazy initializers
            // run on first access, not in declaration order. A cycle among these initializers
            // would recurse without end.
            DailyUsageLimiter(preferenceStore)
        }

        /**
         * Экземпляр библиотечного класса, создаваемый по контексту приложения
         */
        @JvmStatic
        val workManager: c.a.a.a.g_2 by lazy {
            // Built from appContext, so it needs initialize() first.
            c.a.a.a.g_2.g(appContext)
        }

        /**
         * Очередь загрузок [DownloadQueue]
         *
         * @see ItemStore
         */
        @JvmStatic
        val downloadQueue: DownloadQueue by lazy {
            ItemStore()
        }

        /**
         * Обработка ошибок обновления
         *
         * @see UpdateFailureHandler
         */
        @JvmStatic
        val updateFailureHandler: UpdateFailureCallbacks by lazy {
            // The first read also builds preferenceStore and metricaService.
            UpdateFailureHandler(preferenceStore, metricaService)
        }

        /**
         * Кэш [GrowthCache] на основе настроек приложения
         *
         * @see SettingsGrowthCache
         */
        val growthCache: GrowthCache by lazy {
            SettingsGrowthCache(preferenceStore)
        }

        /**
         * Проверка состояния [GrowthStateChecker] через [Mp3StudioRepository]
         *
         * @see ServiceGrowthStateChecker
         */
        val growthStateChecker: GrowthStateChecker by lazy {
            // The service instance comes from Mp3StudioRepository.getInstance(), not from this
            // locator.
            ServiceGrowthStateChecker(Mp3StudioRepository.getInstance())
        }

        /**
         * Провайдер JS-алгоритмов [JsAlgorithmProvider]
         *
         * @see DuktapeJsAlgorithmProvider
         */
        @JvmStatic
        val jsAlgorithmProvider: JsAlgorithmProvider by lazy {
            DuktapeJsAlgorithmProvider()
        }

        /**
         * Экстрактор блоков [BlockExtractor]
         *
         * @see BraceBlockExtractor
         */
        val blockExtractor: BlockExtractor by lazy {
            BraceBlockExtractor()
        }

        /**
         * Медиа-репозиторий
         *
         * @see MediaRepository
         * @see RealmMediaRepository
         */
        @JvmStatic
        val mediaRepository: MediaRepository by lazy {
            RealmMediaRepository(appContext)
        }

        /**
         * Проверка поддержки cookie
         *
         * @see CookieSupportChecker
         * @see WebViewCookieSupport
         */
        @JvmStatic
        val cookieSupportChecker: CookieSupportChecker by lazy {
            WebViewCookieSupport(appContext)
        }

        /**
         * Проверка лицензии
         *
         * @see LicenseChecker
         * @see LicenseCheckerImpl
         */
        @JvmStatic
        val licenseRepository: LicenseChecker by lazy {
            // The first read builds the preferences chain and both analytics services.
            LicenseCheckerImpl(
                appContext,
                preferenceStore,
                analyticsService,
                metricaService
            )
        }

        /**
         * Проверка гипотез
         *
         * @see HypothesisChecker
         */
        val hypothesisChecker: HypothesisChecker by lazy {
            // The first read builds audienceGroupDivider, growthStateChecker and growthCache, in
            // argument order.
            GrowthHypothesisChecker(
                audienceGroupDivider,
                growthStateChecker,
                growthCache
            )
        }

        /**
         * Менеджер гипотез
         *
         * @see GrowthManager
         */
        private val growthManager: GrowthManager by lazy {
            // Private, so it is built only when code inside this companion reads it.
            GrowthManager(
                hypothesisChecker,
                metricaService
            )
        }

        /**
         * Парсер страниц
         *
         * @see PageParser
         * @see YoutubePageParser
         */
        @JvmStatic
        val pageParser: PageParser by lazy {
            // Shares the same analyticsService and blockExtractor instances with every other
            // consumer here.
            YoutubePageParser(analyticsService, blockExtractor)
        }

        /**
         * Источник версии клиента, хранящий её в настройках приложения
         *
         * @see ClientVersionCache
         */
        @JvmStatic
        val clientVersionSource: ClientVersionSource by lazy {
            ClientVersionCache(preferenceStore)
        }

        /**
         * Загрузчик страниц
         *
         * @see PageFetcher
         */
        @JvmStatic
        val pageFetcher: PageFetcher by lazy {
            // Gets the 30-second cache. The LruStringCache argument is in milliseconds: 30 * 1000
            // = 30 000 ms.
            PageFetcherImpl(clientVersionSource, shortLivedCache)
        }

        /**
         * Декодер n-подписи
         *
         * @see NSignatureDecoderImpl
         */
        @JvmStatic
        val nSignatureDecoder: NSignatureDecoder by lazy {
            // Gets both caches: longLivedCache (15 * 60 * 1000 = 900 000 ms) first and
            // shortLivedCache (30 000 ms) third. Swapping them swaps the entry lifetimes.
            NSignatureDecoderImpl(
                longLivedCache,
                pageFetcher,
                shortLivedCache,
                jsAlgorithmProvider,
                analyticsService,
                pageParser
            )
        }

        /**
         * Загрузка плейлистов
         *
         * @see PlaylistLoader
         */
        @JvmStatic
        val playlistSource: PlaylistSource by lazy {
            // Shares the fetcher, page parser, track parser and clientVersionSource with
            // relatedVideosSource, so cached data and the stored client version are common to
            // both.
            PlaylistLoader(
                pageFetcher, pageParser, trackParser,
                clientVersionSource
            )
        }

        /**
         * Получение связанных видео
         *
         * @see RelatedVideosRepository
         */
        @JvmStatic
        val relatedVideosSource: RelatedVideosSource by lazy {
            RelatedVideosRepository(
                pageFetcher, pageParser, trackParser,
                clientVersionSource
            )
        }

        /**
         * Хранилище параметров приложения на основе SharedPreferences
         */
        @JvmStatic
        val preferenceEditor: PreferencesStore by lazy {
            // The file name is a fixed key. Changing it starts from an empty file and leaves
            // earlier stored settings unread. MODE_PRIVATE keeps the file to this app's UID.
            val sharedPreferences = appContext.getSharedPreferences(
                "app.player.musictube.preference.music_tube",
                Context.MODE_PRIVATE
            )
            SharedPreferencesStore(sharedPreferences)
        }

        /**
         * Настройки приложения поверх [preferenceEditor]
         */
        @JvmStatic
        val preferenceStore: AppSettings by lazy {
            // Wraps the same PreferencesStore instance that preferenceEditor exposes, so writes through
            // either are seen by both.
            SharedPrefsSettings(preferenceEditor)
        }

        /**
         * Кэш строк со временем жизни 30 секунд
         */
        @JvmStatic
        val shortLivedCache: StringCache by lazy { LruStringCache(30 * 1000L) }
        /**
         * Кэш строк со временем жизни 15 минут
         */
        val longLivedCache: StringCache by lazy { LruStringCache(15 * 60 * 1000L) }
    }
}
