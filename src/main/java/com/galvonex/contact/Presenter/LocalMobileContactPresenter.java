/*
 * Loads the device's phone contacts in the background, keeps them in an in-memory list, and
 * filters that list by keyword for the attached PhoneContactListener. It also routes invite taps
 * to the bind-phone dialog, the phone-number invite screen or the colleague invite screen. start
 * creates the list and triggers the load, so setView and setIncludeAllContacts must be called
 * before start. filterContacts does nothing until results have arrived. Several paths cast the
 * context to Activity, so the presenter needs an Activity context.
 */
package com.galvonex.contact.Presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.AccountPrefs;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ContactRepository;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.PersonListUtils;
import com.melvenix.android.ui.view.InviteContactHelper;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.callback.PhoneContactListener;
import com.galvonex.logsdk.SyncLog;
import app.store.UserPrefs;
import app.dialog.factory.DialogFactory;
import e.k.a.task.TaskManager;

import java.util.ArrayList;
import java.util.List;

public class LocalMobileContactPresenter {

  Context context;
  PhoneContactListener contactView;

  /**
   * Chooses the query in loadPhoneContacts. It is read when the background task runs, so it must
   * be set before start.
   */
  boolean includeAllContacts;
  /**
   * Created by start and filled by the load's success callback. filterContacts reads from it and
   * returns early while it is null or empty.
   */
  List<PhonePeople> phoneList;

  public LocalMobileContactPresenter(Context context) {
    this.context = context;
  }

  private void loadPhoneContacts() {
    // The loading state is switched on up front only when the repository reports no contacts yet.
    boolean hasContacts = ContactRepository.getInstance(context).hasContacts(context);
    contactView.setLoadingState(hasContacts != true);
    TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
                  // Carries the query result from doInBackground to onSuccess within this one
                  // task.
                  List<PhonePeople> peoples;

                  @Override
                   public void onError(Object params, AbsException e) {
                    SyncLog.debug("sortPhoneDetails", e.toString());
                    // Failures only log and put the view into its loading state.
                    contactView.setLoadingState(true);
                   }

                  @Override
                   public void doInBackground(Object params) throws AbsException {
                    // With the flag set, the phone-people query also receives it; otherwise
                    // queryPeople runs without it.
                    if (includeAllContacts)
                       peoples = ContactRepository.getInstance(context)
                                                  .queryPhonePeople(context, null, true, includeAllContacts);
                     else
                       peoples = ContactRepository.getInstance(context)
                                                  .queryPeople(context, null, true);
                   }

                  @Override
                   public void onSuccess(Object object) {
                    if (peoples == null || peoples.isEmpty()) {
                      contactView.setLoadingState(true);
                     } else {
                      // Results are appended to the list that start created, so each start begins
                      // from an empty list.
                      phoneList.addAll(peoples);
                      contactView.onPhonePeoplesLoaded(phoneList, false);
                      // After the list is delivered, the sort letters computed from that same list
                      // are passed to onPhoneError.
                      contactView.onPhoneError(PersonListUtils.getSortLettersFromPhone(phoneList));

                     }
                   }
                 });
   }

  private void openInvitePage(EditText editText) {
    String mobile = AccountPrefs.getBindPhone();
    String needApprove = UserPrefs.getInstance()
                                  .getInviteApprove();
    // Without a bound phone number, the user is asked to bind one instead of the invite screen
    // opening.
    if (TextUtils.isEmpty(mobile)) {
      showBindPhoneDialog(context);
     } else {
      Intent intent = new Intent();
      intent.setClass(context, InvitesPhoneNumberActivity.class);
      intent.putExtra("key_isinvitation_approve", needApprove);
      // Typed text is forwarded under "extra_f_content" only when an input field exists.
      if (null != editText) {
         intent.putExtra("extra_f_content", editText.getText()
                                                    .toString());
       }
      context.startActivity(intent);
     }
   }

  public void onInviteClick(EditText editText) {
    // Stops here when the disabled dialog was shown.
    if (ActivityIntentTools.showDisabledDialogIfNeeded((Activity) context)) {
       return;
     }
    boolean isAdmin = Me.get()
                        .isAdmin();
    String invitPerson = UserPrefs.getInstance()
                                  .getInvitation();
    // Only admins, or users whose invitation setting is "1", go on to invite; everyone else sees
    // the invite dialog.
    if (!(isAdmin || "1".equals(invitPerson))) {
      ActivityIntentTools.showInviteDialog((Activity) context);
     } else {
      // Text that MediaUtils treats as a phone number opens the phone-number invite page. Any
      // other input, or no field at all, opens the colleague invite screen at the search position.
      if (editText != null && MediaUtils.isPhoneNumber(editText.getText()
                                                               .toString())) {
         openInvitePage(editText);
       } else {
         ActivityIntentTools.openInviteColleague((Activity) context, InviteContactHelper.INVITE_POSITION_COLLEAGUE_SEARCH);
       }
     }
   }

  public void start() {
    phoneList = new ArrayList<>();
    loadPhoneContacts();
   }

  public void setIncludeAllContacts(boolean includeAllContacts) {
    this.includeAllContacts = includeAllContacts;
   }

  public void setView(PhoneContactListener contactView) {
    this.contactView = contactView;
   }

  /**
   * The parameter shadows the field. The "later" button gets no listener, and the other button
   * opens MobileBindInputActivity.
   */
  public void showBindPhoneDialog(Context context) {
    String bindPhoneTitle = context.getString(R.string.personcontatselect_bindphone_title);

    DialogFactory.createTwoButtonDialog((Activity) context,
                                        context.getString(R.string.personcontactselect_bindphone), bindPhoneTitle,
                                        context.getString(R.string.personcontactselect_bindphone_later), null,
                                        context.getString(R.string.personcontactselect_bindphone_right_now),
                                        new MyDialogBase.ButtonClickListener() {
                                          @Override
                                          public void onButtonClick(View v) {
                                             Intent intent = new Intent(context, MobileBindInputActivity.class);
                                             context.startActivity(intent);
                                          }
                                        });

   }

  public void filterContacts(String keyWords) {
    if (phoneList == null || phoneList.size() <= 0) {
       return;
     }
    // A blank keyword shows the full list and skips the filter loop below.
    if (StringUtils2.isBlank(keyWords)) {
      contactView.onPhonePeoplesLoaded(phoneList, true);
      return;
     }
    List<PhonePeople> filterPhoneList = new ArrayList<>();
    for (int i = 0; i < phoneList.size(); i++) {
      // A blank name or blank fixed number becomes an empty string before matching, so it never
      // matches a non-blank keyword.
      String name = phoneList.get(i)
                             .getName();
      name = StringUtils2.isBlank(name) ? "" : phoneList.get(i)
                                                        .getName();
      String phoneFixed;
      if (StringUtils2.isBlank(phoneList.get(i)
                                        .getNumberFixed())) {
        phoneFixed = "";
       } else {
        phoneFixed = phoneList.get(i)
                              .getNumberFixed();
       }


      // Matching is a case-sensitive substring test on the name or the fixed number. For example,
      // keyword "138" matches number "13800000000", but "li" does not match the name "Li".
      if (name
         .contains(keyWords)
         ||
         phoneFixed
         .contains(keyWords)
         ) {
        filterPhoneList.add(phoneList.get(i));
       }
     }
    // Receives true when every contact matched, for example 5 contacts and 5 matches, and false
    // otherwise.
    contactView.onPermissionChanged(phoneList.size() == filterPhoneList.size());
    contactView.onPhonePeoplesLoaded(filterPhoneList, true);
   }
 }
