/*
 * Builds the guide's animated scenes and shows, hides, moves and plays them in step with page
 * swipes. loadScenes builds five lists of GuideItemView, one per page, and inflates every item
 * into one container. bindTouchHelper registers three callbacks: scroll events shift the current
 * scene against a neighbour, release shows a page without playing, and a page change shows and
 * plays it while hiding both neighbours. Frame animations started here are stopped by a Handler
 * message 4000 ms later. loadScenes must run before showFirstPage or any callback, since they
 * index scenes by page, and setWidth supplies the width the scroll math uses.
 */
package com.galvonex.guide;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.aldemex.melvenix.client.R;
import com.galvonex.language.LanguageUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 用来管理引导页动画：
 * <p></p>
 * 1. 处理滑动时每个场景动画的属性变换和回滚，
 * <p></p>
 * 2. 处理松手时每个场景动画的回滚动作，
 * <p></p>
 * 3. 处理停下保持在某一页的的动画启动，和离开后的回收。
 */
public class GuideScenes extends GuideBase {
    /**
     * 用来创建和装载实体动画控件
     */
    private ViewGroup container;
    /**
     * 宿主
     */
    private Activity activity;

    /**
     * 所有场景的集合，下标对应页码
     */
    private List<List<GuideItemView>> scenes = new ArrayList<>();
    /**
     * 标记引导页已开始，之后才可以启动小狗动画。
     */
    private boolean started = false;

    /**
     * 延时结束动画控件的一个动画循环。
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Each delayed message sent by startItemAnim carries the item whose frame animation should
        // be stopped.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GuideItemView guideItemView = (GuideItemView) msg.obj;
            stopItemAnim(guideItemView);
        }
    };
    /**
     * 小狗动画控件，方便停止和开启
     */
    private GuideItemView dogItem;
    /**
     * 页面宽度，随分辨率变换。
     */
    private int width;

    public GuideScenes(Activity activity) {
        container = (ViewGroup) activity.findViewById(R.id.act_main_content);
        this.activity = activity;
    }

    /**
     * Called only from the dog's play-state interceptor, and only after markStarted has set
     * started.
     */
    private void startDogAnim() {
        startItemAnim(dogItem, R.drawable.guide_anim_view0_dog);
    }

    // 开始某动画控件的动画，延迟结束回调
    private void startItemAnim(final GuideItemView item, int resId) {
        // 启动动画
        item.getImageView().post(new Runnable() {
            @Override
            public void run() {
                // Stopping before starting makes an already running AnimationDrawable restart from
                // its first frame. Posting to the image view runs this on that view's UI thread
                // queue.
                item.getAnimationDrawable().stop();
                item.getAnimationDrawable().start();
            }
        });
        // 延时结束
        Message message = new Message();
        // The item travels in obj so handleMessage knows what to stop, and what=1 is the code
        // stopItemAnim clears. After 4000 ms the animation is stopped whether or not it has
        // finished.
        message.obj = item;
        message.what = 1;
        handler.sendMessageDelayed(message, 4000);
    }

    private void stopDogAnim() {
        stopItemAnim(dogItem);
    }

