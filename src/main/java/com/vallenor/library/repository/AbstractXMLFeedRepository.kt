/*
 * Fetches an XML feed for an area and turns its elements into typed entries. loadInitial and
 * loadPage get the feed root through the application loader and read its feed-level updated date.
 * Both then hand the root to processFeedXML, which passes each matching element to the subclass's
 * buildEntryFromXML and fills the result in decodeRecentEntry. decodeRecentEntry passes content
 * and link children to decodeContentElement, which routes URLs by type and rel. Fetch and date
 * errors become an ErrorResult, while a failure in one feed element only drops that element.
 */
package com.vallenor.library.repository

import android.util.Log
import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.area.AbstractBasicFeedArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.Entry
import com.vallenor.library.model.Event
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.util.ISO8601DateParser
import com.vallenor.library.util.XMLUtils
import org.w3c.dom.Element
import org.w3c.dom.Node
import java.net.MalformedURLException
import java.net.URL
import java.text.ParseException
import java.util.Date

abstract class AbstractXMLFeedRepository<A : AbstractBasicFeedArea<I>, I : Entry> : FeedRepository<A, I> {
	companion object {
		private const val DEBUG = false
		private val TAG = AbstractXMLFeedRepository::class.java.simpleName
	}

	/**
	 * Taken from the application singleton when the repository is constructed; its loader performs
	 * every fetch here.
	 */
	val application: LibApplication = LibApplication.getInstance()

	open fun getEntityElementName(): String? ="entry"

	/**
	 * Returning null makes processFeedXML log a warning and skip the element.
	 */
	protected abstract fun buildEntryFromXML(church: Church?, elementChild: Element?): I?

	override suspend fun loadInitial(area: A, lastUpdated: Date?): Either<ErrorResult, ListResult<I>> {
		val initialPage = 0
		val feedURL: String = getProcessedFeedURL(area, initialPage)

		try {
			// isCacheAllowed() defaults to false, so with that default a call that carries a
			// lastUpdated date asks for valid cached content before the network, and a first load
			// with no date asks for the latest content.
			val source: IOUtils.SOURCE = if (isCacheAllowed() || lastUpdated == null) {
				IOUtils.SOURCE.LATEST_CONTENT
			} else {
				IOUtils.SOURCE.VALID_CACHED_THEN_NETWORK_CONTENT
			}

			val xmlDoc: Element = application.getLoader().getXMLContent(feedURL, source)
			val feedLastUpdated: Date? = parseUpdatedDate(xmlDoc)

			// A ListResult with a null list tells the caller nothing changed. This needs both
			// dates present and equal, so a feed without an updated tag is always reprocessed.
			return if (lastUpdated != null && lastUpdated == feedLastUpdated) {
				// The server lastUpdated tag has not changed and thus the content has not changed
				Either.Right(ListResult(null, lastUpdated))
			} else {
				// A feed with no updated date is stamped with the current time, so it will never
				// match on the next call.
				return processFeedXML(area, xmlDoc, 0, feedLastUpdated ?: Date())
			}
		} catch (ex: Exception) {
			ex.printStackTrace()

			// Any failure lands here, including a bad feed-level date from parseUpdatedDate. The
			// message may be null.
			return Either.Left(ErrorResult("Connection Error", ex.localizedMessage))
		}
	}

	/**
	 * Always fetches fresh content and has no unchanged-date shortcut, unlike loadInitial.
	 */
	override suspend fun loadPage(area: A, page: Int): Either<ErrorResult, ListResult<I>> {
		val feedURL: String = getProcessedFeedURL(area, page)
		try {
			val feedDocument: Element = application.getLoader().getXMLContent(feedURL, IOUtils.SOURCE.LATEST_CONTENT)
			val feedLastUpdated: Date? = parseUpdatedDate(feedDocument)

			return processFeedXML(area, feedDocument, 0, feedLastUpdated ?: Date())
		} catch (ex: Exception) {
			return Either.Left(ErrorResult("Connection Error", ex.localizedMessage))
		}
	}

	/**
	 * The default ignores page and yields an empty string when the area has no URL, so paging
	 * depends on a subclass override.
	 */
	protected open fun getProcessedFeedURL(area: A, page: Int): String {
		return area.getFeedURL() ?: ""
	}

