/*
 * Keeps per-user app state in sync between the device and a remote user-data service. buildAppData
 * collects the home church, favorites, notification settings, saved notes and one ChurchData per
 * favorite (from buildChurchData) into a single AppData, and saveAppData uploads it. loadAppData
 * fetches an AppData, and restoreAppData applies it locally: it resets local state, calls
 * restoreChurchData for each church with one shared SharedPreferences editor, replaces the saved
 * notes and then opens the home church. The network calls are suspend functions that return Arrow
 * Either values, and both require THubManager.isIdentified. saveAppDataAsync and
 * setPreferredService run the upload in GlobalScope.
 */
package com.vallenor.library.features.thub

import android.app.Activity
import android.content.SharedPreferences
import android.util.Log

import arrow.core.Either

import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.PodCastAudioPlayerActivity
import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.area.NotesArea
import com.vallenor.library.area.PrayerWallArea
import com.vallenor.library.area.SermonSeriesArea
import com.vallenor.library.area.ServicesArea
import com.vallenor.library.downloadManager.db.DownloadItem
import com.vallenor.library.features.notes.db.SavedNote
import com.vallenor.library.features.prayerwall.PrayerWallRepository
import com.vallenor.library.model.FavChurch
import com.vallenor.library.model.Service
import com.vallenor.library.repository.ChurchRepository
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.IOUtils
import com.soywiz.klock.DateTimeTz
import com.cyvaro.kmm.apps.userdata.ENV
import com.cyvaro.kmm.apps.userdata.TCMAppsUserDataService
import com.cyvaro.kmm.core.net.fromJSON

import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.statement.bodyAsText

import java.util.Date

import kotlin.text.Charsets

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.guava.asListenableFuture

import com.google.common.util.concurrent.ListenableFuture

object AppsUserDataRepository {

    private const val DEBUG = false

    /**
     * A getter, so LibApplication.getInstance() is called on every access instead of being
     * captured once when the object is initialised.
     */
    private val app get() = LibApplication.getInstance()
    private val TAG = AppsUserDataRepository::class.java.simpleName
    /**
     * A single service client, created when the object is first used and shared by every call. It
     * always targets ENV.PRODUCTION.
     */
    private val DATA_SERVICE = TCMAppsUserDataService(ENV.PRODUCTION)


    private const val SUCCESS = "success"
    /**
     * Sent as the first AppData argument by buildAppData.
     */
    private const val VERSION = 1

    //
    // Local application user data

    private fun buildAppData(): TCMAppsUserDataService.AppData {

        val settingsUtils = app.settingsUtils
        val favorites = app.favorites
        // Only the church ids are sent, in the same order as app.favorites.
        val idFavorites = mutableListOf<String>()
        favorites.forEach {
            idFavorites.add(it.churchId)
        }

        // The !! on homeChurchId throws when no home church is set. Because saveAppData calls
        // buildAppData inside its try, that case comes back as a "Connection Error" Left.
        val appData = TCMAppsUserDataService.AppData(
            VERSION,
            DateTimeTz.nowLocal(),
            homeChurchId = app.homeChurchId!!,
            null,
            favorites = idFavorites,
            globalNotificationsEnabled = settingsUtils.isPushNotificationsEnabled
        )

        val churchesData = mutableListOf<TCMAppsUserDataService.ChurchData>()

        // A favorite whose data can't be built (buildChurchData returned null) is skipped, so
        // churches can hold fewer entries than favorites.
        favorites.forEach {
            buildChurchData(it)?.let {
                churchesData.add(it)
            }
        }

        appData.churches = churchesData

        // Notes
        app.database.savedNoteDao().all?.let { notes ->
            if (!notes.isEmpty()) {
                // Notes are assigned only when the DAO returns a non-null, non-empty list.
                // Otherwise appData.notes keeps its constructor value.
                val sermonNotes = notes.map {
                    TCMAppsUserDataService.Notes(
                        it.url,
                        it.note
                    )
                }
                appData.notes = sermonNotes
            }
        }


        return appData
    }

