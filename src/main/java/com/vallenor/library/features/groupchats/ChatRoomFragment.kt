/*
 * Shows one group's chat room: the base class's message list plus a header with the group banner,
 * title and a collapsible members panel. When a church arrives, applyChurch builds a
 * UserGroupViewModel keyed by the group id from the arguments and observes its group. Each
 * emission refills the members header and the grid adapter. The drawer button switches between a
 * short panel showing the members container and a tall one showing a 4-column grid. View-bound
 * state is created in onCreateView and cleared in onDestroyView, so anything using binding must
 * run between them.
 */
package com.vallenor.library.features.groupchats

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.databinding.FragmentBaseChatRoomBinding
import com.vallenor.library.databinding.FragmentGroupchatRoomBinding
import com.vallenor.library.features.common.chats.AbstractChatMessageListFragment
import com.vallenor.library.features.common.chats.ChatsActivity
import com.vallenor.library.features.peoplegroups.MyGroupDetailsFragment
import com.vallenor.library.features.peoplegroups.UserGroupViewModel
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.recyclerView.GridSpacingInnerItemDecorator
import com.vallenor.library.view.recyclerView.NpaGridLayoutManager
import com.vallenor.library.viewmodel.UserGroupViewModelFactory

internal class ChatRoomFragment : AbstractChatMessageListFragment<GroupsChatsArea, ChatsActivity>() {

    private var _binding: FragmentGroupchatRoomBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Prevents a second observe call when applyChurch runs more than once for the same view; it is
     * reset in onDestroyView because each new view has its own viewLifecycleOwner.
     */
    private var subscribed: Boolean = false

   private var _membersGrid: RecyclerView? = null
    private val membersGrid get() = _membersGrid!!

    private lateinit var groupViewModel: UserGroupViewModel
    private var currentGroup: PeopleGroup? = null
    /**
     * False means collapsed: the panel is 102dp, the members container is visible and the grid is
     * hidden.
     */
    private var drawerExpanded: Boolean = false;

    private var _membersDrawerAnimatorSet: AnimatorSet? = null
    /**
     * Built on first use and cached; it holds the current layout's views, so onDestroyView drops
     * it. It rotates the button to 180, fades the container out and the grid in over 250 ms.
     */
    private val membersDrawerAnimatorSet: AnimatorSet
        get() = _membersDrawerAnimatorSet ?: with(AnimatorSet()) {
            playTogether(
                with(binding) {
                    listOf(
                        ObjectAnimator.ofFloat(drawerButton, View.ROTATION.name, 180f),
                        ObjectAnimator.ofFloat(membersList.membersContainer, View.ALPHA.name, 0f),
                        ObjectAnimator.ofFloat(membersGrid, View.ALPHA.name, 1f)
                    )
                }
            )
            duration = 250 // ms
            this
        }.also { _membersDrawerAnimatorSet = it }

    private var _membersDrawerReverseAnimatorSet: AnimatorSet? = null
    /**
     * Mirror of the forward set, used below API 26 where AnimatorSet.reverse() is not available.
     */
    private val membersDrawerReverseAnimatorSet: AnimatorSet
        get() = _membersDrawerReverseAnimatorSet ?: with(AnimatorSet()) {
            playTogether(
                with(binding) {
                    listOf(
                        ObjectAnimator.ofFloat(drawerButton, View.ROTATION.name, 0f),
                        ObjectAnimator.ofFloat(membersList.membersContainer, View.ALPHA.name, 1f),
                        ObjectAnimator.ofFloat(membersGrid, View.ALPHA.name, 0f)
                    )
                }
            )
            duration = 250 // ms
            this
        }.also { _membersDrawerReverseAnimatorSet = it }

    override val chatMessagesListBinding: FragmentBaseChatRoomBinding
        get() = binding.chatMessagesList