	@Suppress("UNCHECKED_CAST")
	@Throws(MalformedURLException::class, ParseException::class)
	protected open fun processFeedXML(area: A, feed: Element, page: Int, feedLastUpdated: Date): Either<ErrorResult, ListResult<I>> {
		val entries: MutableList<I> = ArrayList()
		// A missing xml:base gives a blank string, which resolveURL treats as no base, so URLs
		// must then be absolute.
		val baseURL: String = feed.getAttribute("xml:base")

		//for each entry node create an activity update
		feed.getElementsByTagName(getEntityElementName()).apply {
			for (i in 0 until this.length) {
				val n = item(i)
				if (n.nodeType != Node.ELEMENT_NODE) {
					continue
				}

				// Any exception while building or decoding this element is logged and only this
				// element is lost, so one bad entry does not fail the page.
				try {
					val entryChild: Element = n as Element

					val entry: I? = buildEntryFromXML(area.church, entryChild)

					if (entry != null) {
						if (entry is RecentEntry) {
							//RecentEntries should have a reference to their group;
							//set it unless the entry specified an activity ID
							if (entry.areaId.isNullOrBlank()) {
								// An area ID that the entry supplies itself is kept. Only blank
								// ones are filled from the area.
								entry.areaId = area.id
							}
						}

						// A null from decodeRecentEntry leaves the entry out of the results.
						decodeRecentEntry(entry as RecentEntry, area.church, entryChild, baseURL, true)?.apply {
							//if decodeRecentEntry() returned nothing it should not be included
							entries.add(this as I)
						}
					} else {
						Log.w(TAG, "processFeedXML() Unknown activity entry: $entryChild")
					}
				} catch (ex: Exception) {
					Log.w(TAG, "processFeedXML() Exception processing a node", ex)
				}
			}
		}

		return Either.Right(ListResult(entries, feedLastUpdated))
	}

	/**
	 * Fills the entry in place and returns the same object. Overrides can return null to exclude
	 * it.
	 */
	protected open fun decodeRecentEntry(entry: RecentEntry, church: Church, element: Element, baseURL: String?, useIgnore: Boolean): RecentEntry? {
		// The c:id attribute wins over an id child, because the id child is only used while the ID
		// is still blank.
		if (element.hasAttribute("c:id")) {
			entry.id = XMLUtils.getFromXML(element.getAttribute("c:id"))
		}

		element.childNodes.apply {
			for (j in 0 until this.length) {
				val nc = item(j)
				if (nc.nodeType != Node.ELEMENT_NODE) {
					continue
				}

				val cElement = nc as Element
				when (cElement.tagName) {
					"title" -> {
						// title fills only a blank title, while titleV2 always overwrites. So if
						// both are present, titleV2 wins in either order.
						if (entry.title.isNullOrBlank()) {
							//only use the title value if one is not specified
							entry.title = XMLUtils.getFromXML(cElement.textContent)
						}
					}

					"titleV2" -> {
						entry.title = XMLUtils.getFromXML(cElement.textContent)
					}

					"id" -> {
						if (entry.id.isNullOrBlank()) {
							//only use the id value if one is not specified
							entry.id = XMLUtils.getFromXML(cElement.textContent)
						}
					}

					"summary" -> {
						entry.summary = XMLUtils.getPreformattedFromXML(cElement.textContent)
					}

					"content" -> {
						decodeContentElement(
							entry,
							cElement,
							baseURL,
							useIgnore
						)
					}

					"link" -> decodeContentElement(
						entry,
						cElement,
						baseURL,
						useIgnore
					)

					"published" -> {
						try {
							// An unparsable date is logged and the field keeps its previous value.
							// The same applies to updated and the event dates.
							entry.date = ISO8601DateParser.parse(XMLUtils.getFromXML(cElement.textContent))
						} catch (ex: Exception) {
							Log.w(TAG, "decodeRecentEntryFromXML() Invalid published date format: ${cElement.textContent}")
						}
					}

					"updated" -> {
						try {
							entry.updated = ISO8601DateParser.parse(XMLUtils.getFromXML(cElement.textContent))
						} catch (ex: Exception) {
							Log.w(TAG, "decodeRecentEntryFromXML() Invalid updated date format: ${cElement.textContent}")
						}
					}

					"c:event" -> {
						// Event data is applied only to Event entries, and the element is ignored
						// for other entry types.
						if (entry is Event) {
							try {
								entry.start = ISO8601DateParser.parse(XMLUtils.getFromXML(cElement.getAttribute("start")))
							} catch (ex: Exception) {
								Log.w(TAG, "decodeRecentEntryFromXML() Invalid event start date format: ${cElement.getAttribute("start")}")
							}

							if (cElement.hasAttribute("end")) {
								try {
									entry.end = ISO8601DateParser.parse(XMLUtils.getFromXML(cElement.getAttribute("end")))
								} catch (ex: Exception) {
									Log.w(TAG, "Invalid event end date format: ${cElement.getAttribute("end")}")
								}
							}

							if (cElement.hasAttribute("shortDisplay")) {
								entry.displayDate = (XMLUtils.getFromXML(cElement.getAttribute("shortDisplay")))
							}

							if (cElement.hasAttribute("isAllDay")) {
								entry.isAllDay = java.lang.Boolean.parseBoolean(XMLUtils.getFromXML(cElement.getAttribute("isAllDay")))
							}

							if (cElement.hasAttribute("isMultiDay")) {
								entry.isMultiDay = java.lang.Boolean.parseBoolean(XMLUtils.getFromXML(cElement.getAttribute("isMultiDay")))
							}

							if (cElement.hasAttribute("isHomeLocation")) {
								entry.isHomeLocation = java.lang.Boolean.parseBoolean(XMLUtils.getFromXML(cElement.getAttribute("isHomeLocation")))
							}

							if (cElement.hasAttribute("registrationUrl")) {
								entry.registrationUrl = XMLUtils.getFromXML(cElement.getAttribute("registrationUrl"))
							}

							// Home-location events take the church's coordinates even if lat and
							// lng are present. Otherwise both attributes are needed to set either
							// coordinate.
							if (entry.isHomeLocation) {
								entry.latitude = church.getLatitude()
								entry.longitude = church.getLongitude()
							} else if (cElement.hasAttribute("lat") && cElement.hasAttribute("lng")) {
								entry.latitude = XMLUtils.getFromXML(cElement.getAttribute("lat"))
								entry.longitude = XMLUtils.getFromXML(cElement.getAttribute("lng"))
							}

							if (cElement.hasAttribute("address")) {
								entry.address = XMLUtils.getFromXML(cElement.getAttribute("address"))
							}

						}
					}
				}
			}
		}

		return entry
	}

