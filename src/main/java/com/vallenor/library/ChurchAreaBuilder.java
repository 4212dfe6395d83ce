/*
 * Builds and arranges a church's navigation areas: buildArea turns a type string and an optional
 * XML element into an area object, and cleanUpChurchAfterLoad then repairs the area list and
 * splits it between the main menu and the More list. fixChurchAreasIndex inserts required hidden
 * areas, places the More area and puts the multicampus area right after it. organizeMoreMenu then
 * sets each area's menu, list and first-level flags, and may move or remove areas. Each method
 * works on the Church passed in and changes its area list in place, so the order of the cleanup
 * steps matters. afterChurchUpdated and configureChurchAfterCreation do nothing here, and a
 * subclass can override them.
 */
package com.vallenor.library;

import androidx.annotation.Nullable;

import com.vallenor.library.area.AboutUsArea;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.area.BibleArea;
import com.vallenor.library.area.BlogsArea;
import com.vallenor.library.area.DeleteUserAccountArea;
import com.vallenor.library.area.DownloadsArea;
import com.vallenor.library.area.EventsArea;
import com.vallenor.library.area.GivingArea;
import com.vallenor.library.area.GivingHistoryArea;
import com.vallenor.library.area.GroupsChatsArea;
import com.vallenor.library.area.HomeArea;
import com.vallenor.library.area.LinkArea;
import com.vallenor.library.area.LiveStreamVideoArea;
import com.vallenor.library.area.MoreArea;
import com.vallenor.library.area.MultiCampusArea;
import com.vallenor.library.area.NotesArea;
import com.vallenor.library.area.NotificationsGroupsDialogArea;
import com.vallenor.library.area.NotificationsSettingsArea;
import com.vallenor.library.area.PageLayoutArea;
import com.vallenor.library.area.PageViewArea;
import com.vallenor.library.area.PeopleGroupsArea;
import com.vallenor.library.area.PhotosArea;
import com.vallenor.library.area.PodCastsArea;
import com.vallenor.library.area.PrayerWallArea;
import com.vallenor.library.area.SermonSeriesListArea;
import com.vallenor.library.area.ServicesArea;
import com.vallenor.library.area.SettingsArea;
import com.vallenor.library.area.ShareUsArea;
import com.vallenor.library.area.UserDetailsArea;
import com.vallenor.library.area.UserProfileArea;
import com.vallenor.library.area.VideosArea;
import com.vallenor.library.model.Church;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Element;

public class ChurchAreaBuilder<A extends LibApplication> {
    private static final String TAG = "ChurchAreaBuilder";
    /**
     * Typed by the generic parameter A, so a subclass reads it as its own application type without
     * a cast; nothing in this class reads it.
     */
    protected final A application;
    private static final boolean DEBUG = false;

    public ChurchAreaBuilder(A application) {
        this.application = application;
    }