    private void stopItemAnim(GuideItemView item) {
        // 结束动画
        handler.removeMessages(1);
        // When the image holds no frame animation there is nothing to stop, but the pending
        // messages have already been cleared above.
        if (!(item.getImageView().getDrawable() instanceof AnimationDrawable)) {
            return;
        }
        AnimationDrawable animationDrawable = (AnimationDrawable) item.getImageView()
                .getDrawable();
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

    /**
     * Builds the office page, which loadScenes adds second, so it is page 1. Items created with
     * drawable id 0 get their content from setLottieFile instead.
     */
    private void buildOfficeScene() {
        List<GuideItemView> scene = new ArrayList<>();

        GuideItemView dog = createItem(450, 535, R.drawable.guide_anim_view0_dog, 591);
        dog.setLeftMargin(474);
        dog.setWidth(115);
        dog.useResourceMode();
        // Kept in a field so that startDogAnim and stopDogAnim can reach this item from the
        // interceptor.
        dogItem = dog;
        dog.setPlayStateInterceptor(new GuideItemView.PlayStateInterceptor() {
            @Override
            public boolean onPlayingChanged(boolean isPlay) {
                // Playing the dog waits until markStarted has been called. Stopping it is
                // unconditional and also clears any pending delayed stops.
                if (isPlay) {
                    if (started) startDogAnim();
                } else {
                    stopDogAnim();
                }
                return false;
            }
        });
        scene.add(dogItem);

        GuideItemView windows = createItem(298, 418, R.drawable.guide_v10_view0_windows, 293);
        windows.setLeftMargin(281);
        windows.setWidth(315);
        scene.add(windows);

        GuideItemView cup = createItem(205, 476, R.drawable.guide_v10_view0_cup, 441);
        cup.setLeftMargin(460);
        cup.setWidth(44);
        scene.add(cup);

        GuideItemView chair = createItem(321, 660, R.drawable.guide_v10_view0_chair, 449);
        chair.setLeftMargin(216);
        chair.setWidth(160);
        scene.add(chair);

        GuideItemView desktop = createItem(253, 338, R.drawable.guide_v10_view0_desktop, 513);
        desktop.setLeftMargin(352);
        desktop.setWidth(200);
        scene.add(desktop);

        GuideItemView clock = createItem(363, 516, R.drawable.guide_v10_view0_clock, 310);
        clock.setLeftMargin(158);
        clock.setWidth(62);
        scene.add(clock);

        GuideItemView pop = createItem(216, 324, 0, 0);
        pop.setLottieFile("guide_0_pop");
        scene.add(pop);

        GuideItemView barrage = createItem(375, 375, 0, 0);
        barrage.setTopMargin(99);
        barrage.setWidth(750);
        barrage.setHeight(163);
        // Chooses the Chinese or English animation file by LanguageUtils.isChinese(). The same
        // choice is repeated in the street, living room and flying scenes.
        barrage.setLottieFile(LanguageUtils.isChinese() ? "guide_0_barrage" : "guide_0_barrage_en");
        scene.add(barrage);

        GuideItemView man = createItem(0, 0, 0, 0);
        man.setLottieFile("guide_0_man");
        scene.add(man);
        man.setSwipeListener(new GuideFadeListener(man, 300, 375, 300, 375));

        addScene(scene);
    }

    /**
     * Builds the bedroom page, which loadScenes adds first, so it is page 0: the one shown and
     * played at load.
     */
    private void buildBedroomScene() {
        List<GuideItemView> scene = new ArrayList<>();

        GuideItemView background = createItem(450, 283, R.drawable.guide_v10_view00_background, 283);
        background.setLeftMargin(117);
        background.setWidth(402);
        scene.add(background);

        GuideItemView bottle = createItem(450, 316, R.drawable.guide_v10_view00_bottle, 363);
        bottle.setLeftMargin(499);
        bottle.setWidth(90);
        scene.add(bottle);

        GuideItemView bed = createItem(450, 360, R.drawable.guide_v10_view00_bed, 463);
        bed.setLeftMargin(63);
        bed.setWidth(596);
        scene.add(bed);

        GuideItemView clock = createItem(450, 330, R.drawable.guide_v10_view00_clock, 283);
        clock.setLeftMargin(562);
        clock.setWidth(62);
        scene.add(clock);

        GuideItemView man = createItem(450, 0, R.drawable.guide_v10_view00_man, 323);
        man.setLeftMargin(196);
        man.setWidth(380);
        scene.add(man);
        man.setSwipeListener(new GuideFadeListener(man, 0, 0, 300, 375));

        GuideItemView erp = createItem(216, 324, 0, 0);
        erp.setLottieFile("guide_00_erp");
        scene.add(erp);

        addScene(scene);
    }

    /**
     * Builds the street page, index 2. Its last item is a Lottie item with a fade listener.
     */
    private void buildStreetScene() {
        List<GuideItemView> scene = new ArrayList<>();

        GuideItemView screen = createItem(483, 639, R.drawable.guide_v10_view1_screen, 254);
        screen.setLeftMargin(164);
        screen.setWidth(158);
        scene.add(screen);

        GuideItemView trashCan = createItem(650, 479, R.drawable.guide_v10_view1_trash_can, 397);
        trashCan.setLeftMargin(397);
        trashCan.setWidth(158);
        scene.add(trashCan);

        GuideItemView streetLamp = createItem(658, 397, R.drawable.guide_v10_view1_street_lamp, 171);
        streetLamp.setLeftMargin(515);
        streetLamp.setWidth(103);
        scene.add(streetLamp);

        GuideItemView clock = createItem(346, 937, R.drawable.guide_v10_view1_clock, 246);
        clock.setLeftMargin(465);
        clock.setWidth(62);
        scene.add(clock);

        GuideItemView road = createItem(382, 856, R.drawable.guide_v10_view1_road, 597);
        road.setLeftMargin(129);
        road.setWidth(492);
        scene.add(road);

        GuideItemView line1 = createItem(353, 697, R.drawable.guide_v10_view1_line1, 685);
        line1.setLeftMargin(338);
        line1.setWidth(117);
        scene.add(line1);

        GuideItemView line2 = createItem(600, 450, R.drawable.guide_v10_view1_line2, 655);
        line2.setLeftMargin(405);
        line2.setWidth(117);
        scene.add(line2);

        GuideItemView line3 = createItem(693, 335, R.drawable.guide_v10_view1_line3, 625);
        line3.setLeftMargin(472);
        line3.setWidth(117);
        scene.add(line3);

        GuideItemView paper = createItem(375, 375, 0, 0);
        paper.setLottieFile(LanguageUtils.isChinese() ? "guide_1_paper" : "guide_1_paper_en");
        scene.add(paper);
        paper.setSwipeListener(new GuideFadeListener(paper, 300, 375, 305, 375));

        addScene(scene);
    }

    /**
     * Builds the living room page, index 3.
     */
    private void buildLivingRoomScene() {
        List<GuideItemView> scene = new ArrayList<>();

        GuideItemView wall = createItem(486, 896, R.drawable.guide_v10_view2_wall, 195);
        wall.setLeftMargin(124);
        wall.setWidth(504);
        scene.add(wall);

        GuideItemView clock = createItem(455, 921, R.drawable.guide_v10_view2_clock, 292);
        clock.setLeftMargin(123);
        clock.setWidth(62);
        scene.add(clock);

        GuideItemView cup = createItem(890, 391, R.drawable.guide_v10_view2_cup, 554);
        cup.setLeftMargin(497);
        cup.setWidth(31);
        scene.add(cup);

        GuideItemView bottle = createItem(923, 347, R.drawable.guide_v10_view2_bottle, 475);
        bottle.setLeftMargin(542);
        bottle.setWidth(59);
        scene.add(bottle);

        GuideItemView teaTable = createItem(748, 561, R.drawable.guide_v10_view2_tea_table, 596);
        teaTable.setLeftMargin(462);
        teaTable.setWidth(163);
        scene.add(teaTable);

        GuideItemView sofa = createItem(628, 732, R.drawable.guide_v10_view2_sofa, 468);
        sofa.setLeftMargin(166);
        sofa.setWidth(264);
        scene.add(sofa);

        GuideItemView trunk = createItem(798, 518, R.drawable.guide_v10_view2_trunk, 584);
        trunk.setLeftMargin(246);
        trunk.setWidth(125);
        scene.add(trunk);

        GuideItemView plane = createItem(375, 375, 0, 0);
        plane.setLottieFile(LanguageUtils.isChinese() ? "guide_2_plane" : "guide_2_plane_en");
        scene.add(plane);

        GuideItemView man = createItem(0, 0, 0, 0);
        man.setLottieFile(LanguageUtils.isChinese() ? "guide_2_man" : "guide_2_man_en");
        scene.add(man);
        man.setSwipeListener(new GuideFadeListener(man, 305, 375, 280, 377));

        addScene(scene);
    }

    /**
     * Builds the last page, index 4, which gets the extra handling in the scroll listener and
     * showPage when active. The listener from loadScenes is given only to the background item.
     */
    private void buildFlyingScene(Animator.AnimatorListener animatorListener) {
        List<GuideItemView> scene = new ArrayList<>();

        GuideItemView background = createItem(375, 375, 0, 0);
        background.setLottieFile(LanguageUtils.isChinese() ? "guide_3_bg" : "guide_3_bg_en");

        background.setAnimatorListener(animatorListener);
        scene.add(background);

        GuideItemView man0 = createItem(0, 0, R.drawable.guide_anim_view3_man, 266);
        man0.setLeftMargin(224);
        man0.setWidth(304);
        man0.useResourceMode();
        man0.setSwipeListener(new GuideFadeListener(man0, 280, 377, 375, 375));

        // The end value, 858 divided by GuideItemView.getHeightRatio(), is computed once at build
        // time, so a later change to that ratio does not affect it.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(man0.getImageView(),
                "translationX", 0, 858f / GuideItemView.getHeightRatio());
        // A start delay of 2200 ms plus a duration of 1800 ms ends at 4000 ms, the same moment the
        // delayed message from startItemAnim stops the frame animation.
        animator.setDuration(1800);
        animator.setStartDelay(2200);

        man0.setPlayStateInterceptor(new GuideItemView.PlayStateInterceptor() {
            @Override
            public boolean onPlayingChanged(boolean isPlaying) {
                if (isPlaying) {
                    startItemAnim(man0, R.drawable.guide_anim_view3_man);
                    // Resetting the translation and retargeting before start makes each replay
                    // begin from translation 0, even if an earlier run was cut short.
                    man0.getImageView().setTranslationX(0);
                    animator.setTarget(man0.getImageView());
                    animator.start();
                } else {
                    // isStarted is already true during the 2200 ms start delay while isRunning is
                    // not, so checking both also cancels a run that has not moved yet.
                    if (animator.isStarted() || animator.isRunning()) {
                        animator.cancel();
                    }
                    stopItemAnim(man0);
                }
                return false;
            }
        });

        scene.add(man0);
        addScene(scene);
    }

