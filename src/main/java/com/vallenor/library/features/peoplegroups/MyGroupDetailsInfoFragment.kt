/*
 * Shows one people group's details and lets a leader edit them, or a member leave the group.
 * applyChurch runs once the view exists. It takes the host activity's view model and observes two
 * streams. Group emissions feed onGroupChange, which fills the read-only views and prefills the
 * hidden edit fields. Join-state emissions feed onGroupJoinStateChange, which updates the leave
 * and save buttons. The edit button flips editMode between showEditMode and hideEditMode.
 * onSaveButtonClick compares the fields with the last group, packs only the changes into an
 * UpdateGroupDataDTO and sends it through the view model. The header image choice is kept in
 * selectedHeaderImage until save.
 */
package com.vallenor.library.features.peoplegroups

import android.app.Dialog
import android.app.TimePickerDialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TimePicker

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import com.bumptech.glide.Glide
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.FragmentGroupMyDetailsInfoBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.common.mediapicker.MediaPickerActivity
import com.vallenor.library.model.Church
import com.vallenor.library.model.GroupMeeting
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.util.Animation
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.FileUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.MaterialAutoCompleteTextView

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.util.Date

/**
 * Expects to be hosted by PeopleGroupDetailsActivity: owner is cast to that type in applyChurch
 * and in the join-state observer, and a different host throws ClassCastException there.
 */
class MyGroupDetailsInfoFragment : AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>() {

    /**
     * A single drawable is shared by the leave and save buttons for every in-progress state. It is
     * built on first use, so owner must be attached by then.
     */
    private val loadAnimation: AnimatedVectorDrawableCompat by lazy { createLoadAnimation() }
    /**
     * The labels follow the iteration order of GroupMeeting.weekDays values. onSaveButtonClick
     * maps a label back to a key by position in GroupMeeting.weekDays keys, so the keys and values
     * must iterate in the same order.
     */
    private val weekDaysLabels: Array<String> by lazy {
        GroupMeeting.weekDays.values.map { getString(it) }.toTypedArray()
    }
    /**
     * The labels come from this fragment's own frequency map. onSaveButtonClick maps a label back
     * by index into GroupMeeting.frequency keys, so both maps must list their keys in the same
     * order.
     */
    private val frequencyLabels: Array<String> by lazy {
        frequency.values.map { getString(it) }.toTypedArray()
    }

    private val meetingCardAnimator: Animation by lazy {
        Animation.showHide(
            binding.meetingCard
        )
    }
    /**
     * Like every animator here, it is bound to binding views the first time it is read, so that
     * first read must happen while the view exists.
     */
    private val leadersCardAnimator: Animation by lazy {
        Animation.showHide(
            binding.leadersCard
        )
    }
    /**
     * showEditMode calls hide() and hideEditMode calls show(). Going by the comments at those
     * calls, hide() shows save in place of leave, and show() does the reverse.
     */
    private val buttonsAnimator: Animation by lazy {
        Animation.swap(
            binding.leaveButton,
            binding.saveButton
        )
    }

    /**
     * Non-null only between onCreateView and onDestroyView. Reading binding outside that window
     * throws a NullPointerException through the getter.
     */
    private var _binding: FragmentGroupMyDetailsInfoBinding? = null
    private val binding: FragmentGroupMyDetailsInfoBinding
        get() = _binding!!
    /**
     * Holds the same RecyclerView as binding.groupLeaders, and has the same valid window as
     * _binding.
     */
    private var _recycler: RecyclerView? = null
    private val recycler: RecyclerView
        get() = _recycler!!

    /**
     * Set only in applyChurch when both a church and a view exist. The save and leave paths read
     * it, and they throw UninitializedPropertyAccessException if they run before that.
     */
    lateinit var viewModel: UserGroupViewModel
    /**
     * The last non-null group emitted. It stays null until the first emission. showEditMode and
     * the leave dialog force-unwrap it.
     */
    private var group: PeopleGroup? = null

    /**
     * The last join state the observer acted on. Repeats are dropped by comparing against it.
     * onLeaveButtonClick only goes ahead while it is JOINED.
     */
    private var previousJoinState: PeopleGroup.JOIN_STATE? = null

    /**
     * Only onEditButtonClick changes it. setGroupHeaderImage reads it to decide whether the remove
     * button appears.
     */
    private var editMode: Boolean = false