    /**
     * Walks the areas in list order and counts menu slots: the home area, areas flagged for the
     * menu and the More area each take one. Before a More area is seen, every candidate after the
     * fourth slot goes to the More list. After it, a candidate goes to the list once five slots
     * are used, and a multicampus area always does. For example, Home, A, B, C, More, D, E, all
     * flagged for the menu, fill slots one to five and send D and E to the list.
     */
    protected void organizeMoreMenu(@NotNull Church church) {
        // Automatically link all areas to more if there is a more and not enough room for
        // the menu.
        int moreMenuItemCount = 0;
        int moreListItemCount = 0;
        AbstractArea moreArea = null;
        AbstractArea lastItemInMoreList = null;
        // An area that is not home, not More and has neither flag set skips every branch and only
        // has its list flag cleared at the end of the loop, so it ends with neither flag set.
        for (AbstractArea currentArea : church.getAreas()) {
            // Areas outside the menu and the list are kept out of the more list.
            if (currentArea.isHomeArea() || currentArea.isShowInMoreMenu() ||
                    currentArea.isShowInMoreList() || currentArea instanceof MoreArea) {
                // The More area always takes a menu slot and is never in its own list. It is
                // recorded so that later areas are judged by the rules that apply after it.
                if (currentArea instanceof MoreArea) {
                    currentArea.setShowInMoreMenu(true);
                    currentArea.setShowInMoreList(false);
                    moreArea = currentArea;
                    ++moreMenuItemCount;
                    continue;
                } else if ((moreMenuItemCount >= 4 || moreArea != null) &&
                        (moreMenuItemCount >= 5 || moreArea == null || currentArea instanceof MultiCampusArea)) {
                    // Reached when four slots are used and no More area has come yet, or when a
                    // More area exists and either five slots are used or the area is multicampus.
                    // lastItemInMoreList keeps the latest such area in case the list is dissolved
                    // below.
                    currentArea.setShowInMoreMenu(false);
                    currentArea.setShowInMoreList(true);
                    lastItemInMoreList = currentArea;
                    ++moreListItemCount;
                    continue;
                } else {
                    // A menu area that takes a slot; it also falls through to clear its list flag.
                    currentArea.setShowInMoreMenu(true);
                    ++moreMenuItemCount;
                }
            }
            currentArea.setShowInMoreList(false);
        }
        if (moreArea != null) {
            // A More list with two or more items is kept. Menu areas that come after the More area
            // are moved, in order, to the indices starting at the More area's own index. For
            // example, in Home, A, More, B, the area B takes slot four and is moved.
            if (moreListItemCount >= 2) {
                int pos = church.getAreas().indexOf(moreArea);
                // Move the areas after the more area that are shown in the menu up to the more area's position.
                int movePos = 0;
                int lookPos = 1;
                AbstractArea lookArea;
                do {
                    // lookPos counts every area examined after the More area, and movePos counts
                    // only the moved ones, so each moved area gets the index after the one moved
                    // before it. The loop stops at the end of the list.
                    lookArea = (pos + lookPos < church.getAreas().size()) ? church.getAreas().get(pos + lookPos) : null;
                    if (lookArea != null) {
                        if (lookArea.isShowInMoreMenu()) {
                            church.moveArea(lookArea, pos + movePos);
                            ++lookPos;
                            ++movePos;
                        } else {
                            ++lookPos;
                        }
                    }

                } while (lookArea != null && (lookPos < church.getAreas().size()));
            } else { // If the list would have only one item, take it out of the list and put it in the menu.
                // With no list items at all, lastItemInMoreList is null and only the More area is
                // removed.
                church.deleteArea(moreArea);
                if (lastItemInMoreList != null) {
                    lastItemInMoreList.setShowInMoreMenu(true);
                    lastItemInMoreList.setShowInMoreList(false);
                }
            }
        }

        // Ensure that the correct areas are marked as first level.
        boolean firstLevel = true;
        // firstLevel stays true up to and including the first More area, so only home or menu
        // areas before it count as first level. When no More area remains, every home or menu area
        // is first level.
        for (AbstractArea area : church.getAreas()) {
            area.setFirstLevelMenu(firstLevel && (area.isHomeArea() || area.isShowInMoreMenu()));
            if (area instanceof MoreArea) firstLevel = false;
        }
    }

    /**
     * Goes through the three-argument form with position -1, the same position fixChurchAreasIndex
     * passes to addArea.
     */
    public void addAreaToChurch(@NotNull Church church, @NotNull AbstractArea area) {
        addAreaToChurch(church, area, -1);
    }

    public void addAreaToChurch(@NotNull Church church, @NotNull AbstractArea area, int position) {

        church.addArea(area, position);
    }

    public void afterChurchUpdated(@NotNull Church church) {

    }

