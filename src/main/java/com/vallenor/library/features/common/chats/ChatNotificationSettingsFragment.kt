/*
 * Shows and edits one chat's notification mute settings. applyChurch wires the button and checkbox
 * and calls setupViewModel, which observes the chat from the area's view model and the stored
 * ChatSettings row from the database. The settings observer draws the mute state, inserts a
 * default row when none exists and clears expired mutes. Every user action builds changed settings
 * and passes them to updateOrInsertSettings, which updates the subscription and writes the row;
 * the database observer then redraws the view. The settings and chat fields hold the latest
 * observed values that these handlers read.
 */
package com.vallenor.library.features.common.chats

import android.os.Bundle
import android.util.Log
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.databinding.FragmentChatNotificationSettingsBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.common.chats.db.ChatSettings
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.util.DateUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.time.ZonedDateTime

class ChatNotificationSettingsFragment<A> : AbstractFragment<A, LibAbstractActivity<LibApplication>>() where A: AbstractArea, A: ChatAwareArea{

    companion object{
        private const val DEBUG = false
        private val TAG = ChatNotificationSettingsFragment::class.java.simpleName
        /**
         * Maps each mute menu item to a duration in seconds; for example 4 hours is 4 × 3600 =
         * 14400. The value -1 means muted with no end, and then mutedUntil is left null.
         */
        private val menuMutedForDurationInSeconds = mapOf(
            R.id.menu_mute_1hr to 3600L,
            R.id.menu_mute_4hrs to 14400L,
            R.id.menu_mute_8hrs to 28800L,
            R.id.menu_mute_24hrs to 86400L,
            R.id.menu_mute_always to -1L
        )
        val muteTimesInSecondsRanges = listOf(3600L, 14400L,28800L, 86400L, 315360000L)
        /**
         * Keys are converted to Int so they match the Int mutedFor field stored in ChatSettings.
         */
        private val muteStringByPeriod = mapOf(
            muteTimesInSecondsRanges[0].toInt() to R.string.chat_settings_mute_1hr,
            muteTimesInSecondsRanges[1].toInt() to R.string.chat_settings_mute_4hr,
            muteTimesInSecondsRanges[2].toInt() to R.string.chat_settings_mute_8hr,
            muteTimesInSecondsRanges[3].toInt() to R.string.chat_settings_mute_24hr
        )


        /**
         * The area type is fixed to GroupsChatsArea here, and args must hold the chat id under the
         * key that chatId reads.
         */
        fun newInstance(args: Bundle?): ChatNotificationSettingsFragment<GroupsChatsArea> {
            val f = ChatNotificationSettingsFragment<GroupsChatsArea>()
            f.arguments = args
            return f
        }
    }

    private var _binding: FragmentChatNotificationSettingsBinding? = null
    private var _chatViewModel: AbstractChatRoomViewModel? = null
    var chat: Chat? = null
    private var settings: ChatSettings? = null
    private var settingsLiveData: LiveData<ChatSettings>? = null


    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws.
     */
    private val binding: FragmentChatNotificationSettingsBinding
        get() = _binding!!
    /**
     * Throws if the arguments or the id entry are missing.
     */
    private val chatId: String
        get() = requireArguments().getString("com.vallenor.XTRA_ENTRY_ID")!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View{
        _binding = FragmentChatNotificationSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        _chatViewModel = null
    }

    /**
     * Null emissions are ignored, so the last non-null chat is kept for updateOrInsertSettings,
     * which needs it.
     */
    private val onChatChange = Observer<Chat?> {
        if(it != null) {
            chat = it
        }
    }


    /**
     * Setting isChecked from the settings observer also fires this handler when the value changes,
     * so redrawing the view can itself cause a write.
     */
    private fun onMentionsCheked(checked: Boolean){
        settings?.let {
            it.allowMentions = checked
            updateOrInsertSettings(it)
        }
    }

    private fun onMuteButtonClick(){
        settings?.let {
            // A mutedFor of 0 means not muted, so a click offers durations; otherwise a click
            // unmutes by clearing both the duration and the end time.
            if(it.mutedFor == 0){
                binding.muteButton.showContextMenu()
            }else{
                it.mutedFor = 0
                it.mutedUntil = null
                updateOrInsertSettings(it)
            }
        }
    }


