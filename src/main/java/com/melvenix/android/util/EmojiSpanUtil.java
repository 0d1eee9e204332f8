/*
 * Turns chat message text into styled text where emoji labels are drawn as images, and holds the
 * label-to-image tables the rest of the app reads. Two maps and two arrays are built once, when
 * the class is first loaded, from string resources resolved through AppUtils.getString2 and
 * drawable resource ids; all four are public, static and mutable, so every caller shares the same
 * instances. Rendering runs from createEmojiText or getEmojiSpannable to createEmojiTextWithSize,
 * which trims the text, compiles the caller's regex and calls addEmojiSpansWithSize. That method
 * looks up each regex match in emojiResMap and lays an ImageSpan over matches that have an entry.
 * addEmojiSpans is a second entry point for an existing Spannable with a caller-compiled Pattern.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.aldemex.melvenix.client.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用ImageSpan显示聊天的表情.
 */
public class EmojiSpanUtil {

	/**
	 * Lookup table used by addEmojiSpansWithSize: a match in the message must equal one of these
	 * keys exactly to become an image. It is filled during class initialization, so
	 * AppUtils.getString2 runs as soon as anything first touches this class, and whatever that
	 * call relies on has to be usable by then.
	 */
	public static HashMap<String, Integer> emojiResMap = buildEmojiMap();
	/**
	 * Second table whose iteration order follows the order of insertion in buildOrderedEmojiMap
	 * rather than hashing. Rendering never reads it, so entries that exist only here are not
	 * turned into images by this class.
	 */
	public static LinkedHashMap<String, Integer> emojiResMapOrdered = buildOrderedEmojiMap();

