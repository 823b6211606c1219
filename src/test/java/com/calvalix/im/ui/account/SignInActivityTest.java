/*
 * Robolectric tests that drive SignInActivity against a local HTTP server. Before each test the
 * server is started as a separate Java process, and after each test it is killed, so every test
 * starts with no sign-ins recorded. open stores the token and invite code in the preferences that
 * CoreManager reads, then launches the activity. Replies arrive on OkHttp threads and are posted
 * to the main thread, so await polls a condition while advancing the main looper.
 */
package com.calvalix.im.ui.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import com.calvalix.im.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.*;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    private Process server;
    private SignInActivity activity;

    @Before
    public void startServer() throws Exception {
        // Runs the server source directly with the java launcher, from a working directory that
        // contains stubs/.
        server = new ProcessBuilder("java", "stubs/SignInServer.java").start();
        // Blocks until the server prints the first byte of its listening line, so requests don't
        // race its start-up.
        server.getInputStream().read();
    }

    private void open(String token, String inviteCode) {
        // A null value removes the key, so CoreManager reads null. commit writes synchronously, so
        // the values are stored before the activity's onCreate reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("calvalix_im", 0).edit()
                .putString("access_token", token).putString("my_invite_code", inviteCode).commit();
        activity = Robolectric.setupActivity(SignInActivity.class);
    }

    @After
    public void stopServer() throws Exception {
        server.destroy();
        // Waiting for exit frees the port before the next test's server binds it.
        server.waitFor();
    }

    private static void await(BooleanSupplier condition) throws Exception {
        // Runs up to 200 rounds of 50 ms, about ten seconds. The real sleep gives the HTTP thread
        // time to work, and idleFor runs what it posted to the paused main looper.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }

    private static void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void opensAndShowsStatusOrErrorToasts() throws Exception {
        // With the server stopped the status request fails, so the network-error toast is
        // expected; the button is also tapped while offline before a new server starts.
        stopServer();
        open("offline", null);
        awaitToast("网络异常");
        tap(R.id.iv_sign_in_btn);
        startServer();
        // With no token stored, the expected toast is the data-error one.
        open(null, null);
        awaitToast("数据异常");

        open("opens", null);
        // The sign label reading 签 shows that the status reply has been applied to the screen.
        await(() -> text(R.id.tv_sign).equals("签"));
        assertEquals("我的签到", text(R.id.tv_title_center));
        // The server's total is 7 and no sign-ins have been made, so 7 remain.
        assertEquals("剩余签到次数：7次", text(R.id.tv_sign_last_num));
        assertTrue(text(R.id.tv_sign_num).startsWith("已累计签到0次"));
        tap(R.id.iv_title_left);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signInShowsRewardReloadsAndRefusesSecondTap() throws Exception {
        open("signs", null);
        await(() -> text(R.id.tv_sign).equals("签"));
        tap(R.id.iv_sign_in_btn);
        await(() -> text(R.id.tv_sign).equals("已签到"));
        // Pulls the two-decimal amount out of the reward text so it can be compared with the list
        // row below.
        String money = text(R.id.tv_get_money).replaceAll("恭喜您，获得(\\d+\\.\\d\\d)元现金红包", "$1");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_sign_invite).getVisibility());
        assertTrue(text(R.id.tv_sign_num).startsWith("已累计签到1次"));
        ViewGroup list = activity.findViewById(R.id.rv_sign_list);
        // The record list reloads after sign-in, so its single row is awaited separately.
        await(() -> list.getChildCount() == 1);
        // The expected row repeats SignInAdapter's format: today's date, two spaces, the amount
        // and 元.
        assertEquals(LocalDate.now() + "  " + money + "元", ((TextView) list.getChildAt(0)).getText());

        // A second tap on the same day is refused, and the server's message is expected as a
        // toast.
        tap(R.id.iv_sign_in_btn);
        awaitToast("今天已经签到过了");
    }

    @Test
    public void acceptHidesRewardPanel() throws Exception {
        // Tapping accept on the reward panel must hide it with GONE, not INVISIBLE.
        open("accepts", null);
        await(() -> text(R.id.tv_sign).equals("签"));
        tap(R.id.iv_sign_in_btn);
        View panel = activity.findViewById(R.id.ll_accept_red);
        await(() -> panel.getVisibility() == View.VISIBLE);
        tap(R.id.tv_accept_red);
        assertEquals(View.GONE, panel.getVisibility());
    }

    /**
     * Native graphics mode makes the thumbnail bitmap really encode and decode, so its width of
     * 150 pixels can be checked.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sharesInviteToWeChatChat() throws Exception {
        // Only the invite code is stored, and the test expects it in the shared description.
        open(null, "INV42");
        tap(R.id.tv_sign_invite);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The share must start an activity in WeChat's package, read from the intent's component.
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        assertTrue(intent.getStringExtra("_wxobject_description").contains("INV42"));
        byte[] thumb = intent.getByteArrayExtra("_wxobject_thumbdata");
        assertEquals(150, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
    }
}