    /**
     * The observers are bound to viewLifecycleOwner, so they stop when the view is destroyed. With
     * a null church, or no view yet, nothing is wired and the view model stays unset.
     */
    override fun applyChurch(newChurch: Church?) {
        super.applyChurch(newChurch)

        // binding's getter throws if the view is gone, so the backing field is checked instead.
        if (newChurch != null && _binding != null) {
            val activity = owner as PeopleGroupDetailsActivity
            viewModel = activity.viewModel
            viewModel.group.observe(viewLifecycleOwner, onGroupChange)
            viewModel.joinStatus.observe(viewLifecycleOwner, onGroupJoinStateChange)

            binding.swipeRefresh.setColorSchemeColors(newChurch.themeColor)
            // Clears the spinner at once and asks for a reload. Fresh data comes back through
            // onGroupChange, not through this listener.
            binding.swipeRefresh.setOnRefreshListener {
                binding.swipeRefresh.isRefreshing = false
                viewModel.refreshGroup()
            }

            // set select image/remove image buttons
            binding.headerImageSelectButton.setOnClickListener{ view ->
                DeviceUtil.hideSoftKeyboard(owner);
                // The picked image comes back asynchronously in the mediaPickerLauncher callback.
                mediaPickerLauncher.launch(mediaPickerOptions)
            }
            // Only the preview and selectedHeaderImage change here. Nothing is sent until save is
            // pressed.
            binding.headerImageRemoveButton.setOnClickListener{ view ->
                showDefaultImageState(binding)
            }

        }
    }

