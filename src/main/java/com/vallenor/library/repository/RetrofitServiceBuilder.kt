/*
 * Builds and caches the Retrofit service interfaces the library talks to, each bound to a base URL
 * picked by a compile-time flag. JSON services share one converter chain: a ZonedDateTime query
 * converter, then scalars, then Moshi. XML services use only SimpleXML, and both kinds share one
 * OkHttpClient. Each service is created lazily on first read, which in turn pulls in the lazy
 * client and Moshi instance. The Moshi instance is public so the inline extensions at the end can
 * use it to decode error bodies of failed responses into typed objects.
 */
package com.vallenor.library.repository

import android.net.Uri
import com.vallenor.library.LibApplication
import com.vallenor.library.features.common.chats.AppsChatsService
import com.vallenor.library.features.livestream.LiveStreamService
import com.vallenor.library.features.livestream.RSSLiveStreamService
import com.vallenor.library.features.peoplegroups.AppsGroupsService
import com.vallenor.library.features.peoplegroups.GroupAccess
import com.vallenor.library.features.peoplegroups.GroupEventAction
import com.vallenor.library.features.peoplegroups.GroupStatus
import com.vallenor.library.features.prayerwall.PrayerWallService
import com.vallenor.library.notifications.AppsDevicesService
import com.vallenor.library.notifications.NotificationsService
import com.vallenor.library.repository.moshi.AsStringAdapter
import com.vallenor.library.repository.moshi.BigDecimalAdapter
import com.vallenor.library.repository.moshi.ColorAdapter
import com.vallenor.library.repository.moshi.ISODateTimeAsDateAdapter
import com.vallenor.library.repository.moshi.ISOInstantWithMicroAdapter
import com.vallenor.library.repository.moshi.ISOLocalDateAdapter
import com.vallenor.library.repository.moshi.InstantWithMicroAdapter
import com.vallenor.library.repository.moshi.LocalDateAsDateAdapter
import com.vallenor.library.repository.moshi.OnlyDateAdapter
import com.vallenor.library.repository.moshi.ZonedDateAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.EnumJsonAdapter
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.cyvaro.kmm.pay.TCMPay
import com.cyvaro.kmm.thub.TCMTHubManager
import com.cyvaro.kmm.thub.TCMTHubService
import java.lang.reflect.Type
import java.time.ZonedDateTime
import java.util.Date
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

object RetrofitServiceBuilder {
    private val TAG = RetrofitServiceBuilder::class.java.simpleName
    private const val DEBUG = false

    /** Used Production THUB env */
    const val IS_THUB_PRODUCTION = true
    /**
     * With DEBUG a const false, each of these three resolves to the production URL; the referenced
     * constants are const vals inlined at compile time, so naming them before their declarations
     * works.
     */
    internal val APPS_BASE_URL = if (DEBUG) APPS_BASE_URL_QA else APPS_BASE_URL_PRODUCTION
    internal val NOTIFICATIONS_BASE_URL = if (DEBUG) NOTIFICATIONS_BASE_URL_QA else NOTIFICATIONS_BASE_URL_PRODUCTION
    internal val CHATS_BASE_URL = if (DEBUG) CHATS_BASE_URL_QA else CHATS_BASE_URL_PRODUCTION
    private const val APPS_BASE_URL_PRODUCTION = "https://apps.platform.example/v1/"
    private const val APPS_BASE_URL_QA = "https://apps.platform-qa.example/v1/"
    private const val CHATS_BASE_URL_PRODUCTION = "https://chat.platform.example/v1/"
    private const val CHATS_BASE_URL_QA = "https://chat.platform-qa.example/v1/"
    private const val NOTIFICATIONS_BASE_URL_PRODUCTION = "https://notifications.platform.example/v1/"
    private const val NOTIFICATIONS_BASE_URL_QA = "https://notifications.platform-qa.example/v1/"

    val TCM_PAY_ENV: TCMPay.ENV = TCMPay.ENV.PRODUCTION

    /**
     * Public read-only view of the internal APPS_BASE_URL.
     */
    val appsBaseUrl: String
        get() = APPS_BASE_URL

    /** Whether url is on the chats server, the only host that a chat's media is fetched from with the user's bearer token. */
    internal fun isChatsUrl(url: String?) = Uri.parse(url ?: "").host == Uri.parse(CHATS_BASE_URL).host

    /** Used for non JSON api calls */
    val appDevicesService: AppsDevicesService by lazy {
        // The base URL comes from the application config at first read, so LibApplication must
        // already be set up before this property is touched.
        buildXMLService(LibApplication.getInstance().config.baseUrl, AppsDevicesService::class.java)
    }

    val appsGroupService: AppsGroupsService by lazy {
        buildJSONService(APPS_BASE_URL, AppsGroupsService::class.java)
    }

    val appsChatsService: AppsChatsService by lazy {
        buildJSONService(CHATS_BASE_URL, AppsChatsService::class.java)
    }

    val notificationsService: NotificationsService by lazy {
        buildJSONService(NOTIFICATIONS_BASE_URL, NotificationsService::class.java)
    }

    val liveStreamService: LiveStreamService by lazy {
        buildJSONService("https://apps.platform-apps.example/api/v1/", LiveStreamService::class.java)
    }
    /**
     * Same host as the live-stream JSON service, but the feed is XML, so it needs its own Retrofit
     * instance with the SimpleXML converter.
     */
    internal val rssLiveStreamService: RSSLiveStreamService by lazy {
        buildXMLService("https://apps.platform-apps.example/api/v1/", RSSLiveStreamService::class.java)
    }
    val prayerWallsService: PrayerWallService by lazy {
        buildJSONService("https://apps.platform-apps.example/api/v1/", PrayerWallService::class.java)
    }