	/**
	 * Builds the rendering lookup from each label string to its drawable id. A HashMap keeps no
	 * order, so the sequence of puts below only matters when two labels resolve to the same
	 * string: the later put then replaces the earlier value.
	 */
	private static HashMap<String, Integer> buildEmojiMap() {
		HashMap<String, Integer> names = new HashMap<String, Integer>();
		// Two label resources, the "2" variant and the plain one, point at the same drawable, so
		// either spelling of this emoji in a message renders the same image. The same alias
		// pattern recurs below for good, ainiyo, rose and baobao.
		names.put(AppUtils.getString2(R.string.emj_1_hehe2), R.drawable.smile_hehe);
		names.put(AppUtils.getString2(R.string.emj_1_hehe), R.drawable.smile_hehe);
		names.put(AppUtils.getString2(R.string.emj_2_xixi), R.drawable.smile_xixi);
		names.put(AppUtils.getString2(R.string.emj_3_haha), R.drawable.smile_haha);
		names.put(AppUtils.getString2(R.string.emj_4_keai), R.drawable.smile_keai);
		names.put(AppUtils.getString2(R.string.emj_5_aini), R.drawable.smile_aini);
		names.put(AppUtils.getString2(R.string.emj_6_qinqin), R.drawable.smile_qinqin);
		names.put(AppUtils.getString2(R.string.emj_7_taikaixin), R.drawable.smile_taikaixin);
		names.put(AppUtils.getString2(R.string.emj_8_guzhang), R.drawable.smile_guzhang);
		names.put(AppUtils.getString2(R.string.emj_9_xiaokule), R.drawable.smile_xiaokule);
		names.put(AppUtils.getString2(R.string.emj_10_huaixiao), R.drawable.smile_huaixiao);
		names.put(AppUtils.getString2(R.string.emj_11_jizhi), R.drawable.smile_jizhi);
		names.put(AppUtils.getString2(R.string.emj_12_wulian), R.drawable.smile_wulian);
		names.put(AppUtils.getString2(R.string.emj_13_touxiao), R.drawable.smile_touxiao);
		names.put(AppUtils.getString2(R.string.emj_14_zuoguilian), R.drawable.smile_zuoguilian);
		names.put(AppUtils.getString2(R.string.emj_15_haixiu), R.drawable.smile_haixiu);
		names.put(AppUtils.getString2(R.string.emj_16_ku), R.drawable.smile_ku);
		names.put(AppUtils.getString2(R.string.emj_17_huaxin), R.drawable.smile_huaxin);
		names.put(AppUtils.getString2(R.string.emj_18_qian), R.drawable.smile_qian);
		names.put(AppUtils.getString2(R.string.emj_19_fendou), R.drawable.smile_fendou);
		names.put(AppUtils.getString2(R.string.emj_20_chijing), R.drawable.smile_chijing);
		names.put(AppUtils.getString2(R.string.emj_21_fanbaiyan), R.drawable.smile_fanbaiyan);
		names.put(AppUtils.getString2(R.string.emj_22_chanzui), R.drawable.smile_chanzui);
		names.put(AppUtils.getString2(R.string.emj_23_landelini), R.drawable.smile_landelini);
		names.put(AppUtils.getString2(R.string.emj_24_sikao), R.drawable.smile_sikao);
		names.put(AppUtils.getString2(R.string.emj_25_biequ), R.drawable.smile_biequ);
		names.put(AppUtils.getString2(R.string.emj_26_faleng), R.drawable.smile_faleng);
		names.put(AppUtils.getString2(R.string.emj_27_kewang), R.drawable.smile_kewang);
		names.put(AppUtils.getString2(R.string.emj_28_xingfen), R.drawable.smile_xingfen);
		names.put(AppUtils.getString2(R.string.emj_29_xu), R.drawable.smile_xu);
		names.put(AppUtils.getString2(R.string.emj_30_yiwen), R.drawable.smile_yiwen);
		names.put(AppUtils.getString2(R.string.emj_31_han), R.drawable.smile_han);
		names.put(AppUtils.getString2(R.string.emj_32_kun), R.drawable.smile_kun);
		names.put(AppUtils.getString2(R.string.emj_33_dahaqi), R.drawable.smile_dahaqi);
		names.put(AppUtils.getString2(R.string.emj_34_shuijiao), R.drawable.smile_shuijiao);
		names.put(AppUtils.getString2(R.string.emj_35_heng), R.drawable.smile_heng);
		names.put(AppUtils.getString2(R.string.emj_36_bizui), R.drawable.smile_bizui);
		names.put(AppUtils.getString2(R.string.emj_37_bishi), R.drawable.smile_bishi);
		names.put(AppUtils.getString2(R.string.emj_38_weiqu), R.drawable.smile_weiqu);
		names.put(AppUtils.getString2(R.string.emj_39_wabishi), R.drawable.smile_wabishi);
		names.put(AppUtils.getString2(R.string.emj_40_shengbing), R.drawable.smile_shengbing);
		names.put(AppUtils.getString2(R.string.emj_41_yun), R.drawable.smile_yun);
		names.put(AppUtils.getString2(R.string.emj_42_tu), R.drawable.smile_tu);
		names.put(AppUtils.getString2(R.string.emj_43_shiwang), R.drawable.smile_shiwang);
		names.put(AppUtils.getString2(R.string.emj_44_kelian), R.drawable.smile_kelian);
		names.put(AppUtils.getString2(R.string.emj_45_lei), R.drawable.smile_lei);
		names.put(AppUtils.getString2(R.string.emj_46_shuai), R.drawable.smile_shuai);
		names.put(AppUtils.getString2(R.string.emj_47_kulutou), R.drawable.smile_kulutou);
		names.put(AppUtils.getString2(R.string.emj_48_zhuakuang), R.drawable.smile_zhuakuang);
		names.put(AppUtils.getString2(R.string.emj_49_numa), R.drawable.smile_numa);
		names.put(AppUtils.getString2(R.string.emj_50_nu), R.drawable.smile_nu);
		names.put(AppUtils.getString2(R.string.emj_51_gangaxiao), R.drawable.smile_gangaxiao);
		names.put(AppUtils.getString2(R.string.emj_52_zuohengheng), R.drawable.smile_zuohengheng);
		names.put(AppUtils.getString2(R.string.emj_53_youhengheng), R.drawable.smile_youhengheng);
		names.put(AppUtils.getString2(R.string.emj_54_doge), R.drawable.smile_doge);
		names.put(AppUtils.getString2(R.string.emj_55_maimeng), R.drawable.smile_maimeng);
		names.put(AppUtils.getString2(R.string.emj_56_bukaixin), R.drawable.smile_bukaixin);
		names.put(AppUtils.getString2(R.string.emj_57_daku), R.drawable.smile_daku);
		names.put(AppUtils.getString2(R.string.emj_58_zhoumei), R.drawable.smile_zhoumei);
		names.put(AppUtils.getString2(R.string.emj_59_jingkong), R.drawable.smile_jingkong);
		names.put(AppUtils.getString2(R.string.emj_60_zaijian), R.drawable.smile_zaijian);
		names.put(AppUtils.getString2(R.string.emj_61_piezui), R.drawable.smile_piezui);
		names.put(AppUtils.getString2(R.string.emj_62_heiha), R.drawable.smile_heiha);
		names.put(AppUtils.getString2(R.string.emj_63_chigua), R.drawable.smile_chigua);
		names.put(AppUtils.getString2(R.string.emj_64_wenhao), R.drawable.smile_wenhao);
		names.put(AppUtils.getString2(R.string.emj_65_ding), R.drawable.smile_ding);
		names.put(AppUtils.getString2(R.string.emj_66_666), R.drawable.smile_666);
		names.put(AppUtils.getString2(R.string.emj_67_good), R.drawable.smile_good);
		names.put(AppUtils.getString2(R.string.emj_67_good2), R.drawable.smile_good);
		names.put(AppUtils.getString2(R.string.emj_68_ruo), R.drawable.smile_ruo);
		names.put(AppUtils.getString2(R.string.emj_69_huanying), R.drawable.smile_huanying);
		names.put(AppUtils.getString2(R.string.emj_70_lai), R.drawable.smile_lai);
		names.put(AppUtils.getString2(R.string.emj_71_ok), R.drawable.smile_ok);
		names.put(AppUtils.getString2(R.string.emj_72_buyao), R.drawable.smile_buyao);
		names.put(AppUtils.getString2(R.string.emj_73_ye), R.drawable.smile_ye);
		names.put(AppUtils.getString2(R.string.emj_74_woshou), R.drawable.smile_woshou);
		names.put(AppUtils.getString2(R.string.emj_75_ainiyo), R.drawable.smile_ainiyo);
		names.put(AppUtils.getString2(R.string.emj_75_ainiyo2), R.drawable.smile_ainiyo);
		names.put(AppUtils.getString2(R.string.emj_76_chajin), R.drawable.smile_chajin);
		names.put(AppUtils.getString2(R.string.emj_77_baoquan), R.drawable.smile_baoquan);
		names.put(AppUtils.getString2(R.string.emj_78_quantou), R.drawable.smile_quantou);
		names.put(AppUtils.getString2(R.string.emj_79_jiayou), R.drawable.smile_jiayou);
		names.put(AppUtils.getString2(R.string.emj_80_qifu), R.drawable.smile_qifu);
		// Here the "2" variant is put before the plain label, the reverse of the other alias
		// pairs; both carry the same drawable, so the result is the same whichever wins if the
		// strings coincide.
		names.put(AppUtils.getString2(R.string.emj_81_rose2), R.drawable.smile_rose);
		names.put(AppUtils.getString2(R.string.emj_81_rose), R.drawable.smile_rose);
		names.put(AppUtils.getString2(R.string.emj_82_diaoxie), R.drawable.smile_diaoxie);
		names.put(AppUtils.getString2(R.string.emj_83_xin), R.drawable.smile_xin);
		names.put(AppUtils.getString2(R.string.emj_84_shangxin), R.drawable.smile_shangxin);
		names.put(AppUtils.getString2(R.string.emj_85_zhong), R.drawable.smile_zhong);
		names.put(AppUtils.getString2(R.string.emj_86_taiyang), R.drawable.smile_taiyang);
		names.put(AppUtils.getString2(R.string.emj_87_yueliang), R.drawable.smile_yueliang);
		names.put(AppUtils.getString2(R.string.emj_88_dangao), R.drawable.smile_dangao);
		names.put(AppUtils.getString2(R.string.emj_89_liwu), R.drawable.smile_liwu);
		names.put(AppUtils.getString2(R.string.emj_90_ganbei), R.drawable.smile_ganbei);
		names.put(AppUtils.getString2(R.string.emj_91_kafei), R.drawable.smile_kafei);
		names.put(AppUtils.getString2(R.string.emj_92_zhutou), R.drawable.smile_zhutou);
		names.put(AppUtils.getString2(R.string.emj_93_huatong), R.drawable.smile_huatong);
		names.put(AppUtils.getString2(R.string.emj_94_lazhu), R.drawable.smile_lazhu);
		names.put(AppUtils.getString2(R.string.emj_95_shandian), R.drawable.smile_shandian);
		names.put(AppUtils.getString2(R.string.emj_96_baobao), R.drawable.smile_baobao);
		names.put(AppUtils.getString2(R.string.emj_96_baobao2), R.drawable.smile_baobao);
		names.put(AppUtils.getString2(R.string.emj_97_chifan), R.drawable.smile_chifan);
		names.put(AppUtils.getString2(R.string.emj_98_zuqiu), R.drawable.smile_zuqiu);
		names.put(AppUtils.getString2(R.string.emj_99_yusan), R.drawable.smile_yusan);
		names.put(AppUtils.getString2(R.string.emj_100_bangbangtang), R.drawable.smile_bangbangtang);
		names.put(AppUtils.getString2(R.string.emj_101_qiqiu), R.drawable.smile_qiqiu);
		names.put(AppUtils.getString2(R.string.emj_102_shafa), R.drawable.smile_shafa);
		names.put(AppUtils.getString2(R.string.emj_103_feiji), R.drawable.smile_feiji);
		names.put(AppUtils.getString2(R.string.emj_104_zuichun), R.drawable.smile_zuichun);
		names.put(AppUtils.getString2(R.string.emj_105_zhadan), R.drawable.smile_zhadan);
		names.put(AppUtils.getString2(R.string.emj_106_bianbian), R.drawable.smile_bianbian);
		names.put(AppUtils.getString2(R.string.emj_107_qingzhu), R.drawable.smile_qingzhu);

		// The returned map is assigned straight to the public field, so later changes by any
		// caller affect every later lookup.
		return names;
	}