	@Throws(MalformedURLException::class)
	protected fun resolveURL(baseURL: String?, url: String): URL = baseURL?.takeIf { !it.isNullOrBlank() }?.run {
		URL(URL(baseURL), url.trim { it <= ' ' })
	} ?: URL(url.trim { it <= ' ' })

	private fun decodeURLFromXML(baseURL: String?, element: Element): String? {
		return try {
			// src is preferred when both attributes exist. A malformed URL yields null instead of
			// an exception.
			val valAtt = if (element.hasAttribute("src")) {
				"src"
			} else {
				"href"
			}

			val valURL: String = XMLUtils.getFromXML(element.getAttribute(valAtt))
			return resolveURL(baseURL, valURL).toString()
		} catch (ex: MalformedURLException) {
			null
		}
	}

	protected open fun decodeContentElement(entry: RecentEntry, element: Element, baseURL: String?, useIgnore: Boolean) {
		if (useIgnore) {
			// Elements marked ignore="true" are skipped only when the caller asks for it.
			if ("true" == element.getAttribute("ignore")) {
				return
			}
		}

		val contentType = element.getAttribute("type")
		val contentRel = element.getAttribute("rel")

		if (!contentType.isNullOrBlank()) {
			//first check for explicit link tags
			if ((contentRel == "alternate") || (contentRel == "related")) {
				entry.setOnceAlternateURL(decodeURLFromXML(baseURL, element))
				return
			}

			//text types with src or href attributes are included as alternate links
			if (contentType.startsWith("text")) {
				if (element.hasAttribute("src") || element.hasAttribute("href")) {
					entry.setOnceAlternateURL(decodeURLFromXML(baseURL, element))
					return
				}
			} else if (contentType.startsWith("image")) {
				entry.setOnceImageURL(decodeURLFromXML(baseURL, element))
				return
			} else if (contentType.startsWith("audio")) {
				entry.setOnceAudioURL(decodeURLFromXML(baseURL, element))
				return
			} else if (contentType.startsWith("video") || (contentType == "application/octet-stream")) {
				entry.setOnceVideoURL(decodeURLFromXML(baseURL, element))
				return
			} else {
				//other types are ignored
				return
			}
		} else {
			if (contentRel == "related") {
				entry.setOnceAlternateURL(decodeURLFromXML(baseURL, element))
				return
			}

			//untyped content elements and alternate links with src or href attributes are included as alternate links
			if (element.hasAttribute("src") || element.hasAttribute("href")) {
				// An untyped element with a URL counts only if it is a content element or has rel
				// alternate. For example, an untyped link with href and no rel sets nothing.
				if ("content" != element.tagName && "alternate" != contentRel) {
					return
				}

				entry.setOnceAlternateURL(decodeURLFromXML(baseURL, element))
				return
			}

			// An untyped element without a URL is inline text and goes to onceContentText, not
			// contentText.
			entry.onceContentText = XMLUtils.getPreformattedFromXML(element.textContent)
			return
		}

		//if we got here must be htmlText
		entry.contentText = XMLUtils.getPreformattedFromXML(element.textContent)
	}

	@Throws(ParseException::class)
	protected open fun parseUpdatedDate(element: Element?): Date? {
		return XMLUtils.getFirstChildrenValue(element, "updated")?.takeIf {
			it.isNotEmpty()
		}?.run {
			ISO8601DateParser.parse(XMLUtils.getFromXML(this))
		}
	}

	/**
	 * Overrides returning true make loadInitial always request the latest content.
	 */
	protected open fun isCacheAllowed(): Boolean = false
}
