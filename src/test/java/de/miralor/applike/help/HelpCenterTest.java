package de.miralor.applike.help;

import android.content.Intent;

import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import de.miralor.applike.start.AppDriver;
import unnamed.NavPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpCenterTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.close();
    }

    /** Registers anna by email from the launcher and opens a page from the drawer. */
    private void open(NavPage page) {
        driver.launch().registerByEmail();
        driver.click("actionbarUserImageLayout");
        driver.drawer(page.name());
    }

    /** Opens a spinner's list and taps one entry. */
    private void choose(String spinner, int position) {
        driver.click(spinner);
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        list.getListView().performItemClick(null, position, position);
        driver.idle();
    }

    @Test
    public void helpCentreLeadsToTheContactFormWhichSendsTheMessageRefusesAnEmptyOneAndReportsAFailure() {
        open(NavPage.HELP_CENTER);
        String screen = driver.screen();
        assertTrue(screen, screen.contains("When do I get my coins?") && screen.contains("What do I get for inviting friends?"));
        assertTrue(screen, screen.contains("General") && screen.contains("Inviting friends"));

        driver.click("help_center_category_name");
        assertEquals("General", driver.text("topics_title"));
        assertTrue(driver.screen().contains("Partner games"));

        driver.click("topicName");
        assertEquals("General > About the app", driver.text("questions_and_answers_title"));
        assertEquals("What does this app do?", driver.text("question"));
        assertTrue(driver.screen().contains("No. The app is free to use."));

        driver.click("button_contact_directly");
        choose("help_center_category", 2);
        choose("help_center_topic", 1);
        assertEquals("Payouts", driver.text("help_center_category"));
        assertEquals("Gift cards", driver.text("help_center_topic"));
        driver.type("contact_name", "Anna");

        driver.click("contact_send_message_button");
        assertEquals("Please write a message.", ((EditText) driver.find("contact_send_message_field")).getError().toString());
        assertTrue(driver.backend.state().feedback().isEmpty());

        driver.type("contact_send_message_field", "Where is my voucher?").click("contact_send_message_button");
        assertEquals("Message sent", driver.text("header"));
        Map<?, ?> sent = (Map<?, ?>) driver.backend.state().feedback().get(0).body();
        assertEquals("Anna", sent.get("name"));
        assertEquals("anna@mail.example", sent.get("email"));
        assertEquals("payouts", sent.get("category"));
        assertEquals("giftcards", sent.get("topic"));
        assertEquals("Where is my voucher?", sent.get("message"));
        driver.click("button_positive");

        driver.backend.state().setDown(true);
        driver.type("contact_name", "Anna").type("contact_send_message_field", "Hello?").click("contact_send_message_button");
        assertEquals("Message not sent", driver.text("header"));
    }

    /** The messenger's sign-in makes an account without an email address. */
    @Test
    public void contactFormAsksForTheEmailWhenTheAccountHasNone() {
        driver.launch().click("button_kakao_login")
                .click("button_positive").click("activate_female").type("age_edittext", "30").click("bAction");
        driver.click("actionbarUserImageLayout").drawer("HELP_CENTER");
        driver.click("help_center_category_name").click("topicName").click("button_contact_directly");
        choose("help_center_category", 0);
        choose("help_center_topic", 0);
        driver.type("contact_name", "Anna").type("contact_send_message_field", "Hello");

        driver.click("contact_send_message_button");
        assertEquals("This email address is not valid.", ((EditText) driver.find("contact_email")).getError().toString());
        assertTrue(driver.backend.state().feedback().isEmpty());

        driver.type("contact_email", "anna.b@mail.example").click("contact_send_message_button");
        assertEquals("Message sent", driver.text("header"));
        Map<?, ?> sent = (Map<?, ?>) driver.backend.state().feedback().get(0).body();
        assertEquals("anna.b@mail.example", sent.get("email"));
        assertEquals("general", sent.get("category"));
        assertEquals("applike", sent.get("topic"));
    }

    @Test
    public void imprintOpensBrowserMailAndTheLicences() {
        driver.installBrowserAndMail();
        AppDriver.ResolvedIntents.STARTED.clear();

        open(NavPage.IMPRINT);
        driver.click("imprint_terms_of_use_link").click("imprint_privacy_policy_link").click("imprint_website").click("to_contact");
        assertEquals("https://www.example.com/terms", AppDriver.ResolvedIntents.STARTED.get(0).getDataString());
        assertEquals("https://www.example.com/privacy", AppDriver.ResolvedIntents.STARTED.get(1).getDataString());
        assertEquals("https://www.example.com", AppDriver.ResolvedIntents.STARTED.get(2).getDataString());
        Intent email = AppDriver.ResolvedIntents.STARTED.get(3);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("support@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        driver.click("open_source_lic");
        assertEquals("Notices", driver.text("alertTitle"));
        ViewGroup custom = (ViewGroup) driver.find("custom");
        String notices = shadowOf((WebView) custom.getChildAt(0)).getLastLoadDataWithBaseURL().data;
        assertTrue(notices, notices.contains("ormlite") && notices.contains("Butterknife") && notices.contains("Tour Guide"));
    }
}
