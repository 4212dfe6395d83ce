/*
 * The view model is built lazily from the church, or the current church, and the entry id.
 * setChurch wires it up the first time it gets a non-null church: the spinner follows the network
 * status, errors show as a snackbar, and the first loaded group picks the content fragment unless
 * one was restored. Fragments swap screens through setContent. Back goes first to the shown
 * fragment, then to the back stack, and otherwise finishes. The companion helpers fill avatar rows
 * for fragments from members' avatar data.
 */
package com.vallenor.library

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.vallenor.library.databinding.ActivityPeopleGroupDetailsBinding
import com.vallenor.library.databinding.IncludeGroupListMemberListBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.peoplegroups.MyGroupDetailsFragment
import com.vallenor.library.features.peoplegroups.OtherGroupDetailFragment
import com.vallenor.library.features.peoplegroups.UserGroupViewModel
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleAvatar
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.repository.ChurchRepository
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.TextDrawable
import com.vallenor.library.viewmodel.UserGroupViewModelFactory

/**
 * Details of one people group (extra com.vallenor.XTRA_ENTRY_ID): a member sees MyGroupDetailsFragment,
 * anyone else OtherGroupDetailFragment. Its fragments share the group view model held here.
 */
class PeopleGroupDetailsActivity : LibAbstractActivity<LibApplication>() {

    private lateinit var binding: ActivityPeopleGroupDetailsBinding
    /**
     * Makes the wiring in setChurch happen once, however often the church is set again.
     */
    private var started = false

    /**
     * Throws NullPointerException on first use when neither church nor a current church exists, or
     * when the extra is missing. ViewModelProvider returns the existing model after recreation and
     * uses the factory only to create one.
     */
    val viewModel: UserGroupViewModel by lazy {
        val factory = UserGroupViewModelFactory(
            LibApplication.getInstance(),
            church ?: ChurchRepository.getCurrentChurch()!!,
            intent.getStringExtra("com.vallenor.XTRA_ENTRY_ID")!!
        )
        ViewModelProvider(this, factory)[UserGroupViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPeopleGroupDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun setChurch(church: Church?) {
        super.setChurch(church)
        // A null church wires nothing, so a later non-null one still can.
        if (church == null || started) return
        started = true

        viewModel.networkStatus.observe(this) {
            binding.waitSpinnerProgressBar.root.visibility = if (it == NetworkState.Status.RUNNING) View.VISIBLE else View.GONE
        }
        viewModel.error.observe(this) { error ->
            error?.let { showErrorSnackbar(binding.root, it.cause, it.message) }
        }
        // A restored fragment is kept rather than picked again; the observers above are registered
        // either way.
        if (supportFragmentManager.findFragmentById(R.id.content) != null) return
        // The first group delivered decides which details screen opens
        viewModel.group.observe(this, object : Observer<PeopleGroup?> {
            override fun onChanged(value: PeopleGroup?) {
                if (value == null) return
                // An object rather than a lambda, so it can remove itself; later group updates no
                // longer swap the screen.
                viewModel.group.removeObserver(this)
                // Not on the back stack, so back from this first screen falls through to finish.
                setContent(
                    if (value.isJoined()) MyGroupDetailsFragment.newInstance(intent.extras)
                    else OtherGroupDetailFragment.newInstance(intent.extras),
                    false
                )
            }
        })
    }

    fun setContent(fragment: Fragment, addToBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.content, fragment)
        if (addToBackStack) transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.content)
        // The shown fragment gets the first chance to consume back.
        if (fragment is AbstractFragment<*, *> && fragment.onBackPressed()) return
        if (supportFragmentManager.backStackEntryCount > 0) supportFragmentManager.popBackStack() else finish()
    }

    fun inviteFriends() {
        // Nothing to share until a group has loaded.
        val group = viewModel.group.value ?: return
        // An empty download link is filled in when no church is set.
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, group.title)
            .putExtra(Intent.EXTRA_TEXT, getString(R.string.text_share_us_custom_app, church?.appDownloadLink ?: ""))
        startActivity(Intent.createChooser(intent, getString(R.string.text_share_us_title)))
    }

    companion object {
        /**
         * Shows the avatar image, or the initials on the avatar color while it loads or when there is none.
         */
        fun displayAvatar(fragment: Fragment, imageView: ImageView, avatar: PeopleAvatar, sizeDp: Float) {
            // Initials are sized at sizePx / 2.5: if 40 dp converts to 80 px, the text is 32 px.
            // The background falls back to gray when the avatar has no color.
            val sizePx = ThemeHelper.dipToPixels(sizeDp).toInt()
            val initials = TextDrawable(avatar.nameInitials, sizePx / 2.5f, sizePx, null,
                avatar.complementatyAvatarColor, avatar.avatarColor ?: Color.GRAY)
            if (avatar.avatar.isNullOrBlank()) {
                // Clearing cancels any Glide load still pending for a reused view, so an older
                // image cannot replace the initials.
                Glide.with(fragment).clear(imageView)
                imageView.setImageDrawable(initials)
            } else {
                Glide.with(fragment).load(avatar.avatar).placeholder(initials).into(imageView)
            }
        }

        fun fillMembersList(fragment: Fragment, binding: IncludeGroupListMemberListBinding, group: PeopleGroup, sizeDp: Float = 40f) {
            fillLivestreamMembersList(fragment, binding, group.orderedByOnlineMembers, sizeDp)
        }

        /**
         * The first six members get an avatar with their online mark; "+n" counts the rest.
         */
        fun fillLivestreamMembersList(fragment: Fragment, binding: IncludeGroupListMemberListBinding, members: List<PeopleGroupMember>, sizeDp: Float = 40f) {
            // A slot with no member at its index is hidden, so fewer than six members leave
            // trailing slots empty.
            val avatars = arrayOf(binding.avatar1, binding.avatar2, binding.avatar3, binding.avatar4, binding.avatar5, binding.avatar6)
            avatars.forEachIndexed { index, item ->
                val member = members.getOrNull(index)
                item.root.visibility = if (member == null) View.GONE else View.VISIBLE
                if (member != null) {
                    displayAvatar(fragment, item.avatar, member, sizeDp)
                    item.online.visibility = if (member.isOnline()) View.VISIBLE else View.GONE
                }
            }
            // With 9 members, more is 3 and "+3" shows; with 4, it is -2, and the count and its
            // shadow are hidden.
            val more = members.size - avatars.size
            binding.avatarEllipsisCount.text = "+$more"
            binding.avatarEllipsisCount.visibility = if (more > 0) View.VISIBLE else View.GONE
            binding.avatarEllipsisShadow.visibility = binding.avatarEllipsisCount.visibility
        }
    }
}
