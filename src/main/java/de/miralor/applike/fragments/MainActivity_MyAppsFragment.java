/*
 * Shows the installed apps returned by AppUsageSender.getInstalledApps in a four-column grid, and
 * marks as completed those with a wallet entry created today. onResume starts
 * LoadInstalledAppsTask on the thread-pool executor. The task queries the database, drops apps
 * tracked as games and this app itself, flags completed apps and sorts the result. Back on the
 * main thread it replaces both apps and the adapter's list. Tapping an app that is not completed
 * launches it; tapping a completed one opens completedDialog, whose tag carries the package name
 * that the dialog's button callback later launches.
 */
package de.miralor.applike.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import de.miralor.applike.R;
import de.miralor.applike.adapters.MainActivity_InstalledAppAdapter;
import de.miralor.applike.databaseutils.DatabaseHelper;
import de.miralor.applike.databaseutils.GameEntity;
import de.miralor.applike.databaseutils.WalletEntity;
import de.miralor.applike.dialogfragments.AppLikeDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.AppLog;
import unnamed.AppUsageSender;
import unnamed.ButterKnifeFragment;
import unnamed.InstalledApp;
import unnamed.RecyclerItemClickListener;

public class MainActivity_MyAppsFragment extends ButterKnifeFragment {

    @BindView(R.id.ma_my_apps_list)
    RecyclerView appsView;

    // adapter object for putting data into the table
    private volatile MainActivity_InstalledAppAdapter adapter;

    // The list of installed apps
    private volatile List<InstalledApp> apps;

    // Dialog for completed apps
    private AppLikeDialog completedDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View view = bindLayout(inflater, container, R.layout.card_my_apps);
        try {
            // Reuses apps when the view is rebuilt after a load has already finished, otherwise
            // starts empty until LoadInstalledAppsTask delivers; the adapter and apps hold the
            // same list so click positions match what is drawn.
            adapter = new MainActivity_InstalledAppAdapter(getActivity(), (apps == null) ? new ArrayList<InstalledApp>() : apps);
            appsView.setAdapter(adapter);

            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 4);
            appsView.setLayoutManager(mLayoutManager);