    /**
     * Creates each item's view and adds it to the container in list order, then records the list.
     * A scene's page index is the number of scenes added before it.
     */
    private void addScene(List<GuideItemView> scene) {
        for (GuideItemView item : scene) {
            View layout = item.createView(activity);
            container.addView(layout);
        }
        scenes.add(scene);
    }

    /**
     * On release, the selected page is shown with playing off and its neighbours are hidden. Calls
     * flagged as ending are ignored.
     */
    private GuideTouchHelper.OnPageSelectedListener createReleaseListener() {
        return new GuideTouchHelper.OnPageSelectedListener() {
            @Override
            public void onPageSelected(boolean ending, int page) {
                if (ending) return;
                // 松手动画
                showPage(false, page);
            }
        };
    }

    /**
     * Maps a scroll offset, in the same units as width, onto scene items. A negative offset works
     * toward the next page, a positive one toward the previous page, and 0 means the page has
     * settled.
     */
    private GuideTouchHelper.OnPageScrollListener createScrollListener() {
        return new GuideTouchHelper.OnPageScrollListener() {
            @Override
            public void onPageScrolled(int position, float offset) {
                // While active, the last page's own scene stays put: only a positive offset is
                // handled, and it moves the previous scene. Other offsets are ignored.
                if (position == scenes.size() - 1 && isActive()) {
                    // 最后一页只移动上一页的场景
                    if (offset > 0) {
                        List<GuideItemView> scene = scenes.get(position - 1);
                        for (GuideItemView item : scene) {
                            // Example: width 1080 and offset 270 give -810, which reaches 0 as the
                            // offset reaches the width.
                            float layoutOffset = offset - width;
                            item.setTranslateRange(layoutOffset);
                        }
                    }
                    return;
                }

                // Settled: the current scene's slide offset returns to 0.
                if (offset == 0) {
                    List<GuideItemView> scene = scenes.get(position);
                    for (GuideItemView item : scene) {
                        item.setSlideOffset(0);
                    }
                } else if (offset < 0) {
                    // With no next scene, for example a swipe past the last page while inactive,
                    // there is nothing to move.
                    if (scenes.size() <= position + 1) return;

                    List<GuideItemView> scene = scenes.get(position);
                    for (GuideItemView item : scene) {
                        item.setTranslateRange(offset);
                    }
                    scene = scenes.get(position + 1);
                    for (GuideItemView item : scene) {
                        // The next scene's slide offset runs from width down toward 0. With width
                        // 1080 and offset -270 it is 810, while the current scene gets -270.
                        item.setSlideOffset(offset + width);
                    }

                } else {
                    // Page 0 has no previous scene, so positive offsets there are ignored.
                    if (position > 0) {
                        List<GuideItemView> scene = scenes.get(position - 1);
                        for (GuideItemView item : scene) {
                            float layoutOffset = offset - width;
                            item.setTranslateRange(layoutOffset);
                        }
                        scene = scenes.get(position);
                        for (GuideItemView item : scene) {
                            item.setSlideOffset(offset);
                        }
                    }
                }
            }
        };
    }

