/*
 * Shows one full-screen ImageView per ImageEntity in a view pager. instantiateItem builds and
 * attaches a view for a position and returns that same view as the page key, so isViewFromObject
 * can compare by identity and destroyItem can cast the key back to a View and detach it.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.miralor.applike.databaseutils.ImageEntity;

import java.util.List;

/**
 * Adapter for a view pager of images from {@link ImageEntity}
 */
public final class ImagePagerAdapter extends PagerAdapter {
    private List<ImageEntity> images;

    public ImagePagerAdapter(List<ImageEntity> images) {
        this.images = images;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(container.getContext());
        try {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.getHelper().loadImageAsync(container.getContext(), images.get(position), imageView);
            container.addView(imageView);
        } catch (Exception e) {
            AppLog.wtf("Fatal error: could not instantiate item in FullscreenActivity_FullscreenImageAdapter: ", e, container.getContext());
        }
        // The view is returned even if a step above threw, in which case it may never have been
        // added to the container.
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
