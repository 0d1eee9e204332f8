package us.zoom.androidlib.material;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The meeting SDK's bottom sheet fragment holding a view pager: a material bottom sheet fragment;
 * setupViewPager makes the sheet re-measure when the page changes.
 */
public class ZMViewPagerBottomSheetDialogFragment extends BottomSheetDialogFragment {

    public void setupViewPager(final ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                viewPager.requestLayout();
            }
        });
    }
}
