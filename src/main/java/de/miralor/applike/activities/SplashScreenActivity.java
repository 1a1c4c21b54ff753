/*
 * Splash-screen steps for choosing a login method and preloading backend data. checkLoginMethod
 * shows the login-method picker when no method is stored. Otherwise it passes the stored method
 * straight to onMethodSelected. preloadData starts five backend loads using the given context.
 */
package de.miralor.applike.activities;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import de.miralor.applike.R;
import de.miralor.applike.fragments.registration.RegisterActivity_LoginMethodFragment;

import unnamed.BackendClient;
import unnamed.BackendDataLoader;

public class SplashScreenActivity extends Super_SplashScreenActivity {
	/**
	 * Schaut, ob der User bereits Zugangsdaten hinterlegt hat und entsprechend zum login/register Fragment weiterleitet
	 */
	@Override
	protected final void checkLoginMethod() {
		if (BackendClient.getInstance(getApplicationContext()).getAndroidUser().getLoginMethod() == null) {
			// Nothing is shown when skipLoginMethodFragment is set or the activity is finishing.
			// In that case the onboarding background and desc also stay visible.
			if (!skipLoginMethodFragment && !isFinishing()) {
				getOnboardingBackgroundLayer.setVisibility(View.GONE);
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_left);
				fragmentTransaction.replace(R.id.registrationContainer, new RegisterActivity_LoginMethodFragment(), "LOGIN_METHOD_FRAGMENT");
				// commitAllowingStateLoss lets the commit go through even after the activity state
				// has been saved, but the transaction is lost if that saved state is later
				// restored.
				fragmentTransaction.commitAllowingStateLoss();
				desc.setVisibility(View.GONE);
			}
		} else {
			onMethodSelected(BackendClient.getInstance(getApplicationContext()).getAndroidUser().getLoginMethod());
		}
	}

	@Override
	protected final void preloadData(Context context) {
		// Abrufe alles vom Backend
		BackendDataLoader.getLoader().getPayoutProducts(context, null);
		BackendDataLoader.getLoader().getPayoutTypes(context, null);
		BackendClient.getInstance(context).getUserDataFromBackend(context, null);
		BackendDataLoader.getLoader().getAppUserLevels(context);
		BackendDataLoader.getLoader().getFriendsFromServer(context);
	}
}