	/**
	 * Builds the ordered table; a LinkedHashMap iterates in the order keys were first inserted, so
	 * the position of each put below sets where that emoji comes when the map is walked. Putting a
	 * key that already exists changes its value but keeps its first position.
	 */
	private static LinkedHashMap<String, Integer> buildOrderedEmojiMap() {
		LinkedHashMap<String, Integer> names = new LinkedHashMap<String, Integer>();
		names.put(AppUtils.getString2(R.string.emj_1_hehe2), R.drawable.smile_hehe);
		names.put(AppUtils.getString2(R.string.emj_1_hehe), R.drawable.smile_hehe);
		names.put(AppUtils.getString2(R.string.emj_2_xixi), R.drawable.smile_xixi);
		names.put(AppUtils.getString2(R.string.emj_3_haha), R.drawable.smile_haha);
		names.put(AppUtils.getString2(R.string.emj_4_keai), R.drawable.smile_keai);
		names.put(AppUtils.getString2(R.string.emj_5_aini), R.drawable.smile_aini);
		names.put(AppUtils.getString2(R.string.emj_6_qinqin), R.drawable.smile_qinqin);
		names.put(AppUtils.getString2(R.string.emj_7_taikaixin), R.drawable.smile_taikaixin);
		names.put(AppUtils.getString2(R.string.emj_8_guzhang), R.drawable.smile_guzhang);
		names.put(AppUtils.getString2(R.string.emj_9_xiaokule), R.drawable.smile_xiaokule);
		// Labels 10 to 12 are skipped at this point and are added in the second group further
		// down, so they come near the end of iteration, not after label 9.
		names.put(AppUtils.getString2(R.string.emj_13_touxiao), R.drawable.smile_touxiao);
		names.put(AppUtils.getString2(R.string.emj_14_zuoguilian), R.drawable.smile_zuoguilian);
		names.put(AppUtils.getString2(R.string.emj_15_haixiu), R.drawable.smile_haixiu);
		names.put(AppUtils.getString2(R.string.emj_16_ku), R.drawable.smile_ku);
		names.put(AppUtils.getString2(R.string.emj_17_huaxin), R.drawable.smile_huaxin);
		names.put(AppUtils.getString2(R.string.emj_18_qian), R.drawable.smile_qian);
		names.put(AppUtils.getString2(R.string.emj_20_chijing), R.drawable.smile_chijing);
		names.put(AppUtils.getString2(R.string.emj_21_fanbaiyan), R.drawable.smile_fanbaiyan);
		names.put(AppUtils.getString2(R.string.emj_22_chanzui), R.drawable.smile_chanzui);
		names.put(AppUtils.getString2(R.string.emj_23_landelini), R.drawable.smile_landelini);
		names.put(AppUtils.getString2(R.string.emj_24_sikao), R.drawable.smile_sikao);
		names.put(AppUtils.getString2(R.string.emj_29_xu), R.drawable.smile_xu);
		names.put(AppUtils.getString2(R.string.emj_30_yiwen), R.drawable.smile_yiwen);
		names.put(AppUtils.getString2(R.string.emj_31_han), R.drawable.smile_han);
		names.put(AppUtils.getString2(R.string.emj_32_kun), R.drawable.smile_kun);
		names.put(AppUtils.getString2(R.string.emj_33_dahaqi), R.drawable.smile_dahaqi);
		names.put(AppUtils.getString2(R.string.emj_34_shuijiao), R.drawable.smile_shuijiao);
		names.put(AppUtils.getString2(R.string.emj_35_heng), R.drawable.smile_heng);
		names.put(AppUtils.getString2(R.string.emj_36_bizui), R.drawable.smile_bizui);
		names.put(AppUtils.getString2(R.string.emj_37_bishi), R.drawable.smile_bishi);
		// Label 65 is inserted between 37 and 38, so the iteration order is defined by this list,
		// not by the numbers in the resource names.
		names.put(AppUtils.getString2(R.string.emj_65_ding), R.drawable.smile_ding);
		names.put(AppUtils.getString2(R.string.emj_38_weiqu), R.drawable.smile_weiqu);
		names.put(AppUtils.getString2(R.string.emj_39_wabishi), R.drawable.smile_wabishi);
		names.put(AppUtils.getString2(R.string.emj_40_shengbing), R.drawable.smile_shengbing);
		names.put(AppUtils.getString2(R.string.emj_41_yun), R.drawable.smile_yun);
		names.put(AppUtils.getString2(R.string.emj_42_tu), R.drawable.smile_tu);
		names.put(AppUtils.getString2(R.string.emj_43_shiwang), R.drawable.smile_shiwang);
		names.put(AppUtils.getString2(R.string.emj_44_kelian), R.drawable.smile_kelian);
		names.put(AppUtils.getString2(R.string.emj_45_lei), R.drawable.smile_lei);
		names.put(AppUtils.getString2(R.string.emj_46_shuai), R.drawable.smile_shuai);
		names.put(AppUtils.getString2(R.string.emj_48_zhuakuang), R.drawable.smile_zhuakuang);
		names.put(AppUtils.getString2(R.string.emj_49_numa), R.drawable.smile_numa);
		names.put(AppUtils.getString2(R.string.emj_50_nu), R.drawable.smile_nu);
		names.put(AppUtils.getString2(R.string.emj_51_gangaxiao), R.drawable.smile_gangaxiao);
		names.put(AppUtils.getString2(R.string.emj_52_zuohengheng), R.drawable.smile_zuohengheng);
		names.put(AppUtils.getString2(R.string.emj_53_youhengheng), R.drawable.smile_youhengheng);
		names.put(AppUtils.getString2(R.string.emj_54_doge), R.drawable.smile_doge);
		names.put(AppUtils.getString2(R.string.emj_67_good), R.drawable.smile_good);
		names.put(AppUtils.getString2(R.string.emj_68_ruo), R.drawable.smile_ruo);
		names.put(AppUtils.getString2(R.string.emj_70_lai), R.drawable.smile_lai);
		names.put(AppUtils.getString2(R.string.emj_71_ok), R.drawable.smile_ok);
		names.put(AppUtils.getString2(R.string.emj_72_buyao), R.drawable.smile_buyao);
		names.put(AppUtils.getString2(R.string.emj_73_ye), R.drawable.smile_ye);
		names.put(AppUtils.getString2(R.string.emj_74_woshou), R.drawable.smile_woshou);
		names.put(AppUtils.getString2(R.string.emj_81_rose2), R.drawable.smile_rose);
		names.put(AppUtils.getString2(R.string.emj_81_rose), R.drawable.smile_rose);
		names.put(AppUtils.getString2(R.string.emj_83_xin), R.drawable.smile_xin);
		names.put(AppUtils.getString2(R.string.emj_84_shangxin), R.drawable.smile_shangxin);
		names.put(AppUtils.getString2(R.string.emj_85_zhong), R.drawable.smile_zhong);
		names.put(AppUtils.getString2(R.string.emj_86_taiyang), R.drawable.smile_taiyang);
		names.put(AppUtils.getString2(R.string.emj_87_yueliang), R.drawable.smile_yueliang);
		names.put(AppUtils.getString2(R.string.emj_88_dangao), R.drawable.smile_dangao);
		names.put(AppUtils.getString2(R.string.emj_90_ganbei), R.drawable.smile_ganbei);
		names.put(AppUtils.getString2(R.string.emj_91_kafei), R.drawable.smile_kafei);
		names.put(AppUtils.getString2(R.string.emj_92_zhutou), R.drawable.smile_zhutou);
		names.put(AppUtils.getString2(R.string.emj_93_huatong), R.drawable.smile_huatong);
		// The second "good" alias appears here, far from the first one, so walking the map yields
		// the same drawable twice at two different positions.
		names.put(AppUtils.getString2(R.string.emj_67_good2), R.drawable.smile_good);
		names.put(AppUtils.getString2(R.string.emj_100_bangbangtang), R.drawable.smile_bangbangtang);
		names.put(AppUtils.getString2(R.string.emj_96_baobao), R.drawable.smile_baobao);
		names.put(AppUtils.getString2(R.string.emj_96_baobao2), R.drawable.smile_baobao);
		names.put(AppUtils.getString2(R.string.emj_97_chifan), R.drawable.smile_chifan);
		names.put(AppUtils.getString2(R.string.emj_103_feiji), R.drawable.smile_feiji);
		names.put(AppUtils.getString2(R.string.emj_94_lazhu), R.drawable.smile_lazhu);
		names.put(AppUtils.getString2(R.string.emj_101_qiqiu), R.drawable.smile_qiqiu);
		names.put(AppUtils.getString2(R.string.emj_102_shafa), R.drawable.smile_shafa);
		names.put(AppUtils.getString2(R.string.emj_95_shandian), R.drawable.smile_shandian);
		names.put(AppUtils.getString2(R.string.emj_99_yusan), R.drawable.smile_yusan);
		names.put(AppUtils.getString2(R.string.emj_98_zuqiu), R.drawable.smile_zuqiu);

		// Second group of emojis, appended after the first; their iteration order starts after
		// label 98 and continues in the order written here.
		names.put(AppUtils.getString2(R.string.emj_75_ainiyo), R.drawable.smile_ainiyo);
		names.put(AppUtils.getString2(R.string.emj_75_ainiyo2), R.drawable.smile_ainiyo);
		names.put(AppUtils.getString2(R.string.emj_76_chajin), R.drawable.smile_chajin);
		names.put(AppUtils.getString2(R.string.emj_77_baoquan), R.drawable.smile_baoquan);
		names.put(AppUtils.getString2(R.string.emj_78_quantou), R.drawable.smile_quantou);
		names.put(AppUtils.getString2(R.string.emj_82_diaoxie), R.drawable.smile_diaoxie);
		names.put(AppUtils.getString2(R.string.emj_89_liwu), R.drawable.smile_liwu);
		names.put(AppUtils.getString2(R.string.emj_47_kulutou), R.drawable.smile_kulutou);
		names.put(AppUtils.getString2(R.string.emj_19_fendou), R.drawable.smile_fendou);
		names.put(AppUtils.getString2(R.string.emj_66_666), R.drawable.smile_666);
		names.put(AppUtils.getString2(R.string.emj_26_faleng), R.drawable.smile_faleng);
		names.put(AppUtils.getString2(R.string.emj_10_huaixiao), R.drawable.smile_huaixiao);
		names.put(AppUtils.getString2(R.string.emj_11_jizhi), R.drawable.smile_jizhi);
		names.put(AppUtils.getString2(R.string.emj_27_kewang), R.drawable.smile_kewang);
		names.put(AppUtils.getString2(R.string.emj_55_maimeng), R.drawable.smile_maimeng);
		names.put(AppUtils.getString2(R.string.emj_80_qifu), R.drawable.smile_qifu);
		names.put(AppUtils.getString2(R.string.emj_64_wenhao), R.drawable.smile_wenhao);
		names.put(AppUtils.getString2(R.string.emj_12_wulian), R.drawable.smile_wulian);
		names.put(AppUtils.getString2(R.string.emj_28_xingfen), R.drawable.smile_xingfen);
		names.put(AppUtils.getString2(R.string.emj_69_huanying), R.drawable.smile_huanying);
		names.put(AppUtils.getString2(R.string.emj_25_biequ), R.drawable.smile_biequ);
		names.put(AppUtils.getString2(R.string.emj_79_jiayou), R.drawable.smile_jiayou);
		names.put(AppUtils.getString2(R.string.emj_106_bianbian), R.drawable.smile_bianbian);
		names.put(AppUtils.getString2(R.string.emj_56_bukaixin), R.drawable.smile_bukaixin);
		names.put(AppUtils.getString2(R.string.emj_63_chigua), R.drawable.smile_chigua);
		names.put(AppUtils.getString2(R.string.emj_57_daku), R.drawable.smile_daku);
		names.put(AppUtils.getString2(R.string.emj_62_heiha), R.drawable.smile_heiha);
		names.put(AppUtils.getString2(R.string.emj_59_jingkong), R.drawable.smile_jingkong);
		names.put(AppUtils.getString2(R.string.emj_61_piezui), R.drawable.smile_piezui);
		names.put(AppUtils.getString2(R.string.emj_107_qingzhu), R.drawable.smile_qingzhu);
		names.put(AppUtils.getString2(R.string.emj_60_zaijian), R.drawable.smile_zaijian);
		names.put(AppUtils.getString2(R.string.emj_105_zhadan), R.drawable.smile_zhadan);
		names.put(AppUtils.getString2(R.string.emj_58_zhoumei), R.drawable.smile_zhoumei);
		names.put(AppUtils.getString2(R.string.emj_104_zuichun), R.drawable.smile_zuichun);

		// These two entries map to status drawables rather than smile drawables and exist only in
		// this ordered map; because addEmojiSpansWithSize looks keys up in emojiResMap, text
		// matching these labels stays plain text there.
		names.put(AppUtils.getString2(R.string.emj_huiyi), R.drawable.status_huiyizhong);
		names.put(AppUtils.getString2(R.string.emj_qiche), R.drawable.status_waichuzhong);

		return names;
	}

