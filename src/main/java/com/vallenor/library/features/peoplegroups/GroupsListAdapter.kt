/*
 * Shows a list of people groups in a RecyclerView, filling each card with the group's banner,
 * name, member count, privacy icon and join button. Each GroupViewHolder is its own
 * LifecycleOwner. The adapter moves a holder to RESUMED when its view is attached to the window
 * and back to CREATED when it is detached, and a fragment lifecycle observer passes start, stop
 * and destroy to the holders currently shown. Binding fetches a per-group UserGroupItemViewModel
 * and observes its LiveData with the holder as owner, so updates reach the views only while the
 * holder is started. Join taps go to the view model, and its joinStatus feeds back into
 * setJoinButton.
 */
package com.vallenor.library.features.peoplegroups

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.bumptech.glide.Glide
import com.vallenor.library.ChurchActivity
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.databinding.ListitemGroupBinding
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.view.recyclerView.BindableViewHolder

/**
 * The fragment supplies the view model provider, the Glide scope, the context and item selection.
 * When showJoinButton is false, both bind paths hide the join button.
 */
class GroupsListAdapter(
    val fragment: AbstractGroupsListFragment,
    /**
     * Should Join Buttons be displayed
     */
    val showJoinButton: Boolean
) : ListAdapter<PeopleGroup, GroupsListAdapter.GroupViewHolder>(DIFF_CALLBACK) {
    /**
     * Set only between onAttachedToRecyclerView and onDetachedFromRecyclerView so the lifecycle
     * observer can reach the live holders; while it is null, nothing is forwarded.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Highest adapter position that has played the entry animation. Starting at -1 lets position 0
     * animate, and because the value only grows, items scrolled back into view do not animate
     * again.
     */
    private var lastPosition = -1

    /**
     * Registered once per adapter, this links the holders' own lifecycles to the fragment's, since
     * holders otherwise get no fragment start, stop or destroy signal.
     */
    init {
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            override fun onStart(owner: LifecycleOwner) {
                // Copied to a local so the null check and smart cast hold for the rest of the
                // block.
                val recyclerView = recyclerView
                if (recyclerView != null && recyclerView.layoutManager is LinearLayoutManager) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val firstVisible = layoutManager.findFirstVisibleItemPosition()
                    val lastVisible = layoutManager.findLastVisibleItemPosition()
                    // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when
                    // nothing is laid out; the range check skips that case and any first position
                    // greater than the last.
                    if (firstVisible in 0..lastVisible) {
                        for (position in firstVisible..lastVisible) {
                            // Positions without a current holder give null and are skipped. The
                            // cast holds because onCreateViewHolder only creates GroupViewHolder.
                            recyclerView.findViewHolderForAdapterPosition(position)?.let { it as GroupViewHolder }?.onStart()
                        }
                    }
                }
            }

            // Unlike onStart, this walks the attached child views rather than the visible
            // positions, so attached children that are partly off-screen are destroyed too.
            override fun onDestroy(owner: LifecycleOwner) {
                recyclerView?.let { rv ->
                    (0 until rv.childCount)
                        .mapNotNull { rv.getChildAt(it) }
                        .map { rv.getChildViewHolder(it) }
                        .forEach { (it as GroupViewHolder).onDestroy() }
                }
            }

            override fun onStop(owner: LifecycleOwner) {
                recyclerView?.let { rv ->
                    (0 until rv.childCount)
                        .mapNotNull { rv.getChildAt(it) }
                        .map { rv.getChildViewHolder(it) }
                        .forEach { (it as GroupViewHolder).onStop() }
                }
            }
        })
    }

    /**
     * Example: binding positions 0, 1 and 2 animates each and leaves lastPosition at 2; rebinding
     * position 1 after scrolling up plays nothing.
     */
    private fun setAnimation(viewToAnimate: View, position: Int) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            val animation =
                AnimationUtils.loadAnimation(
                    viewToAnimate.context,
                    R.anim.item_animation_fall_down
                )
            viewToAnimate.startAnimation(animation)
            lastPosition = position
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * Mixes the hashes of the id's two halves and of the whole id in Int arithmetic, which wraps
     * on overflow before widening to Long. For id "abcd", "ab" hashes to 3105, "cd" to 3169 and
     * "abcd" to 2987074, so 3105*17 + 3169*37 + 2987074*71 = 212252292. Different ids can still
     * produce the same value.
     */
    override fun getItemId(position: Int): Long {
        val id = getItem(position).id
        return (id.substring(0, id.length / 2).hashCode()
            .times(17) +
                id.substring(id.length / 2, id.length).hashCode()
                    .times(37) + id.hashCode()
            .times(71)).toLong()
    }

    /**
     * The entry animation runs even when the item is null, because setAnimation depends only on
     * the position.
     */
    override fun onBindViewHolder(viewHolder: GroupViewHolder, position: Int) {
        val current = getItem(position)
        if (current != null) viewHolder.bindItem(current)
        setAnimation(viewHolder.itemView, position)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    /**
     * Attaching moves the holder to RESUMED, which lets the LiveData observers registered in
     * bindItem deliver their latest values.
     */
    override fun onViewAttachedToWindow(viewHolder: GroupViewHolder) {
        super.onViewAttachedToWindow(viewHolder)
        viewHolder.onStart()
    }

    /**
     * Stopping returns the holder to CREATED so its observers pause while it is off-screen.
     * Clearing the animation keeps a recycled view from carrying on a half-run fall-down
     * animation.
     */
    override fun onViewDetachedFromWindow(viewHolder: GroupViewHolder) {
        super.onViewDetachedFromWindow(viewHolder)
        viewHolder.onStop()
        viewHolder.clearAnimation()
    }

    /**
     * attachToParent is false because RecyclerView adds item views to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val binding = ListitemGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GroupViewHolder(binding)
    }

    /**
     * View Holder that manages the viewing of a Peoplegroup in the list/grid of Groups
     */
    inner class GroupViewHolder(
        val binding: ListitemGroupBinding
    ) : BindableViewHolder<PeopleGroup>(binding.root), View.OnClickListener, LifecycleOwner {
        /**
         * Created on first use, which happens only when a join is tapped or a JOINING state is
         * shown, and reused for every later bind of this holder.
         */
        private val loadAnimation: AnimatedVectorDrawableCompat by lazy { createLoadAnimation() }
        /**
         * Holders begin in CREATED, which is below the STARTED state LiveData needs for delivery.
         * Nothing observed during bindItem updates the views until onStart.
         */
        private val lifecycleRegistry = LifecycleRegistry(this).apply {
            currentState = Lifecycle.State.INITIALIZED
            currentState = Lifecycle.State.CREATED
        }

        /**
         * Kept so the next bind, or onDestroy, can remove this holder's observers from the view
         * model it used last.
         */
        private var groupViewModel: UserGroupItemViewModel? = null
        private var _group: PeopleGroup? = null
        /**
         * Throws if read before the first bindItem, so onClick and setJoinButton assume the holder
         * has been bound.
         */
        private val group
            get() = _group!!

        init {
            Log.i("init", ": Called ---------->> ")
        }

        /**
         * The !! turns a null result from AnimatedVectorDrawableCompat.create into a
         * NullPointerException on the first use of loadAnimation.
         */
        private fun createLoadAnimation(): AnimatedVectorDrawableCompat {
            return AnimatedVectorDrawableCompat.create(fragment.requireContext(), R.drawable.avd_loading).apply {
                this?.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                    override fun onAnimationStart(drawable: Drawable) {
                        super.onAnimationStart(drawable)
                    }

                    override fun onAnimationEnd(drawable: Drawable) {
                        super.onAnimationEnd(drawable)
                    }
                })
            }!!
        }

        /**
         * Set of binding adapter functions that nullify the need of using
         * data binding expression evaluations in View Holder creation
         */
        override fun bindItem(item: PeopleGroup) {
            // Set first because the view model lookup below reads group, which throws while _group
            // is null.
            _group = item

        // This holder may be rebound to a different group. The view model is looked up by a
        // per-group key, so observers from the earlier bind are removed from the previous view
        // model before new ones are registered.
        try {
                // Inside this apply block, group refers to the view model's LiveData, not to the
                // holder's group property.
                groupViewModel?.apply {
                    error?.removeObservers(this@GroupViewHolder)
                    joinStatus?.removeObservers(this@GroupViewHolder)
                    group?.removeObservers(this@GroupViewHolder)
                }
                // The instance name distinguishes this viewModel from those of the other groups
                // in the list, so each group's join status is monitored separately
                groupViewModel = fragment.viewModelProvider!!.get(
                    UserGroupItemViewModel.getViewModelInstanceName(group),
                    UserGroupItemViewModel::class.java
                )

                // Bind the join Button Externalities
                if (showJoinButton) {
                    // Show Join request Error if any
                    groupViewModel?.error?.observe(this@GroupViewHolder) { result ->
                        if (result != null) {
                            (fragment.owner!! as ChurchActivity)
                                .showErrorSnackbar(fragment.binding.root, result.cause, result.cause)
                        }
                    }
                    // Bind join Button Behavior - i.e Change look depending on user join action
                    groupViewModel?.joinStatus?.observe(this@GroupViewHolder) { joinState ->
                        joinState?.let { setJoinButton(it) }
                    }
                } else binding.joinButton.visibility = View.GONE

                // Bind the Group Entity itself - Group Details
                groupViewModel?.group?.observe(this@GroupViewHolder) { _entity ->
                    if (_entity == null) return@observe else
                        _group = _entity
                    // UI Externalities
                    val hasBanner = !(group.imageURL.isNullOrBlank())
                    // Each emission redraws the whole card from the latest entity. That entity has
                    // just replaced _group, so later reads of group, including clicks, see it.
                    binding.groupVeil.setColorFilter(group.church.themeColor, PorterDuff.Mode.SRC_IN)
                    binding.groupName.text = group.title
                    // A non-null meetingString wins. Otherwise the plural string uses membersCount
                    // both to pick the quantity form and as the format argument.
                    binding.groupMemberCount.text = group.meetingString
                        ?: fragment.getQuantityString(
                            R.plurals.peoplegroups_list_item_members_count, group.membersCount, group.membersCount
                        )
                    // Cleared so a rebound holder never keeps the previous group's join action;
                    // only the NOT_JOINED branch on an open group sets a new listener.
                    binding.joinButton.setOnClickListener(null) // Clear any previous listeners
                    if (showJoinButton) {
                        setJoinButton(group.joinState)
                    } else binding.joinButton.visibility = View.GONE

                    // Requests are scoped to the fragment through Glide.with. A null or blank
                    // imageURL falls back to bg_groups_default.
                    Glide.with(fragment).run {
                        if (hasBanner) load(group.imageURL) else load(R.drawable.bg_groups_default)
                    }.centerCrop().into(binding.groupBanner)
                    PeopleGroupDetailsActivity.fillMembersList(fragment, binding.membersList, group, 40f)
                    // Show Privacy Icon if group is private
                    binding.groupPrivate.visibility = if (group.isPrivate) View.VISIBLE else View.GONE
                    // A card tap goes to onClick, which hands the current group to
                    // fragment.selectItem.
                    binding.groupCard.setOnClickListener(this@GroupViewHolder)
                }

                // Notify ViewModel of the Current Group
                groupViewModel?.let {
                    it.setGroupValue(group)
                }

            } catch (er: Exception) {
                // Exceptions thrown directly in this block, such as a null viewModelProvider, are
                // printed and leave the holder partly bound. Code inside the observer lambdas runs
                // later, when LiveData delivers, outside this try.
                er.printStackTrace()
            }
        }

        /**
         * Shapes the join button for one state. Both the joinStatus observer and the group
         * observer call it, so the last delivery wins. Text colour and icon tint are applied after
         * the when, so every branch, hidden ones included, takes the church theme colour.
         */
        private fun setJoinButton(joinStatus: PeopleGroup.JOIN_STATE) {
            binding.joinButton.setOnClickListener(null) // Clear any previous listeners
                when (joinStatus) {
                    PeopleGroup.JOIN_STATE.JOINED -> {
                        binding.joinButton.visibility = View.VISIBLE
                        binding.joinButton.setText(R.string.peoplegroups_list_item_joined_button)
                        binding.joinButton.setIconResource(R.drawable.ic_checkmark_24)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            binding.joinButton.focusable = View.NOT_FOCUSABLE
                            binding.joinButton.isClickable = false
                        } else binding.joinButton.isClickable = false
                    }
                    // A NOT_JOINED group that is not open hides the button. An open private group
                    // shows the request wording instead of the join wording.
                    PeopleGroup.JOIN_STATE.NOT_JOINED -> if (group.isOpen) {
                        // Only open community groups can be joined
                        binding.joinButton.visibility = View.VISIBLE
                        binding.joinButton.setText(
                            if (group.isPrivate) R.string.peoplegroups_list_item_request_join_button
                            else R.string.peoplegroups_list_item_join_button
                        )

                        binding.joinButton.setIconResource(R.drawable.ic_add_black_24dp)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            binding.joinButton.focusable = View.FOCUSABLE
                        }
                        // On a tap, the label and icon switch to the in-progress look before
                        // join() returns anything. setJoinButton runs again only when a new
                        // joinStatus or group value is observed.
                        binding.joinButton.setOnClickListener {
                            binding.joinButton.setText(
                                if (group.isPrivate) R.string.peoplegroups_list_item_sending_request_button
                                else R.string.peoplegroups_list_item_joining_button
                            )

                            // Change image then run join network action
                            binding.joinButton.icon = loadAnimation
                            loadAnimation.start()
                            groupViewModel?.join()

                        }
                    } else binding.joinButton.visibility = View.GONE
                    // Repeats the tap feedback from NOT_JOINED, so a join already in progress
                    // keeps the loading icon after rebinding. The cleared listener and isClickable
                    // false stop repeat taps.
                    PeopleGroup.JOIN_STATE.JOINING -> {
                        binding.joinButton.visibility = View.VISIBLE
                        binding.joinButton.setText(
                            if (group.isPrivate) R.string.peoplegroups_list_item_sending_request_button
                            else R.string.peoplegroups_list_item_joining_button
                        )

                        binding.joinButton.icon = loadAnimation
                        loadAnimation.start()

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            binding.joinButton.focusable = View.NOT_FOCUSABLE
                            binding.joinButton.isClickable = false
                        } else binding.joinButton.isClickable = false
                    }
                    // Focus and clickability stay as the previous state left them; only the label
                    // and icon change.
                    PeopleGroup.JOIN_STATE.PENDING_APPROVAL -> {
                        binding.joinButton.visibility = View.VISIBLE
                        binding.joinButton.setText(R.string.peoplegroups_list_item_pending_approval_button)
                        binding.joinButton.setIconResource(R.drawable.ic_pending_16)
                    }
                    else -> {
                        binding.joinButton.visibility = View.GONE
                    }
                }
            binding.joinButton.setTextColor(group.church.themeColor)
            binding.joinButton.iconTint = ColorStateList.valueOf(group.church.themeColor)
        }

        /**
         * Reads group, so it sees the latest entity delivered by the group observer.
         */
        override fun onClick(v: View?) {
            fragment.selectItem(group)
        }

        override fun getLifecycle(): Lifecycle {
            return lifecycleRegistry
        }

        // Clear the item view's animation
        fun clearAnimation() {
            itemView.clearAnimation()
        }

        /**
         * Called from onViewAttachedToWindow and from the fragment's onStart for visible holders,
         * so a holder may receive it twice; either way it ends in RESUMED.
         */
        fun onStart(){
            lifecycleRegistry.currentState = Lifecycle.State.STARTED
            lifecycleRegistry.currentState = Lifecycle.State.RESUMED
        }

        /**
         * Ends in CREATED, where LiveData stops delivering to this holder's observers. The
         * observers stay registered until the next bind or onDestroy.
         */
        fun onStop(){
            lifecycleRegistry.currentState = Lifecycle.State.STARTED
            lifecycleRegistry.currentState = Lifecycle.State.CREATED
        }

        /**
         * LiveData drops observers whose owner reaches DESTROYED. The explicit removal below also
         * clears them from the view model's three LiveData fields.
         */
        fun onDestroy(){
            lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
            // Remove Any observables from groupViewModel
            groupViewModel?.apply {
                error?.removeObservers(this@GroupViewHolder)
                joinStatus?.removeObservers(this@GroupViewHolder)
                group?.removeObservers(this@GroupViewHolder)
            }
        }
    }

    companion object {
        private const val DEBUG = false
        private val TAG = GroupsListAdapter::class.java.simpleName
        /**
         * Items match by id alone. Contents match only when id, joinState, title, meeting and
         * imageURL are all equal, so changes limited to other fields, such as membersCount or
         * isPrivate, do not trigger a rebind.
         */
        val DIFF_CALLBACK: DiffUtil.ItemCallback<PeopleGroup> = object : DiffUtil.ItemCallback<PeopleGroup>() {
            override fun areItemsTheSame(group1: PeopleGroup, group2: PeopleGroup): Boolean {
                return group1.id == group2.id
            }

            override fun areContentsTheSame(group1: PeopleGroup, group2: PeopleGroup): Boolean {
                return group1.id == group2.id &&
                        group1.joinState == group2.joinState &&
                        group1.title == group2.title &&
                        group1.meeting == group2.meeting &&
                        group1.imageURL == group2.imageURL

            }
        }
    }
}
