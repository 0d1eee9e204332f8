/*
 * Replaces its text with a copy that has a newline wherever a line would pass the view's inner
 * width, so lines break only at explicit newlines. splitText measures the text with the view's own
 * paint, and onMeasure applies the result once the view has a size and splitting is enabled.
 */
package com.galvonex.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvonex.im.chat.view.YZJTextView;

/**
 * 自适应文字的自定义TextView：解决Textview自动换行、换行后行距增大问题。
 */
public class AutoSplitTextView extends YZJTextView {

    private boolean autoSplitEnabled = true;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 让TextView以参数textView自己的宽度， 将其中的字符进行分隔符插入，使得其满足自身的宽度分隔 */
    private String splitText(TextView textView) {
        CharSequence originText = textView.getText();//原始字符串
        Paint paint = textView.getPaint();//画笔
        float width = textView.getWidth() - textView.getPaddingLeft()
                - textView.getPaddingRight();//宽度
        // Carriage returns are dropped, and existing newlines stay as hard breaks.
        String strSrc = originText.toString().replaceAll("\r", "");//去除回车符号
        String[] charSrcArr = strSrc.split("\n");//根据换行符再分割
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < charSrcArr.length; i++) {
            String str = charSrcArr[i];//按照换行符再分割的每个小数组
            if (paint.measureText(str) <= width) {//小数组字符串的 像素度，如果比规定的宽度width小就加入新字符串中
                sb.append(str);
            } else {//如果超出宽度，赛选并加入换行符"\n"，然后加入新字符串中
                float textLineWidth = 0;
                // Walks code points, so a surrogate pair is measured and kept as one unit. With a
                // 100px width and 30px characters, "abcd" keeps a, b and c at 90px; d would reach
                // 120px, so a newline goes in and d starts the next line, giving "abc\nd".
                for (int x = 0; x != str.length(); x++) {
                    int len = Character.charCount(str.codePointAt(x));
                    String chart = str.substring(x, x + len);
                    float cw = paint.measureText(chart);
                    textLineWidth = textLineWidth + cw;
                    if (textLineWidth <= width || textLineWidth == cw) {
                        sb.append(chart);
                        x += len - 1;
                    } else {
                        // On overflow the current character is not consumed. x-- retries it on the
                        // new line. A character wider than the whole width is placed alone on a line.
                        sb.append("\n");
                        textLineWidth = 0;
                        x--;
                    }
                }
            }
            // Every piece ends with a newline, and the last one is deleted below unless the
            // original ended with one. split drops trailing empty pieces, so "abc\n\n" comes back
            // as "abc\n".
            sb.append("\n");
        }

        //原文不以换行符结尾时去掉最后的换行符\n
        if (originText.toString().endsWith("\n") == false) {
            sb.delete(sb.length() - 1, sb.length());
        }
        return sb.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //字符分隔
        if (getWidth() > 0 && getHeight() > 0 && autoSplitEnabled) {//getWidth()、getHeight()赋值后、并在属性赋值后以下逻辑
            String text = splitText(this);//对超长字符自适应进行加工
            if (!TextUtils.isEmpty(text)) {
                setText(text);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** 用于动态设置关闭自适应宽度 */
    public void setAutoSplitEnabled(boolean autoSplitEnabled) {
        this.autoSplitEnabled = autoSplitEnabled;
    }
}
