package de.miralor.applike.adapters;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.miralor.applike.R;
import de.miralor.applike.activities.MainActivity;
import de.miralor.applike.databaseutils.GameEntity;
import de.miralor.applike.databaseutils.UnitsTableEntity;

import java.util.Date;
import java.util.List;

import unnamed.AppLog;
import unnamed.ImageLoader;
import unnamed.NavPage;
import unnamed.TextFormatter;

/**
 * The recommended games as cards. The list holds blank entries at the info, forecast and
 * affiliate positions (-1 = no such card); those show a text card instead of a game. The
 * forecast entry's add date is when the next games arrive, counted down while started.
 */
public abstract class Super_MainActivity_GamesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_GAME = 0;
    private static final int TYPE_INFO = 1;
    private static final int TYPE_FORECAST = 2;
    private static final int TYPE_AFFILIATE = 3;

    private final Context context;
    private List<GameEntity> games;
    private int forecastIndex;
    private int infoIndex;
    private int affiliateAdTypeIndex;

    /**
     * The info card is where the info video would play; nothing plays, so pausing does nothing.
     */
    private int activeVideoCardPosition = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView forecastView;
    private Date forecastDate;
    private final Runnable forecastTick = new Runnable() {
        @Override
        public void run() {
            showForecast();
            handler.postDelayed(this, 1000);
        }
    };

    // The cards open no dialogs, so the fragment manager is not kept.
    protected Super_MainActivity_GamesAdapter(Context context, FragmentManager fragmentManager, List<GameEntity> games,
                                              int forecastIndex, int infoIndex, int affiliateAdTypeIndex) {
        this.context = context;
        this.games = games;
        this.forecastIndex = forecastIndex;
        this.infoIndex = infoIndex;
        this.affiliateAdTypeIndex = affiliateAdTypeIndex;
    }

    /**
     * The label shown under a game's name.
     */
    protected abstract String getDifficultyLabel(Context context, GameEntity game);

    public final void updateList(List<GameEntity> list, int forecastIndex, int infoIndex, int affiliateAdTypeIndex) {
        this.games = list;
        this.forecastIndex = forecastIndex;
        this.infoIndex = infoIndex;
        this.affiliateAdTypeIndex = affiliateAdTypeIndex;
        notifyDataSetChanged();
    }

    public final GameEntity getGameAtPosition(int position) {
        return position >= 0 && position < games.size() ? games.get(position) : null;
    }

    public final int getActiveVideoCardPosition() {
        return activeVideoCardPosition;
    }

    public final void pauseActiveVideo() {
    }

    public final void resetActiveVideo() {
        activeVideoCardPosition = -1;
    }

    public final void startForecastCountDown() {
        handler.removeCallbacks(forecastTick);
        handler.post(forecastTick);
    }

    public final void stopForecastCountDown() {
        handler.removeCallbacks(forecastTick);
    }

    private void showForecast() {
        if (forecastView != null && forecastDate != null) {
            long seconds = (forecastDate.getTime() - System.currentTimeMillis()) / 1000;
            forecastView.setText(context.getString(R.string.games_forecast_card_text, TextFormatter.formatSeconds(seconds)));
        }
    }

    @Override
    public final int getItemCount() {
        return games.size();
    }

    @Override
    public final int getItemViewType(int position) {
        if (position == forecastIndex) {
            return TYPE_FORECAST;
        } else if (position == infoIndex) {
            return TYPE_INFO;
        } else if (position == affiliateAdTypeIndex) {
            return TYPE_AFFILIATE;
        }
        return TYPE_GAME;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_GAME) {
            return new GameCardHolder(inflater.inflate(R.layout.item_game_card, parent, false));
        }
        return new InfoCardHolder(inflater.inflate(R.layout.item_info_card, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            final GameEntity game = games.get(position);
            switch (getItemViewType(position)) {
                case TYPE_GAME:
                    bindGame((GameCardHolder) holder, game);
                    break;
                case TYPE_INFO:
                    activeVideoCardPosition = position;
                    ((InfoCardHolder) holder).text.setText(R.string.games_info_card_text);
                    break;
                case TYPE_FORECAST:
                    forecastView = ((InfoCardHolder) holder).text;
                    forecastDate = game.getAddDate();
                    showForecast();
                    break;
                case TYPE_AFFILIATE:
                    ((InfoCardHolder) holder).text.setText(R.string.games_affiliate_card_text);
                    ((InfoCardHolder) holder).text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppLog.logUserEvent("games_adapter_affiliate_card_clicked", context);
                            ((MainActivity) context).displayView(NavPage.USER_INVITE, null);
                        }
                    });
                    break;
            }
        } catch (Exception e) {
            AppLog.error("Could not bind card of Super_MainActivity_GamesAdapter: ", e, context);
        }
    }

    private void bindGame(GameCardHolder holder, final GameEntity game) {
        try {
            ImageLoader.getHelper().loadImageAsync(context, game.getSmallImage(), holder.icon);
        } catch (Exception e) {
            AppLog.error("An error occurred while loading the image for the GameEntity.", game.toString(), e, context);
        }
        holder.name.setText(game.getName());
        holder.difficulty.setText(getDifficultyLabel(context, game));
        int units = 0;
        for (UnitsTableEntity entry : game.getXpTable()) {
            units += entry.getUnits();
        }
        holder.units.setText(context.getString(R.string.units_amount, TextFormatter.formatUnits(units)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.logUserEvent("games_adapter_game_card_clicked_" + game.getAppId(), context);
                Bundle bundle = new Bundle();
                bundle.putInt("id_of_game", game.getId());
                ((MainActivity) context).displayView(NavPage.GAME, bundle);
                ((MainActivity) context).getSupportActionBar().setHomeAsUpIndicator(0);
            }
        });
    }

    static class GameCardHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView difficulty;
        final TextView units;

        GameCardHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.game_card_icon);
            name = itemView.findViewById(R.id.game_card_name);
            difficulty = itemView.findViewById(R.id.game_card_difficulty);
            units = itemView.findViewById(R.id.game_card_units);
        }
    }

    static class InfoCardHolder extends RecyclerView.ViewHolder {
        final TextView text;

        InfoCardHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.info_card_text);
        }
    }
}
