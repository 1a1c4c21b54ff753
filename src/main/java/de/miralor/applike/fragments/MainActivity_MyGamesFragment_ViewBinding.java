/*
 * Binds MainActivity_MyGamesFragment's list and nothing-installed card from the source view and
 * routes clicks to its findGames and showAwards methods. The card and the find-games button are
 * required and both call findGames; the awards button is looked up without that requirement and is
 * wired only when present. unbind removes each listener it set, clears the fragment's fields and
 * drops its own references, and it may run only once per binding.
 */
package de.miralor.applike.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_MyGamesFragment_ViewBinding<T extends MainActivity_MyGamesFragment> implements Unbinder {

    protected T target;
    private View nothingInstalledView;
    private View awardsButton;
    private View findGamesButton;

    @UiThread
    public MainActivity_MyGamesFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.gamesListView = Utils.findRequiredViewAsType(source, R.id.ma_mgames_game_list, "field 'gamesListView'", RecyclerView.class);
        // The card is also kept in its own field so unbind can still remove its click listener
        // after target.nothingInstalled is nulled.
        nothingInstalledView = Utils.findRequiredView(source, R.id.ma_mgames_nothing_installed, "field 'nothingInstalled' and method 'findGames'");
        target.nothingInstalled = Utils.castView(nothingInstalledView, R.id.ma_mgames_nothing_installed, "field 'nothingInstalled'", CardView.class);
        nothingInstalledView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.findGames();
            }
        });

        // findViewById returns null when the layout has no such button, which matches showAwards
        // being marked optional.
        View button = source.findViewById(R.id.ma_mgames_show_awards_button);
        if (button != null) {
            awardsButton = button;
            button.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.showAwards();
                }
            });
        }

        findGamesButton = Utils.findRequiredView(source, R.id.ma_mgames_find_games_button, "method 'findGames'");
        findGamesButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.findGames();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Calling unbind a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.gamesListView = null;
        target.nothingInstalled = null;

        nothingInstalledView.setOnClickListener(null);
        nothingInstalledView = null;

        // Only a button found at bind time has a listener to remove.
        if (awardsButton != null) {
            awardsButton.setOnClickListener(null);
            awardsButton = null;
        }

        findGamesButton.setOnClickListener(null);
        findGamesButton = null;

        this.target = null;
    }
}
