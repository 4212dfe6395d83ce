package com.vallenor.library.features.common.chats

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText
import kotlin.ranges.IntRange

class ChatBoxMentionTextField : TextInputEditText {


	private val mentionsOpeningBlock = "@____"
	private val mentionsClosingBlock = "____@"

	private val mentionFont = ""
	private val bodyFont = ""

	constructor(ctx: Context) : super(ctx)
	constructor(ctx: Context, attributeSet: AttributeSet) : super(ctx, attributeSet)
	constructor(ctx: Context, attributeSet: AttributeSet, defStyle : Int) : super(ctx, attributeSet, defStyle)

	//The mention query is collected after the user types an @ symbol into the input, it is then added to until the user types a space or newline, or selects a user.
	//It is reset to an empty string each time the user stops entering a mention, only a single query may exist in the input at a time
	private var currentIncompleteQuery = ""

	private var currentQueryStartIndex : Int? = null
	private var currentQueryEndIndex : Int? = null

	//The mentions that have already been collected, each one represents a user that has already been selected.
	private var currentMentions = arrayListOf<ChatBoxTextFieldMention>()

	//Callbacks notified as the user starts, updates, completes or cancels a mention query
	var inputFieldShouldCompleteSearch: ((incompleteMentionBlock : String) -> Unit)? = null
	var inputFieldShouldStartSearching: ((incompleteMentionBlock : String) -> Unit)? = null
	var inputFieldShouldCancelSearch: (() -> Unit)? = null
	var updateSearchQuery: ((incompleteMentionBlock : String) -> Unit)? = null

	private var enteringMention = false

	//Text of the field after the last handled change
	private var previousText: String? = null

	/**
	 * Whether or not mention parsing is enabled for the input.
	 * Defaults to true.
	 */
	var mentionParsingEnabled = true

	init {
		this.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(s: Editable?) {

			}

			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

			}

			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
				//Only parse edits made while the field has focus
				if (!this@ChatBoxMentionTextField.hasFocus()) {
					return
				}

				if (!mentionParsingEnabled) {
					return
				}

				// Identical text means an earlier pass has already handled this change.
				if (previousText != s.toString()) {
					val insertionStartIndex = start + before
					// A longer text than before is treated as an insertion and anything else as a
					// deletion. With no previous text, the length is taken as 0.
					if (s!!.length > previousText?.length ?: 0) {
						//The insertionStartIndex may be out of range of the new text, in that case nothing is parsed
						if (s.length > insertionStartIndex) {

							// Characters are read at start + before. If that lies past the end of
							// the new text, nothing is parsed.
							val addedCharacter = s[insertionStartIndex].toString()

							if (addedCharacter == "@") {
								if (!enteringMention) {
									enteringMention = true
									inputFieldShouldStartSearching?.invoke("")
									// The query starts at the position just after the typed @.
									currentQueryStartIndex = start + 1
								} else {
									// A second @ while a query is open closes the search instead
									// of starting a new one.
									inputFieldShouldCancelSearch?.invoke()
									cleanField()
								}
							} else if (enteringMention) {

								if (addedCharacter == " " || addedCharacter == "\n") {
									enteringMention = false
									inputFieldShouldCompleteSearch?.invoke(currentIncompleteQuery)
									currentIncompleteQuery = ""
									currentQueryStartIndex = null
									currentQueryEndIndex = null
								} else {
									currentQueryEndIndex = start + before

									//Insert the character into this update index
									val index = currentQueryEndIndex!! - currentQueryStartIndex!!
									currentIncompleteQuery = StringBuilder(currentIncompleteQuery).insert(index, addedCharacter).toString()

									updateSearchQuery?.invoke(currentIncompleteQuery)
								}

							}


						} else {
							return
						}
					} else /* Character was deleted from the field */ {

						if (!enteringMention) {
							// Reopening a mention is only tried when an @ exists and some mention
							// has been stored.
							if (text != null && text!!.contains("@") && currentMentions.isNotEmpty()) {
								val fullText = this@ChatBoxMentionTextField.text.toString()
								// This is the text before the edit position. The last @ in it
								// marks where the edited mention begins.
								val deletedCharacter = fullText.substring(0, start + count)

								var lastDetectedAtIndex : Int? = null
								deletedCharacter.forEachIndexed iterateEachCharacter@{ characterIndex, character ->
									if (character.toString() == "@") {
										lastDetectedAtIndex = characterIndex
										//Don't break, we want to continue iterating over the list and updating the lastDetectedAtIndex value
									}
								}

								//Without an @ before the edited position there is no mention to reopen
								if (lastDetectedAtIndex != null) {

									// The @ is dropped before the name is compared with the stored
									// display names.
									val mentionQuery = deletedCharacter.substring(lastDetectedAtIndex!!)
									val mentionQueryWithoutAt = mentionQuery.replace("@", "")
									val validTaggedUsers = currentMentions.filter {
										return@filter it.displayName == mentionQueryWithoutAt
									}

									/* Open the mention modal for continued editing, the mention still exists */
									if (validTaggedUsers.isNotEmpty()) {
										// With focus cleared, the text watcher returns early, so
										// the setText below is not parsed as user input.
										this@ChatBoxMentionTextField.clearFocus()
										// Removes everything after the @ up to the edit position
										// and keeps the @, so the user types the query again. For
										// example, with an @ at 4 and start + count = 9,
										// characters 5 to 8 are removed.
										var stringBuilder = StringBuilder(this@ChatBoxMentionTextField.text.toString()).delete(lastDetectedAtIndex!! + 1, start + count).toString()
										this@ChatBoxMentionTextField.setText(stringBuilder)

										this@ChatBoxMentionTextField.setSelection(lastDetectedAtIndex!! + 1)

										//Reapply the mention coloring after the text was replaced
										reformatText()

										//Re-show the mention popover
										inputFieldShouldStartSearching?.invoke("")
										enteringMention = true
										// The query restarts right after the kept @, with an empty
										// query string.
										currentQueryStartIndex = lastDetectedAtIndex!! + 1
										currentIncompleteQuery = ""
									}

								}

							}
						} else {

							// Only edits at or after the query start change the query. An edit
							// before it abandons the query.
							if (start >= currentQueryStartIndex!!) {
								currentQueryEndIndex = start - 1
								//Delete the character at this update index
								val index = start - currentQueryStartIndex!!
								// Removes one character from the query at the edit offset.
								currentIncompleteQuery = StringBuilder(currentIncompleteQuery).delete(index, index + 1).toString()
								updateSearchQuery?.invoke(currentIncompleteQuery)
							} else {
								//Delete the entire thing, the user is editing an earlier section of the string that isn't the current mention block
								inputFieldShouldCancelSearch?.invoke()
								currentIncompleteQuery = ""
								currentQueryStartIndex = null
								currentQueryEndIndex = null

								enteringMention = false
							}
						}


					}
				}