	/**
	 * Labels in resource-number order 1 to 107, one string per emoji with no aliases: entry 1 uses
	 * the "2" variant of hehe and entry 96 the "2" variant of baobao, while the other alias pairs
	 * use their plain label. Index i here goes with index i of emojiResIds, for example index 0
	 * pairs the hehe label with smile_hehe; inserting or removing an entry in only one of the two
	 * arrays shifts every later pairing.
	 */
	public static String[] emojiLabels = { AppUtils.getString2(R.string.emj_1_hehe2),
			AppUtils.getString2(R.string.emj_2_xixi),
			AppUtils.getString2(R.string.emj_3_haha),
			AppUtils.getString2(R.string.emj_4_keai),
			AppUtils.getString2(R.string.emj_5_aini),
			AppUtils.getString2(R.string.emj_6_qinqin),
			AppUtils.getString2(R.string.emj_7_taikaixin),
			AppUtils.getString2(R.string.emj_8_guzhang),
			AppUtils.getString2(R.string.emj_9_xiaokule),
			AppUtils.getString2(R.string.emj_10_huaixiao),
			AppUtils.getString2(R.string.emj_11_jizhi),
			AppUtils.getString2(R.string.emj_12_wulian),
			AppUtils.getString2(R.string.emj_13_touxiao),
			AppUtils.getString2(R.string.emj_14_zuoguilian),
			AppUtils.getString2(R.string.emj_15_haixiu),
			AppUtils.getString2(R.string.emj_16_ku),
			AppUtils.getString2(R.string.emj_17_huaxin),
			AppUtils.getString2(R.string.emj_18_qian),
			AppUtils.getString2(R.string.emj_19_fendou),
			AppUtils.getString2(R.string.emj_20_chijing),
			AppUtils.getString2(R.string.emj_21_fanbaiyan),
			AppUtils.getString2(R.string.emj_22_chanzui),
			AppUtils.getString2(R.string.emj_23_landelini),
			AppUtils.getString2(R.string.emj_24_sikao),
			AppUtils.getString2(R.string.emj_25_biequ),
			AppUtils.getString2(R.string.emj_26_faleng),
			AppUtils.getString2(R.string.emj_27_kewang),
			AppUtils.getString2(R.string.emj_28_xingfen),
			AppUtils.getString2(R.string.emj_29_xu),
			AppUtils.getString2(R.string.emj_30_yiwen),
			AppUtils.getString2(R.string.emj_31_han),
			AppUtils.getString2(R.string.emj_32_kun),
			AppUtils.getString2(R.string.emj_33_dahaqi),
			AppUtils.getString2(R.string.emj_34_shuijiao),
			AppUtils.getString2(R.string.emj_35_heng),
			AppUtils.getString2(R.string.emj_36_bizui),
			AppUtils.getString2(R.string.emj_37_bishi),
			AppUtils.getString2(R.string.emj_38_weiqu),
			AppUtils.getString2(R.string.emj_39_wabishi),
			AppUtils.getString2(R.string.emj_40_shengbing),
			AppUtils.getString2(R.string.emj_41_yun),
			AppUtils.getString2(R.string.emj_42_tu),
			AppUtils.getString2(R.string.emj_43_shiwang),
			AppUtils.getString2(R.string.emj_44_kelian),
			AppUtils.getString2(R.string.emj_45_lei),
			AppUtils.getString2(R.string.emj_46_shuai),
			AppUtils.getString2(R.string.emj_47_kulutou),
			AppUtils.getString2(R.string.emj_48_zhuakuang),
			AppUtils.getString2(R.string.emj_49_numa),
			AppUtils.getString2(R.string.emj_50_nu),
			AppUtils.getString2(R.string.emj_51_gangaxiao),
			AppUtils.getString2(R.string.emj_52_zuohengheng),
			AppUtils.getString2(R.string.emj_53_youhengheng),
			AppUtils.getString2(R.string.emj_54_doge),
			AppUtils.getString2(R.string.emj_55_maimeng),
			AppUtils.getString2(R.string.emj_56_bukaixin),
			AppUtils.getString2(R.string.emj_57_daku),
			AppUtils.getString2(R.string.emj_58_zhoumei),
			AppUtils.getString2(R.string.emj_59_jingkong),
			AppUtils.getString2(R.string.emj_60_zaijian),
			AppUtils.getString2(R.string.emj_61_piezui),
			AppUtils.getString2(R.string.emj_62_heiha),
			AppUtils.getString2(R.string.emj_63_chigua),
			AppUtils.getString2(R.string.emj_64_wenhao),
			AppUtils.getString2(R.string.emj_65_ding),
			AppUtils.getString2(R.string.emj_66_666),
			AppUtils.getString2(R.string.emj_67_good),
			AppUtils.getString2(R.string.emj_68_ruo),
			AppUtils.getString2(R.string.emj_69_huanying),
			AppUtils.getString2(R.string.emj_70_lai),
			AppUtils.getString2(R.string.emj_71_ok),
			AppUtils.getString2(R.string.emj_72_buyao),
			AppUtils.getString2(R.string.emj_73_ye),
			AppUtils.getString2(R.string.emj_74_woshou),
			AppUtils.getString2(R.string.emj_75_ainiyo),
			AppUtils.getString2(R.string.emj_76_chajin),
			AppUtils.getString2(R.string.emj_77_baoquan),
			AppUtils.getString2(R.string.emj_78_quantou),
			AppUtils.getString2(R.string.emj_79_jiayou),
			AppUtils.getString2(R.string.emj_80_qifu),
			AppUtils.getString2(R.string.emj_81_rose),
			AppUtils.getString2(R.string.emj_82_diaoxie),
			AppUtils.getString2(R.string.emj_83_xin),
			AppUtils.getString2(R.string.emj_84_shangxin),
			AppUtils.getString2(R.string.emj_85_zhong),
			AppUtils.getString2(R.string.emj_86_taiyang),
			AppUtils.getString2(R.string.emj_87_yueliang),
			AppUtils.getString2(R.string.emj_88_dangao),
			AppUtils.getString2(R.string.emj_89_liwu),
			AppUtils.getString2(R.string.emj_90_ganbei),
			AppUtils.getString2(R.string.emj_91_kafei),
			AppUtils.getString2(R.string.emj_92_zhutou),
			AppUtils.getString2(R.string.emj_93_huatong),
			AppUtils.getString2(R.string.emj_94_lazhu),
			AppUtils.getString2(R.string.emj_95_shandian),
			AppUtils.getString2(R.string.emj_96_baobao2),
			AppUtils.getString2(R.string.emj_97_chifan),
			AppUtils.getString2(R.string.emj_98_zuqiu),
			AppUtils.getString2(R.string.emj_99_yusan),
			AppUtils.getString2(R.string.emj_100_bangbangtang),
			AppUtils.getString2(R.string.emj_101_qiqiu),
			AppUtils.getString2(R.string.emj_102_shafa),
			AppUtils.getString2(R.string.emj_103_feiji),
			AppUtils.getString2(R.string.emj_104_zuichun),
			AppUtils.getString2(R.string.emj_105_zhadan),
			AppUtils.getString2(R.string.emj_106_bianbian),
			AppUtils.getString2(R.string.emj_107_qingzhu), };
	/**
	 * Drawable ids in the same order as emojiLabels, 107 entries, so the two arrays are read side
	 * by side by index. Entry 95 is smile_baobao, matching the baobao2 label at the same index in
	 * emojiLabels.
	 */
	public static int[] emojiResIds = new int[] { R.drawable.smile_hehe,
			R.drawable.smile_xixi, R.drawable.smile_haha, R.drawable.smile_keai,
			R.drawable.smile_aini, R.drawable.smile_qinqin,
			R.drawable.smile_taikaixin, R.drawable.smile_guzhang,
			R.drawable.smile_xiaokule, R.drawable.smile_huaixiao,
			R.drawable.smile_jizhi, R.drawable.smile_wulian,
			R.drawable.smile_touxiao, R.drawable.smile_zuoguilian,
			R.drawable.smile_haixiu, R.drawable.smile_ku,
			R.drawable.smile_huaxin, R.drawable.smile_qian,
			R.drawable.smile_fendou, R.drawable.smile_chijing,
			R.drawable.smile_fanbaiyan, R.drawable.smile_chanzui,
			R.drawable.smile_landelini, R.drawable.smile_sikao,
			R.drawable.smile_biequ, R.drawable.smile_faleng,
			R.drawable.smile_kewang, R.drawable.smile_xingfen,
			R.drawable.smile_xu, R.drawable.smile_yiwen, R.drawable.smile_han,
			R.drawable.smile_kun, R.drawable.smile_dahaqi,
			R.drawable.smile_shuijiao, R.drawable.smile_heng,
			R.drawable.smile_bizui, R.drawable.smile_bishi,
			R.drawable.smile_weiqu, R.drawable.smile_wabishi,
			R.drawable.smile_shengbing, R.drawable.smile_yun,
			R.drawable.smile_tu, R.drawable.smile_shiwang,
			R.drawable.smile_kelian, R.drawable.smile_lei,
			R.drawable.smile_shuai, R.drawable.smile_kulutou,
			R.drawable.smile_zhuakuang, R.drawable.smile_numa,
			R.drawable.smile_nu, R.drawable.smile_gangaxiao,
			R.drawable.smile_zuohengheng, R.drawable.smile_youhengheng,
			R.drawable.smile_doge, R.drawable.smile_maimeng,
			R.drawable.smile_bukaixin, R.drawable.smile_daku,
			R.drawable.smile_zhoumei, R.drawable.smile_jingkong,
			R.drawable.smile_zaijian, R.drawable.smile_piezui,
			R.drawable.smile_heiha, R.drawable.smile_chigua,
			R.drawable.smile_wenhao, R.drawable.smile_ding,
			R.drawable.smile_666, R.drawable.smile_good, R.drawable.smile_ruo,
			R.drawable.smile_huanying, R.drawable.smile_lai,
			R.drawable.smile_ok, R.drawable.smile_buyao, R.drawable.smile_ye,
			R.drawable.smile_woshou, R.drawable.smile_ainiyo,
			R.drawable.smile_chajin, R.drawable.smile_baoquan,
			R.drawable.smile_quantou, R.drawable.smile_jiayou,
			R.drawable.smile_qifu, R.drawable.smile_rose,
			R.drawable.smile_diaoxie, R.drawable.smile_xin,
			R.drawable.smile_shangxin, R.drawable.smile_zhong,
			R.drawable.smile_taiyang, R.drawable.smile_yueliang,
			R.drawable.smile_dangao, R.drawable.smile_liwu,
			R.drawable.smile_ganbei, R.drawable.smile_kafei,
			R.drawable.smile_zhutou, R.drawable.smile_huatong,
			R.drawable.smile_lazhu, R.drawable.smile_shandian,
			R.drawable.smile_baobao, R.drawable.smile_chifan,
			R.drawable.smile_zuqiu, R.drawable.smile_yusan,
			R.drawable.smile_bangbangtang, R.drawable.smile_qiqiu,
			R.drawable.smile_shafa, R.drawable.smile_feiji,
			R.drawable.smile_zuichun, R.drawable.smile_zhadan,
			R.drawable.smile_bianbian, R.drawable.smile_qingzhu, };

