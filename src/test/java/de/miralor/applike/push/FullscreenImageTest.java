package de.miralor.applike.push;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.miralor.applike.activities.FullscreenImageActivity;
import de.miralor.applike.databaseutils.DatabaseHelper;
import de.miralor.applike.databaseutils.ImageEntity;
import de.miralor.applike.start.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fullscreen pager shows the images whose ids it is started with, from the given position,
 * and a swipe moves to the one beside it.
 */
@RunWith(RobolectricTestRunner.class)
public class FullscreenImageTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AppDriver driver;

    @After
    public void tearDown() {
        driver.close();
    }

    @Test
    public void theImagesAreShownAndSwipedThrough() throws Exception {
        driver = new AppDriver().launch();
        ArrayList<Integer> ids = new ArrayList<>();
        for (ImageEntity image : DatabaseHelper.getHelper(context).getImageDao().queryForAll().subList(0, 2)) {
            ids.add(image.getId());
        }
        driver.start(new Intent(context, FullscreenImageActivity.class).putIntegerArrayListExtra("imgIds", ids).putExtra("position", 1));

        ViewPager pager = (ViewPager) driver.find("fullscreenimage_pager");
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertNotNull(((ImageView) pager.getChildAt(i)).getDrawable());
        }

        pager.beginFakeDrag();
        pager.fakeDragBy(pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, pager.getCurrentItem());
    }
}
