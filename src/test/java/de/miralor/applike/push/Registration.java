package de.miralor.applike.push;

import de.miralor.applike.start.AppDriver;

/** A new user registers by email from the splash screen and reaches the main screen. */
final class Registration {
    private Registration() {
    }

    static void register(AppDriver driver) {
        driver.click("button_email_register");
        driver.type("fragment_register_email_email_edittext", "anna@mail.example");
        driver.click("bAction");
        driver.type("fragment_register_email_password_edittext", "secret123");
        driver.type("fragment_register_email_password_repeat_edittext", "secret123");
        driver.click("bAction");
        driver.click("activate_female");
        driver.type("age_edittext", "30");
        driver.click("bAction");
        driver.click("button_positive");
    }
}