    /**
     * Maps the area type string to a new area and passes the title through; areaElement only
     * matters for the podcast, link and pageview types. Returns null for an unknown type, and for
     * give when giving is disabled, so callers must handle null.
     */
    @Nullable
    public AbstractArea buildArea(@NotNull Church church, @NotNull String type, @NotNull String title, @Nullable Element areaElement) {
        @Nullable AbstractArea newArea = null;
        // Podcast tiles set to show as an app feed series use the sermon series list.
        if ("podcast".equals(type)){
            // Element.getAttribute returns an empty string for a missing attribute, so both values
            // are non-null whenever areaElement is present. Any podcast that is not an appfeed
            // Series falls back to PodCastsArea below.
            String appfeedOverrideType = areaElement != null ? areaElement.getAttribute("replaceWithType") : null;
            String appfeedDisplayType  = areaElement != null ? areaElement.getAttribute("feedDisplayType") : null;

            if ("appfeed".equals(appfeedOverrideType) && "Series".equals(appfeedDisplayType)){
                newArea = new SermonSeriesListArea(church, title);
            }
            if (newArea == null){
                newArea = new PodCastsArea(church, title);
            }
        } else if ("home".equals(type)) {
            newArea = new HomeArea(church, title);
        } else if ("event".equals(type)) {
            newArea = new EventsArea(church, title);
        } else if ("prayerwall".equals(type)) {
            newArea = new PrayerWallArea(church, title);
        } else if ("blog".equals(type)) {
            newArea = new BlogsArea(church, title);
        } else if ("video".equals(type)) {
            newArea = new VideosArea(church, title);
        } else if ("photoalbum".equals(type)) {
            newArea = new PhotosArea(church, title);
        } else if ("alert".equals(type)) {
            newArea = new AlertsArea(church, title);
        } else if ("instagram".equals(type) || "facebook".equals(type) || "twitter".equals(type)) {
            // LinkArea receives the type string here, as it does for link and give.
            newArea = new LinkArea(church, type, title);

        } else if ("link".equals(type) || "pageview".equals(type)) {

            //if they have an option to open an external browser, and it's set... then open in Link, else open PageViewArea
            if (areaElement != null){

                boolean isExternalBrowser = false;

                // Boolean.parseBoolean is true only for the text true in any letter case, so any
                // other value leaves the choice to checkUseExternalBrowser.
                if (areaElement.hasAttribute("extBrowserLink_Android")){
                    isExternalBrowser = Boolean.parseBoolean(areaElement.getAttribute("extBrowserLink_Android"));
                }

                String linkUrl = areaElement.getAttribute("url");
                if (isExternalBrowser || LinkArea.checkUseExternalBrowser(linkUrl, null, church)){
                    newArea = new LinkArea(church, type, title);
                } else {
                    newArea = new PageViewArea(church, title);
                }

            } else {
                // Without an element the type alone decides: link becomes LinkArea and pageview
                // becomes PageViewArea.
                if ("link".equals(type)){
                    newArea = new LinkArea(church, type, title);
                } else {
                    newArea = new PageViewArea(church, title);
                }
            }

        } else if ("give".equals(type)) {
            // Give links are dropped when giving is disabled for the church.
            if (!church.isDisableGive()) {
                newArea = new LinkArea(church, type, title);
            }
        } else if ("settings".equals(type) || "about".equals(type)) {
            // Both types build a SettingsArea, which receives the type string.
            newArea = new SettingsArea<>(church, type, title);
        } else if ("aboutus".equals(type)) {
            newArea = new AboutUsArea(church, title);
        } else if ("more".equals(type)) {
            newArea = new MoreArea(church, title);
        } else if ("services".equals(type)) {
            newArea = new ServicesArea(church, title);
        } else if ("multicampus".equals(type)) {
            newArea = new MultiCampusArea(church, type, title);
        } else if ("bible2".equals(type)){
            newArea = new BibleArea(church,title);
        } else if ("pagelayout".equals(type)){
            newArea = new PageLayoutArea(church,title);
        } else if ("notedoc".equals(type)){
            newArea = new NotesArea(church,title);
        } else if ("livestream".equals(type)){
            newArea = new LiveStreamVideoArea(church,title);
        } else if ("share".equals(type)){
            newArea = new ShareUsArea(church,title);
        } else if ("peoplegroups".equals(type)){
            newArea = new PeopleGroupsArea(church,title);
        } else if ("downloads".equals(type)){
            newArea = new DownloadsArea(church,title);
        }

        return newArea;
    }

    /**
     * fixChurchAreasIndex must run first, because it inserts a More area if none exists and places
     * multicampus after it. organizeMoreMenu then counts slots in that final order.
     */
    public void cleanUpChurchAfterLoad(@NotNull Church church) {
        fixChurchAreasIndex(church);
        organizeMoreMenu(church);
    }

    // Override this function to configure a newly created church.
    public void configureChurchAfterCreation(@NotNull Church church) {
    }

