package com.vallenor.library.features.common.chats

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentBaseChatRoomBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.common.mediapicker.MediaItem
import com.vallenor.library.features.common.mediapicker.MediaPickerActivity
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.CHATMESSAGE_TYPE
import com.vallenor.library.model.Chat
import com.vallenor.library.model.ChatMessage
import com.vallenor.library.model.ChatMessageMedia
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.model.User
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.FileUtils
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.ThemeHelper
import java.time.ZonedDateTime
import java.util.Locale

abstract class AbstractChatMessageListFragment<A, AC> : AbstractFragment<A, AC>()
        where A : AbstractArea, A : ChatAwareArea, AC : LibAbstractActivity<LibApplication> {


    internal enum class AUTOSCROLL_MODE {
        ON_ENTRY,
        IDLE,
        TO_MY_SENT_MESSAGE
    }

    val user: User? = null
    private val typingMessageHeight = ThemeHelper.dipToPixels(30f).toInt()
    private var _binding: FragmentBaseChatRoomBinding? = null
    private var _recyclerView: RecyclerView? = null
    var _chatViewModel: AbstractChatRoomViewModel? = null
    val chatViewModel: AbstractChatRoomViewModel
        get() = _chatViewModel!!
    private var _reactionsPopupBar: View? = null
    private var _reactionsPopupView: View? = null

    private var reactionsMessage: ChatMessage? = null
    private var reactionsPopupAnchor: View? = null

    internal var autoScrollMode = AUTOSCROLL_MODE.ON_ENTRY

    private var subscribed: Boolean = false

    /**
     * Optional members list of type PeopleGroupMember the object can be initialized with.
     */
    open var membersList: List<PeopleGroupMember>? = null
        set(value) {
            if (isMentionsEnabled() && _adapter != null) {
                adapter.membersList = value?:listOf()
            }
            field = value
        }

    private val typingAnimator: ValueAnimator by lazy {
        ValueAnimator.ofInt(0, typingMessageHeight).apply {
            addUpdateListener { setTypingMessageHeight(it.animatedValue as Int) }
            duration = 250
        }
    }

    private val reactionEmojis = mapOf(
        R.id.emoji1 to "\uD83C\uDF89",
        R.id.emoji2 to "\uD83D\uDE4C",
        R.id.emoji3 to "\uD83D\uDE04",
        R.id.emoji4 to "\uD83D\uDC4D",
        R.id.emoji5 to "\uD83D\uDE02",
        R.id.emoji6 to "\u2764",
        R.id.emoji7 to "\uD83D\uDD25",
        R.id.emoji8 to "\uD83D\uDE4F"
    )

    private var uiAlreadyInitialized = false

    private var _adapter: ChatRoomMessagesAdapter? = null
    internal val adapter: ChatRoomMessagesAdapter
        get() = _adapter!!

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding
        get() = _binding!!

    var chat: Chat? = null

    private val reactionsPopupBar
        get() = _reactionsPopupBar!!

    private val reactionsPopupView
        get() = _reactionsPopupView!!

    internal val recyclerView: RecyclerView
        get() = _recyclerView!!

    /**
     * Reaching the newest message (position 0 fully visible) brings back ON_ENTRY auto-scroll. Any
     * other position switches to IDLE, so new messages don't pull the list away from where the
     * user is reading.
     */
    private fun checkScrollModeChange() {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
        if (layoutManager != null) {
            // get the 1st visible item
            val firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
            if (firstPosition == 0) {
                autoScrollMode = AUTOSCROLL_MODE.ON_ENTRY
            } else {
                if (autoScrollMode != AUTOSCROLL_MODE.IDLE) {
                    autoScrollMode = AUTOSCROLL_MODE.IDLE
                }
            }
        }
    }

    private fun hideReactionPopup() {
        recyclerView.suppressLayout(false)
        reactionsPopupView.visibility = View.GONE
        reactionsPopupAnchor = null
        reactionsMessage = null
    }

    private fun scrollToMessagePosition(position: Int) {
        recyclerView.addOnScrollListener(onOnScrollListener)
        recyclerView.smoothScrollToPosition(position)
    }

    /**
     * The input is read before it is cleared, because clearing resets the payload. The message id
     * is left empty for the view model to fill in.
     */
    private fun sendMessage() {
        val response = binding.textInput.getPayload()
        val txt = response.message
        val mentionIds = response.currentMentionIds

        binding.textInput.setText("")
        binding.textInput.cleanField()
        chat?.apply {
            binding.textInput.setText("")
            val fbStorageUrl: String?
            val mediaType: String?
            val mediaMime: String?
            val fi = mediaPicked.value
            val media = if (fi != null) {
                // GIPHY items carry a remote URL. Other items are resolved to a local file path
                // from their content URI, and these are always labelled image/jpeg.
                mediaType =
                    if (MediaItem.MediaType.GIPHY == fi.mediaType) {
                        fbStorageUrl = fi.giphyUrl
                        "giphy"
                    } else {
                        fbStorageUrl = FileUtils.getPath(owner!!, fi.imageUri!!)
                        "uploaded"
                    }
                mediaMime =
                    if (MediaItem.MediaType.GIPHY == fi.mediaType) {
                        "image/gif"
                    } else {
                        "image/jpeg"
                    }
                listOf(
                    ChatMessageMedia(
                        source = mediaType,
                        url = fbStorageUrl!!,
                        type = mediaMime,
                        thumbnail = null
                    )
                )
            } else null

            chatViewModel.postDraftedMessage(
                ChatMessage(
                    "",
                    this,
                    CHATMESSAGE_TYPE.TEXT,
                    THubManager.user?.peopleUserId,
                    null,
                    null,
                    ZonedDateTime.now(),
                    null,
                    txt,
                    null,
                    emptyList(),
                    media,
                    mentionIds
                )
            )
        }
    }

    private fun setTypingMessageHeight(value: Int) {
        binding.typing.layoutParams.height = value
        binding.typing.requestLayout()
    }

    private fun setupReactionPopup() {
        val fireEmoji: (ChatMessage, View) -> Unit = { msg, v ->
            sendEmoji(msg, reactionEmojis[v.id]!!)
            // Hide the emoji popup
            hideReactionPopup()
        }

        val listener = View.OnClickListener {
            fireEmoji(reactionsMessage!!, it)
        }

        reactionEmojis.keys.forEach { emojiLayoutId ->
            reactionsPopupView.findViewById<View>(emojiLayoutId)!!.setOnClickListener(listener)
        }
    }

    /**
     * Without an identified user the view model is dropped. It is created only once per view,
     * after the area is known, and needs chatId from the arguments.
     */
    private fun setupViewModel() {
        if (!THubManager.isIdentified) {
            _chatViewModel?.chat?.removeObserver(onChatChange)
            _chatViewModel = null
        } else {
            // setArea can arrive before onCreateView. In that case viewLifecycleOwner isn't ready
            // yet.
            if (area != null && _chatViewModel == null && _binding != null) {
                _chatViewModel = area?.getChatRoomViewModelViewModel(chatId!!)
                chatViewModel.chat.observe(viewLifecycleOwner, onChatChange)
                chatViewModel.networkStatus.observe(viewLifecycleOwner, onNetworkStateChange)
            }
        }
    }

    /**
     * This walks from the first fully visible item toward older messages and stops at the first
     * message view. If that message is newer than the stored read time, it becomes the new
     * last-read message. If it is at or before that time, nothing changes, because it was already
     * read. Non-message view holders are skipped.
     */
    private fun updateLastReadMessage() {
        val layout = recyclerView.layoutManager as LinearLayoutManager? ?: return
        val count = recyclerView.adapter?.itemCount ?: 0
        var position = layout.findFirstCompletelyVisibleItemPosition()
        if (position != RecyclerView.NO_POSITION) {
            val lastReadAt = chatViewModel.chat.value?.lastReadMessageReadAt
            // Positions that have no laid-out view are skipped by findViewByPosition returning
            // null. The loop ends at itemCount.
            while (position < count) {
                val v = layout.findViewByPosition(position)
                v?.let {
                    val vh = recyclerView.findContainingViewHolder(v)
                    if (vh is ChatRoomMessagesAdapter.ChatUserMessageViewHolder ||
                        vh is ChatRoomMessagesAdapter.ChatEventViewHolder) {
                        val msg = (vh as ChatRoomMessagesAdapter.AbstractChatMessageViewHolder).msg
                        val createdAt = msg.createdAt
                        if (lastReadAt == null || createdAt.isAfter(lastReadAt)) {
                            chatViewModel.updateLastReadMessage(msg)
                            return
                        } else if (lastReadAt.isEqual(msg.createdAt) || lastReadAt.isAfter(msg.createdAt)) {
                            // we read it
                            return
                        }
                    }
                }
                position++
            }
        }
    }

    override fun applyChurch(newChurch: Church?) {
        super.applyChurch(newChurch)

        // Theming and click listeners are set up once per view, after both a church and a binding
        // exist. The flag is cleared in onDestroyView.
        if (newChurch != null && _binding != null && !uiAlreadyInitialized) {
            uiAlreadyInitialized = true
            themeHelper.setProgressBarTheme(binding.waitSpinnerProgressBar.root)
            themeHelper.setChurchInputLayoutThemeColor(binding.newText)
            binding.addMediaButton.iconTint = ColorStateList.valueOf(newChurch.themeColor)
            binding.sendButton.iconTint = ColorStateList.valueOf(newChurch.themeComplementaryColor)
            // The state lists are matched in order. The disabled state comes first, and the empty
            // state set matches everything else.
            binding.sendButton.backgroundTintList = ColorStateList(
                arrayOf(
                    intArrayOf(-android.R.attr.state_enabled),
                    intArrayOf()
                ),
                intArrayOf(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.groups_search_bg,
                        null
                    ),
                    newChurch.themeColor
                )
            )

            // The typing indicator starts collapsed. typingAnimator grows it to 30dp and shrinks
            // it back.
            setTypingMessageHeight(0)
            binding.sendButton.setOnClickListener {
                sendMessage()
            }
            if (isMediaAttachmentsEnabled()) {
                binding.addMediaButton.setOnClickListener {
                    DeviceUtil.hideSoftKeyboard(owner)
                    mediaPickerLauncher.launch(mediaPickerOptions)
                }
            } else {
                binding.addMediaButton.visibility = View.GONE
            }
            binding.mediaList.visibility = View.GONE

            binding.textInput.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    chatViewModel.startTyping()
                } else {
                    chatViewModel.stopTyping()
                }
            }

            binding.unreadButton.setOnClickListener {
                recyclerView.smoothScrollToPosition(0)
                updateLastReadMessage()
                binding.unreadButton.visibility = View.GONE
            }
        }
    }

    fun deleteMessage(msg: ChatMessage) {
        chatViewModel.deleteMessage(msg)
    }

    /**
     * This puts the bar's right edge at the anchor's right edge, minus 4dp, and centres it
     * vertically on the anchor. Both positions are window coordinates made relative to
     * binding.root. For example, anchor x 500, root x 0, bar width 300 and anchor width 100 give a
     * left margin of 500 − 200 − 4dp.
     */
    fun fireReactionPopupRender() {
        reactionsPopupView.visibility = View.VISIBLE

        val iArray = IntArray(2)
        reactionsPopupAnchor?.getLocationInWindow(iArray)
        // The anchor view may be an older view now, not on same location as it was originally.
        // To check that we need to compare absolute location with related absolute location
        // of old view with new related view (reference view is binding.root).
        val rootIarray = IntArray(2)
        binding.root.getLocationInWindow(rootIarray)
        val params = reactionsPopupBar.layoutParams as RelativeLayout.LayoutParams
        params.leftMargin = iArray[0] - rootIarray[0] -
                (reactionsPopupBar.measuredWidth - reactionsPopupAnchor!!.measuredWidth) -
                ThemeHelper.dipToPixels(4f).toInt()
        params.topMargin = iArray[1] - rootIarray[1] -
                (reactionsPopupBar.measuredHeight - reactionsPopupAnchor!!.measuredHeight) / 2
        reactionsPopupBar.layoutParams = params
    }

    open val chatId: String?
        get() = requireArguments().getString("com.vallenor.XTRA_ENTRY_ID")

    abstract val chatMessagesListBinding: FragmentBaseChatRoomBinding

    open protected fun isMentionsEnabled() = supportedMentions

    open protected fun isMediaAttachmentsEnabled() = supportsMediaAttachments

    @SuppressLint("UnsafeOptInUsageError")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = chatMessagesListBinding
        _recyclerView = binding.messagesList
        // This keeps the off-screen view cache small. Off-screen rows are recycled rather than
        // kept, which affects findViewByPosition in updateLastReadMessage.
        recyclerView.setItemViewCacheSize(1)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}
            override fun onScrollStateChanged(recyclerView: RecyclerView, state: Int) {
                super.onScrollStateChanged(recyclerView, state)
                // State 0 is SCROLL_STATE_IDLE. The read marker and scroll mode are only updated
                // once scrolling settles.
                if (state == 0) {
                    updateLastReadMessage()
                    checkScrollModeChange()
                }
            }
        })

        binding.mentionsPopupContainer.reactionsCardView.visibility = View.INVISIBLE
        val mRecyclerView = binding.mentionsPopupContainer.mentionsRecyclerView
        mRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        val adapter = MentionsListAdapter(requireContext(), this)
        adapter.setOnSelectMentionUser {
            binding.textInput.setNameForCurrentMention(
                "${it.firstName.capitalize()}${it.lastName.capitalize()}",
                it.peopleUserId
            )
            binding.mentionsPopupContainer.reactionsCardView.visibility = View.INVISIBLE
        }
        binding.mentionsPopupContainer.mentionsRecyclerView.adapter = adapter
        binding.textInput.apply {
            mentionParsingEnabled = isMentionsEnabled()
            inputFieldShouldStartSearching = {
                binding.mentionsPopupContainer.reactionsCardView.visibility = View.VISIBLE
                adapter.dataList = membersList ?: listOf()
                adapter.notifyDataSetChanged()
            }

            inputFieldShouldCancelSearch = {
                binding.mentionsPopupContainer.reactionsCardView.visibility = View.INVISIBLE
            }

            updateSearchQuery = { query ->
                val filteredMembers = when (query) {
                    null -> {
                        membersList
                    }
                    else -> {
                        membersList?.filter {
                            val fullName = ("${it.firstName}${it.lastName}")
                            fullName
                                .lowercase(Locale.ROOT)
                                .contains(query, true)
                        }
                    }
                }

                adapter.dataList = filteredMembers ?: listOf()
                adapter.notifyDataSetChanged()

                if (filteredMembers?.isEmpty() == true) {
                    binding.mentionsPopupContainer.reactionsCardView.visibility = View.INVISIBLE
                } else {
                    binding.mentionsPopupContainer.reactionsCardView.visibility = View.VISIBLE
                }
            }

            inputFieldShouldCompleteSearch = { id ->
                adapter.dataList.find { it.peopleUserId == id }?.let {
                    binding.textInput.setNameForCurrentMention(
                        "${it.firstName.capitalize()}${it.lastName.capitalize()}", id
                    )
                }
            }
        }

        binding.textInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Sending is allowed when there is text or an attached media item.
                binding.sendButton.isEnabled = !text.isNullOrEmpty() || mediaPicked.value != null
            }
        })

        _reactionsPopupView = binding.emojiPopupContainer.emojiPopupContainer
        _reactionsPopupBar = reactionsPopupView.findViewById(R.id.emoji_popup)
        hideReactionPopup()
        // The popup is dismissed on any touch. Returning false lets the touch continue past the
        // overlay.
        reactionsPopupView.setOnTouchListener { _, motionEvent ->
            reactionsPopupView.onTouchEvent(motionEvent)
            hideReactionPopup()
            false
        }
        setupReactionPopup()
        // The spinner is shown until the view model reports a network status.
        onNetworkStateChange.onChanged(NetworkState.Status.RUNNING)
        THubManager.userViewModel.user.observe(viewLifecycleOwner, onUserChange)
        return binding.root
    }

    /**
     * Views and the view model are released here. The accessor getters throw if they are used
     * after this point.
     */
    override fun onDestroyView() {
        _binding = null
        _reactionsPopupView = null
        _reactionsPopupBar = null
        _recyclerView = null
        _chatViewModel = null
        _adapter = null
        uiAlreadyInitialized = false
        subscribed = false
        chat = null
        super.onDestroyView()
    }

    /**
     * Leaving the screen ends the typing indicator even if the input keeps focus.
     */
    override fun onPause() {
        _chatViewModel?.stopTyping()
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        ChatsNotificationUtils.clearCurrentChat(chat)
    }

    fun sendEmoji(msg: ChatMessage, emoji: String) {
        chatViewModel.sendReactionToMessage(msg, emoji)
    }

    fun showHideNoMessageView(show: Boolean) {
        if (show) {
            binding.noChatMessages.visibility = View.VISIBLE
            binding.messagesList.visibility = View.GONE
        } else {
            binding.noChatMessages.visibility = View.GONE
            binding.messagesList.visibility = View.VISIBLE
        }
    }

    /**
     * Layout is frozen while the popup is open, so the anchor view keeps its place. The bar has to
     * be measured before it can be positioned. On first use the popup is made visible and
     * positioning waits for the next global layout.
     */
    fun showReactionPopup(anchor: View, msg: ChatMessage): View {
        // This is undone in hideReactionPopup. Every path that shows the popup has to end there,
        // or the recycler stays frozen.
        recyclerView.suppressLayout(true)
        reactionsPopupAnchor = anchor
        reactionsMessage = msg
        if (reactionsPopupBar.measuredWidth == 0) {
            // make it visible so the bar gets measured
            reactionsPopupView.visibility = View.VISIBLE
            val obsrever = reactionsPopupBar.viewTreeObserver
            if (obsrever.isAlive) {
                obsrever.addOnGlobalLayoutListener(reactionPopupGlobalLayoutListener)
            }
        } else {
            fireReactionPopupRender()
        }
        return reactionsPopupBar
    }

    /**
     * The adapter is created once, when the first non-null chat arrives, so leader status is fixed
     * from that chat. Stable ids depend on the adapter giving each item a unique id.
     */
    open fun updateChat(newChat: Chat?) {
        if (chat != newChat && newChat != null) {
            // A last message created before the session start counts as no visible messages, so
            // the empty view is shown.
            val noLastMessage = newChat.lastMessage?.let {
                newChat.chatSessionStartTime?.let { sessionStartTime ->
                    it.createdAt.isBefore(sessionStartTime)
                } ?: false
            } ?: false
            showHideNoMessageView(newChat.lastMessage == null || noLastMessage)

            if (recyclerView.adapter == null) {
                _adapter = ChatRoomMessagesAdapter(this,
                    newChat.amILeader()).apply {
                    setHasStableIds(true)
                }

                recyclerView.adapter = adapter
            }
        }
    }

    open fun updateUser(newUser: User?) {
        binding.chatContainer.visibility = if (THubManager.isIdentified) View.VISIBLE else View.GONE
    }

    override var area: A?
        get() = super.area
        set(value) {
            super.area = value
            setupViewModel()
        }

    private val onUserChange = Observer<User?> {
        setupViewModel()
        updateUser(it)
    }

    /**
     * updateChat runs before the comparison below, while chat still holds the old value. The
     * message observers are added only once per view, guarded by subscribed. Changing to a new
     * chat reloads the messages.
     */
    open val onChatChange = Observer<Chat?> { newChat ->
        updateChat(newChat)
        if (chat != newChat) {
            newChat?.let {
                ChatsNotificationUtils.setCurrentChat(it)
                // subscribed is reset in onDestroyView. After the view is recreated, these
                // observers are added again.
                if (!subscribed) {
                    subscribed = true

                    chatViewModel.unreadMessagesCount.observe(viewLifecycleOwner, onUnreadMessagesChange)
                    chatViewModel.messages.observe(viewLifecycleOwner, onMessagesChange)
                    chatViewModel.activityMessage.observe(viewLifecycleOwner, onActivityMessageChange)
                    chatViewModel.draftedMessage.observe(viewLifecycleOwner, onDraftedMessageChange)
                    mediaPicked.observe(viewLifecycleOwner, onMediaPickedChange)
                }
                val messageId = arguments?.getString("com.vallenor.ChatsNotificationUtils.XTRA_CHAT_MESSAGE_ID") // get the extra or null
                val messageDate = arguments?.getSerializable("com.vallenor.ChatsNotificationUtils.XTRA_CHAT_MESSAGE_CREATED_AT") as ZonedDateTime? // get the extra or null

                if (messageDate != null) {
                    chatViewModel.loadMessagesAt(messageDate)
                } else {
                    chatViewModel.loadLatestMessages()
                }
            }
            chat = newChat
        }
    }

    private val onParticipantsChange = Observer<List<PeopleGroupMember>> {
    }

    private val onMessagesChange = Observer<List<ChatMessage>?> { msgs ->
        showHideNoMessageView(msgs.isNullOrEmpty())
        adapter.submitList(msgs) {
            when (autoScrollMode) {
                AUTOSCROLL_MODE.ON_ENTRY -> {
                    val lastRead = chatViewModel.chat.value?.lastReadMessageReadAt
                    val lastMessageId = chatViewModel.chat.value?.lastMessage?.id
                    val currentLastMessageId = chat?.lastMessage?.id
                    // when the last message changed, position near it instead of the last read one
                    val nearAt = if (lastMessageId != currentLastMessageId)
                            chat?.lastMessage?.createdAt
                        else
                            lastRead
                    val count = msgs?.size ?: 0
                    when {
                        // Scroll to the oldest message newer than nearAt
                        nearAt != null
                                && count > 0
                                && msgs!!.first().createdAt <= nearAt -> {
                            (recyclerView.adapter as ChatRoomMessagesAdapter?)?.let { adapter ->
                                var pos = 0
                                for ((index, message) in adapter.currentList.withIndex()) {
                                    if (message.msgType == CHATMESSAGE_TYPE.EVENT || message.msgType == CHATMESSAGE_TYPE.TEXT) {
                                        if (message.createdAt <= nearAt) {
                                            break
                                        }
                                        pos = index
                                    }
                                }
                                scrollToMessagePosition(pos)
                            }
                        }
                        // No messages have been read
                        nearAt == null -> {
                            scrollToMessagePosition(0)
                        }
                        else -> {
                            // nearAt is older than every loaded message, so this jumps without
                            // animation to the oldest loaded message at the end of the list.
                            recyclerView.scrollToPosition(if (msgs?.isNotEmpty() == true) msgs!!.size - 1 else 0)
                        }
                    }
                }
                // After sending, the list jumps to the newest message, marks it read, then stops
                // auto-scrolling.
                AUTOSCROLL_MODE.TO_MY_SENT_MESSAGE -> {
                    recyclerView.smoothScrollToPosition(0)
                    updateLastReadMessage()
                    autoScrollMode = AUTOSCROLL_MODE.IDLE
                }
                AUTOSCROLL_MODE.IDLE -> {
                }
            }
        }
    }

    /**
     * This is a one-shot listener added by scrollToMessagePosition. It removes itself on the first
     * scroll callback, so repeated calls never stack listeners.
     */
    private val onOnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            recyclerView.removeOnScrollListener(this)
            updateLastReadMessage()
            checkScrollModeChange()
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        }
    }

    private val onDraftedMessageChange = DraftedMessageChangeObserver(this)

    /**
     * A non-empty activity text expands the typing row and an empty one collapses it. reverse()
     * runs from the current animation state.
     */
    private val onActivityMessageChange = Observer<String?> {
        binding.typing.text = it
        if (it.isNullOrEmpty()) {
            typingAnimator.reverse()
        } else {
            typingAnimator.start()
        }
    }

    /**
     * Only one media item is kept. Each pick replaces the list and its adapter.
     */
    private val onMediaPickedChange = Observer<MediaItem>{
        if (it != null) {
            val mediaList = mutableListOf<MediaItem>()
            val adapter = ChatRoomMediaListAdapter(owner!!, this)

            binding.mediaList.layoutManager = LinearLayoutManager(owner!!, LinearLayoutManager.HORIZONTAL, false)
            binding.mediaList.adapter = adapter

            mediaList.add(it)
            adapter.setDataList(mediaList)
            binding.mediaList.visibility = View.VISIBLE
            binding.sendButton.isEnabled = true

        } else {
            binding.mediaList.visibility = View.GONE
            binding.sendButton.isEnabled = false
        }
    }

    val mediaPicked = MutableLiveData<MediaItem>()

    private val onUnreadMessagesChange = Observer<Int> { unreadMessages ->
        if (unreadMessages > 0) {
            // In ON_ENTRY mode the list positions itself automatically, so the unread button is
            // only shown once the user has scrolled away.
            if (autoScrollMode != AUTOSCROLL_MODE.ON_ENTRY) {
                binding.unreadButton.visibility = View.VISIBLE
                binding.unreadButton.text = getQuantityString(R.plurals.chat_unread_messages, unreadMessages)
            }
        } else {
            binding.unreadButton.visibility = View.GONE
        }
    }

    private val onNetworkStateChange = Observer<NetworkState.Status> { status ->
        binding.waitSpinnerProgressBar.root.visibility = if (status == NetworkState.Status.RUNNING) View.VISIBLE else View.GONE
    }

    // Media picked implementation
    private val mediaPickerOptions = MediaPickerActivity.MediaPickerOptions().apply {
        titleResId = R.string.chat_media_title
    }

    private val supportedMentions = true
    private val supportsMediaAttachments = true

    /**
     * The picker result is posted, not set, so observers get it on the main thread. A null result
     * clears the attachment.
     */
    private val mediaPickerLauncher = registerForActivityResult(MediaPickerActivity.PickMedia()) {
        mediaPicked.postValue(it)
    }

    /**
     * This listener removes itself, so the popup is positioned once per measurement pass.
     */
    private val reactionPopupGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            reactionsPopupBar.viewTreeObserver.removeOnGlobalLayoutListener(this)
            fireReactionPopupRender()
        }
    }

    companion object {
        private val TAG = AbstractChatMessageListFragment::class.java.simpleName
        private const val DEBUG = false
    }
}