            // called when user clicks an item
            appsView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // position refers to the adapter's list, which after each load is the same
                    // list as apps.
                    InstalledApp app = apps.get(position);
                    if (app.isCompleted()) {
                        completedDialog.setImage(-1);
                        completedDialog.setImage(app.getAppIcon());
                        // The package name becomes the dialog's tag, and the button callback reads
                        // it back through getTag to know which app to open.
                        completedDialog.show(getChildFragmentManager(), app.getAppString());
                    } else {
                        String appToOpen = app.getAppString();
                        Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(appToOpen);
                        // getLaunchIntentForPackage returns null for a package with no launcher
                        // activity, and the tap then does nothing.
                        if (launchIntent != null) startActivity(launchIntent);
                    }
                }
            }));

            // initializing the dialog
            completedDialog = AppLikeDialog.getDialog(
                    "app_completed_dialog",
                    R.layout.card_app_completed_dialog,
                    getString(R.string.app_completed_dialog_title),
                    getString(R.string.app_completed_dialog_info),
                    getString(R.string.app_completed_dialog_started)
            );
            completedDialog.setImage(R.drawable.ic_clock_notification_white_24dp);
            completedDialog.setCallback(new AppLikeDialog.OnButtonClickListener() {
                @Override
                public void onClick(int which) {
                    // Button 0 opens the app named by the tag; every button, including 0,
                    // dismisses the dialog.
                    if (which == 0) {
                        // open app
                        String appToOpen = completedDialog.getTag();
                        Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(appToOpen);
                        if (launchIntent != null) startActivity(launchIntent);
                    }
                    completedDialog.getDialog().dismiss();
                }
            });
        } catch (Throwable t) {
            // A failure while wiring the view is logged, and the inflated view is still returned,
            // possibly without adapter, listener or dialog.
            AppLog.wtf("Fatal error: could not create view of MainActivity_MyAppsFragment: ", t, getActivity());
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reloads on every resume so newly installed or newly completed apps show up; the
            // activity is the task's only Context and is read as context[0].
            new LoadInstalledAppsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getActivity());
        } catch (Throwable t) {
            AppLog.error("Error onResume MainActivity_MyAppsFragment ", t, getActivity());
        }
    }

    /**
     * Puts apps that are not completed before completed ones, and within each group orders by name
     * compared in lower case; e.g. an incomplete "Zeta" sorts before a completed "Alpha", and
     * "alpha" sorts before "Beta".
     */
    static final class AppNameComparator implements Comparator<InstalledApp> {
        @Override
        public int compare(InstalledApp app1, InstalledApp app2) {
            if (app1.isCompleted()) {
                if (app2.isCompleted()) {
                    return app1.getAppName().toLowerCase().compareTo(app2.getAppName().toLowerCase());
                } else {
                    return 1;
                }
            } else {
                if (app2.isCompleted()) {
                    return -1;
                } else {
                    return app1.getAppName().toLowerCase().compareTo(app2.getAppName().toLowerCase());
                }
            }
        }
    }

    // this class loads installed and completed apps and updates the view accordingly
    final class LoadInstalledAppsTask extends AsyncTask<Context, Void, List<InstalledApp>> {

        /**
         * Runs on the background thread and returns null on any exception, which makes
         * onPostExecute keep the list already shown.
         */
        private List<InstalledApp> loadApps(Context... context) {
            List<InstalledApp> installedApps = null;

            try {
                // Hour, minute and second are zeroed to get the start of today; wallet entries
                // created from then on that carry an appId count as completed.
                Calendar now = Calendar.getInstance();
                now.set(Calendar.SECOND, 0);
                now.set(Calendar.MINUTE, 0);
                now.set(Calendar.HOUR_OF_DAY, 0);
                List<WalletEntity> completedApps = DatabaseHelper.getHelper(context[0]).getWalletDao().queryBuilder().where()
                        .ge("created", now.getTime()).and()
                        .isNotNull("appId").query();

                // Only the appId column is fetched; each id is wrapped as an InstalledApp so
                // removeAll can match it through InstalledApp's equals.
                List<GameEntity> manualGames = DatabaseHelper.getHelper(context[0]).getGameDao().queryBuilder().selectColumns("appId").query();
                List<InstalledApp> manualAppIds = new ArrayList<>(completedApps.size() + manualGames.size());

                for (GameEntity manualGame : manualGames) {
                    manualAppIds.add(new InstalledApp(manualGame.getAppId()));
                }

                installedApps = AppUsageSender.getInstalledApps(context[0], true, true);

                installedApps.removeAll(manualAppIds);
                // This app's own package is also left out of the grid.
                installedApps.remove(new InstalledApp(context[0].getPackageName()));
                for (InstalledApp installedApp : installedApps) {
                    for (WalletEntity completedApp : completedApps) {
                        // appId cannot be null here because the query required it; the first
                        // matching wallet entry marks the app and ends the inner scan.
                        if (completedApp.getAppId().equals(installedApp.getAppString())) {
                            installedApp.setCompleted(true);
                            break;
                        }
                    }
                }
                Collections.sort(installedApps, new AppNameComparator());
            } catch (Exception e) {
                AppLog.error("Could not list all apps for MyAppsFragment: ", e, context[0]);
                installedApps = null;
            }
            return installedApps;
        }

        @Override
        protected List<InstalledApp> doInBackground(Context... params) {
            return loadApps(params);
        }

        @Override
        protected void onPostExecute(List<InstalledApp> installedApps) {
            // A null list means loading failed and a null adapter means the view was never set up;
            // in both cases the current grid stays as it is.
            if (adapter != null && installedApps != null) {
                apps = installedApps;
                adapter.setInstalledApps(installedApps);
                adapter.notifyDataSetChanged();
            }
        }
    }

}
