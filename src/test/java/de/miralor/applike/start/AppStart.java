package de.miralor.applike.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app from its launcher against the stub backend and prints the screen, then
 * plays the steps given in -Dsteps (separated by ';'), printing the screen after each:
 * click:ID, type:ID=TEXT, drawer:PAGE (a drawer entry, PAGE a NavPage name), item:N (entry N of
 * the list dialog on top), reinstall or reinstall:ANDROID_ID (the app installed anew, on this device or
 * another one, against the same backend), relaunch (from the home screen again), credit:COINS and
 * verify (the backend credits coins to the user, the user confirms the email address), tab:ID=TITLE (a
 * tab of the tab bar ID), allow (the last permission request), pick:FILE (answers the last chooser,
 * e.g. the picture picker, with that file), push:JSON (a push message with that payload reaches the
 * messaging service), notification (the user taps the newest notification), tap:ID (a touch, for
 * views that act on touches), install:APP_ID (the app is on the device and the backend knows it was
 * installed through this app), surprise:N (a surprise of N coins is stored), account:NAME (a web account
 * on the device), social:signed-in|cancelled|refused (the social network answers its login),
 * messenger:ok|canceled-operation|authorization-failed (how the messenger's next session ends),
 * cancel (backs out of the dialog on top), config:KEY=VALUE (a remote config value on the backend),
 * play:APP_ID=MINUTES (the app in the foreground for that many minutes, ending now, then the usage
 * query's alarm fires), back, idle. Run: mvn -q test -Dtest=AppStart -Dsteps="click:button_email_register"
 * Its name is outside surefire's default pattern, so a plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.facebook.login.ShadowGraphRequest.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            driver.installBrowserAndMail().launch();
            System.out.println("== start\n" + driver.screen());
            String steps = System.getProperty("steps", "");
            for (String step : steps.split(";")) {
                step = step.trim();
                if (step.isEmpty()) {
                    continue;
                }
                play(driver, step);
                System.out.println("== " + step + "\n" + driver.screen());
            }
            System.out.println("== backend requests\n" + String.join("\n", driver.backend.state().requestLog()));
            System.out.println("== backend devices: " + driver.backend.state().devices().keySet()
                    + ", users: " + driver.backend.state().users().keySet());
        } finally {
            driver.close();
        }
    }

    private static void play(AppDriver driver, String step) throws Exception {
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        switch (verb) {
            case "click":
                driver.click(arg);
                break;
            case "type":
                driver.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                break;
            case "drawer":
                driver.drawer(arg);
                break;
            case "item":
                driver.item(Integer.parseInt(arg));
                break;
            case "reinstall":
                driver.reinstall(arg.isEmpty() ? null : arg);
                break;
            case "credit":
                // the backend credits the user (the first one it knows) with that many coins
                driver.backend.state().creditUnits(driver.backend.state().users().keySet().iterator().next(), Long.parseLong(arg), "reward-usage-add");
                break;
            case "verify":
                // the user confirms the email address
                driver.backend.state().setVerified(driver.backend.state().users().keySet().iterator().next(), true);
                break;
            case "relaunch":
                driver.launch();
                break;
            case "tab":
                driver.tab(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                break;
            case "allow":
                driver.allow();
                break;
            case "pick":
                driver.pick(arg);
                break;
            case "push":
                driver.push(arg);
                break;
            case "notification":
                driver.tapNotification();
                break;
            case "tap":
                driver.tap(driver.find(arg));
                break;
            case "install":
                // the app is on the device, installed through this app as the backend knows
                AppDriver.installOnDevice(arg);
                driver.backend.state().setInstalled(driver.backend.state().users().keySet().iterator().next(), arg, "2026-04-01T10:00:00Z");
                break;
            case "surprise":
                unnamed.AppPreferences.setNextSurprise(org.robolectric.RuntimeEnvironment.getApplication(), Integer.parseInt(arg));
                break;
            case "account":
                // a web account on the device
                org.robolectric.Shadows.shadowOf(android.accounts.AccountManager.get(org.robolectric.RuntimeEnvironment.getApplication()))
                        .addAccount(new android.accounts.Account(arg, "com.google"));
                break;
            case "social":
                // the social network answers its login: signed-in, cancelled or refused
                com.facebook.login.SocialNetworkLogin.answer(driver.activity(),
                        com.facebook.login.SocialNetworkLogin.Answer.valueOf(arg.toUpperCase().replace('-', '_')));
                driver.idle();
                break;
            case "messenger":
                // the messenger's next session opens (ok) or fails: canceled-operation, authorization-failed
                com.kakao.auth.Session.setOpenError(arg.equals("ok") ? null
                        : com.kakao.util.exception.KakaoException.ErrorType.valueOf(arg.toUpperCase().replace('-', '_')));
                break;
            case "cancel":
                // the user backs out of the dialog on top
                org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel();
                driver.idle();
                break;
            case "config":
                driver.backend.setConfig(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                break;
            case "play":
                driver.play(arg.substring(0, arg.indexOf('=')), Integer.parseInt(arg.substring(arg.indexOf('=') + 1)));
                break;
            case "back":
                driver.back();
                break;
            case "idle":
                driver.idle();
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }
}
