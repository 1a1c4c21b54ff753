package de.miralor.applike.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.WindowManager.LayoutParams;

import butterknife.BindView;

import de.miralor.applike.R;
import de.miralor.applike.databaseutils.DatabaseHelper;
import de.miralor.applike.databaseutils.ImageEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog;
import unnamed.ButterKnifeActivity;
import unnamed.CrashHandler;
import unnamed.ImagePagerAdapter;

public class FullscreenImageActivity extends ButterKnifeActivity {

    @BindView(R.id.fullscreenimage_pager)
    ViewPager pager;

    /**
     * Called on creation of activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.loadConfig(this);
        // Installed before the layout is bound, so uncaught exceptions on this thread from here on
        // go to CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        bindLayout(R.layout.activity_fullscreen_image);
        try {
            // Hides the status bar for this window only.
            this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);

            if (this.getIntent().hasExtra("user_event")) {
                AppLog.logUserEvent(this.getIntent().getStringExtra("user_event"), this);
            }

            //Position in ArrayList<Image>, um Bild an der richtigen Stelle anzuzeigen
            //0 = erstes Bild, 1 = 2. Bild...
            int position = this.getIntent().getIntExtra("position", 0);

            // Image ids in display order; position indexes this list, with 0 being the first
            // image.
            List<Integer> keys = this.getIntent().getIntegerArrayListExtra("imgIds");

            List<ImageEntity> images = new ArrayList<>();
            for (int imgId : keys) {
                // An id whose query throws SQLException is left out, so every later image moves
                // one place forward.
                try {
                    //Load each image from database and add to list:
                    images.add(DatabaseHelper.getHelper(this).getImageDao().queryForId(imgId));
                } catch (SQLException e) {
                    AppLog.error("SQL: load picture with id: " + imgId, this);
                }
            }


            ImagePagerAdapter adapter = new ImagePagerAdapter(images);
            //Pager adapter wird dem Pager übergeben, damit er weiß, was er anzeigen
            //Soll und wie auf Interaktionen reagiert wird.
            pager.setAdapter(adapter);

            //Position = richtige Position, um gewähltes Bild anzuzeigen
            pager.setCurrentItem(position);
            // Gap between pages, in pixels.
            pager.setPageMargin(15);

        } catch (Throwable e) {
            AppLog.wtf("Fatal error: could not create FullscreenImageActivity: ", e, this);
        }

    }

}
