/*
 * Hosts the group-chat screens in one content container. On first creation it opens a chat room
 * when the intent carries an entry id, and the chat list otherwise, passing the intent extras on
 * as the fragment arguments. Back goes to the shown fragment first and closes the activity only
 * when that fragment does not consume it.
 */
package com.vallenor.library.features.common.chats

import android.os.Bundle
import android.view.View
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.databinding.ActivityAppsChatsBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.groupchats.ChatRoomFragment
import com.vallenor.library.features.groupchats.ChatsListFragment

/**
 * The group chats: the chat given as com.vallenor.XTRA_ENTRY_ID, or the list of chats without one.
 */
class ChatsActivity : LibAbstractActivity<LibApplication>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityAppsChatsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.waitSpinnerProgressBar.root.visibility = View.GONE

        // Skipped on recreation, because the fragment manager restores the fragment already in the
        // container and replacing it again would reset it.
        if (savedInstanceState == null) {
            val args = intent.extras
            val fragment = if (args?.getString("com.vallenor.XTRA_ENTRY_ID") != null)
                ChatRoomFragment.newInstance(args) else ChatsListFragment.newInstance(args)
            supportFragmentManager.beginTransaction().replace(R.id.content, fragment).commit()
        }
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.content)
        // A fragment that is not an AbstractFragment never sees the back press. Any unconsumed
        // press finishes the activity instead of popping a back stack.
        if (fragment is AbstractFragment<*, *> && fragment.onBackPressed()) return
        finish()
    }
}