	/**
	 * Adds image spans to an existing Spannable using the default message font size. The Pattern
	 * is supplied already compiled, so its flags, such as case sensitivity, are whatever the
	 * caller chose. The declared checked exceptions pass straight through to the caller.
	 */
	public static void addEmojiSpans(Context context, Spannable text, Pattern pattern)
			throws SecurityException, NoSuchFieldException,
			IllegalArgumentException, IllegalAccessException {
		// The size is read as whole pixels from the message content dimension, so the emoji images
		// are drawn as squares as tall as the message text.
		final int textSize = context.getResources().getDimensionPixelSize(
				R.dimen.message_content_fs);
		addEmojiSpansWithSize(context, text, pattern, textSize);
	}

	/**
	 * Does the matching and span work. text is changed in place and nothing is returned; only
	 * matches that are exact keys of emojiResMap get a span, and every other match is left
	 * untouched.
	 */
	public static void addEmojiSpansWithSize(Context context, Spannable text,
			Pattern pattern, int textSize) throws SecurityException,
			NoSuchFieldException, IllegalArgumentException,
			IllegalAccessException {
		// The matcher scans text from the start, and each find() resumes after the previous match,
		// so matches never overlap: with a pattern for bracketed labels, "[a][b]" yields "[a]" and
		// then "[b]".
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			// group() with no index is the whole match, so the lookup key includes any delimiters
			// the pattern consumed; the map keys must be written in that same full form.
			String key = matcher.group();

			// HashMap lookup is case-sensitive and exact. If the pattern was compiled
			// case-insensitive, a match that differs from a key only by letter case still finds no
			// entry here and is skipped.
			if (emojiResMap.get(key) == null) {
				continue;
			}

			// Loads a new Drawable for every match, so one label used three times in a message
			// produces three separate drawables, each with its own bounds.
			Drawable d = context.getResources().getDrawable(
					emojiResMap.get(key));
			// An ImageSpan draws the drawable at its bounds, so without this the image would keep
			// its intrinsic size. Example: with textSize 42 the image is drawn in a 42 by 42 pixel
			// box.
			d.setBounds(0, 0, textSize, textSize);
			// ALIGN_BOTTOM lines the bottom of the image up with the bottom of the line instead of
			// the text baseline.
			ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);

