/*
 * End-to-end Robolectric tests of the account screens against the in-process server that AppTest
 * starts: the splash's timed hand-off and auto-login, registration, login and password recovery.
 * Each test drives the real views by setting text and clicking, idles the main looper so posted
 * work runs, and checks toasts, started activities and saved prefs. waitFor polls wherever a reply
 * comes back on another thread. The private helpers at the end wrap view lookups, launching the
 * login screen and reflective field reads.
 */
package com.galvemex.car_treasure.jobs;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvemex.car_treasure.AppTest;
import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.activity.FindPassActivity;
import com.galvemex.car_treasure.activity.LoginActivity;
import com.galvemex.car_treasure.activity.MainActivity;
import com.galvemex.car_treasure.activity.WelcomeActivity;
import com.galvemex.car_treasure.common.Method;
import com.galvemex.car_treasure.manager.UserManager;
import com.galvemex.car_treasure.model.Add.User;
import com.galvemex.car_treasure.socket.SocketManager;
import com.galvemex.library.util.PrefUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8, jobs 1-4: launch, register, log in, find a lost password. */
public class AccountJobsTest extends AppTest {

    private static final String PHONE = "13812345678";

    @Test
    public void launchShowsLoginTabsThenAutoLoginGoesToMain() throws Exception {
        // The launcher intent must resolve to WelcomeActivity, so the entry point is checked
        // before anything else.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        // Nothing has started after 2 s but the login screen has after a further 1 s, so the
        // splash's delay ends between 2 and 3 s.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        LoginActivity login = next(welcome);
        ViewGroup tabs = login.findViewById(R.id.login_tab_indicator);
        assertEquals("登录", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("注册", ((TextView) tabs.getChildAt(1)).getText().toString());
        // Clicking the indicator's second tab has to move the pager to page 1.
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) login.findViewById(R.id.login_viewpager)).getCurrentItem());

        // auto-login saved with a password that no longer holds: back to the login screen
        server.addUser(PHONE, "secret1", "张三");
        // Saved auto-login fields with a password the server no longer accepts.
        PrefUtil.putBoolean(app, "login_is_auto", true);
        PrefUtil.putString(app, "login_phone", PHONE);
        PrefUtil.putString(app, "login_password", "oldpass");
        welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(next(welcome) instanceof LoginActivity);

        // the car last used is picked again; 750 devices are left out
        server.car("0012345678").equipment = "T750";
        PrefUtil.putString(app, "tboxid", "0012345680");
        MainActivity main = loggedIn(PHONE, "secret1", "0012345678", "0012345679", "0012345680");
        // Three cars bound, one of them T750, leaves 2 in the user's list.
        assertEquals(2, UserManager.getInstance().getUser(main).getTboxinfo().size());
        // The tboxid saved before login is kept as the current car.
        assertEquals("0012345680", Method.getTboxId(main));

        // a null entry in the reply's device list is left out as well
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // loginSuccess is called directly with a reply whose device list holds a null and one
        // device, and only that device is kept.
        splash.loginSuccess(new Gson().fromJson("{\"username\":\"张三\",\"tboxinfo\":[null,{\"tboxid\":\"0012345679\",\"equipment\":\"Y20100\"}]}", User.class));
        assertEquals(1, UserManager.getInstance().getUser(splash).getTboxinfo().size());
    }

    @Test
    public void registerGetsCodeChecksInputAndOpensMain() throws Exception {
        LoginActivity login = loginScreen();
        View page = page(login, 1).getView();
        // Asking for a code with no phone number is refused before any request is sent.
        click(page, R.id.register_getcode_tv);
        assertToast(R.string.phone_can_not_null);
        type(page, R.id.regiester_phone_et, "1381234");
        // With the code and password still empty, completeness is checked first, so the short
        // 7-digit number draws the incomplete toast, not the format one.
        click(page, R.id.register_tv);
        assertToast(R.string.register_info_uncomplete);
        type(page, R.id.register_code_et, "000000");
        type(page, R.id.register_pass_et, "12345");
        click(page, R.id.register_tv);
        // Once every field has text, the 7-digit number fails the format check.
        assertToast(R.string.phone_incorrect_format);
        type(page, R.id.regiester_phone_et, PHONE);
        click(page, R.id.register_tv);
        // A valid number with the 5-character password 12345 now fails the minimum length, so
        // format is checked before length.
        assertToast(R.string.password_min_length);
        type(page, R.id.register_pass_et, "secret1");
        type(page, R.id.register_passagain_et, "secret2");
        click(page, R.id.register_tv);
        // The confirmation differs from the password.
        assertToast(R.string.password_not_same);

        TextView getCode = page.findViewById(R.id.register_getcode_tv);
        click(page, R.id.register_getcode_tv);
        // The button turns off as soon as it is clicked.
        assertFalse(getCode.isEnabled());
        waitFor("the check code", () -> server.lastCheckCode(PHONE) != null);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // After 2 s of idling the button shows its countdown text.
        assertTrue(getCode.getText().toString(), getCode.getText().toString().endsWith("秒后重新获取"));
        type(page, R.id.register_passagain_et, "secret1");
        type(page, R.id.register_truemane_et, "李四");
        type(page, R.id.register_username_et, "lisi");
        click(page, R.id.register_tv);
        // The code 000000 is not the one the server sent, so the server's refusal comes back as a
        // toast.
        waitFor("the server's answer", () -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // registered, but the login that follows is refused: the server's message, no main screen
        String other = "13912345678";
        type(page, R.id.regiester_phone_et, other);
        click(page, R.id.register_getcode_tv);
        waitFor("the check code", () -> server.lastCheckCode(other) != null);
        type(page, R.id.register_code_et, server.lastCheckCode(other));
        // Clicked without idling, so the register request goes out while its reply waits on the
        // main looper.
        page.findViewById(R.id.register_tv).performClick();
        Map<String, ?> users = field(server, "users");
        // Polls the server's private user map from this thread, since idling here would deliver
        // the reply too early.
        while (!users.containsKey(other)) {   // the UserSign reply waits on the main looper meanwhile
            Thread.sleep(20);
        }
        // Changing the password before the reply is delivered makes the login the app sends after
        // registering fail.
        server.addUser(other, "changed", "李四");
        waitFor("the refused login", () -> "密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A refused login leaves the user on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        type(page, R.id.regiester_phone_et, PHONE);

        String first = server.lastCheckCode(PHONE);
        click(page, R.id.register_getcode_tv);
        // Requesting again must give a different code; waiting for the change stops the old code
        // from being used.
        waitFor("a new check code", () -> !first.equals(server.lastCheckCode(PHONE)));
        type(page, R.id.register_code_et, server.lastCheckCode(PHONE));
        click(page, R.id.register_tv);
        // With the latest code, registration and the login after it succeed and the main screen
        // opens.
        MainActivity main = next(login);
        // The username and password entered on the form are saved in prefs.
        assertEquals("lisi", PrefUtil.getString(main, "username", ""));
        assertEquals("secret1", PrefUtil.getString(main, "login_password", ""));
    }

    @Test
    public void loginChecksPicksBrandAndOpensMain() throws Exception {
        server.addUser(PHONE, "secret1", "张三");
        server.bindCar(PHONE, "0012345678");
        LoginActivity login = loginScreen();
        View page = page(login, 0).getView();
        // Empty phone and password are refused locally.
        click(page, R.id.login_tv);
        assertToast(R.string.login_info_uncomplete);

        TextView brand = page.findViewById(R.id.login_brand_tv);
        brand.performClick();
        // The brand popup is private to the login fragment and is read by reflection.
        PopupWindow popup = field(page(login, 0), "mCarTypePopWindow");
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        // Builds row 1 of the brand list from the adapter and clicks its brand view, which must
        // close the popup and show that brand.
        list.getAdapter().getView(1, null, list).findViewById(R.id.brand).performClick();
        assertFalse(popup.isShowing());
        assertEquals("斯威X3", brand.getText().toString());

        TextView findPass = page.findViewById(R.id.login_findpass_tv);
        ((Spanned) findPass.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(findPass);
        assertEquals(FindPassActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        type(page, R.id.login_phone_et, PHONE);
        type(page, R.id.login_pass_et, "wrong12");
        click(page, R.id.login_tv);
        // A wrong password brings back the server's message as a toast.
        waitFor("the server's message", () -> "密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        type(page, R.id.login_pass_et, "secret1");
        click(page, R.id.login_tv);
        MainActivity main = next(login);
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(PHONE, PrefUtil.getString(main, "login_phone", ""));
        assertEquals("secret1", PrefUtil.getString(main, "login_password", ""));
        assertTrue(PrefUtil.getBoolean(main, "login_is_auto", false));
        // The only bound car becomes the saved tboxid.
        assertEquals("0012345678", PrefUtil.getString(main, "tboxid", ""));
        // After login the socket must connect; the check polls until it does.
        waitFor("the socket", () -> SocketManager.getInstance(app).mSocketConnected());
    }

    @Test
    public void findPasswordSetsNewPasswordThatLogsIn() throws Exception {
        server.addUser(PHONE, "secret1", "张三");
        FindPassActivity find = Robolectric.buildActivity(FindPassActivity.class).setup().get();
        View page = find.getWindow().getDecorView();
        // Same ladder as registration: missing phone, incomplete fields, the 5-character new12,
        // then a confirmation that differs.
        click(page, R.id.findpass_getcode_tv);
        assertToast(R.string.phone_can_not_null);
        type(page, R.id.findpass_phone_et, PHONE);
        click(page, R.id.findpass_tv);
        assertToast(R.string.find_password_info_uncomplete);
        type(page, R.id.findpass_code_et, "000000");
        type(page, R.id.findpass_newpass_et, "new12");
        click(page, R.id.findpass_tv);
        assertToast(R.string.password_min_length);
        type(page, R.id.findpass_newpass_et, "newpass");
        type(page, R.id.findpass_newpass_again_et, "newpas");
        click(page, R.id.findpass_tv);
        assertToast(R.string.password_not_same);

        type(page, R.id.findpass_newpass_again_et, "newpass");
        click(page, R.id.findpass_getcode_tv);
        waitFor("the check code", () -> server.lastCheckCode(PHONE) != null);
        type(page, R.id.findpass_code_et, server.lastCheckCode(PHONE));
        click(page, R.id.findpass_tv);
        // Success closes the screen, so the test waits for isFinishing before checking the toast.
        waitFor("the screen to close", find::isFinishing);
        assertEquals("新密码设置成功！", ShadowToast.getTextOfLatestToast());

        // The new password then has to pass on a fresh login screen.
        View login = page(loginScreen(), 0).getView();
        type(login, R.id.login_phone_et, PHONE);
        type(login, R.id.login_pass_et, "newpass");
        click(login, R.id.login_tv);
        waitFor("the login", () -> "登录成功！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * With no auto-login saved, idling 3 s lets the splash's delay run out and hand over to the
     * login screen.
     */
    private LoginActivity loginScreen() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return next(welcome);
    }

    /**
     * The fragment the adapter gives for that index; callers use getView on it, which needs it to
     * be the fragment already on screen.
     */
    private static Fragment page(LoginActivity login, int index) {
        ViewPager pager = login.findViewById(R.id.login_viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /**
     * Sets text without idling, since no posted work follows a text change here.
     */
    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idles so toasts and other work posted by the click are in place before the next
        // assertion.
        ShadowLooper.idleMainLooper();
    }

    private void assertToast(int resId) {
        // Compares the latest toast with the resource's text.
        assertEquals(app.getString(resId), ShadowToast.getTextOfLatestToast());
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // Looks only at fields declared on owner's own class, not on its superclasses; the value
        // is cast unchecked to whatever type the caller expects.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }
}
