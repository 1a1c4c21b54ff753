package de.miralor.applike.registration.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.facebook.login.ShadowGraphRequest;
import com.facebook.login.SocialNetworkLogin;
import com.facebook.login.SocialNetworkLogin.Answer;
import com.kakao.auth.Session;
import com.kakao.util.exception.KakaoException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import de.miralor.applike.R;
import de.miralor.applike.activities.MainActivity;
import de.miralor.applike.activities.SplashScreenActivity;
import de.miralor.applike.androidbackendcommunication.AndroidUser;
import de.miralor.applike.start.AppDriver;
import stub.backend.State;

/**
 * Registering and logging in with the three social sign-ins, from the launcher against the stub
 * backend. The providers' parts are stand-ins: the device's account and its token for the web
 * account, SocialNetworkLogin and ShadowGraphRequest for the social network, the stand-in SDK for
 * the messenger.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGraphRequest.class)
public class SocialLoginTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        Session.setOpenError(null);
        driver.close();
    }

    // ---- social network (the served SDK, the network's part a stand-in)

    @Test
    public void socialNetworkRegistersAndShowsItsProfile() {
        registerWithSocialNetwork();
        assertRegistered("facebook");
        assertProfilePage("MainActivity_ProfileFacebookFragment", AndroidUser.LoginMethod.FACEBOOK);
    }

    @Test
    public void socialNetworkUserStartsAgainWithoutBeingAsked() throws Exception {
        registerWithSocialNetwork();
        assertStartsAgain("facebook", () -> networkAnswers(Answer.SIGNED_IN));
    }

    @Test
    public void cancelledOrRefusedSocialNetworkLoginGoesBackToTheChooser() {
        driver.launch().click("button_facebook_login");
        networkAnswers(Answer.CANCELLED);
        assertChooser();

        driver.click("button_facebook_login");
        networkAnswers(Answer.REFUSED);
        assertEquals(string(R.string.facebook_login_failed_dialog_text), driver.text("description"));
        driver.click("button_positive");
        assertChooser();
        assertUnregistered();
    }

    // ---- web account (an account on the device)

    @Test
    public void webAccountRegistersAndShowsItsProfile() {
        registerWithWebAccount();
        assertRegistered("google");
        assertProfilePage("MainActivity_ProfileGoogleFragment", AndroidUser.LoginMethod.GOOGLE);
    }

    @Test
    public void webAccountUserStartsAgainWithoutBeingAsked() throws Exception {
        registerWithWebAccount();
        assertStartsAgain("google", () -> { });
    }

    @Test
    public void withoutAnAccountThePlayServicesDialogShowsAndTheLoginFails() {
        driver.launch().click("button_google_login");
        assertTrue(driver.screen(), driver.screen().contains("fragment: SupportErrorDialogFragment (dialog)"));
        // The user backs out of the play services dialog.
        ShadowDialog.getLatestDialog().cancel();
        driver.idle();
        assertEquals(string(R.string.dialogs_google_register_fail), driver.text("description"));
        driver.click("button_positive");
        assertChooser();
        assertUnregistered();
    }

    // ---- messenger (the SDK a stand-in)

    @Test
    public void messengerRegistersAndShowsItsProfile() {
        driver.launch().click("button_kakao_login");
        completeRegistration();
        assertRegistered("kakao");
        assertProfilePage("MainActivity_ProfileKakaoFragment", AndroidUser.LoginMethod.KAKAO);
    }

    @Test
    public void messengerUserStartsAgainWithoutBeingAsked() throws Exception {
        driver.launch().click("button_kakao_login");
        completeRegistration();
        assertStartsAgain("kakao", () -> { });
    }

    @Test
    public void cancelledMessengerLoginGoesBackToTheChooser() {
        Session.setOpenError(KakaoException.ErrorType.CANCELED_OPERATION);
        driver.launch().click("button_kakao_login");
        assertChooser();
        assertUnregistered();
    }

    // ---- steps

    private void registerWithSocialNetwork() {
        driver.launch().click("button_facebook_login");
        networkAnswers(Answer.SIGNED_IN);
        completeRegistration();
    }

    private void registerWithWebAccount() {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("lena@mail.example", "com.google"));
        driver.launch().click("button_google_login");
        completeRegistration();
    }

    private void networkAnswers(Answer answer) {
        SocialNetworkLogin.answer(driver.activity(), answer);
        driver.idle();
    }

    /** The greeting after the sign-in, then the gender and age page. */
    private void completeRegistration() {
        driver.click("button_positive").click("activate_female").type("age_edittext", "30").click("bAction");
        assertTrue(driver.screen(), driver.activity() instanceof MainActivity);
    }

    private void assertRegistered(String method) {
        State.User user = driver.backend.state().users().values().iterator().next();
        assertEquals(method, user.registerType);
        assertEquals("female", user.gender);
        assertTrue(user.dayOfBirth, !user.dayOfBirth.isEmpty());
    }

    private void assertUnregistered() {
        assertEquals("unbound", driver.backend.state().users().values().iterator().next().registerType);
    }

    private void assertProfilePage(String page, AndroidUser.LoginMethod method) {
        driver.click("actionbarUserImageLayout").drawer("USER").tab("fragment_main_activity_profile_tab", string(R.string.nav_title_user_profile));
        assertTrue(driver.screen(), driver.screen().contains("fragment: " + page));
        assertEquals(method.getName(RuntimeEnvironment.getApplication()), driver.text("profile_login_method"));
    }

    /**
     * Back closes the app and the next start goes straight to the main screen. After a new install
     * on this phone the method logs in again (the provider signing in, when it is asked), with no
     * gender and age page and no new registration.
     */
    private void assertStartsAgain(String method, Runnable providerSignsIn) throws Exception {
        driver.back();
        assertEquals(null, driver.activity());
        driver.launch();
        assertTrue(driver.screen(), driver.activity() instanceof MainActivity);

        driver.reinstall(null);
        providerSignsIn.run();
        driver.click("button_positive");
        assertTrue(driver.screen(), driver.activity() instanceof MainActivity);
        assertTrue(driver.backend.state().requestLog().contains("POST /api/mobile-anon/auth/" + method));
        assertEquals(1, Collections.frequency(driver.backend.state().requestLog(), "POST /api/mobile/user/register/" + method));
        assertEquals(1, driver.backend.state().users().size());
    }

    private void assertChooser() {
        assertTrue(driver.screen(), driver.activity() instanceof SplashScreenActivity);
        driver.find("button_facebook_login");
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