    /**
     * A null group is stored but leaves the UI untouched. The adapter takes isLeader and group
     * from the first non-null group; later emissions only replace its member list.
     */
    private val onGroupChange: Observer<PeopleGroup?> = Observer { newGroup: PeopleGroup? ->
        currentGroup = newGroup
        newGroup?.let {
            PeopleGroupDetailsActivity.fillMembersList(
                this,
                binding.membersList,
                newGroup
            )

           if(membersAdapter == null) {
               membersAdapter = ChatMembersListAdapter(
                   this,
                   it.orderedByOnlineMembers,
                   isLeader = it.amILeader,
                   group = it
               )
           } else {
               membersAdapter!!.updateDataSet(it.orderedByOnlineMembers)
           }

            // Attaches the adapter once, so later emissions update the existing adapter instead of
            // swapping it.
            if(membersGrid.adapter == null){
                membersGrid.adapter = membersAdapter
            }
            // Keeps the group's unordered members, while the adapter gets orderedByOnlineMembers.
            membersList = it.members
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun reverseMembersDrawerAnimationV26() {
        membersDrawerAnimatorSet.reverse()
    }

    private fun reverseMembersDrawerAnimation() {
        membersDrawerReverseAnimatorSet.start()
    }

    private var membersAdapter: ChatMembersListAdapter? = null
    /**
     * Every branch reads the old flag before it flips. From collapsed: the grid becomes VISIBLE,
     * the forward set runs, the height becomes 400dp and the flag turns true. From expanded: the
     * grid becomes GONE, the reverse runs and the height returns to 102dp.
     */
    private fun toggleMemberDrawer(){
        binding.membersGrid.visibility = if (drawerExpanded) View.GONE else View.VISIBLE
        if (drawerExpanded) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                reverseMembersDrawerAnimation();
            } else {
                reverseMembersDrawerAnimationV26();
            }
        } else {
            membersDrawerAnimatorSet.start();
        }

        // Assigning layoutParams back, instead of only mutating height, makes the view request a
        // new layout.
        binding.membersPanel.layoutParams = with(binding.membersPanel.layoutParams) {
            height = ThemeHelper.dipToPixels(
                if (drawerExpanded) 102f else 400f
            ).toInt()
            this
        }

        drawerExpanded = !drawerExpanded

    }
    /**
     * A church can arrive before the view exists or after it is destroyed; the _binding check
     * skips both cases. The arguments must hold the entry id, or the !! throws.
     * ViewModelProvider(this) is scoped to the fragment, so the factory's church and groupId only
     * matter when the view model is first created.
     */
    override fun applyChurch(newChurch: Church?) {
        super.applyChurch(newChurch)
        newChurch?.let {church ->
            if(_binding == null) return

            val groupId = requireArguments().getString("com.vallenor.XTRA_ENTRY_ID")!!

            groupViewModel = ViewModelProvider(
                this,
                UserGroupViewModelFactory(
                    application!!,
                    church,
                    groupId
                )
            ).get(UserGroupViewModel::class.java)

            if (!subscribed) {
                subscribed = true
                // Tied to the view lifecycle, so the observer stops when the view is destroyed.
                groupViewModel.group.observe(this.viewLifecycleOwner, onGroupChange)
            }

            // Re-set on each church update; each call replaces the previous listener.
            binding.drawerButton.setOnClickListener {
                toggleMemberDrawer()
            }

            // Clicks do nothing until the first group has been received.
            binding.groupBanner.setOnClickListener {
                currentGroup?.let {group ->
                    owner?.handleClick(group, MyGroupDetailsFragment.FROM_CHAT_ARGS)
                }
            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated before super.onCreateView, so chatMessagesListBinding resolves if the base
        // class reads it there.
        _binding = FragmentGroupchatRoomBinding.inflate(inflater, container, false)
        super.onCreateView(inflater, container, savedInstanceState)
        // These start values match the collapsed state that the forward animators move away from.
        binding.drawerButton.rotation = 0f
        binding.membersList.membersContainer.alpha = 1f
        binding.membersGrid.alpha = 0f


        binding.toolbar.setNavigationOnClickListener {
            owner!!.onBackPressed()
        }

        _membersGrid = binding.membersGrid

        // Four columns with 8dp of spacing between inner cells.
        membersGrid.layoutManager = NpaGridLayoutManager(requireContext(), 4, GridLayoutManager.VERTICAL, false)
        membersGrid.addItemDecoration(
            GridSpacingInnerItemDecorator(
                4,
                ThemeHelper.dipToPixels(8f).toInt()
            )
        )
        return binding.root
    }

    /**
     * Releases every reference to the destroyed view and clears subscribed, so the next view
     * observes the group again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        _membersGrid = null
        _membersDrawerAnimatorSet = null
        _membersDrawerReverseAnimatorSet = null
        subscribed = false
    }

    /**
     * The banner falls back to the default drawable when the chat has no image URL. It is
     * center-cropped and then given 12dp rounded corners.
     */
    override fun updateChat(newChat: Chat?) {
        super.updateChat(newChat)
        newChat?.also {chat ->
            binding.title.text = chat.title

            Glide.with(this)
                .let {
                    if (chat.hasImageURL()) it.load(chat.imageURL ) else  it.load(R.drawable.bg_groups_default)
                }
                .transform(
                    CenterCrop(),
                    RoundedCorners(ThemeHelper.dipToPixels(12f).toInt()))
                .into(binding.groupBanner)
        }
    }

    companion object {
        private val TAG = ChatRoomFragment::class.java.simpleName
        private const val DEBUG: Boolean = false
        /**
         * args must contain the entry id key that applyChurch reads.
         */
        fun newInstance(args: Bundle?): ChatRoomFragment {
            val fragment = ChatRoomFragment()
            fragment.arguments = args
            return  fragment
        }
    }
}
