/*
 * Creates the group-related view models for one church and group id, picking the constructor by
 * testing the requested class against each view model type in turn; unknown classes throw
 * IllegalArgumentException.
 */
package com.vallenor.library.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.vallenor.library.LibApplication
import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.features.groupchats.GroupsChatRoomViewModel
import com.vallenor.library.features.livestream.LiveStreamChatRoomViewModel
import com.vallenor.library.features.livestream.LiveStreamViewModel
import com.vallenor.library.features.peoplegroups.UserGroupViewModel
import com.vallenor.library.features.peoplegroups.pendingrequest.PendingRequestViewModel
import com.vallenor.library.model.Church

@Suppress("unused")
class UserGroupViewModelFactory(val application: LibApplication, val church: Church, val groupId: String): ViewModelProvider.Factory
{
    override fun <T: ViewModel> create(modelClass: Class<T>): T
    {
        // The unchecked cast to T holds because each branch is taken only when modelClass is a
        // supertype of the class it builds.
        return (when
        {
            // Order matters: a request for ViewModel itself matches this first branch and gets a
            // UserGroupViewModel.
            modelClass.isAssignableFrom(UserGroupViewModel::class.java) -> UserGroupViewModel(application, church, groupId)
            modelClass.isAssignableFrom(PendingRequestViewModel::class.java) -> PendingRequestViewModel(application, church, groupId)
            modelClass.isAssignableFrom(GroupsChatRoomViewModel::class.java) -> GroupsChatRoomViewModel(application, church, groupId)
            modelClass.isAssignableFrom(LiveStreamViewModel::class.java) -> LiveStreamViewModel(application, church, groupId)
            modelClass.isAssignableFrom(LiveStreamChatRoomViewModel::class.java) ->
            {
                // groupId is used as the area id; an area of another type makes this cast throw
                // ClassCastException.
                val area = church.getAreaById(groupId) as LiveStreamVideoArea?
                if (area?.getLiveStream()?.appsChatId != null)
                {
                    // getLiveStream() is called again, and function results are not smart-cast,
                    // hence the !! after the null check above.
                    LiveStreamChatRoomViewModel(application, church, groupId, area.getLiveStream()!!.appsChatId!!)
                }
                else
                {
                    throw IllegalArgumentException("LiveStreamVideoArea with id $groupId has not a valid app chat Id: directId: ${area?.directId}, appChatId: ${area?.getLiveStream()?.appsChatId} ")
                }
            }
            else -> throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.simpleName}")
        }) as T
    }

    companion object
    {
        private const val DEBUG = false

        @Suppress("PrivatePropertyName")
        private val TAG = UserGroupViewModelFactory::class.java.simpleName
    }
}
