package de.miralor.applike.registration;

import android.provider.Settings;
import android.support.design.widget.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import de.miralor.applike.activities.MainActivity;
import de.miralor.applike.activities.registration.RegisterEmailActivity;
import de.miralor.applike.start.AppDriver;
import stub.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Registering and logging in with an email address, from the launcher against the stub backend.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterEmailTest {
    private static final String THIS_PHONE = "a1b2c3d4";
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, THIS_PHONE);
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.close();
    }

    @Test
    public void aNewAddressRegistersAndGoesOnToTheMainScreen() {
        driver.launch().click("button_email_register")
                .type("fragment_register_email_email_edittext", "anna@mail.example").click("bAction")
                .type("fragment_register_email_password_edittext", "secret123")
                .type("fragment_register_email_password_repeat_edittext", "secret123").click("bAction")
                .click("activate_female").type("age_edittext", "30").click("bAction");
        assertEquals("We have sent a confirmation link to anna@mail.example.", driver.text("description"));

        driver.click("button_positive");

        assertTrue(driver.activity() instanceof MainActivity);
        State.User anna = driver.backend.state().users().values().iterator().next();
        assertEquals("email", anna.registerType);
        assertEquals("anna@mail.example", anna.email);
        assertEquals("secret123", anna.password);
        assertEquals("female", anna.gender);
    }

    /** A new install on the phone of an account: the device is the account's (201) and logs in. */
    @Test
    public void anAddressWithAnAccountLogsInWithItsPassword() throws Exception {
        registerOnBackend(THIS_PHONE, "anna@mail.example", "secret123");
        driver.launch();
        assertTrue(driver.activity() instanceof RegisterEmailActivity);

        driver.type("fragment_register_email_email_edittext", "bob@mail.example").click("bAction");
        assertEquals("This is not the email address you asked for.", error("fragment_register_email_email_inputlayout"));
        driver.type("fragment_register_email_email_edittext", "anna@mail.example").click("bAction");
        driver.type("password_edittext", "wrong").click("bAction");
        assertEquals("The email address or password is wrong.", driver.text("description"));
        driver.click("button_positive");
        driver.type("password_edittext", "secret123").click("bAction");

        assertTrue(driver.activity() instanceof MainActivity);
        assertEquals(1, driver.backend.state().users().size());
    }

    /** A login the backend cannot answer says that it failed, and is not sent again and again. */
    @Test
    public void aLoginTheBackendCannotAnswerSaysItFailed() throws Exception {
        registerOnBackend(THIS_PHONE, "anna@mail.example", "secret123");
        driver.launch().type("fragment_register_email_email_edittext", "anna@mail.example").click("bAction");
        driver.backend.setDown(true);
        driver.type("password_edittext", "secret123").click("bAction");

        assertEquals("Login failed", driver.text("header"));
    }

    /** Another phone's account: registering its address (203) asks for the account's password. */
    @Test
    public void aTakenAddressAsksForTheAccountsPassword() throws Exception {
        String anna = registerOnBackend("f0f0f0f0", "anna@mail.example", "secret123")[0];
        driver.launch().click("button_email_register")
                .type("fragment_register_email_email_edittext", "anna@mail.example").click("bAction")
                .type("fragment_register_email_password_edittext", "other456")
                .type("fragment_register_email_password_repeat_edittext", "other456").click("bAction")
                .click("activate_male").type("age_edittext", "40").click("bAction");
        assertEquals("Email address in use", driver.text("textview_title"));

        driver.type("edittext_newPassword", "other456").click("button_positive");
        assertEquals("This field cannot be empty.", error("textinputlayout_newPassword"));
        driver.type("edittext_newPassword", "secret123").click("button_positive");

        assertTrue(driver.activity() instanceof MainActivity);
        for (State.Device device : driver.backend.state().devices().values()) {
            assertEquals(anna, device.userId);
        }
    }

    @Test
    public void theResetButtonSendsANewPassword() throws Exception {
        String annasToken = registerOnBackend(THIS_PHONE, "anna@mail.example", "secret123")[1];
        driver.launch().type("fragment_register_email_email_edittext", "anna@mail.example").click("bAction");

        driver.click("reset_password_button");
        assertEquals("Password sent", driver.text("header"));
        assertEquals("[anna@mail.example]", driver.backend.state().passwordResets().toString());
        driver.click("button_negative");

        driver.backend.setDown(true);
        driver.click("reset_password_button");
        assertEquals("Password not sent", driver.text("header"));
        driver.click("button_positive");
        driver.backend.setDown(false);

        // The address changed on another phone: the backend knows it no more (205).
        driver.call("/api/mobile/user/email", "email=anna.new@mail.example", annasToken);
        driver.click("reset_password_button");
        assertEquals(1, driver.backend.state().passwordResets().size());
        assertEquals("Password not sent", driver.text("header"));
    }

    @Test
    public void aMistakeKeepsThePageAndSaysWhy() {
        driver.launch().click("button_email_register").click("bAction");
        assertEquals("Please enter your email address.", error("fragment_register_email_email_inputlayout"));
        driver.type("fragment_register_email_email_edittext", "anna.mail.example").click("bAction");
        assertEquals("This email address is not valid.", error("fragment_register_email_email_inputlayout"));

        driver.type("fragment_register_email_email_edittext", "anna@mail.example").click("bAction")
                .type("fragment_register_email_password_edittext", "secret123")
                .type("fragment_register_email_password_repeat_edittext", "secret124").click("bAction").click("bAction");
        assertEquals("The passwords do not match.", error("fragment_register_email_password_repeat_inputlayout"));

        driver.type("fragment_register_email_password_repeat_edittext", "secret123").click("bAction")
                .click("activate_female").type("age_edittext", "13").click("bAction");
        assertEquals("You are too young to use this app.", error("age_input_layout"));
        driver.type("age_edittext", "91").click("bAction");
        assertEquals("Please enter a real age.", error("age_input_layout"));

        assertTrue(driver.activity() instanceof RegisterEmailActivity);
        assertFalse(driver.backend.state().requestLog().contains("POST /api/mobile/user/register/email"));
    }

    private String error(String inputLayout) {
        return String.valueOf(((TextInputLayout) driver.find(inputLayout)).getError());
    }

    /** Another install registers an email account on the backend; returns its user id and token. */
    private String[] registerOnBackend(String androidId, String email, String password) throws Exception {
        String[] other = driver.otherInstall(androidId);
        driver.call("/api/mobile/user/register/email", "email=" + email + "&password=" + password, other[1]);
        return other;
    }
}
