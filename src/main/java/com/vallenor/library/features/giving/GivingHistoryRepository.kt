/*
 * Fetches the signed-in user's giving history from a fixed endpoint and turns it into
 * GivingHistoryItem objects for the feed, and separately looks up the fund names offered at a
 * given location. loadInitial calls retrieveGivingHistoryJSON, which unwraps the server's
 * envelope, then parses each record and attaches a fund via the area. Both network calls go
 * through the shared loader of the LibApplication singleton and request the latest content.
 * loadPage always fails, so only the initial load yields data.
 */
package com.vallenor.library.features.giving

import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.area.GivingHistoryArea
import com.vallenor.library.features.thub.GivingHistoryItem
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.repository.IOUtils
import com.vallenor.library.repository.ListResult
import org.json.JSONObject
import java.util.Date

object GivingHistoryRepository: FeedRepository<GivingHistoryArea, GivingHistoryItem> {
    private val TAG = GivingHistoryRepository::class.java.simpleName
    private const val DEBUG = false

    private const val GIVING_BASE_URL_PRODUCTION = "https://giving.example"
    private const val GIVING_BASE_URL_QA = "https://giving-qa.example"

    /**
     * DEBUG is a compile-time false, so this resolves to the production base URL; the QA URL is
     * picked only when DEBUG is set to true.
     */
    private val GIVING_BASE_URL = when {
        DEBUG -> GIVING_BASE_URL_QA
        else -> GIVING_BASE_URL_PRODUCTION
    }

    const val THUB_GIVING_HISTORY_ENDPOINT = "https://api.giving.example/api/v1/giving/history"
    /**
     * The "%s" slot receives a location id when retrieveGivingFunds passes it to String.format.
     */
    private val THUB_GIVING_FUNDS_ENDPOINT_TEMPLATE = "$GIVING_BASE_URL" +
            "/api/church-by-id?id=%s"

    const val GIVE_AMOUNT_PARAM = "amount"
    const val GIVE_FUND_PARAM = "giving_to"

    val THUB_GIVE_ONE_TIME_ENDPOINT_TEMPLATE = "$GIVING_BASE_URL" +
            "/give_new/www/#/church/give-one-time/%s"

    private val application: LibApplication = LibApplication.getInstance()

    /**
     * The response is an envelope: a "success" flag plus a "data" field holding JSON as a string,
     * which is parsed a second time here. A missing or false flag gives Left with a fixed message,
     * and any exception (I/O, absent "data", malformed JSON) gives Left with the exception's
     * message.
     */
    private fun retrieveGivingHistoryJSON(): Either<ErrorResult, JSONObject> {
        return try {
            val loader = application.loader
            val result = loader.getJSONContent(
                THUB_GIVING_HISTORY_ENDPOINT,
                IOUtils.SOURCE.LATEST_CONTENT,
                THubManager.bearerHeaders
            )

            if (result.optBoolean("success")) {
                Either.Right(JSONObject(result.getString("data")))
            } else {
                Either.Left(ErrorResult("Error retrieving Giving History", "Error response from server"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(ErrorResult("Error retrieving Giving History", e.localizedMessage))
        }
    }

    /**
     * lastUpdated is not used, so every call fetches the whole history. A Left from retrieval is
     * returned unchanged.
     */
    override suspend fun loadInitial(
            area: GivingHistoryArea,
            lastUpdated: Date?): Either<ErrorResult, ListResult<GivingHistoryItem>> {
        val church = area.church
        val history = ArrayList<GivingHistoryItem>()

        when (val historyResult = retrieveGivingHistoryJSON()) {
            is Either.Left -> return historyResult
            is Either.Right -> {
                // If the unwrapped object has no "data" array, the loop is skipped and an empty
                // list is returned as a success.
                val data = historyResult.value.optJSONArray("data")
                data?.let {
                    for (i in 0 until it.length()) {
                        // Required fields are read with get*, which throw JSONException when
                        // absent; brand, last_4, location and payment_category are read with opt*
                        // and may be missing.
                        val item = it.getJSONObject(i)
                        val id = item.getString("id")
                        // "created" is in seconds and Date wants milliseconds, so 1500 becomes
                        // 1500000.
                        val date = Date(item.getLong("created") * 1000)
                        val status = item.getString("status")
                        // The amount arrives in minor units, so 2550 becomes 25.5.
                        val amount = item.getDouble("amount") / 100f
                        val currency = item.getString("currency")
                        val paymentMethod = item.getJSONObject("payment_method")
                        val paymentType = paymentMethod.getString("payment_type")
                        // optString yields an empty string, not null, when the key is absent.
                        val brand = paymentMethod.optString("brand")
                        val card4 = paymentMethod.optString("last_4")
                        val location = item.optJSONObject("location")?.getString("drupal_nid")
                        val fundId = item.optJSONObject("payment_category")
                            ?.getString("drupal_id")
                        val giveItem = GivingHistoryItem(church).apply {
                            this.id = id
                            this.date = date
                            this.status = status
                            this.amount = amount
                            this.currency = currency
                            this.paymentType = paymentType
                            this.brand = brand
                            this.card4 = card4
                            // A fund is looked up only when both a location id and a fund id are
                            // present.
                            location?.let { locationID ->
                                this.location = locationID
                                // get the fund data for this location
                                fundId?.let { fund = area.getFund(locationID, it) }
                            }
                        }

                        history.add(giveItem)
                    }
                }

                // The current time is the timestamp, and the count equals the number of parsed
                // items.
                return Either.Right(ListResult(history, Date(), history.size))
            }
        }
    }

    override suspend fun loadPage(area: GivingHistoryArea, page: Int): Either<ErrorResult, ListResult<GivingHistoryItem>> {
        return Either.Left(ErrorResult("Not supported", "This content type does not support pagination."))
    }

    /**
     * Maps each key of "giving_type_list" to its string value. Unlike the history call, no bearer
     * headers are sent. Any failure or missing object yields an empty or partial map instead of an
     * error.
     */
    fun retrieveGivingFunds(location: String): Map<String, String> {
        val fundsMap = HashMap<String, String>()

        try {
            val loader = application.loader
            val url = String.format(THUB_GIVING_FUNDS_ENDPOINT_TEMPLATE, location)
            val result = loader.getJSONContent(url, IOUtils.SOURCE.LATEST_CONTENT)

            val categories = result.optJSONObject("payment_category")
            categories?.let {
                val fundsList = it.optJSONObject("giving_type_list")
                fundsList?.let {
                    val keys = fundsList.keys()
                    for (key in keys) {
                        fundsMap[key] = fundsList.getString(key)
                    }
                }


            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return fundsMap
    }
}
