/*
 * Models what a tap can lead to: an area, an item inside an area, a web link, a video, or a plain
 * callback. Each constructor fills only the fields its kind needs, and a null area falls back to
 * GOTOITEMTYPE.None. VideoClickTarget adds a Media that is built once, and AreaClickTarget acts as
 * its own listener, so a tap selects its area in the ChurchActivity. buildClickTargetFromURL
 * classifies a raw URL through LinkArea and returns the matching target, with a normalized URL and
 * a localized action title.
 */
package com.vallenor.library.model;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.LinkArea;
import com.vallenor.library.area.ShareUsArea;
import com.vallenor.library.externalapps.Call;
import com.vallenor.library.externalapps.Email;
import com.vallenor.library.externalapps.ExternalApp;
import com.vallenor.library.externalapps.SMS;
import com.vallenor.library.media.Media;

public class BasicClickTarget implements ClickTarget {
    private static final String TAG = ShareUsArea.class.getSimpleName();
    private static final boolean DEBUG = false;

    protected String areaId;
    protected String areaType;
    protected String gotoItemId;
    protected GOTOITEMTYPE gotoItemType;
    protected String gotoUrl;

    protected Icon icon;
    protected String title;
    protected View.OnClickListener onClickListener;
    /**
     * Only the WebUrl constructor and buildClickTargetFromURL set this; every other target keeps
     * the default false.
     */
    protected boolean useExternalBrowser;

    /**
     * Video target built from a URL alone; its Media is created on the first request and then
     * reused.
     */
    public static class VideoClickTarget extends BasicClickTarget implements Media.MediaProvider {
        private Media media;

        public VideoClickTarget(String url) {
            super(GOTOITEMTYPE.Video);
            gotoUrl = url;
        }

        @Override
        public Media getMedia() {
            // The Media is cached on the first call, so a later setTitle does not change the title
            // of a Media already returned.
            if (media == null) {
                Media.TYPE type;
                // HTML5 or YouTube URLs become streaming video; any other URL is treated as a
                // plain video.
                if (Media.isHTML5Video(gotoUrl) || Media.isYoutubeVideo(gotoUrl))
                    type = Media.TYPE.MEDIA_TYPE_STREAMING_VIDEO;
                else
                    type = Media.TYPE.MEDIA_TYPE_VIDEO;
                media = new Media();
                media.setType(type);
                media.setUrl(gotoUrl);
                media.setTitle(getTitle());
            }

            return media;
        }

        @Override
        public Bundle getMediaArguments() {
            // A fresh empty Bundle is returned on every call, so one caller's additions never
            // reach another.
            return new Bundle();
        }
    }

    /**
     * Registers itself as its own click listener, so getOnClickListener returns the target itself
     * and a tap selects the stored area.
     */
    public static class AreaClickTarget extends BasicClickTarget implements View.OnClickListener {
        private final ChurchActivity activity;
        private final AbstractArea area;

        public AreaClickTarget(ChurchActivity activity, AbstractArea area) {
            // Reads the area's short title before delegating, so area must not be null here even
            // though the superclass accepts a null area.
            this(activity, area, area.getShortTitle());
        }

        public AreaClickTarget(ChurchActivity activity, AbstractArea area, String title) {
            super(area, title);
            this.activity = activity;
            this.area = area;
            setOnClickListener(this);
        }

        public AreaClickTarget(ChurchActivity activity, AbstractArea area, String title, final Icon icon) {
            super(area, title, icon);
            this.activity = activity;
            this.area = area;
            setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            activity.selectArea(area, null);
        }
    }

    /**
     * Sets only the type; URL, title and icon stay null until the caller or
     * buildClickTargetFromURL fills them.
     */
    public BasicClickTarget(GOTOITEMTYPE gotoItemType) {
        super();
        this.gotoItemType = gotoItemType;
    }

    protected BasicClickTarget(AbstractArea area, String title, final Icon icon) {
        super();

        // A null area gives a None target with no area fields, so a displayable entry can still be
        // built.
        if (area != null) {
            this.gotoItemType = GOTOITEMTYPE.Area;
            this.areaType = area.getType();
            this.areaId = area.getId();
        } else {
            this.gotoItemType = GOTOITEMTYPE.None;
            this.areaType = null;
            this.areaId = null;
        }

        this.title = title;
        this.icon = icon;
    }

    public BasicClickTarget(AbstractArea area, String title) {
        // The icon defaults to the area's own icon, or null when there is no area.
        this(area, title, area != null ? area.getIcon() : null);
    }

    public BasicClickTarget(AbstractArea area, String gotoItemId, String title) {
        super();

        // AreaItem target pointing at gotoItemId inside the area; with a null area the item id is
        // not stored and the type becomes None.
        if (area != null) {
            this.gotoItemType = GOTOITEMTYPE.AreaItem;
            this.areaType = area.getType();
            this.areaId = area.getId();
            this.icon = area.getIcon();
            this.gotoItemId = gotoItemId;
        } else {
            this.gotoItemType = GOTOITEMTYPE.None;
            this.areaType = null;
            this.areaId = null;
            this.icon = null;
        }

        this.title = title;
    }

