package com.galvemex.car_treasure.socket;

import android.content.Context;

import com.galvemex.car_treasure.common.Method;
import com.galvemex.car_treasure.util.LogUtil;
import com.galvemex.library.util.PrefUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * TCP link to the T-Box platform at the current tbox's socketserver ("host:port").
 * <p>
 * Frame (both directions): flag 0x7E, message id (2), body length (2), terminal id (6, BCD of the
 * tbox id), serial (2), body from offset 13. All words are high byte first.
 * <ul>
 * <li>A103 login: body = phone length (1), phone, password length (1), password</li>
 * <li>A203 car info request, answered by B203: blocks of type (1), length (1), data;
 * type 1 = status packet (9 bytes, read by ControlFragment), 2 = GPS packet (latitude and
 * longitude as 4-byte millionths of a degree first, read by MyUtil.gpsToBaidu), others = extras</li>
 * <li>A204 state request, answered by B204: state (1), time word (2)</li>
 * <li>A301 control: command id (2)</li>
 * <li>A601 fence query, answered by A602; A602 fence parameters: "lon,lat,radius" (UTF-8), empty
 * body = no fence (sent by the app it closes the fence)</li>
 * <li>B001 general answer: answer serial (2), answer id (2), result (1, 0 ok), text (UTF-8)</li>
 * <li>B601 fence alarm: text (UTF-8)</li>
 * </ul>
 * Writes go through one sender thread in call order; replies are decoded on a reader thread and
 * passed to the single listener.
 */
public class SocketManager {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int FLAG = 0x7E;
    private static final int A103 = 0xA103;
    private static final int A203 = 0xA203;
    private static final int A204 = 0xA204;
    private static final int A301 = 0xA301;
    private static final int A601 = 0xA601;
    private static final int A602 = 0xA602;
    private static final int B001 = 0xB001;
    private static final int B203 = 0xB203;
    private static final int B204 = 0xB204;
    private static final int B500 = 0xB500;
    private static final int B601 = 0xB601;

    private static SocketManager instance;
    private final Context mContext;
    private final ExecutorService mSender = Executors.newSingleThreadExecutor();
    private volatile Socket mSocket;
    private volatile boolean mDestroy;
    private String mHost;
    private int mPort;
    private String mPhone = "";
    private String mPassword = "";
    private int mSerial;
    private OnRecvMessageListener mRecvMessageListener;

    private SocketManager(Context context) {
        mContext = context;
    }