    /**
     * Each database emission redraws the view; writes made here cause a further emission rather
     * than updating the UI directly.
     */
    private val onSettingsChange = Observer<ChatSettings?> {
            if(it != null){
                settings = it
                if(!it.isMuted()){
                    binding.muteButton.setText(R.string.chat_settings_mute)
                    // Registering the context menu lets showContextMenu in onMuteButtonClick open
                    // the duration menu.
                    registerForContextMenu(binding.muteButton)
                    binding.mutedUntilTime.visibility = View.GONE
                    binding.allowMentionsCheckbox.visibility = View.GONE
                    binding.allowMentionsCheckbox.isChecked = true
                }else{
                    val now = ZonedDateTime.now()
                    // A null end time becomes now, and now is not before itself, so an indefinite
                    // mute (mutedFor -1, mutedUntil null) never counts as expired.
                    val mutedUntil = it.mutedUntil?: now
                    if(mutedUntil.isBefore(now)){
                        // the mute period has expired
                        it.mutedFor = 0
                        updateOrInsertSettings(it)
                        return@Observer
                    }
                    // While muted, a click on the button unmutes instead of opening the menu.
                    unregisterForContextMenu(binding.muteButton)
                    if(it.mutedFor != -1){
                        binding.muteButton.text = getString(R.string.chat_settings_muted_for, DateUtils.formatRelativeDateTimeUntil(requireContext(), mutedUntil))

                        binding.mutedUntilTime.visibility = View.VISIBLE
                        binding.mutedUntilTime.text = getString(R.string.chat_settings_mute_until_time,DateUtils.getRelativeZonedDateTimeString(requireContext(), mutedUntil))
                    }else{
                        binding.muteButton.setText(R.string.chat_settings_muted)
                        binding.mutedUntilTime.visibility = View.INVISIBLE
                    }
                    Log.i("test", "is mentions enabled toggle? ${it.allowMentions}")
                    binding.allowMentionsCheckbox.visibility = View.VISIBLE
                    binding.allowMentionsCheckbox.isChecked = it.allowMentions
                }
            }else{
                // No stored row yet, so a default unmuted row is inserted (mutedFor 0, mutedUntil
                // null). Both area and church must be set.
                updateOrInsertSettings(ChatSettings(area!!.chatClient, chatId, church!!.requireOrganizationId(), church!!.id, 0,null,false))
            }
        }

    private fun setupViewModel(){
        if(THubManager.isIdentified) {
            // The null check on _chatViewModel keeps observers from being attached twice when
            // applyChurch runs again.
            if (area != null && _chatViewModel == null) {
                // Both observers are tied to viewLifecycleOwner, so they detach when the view is
                // destroyed.
                _chatViewModel = area!!.getChatRoomViewModelViewModel(chatId)!!.also {
                    it.chat.observe(viewLifecycleOwner, onChatChange)
                }
                // If findById returns null, no settings are observed and the mute controls never
                // update.
                settingsLiveData = application!!.database.chatSettingsDao().findById(area!!.chatClient, chatId)?.also {
                    it.observe(viewLifecycleOwner, onSettingsChange)
                }
            }
        }else{
            // When not identified, observers are detached and references dropped, so a later
            // identified call can attach them again.
            _chatViewModel?.let {
                it.chat?.removeObserver(onChatChange)
            }
            _chatViewModel = null
            settingsLiveData?.removeObserver(onSettingsChange)
            settingsLiveData = null
        }
    }

    private fun updateOrInsertSettings(d: ChatSettings){
        // The subscription update and database insert run on the IO dispatcher. The scope is not
        // bound to the fragment, so the work continues after the view is gone. church and chat
        // must be non-null or the coroutine throws.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO){
                ChatsNotificationUtils.updateSubscription(church!!, chat!!, d)

                LibApplication.getInstance().database.chatSettingsDao().insertAll(d)
            }
        }
    }

    /**
     * Listeners and observers are set up only once both a church and a view exist.
     */
    override fun applyChurch(c: Church?) {
        super.applyChurch(c)
        if(c != null && _binding != null){
            themeHelper.setChurchButtonInverseTheme(binding.muteButton)

            binding.muteButton.setOnClickListener {
                onMuteButtonClick()
            }
            binding.allowMentionsCheckbox.setOnCheckedChangeListener { _, b ->
                onMentionsCheked(b)
            }


            setupViewModel()
        }
    }


    override fun onContextItemSelected(menuItem: MenuItem): Boolean {
        return if (menuItem.itemId == R.id.menu_mute_1hr ||
            menuItem.itemId == R.id.menu_mute_4hrs ||
            menuItem.itemId == R.id.menu_mute_8hrs ||
            menuItem.itemId == R.id.menu_mute_24hrs ||
            menuItem.itemId == R.id.menu_mute_always
        ) {
                settings?.let {
                    // Unknown ids fall back to one hour. For example, 8 hours gives mutedFor 28800
                    // and an end time of now + 28800 s; "always" gives -1 and null, because -1 > 0
                    // is false. Every new mute turns mentions back on.
                    val mutedFor = menuMutedForDurationInSeconds[menuItem.itemId]?: 3600L
                    updateOrInsertSettings(it.copy(
                        mutedFor = mutedFor.toInt(),
                        mutedUntil = if(mutedFor > 0) ZonedDateTime.now().plusSeconds(mutedFor) else null,
                        allowMentions = true,
                    ))
                }
                true
        } else {
            super.onContextItemSelected(menuItem)
        }
    }


    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        val inflater = MenuInflater(activity)

        when(v.id){
            R.id.mute_button ->{
                inflater.inflate(R.menu.menu_chat_notifications_settings_mute, menu)
            }
        }
    }

    /**
     * Throws if called before setupViewModel has attached a view model or after onDestroyView.
     */
    fun getChatViewModel(): AbstractChatRoomViewModel{
        return _chatViewModel!!
    }

}
