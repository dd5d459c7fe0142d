/*
 * Checks that choosing each page of `MainActivity` rebuilds the bottom tab segment in that page's
 * colours, while the pager ignores swipes and keeps all four fragments alive. Colours are read by
 * sampling the centre pixel of the segment background and of each tab icon's bitmap. Private QMUI
 * tab fields are read by reflection through `field`. Native graphics mode lets these pixels be
 * read back.
 */
package com.zenratro.meter.two;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTabsTest {
    private static final int GREY_ICON = 0xFF8A8A8A;
    private static final int LIGHT_ICON = 0xFFF0F0F0;
    private static final int SELECTED_ICON = 0xFFF2B705;
    /**
     * Expected centre colour of the segment background for pages 0 to 3, by index.
     */
    private static final int[] BOTTOMS = {0xFFF2F2F2, 0xFF2F6E9E, 0xFF2E7D4F, 0xFF7A4E9C};

    @Test
    public void selectingAPageRebuildsTheTabsInItsStyle() throws Exception {
        TestSupport.resetAds(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        QMUIViewPager pager = main.findViewById(ViewIds.pager);
        QMUITabSegment tabs = main.findViewById(ViewIds.tabSegment);
        // `onTouchEvent` returning false for a down event means the pager takes no drag.
        assertFalse("the pager does not swipe",
                pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));

        // The order 1, 2, 3, 0 ends back on page 0, so switching away from the first style and
        // back again is covered.
        for (int page : new int[] {1, 2, 3, 0}) {
            tabs.selectTab(page);
            TestSupport.runUntil(() -> false, 500);
            assertEquals(page, pager.getCurrentItem());
            assertEquals(page, tabs.getSelectedIndex());
            assertEquals(4, tabs.getTabCount());
            assertEquals(BOTTOMS[page], centre(tabs.getBackground()));
            for (int i = 0; i < 4; i++) {
                Object tab = tabs.getTab(i);
                // Page 0 uses grey text and icons and every other page light ones; the selected
                // colours are the same on all pages.
                assertEquals(page == 0 ? 0xFFAAAAAA : 0x99FFFFFF, field(tab, "normalColor"));
                assertEquals(0xFF3B3908, field(tab, "selectColor"));
                Object icon = field(tab, "tabIcon");
                assertEquals(page == 0 ? GREY_ICON : LIGHT_ICON, centre((Drawable) field(icon, "mNormalIconDrawable")));
                assertEquals(SELECTED_ICON, centre((Drawable) field(icon, "mSelectedIconDrawable")));
            }
        }
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            assertTrue("every page stays alive", fragment.isResumed() && fragment.getView() != null);
        }
        // Exactly four fragments, so rebuilding the tabs added no extra pages.
        assertEquals(4, main.getSupportFragmentManager().getFragments().size());
    }

    private static int centre(Drawable drawable) {
        // Casts to `BitmapDrawable`, so any other drawable type fails the test at once.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // `getDeclaredField` searches only the exact runtime class, not its superclasses, so a
        // renamed or inherited field throws.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