    private GuideTouchHelper.OnPageChangedListener createPageListener() {
        return new GuideTouchHelper.OnPageChangedListener() {
            @Override
            public void onPageChanged(int position) {
                // 到达动画
                showPage(true, position);
            }
        };
    }

    /**
     * Passes the four values straight to the item's setters, in this order: translate range, slide
     * offset, drawable resource and top margin.
     */
    private GuideItemView createItem(float tan, int slide, int drawableId, int topMargin) {
        GuideItemView item = new GuideItemView();
        item.setTranslateRange(tan);
        item.setSlideOffset(slide);
        item.setDrawableRes(drawableId);
        item.setTopMargin(topMargin);
        return item;
    }

    /**
     * Shows and plays page 0 and hides page 1. There is no page before it.
     */
    public void showFirstPage() {
        showPage(true, 0);
    }

    /**
     * Only sets the flag. The dog starts the next time its interceptor is told to play, not here,
     * and the flag is never cleared.
     */
    public void markStarted() {
        if (started) return;

        started = true;
    }

    /**
     * isPlay is true for arrivals (page change and first page) and false for releases.
     */
    private void showPage(boolean isPlay, int position) {
        // The page is re-shown in every case except active, playing and last page together. In
        // that case the last scene keeps its state, but its neighbour is still hidden below.
        if (!isActive() || !isPlay || position != scenes.size() - 1) {
            List<GuideItemView> scene = scenes.get(position);
            for (GuideItemView item : scene) {
                // Translation and alpha are reset so that any leftover swipe shift or fade is
                // cleared.
                item.showView();
                item.getView().setTranslationX(0);
                item.getView().setAlpha(1);
                item.setPlaying(isPlay);
            }
        }

        // Only the direct neighbours are hidden. Scenes two or more pages away keep their current
        // visibility.
        if (position > 0) {
            List<GuideItemView> scene = scenes.get(position - 1);
            for (GuideItemView item : scene) {
                item.hideView();
            }
        }

        if (position < scenes.size() - 1) {
            List<GuideItemView> scene = scenes.get(position + 1);
            for (GuideItemView item : scene) {
                item.hideView();
            }
        }
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // Turning active on hides and stops every item of every scene. Turning it off restores
        // nothing, so a later showPage has to bring a page back.
        if (active) {
            Iterator<List<GuideItemView>> iterator = scenes.iterator();
            while (iterator.hasNext()) {
                for (GuideItemView item : iterator.next()) {
                    item.hideView();
                    item.setPlaying(false);
                }
            }
        }
    }

