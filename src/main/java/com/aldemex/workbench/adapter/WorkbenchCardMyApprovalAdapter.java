/*
 * Lists the approval items inside the workbench approval card. Each row shows the item's folio,
 * and tapping it opens a light app through WorkbenchNewFragment with an argument string built from
 * the approval's fields and the stored user name, then logs a tracking event. The list comes from
 * the parent adapter and is read as given; a null list shows no rows.
 */
package com.aldemex.workbench.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.SigninEventTracker;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.aldemex.workbench.bean.ApprovalBean;
import com.aldemex.workbench.ui.WorkbenchNewFragment;

import app.store.UserPrefs;

import java.util.List;

public class WorkbenchCardMyApprovalAdapter extends RecyclerView.Adapter {

    private List<ApprovalBean> approvals;
    private Fragment fragment;
    public WorkbenchCardMyApprovalAdapter(Fragment fragment, List<ApprovalBean> approvals) {
        this.approvals = approvals;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return approvals == null ? 0 : approvals.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only one holder type is ever created, so this check passes for every row this adapter
        // builds.
        if (holder instanceof ApprovalViewHolder) {
            final ApprovalBean approval = approvals.get(position);
            if (null != approval) {
                ((ApprovalViewHolder) holder).descText.setText(approval.getFolio());
                // The user name is read once at bind time and captured, so a tap sends the name
                // that was current when the row was bound.
                final String userName = UserPrefs.getInstance().getUserName();
                ((ApprovalViewHolder)holder).itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v,this);
                        if(fragment instanceof WorkbenchNewFragment){
                            // type + procInstID, taskNo, ideaCollectionId, userName, type
                            WorkbenchNewFragment instanceFragment = (WorkbenchNewFragment)fragment;
                            // Type and process id are joined with no separator, then the rest are
                            // comma-separated. Type "T", procInstID "88", task "5", collection "9"
                            // and user "u" give "T88,5,9,u,T".
                            instanceFragment.openLightAppWithUrl("9945124",
                                    approval.getType() + approval.getProcInstID() + "," + approval.getsTaskNo() + ","
                                    + approval.getIdeaCollectionId() + "," + userName + "," + approval.getType());
                            SigninEventTracker.logWithContext(fragment.getContext(),"点击工作台-点击卡片我的审批项目列表");
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the single item_my_approval layout, whatever the view type.
        View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_my_approval, parent, false);
        return new ApprovalViewHolder(view);
    }

    /**
     * Looks up the description text and row layout once per holder, so binds only set values.
     */
    private class ApprovalViewHolder extends RecyclerView.ViewHolder {
        public TextView descText;
        public RelativeLayout itemLayout;
        public ApprovalViewHolder(View itemView) {
            super(itemView);
            descText = itemView.findViewById(R.id.tv_my_approval_desc);
            itemLayout = itemView.findViewById(R.id.rl_my_approval_item);
        }
    }

}
