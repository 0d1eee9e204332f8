/*
 * Defines what CommonTitleBar needs from every holder: getters for views found by id in the
 * inflated layout, applyAttributes to apply XML attributes once after construction, and getType,
 * which the bar compares with its mode numbers before casting.
 */
package com.galvonex.ui.titlebar.holder;

import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/**
 * 标题栏Holder,与xml结构对应
 *
 */
public interface TitleHolder {
    /***********************************<br>
     * Toolbar相关<br>
     ***********************************/
    Toolbar getToolbar();

    /***********************************<br>
     * 自定义view<br>
     ***********************************/
    View getDivideLine();          //分隔线

    ImageView getImmersionView();  //顶部沉浸式view

    TextView getTitleView();       //标题文字

    ImageView getTitleIcon();      //标题icon

    ImageView getArrowView();      //箭头
    /**
     * 设置通用属性
     */
    void applyAttributes(AttributeSet attrs);    //读取属性

    /**
     * 获取类型
     */
    int getType();
}