    /**
     * Brings a loaded area list to a fixed shape: required hidden areas are added, the More area
     * is put at its original index or a default one is inserted, and multicampus is placed
     * directly after More.
     */
    public void fixChurchAreasIndex(@NotNull Church church) {
        // Insert the "DeleteUserAccount" area if it is missing.
        DeleteUserAccountArea deleteUserAccountArea = (DeleteUserAccountArea) church.getAreaByType("deleteuseraccount");
        if (deleteUserAccountArea == null) {
            deleteUserAccountArea = new DeleteUserAccountArea(church, "deleteuseraccount");
            deleteUserAccountArea.setFAIcon(0xf07a);
            deleteUserAccountArea.setTitle("DeleteUserAccount");
            // With both flags false, organizeMoreMenu keeps the area out of the menu and the More
            // list, since its loop only places home and More areas and areas that already have a
            // flag set.
            deleteUserAccountArea.setShowInMoreList(false);
            deleteUserAccountArea.setShowInMoreMenu(false);
            church.addArea(deleteUserAccountArea, 1);
        }

        // Remove multicampus... handle it being out of order manually.
        MultiCampusArea multiCampusArea = (MultiCampusArea) church.getAreaByType("multicampus");
        // Taking multicampus out first keeps it from shifting the More area's index while More is
        // repositioned; it is put back after More below.
        if (multiCampusArea != null) {
            church.deleteArea(multiCampusArea);
        }

        // Handle moving more to the correct location.
        AbstractArea moreArea = church.getAreaByType("more");
        if (moreArea != null) {
            int areaIndex = church.getAreaIndexByType("more");
            if (areaIndex != moreArea.getOriginalIndex()) {
                church.moveArea(moreArea, moreArea.getOriginalIndex());
            }
        } else {
            // The default More area goes to index 4, or to the end of a shorter list: with 10
            // areas it goes to index 4, and with 3 areas to index 3.
            church.addArea(MoreArea.getDefault(church), Math.min(4, church.getAreas().size()));
        }

        // Add multicampus back if it was removed.
        if (multiCampusArea != null) {
            // p is -1 when no More area is found, and multicampus then gets -1 as its position;
            // otherwise it goes to the index right after More.
            int p = church.getAreaIndexByType("more");
            if (p > -1) {
                church.moveArea(multiCampusArea, (p + 1));
            } else {
                church.moveArea(multiCampusArea, -1);
            }
        }

        // Add the new areas if they don't exist.
        church.addArea(new NotificationsSettingsArea(church), -1);
        church.addArea(new NotificationsGroupsDialogArea(church), -1);
        church.addArea(new UserProfileArea(church), -1);
        church.addArea(new UserDetailsArea(church), -1);

        // Only the giving type is checked, so GivingHistoryArea is added together with GivingArea
        // or not at all.
        if (church.getAreaByType("giving") == null) {
            String churchGiveUrl = GivingArea.getGivingCyvaroUrl(church);
            // The giving areas are added only when the church's giving URL passes
            // isGivingCyvaroURL.
            if (GivingArea.isGivingCyvaroURL(churchGiveUrl)) {
                church.addArea(new GivingArea(church), -1);
                church.addArea(new GivingHistoryArea(church), -1);
            }
        }

        // Add the people tile if it does not already exist.
        if (church.getAreaByType("peoplegroups") == null) {
            // Added hidden from both the menu and the list and not first level, like
            // DeleteUserAccount above.
            AbstractArea newArea = new PeopleGroupsArea(church, "peoplegroups");
            newArea.setShowInMoreList(false);
            newArea.setFirstLevelMenu(false);
            newArea.setShowInMoreMenu(false);
            church.addArea(newArea, -1);
        }

        // Add in the Message area if it does not already exist.
        if (church.getAreaByType("chats") == null) {
            AbstractArea newArea = new GroupsChatsArea(church, "chats");
            newArea.setShowInMoreList(false);
            newArea.setFirstLevelMenu(false);
            newArea.setShowInMoreMenu(false);
            church.addArea(newArea, -1);
        }
    }

    /**
     * Rejects only give areas while giving is disabled, which is the same case where buildArea
     * returns null for give; every other area is valid.
     */
    public boolean isValidArea(@NotNull Church church, @NotNull AbstractArea area) {
        return !("give".equals(area.getType()) && church.isDisableGive());
    }
}
