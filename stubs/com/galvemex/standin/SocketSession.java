/*
 * Stand-in for the T-Box platform's HTTP API and socket server: one app connection on the socket.
 */
package com.galvemex.standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Frame: flag 0x7E, message id (2), body length (2), terminal id (6, BCD of the tbox id),
 * serial (2), body. A103 login (phone, password as length-prefixed strings); A203 car info ->
 * B203 blocks (type 1 status, type 2 GPS, each type, length, data); A204 state -> B204 (state,
 * time word; state is the car's online value, and a car not online answers A203 and A301 with
 * a failed B001); A301 control (command id word) -> B001 and a fresh B203; A601 fence query -> A602
 * ("lon,lat,radius" or empty); A602 set / close fence -> B001; B601 fence alarm text. B001: answer
 * serial, answer id, result (0 ok), text. Anything before a good A103 gets B001 "没有登录".
 */
class SocketSession implements Runnable {
    private final StandinServer server;
    private final Socket socket;
    private String phone;
    private int serial;

    SocketSession(StandinServer server, Socket socket) {
        this.server = server;
        this.socket = socket;
    }

    @Override
    public void run() {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                byte[] head = new byte[13];
                in.readFully(head);
                byte[] frame = Arrays.copyOf(head, 13 + word(head, 3));
                in.readFully(frame, 13, frame.length - 13);
                handle(frame);
            }
        } catch (IOException e) {
            // connection closed
        }
    }

    private void handle(byte[] f) throws IOException {
        int id = word(f, 1);
        byte[] body = Arrays.copyOfRange(f, 13, f.length);
        System.out.println("socket <- " + Integer.toHexString(id).toUpperCase() + " " + body.length + " bytes");
        if (id == 0xA103) {
            int phoneLength = body[0] & 0xFF;
            String loginPhone = new String(body, 1, phoneLength, StandardCharsets.UTF_8);
            String password = new String(body, 2 + phoneLength, body[1 + phoneLength] & 0xFF, StandardCharsets.UTF_8);
            Car car = server.carByTerminal(f);
            if (!server.passwordOk(loginPhone, password)) {
                answer(f, 1, "密码错误");
            } else if (car != null && !loginPhone.equals(car.owner)) {
                answer(f, 1, "车辆未绑定");
            } else {
                phone = loginPhone;
                answer(f, 0, "登录成功");
            }
            return;
        }
        if (phone == null) {
            answer(f, 1, "没有登录");
            return;
        }
        Car car = server.carByTerminal(f);
        if (car == null || !phone.equals(car.owner)) {
            answer(f, 1, "车辆不存在");
            return;
        }
        switch (id) {
            case 0xA203:
                if (car.online == 1) {
                    sendCarInfo(f, car);
                } else {
                    answer(f, 1, "车辆不在线");
                }
                break;
            case 0xA204:
                send(0xB204, f, new byte[]{(byte) car.online, 0, 0});
                break;
            case 0xA301: {
                if (car.online != 1) {
                    answer(f, 1, "车辆不在线");
                    break;
                }
                int cmd = body.length == 2 ? word(body, 0) : -1;
                boolean ok = car.control(cmd);
                answer(f, ok ? 0 : 1, ok ? "执行成功" : "未知指令");
                if (ok && cmd != 0x090D) {
                    sendCarInfo(f, car);
                }
                break;
            }
            case 0xA601:
                String fence = car.fence;
                send(0xA602, f, fence == null ? new byte[0] : fence.getBytes(StandardCharsets.UTF_8));
                break;
            case 0xA602:
                if (body.length == 0) {
                    car.fence = null;
                    answer(f, 0, "围栏已关闭");
                } else if (validFence(new String(body, StandardCharsets.UTF_8))) {
                    car.fence = new String(body, StandardCharsets.UTF_8);
                    answer(f, 0, "围栏已设置");
                    alarmIfOutside(f, car);
                } else {
                    answer(f, 1, "围栏参数错误");
                }
                break;
            default:
                answer(f, 1, "不支持的指令");
                break;
        }
    }

    private void sendCarInfo(byte[] req, Car car) throws IOException {
        byte[] st = car.statusCopy(), gps = car.gps();
        byte[] body = new byte[4 + st.length + gps.length];
        body[0] = 1;
        body[1] = (byte) st.length;
        System.arraycopy(st, 0, body, 2, st.length);
        body[2 + st.length] = 2;
        body[3 + st.length] = (byte) gps.length;
        System.arraycopy(gps, 0, body, 4 + st.length, gps.length);
        send(0xB203, req, body);
        alarmIfOutside(req, car);
    }

    private void alarmIfOutside(byte[] req, Car car) throws IOException {
        if (car.outsideFence()) {
            send(0xB601, req, "车辆已驶出电子围栏".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static boolean validFence(String s) {
        String[] v = s.split(",");
        try {
            return v.length == 3 && Double.parseDouble(v[2]) > 0 && Math.abs(Double.parseDouble(v[0])) <= 180
                    && Math.abs(Double.parseDouble(v[1])) <= 90;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** B001: answer serial, answer id, result, text. */
    private void answer(byte[] req, int result, String text) throws IOException {
        byte[] t = text.getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[5 + t.length];
        System.arraycopy(req, 11, body, 0, 2);
        System.arraycopy(req, 1, body, 2, 2);
        body[4] = (byte) result;
        System.arraycopy(t, 0, body, 5, t.length);
        send(0xB001, req, body);
    }

    private synchronized void send(int id, byte[] req, byte[] body) throws IOException {
        byte[] f = new byte[13 + body.length];
        f[0] = 0x7E;
        f[1] = (byte) (id >> 8);
        f[2] = (byte) id;
        f[3] = (byte) (body.length >> 8);
        f[4] = (byte) body.length;
        System.arraycopy(req, 5, f, 5, 6);
        f[11] = (byte) (serial >> 8);
        f[12] = (byte) serial++;
        System.arraycopy(body, 0, f, 13, body.length);
        OutputStream out = socket.getOutputStream();
        out.write(f);
        out.flush();
    }

    static int word(byte[] b, int i) {
        return ((b[i] & 0xFF) << 8) | (b[i + 1] & 0xFF);
    }

    /** Last 12 characters of the tbox id as 6 BCD bytes, zero-padded on the left. */
    static byte[] terminalId(String tboxId) {
        StringBuilder sb = new StringBuilder();
        for (int i = tboxId.length(); i < 12; i++) {
            sb.append('0');
        }
        sb.append(tboxId.length() > 12 ? tboxId.substring(tboxId.length() - 12) : tboxId);
        byte[] bcd = new byte[6];
        for (int i = 0; i < 6; i++) {
            bcd[i] = (byte) (((sb.charAt(2 * i) & 0x0F) << 4) | (sb.charAt(2 * i + 1) & 0x0F));
        }
        return bcd;
    }
}
