package de.miralor.applike.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import de.miralor.applike.R;
import de.miralor.applike.fragments.profile.MainActivity_UserFragment;
import de.miralor.applike.start.AppDriver;
import stub.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user page from the drawer, for a user registered by email: the header, the friends ranking,
 * the invite page, the account details with their edit dialogs and the picture.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPageTest {
    private AppDriver driver;
    private String anna;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        driver.launch();
        anna = driver.backend.state().users().keySet().iterator().next();
    }

    @After
    public void tearDown() {
        driver.close();
    }

    @Test
    public void theHeaderShowsLevelCoinsAndFriendsAndTheFriendsAreRankedByCoins() throws Exception {
        driver.backend.state().creditUnits(anna, 150, "reward-usage-add");
        friend("Ben", 300);
        friend("Cleo", 500);
        driver.registerByEmail();

        openUserPage(MainActivity_UserFragment.TAB_FRIENDS);

        assertEquals("2", driver.text("user_settings__profile"));
        assertEquals("150", driver.text("user_settings__coins"));
        assertEquals("2", driver.text("user_settings__user_friends"));
        RecyclerView friends = (RecyclerView) inTab("user_friends_list");
        assertEquals(2, friends.getChildCount());
        assertEquals("Cleo", ((TextView) friends.getChildAt(0).findViewById(R.id.friend_details_name)).getText().toString());
        assertEquals("Ben", ((TextView) friends.getChildAt(1).findViewById(R.id.friend_details_name)).getText().toString());
    }

    @Test
    public void withoutFriendsTheInvitePageOffersTheAffiliateRewardsAndTheShareTargetsThatExist() {
        installShareTarget("com.android.mms", "Messages");
        installShareTarget("org.example.notes", "Notes");
        driver.registerByEmail();

        openUserPage(MainActivity_UserFragment.TAB_FRIENDS);
        assertTrue(textInTab("profile_invite_description").contains("100 Coins"));
        selectTab(MainActivity_UserFragment.TAB_INVITE);

        assertEquals("Invite friends and get 100 Coins for each of them, plus 5% of what they earn. Your friends get 10% extra.",
                textInTab("profile_invite_description"));
        RecyclerView targets = (RecyclerView) inTab("fragment_main_activity_user_invite_rvInvite");
        assertEquals(1, targets.getChildCount());
        assertEquals("Messages", ((TextView) targets.getChildAt(0).findViewById(R.id.appName)).getText().toString());
        tap(targets, 0);
        List<Intent> started = AppDriver.ResolvedIntents.STARTED;
        Intent share = started.get(started.size() - 1);
        assertEquals("com.android.mms", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/invite/" + driver.backend.state().user(anna).affiliateHash));
    }

    @Test
    public void nameAndGenderAreSavedAndShownAndAnEmptyNameIsShownAsNoName() {
        driver.registerByEmail();
        openUserPage(MainActivity_UserFragment.TAB_PROFILE);
        assertEquals("Female", textInTab("profile_gender"));
        assertEquals("anna@mail.example", textInTab("profile_email"));
        assertEquals("Email", textInTab("profile_login_method"));

        tapInTab("profile_edit_name_gender");
        driver.type("edit_name_et", "Anna").click("male_option_cl").click("edit_save_btn");

        assertEquals("Anna", textInTab("profile_nickname"));
        assertEquals("Male", textInTab("profile_gender"));
        State.User user = driver.backend.state().user(anna);
        assertEquals("Anna", user.nickname);
        assertEquals("male", user.gender);

        tapInTab("profile_edit_name_gender");
        driver.type("edit_name_et", "").click("edit_save_btn");
        assertEquals("No name", textInTab("profile_nickname"));
    }

    @Test
    public void aMalformedEmailIsRefusedAndANewOneIsSavedAndShown() {
        driver.registerByEmail();
        openUserPage(MainActivity_UserFragment.TAB_PROFILE);

        tapInTab("profile_edit_email");
        driver.type("edit_mail_et", "anna.b@").click("edit_save_btn");
        assertEquals("This email address is not valid.", driver.text("textinput_error"));

        driver.type("edit_mail_et", "anna.b@mail.example").click("edit_save_btn");
        assertEquals("anna.b@mail.example", textInTab("profile_email"));
        assertEquals("anna.b@mail.example", driver.backend.state().user(anna).email);
    }

    @Test
    public void aWrongOldPasswordIsRefusedAndTheRightOneChangesThePassword() {
        driver.registerByEmail();
        openUserPage(MainActivity_UserFragment.TAB_PROFILE);

        tapInTab("profile_edit_password");
        driver.type("edittext_oldPassword", "secret000").type("edittext_editNewPassword", "better456")
                .type("edittext_repeatNewPassword", "better456").click("button_edit_password_positive");
        assertEquals("The password is wrong.", driver.text("textinput_error"));
        assertEquals("secret123", driver.backend.state().user(anna).password);

        driver.type("edittext_oldPassword", "secret123").type("edittext_editNewPassword", "better456")
                .type("edittext_repeatNewPassword", "better456").click("button_edit_password_positive");
        assertEquals("better456", driver.backend.state().user(anna).password);
    }

    @Test
    public void aPickedPictureIsUploadedAndShown() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        driver.registerByEmail();
        openUserPage(MainActivity_UserFragment.TAB_PROFILE);

        driver.click("profile_image");
        List<Intent> started = AppDriver.ResolvedIntents.STARTED;
        Intent picker = started.get(started.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        shadowOf(driver.activity()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        driver.idle();

        String uploaded = driver.backend.state().uploadedImages().iterator().next();
        assertTrue(driver.backend.state().requestLog().contains("GET /api/mobile/media/image/" + uploaded));
        assertTrue(((ImageView) driver.find("profile_image")).getDrawable() instanceof BitmapDrawable);
        assertTrue(((ImageView) driver.find("user_image")).getDrawable() instanceof BitmapDrawable);
    }

    /** Opens the drawer, taps its user entry and the tab. */
    private void openUserPage(int tab) {
        driver.click("actionbarUserImageLayout").drawer("USER");
        selectTab(tab);
    }

    private void selectTab(int tab) {
        ((TabLayout) driver.find("fragment_main_activity_profile_tab")).getTabAt(tab).select();
        driver.idle();
    }

    /** A view on the user page's selected tab. */
    private View inTab(String idName) {
        ViewPager pager = (ViewPager) driver.find("fragment_main_activity_profile_viewpager");
        View page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        View view = page.findViewById(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName()));
        assertTrue("no visible view with id " + idName + " on the tab", view != null && view.isShown());
        return view;
    }

    private String textInTab(String idName) {
        return ((TextView) inTab(idName)).getText().toString();
    }

    private void tapInTab(String idName) {
        inTab(idName).performClick();
        driver.idle();
    }

    /** A finger's tap on a row of a list. */
    private void tap(RecyclerView list, int row) {
        View item = list.getChildAt(row);
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        driver.idle();
    }

    /** An app that takes shared text. */
    private static void installShareTarget(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.nonLocalizedLabel = label;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.activityInfo.applicationInfo.processName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    /** Another install creates an account with this name, recruited by anna, and earns coins. */
    private void friend(String nickname, long units) throws Exception {
        String[] other = driver.otherInstall(null);
        driver.call("/api/mobile/user", "nickname=" + nickname, other[1]);
        driver.backend.state().creditUnits(other[0], units, "reward-usage-add");
        driver.backend.state().setRecruiter(other[0], anna);
    }
}
