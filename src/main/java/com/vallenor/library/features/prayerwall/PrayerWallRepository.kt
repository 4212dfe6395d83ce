/*
 * Loads a church's prayer wall feed from XML and sends prayer actions to the server, keeping a
 * local database table of posts the user has committed to pray for. The overrides of the base XML
 * feed repository build each entry as a PrayRequest, fill in its author, counts, body, date and
 * comments, and then check it against the committed-post table. loadInitial resets that table's
 * cache for the church before the base load runs. commitToPray stores the server's returned count
 * in a row, and later decodes read it back through getPrayerWallPostCommits.
 */
package com.vallenor.library.features.prayerwall

import android.net.Uri
import android.util.Log
import arrow.core.Either
import com.vallenor.library.Config
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.PrayerWallArea
import com.vallenor.library.features.prayerwall.db.CommittedPrayerWallPost
import com.vallenor.library.model.Church
import com.vallenor.library.model.PrayComment
import com.vallenor.library.model.PrayRequest
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.repository.AbstractXMLFeedRepository
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.ListResult
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.vallenor.library.util.ISO8601DateParser
import com.vallenor.library.util.XMLUtils
import org.w3c.dom.Element
import org.w3c.dom.Node
import java.util.Date

object PrayerWallRepository : AbstractXMLFeedRepository<PrayerWallArea, PrayRequest>() {

    private val TAG = PrayerWallRepository::class.java.getSimpleName()
    private const val DEBUG = false
    private val dataService = RetrofitServiceBuilder.prayerWallsService
    private val mApplication by lazy { LibApplication.getInstance() }
    /**
     * This is resolved once, when the object is first initialised, unlike the lazy mApplication;
     * decodeRecentEntry gives this text to posts whose author is missing or blank.
     */
    private val anonymous = LibApplication.getInstance().getString(R.string.text_anonymous)

    /**
     * Reads only the direct element children of one comment element and ignores unknown tags. A
     * missing child leaves that field unset here.
     */
    private fun decodePrayComments(church: Church, prayRequest: PrayRequest, e: Element): PrayComment {
        val prayComment = PrayComment()
        e.childNodes.let {
            for (i in 0 until it.length) {
                val child = it.item(i)
                if (child.nodeType == Node.ELEMENT_NODE) {
                    val ce = child as Element
                    when (ce.tagName) {
                        "id" -> {
                            prayComment.id = XMLUtils.getFromXML(ce.textContent)
                        }
                        "body" -> {
                            prayComment.comment = XMLUtils.getPreformattedFromXML(ce.textContent)
                        }
                        "creationdate" ->
                            try {
                                prayComment.creationdate = ISO8601DateParser
                                    .parse(XMLUtils.getFromXML(ce.textContent))
                            } catch (err: Exception) {
                                // ignore date parse issues
                                Log.w(TAG, "Invalid prayer wall comment.c:updated date format: " + ce.textContent)
                            }

                    }
                }
            }
        }
        return prayComment
    }

    /**
     * Only loadInitial calls this, so the church's cached commit state is reset before a fresh
     * feed is decoded.
     */
    private fun resetPrayerWallPostCommits(churchId: String?) {
        mApplication.database.committedPrayerWallPostDao().clearCommittedCache(churchId)
    }

    override fun decodeContentElement(entry: RecentEntry, c: Element, baseURL: String?, useIgnore: Boolean) {
        // Content elements typed unknown/null are dropped entirely, so the base decoder never sees
        // them.
        if ("unknown/null" != c.getAttribute("type")) {
            super.decodeContentElement(entry, c, baseURL, useIgnore)
        }
    }

