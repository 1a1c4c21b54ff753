/*
 * Builds custom Toasts from settings collected in a Builder or ProgressBuilder; makeSandwich wraps
 * those settings in a Toaster. toast(context) inflates the chosen layout and binds its views
 * through Toaster_ViewBinding. It then fills the title and icon, sets the progress bar for the
 * progress layout, and positions the Toast at the top centre. The length must be GOLDEN_BROWN or
 * CROSS, which equal Toast's short and long durations.
 */
package de.miralor.applike.utils.notification;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import de.miralor.applike.R;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.miralor.applike.RoundedImageView;
import de.miralor.applike.databaseutils.ImageEntity;

import unnamed.AppLog;
import unnamed.ImageLoader;

public class Toaster {

    public static final int LAYOUT_NORMAL = R.layout.toast_normal;
    public static final int LAYOUT_PROGRESS = R.layout.toast_progress;
    /**
     * Aliases for Toast.LENGTH_SHORT (0) and LENGTH_LONG (1). A Builder never given withLength
     * keeps length 0, which equals GOLDEN_BROWN, so it passes the length check.
     */
    public static final int GOLDEN_BROWN = Toast.LENGTH_SHORT;
    public static final int CROSS = Toast.LENGTH_LONG;

    /**
     * Optional bindings stay null when the inflated layout lacks the view, so they are
     * null-checked before use; title is required.
     */
    @Nullable
    @BindView(R.id.app_icon)
    RoundedImageView appIcon;
    @Nullable
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.title)
    TextView title;

    private Builder builder;

    private Toaster(Builder builder) {
        this.builder = builder;
    }

    private void bindContent(Context context) {
        // Icon sources are tried in order: resource id, then Drawable, then an ImageEntity loaded
        // asynchronously; the first one that is set wins.
        title.setText(builder.title);

        if (appIcon != null) {
            if (builder.drawableRes != 0) {
                appIcon.setImageResource(builder.drawableRes);
            } else if (builder.drawable != null) {
                appIcon.setImageDrawable(builder.drawable);
            } else if (builder.imageEntity != null) {
                ImageLoader.getHelper().loadImageAsync(context, builder.imageEntity, appIcon);
            } else {
                appIcon.setVisibility(View.INVISIBLE); //Have space even if we have no image
            }
        }
    }

    public Toast toast(Context context) {

        AppLog.debug("Creating new toast");

        if (builder.length == GOLDEN_BROWN || builder.length == CROSS) {
            View view = LayoutInflater.from(context).inflate(builder.layoutRes, null);

            // A binding failure is logged through wtf rather than rethrown, so execution continues
            // to the content step.
            try {
                ButterKnife.bind(this, view);
            } catch (Throwable throwable) {
                AppLog.wtf("Fatal error: could not create view of Toast: ", throwable, context);
            }

            // The layout decides which content is bound. The progress layout needs a
            // ProgressBuilder to supply the progress value, and any layout other than the two
            // constants is rejected after inflation.
            switch (builder.layoutRes) {
                case LAYOUT_NORMAL:
                    bindContent(context);
                    break;
                case LAYOUT_PROGRESS:
                    if (builder instanceof ProgressBuilder) {
                        ProgressBuilder builder1 = (ProgressBuilder) builder;
                        bindContent(context);
                        if (progressBar != null) {
                            progressBar.setProgress(builder1.progress);
                        }
                    } else {
                        throw new IllegalArgumentException("you must use a ProgressBuilder");
                    }
                    break;
                default:
                    throw new IllegalArgumentException("invalid toast layout");
            }

            Toast toast = new Toast(context);
            toast.setView(view);
            // Placed at the top centre with no offset, whatever the layout.
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);

            //set correct duration for this toast
            switch (builder.length) {
                case GOLDEN_BROWN:
                    toast.setDuration(GOLDEN_BROWN);
                    break;
                case CROSS:
                    toast.setDuration(CROSS);
                    break;
            }

            return toast;
        }

        throw new IllegalArgumentException("invalid toast length: GOLDEN_BROWN or CROSS");
    }

    /**
     * Default layout is {@link #LAYOUT_NORMAL}
     */
    public static class Builder {
        /**
         * Package-private fields that Toaster reads directly; drawableRes 0 means no resource,
         * which lets bindContent fall through to the other icon sources.
         */
        protected
        @LayoutRes
        int layoutRes = LAYOUT_NORMAL;
        @DrawableRes
        int drawableRes;
        String title;
        ImageEntity imageEntity;
        Drawable drawable;
        int length;

        /**
         * The builder is passed without copying, so builder changes made later appear in toasts
         * created afterwards.
         */
        public Toaster makeSandwich() {
            return new Toaster(this);
        }

        public Builder withDrawable(Drawable drawable) {
            this.drawable = drawable;
            return this;
        }

        public Builder withDrawableResource(@DrawableRes int drawableRes) {
            this.drawableRes = drawableRes;
            return this;
        }

        public Builder withImageEntity(ImageEntity imageEntity) {
            this.imageEntity = imageEntity;
            return this;
        }

        public Builder withLayout(@LayoutRes int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder withLength(int length) {
            this.length = length;
            return this;
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }
    }

    /**
     * Its constructor sets LAYOUT_PROGRESS; a later withLayout call can still replace it.
     */
    public static final class ProgressBuilder extends Builder {
        int progress;

        public ProgressBuilder() {
            super.layoutRes = LAYOUT_PROGRESS;
        }

        /**
         * The value is passed straight to ProgressBar.setProgress, which clamps it to the bar's
         * own range.
         */
        public final ProgressBuilder withProgress(int progress) {
            this.progress = progress;
            return this;
        }
    }
}
