/*
 * Builds a drawer menu for the hosting ChurchActivity. On view creation it inflates the layout and
 * observes the activity's church LiveData. The first non-null church fills a ListView with items
 * derived from the church's areas, fills a LinearLayout with items supplied by LibApplication, and
 * then detaches the observer. When the church has a "user-profile" area, the profile button is
 * shown and the user LiveData drives refreshProfile. That method swaps the button's avatar and
 * text and toggles login/signup rows versus a logout row at the top of the bottom list.
 */
package com.vallenor.library.navigation.tutorialcards;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.SettingsArea;
import com.vallenor.library.area.ShareUsArea;
import com.vallenor.library.area.UserProfileArea;
import com.vallenor.library.features.thub.THubManager;
import com.vallenor.library.model.BasicClickTarget;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;
import com.vallenor.library.model.User;
import com.vallenor.library.navigation.TutorialDrawerHelper;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.glide.MaterialButtonIconTarget;
import com.vallenor.library.viewmodel.UserViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener only for the profile button, which is registered in the church
 * observer.
 */
public class ListMenuCardFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "ListMenuCardFragment";
    private static final boolean DEBUG = false;
    private ListView mDrawerList;
    private LinearLayout mDrawerBottomList;
    /**
     * Backs the ListView adapter, and DrawerItemClickListener indexes into it by position, so it
     * must stay the same list the adapter was given.
     */
    private List<BasicClickTarget> drawerListItems;
    private List<BasicClickTarget> bottomListItems;
    /**
     * Created once per view in onCreateView and applied to every row icon, so all icons share the
     * drawer text color.
     */
    private ColorFilter iconsColorFilter;
    /**
     * Kept because bottom-list rows are inflated later, in the church observer and in
     * refreshProfile, outside onCreateView.
     */
    private LayoutInflater inflater;
    /**
     * The logout, login and signup rows are built lazily, cached, and then re-added or removed
     * instead of being rebuilt on each user change.
     */
    private View logoutItem;
    private MaterialButton profileButton;
    private UserProfileArea userProfileArea;
    private UserViewModel userViewModel;
    /**
     * Set on the first non-null church emission; refreshProfile does nothing until both this and
     * userProfileArea are non-null.
     */
    private Church church;
    private View loginItem;
    private View signupItem;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        // Cached rows are cleared because a new view hierarchy is being built; a row still
        // parented to the old bottom list would fail the getParent()==null checks and never be
        // added to the new one.
        loginItem = null;
        signupItem = null;
        logoutItem = null;
        // SRC_IN keeps each icon's shape (its alpha) and replaces its colors with the drawer text
        // color.
        iconsColorFilter = new PorterDuffColorFilter(getResources().getColor(R.color.drawermenu_item_text_color, null), PorterDuff.Mode.SRC_IN);

        View view = inflater.inflate(R.layout.pager_drawer_menu_list, container, false);

        profileButton = view.findViewById(R.id.user_profile);
        mDrawerList = view.findViewById(R.id.left_drawer_list);
        mDrawerBottomList = view.findViewById(R.id.left_drawer_bottom_list);
        view.setTag(0);
        ChurchActivity activity = (ChurchActivity) getActivity();
        // Observing with the view lifecycle owner stops delivery once this view is destroyed, so
        // getView() inside the observer refers to a live view.
        activity.getChurchLiveData().observe(getViewLifecycleOwner(), onChurchChange);
        return view;
    }

    private final Observer<Church> onChurchChange = new Observer<Church>(){

        @Override
        public void onChanged(Church church) {
            // A null church is ignored and the observer stays attached, so the menu is built on
            // the first non-null value.
            if(church != null) {
                ListMenuCardFragment.this.church = church;
                ChurchActivity activity = (ChurchActivity) getActivity();

                userProfileArea = (UserProfileArea) church.getAreaById("user-profile");
                if (userProfileArea != null) {
                    getView().findViewById(R.id.user_profile).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.user_profile).setOnClickListener(ListMenuCardFragment.this);
                } else {
                    getView().findViewById(R.id.user_profile).setVisibility(View.GONE);
                }
                // Removed after the first non-null church, so the menu is built once per view and
                // later church emissions do not rebuild it.
                activity.getChurchLiveData().removeObserver(onChurchChange);

                // Clears the bottom list so rows are not duplicated if it already held children.
                mDrawerBottomList.removeAllViews();
                mDrawerList.setOnItemClickListener(new DrawerItemClickListener(activity));

                drawerListItems = getDrawerTopListItems(activity);
                DrawerListAdapter drawerListAdapter = new DrawerListAdapter(activity, R.layout.listitem_church_drawermenu, drawerListItems);
                mDrawerList.setAdapter(drawerListAdapter);

                // The application may return null, which is treated as an empty list.
                bottomListItems = LibApplication.getInstance().getDrawerBottomListItems(activity);
                if(bottomListItems==null)
                    bottomListItems = new ArrayList<>();

                // Shows the signed-out state first: the church logo, plus login and signup rows at
                // indexes 0 and 1. It runs before the loop below appends the app items, so those
                // rows sit above the app items. It does nothing when there is no profile area.
                refreshProfile(null);

                if(userProfileArea!=null) {
                    userViewModel = THubManager.INSTANCE.getUserViewModel();
                    // Observe changes to the User object
                    userViewModel.getUser().observe(getViewLifecycleOwner(), user -> { refreshProfile(user); });
                }
                TutorialDrawerHelper tutorialDrawerHelper = activity.getTutorialDrawerHelper();
                // The tutorial's close-menu target is used only as a fallback when the application
                // supplied no bottom items.
                if(bottomListItems.isEmpty() && tutorialDrawerHelper!=null && tutorialDrawerHelper.getCloseMenuClickTarget()!=null)
                    bottomListItems.add(tutorialDrawerHelper.getCloseMenuClickTarget());
                for(BasicClickTarget basicClickTarget : bottomListItems){
                    mDrawerBottomList.addView(buildListItemView(church, inflater, mDrawerBottomList, basicClickTarget));
                }

            }
        }
    };

    @Override
    public void onClick(View view) {
        // Only the profile button is routed here; it opens the user profile area with no
        // arguments.
        if(view.getId()==R.id.user_profile) {
            ChurchActivity activity = (ChurchActivity) getActivity();
            activity.selectArea(userProfileArea, null);
        }
    }

    /**
     * Reuses row views through a MyHolder stored in each row's tag, so findViewById runs only when
     * a row is first inflated.
     */
    private class DrawerListAdapter extends ArrayAdapter<BasicClickTarget> {
        private final LayoutInflater inflater;
        private final ChurchActivity activity;

        DrawerListAdapter(ChurchActivity activity, int layoutId, List<BasicClickTarget> listTargets) {
            super(activity, layoutId, listTargets);
            this.activity = activity;
            this.inflater = LayoutInflater.from(activity);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            MyHolder myHolder;
            // A new row and holder are created only when the ListView offers no recycled view;
            // otherwise the holder is read back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_church_drawermenu, parent, false);

                myHolder = new MyHolder();
                myHolder.logo = convertView.findViewById(R.id.logo);
                myHolder.badge = convertView.findViewById(R.id.badget);
                myHolder.title = convertView.findViewById(R.id.title);
                // The color filter stays on the ImageView across reuse, so it is set only once per
                // inflated row.
                myHolder.logo.setColorFilter(iconsColorFilter);

                convertView.setTag(myHolder);
            } else {
                myHolder = (MyHolder) convertView.getTag();
            }

            BasicClickTarget basicClickTarget = getItem(position);

            myHolder.logo.setImageDrawable(basicClickTarget.getIcon().getDrawable(Icon.SIZE.ACTIVITY_ICON));

            // Badges are always hidden in this menu; only the icon and title are refreshed per
            // position.
            myHolder.badge.setVisibility(View.GONE);
            myHolder.title.setText(basicClickTarget.getTitle());

            return convertView;
        }

    }

    /**
     * Adds items in a fixed order: inbox, settings, giving, share, then contact. Each area item
     * appears only if the church has an area of that type, and contact appears only if the church
     * email is non-blank. The result is empty when the activity has no church yet.
     */
    private List<BasicClickTarget> getDrawerTopListItems(ChurchActivity activity) {
        final List<BasicClickTarget> listItems = new ArrayList<>();
        final Church church = activity.getChurch();
        if (church != null) {
            AbstractArea inboxArea = church.getAreaByType("alert");
            if (inboxArea != null) {

                // This anonymous subclass overrides onClick so the inbox opens as a right
                // sub-area; settings and giving below follow the same pattern.
                listItems.add(new BasicClickTarget.AreaClickTarget(activity, inboxArea, church.getCustomLabel(Church.CUSTOM_LABEL.inbox, R.string.menu_inbox), new Icon(Icon.TYPE.FONTAWESOME_FONT, TutorialDrawerHelper.INBOX_ICON_ID)) {
                    @Override
                    public void onClick(View v) {
                        activity.selectRightSubArea(inboxArea, null);
                    }
                });
            }

            AbstractArea settingsArea = church.getAreaByType("settings");
            if (settingsArea != null) {

                listItems.add(new BasicClickTarget.AreaClickTarget(activity, settingsArea, church.getCustomLabel(Church.CUSTOM_LABEL.settings, R.string.menu_settings), new Icon(Icon.TYPE.FONTAWESOME_FONT, TutorialDrawerHelper.SETTINGS_ICON_ID)) {
                    @Override
                    public void onClick(View v) {
                        activity.selectRightSubArea(settingsArea, null);
                    }
                });
            }

            AbstractArea givingArea = church.getAreaByType("giving");
            if (givingArea != null) {

                listItems.add(new BasicClickTarget.AreaClickTarget(activity, givingArea, church.getCustomLabel(Church.CUSTOM_LABEL.giving, R.string.menu_give), new Icon(Icon.TYPE.FONTAWESOME_FONT, TutorialDrawerHelper.GIVE_ICON_ID)) {
                    @Override
                    public void onClick(View v) {
                        activity.selectRightSubArea(givingArea, null);
                    }
                });
            }

            AbstractArea shareArea = church.getAreaByType("share");
            if (shareArea != null) {

                // Share keeps AreaClickTarget's own click behaviour, since it has no override.
                listItems.add(new BasicClickTarget.AreaClickTarget(activity, shareArea, church.getCustomLabel(Church.CUSTOM_LABEL.share, R.string.menu_share_this_app), new Icon(Icon.TYPE.FONTAWESOME_FONT, ShareUsArea.SHARE_ICON_ID)));
            }

            if(StringUtils.isNotBlank(church.getEmail())) {
                // Contact is not tied to an area, so it uses a plain BasicClickTarget with the
                // activity's contact-support listener.
                listItems.add(new BasicClickTarget(church.getCustomLabel(Church.CUSTOM_LABEL.contact, R.string.settings_contact_support), SettingsArea.contactSupportIcon, activity.contactSupportOnCLickListener));
            }
        }

        return listItems;
    }

    /**
     * A null user means signed out. The method restyles the profile button, then swaps the
     * bottom-list account rows to match.
     */
    private void refreshProfile(User user) {
        if(userProfileArea !=null && church!=null) {
            if (user != null) {
                String avatarUrl = user.getAvatarImageUrl();
                // The background is set to white and the icon tint cleared, so a loaded avatar
                // shows its own colors.
                profileButton.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
                profileButton.setIconTint(null);
                if(avatarUrl!=null) {

                    // Glide loads the avatar circle-cropped into the button's icon, showing the
                    // person placeholder until the load completes.
                    Glide.with(this).load(avatarUrl)
                            .placeholder(R.drawable.ic_person_24)
                            .circleCrop() // applies circular mask
                            .into(new MaterialButtonIconTarget(profileButton, R.color.drawermenu_item_text_color));
                }else {
                    profileButton.setIconResource(R.drawable.ic_person_24);
                    profileButton.setIconTintResource(R.color.drawermenu_item_text_color);
                }
                profileButton.setText(user.getFullName());
            }else {
                profileButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#C4F3F3F3")));
                // The signed-out button shows the church logo instead of an avatar, with the
                // church name in the sign-in prompt text.
                Glide.with(this).load(church.getLogoURL())
                        .placeholder(R.drawable.ic_person_24)
                        .circleCrop() // applies circular mask
                        .into(new MaterialButtonIconTarget(profileButton, 0));
                profileButton.setText(getString(R.string.activity_thub_sign_in_to_church, church.getName()));
            }
            if(mDrawerBottomList!=null){

                if(user != null) {
                    // The logout row is built once. Clicking it calls THubManager.logout() and
                    // shows a confirmation snackbar on the activity's root layout.
                    if(logoutItem ==null)
                        logoutItem = buildListItemView(church, inflater, mDrawerBottomList,getString(R.string.activity_thub_log_out),ResourcesCompat.getDrawable(getResources(), R.drawable.ic_exit, null),(view)-> {
                            THubManager.INSTANCE.logout();
                            Snackbar.make(((ChurchActivity)getActivity()).getRootLayout(),getString(R.string.activity_thub_logged_out_message), Snackbar.LENGTH_LONG).show();
                        });

                    // The getParent() checks keep these add and remove calls idempotent across
                    // repeated user emissions; addView on a view that already has a parent throws
                    // IllegalStateException.
                    if(loginItem !=null && loginItem.getParent()!=null){
                        mDrawerBottomList.removeView(loginItem);
                    }
                    if(signupItem !=null && signupItem.getParent()!=null){
                        mDrawerBottomList.removeView(signupItem);
                    }
                    if(logoutItem !=null && logoutItem.getParent()==null){
                        // Index 0 puts logout above the app-supplied items.
                        mDrawerBottomList.addView(logoutItem,0);
                    }

                }else {
                    if (loginItem == null)
                        loginItem = buildListItemView(church, inflater, mDrawerBottomList,getString(R.string.activity_thub_login), null, (view)-> {
                            ChurchActivity activity = (ChurchActivity) getActivity();
                            // Opens the profile area with the login arguments; the signup row
                            // below does the same with the signup arguments.
                            activity.selectArea(userProfileArea, userProfileArea.getArgumentsForLoginIn());
                        });
                    if(signupItem == null)
                        signupItem = buildListItemView(church, inflater, mDrawerBottomList,getString(R.string.activity_thub_sign_up), null, (view)-> {
                            ChurchActivity activity = (ChurchActivity) getActivity();
                            activity.selectArea(userProfileArea, userProfileArea.getArgumentsForSignUp());
                        });
                    // Example switch from signed in: [logout, A] becomes [login, logout, A], then
                    // [login, signup, logout, A], then [login, signup, A] once logout is removed
                    // below.
                    if(loginItem!=null && loginItem.getParent()==null){
                        mDrawerBottomList.addView(loginItem,0);
                    }
                    if(signupItem!=null && signupItem.getParent()==null){
                        mDrawerBottomList.addView(signupItem,1);
                    }
                    if(logoutItem !=null && logoutItem.getParent()!=null){
                        mDrawerBottomList.removeView(logoutItem);
                    }
                }

            }
        }
    }

    /**
     * Derives the row label from the church's custom label for the target's area type, falling
     * back to the target's title. The icon is drawn at ACTIVITY_ICON size, or is null when the
     * target has none.
     */
    private View buildListItemView(Church church, LayoutInflater inflater, ViewGroup container,BasicClickTarget basicClickTarget) {
        return buildListItemView(church, inflater, container,church.getCustomLabel(Church.CUSTOM_LABEL.find(basicClickTarget.getAreaType()), basicClickTarget.getTitle()), basicClickTarget.getIcon()!=null?basicClickTarget.getIcon().getDrawable(Icon.SIZE.ACTIVITY_ICON):null, basicClickTarget.getOnClickListener());
    }
    private View buildListItemView(Church church, LayoutInflater inflater, ViewGroup container, String title, Drawable icon, View.OnClickListener onClickListener) {

        MyHolder myHolder;

        View listItemView = inflater.inflate(R.layout.listitem_church_drawermenu, container, false);
        // A null icon is replaced by an empty drawable, so the logo view always receives a
        // drawable.
        if(icon==null) icon = ResourcesCompat.getDrawable(getResources(), R.drawable.empty, null);
        myHolder = new MyHolder();
        myHolder.logo = listItemView.findViewById(R.id.logo);
        myHolder.badge = listItemView.findViewById(R.id.badget);
        myHolder.title = listItemView.findViewById(R.id.title);
        myHolder.logo.setColorFilter(iconsColorFilter);

        myHolder.logo.setImageDrawable(icon);

        myHolder.badge.setVisibility(View.GONE);

        myHolder.title.setText(title);

        // The listener is attached to the whole row, so a tap anywhere on it triggers the action.
        listItemView.setOnClickListener(onClickListener);

        return listItemView;
    }

    /**
     * Slide menu item click listener
     */
    private final class DrawerItemClickListener implements ListView.OnItemClickListener {
        final ChurchActivity activity;

        public DrawerItemClickListener(ChurchActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // The position indexes drawerListItems, the same list passed to the adapter, so each
            // row maps to its own target's listener.
            drawerListItems.get(position).getOnClickListener().onClick(view);
        }

    }

    /**
     * Caches a row's child views and is stored in the row tag; bottom-list rows create one but do
     * not store it.
     */
    static class MyHolder {
        ImageView logo = null;
        TextView badge = null;
        TextView title = null;
    }
}