    override fun decodeRecentEntry(
        entry: RecentEntry,
        church: Church,
        e: Element,
        baseUrl: String?,
        useIgnore: Boolean
    ): RecentEntry? {
        // The base decode runs first. A null result skips all prayer-wall fields and is returned
        // as it is.
        val entry1 = super.decodeRecentEntry(entry, church, e, baseUrl, useIgnore)
        entry1?.let { entry ->
            // prayerwall specific logic
            val prayRequest = entry as PrayRequest
            e.childNodes.let {
                for (i in 0 until it.length) {
                    val child = it.item(i)
                    if (child.nodeType == Node.ELEMENT_NODE) {
                        val ce = child as Element
                        when (ce.tagName) {
                            "author" -> {
                                prayRequest.author = XMLUtils.getFromXML(ce.textContent)
                            }
                            "totalcomments" -> {
                                val totalComments = XMLUtils.getFromXML(ce.textContent)
                                // A non-numeric totalcomments value throws NumberFormatException
                                // out of this method, and the same holds for praycount below.
                                prayRequest.commentCount = Integer.parseInt(totalComments)
                            }
                            "comments" -> {
                                // getElementsByTagName matches comment elements at any depth under
                                // comments, in document order, and each one is appended through
                                // addComment.
                                ce.getElementsByTagName("comment").let {
                                    for (j in 0 until it.length) {
                                        val comment = it.item(j)
                                        val prayComment = decodePrayComments(church, prayRequest, comment as Element)
                                        prayRequest.addComment(prayComment)
                                    }
                                }
                            }
                            "praycount" -> {
                                val count = XMLUtils.getFromXML(ce.textContent)
                                prayRequest.prayCount = Integer.parseInt(count)
                            }
                            "body" -> {
                                prayRequest.contentText = XMLUtils.getPreformattedFromXML(ce.textContent)
                            }
                            "creationdate" ->
                                try {
                                    prayRequest.date = ISO8601DateParser
                                        .parse(XMLUtils.getFromXML(ce.textContent))
                                } catch (err: Exception) {
                                    // ignore date parse issues
                                    Log.w(TAG, "Invalid prayer wall post c:updated date format: " + ce.textContent)
                                }
                        }
                    }
                }
            }

            // This covers a null, empty or whitespace-only author.
            if (prayRequest.author == null || prayRequest.author?.isBlank() ?: false) {
                prayRequest.author = anonymous
            }
            application.prayerWallUtils
            // The post counts as committed when the DAO reports more than zero rows for this post
            // id and church id.
            prayRequest.isAlreadyCommited = isPrayerWallRequestCommitted(church.id, prayRequest.id)
            // Takes the locally cached commit count when this post has a committed row for the
            // church and that count is higher; otherwise the count parsed from the feed stays.
            prayRequest.prayCount = getPrayerWallPostCommits(church.id, prayRequest)
        }
        return entry1
    }

    suspend fun commitToPray(church: Church, prayRequest: PrayRequest): Int {
        // A return of -1 means failure, because it stays -1 if the URL lookup or the network call
        // throws. If only the database insert throws, the server's count has already been assigned
        // and is still returned.
        var count = -1
        try {
            val url = mApplication.config.prayerWallCommitToPrayPostUrl
            count = dataService.commitToPray(url, prayRequest.id)
            // This row holds the server's count, which getPrayerWallPostCommits later compares
            // against the feed's count.
            mApplication.database.committedPrayerWallPostDao().insertAll(CommittedPrayerWallPost(prayRequest.id, church.id, count))
        } catch (err: Exception) {
            err.printStackTrace()
            Log.e("PrayerWallArea", err.toString())
        }
        return count
    }

    override fun parseUpdatedDate(root: Element?): Date? {
        // A null root throws NullPointerException. The date comes from the root's dateEST
        // attribute, not from a child element.
        return ISO8601DateParser.parse(root!!.getAttribute("dateEST"))
    }

    fun deletePrayerWallPostCommits() {
        mApplication.database.committedPrayerWallPostDao().deleteAll()
    }

    override fun isCacheAllowed(): Boolean {
        return true
    }

    fun getAllCommitedPrayerWallPosts(churchId: String?): List<String> {
        return mApplication.database.committedPrayerWallPostDao().getAllCommitedIdsByChurch(churchId)
    }

    override fun getEntityElementName(): String = "post"

