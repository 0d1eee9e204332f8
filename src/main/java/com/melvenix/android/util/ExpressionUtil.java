/*
 * Turns emoticon text such as "[呵呵]" into inline images in a SpannableString. At class load,
 * smileText and smileId are paired by index into mSmileyTextToId. getExpressionString trims
 * trailing newlines, compiles the caller's regex case-insensitively and hands off to
 * dealExpression. For each match found in the map, dealExpression resolves the drawable name
 * through reflection on R.drawable and sets an ImageSpan over it. Exceptions are swallowed, so
 * callers get whatever spans were set before a failure.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.melvenix.client.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionUtil {

    /**
     * Entry i pairs with entry i of smileId; both arrays must keep the same order, and smileId
     * must be at least as long, or buildSmileyRes throws during class initialization.
     */
    public static String[] smileText = new String[]{
            "[呵呵]", "[嘻嘻]", "[哈哈]", "[可爱]", "[爱你]", "[亲亲]", "[太开心]", "[鼓掌]", "[偷笑]", "[做鬼脸]", "[害羞]", "[酷]",
            "[花心]", "[钱]", "[吃惊]", "[馋嘴]", "[懒得理你]", "[思考]", "[嘘]", "[疑问]", "[汗]", "[困]", "[打哈气]", "[睡觉]",
            "[哼]", "[闭嘴]", "[鄙视]", "[顶]", "[委屈]", "[挖鼻屎]", "[生病]", "[晕]", "[吐]", "[失望]", "[可怜]", "[泪]",
            "[衰]", "[抓狂]", "[怒骂]", "[怒]", "[左哼哼]", "[右哼哼]", "[赞]", "[弱]", "[来]", "[ok]", "[不要]", "[耶]",
            "[握手]", "[玫瑰]", "[心]", "[伤心]", "[钟]", "[太阳]", "[月亮]", "[蛋糕]", "[干杯]", "[咖啡]", "[猪头]",
            "[话筒]", "[蜡烛]", "[闪电]", "[拥抱]", "[吃饭]", "[足球]", "[雨伞]", "[棒棒糖]", "[气球]", "[沙发]", "[飞机]"

    };
    /**
     * Each name must be a field of R.drawable, or dealExpression throws NoSuchFieldException.
     */
    public static String[] smileId = new String[]{
            "smile_hehe", "smile_xixi", "smile_haha", "smile_keai", "smile_aini", "smile_qinqin",
            "smile_taikaixin", "smile_guzhang", "smile_touxiao", "smile_zuoguilian",
            "smile_haixiu", "smile_ku", "smile_huaxin", "smile_qian", "smile_chijing",
            "smile_chanzui", "smile_landelini", "smile_sikao", "smile_xu", "smile_yiwen",
            "smile_han", "smile_kun", "smile_dahaqi", "smile_shuijiao", "smile_heng",
            "smile_bizui", "smile_bishi", "smile_ding", "smile_weiqu", "smile_wabishi",
            "smile_shengbing", "smile_yun", "smile_tu", "smile_shiwang", "smile_kelian",
            "smile_lei", "smile_shuai", "smile_zhuakuang", "smile_numa", "smile_nu",
            "smile_zuohengheng", "smile_youhengheng", "smile_good", "smile_ruo", "smile_lai",
            "smile_ok", "smile_buyao", "smile_ye", "smile_woshou", "smile_rose",
            "smile_xin", "smile_shangxin", "smile_zhong", "smile_taiyang", "smile_yueliang",
            "smile_dangao", "smile_ganbei", "smile_kafei", "smile_zhutou", "smile_huatong",
            "smile_lazhu", "smile_shandian", "smile_baobao", "smile_chifan", "smile_zuqiu",
            "smile_yusan", "smile_bangbangtang", "smile_qiqiu", "smile_shafa", "smile_feiji"
    };
    // 必须在两个数组之后初始化
    public static HashMap<String, String> mSmileyTextToId = buildSmileyRes();

    /**
     * @param context
     * @param spannableString 要显示表情的spannableString
     * @param patten    regex表达式的正则检验对像
     * @param start     进行正则检验的位置
     * @throws SecurityException
     * @throws NoSuchFieldException
     * @throws NumberFormatException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    public static void dealExpression(Context context, SpannableString spannableString,
                                       Pattern patten, int start) throws SecurityException,
            NoSuchFieldException, NumberFormatException, IllegalArgumentException,
            IllegalAccessException {
        // Every call rescans from the start of the string; matches before start are skipped by the
        // check below rather than by starting the search there.
        Matcher matcher = patten.matcher(spannableString);
        int size = context.getResources().getDimensionPixelSize(
                R.dimen.common_smile_size);
        while (matcher.find()) {
            String key = matcher.group();
            if (matcher.start() < start)
                continue;
            // Matches missing from the map stay as plain text. The lookup is exact, so a
            // case-insensitive match like "[OK]" does not find "[ok]".
            if (mSmileyTextToId.get(key) != null) {
                Field field = R.drawable.class.getDeclaredField(mSmileyTextToId
                        .get(key));
                // field.get(null) reads the static resource id; an id of 0 places no span.
                int resId = Integer.parseInt(field.get(null).toString());
                if (resId != 0) {
                    Drawable drawable = context.getResources().getDrawable(
                            resId);
                    drawable.setBounds(0, 0, size, size);// 这里设置图片的大小
                    ImageSpan imageSpan = new ImageSpan(drawable,
                            ImageSpan.ALIGN_BASELINE);
                    // end equals matcher.end(), because key is the whole match.
                    int end = matcher.start() + key.length();
                    spannableString.setSpan(imageSpan, matcher.start(), end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // After one replacement, the rest of the text goes to a nested call and the
                    // break stops this loop. Each call therefore places at most one span:
                    // "[哈哈][酷]" gets spans 0–4 and 4–7 from two nested calls.
                    if (end < spannableString.length()) {// 如果整个字符串还未验证完，则继续。。。
                        dealExpression(context, spannableString, patten, end);
                    }

                    break;
                }

            }
        }
    }

    /**
     * 去掉末尾换行后，把匹配到的表情文字替换为表情图片
     *
     * @param context
     * @param str
     * @param symbol 表情的正则表达式
     * @return
     */
    public static SpannableString getExpressionString(Context context,
                                                      String str, String symbol) {
        StringBuffer sb = new StringBuffer(str);
        // Strips each trailing "\n" one at a time, so "hi\n\n" becomes "hi"; a "\r" before the
        // newline stays.
        while (sb.toString().endsWith("\n")) {
            sb = sb.replace(sb.length() - 1, sb.length(), "");
        }
        SpannableString spannableString = new SpannableString(sb.toString());
        Pattern sinaPatten = Pattern.compile(symbol, Pattern.CASE_INSENSITIVE);
        try {
            // Any exception ends the replacement quietly; spans already set remain on the returned
            // string.
            dealExpression(context, spannableString, sinaPatten, 0);
        } catch (Exception e) {
        }
        return spannableString;
    }

    private static HashMap<String, String> buildSmileyRes() {
        // The capacity is only a sizing hint; the map grows as entries are added.
        HashMap<String, String> SmileyTextToId = new HashMap<String, String>(60);

        for (int i = 0; i < smileText.length; i++) {
            SmileyTextToId.put(smileText[i], smileId[i]);
        }
        // 额外的别名
        SmileyTextToId.put("[rose]", "smile_rose");
        // These aliases reuse existing drawables. Being put after the loop, an alias equal to a
        // smileText entry would replace that entry's mapping.
        SmileyTextToId.put("[good]", "smile_good");
        SmileyTextToId.put("[抱抱]", "smile_baobao");

        return SmileyTextToId;
    }


}
