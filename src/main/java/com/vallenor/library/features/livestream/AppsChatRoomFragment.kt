/*
 * Shows a live stream's apps chat room: the inherited message list plus a members panel with a
 * compact member strip and a four-column grid that a drawer button expands. The chat id comes from
 * the area's live stream. Each chat change subscribes to the view model's member list, which fills
 * both the strip and the grid and then reveals the panel. Drawer animators are built lazily from
 * the current binding and are dropped with it in onDestroyView, so a new view builds animators for
 * its own views. The current user decides whether the chat container or the logged-out view is
 * shown.
 */
package com.vallenor.library.features.livestream

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.databinding.FragmentBaseChatRoomBinding
import com.vallenor.library.databinding.FragmentLivestreamchatRoomBinding
import com.vallenor.library.features.common.chats.AbstractChatMessageListFragment
import com.vallenor.library.features.common.chats.ChatsActivity
import com.vallenor.library.features.thub.NoLogedInFragment
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Chat
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.model.User
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.recyclerView.GridSpacingInnerItemDecorator
import com.vallenor.library.view.recyclerView.NpaGridLayoutManager

class AppsChatRoomFragment : AbstractChatMessageListFragment<LiveStreamVideoArea, ChatsActivity>() {
    private var _binding: FragmentLivestreamchatRoomBinding? = null
    private var membersAdapter: LivestreamChatMembersListAdapter? = null

    /**
     * Valid only from onCreateView until onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    private var _membersGrid: RecyclerView? = null
    private val membersGrid get() = _membersGrid!!
    private var drawerExpanded = false
    private var currentMembers: List<PeopleGroupMember>? = null
    private var supportsMediaAttachments = false
    private var supportedMentions = false
    /**
     * Null while the area or its live stream is not yet available.
     */
    override val chatId: String?
        get() = area?.getLiveStream()?.appsChatId
    override fun isMediaAttachmentsEnabled() = supportsMediaAttachments
    override fun isMentionsEnabled() = supportedMentions
    override val chatMessagesListBinding: FragmentBaseChatRoomBinding
        get() = binding.chatMessagesList

