/*
 * Shows notification switches: one master push switch, one per notification group and, for
 * multi-campus churches, one per campus member. setChurch builds the switches from the church,
 * onCheckedChanged writes each toggle to SettingsUtils and the church model, and
 * updateGroupNotifications redraws every group and member switch when the master or the church's
 * own campus switch changes. onResume resets per-switch change flags, and onStop uses them to
 * report changes only when the master or a group switch ended up different.
 */
package com.vallenor.library.features;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.NotificationsSettingsArea;
import com.vallenor.library.features.common.AbstractFragment;
import com.vallenor.library.features.settings.SettingsUtils;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.NotificationGroup;
import com.vallenor.library.util.ThemeHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NotificationSettingsFragment extends AbstractFragment<NotificationsSettingsArea, ChurchActivity> implements CompoundButton.OnCheckedChangeListener {
	private static final boolean DEBUG = false;
	private static final String  TAG   = "NotificationSettingsFragment";

	/**
	 * Switches keyed by group id and by member church id; the same ids are stored as the switches'
	 * tags.
	 */
	private final Map<String, SwitchCompat> groupsCheckboxes = new HashMap<>();
	private final Map<String, SwitchCompat> membersCheckboxes = new HashMap<>();

	private SettingsUtils settingsUtils;

	/**
	 * Flip flags: each toggle inverts them, so two toggles of the same switch cancel out.
	 */
	private boolean updatedlNotificationsEnabled;
	private final Map<String, Boolean> updatedGroups = new HashMap<>();
	private final Map<String, Boolean> updatedMembers = new HashMap<>();

	/**
	 * Inflates one switch; it is checked only when enabled, and its state is set before the
	 * listener is attached, so creating it does not trigger a save.
	 */
	private void addCheckBox(@NonNull LayoutInflater inflater, ViewGroup parent, int id, String text, String tag, boolean isEnable, boolean isChecked, Map<String, SwitchCompat> checkboxes) {
		SwitchCompat checkbox = (SwitchCompat)inflater.inflate(R.layout.settings_member_checkbox, parent, false);
		checkbox.setId(id);
		checkbox.setText(text);
		checkbox.setChecked(isEnable && isChecked);
		checkbox.setEnabled(isEnable);
		checkbox.setOnCheckedChangeListener(this);
		checkbox.setTag(tag);
		parent.addView(checkbox);
		int padding = (int) ThemeHelper.dipToPixels(18);
		checkbox.setPadding(padding, 0, padding, 0);

		checkboxes.put(tag, checkbox);
	}

	/**
	 * Redraws switches from the church model: group switches need both the master and the church
	 * switch, member switches only the master.
	 */
	private void updateGroupNotifications(boolean isSiteEnable, boolean isChurchEnable) {
		boolean hasSetOne = false;
		Set<String> enabledGroupIds = new HashSet<>();
		for (NotificationGroup group : getChurch().getNotificationGroups()) {
			if (group.isEnabledNotifications()) {
				enabledGroupIds.add(group.getId());
			}
		}

		for (Map.Entry<String, SwitchCompat> entry : groupsCheckboxes.entrySet()) {
			SwitchCompat checkbox = entry.getValue();
			// The listener is detached around setChecked so redrawing does not call
			// onCheckedChanged and write settings back.
			checkbox.setOnCheckedChangeListener(null);
			boolean isGroupEnabled = enabledGroupIds.contains(entry.getKey());
			hasSetOne |= isGroupEnabled;

			checkbox.setEnabled(isSiteEnable && isChurchEnable);
			checkbox.setChecked(isSiteEnable && isGroupEnabled && isChurchEnable);
			checkbox.setOnCheckedChangeListener(this);
		}

		Set<String> enabledMemberIds = new HashSet<>();
		for (Church.MultiCampusMember member : getChurch().getMembers()) {
			if (member.isEnabledNotifications()) {
				enabledMemberIds.add(member.getChurchId());
			}
		}

		boolean hasSetOneMember = false;
		for (Map.Entry<String, SwitchCompat> entry : membersCheckboxes.entrySet()) {
			SwitchCompat checkbox = entry.getValue();
			checkbox.setOnCheckedChangeListener(null);
			boolean isMemberEnabled = enabledMemberIds.contains(entry.getKey());
			hasSetOneMember |= isMemberEnabled;
			checkbox.setEnabled(isSiteEnable);
			checkbox.setChecked(isSiteEnable && isMemberEnabled);
			checkbox.setOnCheckedChangeListener(this);
		}

		// Warns only if some group or member is still subscribed: master off shows the master
		// dialog; otherwise church off with a subscribed group shows the church dialog, e.g.
		// master on, church off, one group on.
		if (hasSetOne || hasSetOneMember) {
			if (!isSiteEnable) {
				owner.createDialog(getString(R.string.settings_notifications_master_enable_dialog_title), getString(R.string.settings_notifications_master_enable_dialog_body)).show();
			}
			else if (!isChurchEnable && hasSetOne) {
				owner.createDialog(getString(R.string.settings_notifications_church_enable_dialog_title), getString(R.string.settings_notifications_church_enable_dialog_body)).show();
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		if (id == R.id.settings_push_notifications) {
			settingsUtils.setPushNotificationsEnabled(isChecked);
			// Inverting rather than setting true means on-then-off leaves the flag false, since
			// nothing changed overall.
			updatedlNotificationsEnabled = !updatedlNotificationsEnabled;
			updateGroupNotifications(isChecked, getChurch().isEnabledNotifications());
		}
		else if (id == R.id.settings_notification_group) {
			String groupId = (String) buttonView.getTag();
			settingsUtils.setGroupPushNotificationsEnabled(getChurch(), groupId, isChecked);

			// Relies on onResume having seeded an entry for every group id.
			updatedGroups.put(groupId, !updatedGroups.get(groupId));
		}
		else if (id == R.id.settings_notification_member) {
			String memberId = (String) buttonView.getTag();
			String siteId = getChurch().getMasterCampusId();
			settingsUtils.setMemberPushNotificationsEnabled(siteId, memberId, isChecked);

			updatedMembers.put(memberId, !updatedMembers.get(memberId));

			// The member whose id is the current church's own id also acts as the church switch,
			// so the church flag is saved and the group switches are redrawn.
			if (getChurch().getId().equals(memberId)) {
				getChurch().setEnabledNotifications(isChecked);
				updateGroupNotifications(settingsUtils.isPushNotificationsEnabled(), isChecked);
			}

			getChurch().setMemberEnabledNotifications(memberId, isChecked);
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle whatever) {
		View view = inflater.inflate(R.layout.fragment_settings_notifications, container, false);
		// setChurch reads settingsUtils, so it must run after this.
		settingsUtils = application.getSettingsUtils();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		owner.setTitle(R.string.settings_notifications_title);

		// Seeds false for each existing switch so the flips in onCheckedChanged start from
		// unchanged.
		updatedlNotificationsEnabled = false;
		updatedGroups.clear();
		for (String key : groupsCheckboxes.keySet()) {
			updatedGroups.put(key, false);
		}

		updatedMembers.clear();
		for (String key : membersCheckboxes.keySet()) {
			updatedMembers.put(key, false);
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// Changes count when the master flag or any group flag is true; member-only changes
		// produce no report.
		boolean isGroupsUpdated = updatedlNotificationsEnabled;
		if (!isGroupsUpdated) {
			for (Map.Entry<String, Boolean> entry : updatedGroups.entrySet()) {
				if (entry.getValue()) {
					isGroupsUpdated = true;
					break;
				}
			}
		}

		// Only member changes: nothing to report
		if (!isGroupsUpdated) {
			for (Map.Entry<String, Boolean> entry : updatedMembers.entrySet()) {
				if (entry.getValue()) {
					return;
				}
			}
		}

		if (isGroupsUpdated) {
			application.reportHomeOrFavoritesChanges();
		}
	}

	@Override
	protected void setChurch(@Nullable Church church) {
		super.setChurch(church);

		if (church != null) {
			boolean isSiteEnabled = settingsUtils.isPushNotificationsEnabled();
			boolean isChurchEnabled = getChurch().isEnabledNotifications();

			// setChecked runs before the listener is attached so the stored state is not written
			// back.
			SwitchCompat enableCheckbox = getView().findViewById(R.id.settings_push_notifications);
			enableCheckbox.setChecked(isSiteEnabled);
			enableCheckbox.setOnCheckedChangeListener(this);

			TextView noGroups = getView().findViewById(R.id.settings_group_push_notifications);
			LinearLayout groups = getView().findViewById(R.id.groups);
			// An empty group list hides both the heading and the container.
			if (getChurch().getNotificationGroups().size() > 0) {
				groupsCheckboxes.clear();
				for (NotificationGroup group : getChurch().getNotificationGroups()) {
					addCheckBox(getLayoutInflater(), groups, R.id.settings_notification_group, group.getName(), group.getId(), isSiteEnabled && isChurchEnabled, group.isEnabledNotifications(), groupsCheckboxes);
				}
			}
			else {
				noGroups.setVisibility(View.GONE);
				groups.setVisibility(View.GONE);
			}

			TextView noMembers = getView().findViewById(R.id.settings_campus_push_notifications);
			LinearLayout members = getView().findViewById(R.id.members);
			// The member section needs an area of type multicampus and at least one member; it
			// then relabels the heading before adding one switch per member.
			if (getChurch().getAreaByType("multicampus") != null && getChurch().getMembers().size() > 0) {
				noMembers.setText(R.string.settings_notifications_campus_section);
				membersCheckboxes.clear();
				for (Church.MultiCampusMember member : getChurch().getMembers()) {
					addCheckBox(getLayoutInflater(), members, R.id.settings_notification_member, member.getName(), member.getChurchId(), isSiteEnabled, member.isEnabledNotifications(), membersCheckboxes);
				}
			}
			else {
				noMembers.setVisibility(View.GONE);
				members.setVisibility(View.GONE);
			}
		}
	}
}
