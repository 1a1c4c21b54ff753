package de.miralor.applike.dialogfragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import de.miralor.applike.R;
import de.miralor.applike.databaseutils.DatabaseHelper;
import de.miralor.applike.databaseutils.GameEntity;

import java.util.Date;

import unnamed.AppLog;
import unnamed.ButterKnifeDialogFragment;
import unnamed.PlayStoreIntents;

/**
 * Asks whether to install a game (arguments "appId", "directLink", "asyncLink"). On confirmation
 * the game is marked as installed through the app (PREWE, with the date), then its direct link
 * is opened, or its store page when it has none.
 */
public class GameFragment_InstallDialog extends ButterKnifeDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = bindLayout(inflater, container, R.layout.dialog_game_install);
        try {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            view.findViewById(R.id.button_positive).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveClick();
                }
            });
            view.findViewById(R.id.button_negative).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } catch (Throwable e) {
            AppLog.wtf("Fatal error: could not create view for GameFragment_InstallDialog: ", e, getContext());
        }
        return view;
    }

    private void positiveClick() {
        String appId = getArguments().getString("appId");
        String directLink = getArguments().getString("directLink");
        try {
            AppLog.logUserEvent("install_dialog_positive_button_clicked_" + appId, getContext());
            GameEntity game = DatabaseHelper.getHelper(getContext()).getGameDao().queryBuilder().where().eq("appId", appId).queryForFirst();
            game.setInstallSource(GameEntity.InstallSource.PREWE);
            game.setPreweDate(new Date());
            DatabaseHelper.getHelper(getContext()).getGameDao().update(game);
        } catch (Throwable e) {
            AppLog.error("Could not mark game as installed through the app: " + appId, e, getContext());
        }
        try {
            if (!TextUtils.isEmpty(directLink)) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(directLink)));
            } else {
                PlayStoreIntents.sendIntentForPlayStoreWithReferrer(getContext(), appId);
            }
        } catch (Throwable e) {
            AppLog.error("Could not open the install link for " + appId, e, getContext());
        }
        dismiss();
    }
}