    /**
     * Both callbacks only call super, so the drawable has no extra start or end behavior. owner!!
     * throws if the fragment is detached when the lazy property is first read.
     */
    private fun createLoadAnimation(): AnimatedVectorDrawableCompat {
        val loadAnimation =
            AnimatedVectorDrawableCompat.create(owner!!, R.drawable.avd_loading)!!
        loadAnimation.registerAnimationCallback(object :
            Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable) {
                super.onAnimationEnd(drawable)
            }

            override fun onAnimationStart(drawable: Drawable) {
                super.onAnimationStart(drawable)
            }
        })
        return loadAnimation
    }

    /**
     * All three action buttons start hidden. onGroupChange shows edit for leaders only. The
     * join-state observer shows leave once a state arrives. The edit-mode methods toggle save.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentGroupMyDetailsInfoBinding.inflate(inflater, container, false)
        _recycler = binding.groupLeaders
        recycler.setHasFixedSize(true)
        recycler.clipChildren = false

        binding.editButton.visibility = View.GONE
        binding.editButton.setOnClickListener { onEditButtonClick() }

        binding.leaveButton.visibility = View.GONE
        binding.leaveButton.setOnClickListener { onLeaveButtonClick() }

        binding.saveButton.visibility = View.GONE
        binding.saveButton.setOnClickListener { onSaveButtonClick() }

        return binding.root
    }

    /**
     * Both references are cleared so the destroyed view hierarchy is not held. Any later binding
     * or recycler read throws.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        _recycler = null
    }

    /**
     * The edit button doubles as cancel. onSaveButtonClick also calls this to leave edit mode when
     * there is nothing to send.
     */
    private fun onEditButtonClick() {
        editMode = !editMode
        binding.swipeRefresh.isRefreshing = false;
        if (editMode) showEditMode() else hideEditMode()
    }

    private fun onLeaveButtonClick() {
        // previousJoinState only becomes JOINED after the observer has seen a non-null group. That
        // guarantees the group!! inside the dialog message.
        if (church == null || previousJoinState != PeopleGroup.JOIN_STATE.JOINED) return

        // The builder is handed to the owner to display. Confirming calls viewModel.leave(), and
        // progress returns as LEAVING and then NOT_JOINED through the join-state observer.
        val dialog = MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.peoplegroups_confirm_dialog_title)
            .setMessage(
                getString(
                    R.string.peoplegroups_details_info_leave_group_dialog_message,
                    this.group!!.title
                )
            )
            .setNegativeButton(R.string.cancel) { _, _ -> }
            .setPositiveButton(
                R.string.peoplegroups_details_info_leave_group_dialog_confirm_button
            ) { _, _ -> viewModel.leave() }

        (owner!!).showDialog(dialog)
    }

    /**
     * Each DTO field is left null when its value matches the current group, so only edited fields
     * are sent. For example, if only the name changed, only name is set.
     */
    private fun onSaveButtonClick() {
        if (church == null) return
        // to grab the new data and send to backend
        DeviceUtil.hideSoftKeyboard(owner);
        val newName: String = binding.editName.editText!!.text.toString()
        val newSummary: String = binding.editDescription.editText!!.text.toString()
        val isPrivate: Boolean = binding.privateSwitch.isChecked
        // Built only when the group already has a meeting. Each dropdown text is turned into a
        // label index, then into a map key by that index. If the text matches no label, indexOf
        // gives -1 and the list lookup throws IndexOutOfBoundsException. The time text is parsed
        // with the device time format, and ParseException is thrown if it does not match. The
        // result is reformatted with GroupMeeting.parser.
        val newMeeting: GroupMeetingDTO? =
            if (group?.meeting != null) {
                GroupMeetingDTO(    day = GroupMeeting.weekDays.keys.toList()[weekDaysLabels.indexOf(binding.editMeetingInfoDay.editText!!.text.toString())],
                    time = GroupMeeting.parser.format(DateFormat.getTimeFormat(requireContext()).parse((binding.editMeetingInfoTime.text.toString()) ) ),
                    frequency = GroupMeeting.frequency.keys.toList()[frequencyLabels.indexOf(binding.editMeetingInfoFrequency.editText!!.text.toString())] )
            } else null
        // groupAccess is null only when a group is loaded and the switch matches its privacy.
        // Otherwise PRIVATE or PUBLIC follows the switch.
        val updatedGroupDto = UpdateGroupDataDTO(
            name = if (newName != group?.title) newName else null,
            description = if (newSummary != group?.summary) newSummary else null,
            groupAccess = if (group != null && isPrivate == group!!.isPrivate) null else (if (isPrivate) GroupAccess.PRIVATE else GroupAccess.PUBLIC),
            meeting = if (newMeeting != (group?.meeting ?: newMeeting)) newMeeting else null,
            avatarImage = if (selectedHeaderImage != group?.imageURL) selectedHeaderImage else null
         )

        // When nothing needs sending, edit mode is simply closed and no request is made.
        if (
            updatedGroupDto.name == null &&
            updatedGroupDto.description == null &&
            updatedGroupDto.groupAccess == null &&
            updatedGroupDto.meeting == null &&
            updatedGroupDto.avatarImage == group?.imageURL) {// no changes required

            onEditButtonClick()
            return
        }

        Log.d(TAG, "onSaveClick() updating group with changes $updatedGroupDto")
        // Progress and the result are reported back as SAVING, SAVED or SAVE_ERROR in the
        // join-state observer.
        viewModel.updateGroup(updatedGroupDto)
    }

    // IMAGE GESTION
    private val mediaPickerOptions: MediaPickerActivity.MediaPickerOptions =
        MediaPickerActivity.MediaPickerOptions().apply {
            allowTypeGiphy = false // Do not allow selection of Giphy
            allowTypeVideo = false // Do not allow selection of video
            // fixAspectRatio with aspectRatioX 3 and aspectRatioY 2 locks the crop to a 3:2
            // rectangle. The result is JPEG at quality 90.
            cropOptions = CropImageOptions().apply {
                scaleType = CropImageView.ScaleType.FIT_CENTER
                cropShape = CropImageView.CropShape.RECTANGLE
                guidelines = CropImageView.Guidelines.ON_TOUCH
                aspectRatioX = 3
                aspectRatioY = 2

                maxZoom = 4
                autoZoomEnabled = false
                multiTouchEnabled = false
                centerMoveEnabled = true
                showCropOverlay = true
                allowFlipping = true
                snapRadius = 3f
                touchRadius = 48f
                initialCropWindowPaddingRatio = 0.1f
                borderLineThickness = 4f
                borderLineColor = Color.argb(0x96, 0x00, 0x00, 0x00)
                borderCornerThickness = 0f
                borderCornerOffset = 0f
                borderCornerLength = 0f
                borderCornerColor = Color.DKGRAY
                guidelinesThickness = 0f
                guidelinesColor = Color.DKGRAY
                backgroundColor = Color.argb(0x96, 0x42, 0x42, 0x42)
                // The 300 by 200 minimums are themselves 3:2, so the smallest allowed crop still
                // fits the fixed ratio.
                minCropWindowWidth = 300
                minCropWindowHeight = 200
                minCropResultWidth = 300
                minCropResultHeight = 200
                maxCropResultWidth = 99999
                maxCropResultHeight = 66666
                activityTitle = ""
                activityMenuIconColor = 0
                customOutputUri = null
                outputCompressFormat = Bitmap.CompressFormat.JPEG
                outputCompressQuality = 90
                outputRequestWidth = 0
                outputRequestHeight = 0
                outputRequestSizeOptions = CropImageView.RequestSizeOptions.RESIZE_INSIDE
                initialCropWindowRectangle = null
                initialRotation = 0
                allowCounterRotation = false
                flipHorizontally = false
                flipVertically = false
                cropMenuCropButtonTitle = null
                cropMenuCropButtonIcon = 0
                allowRotation = true
                noOutputImage = false
                fixAspectRatio = true
            }
        }

    /**
     * Reads the content URI through the content resolver and prefixes the Base64 text so it forms
     * a JPEG data URL. It returns null when there is no context, or when the resolver gives no
     * stream.
     */
    private fun getBase64Image(urlImage:String): String? {
        context?.contentResolver?.openInputStream(Uri.parse(urlImage))?.let {
            return "data:image/jpeg;base64,"+FileUtils.inputStreamToBase64(it)
        }
        return null
    }
    /**
     * The launcher is registered as a field initializer, so registration happens during
     * construction, before the fragment is created, as the Activity Result API requires. A
     * cancelled pick arrives as null and is ignored.
     */
    private val mediaPickerLauncher =
        registerForActivityResult(MediaPickerActivity.PickMedia()) { media ->
            Log.d(com.vallenor.library.BuildConfig.LIBRARY_PACKAGE_NAME, "MediaPickerLaucher  media: $media")
            if (media != null) {
                // Must come before the next line. setGroupHeaderImage stores the raw URI in
                // selectedHeaderImage, and the next line replaces it with the encoded data URL
                // that save compares and sends.
                setGroupHeaderImage(church!!, "${media.imageUri}")
                selectedHeaderImage = getBase64Image("${media.imageUri}")
            }
        }
    /**
     * Save compares this value with group.imageURL to decide whether to send an image. Once a
     * group is shown it holds that group's URL. It holds a data URL after a pick, and
     * showDefaultImageState's value after removal or a blank URL.
     */
    private var selectedHeaderImage: String? = ""
    /**
     * The gradient is tinted with the church theme colour in every case. A non-blank URL is loaded
     * with a centre crop and recorded as selectedHeaderImage. A null or blank URL falls through to
     * the default state.
     */
    private fun setGroupHeaderImage(church: Church, imageURL: String?) {
        binding.headerImageGradient.setColorFilter(church.themeColor, PorterDuff.Mode.SRC_IN);
        imageURL?.let {
            if(it.isNotBlank()) {
                Glide
                    .with(this)
                    .load(it)
                    .centerCrop()
                    .into(binding.headerImagePreview)

                binding.headerImageSelectButton.text =
                    getString(R.string.peoplegroups_details_header_image_replace_button)

                binding.defaultLabel.visibility = View.GONE
                // show remove button only if edit mode is enabled
                if(editMode) {binding.headerImageRemoveButton.visibility = View.VISIBLE}
                selectedHeaderImage = it
            } else  {
                showDefaultImageState(binding)
            }
        } ?: showDefaultImageState(binding)
    }
    /**
     * Takes the binding as a parameter, but it is always called with the fragment's own binding in
     * this class.
     */
    private fun showDefaultImageState(binding: FragmentGroupMyDetailsInfoBinding) {
        selectedHeaderImage= " "
        Glide
            .with(this)
            .load(R.drawable.bg_groups_default)
            .centerCrop()
            .into(binding.headerImagePreview)

        binding.headerImageSelectButton.text =
            getString(R.string.peoplegroups_details_header_image_choose_button)

        binding.defaultLabel.visibility = View.VISIBLE
        binding.headerImageRemoveButton.visibility = View.GONE
    }

    /**
     * Runs on every emission, refresh results included. It rewrites the read-only views and sets
     * selectedHeaderImage again from group.imageURL. Null emissions leave the screen as it is.
     */
    private val onGroupChange = Observer<PeopleGroup?>{ group ->
        if (group == null) return@Observer
        this@MyGroupDetailsInfoFragment.group = group

        setGroupHeaderImage(church!!, group.imageURL)

        binding.editButton.visibility = if (group.amILeader) View.VISIBLE else View.GONE

        binding.name.text = group.title
        // Only the private state shows an icon. setCompoundDrawables with all nulls removes it
        // when the group is public.
        if (group.isPrivate) {
            binding.privateTitle.setText(R.string.peoplegroups_details_private_group)
            binding.privateTitle.setCompoundDrawablesWithIntrinsicBounds(
                ResourcesCompat.getDrawable(resources, R.drawable.ic_private, null),
                null,
                null,
                null
            )
            binding.privateDescription.setText(R.string.peoplegroups_details_private_group_description)
        } else {
            binding.privateTitle.setText(R.string.peoplegroups_details_public_group)
            binding.privateTitle.setCompoundDrawables(null, null, null, null)
            binding.privateDescription.setText(R.string.peoplegroups_details_public_group_description)
        }

        if (!group.summary.isBlank()) {
            binding.descriptionCard.visibility = View.VISIBLE
            binding.description.text = group.summary
        } else {
            binding.descriptionCard.visibility = View.GONE
        }

        // The edit fields are prefilled but kept hidden until showEditMode. The time is written in
        // the device time format, the same format TimePickerFragment and onSaveButtonClick parse.
        // A day key missing from GroupMeeting.weekDays makes the !! throw.
        if(group.meeting != null){
            binding.meetingCard.visibility = View.VISIBLE

            binding.meetingInfo.visibility = View.VISIBLE
            binding.meetingInfo.text = group.meetingString

            binding.editMeetingInfoDay.visibility = View.GONE
            binding.editMeetingInfoTime.visibility = View.GONE
            binding.editMeetingInfoFrequency.visibility = View.GONE

            binding.editMeetingInfoDay.editText!!.setText(getString(GroupMeeting.weekDays[group.meeting!!.day]!!))
            binding.editMeetingInfoTime.setText(DateFormat.getTimeFormat(context).format(group.meeting!!.timeAsDate))
            binding.editMeetingInfoTime.setOnClickListener{
                // The picker is given the time button itself and writes the chosen time straight
                // back into its text.
                TimePickerFragment(binding.editMeetingInfoTime).show(parentFragmentManager, "timePicker")
            }
            // The lookup uses this fragment's frequency map. A frequency key not listed there
            // makes the !! throw.
            binding.editMeetingInfoFrequency.editText!!.setText(getString(frequency[group.meeting!!.frequency]!!))

        } else {
            binding.meetingCard.visibility = View.GONE
        }

        // A new adapter is built on each emission with the current leaders list.
        if (group.leaders.isNotEmpty()) {
            binding.leadersCard.visibility = View.VISIBLE
            binding.groupLeaders.adapter = GroupsDetailsLeadersListAdapter(this, group.leaders)
        } else {
            binding.leadersCard.visibility = View.GONE
        }

        Log.e(TAG, "onGroupChange() editmode : $editMode");
    }

    /**
     * Acts only on a new, non-null state, and only once a group and a church exist. Any accepted
     * state reveals the leave button, save states included.
     */
    private val onGroupJoinStateChange = Observer<PeopleGroup.JOIN_STATE?> { joinState ->
        if (joinState != null && previousJoinState != joinState && group != null && church != null) {
            previousJoinState = joinState
            binding.leaveButton.visibility = View.VISIBLE

            when (joinState) {
                // The snackbar appears whenever NOT_JOINED arrives as a new state, including when
                // it is the first state accepted.
                PeopleGroup.JOIN_STATE.NOT_JOINED -> {
                    binding.leaveButton.icon = ResourcesCompat.getDrawable(resources, R.drawable.ic_checkmark_24, null)
                    binding.leaveButton.setText(R.string.peoplegroups_details_info_group_left_button)

                    val activity = owner as PeopleGroupDetailsActivity
                    activity.showSnackBar(
                        getString(R.string.peoplegroups_details_info_leave_success_title),
                        getString(
                            R.string.peoplegroups_details_info_leave_success_message,
                            group!!.title
                        )
                    )
                }
                PeopleGroup.JOIN_STATE.PENDING_APPROVAL -> {
                    binding.leaveButton.icon =
                        ResourcesCompat.getDrawable(resources, R.drawable.ic_pending_16, null)
                    binding.leaveButton.setText(R.string.peoplegroups_details_info_pending_approval_button)
                }
                // The shared spinner replaces the text, so the button shows only the icon while
                // joining.
                PeopleGroup.JOIN_STATE.JOINING -> {
                    binding.leaveButton.icon = loadAnimation
                    binding.leaveButton.text = ""
                    loadAnimation.start()
                }
                PeopleGroup.JOIN_STATE.JOINED -> {
                    binding.leaveButton.icon = null
                    binding.leaveButton.setText(R.string.peoplegroups_details_info_leave_group_button)
                }
                // Unlike JOINING, the text stays next to the spinner.
                PeopleGroup.JOIN_STATE.LEAVING -> {
                    binding.leaveButton.icon = loadAnimation
                    loadAnimation.start()
                    binding.leaveButton.setText(R.string.peoplegroups_details_info_leaving_button)
                }
                // The save states reuse the same spinner drawable as the leave button. SAVED and
                // SAVE_ERROR stop it and restore the save label.
                PeopleGroup.JOIN_STATE.SAVING -> {
                    binding.saveButton.icon = loadAnimation
                    binding.saveButton.text = ""
                    loadAnimation.start()
                }
                PeopleGroup.JOIN_STATE.SAVED -> {
                    binding.saveButton.icon = null
                    binding.saveButton.setText(R.string.save)
                    loadAnimation.stop()

                    val activity = owner as PeopleGroupDetailsActivity
                    activity.showSnackBar(
                        getString(R.string.peoplegroups_details_info_update_success_title),
                        getString(
                            R.string.peoplegroups_details_info_update_success_message
                        )
                    )
                }
                PeopleGroup.JOIN_STATE.SAVE_ERROR -> {
                    binding.saveButton.icon = null
                    binding.saveButton.setText(R.string.save)
                    loadAnimation.stop()
                }
            }
        }
    }

    /**
     * Pull-to-refresh is disabled so the gesture cannot call refreshGroup while editing. The
     * fields are filled from the current group, and group!! throws if no group has arrived yet.
     */
    private fun showEditMode() {
        Log.e(TAG, "showEditMode() editmode : $editMode");
        // remove swiperefresh
        binding.swipeRefresh.setEnabled(false);
        // edit button becomes cancel
        binding.editButton.setText(R.string.cancel)
        // set editname visible with content and requestFocus
        binding.name.visibility = View.GONE
        binding.editName.visibility = View.VISIBLE
        binding.editName.editText!!.setText(group?.title)
        binding.editName.requestFocus()

        // show header image edit buttons
        binding.headerImageSelectButton.visibility = View.VISIBLE
        binding.headerImageRemoveButton.visibility = View.VISIBLE

        // set private switcher visible with content
        binding.privateDescription.visibility = View.GONE
        binding.privateSwitchContainer.visibility = View.VISIBLE

        binding.privateSwitch.isChecked = group?.isPrivate ?: false

        // set meeting info edittext visible and content
        //  hide the other format
        if(group!!.meeting != null) {
            binding.meetingInfo.visibility = View.GONE

            // The dropdown lists weekDaysLabels, so a chosen item's text is found exactly by the
            // indexOf lookup in onSaveButtonClick.
            binding.editMeetingInfoDay.visibility = View.VISIBLE
            (binding.editMeetingInfoDay.editText as MaterialAutoCompleteTextView)
                .setAdapter(
                    ArrayAdapter(
                        requireContext(),
                        R.layout.dropdownitem_single_line,
                        0,
                        weekDaysLabels
                    )
                )


            binding.editMeetingInfoTime.visibility = View.VISIBLE


            // Same as the day dropdown: the frequency items are frequencyLabels, which the save
            // lookup searches.
            binding.editMeetingInfoFrequency.visibility = View.VISIBLE
            (binding.editMeetingInfoFrequency.editText as MaterialAutoCompleteTextView)
                .setAdapter(
                    ArrayAdapter(
                        requireContext(),
                        R.layout.dropdownitem_single_line,
                        0,
                        frequencyLabels
                    )
                )

        }
        // set description edittext visible with content
        //  hide the other format
        binding.descriptionCard.visibility = View.VISIBLE
        binding.description.visibility = View.GONE
        binding.editDescription.visibility = View.VISIBLE
        binding.editDescription.editText!!.setText(group?.summary)

        // hide leaders
        leadersCardAnimator.hide()
        // hide leavebutton and show savebutton
        buttonsAnimator.hide()
    }

    /**
     * setGroupHeaderImage is called with the group's own URL. That puts back the original preview
     * and resets selectedHeaderImage, so a picked or removed image is dropped on cancel.
     */
    private fun hideEditMode() {
        Log.e(TAG, "hideEditMode() editmode : $editMode");
        // restore swiperefresh
        binding.swipeRefresh.setEnabled(true);
        DeviceUtil.hideSoftKeyboard(owner);
        binding.editButton.setText(R.string.edit)
        // set editname hide
        //  hide edittext
        binding.name.visibility = View.VISIBLE
        binding.editName.visibility = View.GONE

        // set private switcher hide
        binding.privateDescription.visibility = View.VISIBLE
        binding.privateSwitchContainer.visibility = View.GONE

        // restore header image
        setGroupHeaderImage(church!!, group?.imageURL)

        // hide header image edit buttons
        binding.headerImageSelectButton.visibility = View.GONE
        binding.headerImageRemoveButton.visibility = View.GONE
        // set meeting info hide, the other format visible
        binding.meetingInfo.visibility = View.VISIBLE

        binding.editMeetingInfoDay.visibility = View.GONE
        binding.editMeetingInfoTime.visibility = View.GONE
        binding.editMeetingInfoFrequency.visibility = View.GONE

        // set description edittext hide
        //  hide the other format
        binding.descriptionCard.visibility = if(!group?.summary.isNullOrBlank()) { View.VISIBLE } else { View.GONE }
        binding.description.visibility = View.VISIBLE
        binding.editDescription.visibility=View.GONE
        // show savebutton
        binding.saveButton.visibility = View.VISIBLE

        // show leaders
        leadersCardAnimator.show()
        // show leavebutton and hide savebutton
        buttonsAnimator.show()
    }

    /**
     * The button is passed through the constructor, so it is not part of any saved state:
     * recreated by the framework without it, the dialog closes.
     */
    class TimePickerFragment(private val editMeetingInfoTime: MaterialButton? = null) : DialogFragment(), TimePickerDialog.OnTimeSetListener {
        /**
         * With no button, showsDialog is cleared before dismissing, so no dialog is built from the
         * missing button.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (editMeetingInfoTime == null) {
                showsDialog = false
                dismiss()
            }
        }

        /**
         * The button text is parsed with the device time format and converted in the system zone
         * to seed the picker. For example, "7:30 PM" gives hour 19 and minute 30. If the text does
         * not match the format, ParseException is thrown.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val tz = ZoneId.systemDefault()
            val time = LocalDateTime.ofInstant(DateFormat.getTimeFormat(context).parse(
                editMeetingInfoTime!!.text.toString()
            ).toInstant(), tz)
            return TimePickerDialog(activity, this, time.hour, time.minute, DateFormat.is24HourFormat(activity))
        }

        /**
         * The chosen hour and minute are put on a fixed day in the system zone only so they can be
         * formatted. For example, 19 and 5 become "19:05" or "7:05 PM", depending on the device
         * setting.
         */
        override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
            val instant = LocalTime.of(hourOfDay, minute).atDate(LocalDate.of(2021, 1, 1)).atZone(ZoneId.systemDefault()).toInstant()
            val time = Date.from(instant)

            Log.i(TAG, "onTimeSet() hourOfDay: $hourOfDay, minute: $minute, time: $time, text: ${DateFormat.getTimeFormat(context).format(time)}")

            editMeetingInfoTime!!.setText(DateFormat.getTimeFormat(context).format(time))
        }
    }

    companion object {
        private val TAG = MyGroupDetailsInfoFragment::class.java.simpleName
        private const val DEBUG = false

        /**
         * The given bundle, which may be null, becomes the fragment's arguments.
         */
        fun newInstance(args: Bundle?): MyGroupDetailsInfoFragment {
            val fragment = MyGroupDetailsInfoFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Filled during construction, before the lazy frequencyLabels can read it. mapOf keeps
     * insertion order, which sets the label order shown in the dropdown.
     */
    private val frequency = mapOf(
        "not_specified" to R.string.peoplegroups_details_meeting_frequency_selector_notspecified,
        "weekly" to R.string.peoplegroups_details_meeting_frequency_selector_weekly,
        "biWeekly" to R.string.peoplegroups_details_meeting_frequency_selector_biWeekly,
        "monthly" to R.string.peoplegroups_details_meeting_frequency_selector_monthly
    )
}