    public BasicClickTarget(String gotoUrl, String title, boolean useExternalBrowser) {
        super();

        this.gotoItemType = GOTOITEMTYPE.WebUrl;
        this.gotoUrl = gotoUrl;
        this.title = title;
        this.useExternalBrowser = useExternalBrowser;
    }

    /**
     * Callback-only target: only icon, title and listener are set, so gotoItemType stays null and
     * the goto fields stay unset.
     */
    public BasicClickTarget(String titlle, final Icon icon, View.OnClickListener onClickListener) {
        super();

        this.icon = icon;
        this.title = titlle;
        this.onClickListener = onClickListener;
    }

    protected void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public String getAreaId() {
        return areaId;
    }

    @Override
    public String getAreaType() {
        return areaType;
    }

    @Override
    public String getGotoItemId() {
        return gotoItemId;
    }

    @Override
    public GOTOITEMTYPE getGotoItemType() {
        return gotoItemType;
    }

    @Override
    public String getGotoUrl() {
        return gotoUrl;
    }

    public Icon getIcon() {
        return icon;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isUseExternalBrowser() {
        return useExternalBrowser;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @NonNull
    public static BasicClickTarget buildClickTargetFromURL(@NonNull Activity activity, @NonNull Church mChurch, @Nullable String gotoUrl ) {
        // LinkArea decides the kind of link; each branch below sets the URL, the browser choice
        // and the title for that kind.
        GOTOITEMTYPE gotoType = LinkArea.getLinkType(mChurch, gotoUrl);
        BasicClickTarget linkClickTarget = null;

        if (gotoType == GOTOITEMTYPE.Video) {
            linkClickTarget = new BasicClickTarget.VideoClickTarget(gotoUrl);
            linkClickTarget.useExternalBrowser = LinkArea.checkUseExternalBrowser(gotoUrl, null, mChurch);
            linkClickTarget.title = activity.getString(R.string.action_watch_video);
        } else if (gotoType == GOTOITEMTYPE.Area) {
            // The area id is parsed out of the app URL; if the church has no area with that id,
            // nothing is built here and the None fallback at the end applies.
            final AbstractArea clickedArea = mChurch.getAreaById(AreaUrlHelper.getAreaIdFromUrl(gotoUrl));
            if (clickedArea != null) {
                // The cast requires the activity to be a ChurchActivity whenever the URL resolves
                // to an existing area; otherwise a ClassCastException is thrown.
                linkClickTarget = new AreaClickTarget((ChurchActivity) activity, clickedArea);
            }
        } else {
            // Kinds without a case in the switch keep a bare target of that type, with a null URL
            // and a null title.
            linkClickTarget = new BasicClickTarget(gotoType);

            switch (gotoType) {
                case SMSNumber:
                    // SMS, email and phone links are normalized by their handler classes and are
                    // never sent to an external browser.
                    linkClickTarget.gotoUrl = SMS.normalizeUrl(gotoUrl);
                    linkClickTarget.useExternalBrowser = false;
                    linkClickTarget.title = activity.getString(R.string.action_send_sms);
                    break;

                case Email:
                    linkClickTarget.gotoUrl = Email.normalizeUrl(gotoUrl);
                    linkClickTarget.useExternalBrowser = false;
                    linkClickTarget.title = activity.getString(R.string.action_send_email);
                    break;

                case PhoneNumber:
                    linkClickTarget.gotoUrl = Call.INSTANCE.normalizeUrl(gotoUrl);
                    linkClickTarget.useExternalBrowser = false;
                    linkClickTarget.title = activity.getString(R.string.action_make_call);
                    break;

                case ExternalApp:
                    // Only an external app that the church returns for this URL can handle it;
                    // with no match the target is dropped and the None fallback applies.
                    ExternalApp app = mChurch.getExternalAppForUrl(gotoUrl);
                    if (app != null) {
                        linkClickTarget.gotoUrl = app.normalizeUrl(gotoUrl);
                        linkClickTarget.useExternalBrowser = true;
                        linkClickTarget.title = activity.getString(R.string.action_open_app, app.getName());
                    } else {
                        linkClickTarget = null;
                    }
                    break;

                case WebUrl:
                    linkClickTarget.gotoUrl = gotoUrl;
                    linkClickTarget.useExternalBrowser = LinkArea.checkUseExternalBrowser(gotoUrl, null, mChurch);
                    linkClickTarget.title = activity.getString(R.string.action_visit_link);
                    break;

                default:
                    break;
            }
        }

        // Guarantees a non-null result: an unresolvable area or an unknown app becomes a None
        // target.
        if (linkClickTarget == null) linkClickTarget = new BasicClickTarget(GOTOITEMTYPE.None);
        return linkClickTarget;
    }
}
