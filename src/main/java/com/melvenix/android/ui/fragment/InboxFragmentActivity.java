package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.melvenix.android.dailog.DialogInBoxTop;
import com.melvenix.android.data.InboxCategory;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.InboxTypesView;
import com.melvenix.android.util.DebugTool;
import com.melvenix.android.util.ExpandAnimation;
import com.melvenix.client.R;

public class InboxFragmentActivity extends SwipeBackActivity {

    private final String[] FRAGMENT_TAGS = {"inbox_inbox", "inbox_mention", "inbox_comment" };
    
    private LinearLayout inbox_types_ll_bg;
    private InboxTypesView inbox_types_view;
    private int mInboxTypesIndex;
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_inbox_fragment);
        initFindViews();
        initViewsValue();
        initViewsEvent();
    }
    
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTopCenterStatus(View.VISIBLE);
        getTitleBar().setIconDownListStatus(View.VISIBLE);
        getTitleBar().setTopTitle(InboxCategory.inbox.getDisplayName());
        mTitleBar.setTopCenterIcon(R.drawable.inbox_img_all_normal);
        getTitleBar().setRightBtnStatus(View.INVISIBLE);
        
        getTitleBar().setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {   
                DebugTool.info("dialog", "titleBar onClick 设置enable");
                initTypeDialog();

            }
        });
    }
    
    private DialogInBoxTop typeDialog = null;
    private void initTypeDialog(){
        if(typeDialog == null){
            typeDialog = new DialogInBoxTop(this, R.style.dialog_transparent);
            typeDialog.initTypeItemListener(new InboxTypesView.TypeItemListener() {
                @Override
                public void onInboxClick() {
                    typeDialog.dismiss();
                    mInboxTypesIndex = 0;
                    changeInboxType(InboxCategory.inbox);
                }
                
                @Override
                public void onMentionClick() {
                    typeDialog.dismiss();
                    mInboxTypesIndex = 1;
                    changeInboxType(InboxCategory.mention);
                }
                
                @Override
                public void onDismissListener() {
                    
                }
                
                @Override
                public void onCommentClick() {
                    typeDialog.dismiss();
                    mInboxTypesIndex = 2;
                    changeInboxType(InboxCategory.comment);
                }
            });
            
        }else{
            
            typeDialog.show();
        }
    }
    
    private void initFindViews() {
        inbox_types_ll_bg = (LinearLayout) findViewById(R.id.inbox_types_ll_bg);
        inbox_types_view = (InboxTypesView) findViewById(R.id.inbox_types_view);
    }

    private void initViewsValue() {
        mInboxTypesIndex = 0;
        changeInboxType(InboxCategory.inbox);
    }

    private void initViewsEvent() {
        inbox_types_ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inbox_types_view.expand(200);
            }
        });
        
        inbox_types_view.initExpandAnimationListener(new ExpandAnimation.KDAnimationListener() {
            
            @Override
            public void onAnimationEnd() {
                DebugTool.info("dialog", "titleBar 取消enable");
                getTitleBar().setTitleClickEnable(true);
            }
        });
        
        inbox_types_view.initTypeItemListener(new InboxTypesView.TypeItemListener() {
            @Override
            public void onInboxClick() {
                mInboxTypesIndex = 0;
                changeInboxType(InboxCategory.inbox);
            }
            
            @Override
            public void onMentionClick() {
                mInboxTypesIndex = 1;
                changeInboxType(InboxCategory.mention);
            }
            
            @Override
            public void onCommentClick() {
                mInboxTypesIndex = 2;
                changeInboxType(InboxCategory.comment);
            }
            
            @Override
            public void onDismissListener() {
                if (inbox_types_view.getVisibility() != View.VISIBLE) {
                    inbox_types_ll_bg.setVisibility(View.VISIBLE);
                } else {
                    inbox_types_ll_bg.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    
    
    public void changeInboxType(final InboxCategory category) {
        changeTitleBarTitle(mInboxTypesIndex);
        InboxFragment newFragment = InboxFragment.newInstance(category);
        changeFragment(R.id.inbox_types_ll_bg, newFragment, FRAGMENT_TAGS[mInboxTypesIndex], false, false);
    }
    
    /**
     * 替换内容区域
     * @param replaceLayoutId
     * @param f
     * @param tag
     * @param addToBackStack
     * @param anim
     */
    public void changeFragment(final int replaceLayoutId, final Fragment f, final String tag, boolean addToBackStack, boolean anim){
        FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        ft.replace(replaceLayoutId, f, tag);
        if(addToBackStack){
            ft.addToBackStack(null);
        }
        ft.commit();
    }
    
    public void changeTitleBarTitle(int position) {
        InboxCategory category = InboxCategory.values()[position];
        
        getTitleBar().setTopCenterStatus(View.VISIBLE);
        getTitleBar().setIconDownListStatus(View.VISIBLE);
        if (category.equals(InboxCategory.inbox)) {
            getTitleBar().setTopCenterIcon(R.drawable.inbox_img_all_normal);
        } else if (category.equals(InboxCategory.mention)) {
            getTitleBar().setTopCenterIcon(R.drawable.inbox_img_mention_normal);
        } else {
            getTitleBar().setTopCenterIcon(R.drawable.inbox_img_comment_normal);
        }
        getTitleBar().setTopTitle(category.getDisplayName());

        getTitleBar().setRightBtnStatus(View.INVISIBLE);
    }
}