    /**
     * Returns the higher of the cached commit count and the request's current pray count when a
     * row exists for this post and church (a reload clears the cached count to 0), otherwise the
     * request's current pray count.
     */
    fun getPrayerWallPostCommits(churchId: String?, prayRequest: PrayRequest): Int {
        mApplication.database.committedPrayerWallPostDao().findById(prayRequest.id, churchId)?.let {
            // For example, a cached 15 against a feed count of 12 gives 15, while a cached 0 gives
            // 12.
            return maxOf(it.getCommitedCache(), prayRequest.prayCount)
        }
        return prayRequest.prayCount
    }

    override fun buildEntryFromXML(church: Church?, e: Element?): PrayRequest {
        // The element is not read here; decodeRecentEntry fills the fields of this church-bound
        // request afterwards.
        return PrayRequest(church)
    }

    override fun getProcessedFeedURL(area: PrayerWallArea, page: Int): String {
        val uriBuilder = Uri.parse(area.getFeedURL())
            .buildUpon()
            .appendQueryParameter("count", "" + Config.ITEMS_TO_LOAD)
        // The first load, while the area holds no entries, sends only count. After that the offset
        // is page times the page size, so with a page size of 20, page 3 asks for offset 60.
        if (!area.isEntriesEmpty) {
            uriBuilder.appendQueryParameter("offset", "" + page * Config.ITEMS_TO_LOAD)
        }
        return uriBuilder.toString()
    }

    fun isPrayerWallRequestCommitted(churchId: String?, prayerWallPostId: String?): Boolean {
        // The DAO count is converted to Int before the comparison with zero.
        return mApplication.database.committedPrayerWallPostDao().getCommittedPrayerWallPostCount(prayerWallPostId, churchId).toInt() > 0
    }

    override suspend fun loadInitial(area: PrayerWallArea, lastUpdated: Date?): Either<ErrorResult, ListResult<PrayRequest>> {
        // The reset runs before the base load, so the committed flags and counts set during this
        // load's decoding read the table after the reset.
        resetPrayerWallPostCommits(area.church.id)
        return super.loadInitial(area, lastUpdated)
    }

    suspend fun postPrayComment(church: Church, prayRequest: PrayRequest, comment: String): Boolean {
        try {
            val url = mApplication.config.prayerWallCreateCommentPostUrl
            // The comment text is sent as the raw request body, with the church id as orgId. The
            // server's String reply is not read, so any call that does not throw returns true.
            dataService.postPrayComment(url, church.id, prayRequest.id, comment)
            return true
        } catch (err: Exception) {
            Log.e("PrayerWallArea", err.toString())
            return false
        }
    }

    suspend fun postPrayRequest(church: Church, title: String, author: String?, details: String): Boolean {
        try {
            // The author may be null; PrayerWallNewPostBodyDTO decides how that is sent.
            val body = PrayerWallNewPostBodyDTO(church.id, title, author, details)
            val url = mApplication.config.prayerWallCreatePostUrl
            dataService.postPrayPost(url, body)
            return true
        } catch (err: Exception) {
            Log.e("PrayerWallArea", err.toString())
            return false
        }
    }

    fun restoreCommitedPrayerWallPost(churchId: String?, prayerWallPostIds: Collection<String?>?) {
        // A null collection inserts nothing. An empty one calls insertAll with no rows.
        prayerWallPostIds?.let {
            val postsSize = prayerWallPostIds.size
            val posts: Array<CommittedPrayerWallPost?> = arrayOfNulls<CommittedPrayerWallPost>(it.size)
            var i = 0
            for (id in prayerWallPostIds) {
                // Any null id, or a null churchId when there is at least one id, throws
                // NullPointerException here. Each restored row starts with a cached count of 0.
                posts[i] = CommittedPrayerWallPost(id!!, churchId!!, 0)
                i++
            }
            // The copy spans the whole array and is spread into insertAll's vararg.
            mApplication.database.committedPrayerWallPostDao().insertAll(*posts.copyOfRange(0, postsSize))
        }
    }

}