    public static synchronized SocketManager getInstance(Context context) {
        if (instance == null) {
            instance = new SocketManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setmRecvMessageListener(OnRecvMessageListener listener) {
        mRecvMessageListener = listener;
    }

    /**
     * Reads the current tbox's "host:port". An empty or malformed value leaves no server, so
     * connect does nothing.
     */
    public synchronized void setServer() {
        mHost = null;
        String server = Method.getServer(mContext);
        if (server == null) {
            return;
        }
        int colon = server.lastIndexOf(':');
        if (colon > 0) {
            try {
                mPort = Integer.parseInt(server.substring(colon + 1).trim());
                mHost = server.substring(0, colon).trim();
            } catch (NumberFormatException e) {
                LogUtil.e("SocketManager", "bad server " + server);
            }
        }
    }

    public void setPhoneAndPassword() {
        mPhone = PrefUtil.getString(mContext, "login_phone", "");
        mPassword = PrefUtil.getString(mContext, "login_password", "");
    }

    public void setDestroy(boolean destroy) {
        mDestroy = destroy;
    }

    public boolean mSocketConnected() {
        Socket socket = mSocket;
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    /**
     * Connects on the sender thread, logs in with A103, starts the reader and reports
     * onConnectSuccess. Does nothing while connected or with no server.
     */
    public synchronized void connect() {
        mDestroy = false;
        final String host = mHost;
        final int port = mPort;
        if (host == null || mSocketConnected()) {
            return;
        }
        mSender.execute(new Runnable() {
            @Override
            public void run() {
                if (mSocketConnected()) {
                    return;
                }
                final Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(host, port), 10000);
                } catch (IOException e) {
                    LogUtil.e("SocketManager", "connect failed: " + e);
                    return;
                }
                mSocket = socket;
                writeFrame(socket, A103, loginBody());
                OnRecvMessageListener listener = mRecvMessageListener;
                if (listener != null) {
                    listener.onConnectSuccess();
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        read(socket);
                    }
                }, "SocketManager-reader").start();
            }
        });
    }

    /**
     * Closes the link, then connects again to the current server unless destroyed.
     */
    public synchronized void close() {
        closeSocket();
        if (!mDestroy) {
            connect();
        }
    }

    public synchronized void destroy() {
        mDestroy = true;
        closeSocket();
    }

    private void closeSocket() {
        Socket socket = mSocket;
        mSocket = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                LogUtil.e("SocketManager", e.toString());
            }
        }
    }

    public void sendA103() {
        send(A103, loginBody());
    }

    public void getCarInfo() {
        send(A203, new byte[0]);
    }

    public void sendStateRequest() {
        send(A204, new byte[0]);
    }

    public void sendCtrlCar(int commandId) {
        send(A301, new byte[]{(byte) (commandId >> 8), (byte) commandId});
    }

    public void getEfence() {
        send(A601, new byte[0]);
    }

    public void setEfence(String lon, String lat, String radius) {
        send(A602, (lon + "," + lat + "," + radius).getBytes(UTF8));
    }

    public void closeEfence() {
        send(A602, new byte[0]);
    }

    private byte[] loginBody() {
        byte[] phone = mPhone.getBytes(UTF8);
        byte[] password = mPassword.getBytes(UTF8);
        byte[] body = new byte[2 + phone.length + password.length];
        body[0] = (byte) phone.length;
        System.arraycopy(phone, 0, body, 1, phone.length);
        body[1 + phone.length] = (byte) password.length;
        System.arraycopy(password, 0, body, 2 + phone.length, password.length);
        return body;
    }

    /**
     * Queues a frame on the sender thread. Frames sent while not connected are dropped; screens
     * ask again in onConnectSuccess.
     */
    private void send(final int msgId, final byte[] body) {
        mSender.execute(new Runnable() {
            @Override
            public void run() {
                Socket socket = mSocket;
                if (socket != null) {
                    writeFrame(socket, msgId, body);
                }
            }
        });
    }

    private void writeFrame(Socket socket, int msgId, byte[] body) {
        byte[] frame = new byte[13 + body.length];
        frame[0] = (byte) FLAG;
        putWord(frame, 1, msgId);
        putWord(frame, 3, body.length);
        System.arraycopy(terminalId(Method.getTboxId(mContext)), 0, frame, 5, 6);
        putWord(frame, 11, mSerial++);
        System.arraycopy(body, 0, frame, 13, body.length);
        try {
            OutputStream out = socket.getOutputStream();
            out.write(frame);
            out.flush();
        } catch (IOException e) {
            LogUtil.e("SocketManager", "send failed: " + e);
        }
    }

    private void read(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                byte[] head = new byte[13];
                in.readFully(head);
                byte[] frame = Arrays.copyOf(head, 13 + G_WORD_H(head, 3));
                in.readFully(frame, 13, frame.length - 13);
                dispatch(frame);
            }
        } catch (IOException e) {
            LogUtil.e("SocketManager", "reader ended: " + e);
        } finally {
            if (mSocket == socket) {
                closeSocket();
            }
        }
    }

    private void dispatch(byte[] frame) {
        OnRecvMessageListener listener = mRecvMessageListener;
        if (listener == null) {
            return;
        }
        byte[] body = Arrays.copyOfRange(frame, 13, frame.length);
        switch (G_WORD_H(frame, 1)) {
            case B001:
                listener.onRecv_B001(G_WORD_H(frame, 15), frame);
                break;
            case B204:
                listener.onRecv_B204(frame);
                break;
            case B203:
                for (int i = 0; i + 2 <= body.length; ) {
                    int type = G_BYTE(body, i);
                    byte[] data = Arrays.copyOfRange(body, i + 2, Math.min(body.length, i + 2 + G_BYTE(body, i + 1)));
                    i += 2 + data.length;
                    if (type == 1) {
                        listener.onRecv_CarStatus(data);
                    } else if (type == 2) {
                        listener.onRecv_Gps(data);
                    } else {
                        listener.onRecv_ExtrasInfo(data);
                    }
                }
                break;
            case A602:
                if (body.length == 0) {
                    listener.onRecv_A602(null);
                } else {
                    listener.onRecv_A602(new ArrayList<>(Arrays.asList(new String(body, UTF8).split(","))));
                }
                break;
            case B601:
                listener.onRecv_B601(new String(body, UTF8));
                break;
            case B500:
                listener.onRecv_B500(frame);
                break;
            default:
                LogUtil.e("SocketManager", "unknown message " + Integer.toHexString(G_WORD_H(frame, 1)));
                break;
        }
    }

    /**
     * The last 12 characters of the tbox id as 6 BCD bytes, padded with leading zeros.
     */
    private static byte[] terminalId(String tboxId) {
        String id = tboxId == null ? "" : tboxId;
        StringBuilder sb = new StringBuilder();
        for (int i = id.length(); i < 12; i++) {
            sb.append('0');
        }
        sb.append(id.length() > 12 ? id.substring(id.length() - 12) : id);
        byte[] bcd = new byte[6];
        for (int i = 0; i < 6; i++) {
            bcd[i] = (byte) (((sb.charAt(2 * i) & 0x0F) << 4) | (sb.charAt(2 * i + 1) & 0x0F));
        }
        return bcd;
    }

    private static void putWord(byte[] b, int index, int value) {
        b[index] = (byte) (value >> 8);
        b[index + 1] = (byte) value;
    }

    /**
     * Unsigned byte at index.
     */
    public static int G_BYTE(byte[] b, int index) {
        return b[index] & 0xFF;
    }

    /**
     * count bits of b[index] starting at bit start (bit 0 = lowest). A null array reads as 0.
     */
    public static int G_BIT(byte[] b, int index, int start, int count) {
        if (b == null) {
            return 0;
        }
        return (G_BYTE(b, index) >> start) & ((1 << count) - 1);
    }

    /**
     * Unsigned word, high byte first.
     */
    public static int G_WORD_H(byte[] b, int index) {
        return (G_BYTE(b, index) << 8) | G_BYTE(b, index + 1);
    }

    /**
     * UTF-8 text from start to the end of the frame.
     */
    public static String getCmdString(byte[] message, int start) {
        if (message == null || start >= message.length) {
            return "";
        }
        return new String(message, start, message.length - start, UTF8);
    }

    public static Byte getCmdStringByte(byte[] message, int index) {
        return message[index];
    }

    /**
     * Replies from the platform, called on the reader thread (onConnectSuccess on the sender
     * thread). B001 and B204 get the whole frame; the others get their payload.
     */
    public interface OnRecvMessageListener {
        void onRecv_B001(int answerID, byte[] message);

        void onRecv_B601(String description);

        void onRecv_A602(List<String> values);

        void onRecv_B500(byte[] message);

        void onRecv_CarStatus(byte[] carStatusBytes);

        void onRecv_Gps(byte[] gpsBytes);

        void onRecv_ExtrasInfo(byte[] extrasInfoBytes);

        void onConnectSuccess();

        void onRecv_B204(byte[] message);
    }
}
