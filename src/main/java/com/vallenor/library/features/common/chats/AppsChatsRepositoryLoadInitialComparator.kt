/*
 * Sorts chats newest first by the creation time of their last message.
 */
package com.vallenor.library.features.common.chats

import com.vallenor.library.model.Chat
import kotlin.comparisons.compareValues

class AppsChatsRepositoryLoadInitialComparator<T> : Comparator<Chat> {

    override fun compare(
        o1: Chat,
        o2: Chat,
    ): Int {
        // compareValues ranks null lowest, so with the arguments swapped, chats lacking a last
        // message or time sort after the others.
        return compareValues(o2.lastMessage?.createdAt, o1.lastMessage?.createdAt)
    }
}
