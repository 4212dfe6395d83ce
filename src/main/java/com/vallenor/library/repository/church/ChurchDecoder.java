/*
 * Downloads a church's info XML, rebuilds the given Church object in place from it, and reports
 * the result through a Callable. call() builds the info URL and runs decodeChurch. decodeChurch
 * fetches the XML, skips work when the stored copy is already current, then resets the church and
 * fills it tag by tag. Areas from the previous load are kept in a map so addAreaToChurch can reuse
 * them by id. Linked feeds (slide-out menu, notification groups, live streams, app feeds, URL
 * schemes) are handed to other decoders on the shared executor only for a full load, and call()
 * does not wait for them.
 */
package com.vallenor.library.repository.church;

import android.util.Base64;
import android.util.Log;

import com.vallenor.library.ChurchAreaBuilder;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.ServicesArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Church.MultiCampusMember;
import com.vallenor.library.model.Service;
import com.vallenor.library.repository.IOUtils;
import com.vallenor.library.util.ColorUtil;
import com.vallenor.library.util.ISO8601DateParser;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.XMLUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Returns the same Church instance it was given, mutated in place, or null when an exception
 * escapes decodeChurch's own handling. NoNewContentException is the one exception that reaches the
 * caller, so callers asking for new content only can tell "nothing changed" apart from a failure.
 */
public class ChurchDecoder implements Callable<Church> {
    private static final boolean DEBUG = false;

    /**
     * Used only as the log tag for the warning in call().
     */
    private final String TAG = ChurchDecoder.class.getSimpleName();
    private final IOUtils loader;
    private final ExecutorService executorService;
    private final Church church;
    private final IOUtils.SOURCE source;
    /**
     * Application singleton, used for colour resources, settings lookups, multi-campus state and
     * the URL config.
     */
    private final LibApplication mContext;
    /**
     * Target depth of this load; it is compared by ordinal with the church's current level and
     * decides whether linked feeds are decoded.
     */
    private final Church.LOAD_LEVEL requiredLoadLevel;
    private final ChurchAreaBuilder areaBuilder;

    /**
     * The context and area builder come from the application singleton rather than from the
     * parameters, so this constructor must run after the application instance exists.
     */
    public ChurchDecoder(IOUtils loader, ExecutorService executorService, Church church, IOUtils.SOURCE source, Church.LOAD_LEVEL requiredLoadLevel) {
        this.mContext = LibApplication.getInstance();
        this.areaBuilder = mContext.getChurchAreaBuilder();
        this.loader = loader;
        this.executorService = executorService;
        this.church = church;
        this.source = source;
        this.requiredLoadLevel = requiredLoadLevel;
    }

    /**
     * Walks the "a" entries of an options/areas block and attaches one area per entry that applies
     * to Android, meaning the "android" attribute is blank or exactly "true". An old area with the
     * same id is reused only if its type still matches and the builder still accepts it; otherwise
     * a new area is built. Every area that is kept, reused or new, is re-initialised from its
     * element, so reuse saves construction but not parsing.
     */
    private void addAreaToChurch(Church church, Map<String, AbstractArea> oldAreasMap, NodeList areasList) {
        for (int j = 0; j < areasList.getLength(); j++) {
            Element areaElement = (Element) areasList.item(j);
            String android = areaElement.getAttribute("android");
            // Any other value, such as "false" or "TRUE", skips the entry, but j still advances,
            // so original indexes count skipped entries too.
            if (StringUtils.isBlank(android) || "true".equals(android)) {
                String type = areaElement.getAttribute("type");
                String id = areaElement.getAttribute("id");
                AbstractArea area = oldAreasMap.get(id);

                // Use the old area only if it is valid - if not the area should be re-rendered
                if (area != null && area.getType().equals(type)) {
                    // Removing the match means a later entry with the same id finds nothing and
                    // gets a fresh area. Example: the old map holds "news" as type "feed"; the
                    // first "news"/"feed" entry reuses it and a second one builds anew. If the
                    // type differs, the old area stays in the map unused.
                    oldAreasMap.remove(area.getId());
                    if (!areaBuilder.isValidArea(church, area)) {
                        area = null;
                    }
                } else {
                    area = null;
                }
                if (area == null) {
                    // buildArea may return null, for example for a type the builder does not
                    // handle; such entries are dropped silently.
                    area = areaBuilder.buildArea(church, type, id, areaElement);
                }

                if (area != null) {
                    area.initFromXML(areaElement);
                    // j is the position in the full "a" list, so if entries 0 and 2 apply and
                    // entry 1 is skipped, the kept areas get indexes 0 and 2.
                    area.setOriginalIndex(j);

                    areaBuilder.addAreaToChurch(church, area);
                }
            }
        }
    }

