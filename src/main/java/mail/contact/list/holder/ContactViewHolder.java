/*
 * Keeps one contact row's child views, looked up once in the constructor, and offers setters that
 * fill them or switch their visibility. This lets the adapter rebind a recycled row without
 * looking the views up again. Empty department or job text hides the matching views instead of
 * showing blanks.
 */
package mail.contact.list.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.util.StringUtils2;
import com.aldemex.melvenix.client.R;

public class ContactViewHolder {
    private TextView firstLetterView;
    private ImageView checkIconView;
    private TextView departmentView;
    private TextView jobView;
    private TextView nameView;
    private ImageView avatarView;
    private TextView avatarTextView;
    private View dividerView;
    private View verticalDividerView;

    public ContactViewHolder(View itemView) {
        firstLetterView = (TextView) itemView.findViewById(R.id.tv_first_letter);
        nameView = (TextView)itemView.findViewById(R.id.tv_name);
        jobView = (TextView) itemView.findViewById(R.id.tv_job);
        checkIconView = (ImageView)itemView.findViewById(R.id.left_check_icon);
        // The avatar and divider IDs come from the com.aldemex.vvsdk resources, not the app's R.
        avatarView = (ImageView)itemView.findViewById(com.aldemex.vvsdk.R.id.avatar);
        avatarTextView = (TextView)itemView.findViewById(R.id.tv_avatar);
        departmentView = (TextView)itemView.findViewById(R.id.tv_department);
        verticalDividerView = itemView.findViewById(R.id.view_shuxian);
        dividerView = itemView.findViewById(com.aldemex.vvsdk.R.id.line);
    }

    /**
     * Setting visibility both ways matters on recycled rows: without the GONE branch a row would
     * keep the previous contact's department.
     */
    public void setDepartment(String department){
        if(StringUtils2.isEmpty(department)){
            departmentView.setVisibility(View.GONE);
        }else {
            departmentView.setVisibility(View.VISIBLE);
            departmentView.setText(department);
        }
    }

    /**
     * The job text and the vertical separator are shown or hidden together, so no separator is
     * left beside an empty job.
     */
    public void setJob(String job){
        if (StringUtils2.isEmpty(job)){
            verticalDividerView.setVisibility(View.GONE);
            jobView.setVisibility(View.GONE);
        }else {
            verticalDividerView.setVisibility(View.VISIBLE);
            jobView.setVisibility(View.VISIBLE);
            jobView.setText(job);
        }
    }



    public void setCheckIconVisible(boolean visible){
        checkIconView.setVisibility(visible?View.GONE:View.VISIBLE);
    }

    public void setCheckIcon(int res){
        checkIconView.setImageResource(res);
    }

    /**
     * Visibility is set as well as the text because hideFirstLetter may have hidden this view on a
     * recycled row.
     */
    public void setFirstLetter(String letter) {
        firstLetterView.setVisibility(View.VISIBLE);
        firstLetterView.setText(letter);
    }

    public void hideFirstLetter() {
        firstLetterView.setVisibility(View.GONE);
    }

    public void hideDivider(){
        dividerView.setVisibility(View.GONE);
    }

    /**
     * An empty name shows the placeholder "无" instead of a blank line.
     */
    public void setName(String name){
        nameView.setText(StringUtils2.isEmpty(name)?"无":name);
    }

    /**
     * An empty avatar text likewise falls back to "无", so the avatar is never blank.
     */
    public void setAvatarText(String text){
        avatarTextView.setText(StringUtils2.isEmpty(text)?"无":text);
    }
}