    /**
     * Gathers one favorite's per-church settings, progress and usernames. Any exception anywhere
     * in the body, including the !! on a null loadChurchInfo result, makes it return null, and the
     * whole church is then dropped from the upload.
     */
    private fun buildChurchData(fav: FavChurch): TCMAppsUserDataService.ChurchData? {
        val churchId = fav.churchId
        try {
            val church = ChurchRepository.loadChurchInfo(
                ChurchRepository.createChurch(churchId),
                IOUtils.SOURCE.ANY_CACHED_THEN_NETWORK_CONTENT
            )!!

            val settingsUtils = app.settingsUtils
            val churchData = TCMAppsUserDataService.ChurchData(
                churchId = churchId,
                name = church.name,
                date = DateTimeTz.fromUnixLocal(fav.date.time),
                logoUrl = church.logoURL,
                address = church.fullAddress,
                service = ServicesArea.getPreferedService(churchId),
                subscribedNotificationGroups = settingsUtils.getChurchGroupNotifications(churchId).toList(),
                enabledNotificationChurches = settingsUtils.getAllMembersPushNotificationsStatus(churchId).toList()
            )

            churchData.alerts = TCMAppsUserDataService.Alerts(
                read = app.alertsNotificationUtils.getReadAlerts(churchId),
                archived = app.alertsNotificationUtils.getArchivedAlerts(churchId)
            )

            churchData.prayerWall = TCMAppsUserDataService.PrayerWall(
                username = PrayerWallArea.getUsername(churchId),
                prayers = PrayerWallRepository.getAllCommitedPrayerWallPosts(churchId)
            )

            churchData.mediaPlayer = TCMAppsUserDataService.MediaPlayer(
                rate = app.settings.getFloat(
                    "com.vallenor.library.PodCastAudioPlayerActivity.XTRA_SPEED",
                    PodCastAudioPlayerActivity.RATE.RATE_1x.playSpeed
                )
            )

            // Most recently paused sermon series item, used for "continue listening"
            var recentPlay: DownloadItem? = null
            val sermonsProgress = mutableListOf<TCMAppsUserDataService.SermonProgress>()
            val sermonSeriesProgress = mutableListOf<TCMAppsUserDataService.SermonProgress>()

            // Only items with positive progress and duration are kept. Items whose areaId resolves
            // to series ids go to the series list, taking appfeedId from index 0 and seriesId from
            // index 1. All other items go to the plain sermons list along with their areaId.
            app.downloadManager.getPlayedItems(churchId).forEach { d ->
                if (d.playProgress > 0 && d.playDuration > 0) {
                    val series = SermonSeriesArea.getSermonSeriesAreaIds(d.areaId)
                    val play = TCMAppsUserDataService.SermonProgress(
                        mediaId = d.itemId.toLong(),
                        mediaUrl = d.url,
                        listenedSeconds = d.playProgress,
                        totalSeconds = d.playDuration
                    )
                    series?.let {
                        play.appfeedId = it[0].toLong()
                        play.seriesId = it[1].toLong()
                        sermonSeriesProgress.add(play)

                        // Among paused, in-progress series items, the one with the latest
                        // lastPlayUpdate wins. For example, items paused at 10:00 and 10:05 leave
                        // the 10:05 item as recentPlay. A null lastPlayUpdate hits the !!, and the
                        // whole church returns null.
                        if (!d.isPlaying && d.isPlayInProgress) {
                            recentPlay?.let playRecent@{ last ->
                                if (d.lastPlayUpdate!!.after(last.lastPlayUpdate)) {
                                    recentPlay = d
                                }
                            } ?: run {
                                recentPlay = d
                            }
                        }
                    } ?: run {
                        sermonsProgress.add(play)
                        // Assigning areaId after add still reaches the list entry, because the
                        // list holds this same object.
                        play.areaId = d.areaId
                    }
                }
            }

            // Sermons / podcasts
            churchData.sermons  = TCMAppsUserDataService.Sermons(
                progress = sermonsProgress
            )

            // recentPlay is only ever chosen inside the series branch, so the ids!! below relies
            // on this repeated lookup giving a non-null result again.
            val ids = recentPlay?.let {
                SermonSeriesArea.getSermonSeriesAreaIds(it.areaId)
            }

            churchData.sermonSeries = TCMAppsUserDataService.SermonSeries(
                lastPlayedSermon = recentPlay?.let {
                    TCMAppsUserDataService.SermonSeriesContinueListening(
                        mediaId = it.itemId.toLong(),
                        appfeedId = ids!!.get(0).toLong(),
                        seriesId = ids[1].toLong()
                    )
                },
                progress = sermonSeriesProgress
            )

            // Bible
            churchData.bible = TCMAppsUserDataService.Bible(
                book = app.settings.getString(
                    "com.vallenor.library.fragment.bible.BibleFragment.XTRA_BOOK_ID",
                    "John"
                ), chapter = app.settings.getInt(
                    "com.vallenor.library.fragment.bible.BibleFragment.XTRA_CHAPTER_ID",
                    1
                )
            )

            churchData.sermonNotes = TCMAppsUserDataService.SermonNotes(
                email = NotesArea.getEmail(churchId)
            )

            churchData.liveStream = TCMAppsUserDataService.LiveStream(
                username = LiveStreamVideoArea.getUsername(churchId)
            )

            return churchData
        } catch (e: Exception) {
            return null
        }
    }


