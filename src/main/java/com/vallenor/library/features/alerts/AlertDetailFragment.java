/*
 * Detail screen for one alert, built on the item-church fragment base. The base stores and reads
 * the selected alert through setSelectedItem and getSelectedItem, and the link button reads it at
 * click time. Each selection the base accepts fills the banner, title, date, description and link
 * visibility, and marks an unread alert as read.
 */
package com.vallenor.library.features.alerts;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.databinding.FragmentAlertDetailBinding;
import com.vallenor.library.features.common.AbstractItemChurchFragment;
import com.vallenor.library.model.Alert;
import com.vallenor.library.model.BasicClickTarget;
import com.vallenor.library.util.BannerHelper;
import com.vallenor.library.util.DateUtils;

/**
 * Shows one alert; opening it marks it read.
 */
public class AlertDetailFragment extends AbstractItemChurchFragment<Alert, AlertsArea, ChurchActivity> {

    private FragmentAlertDetailBinding binding;
    private BannerHelper banner;
    private Alert mAlert;

    public static AlertDetailFragment newInstance(Bundle args) {
        AlertDetailFragment f = new AlertDetailFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public Alert getSelectedItem() {
        return mAlert;
    }

    @Override
    protected void setSelectedItem(@Nullable Alert item) {
        mAlert = item;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentAlertDetailBinding.inflate(inflater, container, false);
        // onItemSelected uses banner and binding, so it must not run before this method has set
        // them.
        banner = new BannerHelper(owner);
        // Makes links inside the alert's HTML description respond to taps.
        binding.description.setMovementMethod(LinkMovementMethod.getInstance());
        binding.link.setOnClickListener(v ->
                owner.handleClick(BasicClickTarget.buildClickTargetFromURL(owner, getChurch(), mAlert.getAlternateURL())));
        // The inflated root goes to the base overload along with the same arguments, and its
        // result is the view this fragment returns.
        return onCreateView(binding.getRoot(), inflater, container, savedInstanceState);
    }

    @Override
    public boolean onItemSelected(Alert item) {
        // When the base rejects the item, nothing below runs: the views and the read state stay as
        // they were.
        if (!super.onItemSelected(item)) {
            return false;
        }
        banner.setBanner(this, getView(), item.getImageURL());
        binding.title.setText(item.getTitle());
        binding.date.setText(DateUtils.formatMediumDateTime(owner, item.getDate()));
        binding.description.setText(item.getContentOrSummaryHTML());
        // GONE rather than INVISIBLE, so an alert without an alternate URL leaves no gap where the
        // button would be.
        binding.link.setVisibility(item.hasAlternateURL() ? View.VISIBLE : View.GONE);
        // Only unread alerts are written back, so reopening a read alert makes no extra call.
        if (!item.isRead()) {
            application.getAlertsNotificationUtils().setAlertRead(item, true);
        }
        return true;
    }
}
