/*
 * Shows the user's games in a RecyclerView and wires each row for two kinds of tap. Binding a row
 * loads the game's small image asynchronously and animates the level progress bar toward the
 * game's level progress. It also fills a teaser text with the remaining time and units in bold.
 * Touching the info area launches the game if it is installed, or otherwise shows one shared
 * install dialog with the game's links. Touching the content area opens the game page in
 * MainActivity with the game id. updateList replaces the list and addToList extends it, and both
 * redraw every row.
 */
package de.miralor.applike.adapters;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import de.miralor.applike.R;
import de.miralor.applike.activities.MainActivity;
import de.miralor.applike.databaseutils.GameEntity;
import de.miralor.applike.dialogfragments.GameFragment_InstallDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog;
import unnamed.ButterKnifeViewHolder;
import unnamed.NavPage;
import unnamed.ImageLoader;
import unnamed.TextFormatter;

public final class MainActivity_MyGamesAdapter extends RecyclerView.Adapter<MainActivity_MyGamesAdapter.ViewHolder> {
    /**
     * Holds the list object passed in, so addToList also grows the caller's list, which must
     * therefore be modifiable.
     */
    private List<GameEntity> games = new ArrayList<>();
    /**
     * Created on the first tap of an uninstalled game and reused by every row afterwards.
     */
    private GameFragment_InstallDialog installDialog;
    private FragmentManager fragmentManager;

    public MainActivity_MyGamesAdapter(List<GameEntity> list, FragmentManager manager) {
        games = list;
        fragmentManager = manager;
    }

    public final void addToList(List<GameEntity> gameEntityList) {
        // notifyDataSetChanged rebinds all rows, not just the appended ones, which also restarts
        // their progress animations.
        for (GameEntity game : gameEntityList) games.add(game);
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return games.size();
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the position, so it names a slot in the list rather than a particular
        // game.
        return position;
    }