    /**
     * Applies one church's backed-up data. If the church id is not valid for this app, it logs,
     * changes nothing and returns false. Otherwise it stages SharedPreferences values into the
     * caller's editor, which the caller must apply, writes the other stores directly, and returns
     * true.
     */
    private fun restoreChurchData(
        editor: SharedPreferences.Editor,
        cData: TCMAppsUserDataService.ChurchData,
        newFavs: List<FavChurch>
    ): Boolean {
        val churchId = cData.churchId
        if (!app.isValidHomeChurch(churchId)) {
            Log.w(
                TAG, "restoreChurchData() church with id " +
                        "$churchId is not a valid church in this app."
            )
            return false
        }

        val church = ChurchRepository.createChurch(churchId)

        cData.name?.let {
            // Blank or null names leave the church's current name unchanged.
            if (it.isNotBlank())
                church.name = it
        }

        cData.date?.let {
            // Every FavChurch in newFavs with a matching id gets the backed-up date. These are the
            // same objects restoreAppData later passes to setFavorite a second time, and that
            // second call is how the dates reach the favorites.
            newFavs.forEach { fav ->
                if (fav.churchId == churchId) {
                    fav.date = Date(cData.date?.local!!.unixMillisLong)
                }
            }
        }

        cData.logoUrl?.let {
            church.logoURL = it
        }

        ServicesArea.restorePreferedService(editor, churchId, cData.service)

        val settingsUtils = app.settingsUtils
        // Null lists become empty sets, so the restore calls always receive a collection.
        settingsUtils.restoreGroupPushNotificationsEnabled(
            churchId, HashSet(cData.subscribedNotificationGroups ?: emptyList()))

        settingsUtils.restoreMemberPushNotificationsEnabled(churchId,
            HashSet(cData.enabledNotificationChurches ?: emptyList()))


        cData.alerts?.let {
            app.alertsNotificationUtils.restoreAlertsRead(
                churchId,
                HashSet(it.read ?: emptyList()),
                HashSet(it.archived ?: emptyList())
            )
        }

        cData.prayerWall?.let { wall ->
            wall.prayers?.let {
                PrayerWallRepository.restoreCommitedPrayerWallPost(churchId,
                    it)
            }
            PrayerWallArea.restoreUsername(
                editor,
                churchId,
                wall.username
            )
        }

        // Media player
        if (cData.mediaPlayer != null) {
            // A mediaPlayer entry with a null rate falls back to 1x speed.
            val preferedRate = cData.mediaPlayer!!.rate
            editor.putFloat(
                "com.vallenor.library.PodCastAudioPlayerActivity.XTRA_SPEED",
                preferedRate
                    ?: PodCastAudioPlayerActivity.RATE.RATE_1x.playSpeed
            )
        }

        val downloadManager = app.downloadManager

        downloadManager.setCurrentChurch(churchId)
        // Sermon/podcasts
        cData.sermons?.let { sermons ->
            sermons.progress?.forEach {
                // Each entry has its own try, so a bad entry (for example a null item hitting
                // it!!) is printed and the remaining entries are still restored. A missing URL or
                // area becomes a placeholder string, and missing seconds become -1.
                try {
                    val mediaId = it!!.mediaId
                    val mediaUrl = it.mediaUrl ?: "FAKE_URL"
                    val areaId = it.areaId ?: "FAKE_AREA"
                    val listenedSeconds: Long = it.listenedSeconds ?: -1L
                    val totalSeconds = it.totalSeconds ?: -1L

                    downloadManager.restoreDownloadStatus(null, mediaUrl,
                        churchId, areaId,
                        "$mediaId", "", false, totalSeconds, listenedSeconds, null
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        cData.sermonSeries?.let { sermonSeries ->
            var lastId: Long? = null
            var lastAppfeedId: Long? = null
            var lastSeriesId: Long? = null

            sermonSeries.lastPlayedSermon?.let {
                lastId = it.mediaId
                lastAppfeedId = it.appfeedId
                lastSeriesId = it.seriesId
            }

            sermonSeries.progress?.forEach {
                try {
                    val mediaUrl = it.mediaUrl ?: "FAKE_URL"
                    val listenedSeconds: Long = it.listenedSeconds ?: -1L
                    val totalSeconds = it.totalSeconds ?: -1L

                    var lastPlayedOn: Date? = null
                    // Only an entry whose mediaId, appfeedId and seriesId all match gets
                    // lastPlayedOn set to now. For example, lastPlayedSermon (5, 2, 9) marks only
                    // the progress entry with mediaId 5, appfeedId 2 and seriesId 9, and every
                    // other entry gets null.
                    if (lastId != null &&
                        lastId == it.mediaId &&
                        lastAppfeedId == it.appfeedId &&
                        lastSeriesId == it.seriesId) {
                        lastPlayedOn = Date()
                    }

                    // The series areaId is rebuilt from the ids. For example, appfeedId 2 and
                    // seriesId 9 give "appfeed/serieslist/series/2/9", and a null id is formatted
                    // as "null".
                    val areaId = String.format("appfeed/serieslist/series/%1\$s/%2\$s",
                        it.appfeedId, it.seriesId)
                    downloadManager.restoreDownloadStatus(null, mediaUrl,
                        churchId, areaId,
                        "${it.mediaId}", "", false, totalSeconds, listenedSeconds, lastPlayedOn
                    )

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }


        // Bible id
        cData.bible?.let {
            // Only values that differ from the defaults are written, because restoreAppData has
            // already stored "John" and chapter 1.
            val book = it.book ?: "John"
            if ("John" != book) {
                editor.putString("com.vallenor.library.fragment.bible.BibleFragment.XTRA_BOOK_ID", book)
            }

            val chapter = it.chapter ?: 1
            if (1 != chapter) {
                editor.putInt("com.vallenor.library.fragment.bible.BibleFragment.XTRA_CHAPTER_ID", chapter)
            }

        }

        cData.sermonNotes?.let {
            NotesArea.restoreEmail(
                editor,
                churchId,
                it.email
            )
        }

        cData.liveStream?.let {
            // A null username is stored as an empty string.
            LiveStreamVideoArea.restoreUsername(editor,
                churchId, it.username ?: "")
        }
        return true
    }


    //
    // Backend to local



    suspend fun createAccount(email: String, password: String, firstname: String, lastname: String, pin: String): Either<ErrorResult, Boolean> {
        // The result is Right(true) only when the success flag is set and data.status equals
        // "success". Missing data or any other status gives a Left carrying the server message,
        // and any exception gives a "Connection Error" Left. The names are passed to the service
        // as firstname, lastname, email, which is a different order from this method's parameters.
        val createRes: TCMAppsUserDataService.CreateAccountResponse
        try {
            createRes = DATA_SERVICE.createAccount(
                firstname,
                lastname,
                email,
                password,
                pin,
            )

            createRes.data?.let {
                if (createRes.success && "success" == it.status) {
                    return Either.Right(true)
                }
            }

            return Either.Left(
                ErrorResult(
                    "Account creation error",
                    createRes.message
                )
            )

        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(
                ErrorResult(
                    "Connection Error",
                    e.localizedMessage
                )
            )
        }
    }

    //
    //  loadAppData
    //

    suspend fun loadAppData(): Either<ErrorResult, TCMAppsUserDataService.AppData> {
        // The identity check runs before any network call.
        if (!THubManager.isIdentified) {
            return Either.Left(
                ErrorResult(
                    "Authorization Error",
                    "User is not identified."
                )
            )
        }

        val userDataRes: TCMAppsUserDataService.UserDataResponse?
        try {
            // A 4xx response body is parsed as a UserDataResponse, so the server's error reason
            // can reach the caller. Any other status is rethrown. Both the rethrow and a failed
            // parse end in the outer catch as a "Connection Error".
            userDataRes = try {
                DATA_SERVICE.getAppsData()
            } catch (e: ClientRequestException) {
                val response = e.response
                val status = response.status
                val body = response.bodyAsText(Charsets.UTF_8)

                // 4xx responses still carry an error body
                if (status.value / 100 == 4) {
                    fromJSON(TCMAppsUserDataService.UserDataResponse.serializer(), body)
                } else {
                    throw e
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(
                ErrorResult(
                    "Connection Error",
                    e.localizedMessage
                )
            )
        }

        // userDataRes shouldn't be null
        try {
            // appData takes precedence over error. A null error reason hits the !!, which is
            // caught below and becomes "Connection Error".
            if (userDataRes != null) {
                userDataRes.data?.appData?.let {
                    return Either.Right(it)
                }

                userDataRes.error?.let {
                    return Either.Left(
                        ErrorResult(
                            it.reason!!,
                            it.message
                        )
                    )
                }
            }

            // Reached when the response is null or carries neither appData nor an error.
            Log.e(
                TAG, "loadAppData() No response body from Apps Data endpoint!!"
            )
            return Either.Left(
                ErrorResult(
                    "Indeterminate error",
                    "An unknown error has occurred."
                )
            )

        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(
                ErrorResult(
                    "Connection Error",
                    e.localizedMessage
                )
            )
        }
    }

    /**
     * Runs synchronously on the caller's thread. If the incoming home church is invalid, it falls
     * back to the first valid favorite. For example, home "A" is invalid and favorites ["B","C"]
     * with B valid make B the home church. If no valid church is found, it returns false before
     * changing anything.
     */
    fun restoreAppData(activity: Activity,
                       data: TCMAppsUserDataService.AppData): Boolean {
        val settingsUtils = app.settingsUtils
        var bHomeChurchId = data.homeChurchId

        var isNewHomeValid = app.isValidHomeChurch(bHomeChurchId)

        if (!isNewHomeValid) {
            Log.w(
                TAG, "restoreAppData() incoming new home church with id " +
                        "${data.homeChurchId} is not a suitable one for this app. " +
                        "Trying to find a new one among favorites"
            )
        }

        // Check for favorites valid on this app.
        val newFavs: MutableList<FavChurch> = mutableListOf()
        // Favorites that are invalid for this app are dropped, and the rest keep their order.
        data.favorites.forEach { favorite->
            if (app.isValidHomeChurch(favorite)) {
                newFavs.add(FavChurch(favorite))
                if (!isNewHomeValid) {
                    Log.w(
                        TAG, "restoreAppData() found church with id " +
                                "$favorite as a suitable new home"
                    )
                    bHomeChurchId = favorite
                    isNewHomeValid = true
                }
            }
        }

        if (!isNewHomeValid) {
            Log.w(
                TAG, "restoreAppData() No suitable home church id found on " +
                        "the incoming user data."
            )
            return false
        }

        // setFavorite is called here and again after the per-church restore, so favorites exist
        // before restoreChurchData runs and pick up the restored dates afterwards.
        app.setFavorite(newFavs)

        // One editor is shared throughout. The first apply commits the reset defaults, and the
        // second apply commits whatever restoreChurchData staged into the same editor.
        val editor = app.settings.edit()

        settingsUtils.restorePushNotificationsEnabled(editor,
            data.globalNotificationsEnabled ?: true)

        // Group notifications, member statuses, read alerts, prayer commits and downloads are all
        // wiped. Per-church data therefore starts empty, and churches absent from the backup keep
        // none of their old state.
        settingsUtils.deleteAllGroupNotifications()

        settingsUtils.deleteAllMembersPushNotificationsStatus()

        app.alertsNotificationUtils.deleteAllReadAlerts()

        PrayerWallRepository.deletePrayerWallPostCommits()

        editor.putFloat("com.vallenor.library.PodCastAudioPlayerActivity.XTRA_SPEED",
            PodCastAudioPlayerActivity.RATE.RATE_1x.playSpeed)

        app.downloadManager.deleteAll()

        editor.putString("com.vallenor.library.fragment.bible.BibleFragment.XTRA_BOOK_ID", "John")
        editor.putInt("com.vallenor.library.fragment.bible.BibleFragment.XTRA_CHAPTER_ID", 1)

        editor.apply()

        // Already deleted everything, on each church now we can check
        // and restore each individual preference.

        data.churches?.forEach {
            restoreChurchData(editor, it, newFavs)
        }

        app.setFavorite(newFavs)

        // Notes are replaced wholesale. If the backup has no notes, the local notes end up empty.
        val dao = app.database.savedNoteDao()
        dao.deleteAll()
        // Notes
        data.notes?.let { notes ->
            val savedNotes = notes.map {
                SavedNote(it.key, it.notes)
            }
            dao.insertAll(*savedNotes.toTypedArray())
        }

        editor.apply()

        // The church cache is cleared before opening the home church, so it is loaded again.
        ChurchRepository.clearChurchCache()
        LibAbstractActivity.goChurch(
            activity,
            ChurchRepository.createChurch(bHomeChurchId)
        )

        return true
    }


    //
    // Local to backend
    //

    suspend fun saveAppData(): Either<ErrorResult, Boolean> {
        if (!THubManager.isIdentified) {
            return Either.Left(
                ErrorResult(
                    "Authorization Error",
                    "User is not identified."
                )
            )
        }

        val userDataRes: TCMAppsUserDataService.UserDataResponse?
        try {
            // buildAppData runs inside this try, so a failure while building the payload is
            // reported the same way as a network failure.
            userDataRes = DATA_SERVICE.updateAppsData(
                buildAppData())
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(
                ErrorResult(
                    "Connection Error",
                    e.localizedMessage
                )
            )
        }

        // userDataRes shouldn't be null
        try {
            if (userDataRes != null) {
                // Success means the server returned appData. The returned content itself is not
                // used.
                userDataRes.data?.appData?.let {
                    return Either.Right(true)
                }

                userDataRes.error?.let {
                    return Either.Left(
                        ErrorResult(
                            it.reason,
                            it.message
                        )
                    )
                }
            }

            Log.e(
                TAG, "loadAppData() No response body from Apps Data endpoint!!"
            )
            return Either.Left(
                ErrorResult(
                    "Indeterminate error",
                    "An unknown error has occurred."
                )
            )

        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(
                ErrorResult(
                    "Connection Error",
                    e.localizedMessage
                )
            )
        }
    }

    /**
     * Runs in GlobalScope on the default dispatcher, so it is not tied to any lifecycle, and
     * exposes the result as a Guava ListenableFuture for callers that are not coroutines.
     */
    fun saveAppDataAsync(): ListenableFuture<Either<ErrorResult, Boolean>> {
        return GlobalScope.async {
            saveAppData()
        }.asListenableFuture()
    }

    /**
     * The preference is saved locally right away, and then the full AppData is uploaded in the
     * background on the IO dispatcher. The upload's Either result is discarded.
     */
    fun setPreferredService(churchId: String, service: Service) {
        ServicesArea.setPreferedService(churchId, service)

        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                saveAppData()
            }
        }
    }
}
