package com.vallenor.library.features.common.chats

import androidx.lifecycle.Observer
import com.vallenor.library.model.ChatMessage
import com.vallenor.library.model.ChatMessageMedia

/**
 * Sends the message drafted in the chat box: it is listed at once as being sent (empty id), its
 * picked file is uploaded first (a GIPHY pick is sent by its URL), and the sent message then
 * replaces it; a failed send takes it out again.
 */
internal class DraftedMessageChangeObserver(private val fragment: AbstractChatMessageListFragment<*, *>) : Observer<ChatMessage?> {

    override fun onChanged(value: ChatMessage?) {
        val msg = value ?: return
        val viewModel = fragment.chatViewModel
        val picked = fragment.mediaPicked.value?.imageUri
        viewModel.clearDraftedMessage()
        fragment.mediaPicked.value = null
        fragment.adapter.submitList((viewModel.messages.value ?: listOf()) + msg)

        val send = { media: ChatMessageMedia? ->
            fragment.autoScrollMode = AbstractChatMessageListFragment.AUTOSCROLL_MODE.TO_MY_SENT_MESSAGE
            viewModel.sendMessage(msg.text ?: "", media, msg.mentions) { success ->
                if (!success) viewModel._messages.postValue(viewModel._messages.value)
            }
        }
        val media = msg.media?.firstOrNull()
        if (media == null || media.source == ChatMessageMedia.SOURCE_GIPHY) {
            send(media)
        } else {
            viewModel.uploadMedia(picked!!) { uploaded ->
                if (uploaded != null) send(uploaded) else viewModel._messages.postValue(viewModel._messages.value)
            }
        }
    }
}