    @Override
    public final void onBindViewHolder(final ViewHolder holder, final int position) {
        // The context is read before the try so the catch can log with it; the touch handlers
        // later cast it to MainActivity.
        final Context context = holder.container.getContext();
        try {
            final GameEntity game = games.get(position);
            final int id = game.getId();

            /*Load picture asynchronously*/
            try {
                // An image failure is caught on its own so the rest of the row still binds.
                ImageLoader.getHelper().loadImageAsync(context, game.getSmallImage
                        (), holder.iconView);
            } catch (Exception e) {
                AppLog.error("An error occurred while loading the image for the GameEntity. The default icon was set instead.", game.toString(), e, context);
            }

            holder.gameNameView.setText(game.getName());
            final float levelProgress = game.levelProgress();
            // Recycled bars can show more than this game's progress, and a bar cannot animate
            // backward here, so it first fills to 100 and then refills. For example, at 80 with a
            // progress of 30.5 the bar runs 80 to 100, then 0 to 30, each after a 1 s delay and
            // over 1.5 s.
            if (holder.levelProgressView.getProgress() > (int) levelProgress) {
                // A bar already at 100 restarts from 0 so the fill is visible; otherwise it
                // continues from its current value.
                final ObjectAnimator fullAnimation = ObjectAnimator.ofInt(holder.levelProgressView, "progress", holder.levelProgressView.getProgress() != 100 ? holder.levelProgressView.getProgress
                        () : 0, 100);
                fullAnimation.setDuration(1500);
                fullAnimation.setStartDelay(1000);
                fullAnimation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The first run has left the bar at 100, so this second run starts from 0
                        // and rises to the truncated target.
                        ObjectAnimator newAnimation = ObjectAnimator.ofInt(holder.levelProgressView, "progress", holder.levelProgressView.getProgress() == 100 ?
                                0 : holder.levelProgressView.getProgress(), (int) levelProgress);
                        newAnimation.setDuration(1500);
                        newAnimation.setStartDelay(1000);
                        newAnimation.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                fullAnimation.start();
            } else {
                // Here the target is at or above the current value: a bar at 20 with progress 45.7
                // animates from 20 to 45, because the int cast truncates. A bar at exactly 100
                // restarts from 0.
                ObjectAnimator animation = ObjectAnimator.ofInt(holder.levelProgressView, "progress", holder.levelProgressView.getProgress() == 100 ?
                        0 : holder.levelProgressView.getProgress(), (int) levelProgress);
                animation.setDuration(1500);
                animation.setStartDelay(1000);
                animation.start();
            }
            // Both animators have already taken their start values above, so resetting a full bar
            // to 0 only changes what is drawn until they run.
            if (holder.levelProgressView.getProgress() == 100) {
                holder.levelProgressView.setProgress(0);
            }

            String unitsString = TextFormatter.formatUnits(game.getCurrentTableEntry().getUnits());
            String timeString = TextFormatter.formatSeconds(game.remainingSeconds());
            // The string resource receives the time and units as format arguments; both substrings
            // are then passed with BOLD so they stand out in the finished text.
            String text = context.getString(R.string.game_info_teaser_info_text, timeString, unitsString);
            String[] targetStrings = new String[]{timeString, unitsString};
            int[] targetStyles = new int[]{Typeface.BOLD, Typeface.BOLD};
            TextFormatter.formatTextWithSpan(holder.teaserText, text, targetStrings, targetStyles);

            /*OnTouchListeners for highlighting and interacting*/

            //Handling case: User presses the info button to play
            holder.infoIcon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //Highlight the chosen element
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        // Adding the view's left and top turns a point relative to the touched
                        // child into coordinates inside container, so the ripple starts under the
                        // finger. drawableHotspotChanged exists only from Lollipop on, hence the
                        // version check.
                        Float startX = event.getX() + v.getLeft();
                        Float startY = event.getY() + v.getTop();
                        holder.container.drawableHotspotChanged(startX, startY);
                    }

                    final int action = event.getActionMasked();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN: {
                            holder.container.setPressed(true);
                            break;
                        }
                        case MotionEvent.ACTION_CANCEL: {
                            holder.container.setPressed(false);
                            break;
                        }
                        // Both the launch and the dialog run on release; the pressed highlight is
                        // cleared afterwards.
                        case MotionEvent.ACTION_UP: {
                            //Handling right action
                            if (game.isInstalled(context)) {
                                //If it's installed we launch the default activity
                                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(game.getAppId());
                                context.startActivity(launchIntent);
                            } else {
                                //Else we start the download dialog
                                Bundle bundle = new Bundle();
                                bundle.putString("appId", game.getAppId());
                                bundle.putString("directLink", game.getDirectInstallLink());
                                bundle.putString("asyncLink", game.getAsyncInstallLink());
                                // One dialog is shared by all rows. It is created when first
                                // needed and dismissed if it is still attached, then given this
                                // game's arguments and shown.
                                if (installDialog == null) installDialog = new GameFragment_InstallDialog();
                                if (installDialog.isAdded()) installDialog.dismiss();
                                if (installDialog != null && !installDialog.isAdded()) {
                                    installDialog.setArguments(bundle);
                                    installDialog.show(fragmentManager, "");
                                }
                            }
                            holder.container.setPressed(false);
                            break;
                        }
                    }
                    // Returning false lets the view's own touch handling run too; later events of
                    // the gesture arrive only if that handling consumes ACTION_DOWN.
                    return false;
                }
            });

            //Handling case: User presses the cardview or image to reach main interactions
            //Additionally, users sees highlight while pressing
            holder.contentContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //Highlight the chosen element
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        Float startX = event.getX() + v.getLeft();
                        Float startY = event.getY() + v.getTop();
                        holder.container.drawableHotspotChanged(startX, startY);
                    }

                    final int action = event.getActionMasked();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN: {
                            holder.container.setPressed(true);
                            break;
                        }
                        // With no break, ACTION_UP runs on into the ACTION_CANCEL case after
                        // opening the game page, so the pressed highlight is cleared as well.
                        case MotionEvent.ACTION_UP: {
                            Bundle bundle = new Bundle();
                            // The cast requires the row's context to be the MainActivity itself;
                            // any other context throws ClassCastException when the tap is handled.
                            bundle.putInt("id_of_game", id);
                            ((MainActivity) context).displayView(NavPage.GAME, bundle);
                            ((MainActivity) context).getSupportActionBar().setHomeAsUpIndicator(0);
                        }
                        case MotionEvent.ACTION_CANCEL : {
                            holder.container.setPressed(false);
                            break;
                        }
                    }
                    return false;
                }
            });

            //Hide bottomline in last item
            if (position == games.size() - 1) {
                holder.bottomLine.setVisibility(View.GONE);
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            // Any other binding failure is logged with the row's context, and the row stays partly
            // filled.
            AppLog.wtf("Fatal error: could not bind ViewHolder of MainActivity_MyGamesAdapter: ", e, context);
        }
    }

    @Override

    public final ViewHolder onCreateViewHolder(ViewGroup viewGrop, int i) {
        View gameView = LayoutInflater.from(viewGrop.getContext())
                .inflate(R.layout.fragment_mygames_one_item, viewGrop, false);
        return new ViewHolder(gameView);
    }

    public final void updateList(List<GameEntity> list) {
        // The list reference is replaced rather than copied, and then every row is redrawn.
        games = list;
        notifyDataSetChanged();
    }

    /**
     * The nested class is static, so the holder keeps no reference to the adapter; the click
     * handlers capture what they need during binding.
     */
    public static class ViewHolder extends ButterKnifeViewHolder {
        @BindView(R.id.container_mycamescardview)
        RelativeLayout container;
        @BindView(R.id.containerContent)
        LinearLayout contentContainer;
        @BindView(R.id.appImage)
        ImageView iconView;
        @BindView(R.id.levelProgressBar)
        ProgressBar levelProgressView;
        @BindView(R.id.container_iconinfo)
        LinearLayout infoIcon;
        @BindView(R.id.gameName)
        TextView gameNameView;
        @BindView(R.id.appTeaserText)
        TextView teaserText;
        @BindView(R.id.bottomLineView)
        View bottomLine;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