    private var _membersDrawerAnimatorSet: AnimatorSet? = null
    /**
     * Built on first use and then cached. Each ObjectAnimator is given only an end value, so it
     * starts from the view's current value. Over 250 ms the button turns to 180°, the strip fades
     * out and the grid fades in.
     */
    private val membersDrawerAnimatorSet: AnimatorSet
        get() = _membersDrawerAnimatorSet ?: AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(
                    binding.drawerButton,
                    View.ROTATION.name,
                    180f,
                ),
                ObjectAnimator.ofFloat(
                    binding.membersList.membersContainer,
                    View.ALPHA.name,
                    0f,
                ),
                ObjectAnimator.ofFloat(
                    binding.membersGrid,
                    View.ALPHA.name,
                    1f,
                ),
            )
            duration = 250
        }.also { _membersDrawerAnimatorSet = it }
    private var _membersDrawerReverseAnimatorSet: AnimatorSet? = null
    /**
     * Animates back to the start state set in onCreateView: the button at 0°, the strip opaque and
     * the grid transparent.
     */
    private val membersDrawerReverseAnimatorSet: AnimatorSet
        get() = _membersDrawerReverseAnimatorSet ?: AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(
                    binding.drawerButton,
                    View.ROTATION.name,
                    0f,
                ),
                ObjectAnimator.ofFloat(
                    binding.membersList.membersContainer,
                    View.ALPHA.name,
                    1f,
                ),
                ObjectAnimator.ofFloat(
                    binding.membersGrid,
                    View.ALPHA.name,
                    0f,
                ),
            )
            duration = 250
        }.also { _membersDrawerReverseAnimatorSet = it }

    private fun reverseMembersDrawerAnimation() {
        membersDrawerReverseAnimatorSet.start()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun reverseMembersDrawerAnimationV26() {
        membersDrawerAnimatorSet.reverse()
    }

    /**
     * drawerExpanded is flipped only at the end, so every branch here acts on the old state. When
     * collapsed, the grid is shown, the forward set plays and the panel grows to 400dp. When
     * expanded, the grid is hidden, the animation runs backwards and the panel shrinks to 102dp.
     */
    private fun toggleMemberDrawer() {
        binding.membersGrid.visibility = if (drawerExpanded) View.GONE else View.VISIBLE

        if (drawerExpanded) {
            // AnimatorSet.reverse() is only available from API 26
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                reverseMembersDrawerAnimation()
            } else {
                // From API 26, the forward set is played backwards. Older versions use the
                // separate set that animates to the start values.
                reverseMembersDrawerAnimationV26()
            }
        } else {
            membersDrawerAnimatorSet.start()
        }

        val lp = binding.membersPanel.layoutParams
        lp.height = ThemeHelper.dipToPixels(if (drawerExpanded) 102f else 400f).toInt()
        binding.membersPanel.layoutParams = lp

        drawerExpanded = !drawerExpanded
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must come first, because binding and chatMessagesListBinding throw until it is set. That
        // includes any use during super.onCreateView.
        _binding = FragmentLivestreamchatRoomBinding.inflate(inflater, container, false)

        super.onCreateView(inflater, container, savedInstanceState)

        binding.drawerButton.setOnClickListener {
            toggleMemberDrawer()
        }
        // The collapsed start state matches the reverse animator's end values. The panel stays
        // hidden until members arrive.
        binding.drawerButton.rotation = 0f
        binding.membersList.membersContainer.alpha = 1f
        binding.membersGrid.alpha = 0f
        binding.membersPanel.visibility = View.GONE

        _membersGrid = binding.membersGrid
        // Four columns here match the decorator's span count of 4, so the 8dp inner spacing lines
        // up.
        membersGrid.layoutManager =
            NpaGridLayoutManager(requireContext(), 4, RecyclerView.VERTICAL, false)
        membersGrid.addItemDecoration(
            GridSpacingInnerItemDecorator(4, ThemeHelper.dipToPixels(8f).toInt())
        )

        // Applies the current login state right away, which needs the binding set above.
        updateUser(THubManager.userViewModel.user.value)

        return binding.root
    }

    /**
     * The nullable cast lets this pass when no chat view model was created.
     */
    override fun onDestroyView() {
        _binding = null
        _membersDrawerAnimatorSet = null
        _membersDrawerReverseAnimatorSet = null
        (_chatViewModel as LiveStreamChatRoomViewModel?)?.releaseChat()
        super.onDestroyView()
    }

    /**
     * Runs on every chat change. Observing again with the same observer and owner is ignored by
     * LiveData, so one subscription remains for the view's lifetime.
     */
    override val onChatChange: Observer<Chat?> = object : Observer<Chat?> {
        override fun onChanged(newChat: Chat?) {
            super@AppsChatRoomFragment.onChatChange.onChanged(newChat)

            (chatViewModel as LiveStreamChatRoomViewModel).members.observe(
                viewLifecycleOwner, onMembersChange
            )
        }
    }

    /**
     * A null list only clears currentMembers but still reveals the panel. The adapter is created
     * once and updated after that, and it is attached to the grid only once.
     */
    val onMembersChange: Observer<List<PeopleGroupMember>> = object : Observer<List<PeopleGroupMember>> {
        override fun onChanged(members: List<PeopleGroupMember>?) {
            currentMembers = members
            if (members != null) {
                PeopleGroupDetailsActivity.fillLivestreamMembersList(
                    this@AppsChatRoomFragment,
                    binding.membersList, members
                )
                if (membersAdapter == null) {
                    membersAdapter = LivestreamChatMembersListAdapter(
                        this@AppsChatRoomFragment,
                        members
                    )
                } else membersAdapter!!.updateDataSet(members)
                if (membersGrid.adapter == null) membersGrid.adapter = membersAdapter
                membersList = members
            }
            if (binding.membersPanel.visibility == View.GONE) binding.membersPanel.visibility =
                View.VISIBLE
        }
    }

    /**
     * The chat container is shown only when handleUser reports a logged-in user; otherwise only
     * the logged-out view remains.
     */
    override fun updateUser(newUser: User?) {
        super.updateUser(newUser)

        binding.chatMessagesList.chatContainer.visibility =
            if (NoLogedInFragment.handleUser(
                    this,
                    binding.noLogedIn,
                    area?.id ?: "",
                    R.drawable.chat_bg,
                    0,
                    R.string.activity_videochat_message_log_in
                )
            ) View.VISIBLE else View.GONE
    }

    companion object {
        private const val DEBUG = false
        private val TAG = AppsChatRoomFragment::class.java.simpleName
        fun newInstance(args: Bundle): AppsChatRoomFragment {
            val fragment = AppsChatRoomFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