				//Updates the previous text value so that we can determine what changed on the next iteration of this closure
				previousText = this@ChatBoxMentionTextField.text.toString()
			}

		})
	}

	private fun completeCurrentMentionWithDisplayName(displayName: String) {

		// The trailing space separates the mention from whatever the user types next.
		replaceCurrentQueryWithMention("$displayName ")
		enteringMention = false
		currentIncompleteQuery = ""
		currentQueryStartIndex = null
		currentQueryEndIndex = null
		reformatText()

	}

	private fun indexesOf(string: String?, substr: String, ignoreCase: Boolean) : List<IntRange>{
		string?.let {
			val regex = if (ignoreCase) Regex(Regex.escape(substr), RegexOption.IGNORE_CASE) else Regex(Regex.escape(substr))
			return regex.findAll(string).map{ it.range }.toList()
		}

		return emptyList()
	}

	/**
	 * Reformats the text of the view to properly color the mentions.
	 * The @ of a mention indicator must be visible for this to work
	 */
	private fun reformatText() {

		// The spans are built on a copy of the text and applied with a single setText afterwards.
		val string = SpannableString(this.text.toString())

		if (text != null && !text!!.contains("@")) {
			return
		}

		val handledIndexes = arrayListOf<IntRange>()

		currentMentions.forEach {

			// The occurrences are reversed so that the first unhandled entry is the last
			// occurrence in the text.
			val allIndexesOfDisplayName = indexesOf(this.text.toString(), "@${it.displayName}", true).reversed()

			//Several mentions can share a display name, track the ranges already colored so each mention colors a different occurrence
			val trimmedAllIndexesOfDisplayName = allIndexesOfDisplayName.filter {
				return@filter !handledIndexes.contains(it)
			}

			//Color the last unhandled occurrence and mark it as handled
			if (trimmedAllIndexesOfDisplayName.isNotEmpty()) {
				val lastIndex : IntRange = trimmedAllIndexesOfDisplayName.first()
				// The span end is exclusive, hence last + 1.
				string.setSpan(ForegroundColorSpan(Color.parseColor("#57B8D9")), lastIndex.first, lastIndex.last + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
				handledIndexes.add(lastIndex)
			}

		}

		//the above loop does the operations on the string without modifying the status of the edittext, pull the selection index so that we can set it later
		val selectionStartIndex = this.selectionStart

		//Clear focus so the text watcher ignores setting the input
		this@ChatBoxMentionTextField.clearFocus()

		//Set the text
		this@ChatBoxMentionTextField.setText(string)

		// Restores the cursor, because setText moves the selection.
		this@ChatBoxMentionTextField.setSelection(selectionStartIndex)

		//Refocus
		this@ChatBoxMentionTextField.requestFocus()

	}

	private fun replaceCurrentQueryWithMention(str: String) {
		// Clearing focus makes the text watcher ignore both setText calls below.
		this@ChatBoxMentionTextField.clearFocus()
		// setText moves the selection to 0; with the query closed first, onSelectionChanged does not
		// take that as a tap out of the query and clear the indexes used below.
		enteringMention = false

		if (this.currentQueryEndIndex == null && this.currentQueryStartIndex != null) {
			this.currentQueryEndIndex = currentQueryStartIndex!! - 1
		}

		// Without a started query there is no position to replace, so the text is left unchanged.
		if (this.currentQueryStartIndex == null) return

		// Removes the query text, including the character at the end index, so the range is
		// inclusive.
		this.setText(StringBuilder(this.text!!).delete(this.currentQueryStartIndex!!, this.currentQueryEndIndex!! + 1).toString())

		// The mention text goes in where the query started, and the cursor is then placed after
		// it.
		this.setText(StringBuilder(this.text!!).insert(this.currentQueryStartIndex!! , str).toString())

		this.setSelection(this.currentQueryStartIndex!! + str.length)

		// Recording the new text keeps the next watcher call from seeing this replacement as a
		// change.
		previousText = this@ChatBoxMentionTextField.text.toString()
	}

	/*
	Cleans the mention query state of the view
	 */
	fun cleanField() {
		// Only the query state is reset. Stored mentions and the text are kept.
		enteringMention = false
		currentIncompleteQuery = ""
		currentQueryStartIndex = null
		currentQueryEndIndex = null
	}

	fun getPayload() : ChatBoxTextPayload {
		var resultingBody = this.text.toString()
		val mentions = arrayListOf<String>()

		// Each mention takes the first remaining "@name" occurrence, and that occurrence is
		// rewritten, so two mentions with the same name consume successive occurrences. A mention
		// whose text is no longer present is skipped and its id is not reported.
		currentMentions.forEach {
			val searchedIndex = resultingBody.indexOf("@${it.displayName}")
			if (searchedIndex == -1) {
				return@forEach
			}

			// The replaced length is the display name plus one for the leading @, so "@Ann" at
			// index 6 turns characters 6 to 9 into the opening block, the user id and the closing
			// block.
			resultingBody = StringBuilder(resultingBody).replace(searchedIndex, searchedIndex + it.displayName.length + 1, mentionsOpeningBlock + it.userId + mentionsClosingBlock).toString()

			mentions.add(it.userId)
		}

		// The mention list is null rather than empty when no mention was found in the body.
		return ChatBoxTextPayload(resultingBody, if (mentions.isEmpty()) null else mentions)

	}

	/**
	 * Overridden to reset the query state when the user taps out of the mention bounds
	 * @param selStart the updated selection starting index
	 * @param selEnd the updated selection ending index
	 */
	override fun onSelectionChanged(selStart: Int, selEnd: Int) {
		super.onSelectionChanged(selStart, selEnd)

		//Functionality
		//Reset the mention query value if the user taps out of the acceptable query range, the range is defined as starting from the beginning of the @ symbol and ending one index farther than where the user is editing their query
		//If an insertion cursor is found to be outside of the allowable range, reset the query value and close the search
		//The ending condition is incremented by one because the user will still be entering the text if the selStart value is currentQueryEndIndex + 1

		if (!mentionParsingEnabled) {
			return
		}

		if (!enteringMention) {
			return
		}

		val startCutoffIndex = this.currentQueryStartIndex ?: return
		// Until a character of the query has been typed there is no end index, and the selection
		// is not checked.
		if (this.currentQueryEndIndex == null) {
			return
		}

		val endCutoffIndex = this.currentQueryEndIndex!! + 1
		// The search stays open only while the whole selection lies within the query start and one
		// past the query end. Anything outside that range cancels it.
		if ((!(startCutoffIndex > selStart) && !(endCutoffIndex < selEnd))) {
			return
		}

		cleanField()
		inputFieldShouldCancelSearch?.invoke()

	}

	fun setNameForCurrentMention(name: String, id : String) {
		// The mention is stored before the text is completed, so reformatText colors it.
		val newMention = ChatBoxTextFieldMention(displayName = name, userId = id)
		this.currentMentions.add(newMention)
		this.completeCurrentMentionWithDisplayName(name)
	}

}
