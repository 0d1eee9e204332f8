/*
 * Shows a list of teams with radio buttons in a dialog sized to 80% of the screen width and 40% of
 * its height, and reports either the chosen team or a cancel to an OnTeamSelectListener. Tapping a
 * row stores its index in the adapter and redraws the list, and the confirm button shows a toast
 * instead of proceeding until a row is chosen. Confirm and cancel results go through a Handler 10
 * ms later, not inside the click, so on confirm the dialog is already dismissed when the listener
 * runs. showTeamDialog builds, fills and shows the dialog in one call.
 */
package com.aldemex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melvenix.android.util.ToastUtils2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择班组 dialog
 */
@NBSInstrumented
public class SelectTeamWorkDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Plain team record that converts to and from JSON under the keys teamId and teamName.
     */
    public static class Team {
        private String teamId;
        private String teamName;

        public Team() {
        }

        /**
         * Uses optString, so a missing key does not throw and a partial object still yields a
         * Team.
         */
        public static Team fromJson(JSONObject data) {
            Team team = new Team();
            team.setTeamId(data.optString("teamId"));
            team.setTeamName(data.optString("teamName"));

            return team;
        }

        /**
         * A JSONException from put is caught and printed, so the call returns an object, possibly
         * missing fields, instead of failing.
         */
        public static JSONObject toJson(Team team) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("teamId", team.teamId);
                obj.put("teamName", team.teamName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj;
        }

        public String getTeamId() {
            return teamId;
        }

        public String getTeamName() {
            return teamName;
        }

        public void setTeamId(String teamId) {
            this.teamId = teamId;
        }

        public void setTeamName(String teamName) {
            this.teamName = teamName;
        }
    }

    /**
     * 班组
     */
    private class TeamAdapter extends BaseAdapter {

        private List<Team> teams;
        /**
         * -1 means no row is chosen yet. It is the starting value and the value checked before
         * confirming.
         */
        private int selectedIndex;

        public TeamAdapter(List<Team> teams) {
            selectedIndex = -1;
            this.teams = teams;
        }

        @Override
        public Team getItem(int position) {
            return teams.get(position);
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        /**
         * Returns null when there is no list or nothing is chosen, which is what the listener
         * receives in those cases.
         */
        public Team getSelectedTeam() {
            if (teams != null && selectedIndex != -1) {
                return teams.get(selectedIndex);
            }
            return null;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        @Override
        public int getCount() {
            return teams == null ? 0 : teams.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated anew and convertView is not reused. The radio button is checked
            // only for the stored index, so at most one row shows as selected.
            LinearLayout temp = (LinearLayout) inflater.inflate(R.layout.item_teamwork_layout, null);
            RadioButton rbSelected = (RadioButton) temp.findViewById(R.id.rb_selected);
            TextView tvTeamworkName = (TextView) temp.findViewById(R.id.tv_teamwork);

            rbSelected.setChecked(selectedIndex == position);
            tvTeamworkName.setText(teams.get(position).getTeamName());

            return temp;
        }
    }

    private TeamAdapter adapter;
    private LayoutInflater inflater;
    private OnTeamSelectListener listener;
    private ListView teamListView;
    private TextView positiveButton,nagativeButton,titleView;
    /**
     * Set when the back key is released, and read in onStop to decide whether to report a cancel.
     */
    private boolean dismissedByBack = false;
    /**
     * Message 100 reports a confirmation using the adapter's selection at the moment the message
     * runs, not arg1. Message 101 reports a cancel. Neither message does anything when no listener
     * is set.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    if (listener != null) {
                        listener.onTeamConfirmed(SelectTeamWorkDialog.this, adapter.getSelectedTeam());
                    }
                    break;

                case 101:
                    if (listener != null) {
                        listener.onTeamDialogCancelled(SelectTeamWorkDialog.this);
                    }
                    break;
            }
        }
    };


    public SelectTeamWorkDialog(Context context) {
        super(context, R.style.CustomDialog);
        inflater = LayoutInflater.from(context);
        initWindow();
    }


    /**
     * 初始化window参数
     */
    private void initWindow() {
        // requestWindowFeature has to run before setContentView, so the content is set here, after
        // the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_selectteamwork_layout);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        WindowManager m = window.getWindowManager();
        WindowManager.LayoutParams params = window.getAttributes();
        // A 1920-pixel-high, 1080-pixel-wide display gives a height of 768 and a width of 864
        // pixels.
        params.height = (int) (m.getDefaultDisplay().getHeight() * 0.4);
        params.width = (int) (m.getDefaultDisplay().getWidth() * 0.8);
        window.setAttributes(params);

        initViews();
    }


    /**
     * 初始化控件
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        positiveButton = (TextView) findViewById(R.id.positiveButton);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The adapter stays null until setTeams is called with a non-null list, so this
                // check also covers a dialog that was never filled.
                if (adapter == null || adapter.getSelectedIndex()==-1){
                    ToastUtils2.showShortToast(getContext(),getContext().getResources().getString(R.string.team_sign));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Dismissing before posting the confirm means the listener always sees a closed
                // dialog.
                dismiss();
                confirmTeam(adapter.getSelectedIndex());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        nagativeButton = (TextView) findViewById(R.id.nagativeButton);
        nagativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Cancel is only reported here. This listener does not dismiss the dialog itself.
                handler.sendEmptyMessageDelayed(101, 10);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        teamListView = (ListView) findViewById(R.id.lv_teamwork);
        teamListView.setOnItemClickListener(this);
    }

    /**
     * Posts message 100 after 10 ms. The handler reads the selection from the adapter, so the
     * index stored in arg1 is only carried along.
     */
    private void confirmTeam(int index) {
        Message msg = handler.obtainMessage(100);
        msg.arg1 = index;
        handler.sendMessageDelayed(msg, 10);
    }


    /**
     * Title and teams are set before show, so the list is filled when the dialog first appears.
     */
    public static SelectTeamWorkDialog showTeamDialog(Context context,
                       List<Team> teams, String title,String message, OnTeamSelectListener listener) {
        SelectTeamWorkDialog dialog = new SelectTeamWorkDialog(context);
        dialog.setTitle(title);
        dialog.setTeams(teams);
        dialog.setOnTeamSelectListener(listener);
        dialog.show();
        return dialog;
    }

    public void setOnTeamSelectListener(OnTeamSelectListener listener) {
        this.listener = listener;
    }

    /**
     * A null list is ignored, which leaves any earlier adapter in place.
     */
    public void setTeams(List<Team> teams) {
        if (teams == null) {
            return;
        }
        adapter = new TeamAdapter(teams);
        teamListView.setAdapter(adapter);
    }

    /**
     * The two buttons get their own listeners in initViews. This method handles any view that has
     * the dialog itself set as its click listener: it dismisses first, then branches on the view
     * id.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        dismiss();
        switch (v.getId()) {
            case R.id.positiveButton:
                if (adapter.getSelectedIndex()==-1){
                    ToastUtils2.showShortToast(getContext(),getContext().getResources().getString(R.string.team_sign));
                    break;
                }
                dismiss();
                confirmTeam(adapter.getSelectedIndex());
                break;

            case R.id.nagativeButton:
            case 11:
                handler.sendEmptyMessageDelayed(101, 10);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }
    
    

    public static interface OnTeamSelectListener {
        public void onTeamConfirmed(SelectTeamWorkDialog dialog, Team team);
        public void onTeamDialogCancelled(SelectTeamWorkDialog dialog);
    }

    /**
     * Stores the tapped position and redraws all rows so that the radio buttons follow the
     * selection.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        adapter.setSelectedIndex(position);
        adapter.notifyDataSetChanged();
        NBSActionInstrumentation.onItemClickExit();
    }

    /**
     * Only records that back was pressed. The default handling that follows closes the dialog,
     * which leads to onStop.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK){
            dismissedByBack = true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Posts a cancel only when the dialog was closed with the back key. Closing by confirm or by
     * touching outside reports nothing here.
     */
    @Override
    protected void onStop() {
        if (dismissedByBack){
            handler.sendEmptyMessageDelayed(101, 10);
        }
    }
    /**
     * An empty or null title hides the title view. A non-empty title only sets the text and does
     * not make a hidden view visible again.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }else {
            titleView.setVisibility(View.GONE);
        }
    }


    @Override
    public void show() {
        super.show();

    }

}
