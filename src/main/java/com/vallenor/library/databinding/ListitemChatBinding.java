/*
 * Binds a chat list card whose CardView root also fills chatCard, with the name, time, banner,
 * last-message and unread views beneath it. The members_list child is not kept as a plain view.
 * bind passes it to IncludeGroupListMemberListBinding.bind and stores that nested binding, so
 * callers reach the member list's views through membersList. inflate creates the card and
 * delegates to bind, which throws a NullPointerException naming the first required id it cannot
 * find.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.vallenor.library.features.common.chats.MentionMessageTextView;

public final class ListitemChatBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView chatCard;

  @NonNull
  public final TextView chatName;

  @NonNull
  public final ImageView groupBanner;

  @NonNull
  public final MentionMessageTextView lastMessage;

  @NonNull
  public final TextView lastVisitTime;

  /**
   * Holds the nested binding built from the members_list view, not the view itself.
   */
  @NonNull
  public final IncludeGroupListMemberListBinding membersList;

  @NonNull
  public final ImageView unreadMessages;

  private ListitemChatBinding(@NonNull CardView rootView, @NonNull CardView chatCard,
      @NonNull TextView chatName, @NonNull ImageView groupBanner,
      @NonNull MentionMessageTextView lastMessage, @NonNull TextView lastVisitTime,
      @NonNull IncludeGroupListMemberListBinding membersList,
      @NonNull ImageView unreadMessages) {
    this.rootView = rootView;
    this.chatCard = chatCard;
    this.chatName = chatName;
    this.groupBanner = groupBanner;
    this.lastMessage = lastMessage;
    this.lastVisitTime = lastVisitTime;
    this.membersList = membersList;
    this.unreadMessages = unreadMessages;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listitem_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemChatBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a CardView throws
      // ClassCastException before any missing child is reported.
      CardView chatCard = (CardView) rootView;

      id = R.id.chat_name;
      TextView chatName = ViewBindings.findChildViewById(rootView, id);
      if (chatName == null) {
        break missingId;
      }

      id = R.id.group_banner;
      ImageView groupBanner = ViewBindings.findChildViewById(rootView, id);
      if (groupBanner == null) {
        break missingId;
      }

      id = R.id.lastMessage;
      MentionMessageTextView lastMessage = ViewBindings.findChildViewById(rootView, id);
      if (lastMessage == null) {
        break missingId;
      }

      id = R.id.last_visit_time;
      TextView lastVisitTime = ViewBindings.findChildViewById(rootView, id);
      if (lastVisitTime == null) {
        break missingId;
      }

      id = R.id.members_list;
      // Looked up as a plain View and checked for null here, so a missing members_list is reported
      // by this method with its own id. Its inner views are resolved by the nested bind.
      View membersList = ViewBindings.findChildViewById(rootView, id);
      if (membersList == null) {
        break missingId;
      }
      // The nested bind runs before unreadMessages is looked up, and nothing it throws is caught
      // here. Its failure therefore surfaces ahead of a missing unreadMessages.
      IncludeGroupListMemberListBinding binding_membersList = IncludeGroupListMemberListBinding.bind(membersList);

      id = R.id.unreadMessages;
      ImageView unreadMessages = ViewBindings.findChildViewById(rootView, id);
      if (unreadMessages == null) {
        break missingId;
      }

      // chatCard and the first argument are the same CardView. binding_membersList is the nested
      // binding, not the view found by id.
      return new ListitemChatBinding((CardView) rootView, chatCard, chatName, groupBanner,
          lastMessage, lastVisitTime, binding_membersList, unreadMessages);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
