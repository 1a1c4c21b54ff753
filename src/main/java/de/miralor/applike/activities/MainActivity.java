/*
 * The main screen that switches between NavPage pages. Pages whose group uses tabs share one
 * ViewPager with a TabLayout; other pages appear as a single fragment in frame_container.
 * displayView is the central navigation method: back presses, the floating button, the profile
 * image and the tutorial overlay all call it. drawerOpen records whether the navigation icon shows
 * the drawer symbol or the back arrow, and the profile-image click depends on it. On first run a
 * tutorial is started from a touch mask.
 */
package de.miralor.applike.activities;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import de.miralor.applike.R;
import de.miralor.applike.dialogfragments.MainActivity_SurpriseDialog;
import de.miralor.applike.utils.DeviceUtils;

import unnamed.AppLog;
import unnamed.AppPreferences;
import unnamed.NavPage;
import unnamed.PageGroup;
import unnamed.Tutorial;
import unnamed.TutorialOverlay;
import unnamed.ToolTip;
import unnamed.TourHole;

public class MainActivity extends Super_MainActivity {
	@BindView(R.id.actionbarFloatingButton)
	FloatingActionButton fabButton;
	/**
	 * Starts as true, so a first call with open = true does nothing. Only a call asking for the
	 * other state animates the icon.
	 */
	boolean drawerOpen = true;
	@BindView(R.id.actionbarNavigationIcon)
	ImageView navigationIcon;

