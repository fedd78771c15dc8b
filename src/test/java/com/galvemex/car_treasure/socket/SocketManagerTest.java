/*
 * Exercises SocketManager against a server started in the same process, recording each listener
 * callback as an entry in a queue that the tests read in order. setUp registers a user with a
 * bound box, puts a User whose box points at the server's socket address into UserManager, calls
 * Method.setI(0) and attaches the recorder. tearDown destroys the manager, stops the server and
 * clears the singleton. connectAs follows the call order the manager needs: credentials from
 * preferences, then the server address, then connect, then it waits for the connection and for the
 * answer to login. Each test then sends a request and checks the answer bytes with SocketManager's
 * own decoding helpers.
 */
package com.galvemex.car_treasure.socket;

import android.content.Context;

import com.galvemex.car_treasure.common.Method;
import com.galvemex.car_treasure.manager.UserManager;
import com.galvemex.car_treasure.model.Add.User;
import com.galvemex.car_treasure.model.TboxInfo;
import com.galvemex.library.util.PrefUtil;
import com.galvemex.standin.StandinServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * SocketManager as the screens use it, against the stand-in platform started in-process.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketManagerTest {

    private static final String PHONE = "13900000001";
    private static final String TBOX = "0012345678";

    private StandinServer server;
    private SocketManager sm;
    /**
     * Each entry holds the event kind first and then the callback's arguments, so e[1] and e[2]
     * mean different things for each kind.
     */
    private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        server = new StandinServer(0, 0).start();
        server.addUser(PHONE, "secret", "测试");
        assertNotNull(server.bindCar(PHONE, TBOX));
        Context ctx = RuntimeEnvironment.getApplication();
        TboxInfo info = new TboxInfo();
        info.setTboxid(TBOX);
        info.setSocketserver(server.socketAddress());
        User user = new User();
        user.setTboxinfo(new ArrayList<>(Arrays.asList(info)));
        UserManager.getInstance().setUser(user);
        Method.setI(0);
        sm = SocketManager.getInstance(ctx);
        sm.setmRecvMessageListener(new Recorder());
    }

    @After
    public void tearDown() throws Exception {
        sm.destroy();
        server.stop();
        // The singleton field is cleared by reflection so that getInstance builds a new manager
        // for the next test.
        Field f = SocketManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private void connectAs(String password) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        PrefUtil.putString(ctx, "login_phone", PHONE);
        PrefUtil.putString(ctx, "login_password", password);
        sm.setPhoneAndPassword();
        sm.setServer();
        sm.connect();
        next("connected");
        assertTrue(sm.mSocketConnected());
        // Login is answered by a B001 whose message holds 0xA103 as a word at offset 15, read with
        // G_WORD_H.
        byte[] login = (byte[]) next("B001")[2];
        assertEquals(0xA103, SocketManager.G_WORD_H(login, 15));
    }

    @Test
    public void loginThenStateRequestGivesOnline() throws Exception {
        connectAs("secret");
        sm.sendStateRequest();
        byte[] b204 = (byte[]) next("B204")[1];
        // In B204, the byte at 13 is 1 for the online state and the word at 14 is 0.
        assertEquals(1, SocketManager.G_BYTE(b204, 13));
        assertEquals(0, SocketManager.G_WORD_H(b204, 14));
    }

    @Test
    public void controlCommandChangesNextStatusPacket() throws Exception {
        connectAs("secret");
        sm.getCarInfo();
        byte[] before = (byte[]) next("status")[1];
        // G_BIT(…, 0, 0, 1) on the status packet reads 0 before command 0x0901 and 1 after it.
        assertEquals(0, SocketManager.G_BIT(before, 0, 0, 1));

        sm.sendCtrlCar(0x0901);
        Object[] answer = next("B001");
        // The B001 answer names the command 0xA301, and a 0 at offset 17 marks it as accepted.
        assertEquals(0xA301, answer[1]);
        assertEquals(0, (int) SocketManager.getCmdStringByte((byte[]) answer[2], 17));
        byte[] after = (byte[]) next("status")[1];
        assertEquals(1, SocketManager.G_BIT(after, 0, 0, 1)); // each command through the tab: ControlJobsTest
    }

    @Test
    public void setFenceThenQueryReturnsValues() throws Exception {
        connectAs("secret");
        // The values are passed as strings in the order longitude, latitude, radius, and the query
        // returns them in that same order.
        sm.setEfence("123.431472", "41.805699", "500");
        Object[] answer = next("B001");
        assertEquals(0xA602, answer[1]);
        assertEquals(0, (int) SocketManager.getCmdStringByte((byte[]) answer[2], 17));
        sm.getEfence();
        assertEquals(Arrays.asList("123.431472", "41.805699", "500"), next("A602")[1]);
    }

    @Test
    public void requestBeforeLoginAnswersNotLoggedIn() throws Exception {
        // With a wrong password the connection still comes up and the login answer still arrives,
        // but later requests are refused.
        connectAs("wrong");
        sm.sendStateRequest();
        Object[] answer = next("B001");
        assertEquals(0xA204, answer[1]);
        // The refusal names the asked command 0xA204 and carries the text 没有登录 from offset 18.
        assertEquals("没有登录", SocketManager.getCmdString((byte[]) answer[2], 18));

        // the screens' recovery: log in again with A103, then ask again
        PrefUtil.putString(RuntimeEnvironment.getApplication(), "login_password", "secret");
        sm.setPhoneAndPassword();
        sm.sendA103();
        // A 0 at offset 17 shows that the new login was accepted.
        assertEquals(0, (int) SocketManager.getCmdStringByte((byte[]) next("B001")[2], 17));
    }

    /** Waits up to 5 s for the next event of this kind, skipping others. */
    private Object[] next(String kind) throws InterruptedException {
        // Events of any other kind are dropped rather than put back, so a test must wait for
        // events in the order they arrive.
        long deadline = System.currentTimeMillis() + 5000;
        while (true) {
            // max(1, …) keeps the timeout positive once the deadline has passed; if nothing
            // arrives in time, the poll returns null and the assertion fails.
            Object[] e = events.poll(Math.max(1, deadline - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
            assertNotNull("no " + kind + " within 5 s", e);
            if (kind.equals(e[0])) {
                return e;
            }
        }
    }

    /**
     * Queues the callbacks the tests look at, and ignores B500, GPS and extras messages.
     */
    private class Recorder implements SocketManager.OnRecvMessageListener {
        @Override
        public void onRecv_B001(int answerID, byte[] message) {
            events.add(new Object[]{"B001", answerID, message});
        }

        @Override
        public void onRecv_B601(String description) {
            events.add(new Object[]{"B601", description});
        }

        @Override
        public void onRecv_A602(List<String> values) {
            events.add(new Object[]{"A602", values});
        }

        @Override
        public void onRecv_B500(byte[] message) {
        }

        @Override
        public void onRecv_CarStatus(byte[] carStatusBytes) {
            events.add(new Object[]{"status", carStatusBytes});
        }

        @Override
        public void onRecv_Gps(byte[] gpsBytes) {
        }

        @Override
        public void onRecv_ExtrasInfo(byte[] extrasInfoBytes) {
        }

        @Override
        public void onConnectSuccess() {
            events.add(new Object[]{"connected"});
        }

        @Override
        public void onRecv_B204(byte[] message) {
            events.add(new Object[]{"B204", message});
        }
    }
}