			int start = matcher.start();
			// Adding the key length to the start gives the same index as matcher.end(), because
			// the key is the full matched text: a four-character match at index 6 gives the span
			// range 6 to 10.
			int end = start + key.length();
			// The span covers the label's characters, so the image is drawn in place of the label
			// text; EXCLUSIVE_EXCLUSIVE means characters later inserted at either edge of the
			// range are not drawn as part of the image.
			text.setSpan(span, start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * 替换消息中的表情。
	 */
	public static SpannableString getEmojiSpannable(Context context, String text, String regex) {
		// Plain alias of createEmojiText, taking the same arguments and returning its result
		// unchanged.
		return createEmojiText(context, text, regex);
	}

	/**
	 * Builds the styled text at the default message font size, read from the same dimension
	 * resource as addEmojiSpans, so both entry points size emojis identically.
	 */
	public static SpannableString createEmojiText(Context context, String text, String regex) {
		final int textSize = context.getResources().getDimensionPixelSize(
				R.dimen.message_content_fs);
		return createEmojiTextWithSize(context, text, regex, textSize);
	}

	/**
	 * Returns a new SpannableString for the given text with emoji spans at the given pixel size.
	 * regex is compiled on every call, and a regex that fails to compile throws here, outside the
	 * try block below, so such errors still reach the caller.
	 */
	public static SpannableString createEmojiTextWithSize(Context context, String text, String regex, int textSize) {
		// A null text is treated as empty, so the method returns an empty SpannableString instead
		// of failing on null.
		if (text == null)
			text = "";
		// 去除末尾多余的换行
		StringBuffer sb = new StringBuffer(text);
		// Removes trailing "\n" one character at a time until none is left. Example: "hi\n\n"
		// becomes "hi"; "hi\r\n" becomes "hi\r", since the loop stops at the first character that
		// is not "\n". Newlines inside the text are kept.
		while (sb.toString().endsWith("\n")) {
			sb = sb.replace(sb.length() - 1, sb.length(), "");
		}

		// The span positions found later refer to this trimmed string, so the trimming has to
		// happen before the matcher runs.
		SpannableString spannableString = new SpannableString(sb.toString());
		// Compiled case-insensitive, so the regex can match labels in any case, although the
		// lookup in addEmojiSpansWithSize still needs the exact key.
		Pattern sinaPatten = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		// Any exception from span creation is caught and ignored; spans already set before the
		// exception stay on the string and later matches are not processed, but the text is still
		// returned.
		try {
			addEmojiSpansWithSize(context, spannableString, sinaPatten, textSize);
		} catch (Exception e) {

		}
		// Returned even when no span was added, so callers always get the trimmed text back, with
		// images only where matches were found in emojiResMap.
		return spannableString;
	}
}
