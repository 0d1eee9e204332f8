// Stand-in for AndroidTagView (co.lujun.androidtagview), which no registry here serves: one tag, its text and a cross to remove it.
package co.lujun.androidtagview;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class TagView extends TextView {

    public TagView(Context context, String text) {
        super(context);
        setText(text);
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine(true);
    }

    public interface OnTagClickListener {

        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);

        /** A selected tag being dragged; this stand-in has no dragging, so it never calls it. */
        void onSelectedTagDrag(int position, String text);
    }
}