	@Override
	protected final void showTutorial() {
		// The drawer stays disabled while the tutorial runs. It is enabled again after the last
		// step, or by the mask's touch listener.
		disableNavigationDrawer();

		Animation enter = new AlphaAnimation(0.0f, 1f);
		enter.setDuration(600);
		enter.setFillAfter(true);

		Animation exit = new AlphaAnimation(1f, 0.0f);
		exit.setDuration(600);
		exit.setFillAfter(true);


		// The three steps are tied to tourHole1, tourHole2 and tourHole3. tourGuide.playInSequence
		// plays them in order from the mask's touch listener.
		TourHole step1 = TourHole.init(MainActivity.this).setToolTip(new ToolTip().setTitle(getString(R.string.tutorial_explain_games))).playLater(tourHole1);
		TourHole step2 = TourHole.init(MainActivity.this).setToolTip(new ToolTip().setTitle(getString(R.string.tutorial_explain_navigation))).playLater(tourHole2);
		TourHole step3 = TourHole.init(MainActivity.this).setToolTip(new ToolTip().setTitle(getString(R.string.tutorial_explain_search))).playLater(tourHole3);


		final Tutorial tutorial = new Tutorial.TutorialBuilder()
				.setName("Tutorial")
				.add(step1, step2, step3)
				.setDefaultOverlay(
						new TutorialOverlay()
								.setEnterAnimation(enter)
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public final void onClick(View v) {
										// Each tap on the overlay moves the guide to its next
										// step, and tutorialStep decides which page appears
										// underneath. Step 0 moves the pager to tab 1, step 1
										// opens PAYOUT_QPCON, and any later tap ends the tutorial.
										tourGuide.next();
										if (tutorialStep == 0) {
											tutorialStep++;
											viewPager.setCurrentItem(tutorialStep);
										} else if (tutorialStep == 1) {
											tutorialStep++;
											displayView(NavPage.PAYOUT_QPCON, null);
										} else {
											// The stored show-tutorial flag is turned off before
											// the activity returns to GAMES.
											AppPreferences.setShowTutorial(getBaseContext(), false);
											displayView(NavPage.GAMES, null);

											// The count defaults to 0 when unset. A count above 0
											// opens the surprise dialog with that count passed as
											// unitsAmount; 0 or less shows no dialog.
											int amountSpinsForTokens = AppPreferences.getNextSurprise(getBaseContext(), 0);
											if (amountSpinsForTokens > 0) {
												Bundle args = new Bundle();
												MainActivity_SurpriseDialog surpriseDialog = new MainActivity_SurpriseDialog();
												args.putInt("unitsAmount", amountSpinsForTokens);
												surpriseDialog.setArguments(args);
												surpriseDialog.show(getSupportFragmentManager(), "");
											}
											enableNavigationDrawer();


										}
									}
								})
				)
				.setDefaultPointer(null)
				.setContinueMethod(Tutorial.TutorialContinueMethod.OVERLAY_LISTENER)
				.build();
		tourGuide = TourHole.init(MainActivity.this);

		// The mask is made focusable and clickable so that it takes the touch that starts the
		// tutorial.
		maskView.setFocusable(true);
		maskView.setClickable(true);

		maskView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public final boolean onTouch(View v, MotionEvent event) {
				AppLog.debug("Clicked mainLayout");
				// When the activity was opened from the affiliate-ad notification, any touch just
				// removes the mask and enables the drawer again, and the tutorial is not played.
				if (getIntent().getStringExtra("user_event") != null && getIntent().getStringExtra("user_event").equals("notification_affiliate_ad")) {
					MainActivity.this.maskView.setVisibility(View.GONE);
					MainActivity.this.drawerLayout.removeView(maskView);
					enableNavigationDrawer();
				} else {
					switch (event.getActionMasked()) {

						// ACTION_DOWN hides and removes the mask and starts the tutorial. Only
						// ACTION_UP enables the drawer again.
						case MotionEvent.ACTION_DOWN:
							MainActivity.this.maskView.setVisibility(View.GONE);
							tourGuide.playInSequence(tutorial);
							drawerLayout.removeView(maskView);
							break;

						case MotionEvent.ACTION_UP:
							enableNavigationDrawer();
							break;
					}
				}
				// Returning true consumes every event this listener receives.
				return true;
			}
		});


	}

	/**
	 * Dreht das Navigations-Icon und wechselt zwischen Drawer- und Zurück-Symbol
	 *
	 * @param open Ob das Icon zum Öffnen des Navigation Drawer angezeigt werden soll
	 */
	@Override
	public void actionBarDisplayOpenNavigationDrawer(boolean open) {
		// Does nothing when the icon already shows the requested state, so repeated calls do not
		// rotate it again.
		if (open != this.drawerOpen) {
			RotateAnimation animation = null;
			if (open) {
				// Opening rotates the icon 180 degrees about its own centre (pivot 0.5, 0.5 of its
				// size) and shows the FAB. The back state rotates it -180 degrees and hides the
				// FAB.
				animation = new RotateAnimation(0, 180,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				fabButton.show();
			} else {
				animation = new RotateAnimation(0, -180,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				fabButton.hide();
			}
			animation.setInterpolator(new LinearInterpolator());
			animation.setRepeatCount(0);
			animation.setDuration(400);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public final void onAnimationStart(Animation animation) {

				}

				@Override
				public final void onAnimationRepeat(Animation animation) {

				}

				@Override
				public final void onAnimationEnd(Animation animation) {
					if (navigationIcon != null) {
						navigationIcon.clearAnimation();
						// Once clearAnimation removes the rotation, the static drawable is set:
						// the drawer symbol when drawerOpen is true, the back arrow otherwise.
						if (drawerOpen) {
							navigationIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.navigation_drawer));
						} else {
							navigationIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.device_access_back));
						}
					}
				}
			});
			navigationIcon.setAnimation(animation);
			// Set before startAnimation, so onAnimationEnd reads the new state rather than the old
			// one.
			this.drawerOpen = open;
			navigationIcon.startAnimation(animation);
		}
	}

	/**
	 * Bevölkert das Menu des Navigation Drawer
	 */
	@Override
	protected final void populateNavigationMenu() {
		Menu menu = navigationView.getMenu();
		for (NavPage page : NavPage.values()) {
			// Only pages marked for the drawer and allowed in this context get a menu item. Each
			// item's id is the page's ordinal, and the enum order sets the menu order.
			if (page.isInNavDrawer() && page.isAllowed(this)) {
				menu.add(Menu.NONE, page.ordinal(), Menu.NONE, page.getMenuTitle(this))
						.setIcon(page.getNavgationIcon());
			}
		}
	}

	/**
	 * The page's tab index: its pager position less the disallowed pages of its group before it,
	 * which the tabs leave out.
	 */
	private int tabPosition(NavPage page) {
		// For example, a page at pager position 3 with one disallowed page before it in its group
		// lands on tab 2.
		return page.getPagerPosition() - NavPage.countDisallowed(this, page);
	}

	/**
	 * Displaying fragment view for selected nav drawer list item
	 */
	@Override
	public void displayView(NavPage fragmentTitle, Bundle args) {
		// A null page is ignored entirely, and onPageDisplayed is not called for it either.
		if (fragmentTitle != null) {
			AppLog.logUserEvent("main_activity_display_view_user_wants_to_display_"+fragmentTitle.getFragmentClass().toString(),getApplicationContext());
			if (fragmentTitle.getFragmentGroup().isTallHeader()) {
				// The header content is refreshed only when the tall header was hidden, so moving
				// between tall-header pages does not rebuild it.
				if (tallHeader.getVisibility() == View.GONE) {
					updateToolbarHeader();
				}
				tallHeader.setVisibility(View.VISIBLE);
				shortHeader.setVisibility(View.GONE);
				if (getSupportActionBar() != null) {
					getSupportActionBar().setDisplayShowTitleEnabled(false);
				}

			} else {
				tallHeader.setVisibility(View.GONE);
				shortHeader.setVisibility(View.VISIBLE);
				// Only the USER page shows the action bar title, and on that page the units and
				// level views of the short header are hidden.
				if (fragmentTitle == NavPage.USER) {
					unitslayoutShort.setVisibility(View.GONE);
					levelLayoutShort.setVisibility(View.GONE);
					if (getSupportActionBar() != null) {
						getSupportActionBar().setDisplayShowTitleEnabled(true);
					}
				} else {
					if (getSupportActionBar() != null) {
						getSupportActionBar().setDisplayShowTitleEnabled(false);
					}
				}
			}
			// This is the page shown until now, read before currentPage is replaced. The group
			// lookup below allows it to be null.
			NavPage currentFragment = getCurrentPage();
			// Choosing the page that is already shown only closes the drawer and, for tabbed
			// groups, moves the pager back to that page's tab.
			if (fragmentTitle == currentFragment) {
				drawerLayout.closeDrawers();

				// Eventuell Tabs ein bisschen scrollen
				if (currentFragment.getFragmentGroup().useTabs()) {
					this.viewPager.setCurrentItem(tabPosition(fragmentTitle));
				}
			} else {
				// Pages in the MAIN group get the drawer icon and the FAB; every other page gets
				// the back arrow and the FAB is hidden.
				if (fragmentTitle.getFragmentGroup() == PageGroup.MAIN) {
					actionBarDisplayOpenNavigationDrawer(true);
				} else {
					actionBarDisplayOpenNavigationDrawer(false);
				}

				currentPage = fragmentTitle;
				PageGroup previousFragmentGroup = currentFragment != null ? currentFragment.getFragmentGroup() : null;
				// Inside the same group only the tab changes. The pager adapter and tabs are
				// rebuilt only when the group changes.
				if (fragmentTitle.getFragmentGroup() == previousFragmentGroup) {

					if (fragmentTitle.getFragmentGroup().useTabs()) {
						int position = tabPosition(fragmentTitle);
						this.viewPager.setCurrentItem(position);
					}

				} else {
					if (fragmentTitle.getFragmentGroup().useTabs()) {
						this.tabLayout.setVisibility(View.VISIBLE);
						// Switching into a tabbed group empties the single-fragment container and
						// gives the pager a new adapter for that group before the tabs are linked
						// to it.
						this.frameContainer.removeAllViews();
						this.viewPager.setAdapter(createPagerAdapter(fragmentTitle.getFragmentGroup()));
						this.tabLayout.removeAllTabs();
						this.tabLayout.setupWithViewPager(viewPager);
						// Entering PAYOUT_QPCON from another group records the page being left,
						// and onBackPressed returns there.
						if (fragmentTitle == NavPage.PAYOUT_QPCON) {
							previousPage = currentFragment;
						}
						this.viewPager.setCurrentItem(tabPosition(fragmentTitle));
					} else {
						this.tabLayout.setVisibility(View.GONE);
						this.viewPager.removeAllViews();
						try {
							// The fragment is created through its no-arg constructor. args are
							// merged into any arguments the fragment already has. If creation
							// fails, the error is logged and no transaction is committed.
							Fragment fragment = fragmentTitle.getFragmentClass().newInstance();
							FragmentTransaction transaction = getSupportFragmentManager()
									.beginTransaction();
							if (fragment.getArguments() == null) {
								fragment.setArguments(args);
							} else {
								fragment.getArguments().putAll(args);
							}
							transaction.replace(R.id.frame_container, fragment);
							transaction.commit();
						} catch (java.lang.InstantiationException err) {
							AppLog.error("Could not create new instance of " + fragmentTitle.getFragmentClass(), err, this);
						} catch (IllegalAccessException err) {
							AppLog.error("Could not access constructor of " + fragmentTitle.getFragmentClass(), err, this);
						}
					}
				}
			}
			// Runs for every non-null page, whether or not the view changed.
			onPageDisplayed(fragmentTitle);
		}
	}

	@Override
	public void onBackPressed() {
		try {
			if (drawerLayout != null) {
				drawerLayout.closeDrawers();
			}
			NavPage currentFragment = getCurrentPage();
			AppLog.verbose("currentFragment: " + currentFragment.toString());
			// Back leaves the activity only from NavPage.DEFAULT. Every other page is mapped to a
			// parent page through displayView.
			if (currentFragment == NavPage.DEFAULT) {
				AppLog.logUserEvent("main_activity_on_back_pressed_user_closed_app",getApplicationContext());
				super.onBackPressed();
			} else if (currentFragment.getFragmentGroup() == PageGroup.GAME) {
				displayView(NavPage.MY_GAMES, null);
			} else if (currentFragment.getFragmentGroup() == PageGroup.HELP_CENTER_TOPICS) {
				displayView(NavPage.HELP_CENTER, null);
			} else if (currentFragment.getFragmentGroup() == PageGroup.HELP_CENTER_QA) {
				displayView(NavPage.HELP_CENTER, null);
			} else if (currentFragment.getFragmentGroup() == PageGroup.CONTACT) {
				DeviceUtils.hideSoftKeyboard(MainActivity.this);
				displayView(NavPage.HELP_CENTER, null);
			} else if (currentFragment.getPagerPosition() != 0) {
				for (NavPage np : NavPage.values()) {
					if (np.getFragmentGroup() == currentFragment.getFragmentGroup()) {
						displayView(np, null);
						return;
					}
				}
			} else {
				// PAYOUT_QPCON returns to the page it was entered from, if one was recorded. Any
				// other page falls back to DEFAULT.
				if (previousPage != null && currentFragment == NavPage.PAYOUT_QPCON) {
					displayView(previousPage, null);
					onPageDisplayed(previousPage);
				} else {
					displayView(NavPage.DEFAULT, null);
					onPageDisplayed(NavPage.DEFAULT);
				}
			}

		} catch (Throwable error) {
			AppLog.wtf("Fatal error: could not backpress MainActivity: ", error, this);
		}
	}

	@OnClick(R.id.actionbarFloatingButton)
	public void onFabButtonClick(FloatingActionButton b) {
		try {
			AppLog.logUserEvent("main_activity_on_fab_button_click_user_wants_to_navigate_to_payouts",this);
			b.hide();
			displayView(NavPage.PAYOUT_QPCON, null);
		} catch (Exception ex) {
			AppLog.error("Error clicking fab button", ex, this);
		}
	}

	@OnClick(R.id.actionbarUserImageLayout)
	@Override
	public void onProfileImageClick() {
		try {
			// drawerOpen mirrors the icon. While the drawer symbol shows, a tap opens the drawer
			// from the start edge; while the back arrow shows, a tap returns to DEFAULT.
			if (drawerOpen) {
				AppLog.logUserEvent("main_activity_on_profile_image_clicked_profile_image_clicked_to_open_navigation_drawer",this);
				drawerLayout.openDrawer(GravityCompat.START);
			} else {
				AppLog.logUserEvent("main_activity_on_profile_image_clicked_profile_image_clicked_to_navigate_back",getApplicationContext());
				displayView(NavPage.DEFAULT, null);
			}
		} catch (Throwable error) {
			AppLog.error("Error clicking profile image button ", error, this);
		}
	}
}