    /**
     * Fetches and applies the church XML. It returns early, leaving the church untouched, when the
     * fetch gives no element or the id does not match. It throws NoNewContentException when the
     * church is already current and only new content was asked for. Any other exception is printed
     * and swallowed, which leaves the church partly filled and its load level unchanged, since
     * setLoaded is only reached at the end.
     */
    private void decodeChurch(ExecutorService executorService, Church church, String churchURL) {
        try {
            // When the church is loaded less deeply than required, for example required
            // FULL_LOADED against a lower stored level, a NEW_CONTENT_ONLY request is sent as
            // LATEST_CONTENT, so the deeper load is not held back by the "new only" restriction;
            // in every other case the caller's source is passed through.
            Element churchElement = loader.getXMLContent(churchURL, requiredLoadLevel.ordinal() > church.getLoadLevel().ordinal() &&  this.source == IOUtils.SOURCE.NEW_CONTENT_ONLY ? IOUtils.SOURCE.LATEST_CONTENT : source);
            if (churchElement == null) return;
            String id = XMLUtils.getFromXML(churchElement.getAttribute("id"));
            // A document for another church is ignored without error, and call() still returns the
            // church unchanged.
            if (!church.getId().equals(id)) return;
            Date updated = ISO8601DateParser.parse(XMLUtils.getFromXML(churchElement.getAttribute("updated").trim()));
            // Skip only when both hold: the church is already at or above the required level, and
            // its stored timestamp is not older than the XML's. An equal timestamp counts as
            // current. An unknown stored timestamp always forces a decode.
            if (church.getLoadLevel().ordinal() >= requiredLoadLevel.ordinal() && church.getUpdated() != null && !church.getUpdated().before(updated)) {
                if (this.source == IOUtils.SOURCE.NEW_CONTENT_ONLY) {
                    // Rethrown by the dedicated catch below, so it passes through call() to the
                    // caller.
                    throw new IOUtils.NoNewContentException();
                }
                return;
            };



            String slideOutUrl = null;
            String notificationsUrl = null;
            String appFeedsUrl = null;

            // Preserve the "old" areas to re-use them
            Map<String, AbstractArea> oldAreasMap = new HashMap<>();
            // Captured before church.reset() so areas that existed before the reset can still be
            // reused by id.
            for (AbstractArea oldArea : church.getAreas()) {
                oldAreasMap.put(oldArea.getId(), oldArea);
            }

            // From here on the church is rebuilt. Fields whose tags are absent, or that are set
            // only when non-blank, keep whatever reset leaves in them.
            church.reset();
            church.setOrganizationId(XMLUtils.getFromXML(churchElement.getAttribute("organizationId")));
            church.setLocationId(XMLUtils.getFromXML(churchElement.getAttribute("locationId")));
            church.setUpdated(updated);
            NodeList imgList;
            NodeList lastPhotosUpdateList = churchElement.getElementsByTagName("lastPhotosUpdate");
            // Searches all descendants, not just direct children; a date is set only when exactly
            // one such element exists, otherwise it becomes null.
            church.setLastPhotosUpdate(lastPhotosUpdateList.getLength() == 1 ? ISO8601DateParser.parse(lastPhotosUpdateList.item(0).getTextContent().trim()) : null);
            Node nl;
            Element img;
            List<MultiCampusMember> multiCampusMemberList;
            // Only direct children of the root element are dispatched; text and comment nodes are
            // skipped by the node-type check, and unknown tags fall to the empty default.
            NodeList kids = churchElement.getChildNodes();
            for (int j = 0; j < kids.getLength(); j++) {
                nl = kids.item(j);
                if (nl.getNodeType() == Node.ELEMENT_NODE) {
                    Element elem = (Element) nl;
                    String tag = elem.getTagName();
                    switch (tag) {
                        default:
                            break;
                        case "name":
                            church.setName(XMLUtils.getFromXML(elem.getTextContent()).trim());
                            break;
                        case "contact":
                            NodeList contactList = elem.getChildNodes();
                            for (int k = 0; k < contactList.getLength(); k++) {
                                Node cl = contactList.item(k);
                                if (cl.getNodeType() == Node.ELEMENT_NODE) {
                                    Element contactElem = (Element) cl;
                                    tag = contactElem.getTagName();
                                    switch (tag) {
                                        default:
                                            break;
                                        case "address1":
                                            church.setAddress1(XMLUtils.getFromXML(contactElem.getTextContent()).trim());
                                            break;
                                        case "address2":
                                            church.setAddress2(XMLUtils.getFromXML(contactElem.getTextContent()).trim());
                                            break;
                                        case "postal":
                                            church.setPostalCode(XMLUtils.getFromXML(contactElem.getTextContent()).trim());
                                            break;
                                        case "city":
                                            church.setCity(XMLUtils.getFromXML(contactElem.getTextContent()).trim());
                                            break;
                                        case "state":
                                            church.setState(XMLUtils.getFromXML(contactElem.getTextContent()).trim());
                                            break;
                                        case "country":
                                            church.setCountry(XMLUtils.getFromXML(contactElem.getTextContent()).trim());
                                            break;
                                        case "phone":
                                            church.setPhone(XMLUtils.getFromXML(contactElem.getTextContent()).trim());
                                            break;
                                        case "email":
                                            church.setEmail(XMLUtils.getFromXML(contactElem.getTextContent()).trim());
                                            break;
                                        case "appSupportEmail":
                                            church.setAppSupportEmail(XMLUtils.getFromXML(contactElem.getTextContent()).trim());
                                            break;
                                        case "appWebsiteUrl":
                                            church.setAppWebsiteUrl(XMLUtils.getFromXML(contactElem.getTextContent()).trim());
                                            break;
                                    }

                                }
                            }
                            break;
                        case "latitude":
                            church.setLatitude(XMLUtils.getFromXML(elem.getTextContent()).trim());
                            break;
                        case "longitude":
                            church.setLongitude(XMLUtils.getFromXML(elem.getTextContent()).trim());
                            break;
                        case "noPhysicalAddress":
                            // parseBoolean yields true only for "true" ignoring case, so any other
                            // text, including surrounding whitespace, gives false.
                            church.setNoPhysicalAddress(Boolean.parseBoolean(elem.getTextContent()));
                            break;
                        case "website":
                            // Blank text leaves the website as reset left it, rather than storing
                            // an empty string.
                            if (StringUtils.isNotBlank(elem.getTextContent())) {
                                church.setWebsite(XMLUtils.getFromXML(elem.getTextContent()).trim());
                            }
                            break;
                        case "appDownloadLink":
                            if (StringUtils.isNotBlank(elem.getTextContent())) {
                                church.setAppDownloadLink(XMLUtils.getFromXML(elem.getTextContent()).trim());
                            }
                            break;
                        case "facebookUserName":
                            church.setFacebookUser(XMLUtils.getFromXML(elem.getTextContent()).trim());
                            break;
                        case "twitterScreenName":
                            church.setTwitterUser(XMLUtils.getFromXML(elem.getTextContent()).trim());
                            break;
                        case "youTubeUserName":
                            church.setYouTubeUser(XMLUtils.getFromXML(elem.getTextContent()).trim());
                            break;
                        case "denomination":
                            church.setDenomination(XMLUtils.getFromXML(elem.getTextContent()).trim());
                            break;
                        case "appImages":
                            // Matches img elements at any depth under appImages. A later image of
                            // the same type overwrites an earlier one, and unknown types are
                            // ignored.
                            imgList = elem.getElementsByTagName("img");
                            for (int k = 0; k < imgList.getLength(); k++) {
                                nl = imgList.item(k);
                                if (nl.getNodeType() == Node.ELEMENT_NODE) {
                                    img = (Element) nl;
                                    String type = img.getAttribute("type");
                                    // The stored value is the URL returned by the loader for this
                                    // church id and the raw "url" attribute, not the attribute
                                    // itself.
                                    String mURL = loader.getImageURL(church.getId(), img.getAttribute("url"));
                                    switch (type) {
                                        default:
                                            break;
                                        case "logo":
                                            church.setLogoURL(mURL);
                                            break;
                                        case "banner":
                                            church.setBannerURL(mURL);
                                            break;
                                        case "aboutus":
                                            church.setAbouUsURL(mURL);
                                            break;
                                        case "contactus":
                                            church.setContactUsURL(mURL);
                                            break;
                                        case "navlogo":
                                            church.setNavLogoURL(mURL);
                                            break;
                                    }
                                }
                            }
                            break;
                        // Besides the key below, this case shares the services handling through
                        // the fall-through, so service elements nested under timestamps are also
                        // collected.
                        case "timestamps":
                            // retrieve flurry API Key
                            try {
                                NodeList fl1List = elem.getElementsByTagName("fl1");
                                if (fl1List.getLength() == 1) {
                                    String fl1Text = fl1List.item(0).getTextContent();
                                    if (StringUtils.isNotBlank(fl1Text)) {
                                        // Maps the URL-safe Base64 alphabet back to the standard
                                        // one. Missing padding is then restored from the length
                                        // mod 4. Example: 6 characters give remainder 2 and get
                                        // "==" to reach 8; remainder 3 gets one "="; remainders 0
                                        // and 1 are left as they are.
                                        fl1Text = fl1Text.replace('_', '/').replace('-', '+');
                                        // Check padding
                                        int remainder = fl1Text.length() % 4;
                                        switch (remainder) {
                                            case 2:
                                                fl1Text = fl1Text + "==";
                                                break;
                                            case 3:
                                                fl1Text = fl1Text + "=";
                                                break;
                                            default:
                                                break;
                                        }
                                        // Flag 0 is Base64.DEFAULT. A decode failure only prints a
                                        // stack trace, so the services handling below still runs.
                                        byte[] decoded = Base64.decode(fl1Text, 0);
                                        church.setFlurryAPIKey(new String(decoded, StandardCharsets.UTF_8));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // falls through to the services handling
                        case "services":
                            // Reached both from the "services" tag and by fall-through from
                            // "timestamps"; in both cases elem is the current child and its
                            // service descendants are read.
                            List<Service> services = new ArrayList<>();
                            NodeList serviceList = elem.getElementsByTagName("service");
                            for (int k = 0; k < serviceList.getLength(); k++) {
                                nl = serviceList.item(k);
                                if (nl.getNodeType() == Node.ELEMENT_NODE) {
                                    Element serviceElement = (Element) nl;
                                    Service service = new Service(XMLUtils.getFromXML(serviceElement.getAttribute("day")),
                                            XMLUtils.getFromXML(serviceElement.getAttribute("start")),
                                            XMLUtils.getFromXML(serviceElement.getAttribute("end")),
                                            XMLUtils.getFromXML(serviceElement.getAttribute("title")));
                                    services.add(service);
                                }
                            }
                            // The services area is only built when at least one service exists,
                            // and it bypasses addAreaToChurch, so it is never reused from
                            // oldAreasMap.
                            if (services.size() > 0) {
                                // The cast relies on the area builder returning a ServicesArea for
                                // type "services"; any other result ends the decode through the
                                // outer catch.
                                ServicesArea sa = (ServicesArea) areaBuilder.buildArea(church, "services", "services", null);

                                String str = elem.getAttribute("name");
                                sa.setTitle(str);
                                sa.setLongTitle(str);
                                sa.setServices(services);

                                str = elem.getAttribute("shortName");
                                // The short name replaces only the short title; the long title
                                // keeps the full "name".
                                if (StringUtils.isNotBlank(str)) sa.setTitle(str);
                                sa.setFAIcon(0xf017);

                                areaBuilder.addAreaToChurch(church, sa);
                            }
                            break;
                        case "description":
                            church.setDescription(XMLUtils.getPreformattedFromXML(elem.getTextContent()));
                            break;
                        case "theme2":
                            // Each colour reads one attribute of theme2 and falls back to the
                            // named colour resource.
                            church.setThemeColorColor(ColorUtil.decodeHexColor(mContext, elem, "themeColor", R.color.themeColor));
                            church.setNavBarColor(ColorUtil.decodeHexColor(mContext, elem, "navBarColor", R.color.navBarColor));
                            church.setTabBarBackgroundColor(ColorUtil.decodeHexColor(mContext, elem, "tabBarBackgroundColor", R.color.tabBarBackgroundColor));
                            church.setTabBarActiveIconColor(ColorUtil.decodeHexColor(mContext, elem, "tabBarActiveIconColor", R.color.tabBarActiveIconColor));
                            church.setTabBarIconColor(ColorUtil.decodeHexColor(mContext, elem, "tabBarIconColor", R.color.tabBarIconColor));
                            church.setDisableSlideoutMenu(Boolean.parseBoolean(elem.getAttribute("disableSlideoutMenu")));
                            break;
                        case "options":
                            if (elem.getAttribute("useExtBrowser_Android") != null) {
                                church.setUseExternalBrowser(Boolean.valueOf(elem.getAttribute("useExtBrowser_Android")));
                            }
                            // Both login flags are only changed when their attribute is present
                            // and non-blank, so absent attributes keep the values left by reset.
                            if (!elem.getAttribute("facebookLoginEnabled").isBlank()) {
                                church.setFacebookLoginEnabled(Boolean.valueOf(elem.getAttribute("facebookLoginEnabled")));
                            }
                            if (!elem.getAttribute("googleLoginEnabled").isBlank()) {
                                church.setGoogleLoginEnabled(Boolean.valueOf(elem.getAttribute("googleLoginEnabled")));
                            }
                            church.setDisplayServices(Boolean.parseBoolean(elem.getAttribute("displayServices")));
                            church.setRecentActShowPopupOptions(Boolean.parseBoolean(elem.getAttribute("recentActShowPopupOptions")));
                            church.setDisableGive(Boolean.parseBoolean(elem.getAttribute("disableGive_Android")));
                            church.setAboutAppDescription(elem.getAttribute("aboutAppDescription"));
                            // Checked with hasAttribute, so an absent attribute keeps the earlier
                            // value while an empty one becomes false.
                            if (elem.hasAttribute("showOnboardingMessage")) {
                                church.setShowOnboardingMessage(Boolean.parseBoolean(elem.getAttribute("showOnboardingMessage")));
                            }

                            // Areas are only rebuilt when exactly one "areas" element exists under
                            // options; zero or several leave the church without these areas.
                            if (elem.getElementsByTagName("areas").getLength() == 1) {
                                Element areasElement = (Element) elem.getElementsByTagName("areas").item(0);
                                addAreaToChurch(church, oldAreasMap, areasElement.getElementsByTagName("a"));
                            }
                            break;
                        case "floatingGiveButton":
                            church.setShowFloatingGiveButton(Boolean.parseBoolean(elem.getAttribute("showFloatingButton")));
                            church.setFloatingGiveButtonIcon(elem.getAttribute("buttonIcon"));
                            church.setTextToGiveLabel(elem.getAttribute("textToGiveLabel"));
                            church.setFloatingButtonGiveLabel(elem.getAttribute("floatingButtonGiveLabel"));
                            church.setTextToGiveNumber(elem.getAttribute("textToGiveNumber"));
                            church.setFloatingButtonGiveURL(elem.getAttribute("floatingButtonGiveURL"));
                            church.setGivingTabURL(elem.getAttribute("givingTabURL"));
                            church.setGivingAreaId(elem.getAttribute("giveAreaId"));
                            break;
                        case "prayerWallSettings":
                            String moderateNewPosts = elem.getAttribute("moderateNewPosts");
                            church.setModerateNewPrayerWallPosts(Boolean.parseBoolean(moderateNewPosts));
                            break;
                        case "churchInfoExtras":
                            // The text must be a JSON object containing "feedInfos"; otherwise a
                            // JSONException ends the whole decode through the outer catch. Each
                            // feed below is used only if present and, except the slide-out menu,
                            // with a count above zero.
                            JSONObject churchInfoExtras = new JSONObject(elem.getTextContent());
                            JSONObject feedInfos = churchInfoExtras.getJSONObject("feedInfos");

                            JSONObject liveStreams = feedInfos.optJSONObject("livestreams");
                            if (liveStreams != null && liveStreams.optInt("count") > 0) {
                                church.setLiveStreamsUrl(liveStreams.getString("url"));
                            }

                            JSONObject appFeeds = feedInfos.optJSONObject("appFeeds");
                            if (appFeeds != null && appFeeds.optInt("count") > 0) {
                                // Kept in a local and used after the tag loop, unlike the
                                // live-streams URL, which is stored on the church.
                                appFeedsUrl = appFeeds.getString("url");
                            }

                            JSONObject notificationGroups = feedInfos.optJSONObject("notificationGroups");
                            if (notificationGroups != null && notificationGroups.optInt("count") > 0) {
                                church.setNotificationGroupsLastUpdate(ISO8601DateParser.parse(notificationGroups.getString("updated")));
                                notificationsUrl = notificationGroups.getString("url");
                            }
                            // Set on every churchInfoExtras tag, whether or not notification
                            // groups are listed.
                            church.setNotificationGroupsLastDialog(mContext.getSettingsUtils().getGroupPushNotificationsUpdateDate(church.getId()));

                            JSONObject slideoutMenu = feedInfos.optJSONObject("slideoutMenu");
                            if (slideoutMenu != null) {
                                slideOutUrl = slideoutMenu.getString("url");
                            }

                            JSONObject appUrlSchemes = feedInfos.optJSONObject("appUrlSchemes");
                            if (appUrlSchemes != null && appUrlSchemes.optInt("count") > 0) {
                                String appUrlSchemesUrl = appUrlSchemes.optString("url");
                                // Unlike the other feeds, URL schemes are submitted at once, in
                                // the middle of the tag loop, but still only for a full load.
                                if (appUrlSchemesUrl != null && requiredLoadLevel == Church.LOAD_LEVEL.FULL_LOADED) executorService.submit(new AppURLSchemasDecoder(loader, executorService, church, appUrlSchemesUrl));
                            }
                            break;
                        case "multiCampus":
                            multiCampusMemberList = church.getMembers();
                            // The church's own member list is cleared and refilled in place, so
                            // previous campuses do not survive a reload.
                            multiCampusMemberList.clear();

                            String menuTitle = elem.getAttribute("menuTitle").trim();
                            String masterCampusId = elem.getAttribute("masterCampusId").trim();
                            church.setMembersMenuTitle(menuTitle);
                            church.setMasterCampusId(masterCampusId);

                            Set<String> storedPushNotificationsIDs = mContext.getSettingsUtils().getAllMembersPushNotificationsEnabled();

                            imgList = elem.getElementsByTagName("campus");
                            for (int k = 0; k < imgList.getLength(); k++) {
                                // elem is reassigned to each campus element, so after this loop it
                                // no longer refers to the multiCampus element.
                                elem = (Element) imgList.item(k);
                                MultiCampusMember multiCampusMember = new MultiCampusMember(elem.getAttribute("id"), elem.getAttribute("name"));
                                // A campus has notifications enabled only when its id is in the
                                // stored set of enabled members.
                                multiCampusMember.setEnabledNotifications(storedPushNotificationsIDs.contains(multiCampusMember.getChurchId()));
                                multiCampusMemberList.add(multiCampusMember);
                            }

                            // With zero or one campus, the multi-campus initialisation flag is not
                            // updated.
                            if (multiCampusMemberList.size() > 1) {
                                church.setInitializedMulticampus(mContext.getMultiCampusUtils().isMulticampusInitialized(church));
                            }

                            break;
                        case "appNameSettings":
                            String likeButtonText = elem.getAttribute("wallLikeButtonText").trim();
                            // Custom labels are added only when non-blank after trimming; blank
                            // attributes add nothing.
                            if (StringUtils.isNotBlank(likeButtonText)) {
                                church.addCustomLabel(Church.CUSTOM_LABEL.wallLikeButtonText, likeButtonText);
                            }

                            String likeCountText = elem.getAttribute("wallLikeCountText").trim();
                            if (StringUtils.isNotBlank(likeCountText)) {
                                church.addCustomLabel(Church.CUSTOM_LABEL.wallLikeCountText, likeCountText);
                            }
                            break;

                    }
                }
            }

            Map<String, Boolean> allMembersPushNotificationsStatus = mContext.getSettingsUtils().getAllMembersPushNotificationsStatus();
            // Notifications default to enabled. A stored entry for this church overrides that, so
            // "false" stored for the id disables them, and no entry or "true" leaves them enabled.
            church.setEnabledNotifications(!allMembersPushNotificationsStatus.containsKey(church.getId()) || allMembersPushNotificationsStatus.get(church.getId()));

            // will decode group and live streams and slide out menu
            if (this.requiredLoadLevel == Church.LOAD_LEVEL.FULL_LOADED) {
                if (slideOutUrl != null) executorService.submit(new SlideOutMenuDecoder(loader, executorService, church, slideOutUrl));
                if (notificationsUrl != null) executorService.submit(new NotificationsGroupDecoder(loader, executorService, church, notificationsUrl));
                if (church.getLiveStreamsUrl() != null) executorService.submit(new LiveStreamsDecoder(loader, executorService, church, church.getLiveStreamsUrl()));
                if (appFeedsUrl != null) executorService.submit(new AppFeedsDecoder(loader, executorService, church, appFeedsUrl));
            }

            // Reached only when no exception occurred above, so a failed decode never raises the
            // load level.
            church.setLoaded(requiredLoadLevel);

        } catch (IOUtils.NoNewContentException e) {
            // Must come before the general catch, or "no new content" would be swallowed like any
            // other error.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the church and, when a new photo timestamp is later than the one held before,
     * invalidates and preloads the images. A church with no earlier timestamp never triggers that
     * refresh. On an unexpected exception it logs a warning, records an error through Stats and
     * returns null; "no new content" is rethrown.
     */
    @Override
    public Church call() {
        String churchInfoUrl = mContext.getConfig().getChurchInfoUrl(church.getId());

        try {
            // Read before decoding, because decodeChurch overwrites lastPhotosUpdate during the
            // rebuild.
            Date  previousLastPhotosUpdate = church.getLastPhotosUpdate();
            decodeChurch(executorService, church, churchInfoUrl);
            if (previousLastPhotosUpdate != null && previousLastPhotosUpdate.before(church.getLastPhotosUpdate())) {
                church.invalidateImages();
                church.preloadImages();
            }
            // Returned even when decodeChurch bailed out early or swallowed an error; such cases
            // show up only as an unchanged or partial church.
            return church;
        } catch (IOUtils.NoNewContentException e) {
            throw e;
        } catch (Exception e) {
            Log.w(TAG, "ChurchDecoder.run() EXCEPTION loading " + churchInfoUrl);
            e.printStackTrace();
            // Errors thrown inside decodeChurch are already swallowed there, so this path covers
            // failures outside it, such as the image refresh.
            Stats.logError("ChurchLoad", "", e);
            return null;
        }
    }



}