    private val retrofitConverterFactory = object : Converter.Factory() {
        override fun stringConverter(
            type: Type,
            annotations: Array<Annotation>,
            retrofit: Retrofit
        ): Converter<*, String>? {
            return if (type == ZonedDateTime::class.java) {
                ZonedDateTimeQueryConverter
            } else null
        }
    }

    private object ZonedDateTimeQueryConverter : Converter<ZonedDateTime, String> {
        /**
         * Reuses the formatter held by InstantWithMicroAdapter, so a ZonedDateTime query parameter
         * is written in that formatter's pattern rather than ZonedDateTime.toString().
         */
        override fun convert(date: ZonedDateTime?): String = InstantWithMicroAdapter.dateTimeWithMillisFormatter.format(date)
    }

    /**
     * Runs once, when the object is first accessed, so the THub environment is set before any
     * service here is built.
     */
    init {
        TCMTHubManager.setEnv(TCMTHubService.ENV.PRODUCTION)
    }

    /**
     * Retrofit tries converter factories in the order added, and Moshi's factory accepts any type,
     * so it must come last; ScalarsConverterFactory claims String and primitive bodies first, and
     * the custom factory only supplies string converters.
     */
    internal fun <T> buildJSONService(baseUrl: String, service: Class<T>): T {
        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(retrofitConverterFactory)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(moshiConverterFactory)
                .client(okHttpClient)
                .build()
                .create(service)
    }

    /**
     * No custom string converter is registered here, so a ZonedDateTime parameter on an XML
     * service goes through toString.
     */
    internal fun <T> buildXMLService(baseUrl: String, service: Class<T>): T {
        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .client(okHttpClient)
                .build()
                .create(service)
    }


    /**
     * One client is shared by every service built by this object, so they all share its connection
     * pool and configuration.
     */
    private val okHttpClient: OkHttpClient by lazy {
        HttpClientFactory.okHttpClient
    }

    /**
     * Adapters registered with add() take precedence over Moshi's built-ins, those with addLast()
     * come after them, and KotlinJsonAdapterFactory is last as the reflective catch-all. For the
     * enums, an unrecognised string decodes to the fallback, e.g. an unknown status becomes
     * GroupStatus.CLOSED; only GroupAccess and GroupStatus are wrapped with nullSafe, so those two
     * accept JSON null.
     */
    val moshi: Moshi by lazy {
        Moshi.Builder()
                .add(AsStringAdapter.FACTORY)
                .add(
                    GroupEventAction::class.java,
                    EnumJsonAdapter.create(GroupEventAction::class.java)
                            .withUnknownFallback(GroupEventAction.UNKNOWN)
                )
                .add(
                    GroupAccess::class.java,
                    EnumJsonAdapter.create(GroupAccess::class.java)
                        .withUnknownFallback(GroupAccess.PUBLIC).nullSafe()
                )
                .add(
                    GroupStatus::class.java,
                    EnumJsonAdapter.create(GroupStatus::class.java)
                        .withUnknownFallback(GroupStatus.CLOSED).nullSafe()
                )
                .add(
                    Date::class.java,
                    Rfc3339DateJsonAdapter().nullSafe()
                )
                .addLast(BigDecimalAdapter())
                .addLast(ColorAdapter())
                .addLast(OnlyDateAdapter())
                .addLast(LocalDateAsDateAdapter())
                .addLast(ZonedDateAdapter())
                .addLast(InstantWithMicroAdapter())
                .addLast(ISOLocalDateAdapter())
                .addLast(ISODateTimeAsDateAdapter())
                .addLast(ISOInstantWithMicroAdapter())
                .addLast(KotlinJsonAdapterFactory())
                .build()
    }

    /**
     * Wraps the same Moshi instance, so response bodies and the error-body helpers below decode
     * with identical adapters.
     */
    private val moshiConverterFactory: MoshiConverterFactory by lazy {
        MoshiConverterFactory.create(moshi)
    }

    /**
     * string() consumes the one-shot error body, so it can be parsed once per response. The result
     * is null when there is no error body or when the JSON doesn't fit T (JsonDataException);
     * malformed JSON raises JsonEncodingException, an IOException, which isn't caught here and
     * propagates.
     */
    inline fun <reified T> Response<*>.parseErrJsonResponse(): T? {
        val jsonTypeAdapter = moshi.adapter(T::class.java)
        return errorBody()?.string()?.let {
            try {
                return jsonTypeAdapter.fromJson(it)
            } catch (ex: JsonDataException) {
                ex.printStackTrace()
                return null
            }
        }
    }
    /**
     * The error body is read into one string once, and both decodes run on that same string,
     * because the body can't be read twice. Only the T decode is returned, and it is null when
     * there is no body or the T decode raises JsonDataException.
     */
    inline fun <reified T, reified E> Response<*>.parseErrJsonResponseWithError(): T? {
        val jsonTypeAdapter = moshi.adapter(T::class.java)
        val jsonErrTypeAdapter = moshi.adapter(E::class.java)
        return errorBody()?.string()?.let{
            try {
                // A JsonDataException from decoding as E is swallowed, so it doesn't stop the T
                // decode below.
                jsonErrTypeAdapter.fromJson(it)
            } catch (ex: JsonDataException) {}
            try {
                return jsonTypeAdapter.fromJson(it)
            } catch (ex: JsonDataException) {
                ex.printStackTrace()
                return null
            }
        }
    }
}
