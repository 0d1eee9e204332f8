package com.galvonex.contact.personselected;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.aldemex.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.bar.PersonSelectBottomBar;
import com.galvonex.contact.personselected.forward.PersonListView;
import com.galvonex.contact.personselected.presenter.PersonSelectPresenter;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;

import java.util.ArrayList;
import java.util.List;

/**
 * The person picker: shows the people PersonSelectPresenter loads from the launch intent, lets the
 * user tick them (one or many), and hands the selection back through the presenter on confirm
 * (the presenter's updateTitle sets the result and finishes the screen).
 */
public class PersonContactsSelectActivity extends SwipeBackActivity implements PersonListView {

    private PersonSelectPresenter presenter;
    private ListView listView;
    private LetterAdapter adapter;
    private final List<PersonDetail> persons = new ArrayList<>();
    private final List<String> selectedIds = new ArrayList<>();
    private PersonSelectBottomBar bottomBar;
    private View bottomView;
    private ProgressDialog progressDialog;
    private boolean multipleChoice = true;
    private boolean showMe = false;
    private boolean destroyed = false;
    private TextView roleTagsView;
    private TextView linkSpaceView;
    private String sortLetters = "";
    private boolean groupCreated = false;
    private Group createdGroup;
    private String bottomBtnText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_forwarding_select);
        initActionBar(this);
        setTitleText(getString(R.string.personcontactselect_default_title));
        updateUiInfo((PersonContactUIInfo) getIntent().getSerializableExtra("intent_personcontact_select_personcontactuiinfo"));
        listView = (ListView) findViewById(R.id.person_list_view);
        adapter = new LetterAdapter();
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                PersonDetail person = persons.get(position);
                presenter.addPerson(person.id, person, 0, true, 0);
                if (!multipleChoice) {
                    presenter.updateTitle();
                }
            }
        });
        bottomBar = new PersonSelectBottomBar();
        bottomView = bottomBar.createView(new PersonSelectBottomBar.BottomBarListener() {
            @Override
            public void onConfirmClick() {
                presenter.updateTitle();
            }

            @Override
            public void onCountClick() {
                bottomBar.startPersonList(PersonContactsSelectActivity.this);
            }
        });
        ((LinearLayout) listView.getParent()).addView(bottomView);
        bottomBar.updateSelection(null, false, bottomBtnText);
        showConfirmText(null);
        roleTagsView = (TextView) findViewById(R.id.person_select_role_tags);
        roleTagsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.startRoleGroups(PersonContactsSelectActivity.this);
            }
        });
        linkSpaceView = (TextView) findViewById(R.id.person_select_linkspace);
        linkSpaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.startSearch(PersonContactsSelectActivity.this);
            }
        });

        presenter = new PersonSelectPresenter(this, "A");
        presenter.setPersonListView(this);
        presenter.setIntent(getIntent());
        presenter.clearSelection();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent with cmdFinish true that reaches this running instance closes it instead of
        // reloading it.
        if (intent != null && intent.getBooleanExtra("cmdFinish", false)) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        dismissLoading();
        presenter.destory();
        super.onDestroy();
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            showLoading(null);
        } else {
            dismissLoading();
        }
    }

    @Override
    public void showBottomBar(boolean visible) {
        bottomView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCompanyRoleTags(boolean show) {
        roleTagsView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLinkSpace(boolean show) {
        linkSpaceView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setGroupCreated(boolean created) {
        groupCreated = created;
    }

    @Override
    public void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void openGroupChat(Intent data, Group group, int requestType, String tag, boolean finish) {
        // The group made here is opened whole, as its creator sees it, not as the bare id.
        if (createdGroup != null && group != null && TextUtils.equals(createdGroup.groupId, group.groupId)) {
            ActivityIntentTools.openGroupChatCreate(this, createdGroup, null, null, groupCreated);
        } else {
            ActivityIntentTools.gotoChatActivity(this, group, null, null);
        }
        setResult(Activity.RESULT_OK, data);
        if (finish) {
            finish();
        }
    }

    @Override
    public void setShowMe(boolean showMe) {
        this.showMe = showMe;
    }

    @Override
    public void setCreatedGroup(Group group) {
        createdGroup = group;
    }

    @Override
    public void setMultipleChoice(boolean multipleChoice) {
        this.multipleChoice = multipleChoice;
        listView.setChoiceMode(multipleChoice ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
    }

    @Override
    public void showPersons(List<PersonDetail> personDetails) {
        persons.clear();
        if (personDetails != null) {
            persons.addAll(personDetails);
        }
        adapter.clear();
        for (PersonDetail person : persons) {
            adapter.add(person.name);
        }
        adapter.notifyDataSetChanged();
        markSelected();
    }

    @Override
    public void updateSelected(List<PersonDetail> selectedList, List<String> selectedIds, int selectedLoaded) {
        this.selectedIds.clear();
        if (selectedIds != null) {
            this.selectedIds.addAll(selectedIds);
        }
        markSelected();
        bottomBar.updateSelection(selectedList, false, bottomBtnText);
        showConfirmText(selectedList);
    }

    /** Outside the new selection style the confirm button shows the caller's word and the count, as the other pickers do. */
    private void showConfirmText(List<PersonDetail> selectedList) {
        if (TeamPrefs.isNewContactSelectedStyle()) return;
        String word = TextUtils.isEmpty(bottomBtnText) ? getString(R.string.personcontactselect_default_btnText) : bottomBtnText;
        int count = selectedList == null ? 0 : selectedList.size();
        ((TextView) bottomView.findViewById(R.id.confirm_btn)).setText(count > 0 ? word + "(" + count + ")" : word);
    }

    private void markSelected() {
        for (int i = 0; i < persons.size(); i++) {
            listView.setItemChecked(i, selectedIds.contains(persons.get(i).id));
        }
    }

    @Override
    public void setSortLetters(String letters) {
        sortLetters = letters == null ? "" : letters;
        listView.setFastScrollEnabled(sortLetters.length() > 0);
        adapter.notifyDataSetChanged();
    }

    /** The names, indexed by the persons' sort letters for the fast scroller. */
    private class LetterAdapter extends ArrayAdapter<String> implements SectionIndexer {
        LetterAdapter() {
            super(PersonContactsSelectActivity.this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        }

        @Override
        public Object[] getSections() {
            return sortLetters.split("(?!^)");
        }

        @Override
        public int getPositionForSection(int section) {
            String letter = section < sortLetters.length() ? String.valueOf(sortLetters.charAt(section)) : null;
            for (int i = 0; i < persons.size(); i++) {
                if (TextUtils.equals(letter, persons.get(i).sortLetter)) {
                    return i;
                }
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            String letter = position < persons.size() ? persons.get(position).sortLetter : null;
            return Math.max(0, TextUtils.isEmpty(letter) ? 0 : sortLetters.indexOf(letter));
        }
    }

    @Override
    public void setSingleMode(boolean single) {
        setMultipleChoice(!single);
    }

    @Override
    public void showLoading(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    @Override
    public boolean isViewDestroyed() {
        return destroyed || isFinishing();
    }

    @Override
    public void refreshPersons(List<PersonDetail> personDetails) {
        showPersons(personDetails);
    }

    @Override
    public void setTitleText(String title) {
        if (getTitleBar() != null) {
            getTitleBar().setTopTitle(title);
        }
    }

    @Override
    public void updateUiInfo(PersonContactUIInfo info) {
        if (info != null && !TextUtils.isEmpty(info.getTitle())) {
            setTitleText(info.getTitle());
        }
        if (info != null && !TextUtils.isEmpty(info.getBottomBtnText())) {
            bottomBtnText = info.getBottomBtnText();
        }
    }
}
