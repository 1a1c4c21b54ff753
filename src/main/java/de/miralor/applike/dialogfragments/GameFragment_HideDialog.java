/*
 * Asks the user to confirm hiding one game. On confirmation it sends {"active": false} for that
 * appId to the backend, marks the stored game inactive and reports the outcome to the target
 * fragment through onActivityResult. The arguments bundle supplies appId, an optional list
 * position and a single-view flag. onCreateView reads them and loads the matching game, which
 * onStart then uses for the icon. The caller must set a target fragment, since every result path
 * of the positive button goes through it.
 */
package de.miralor.applike.dialogfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import de.miralor.applike.R;
import de.miralor.applike.databaseutils.DatabaseHelper;
import de.miralor.applike.databaseutils.GameEntity;

import java.sql.SQLException;

import org.json.JSONObject;

import unnamed.AuthResultListener;
import unnamed.BackendClient;
import unnamed.ButterKnifeDialogFragment;
import unnamed.ImageLoader;
import unnamed.AppLog;
import unnamed.NetworkUtil;
import unnamed.JsonBody;

public class GameFragment_HideDialog extends ButterKnifeDialogFragment {

    /**
     * Result codes sent to the target fragment; a successful hide sends the position argument
     * instead when one was given.
     */
    public static final int HIDE_RESULT_SUCCESS = 998;
    public static final int HIDE_RESULT_ERROR = 999;
    public static final int HIDE_REQUEST = 100;
    @BindView(R.id.game_icon)
    ImageView iconView;
    @BindView(R.id.description)
    TextView description;
    private GameEntity game;
    private String appId;
    /**
     * List position from the arguments, -1 when absent.
     */
    private int position;
    private boolean singleView;
    @OnClick(R.id.button_negative)
    public void negativeClick() {
        try {
            // If no game was loaded, game is null here; the exception is caught and logged, and
            // dismiss is not reached.
            AppLog.logUserEvent("hide_dialog_negative_button_clicked_" + game.getAppId(), getContext());
            getDialog().dismiss();
        } catch (Throwable e) {
            AppLog.error("Error on negative Button", e, getContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = bindLayout(inflater, container, R.layout.dialog_hide_game);
        try {
            appId = getArguments().getString("appId");
            position = getArguments().getInt("position", -1);
            singleView = getArguments().getBoolean("isSingleView", false);
            // The query has its own try, so a database failure leaves game null but still lets the
            // title bar be removed below.
            try {
                // Takes the first row whose appId column equals the argument, or null if none
                // matches.
                game = DatabaseHelper.getHelper(getActivity()).getGameDao().queryBuilder().where().eq("appId", appId).queryForFirst();
            } catch (SQLException e) {
                AppLog.error("error while loading app", e);
            }
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Throwable e) {
            AppLog.wtf("Fatal error: could not create view for MainActivity_RatingDialog: ", e, getContext());
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null) {
                AppLog.logUserEvent("hide_dialog_on_start_hide_dialog_is_shown", getContext());
                // Relies on the game loaded in onCreateView, which runs before onStart; a null
                // game throws into the catch below.
                ImageLoader.getHelper().loadImageAsync(getContext(), game.getSmallImage(), iconView);
                // Single-view callers get a different description string; otherwise the layout's
                // own text stays.
                if (singleView) {
                    description.setText(getString(R.string.hide_game_single_description));
                }
                getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                getDialog().getWindow().setWindowAnimations(R.style.dialog_window_animation);
            }
        } catch (Throwable e) {
            AppLog.error("Error starting Dialog ", e, getContext());
        }
    }

    @OnClick(R.id.button_positive)
    public void positiveClick(View view) {
        try {
            AppLog.logUserEvent("hide_dialog_positve_button_clicked_" + appId, getContext());
            JSONObject json = new JSONObject();
            json.put("active", false);
            if (json.length() != 0) {
                // Without a connection nothing is sent and the target gets HIDE_RESULT_ERROR at
                // once.
                if (!NetworkUtil.hasNetworkConnection(getContext())) {
                    getTargetFragment().onActivityResult(getTargetRequestCode(), HIDE_RESULT_ERROR, null);
                } else {
                    JsonBody body = new JsonBody(json.toString(), "UTF-8");
                    // The dialog is dismissed right after this request is handed off, so these
                    // callbacks report only through the target fragment.
                    BackendClient.getInstance(getContext()).sendDataJson(getContext(), "/api/mobile/partner/apps/" + appId, body, new AuthResultListener() {
                        @Override
                        public void onSuccess() {
                            try {
                                // The local row changes only after the backend accepted the
                                // change, so the stored flag follows the server.
                                game.setIsActive(false);
                                DatabaseHelper.getHelper(getContext()).getGameDao().update(game);
                                AppLog.cinfo("Successfully hid game: " + appId, getContext());
                                // E.g. position 4 yields resultCode 4, while a missing position
                                // (-1) yields HIDE_RESULT_SUCCESS (998).
                                getTargetFragment().onActivityResult(getTargetRequestCode(), (position != -1 ? position : HIDE_RESULT_SUCCESS), null);
                            } catch (SQLException e) {
                                AppLog.error("SQLError while hide game in database", e, getContext());
                                getTargetFragment().onActivityResult(getTargetRequestCode(), HIDE_RESULT_ERROR, null);
                            } catch (Exception e) {
                                AppLog.error("An exceptions occurred in the hide dialog during onSuccess", e, getContext());
                                getTargetFragment().onActivityResult(getTargetRequestCode(), HIDE_RESULT_ERROR, null);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            getTargetFragment().onActivityResult(getTargetRequestCode(), HIDE_RESULT_ERROR, null);
                            AppLog.error("Error while execute hide in backend", e, getContext());
                        }
                    });
                }
            } else {
                this.dismiss();
                return;
            }
            this.dismiss();
        } catch (Throwable e) {
            AppLog.error("Error on positive Button", e, getContext());
        }
    }
}