    /**
     * Build order fixes the page indexes: bedroom 0, office 1, street 2, living room 3, flying 4.
     * A second call would append five more scenes and their views.
     */
    public void loadScenes(Animator.AnimatorListener animatorListener) {
        buildBedroomScene();
        buildOfficeScene();
        buildStreetScene();
        buildLivingRoomScene();
        buildFlyingScene(animatorListener);
        // Only page 0 is shown and set playing here.
        List<GuideItemView> scene = scenes.get(0);
        for (GuideItemView item : scene) {
            item.showView();
            item.setPlaying(true);
        }
    }

    /**
     * All three listeners read scenes, so loadScenes must have run before the helper fires any of
     * them.
     */
    public void bindTouchHelper(GuideTouchHelper touchHelper) {
        touchHelper.addScrollListener(createScrollListener());
        touchHelper.addPageSelectedListener(createReleaseListener());
        touchHelper.addPageChangedListener(createPageListener());
    }

    /**
     * Example: width 1080 gives 1080 * 367 / 375 = 1056 in integer arithmetic, truncated from
     * 1056.96.
     */
    public void setWidth(int _width) {
        width = _width;
        // 场景容器高度按 375:367 的比例计算
        int height = _width * 367 / 375;
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.height = height;
        container.setLayoutParams(params);
        // The page width is passed as GuideItemView's base height and the computed container
        // height as its base width, both set on the class.
        GuideItemView.setBaseHeight(_width);
        GuideItemView.setBaseWidth(height);
    }
}
