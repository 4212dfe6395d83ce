/*
 * Shows the home news feed as a pull-to-refresh list of recent entries, with a popup menu for the
 * church's about-us, services, email, website and directions. After each load it looks up the
 * about-us and services areas on the current church and keeps them in fields. It then invalidates
 * the options menu so that onCreateOptionsMenu rebuilds the items from those fields.
 * onOptionsItemSelected hands each chosen item to the owner, and the banner width is refreshed on
 * every resume.
 */
package com.vallenor.library.features.newsfeed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.vallenor.library.Config;
import com.vallenor.library.R;
import com.vallenor.library.area.AboutUsArea;
import com.vallenor.library.area.HomeArea;
import com.vallenor.library.area.ServicesArea;
import com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.features.prayerwall.PrayerWallViewModel;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.util.StringUtils;

public class NewsFeedFragment
    extends AbstractPullToRefreshListAreaFragment<RecentEntry, HomeArea, NewsFeedFragment, NewsFeedItemHolder> {

  private static final String TAG = "NewsFeedFragment";
  private static final boolean DEBUG = false;

  private AboutUsArea aboutUsArea;
  private ServicesArea servicesArea;
  private int screenWidth;

  public PrayerWallViewModel prayerWallViewModel;

  public static NewsFeedFragment newInstance(@Nullable Bundle bundle) {
    NewsFeedFragment newsFeedFragment = new NewsFeedFragment();
    newsFeedFragment.setArguments(bundle);
    // The menu is enabled at creation, but onItemsLoadComplete may switch it off once the church's
    // areas are known.
    newsFeedFragment.setHasOptionsMenu(true);
    return newsFeedFragment;
  }

  @Override
  protected NewsFeedAdapter createAdapter(@Nullable Bundle savedInstanceState) {
    // The adapter receives this fragment itself, alongside the church.
    return new NewsFeedAdapter(this, getChurch());
  }

  /**
   * Number of pixels for banner images.
   * @return calculated width
   */
  public int getScreenWidth() {
    // Set in onResume, so it stays 0 until the first resume.
    return screenWidth;
  }

  @Override
  public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
    // No menu is inflated when there is no church or when the church turns popup options off.
    if (getChurch() == null) {
      return;
    }
    if (!getChurch().isRecentActShowPopupOptions()) {
      return;
    }
    inflater.inflate(R.menu.menu_home, menu);
    Menu subMenu = menu.findItem(R.id.mainMenu).getSubMenu();
    MenuItem menuItemAboutUs = subMenu.findItem(R.id.menu_home_about_us);
    MenuItem menuItemServices = subMenu.findItem(R.id.menu_home_services);
    MenuItem menuItemEmailUs = subMenu.findItem(R.id.menu_home_email_us);
    MenuItem menuItemWeb = subMenu.findItem(R.id.menu_home_web);
    MenuItem menuItemDirectionMap = subMenu.findItem(R.id.menu_home_direction);
    // A missing about-us area hides its item; otherwise the item takes that area's title and icon.
    if (aboutUsArea != null) {
      menuItemAboutUs.setTitle(aboutUsArea.getTitle());
      aboutUsArea.getIcon().setAsSubMenuIcon(getChurch(), menuItemAboutUs);
    } else {
      menuItemAboutUs.setVisible(false);
    }
    // Services is shown only when the area exists and the church also allows services to be
    // displayed.
    if (servicesArea == null || !getChurch().isDisplayServices()) {
      menuItemServices.setVisible(false);
    } else {
      menuItemServices.setTitle(servicesArea.getTitle());
      servicesArea.getIcon().setAsSubMenuIcon(getChurch(), menuItemServices);
    }
    // Email, website and directions are checked only when the about-us area exists, and each is
    // hidden when the church lacks the data it needs.
    if (aboutUsArea != null) {
      if (StringUtils.isNotBlank(getChurch().getEmail())) {
        AboutUsArea.EMAIL_US_AREA_ICON.setAsSubMenuIcon(getChurch(), menuItemEmailUs);
      } else {
        menuItemEmailUs.setVisible(false);
      }
      if (StringUtils.isNotBlank(getChurch().getWebsite())) {
        AboutUsArea.VISIT_WEBSITE_AREA_ICON.setAsSubMenuIcon(getChurch(), menuItemWeb);
      } else {
        menuItemWeb.setVisible(false);
      }
      // Directions need both a location and a church not marked as having no physical address.
      if (getChurch().getLatLng() != null && !getChurch().isNoPhysicalAddress()) {
        AboutUsArea.DIRECTION_AREA_ICON.setAsSubMenuIcon(getChurch(), menuItemDirectionMap);
      } else {
        menuItemDirectionMap.setVisible(false);
      }
    }
  }

  @NonNull
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View retv = super.onCreateView(inflater, container, savedInstanceState);

    if (mRecyclerView != null) {
      // Feed items can differ in size, so the list is re-measured on changes, and up to 16
      // off-screen holders are cached to cut rebinding.
      mRecyclerView.setHasFixedSize(false);
      mRecyclerView.setItemViewCacheSize(16);
    }
    // Scoped to this fragment, then dropped again in onDestroy.
    prayerWallViewModel = new ViewModelProvider(this).get(PrayerWallViewModel.class);
    return retv;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    prayerWallViewModel = null;
  }

  @Override
  public void onItemsLoadComplete(boolean isReset, int size) {
    // The base class handles the loaded items before the areas and menu are refreshed.
    super.onItemsLoadComplete(isReset, size);
    // The areas are looked up again after every load, so the menu fields follow the current church.
    if (getChurch() != null) {
      ((NewsFeedAdapter) adapter).flushImageHeightSize();
      // Either lookup can give null, which later hides the matching menu item.
      aboutUsArea = (AboutUsArea) getChurch().getAreaByType("aboutus");
      servicesArea = (ServicesArea) getChurch().getAreaByType("services");
      // The menu stays enabled only if at least one of the two areas exists.
      setHasOptionsMenu(aboutUsArea != null || servicesArea != null);
      // Forces onCreateOptionsMenu to run again with the new fields.
      owner.invalidateOptionsMenu();
    }
  }

  @Override
  public boolean onOptionsItemSelected(@NonNull MenuItem item) {
    if (item.getItemId() == R.id.menu_home_about_us) {
      owner.selectArea(aboutUsArea, null);
      return true;
    } else if (item.getItemId() == R.id.menu_home_services) {
      owner.selectArea(servicesArea, null);
      return true;
    } else if (item.getItemId() == R.id.menu_home_email_us) {
      owner.sendChurchEmail(null);
      return true;
    } else if (item.getItemId() == R.id.menu_home_web) {
      owner.visitChurchWebsite(null);
      return true;
    } else if (item.getItemId() == R.id.menu_home_direction) {
      owner.openChurchDirectionMap(null);
      return true;
    } else {
      // Any other item id goes to the base class.
      return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Recomputed from the owner each time the fragment comes back to the foreground.
    screenWidth = Config.getBannerViewWidth(owner);
  }
}
