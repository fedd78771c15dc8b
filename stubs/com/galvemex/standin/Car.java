/*
 * Stand-in for the T-Box platform's HTTP API and socket server: one car (T-Box) and its state.
 */
package com.galvemex.standin;

/**
 * Status packet (9 bytes, bit 0 = lowest):
 * 0: bit0 engine, bit1 handbrake up, bit3 manual ignition, bits4-7 gear (0 neutral);
 * 1: bit0 central lock, bit1 any door open, bits2-7 doors lf, rf, lb, rb, front hood, tail;
 * 2: unused; 3: bits0-3 lights, bit4 manual A/C, bit6 front defrost, bit7 rear defrost;
 * 4: bits1-4 thermostat (0 cool, 10 warm, 6 off), bits5-7 fan (0 off, 1/3/5);
 * 5: bits0-3 seat heating; 6: signal 0..31; 7: fuel %; 8: bit0 battery low, bit1 lights left on.
 * <p>
 * GPS packet (20 bytes, high byte first; MyUtil.gpsToBaidu reads it): 0-3 latitude and 4-7
 * longitude in millionths of a degree (WGS-84), 8-9 altitude m, 10-11 speed 0.1 km/h,
 * 12-13 direction degrees, 14-19 time BCD yyMMddHHmmss.
 */
public class Car {
    public final String tboxid, vin;
    public String cph = "", equipment = "Y10100", phone = "", softversion = "1.0.3", tboxtime = "",
            jxsid = "", jxsname = "";
    /** Phone of the bound user, null while unbound. */
    public volatile String owner;
    /** "lon,lat,radius" as the app set it, null when no fence. */
    public volatile String fence;
    /** Platform state that B204 reports: 0 no line, 1 online, 2 offline, 3 dormant. */
    public volatile int online = 1;
    /** Times find car (0x090D) has sounded the horn. */
    public volatile int horn;
    /** Remaining data (MB) and days of the car's service package. */
    public volatile int flowMb = 1024, flowDays = 180;
    /** Position in millionths of a degree (WGS-84); a test may move the car. */
    public volatile long lat, lon;
    public final byte[] status = {0x02, 0x01, 0, 0, 6 << 1, 0, 28, 60, 0};

    Car(String tboxid, String vin, long lat, long lon) {
        this.tboxid = tboxid;
        this.vin = vin;
        this.lat = lat;
        this.lon = lon;
        this.tboxtime = String.valueOf(System.currentTimeMillis() / 1000);
    }

    public synchronized boolean engineOn() {
        return (status[0] & 1) != 0;
    }

    public synchronized byte[] statusCopy() {
        return status.clone();
    }

    /**
     * Applies a control command id from ControlFragment; false if the id is unknown. Find car
     * (0x090D) only sounds the horn.
     */
    public synchronized boolean control(int cmd) {
        switch (cmd) {
            case 0x0101: return air(0, 1);
            case 0x0102: return air(0, 3);
            case 0x0103: return air(0, 5);
            case 0x0104: return air(10, 1);
            case 0x0105: return air(10, 3);
            case 0x0106: return air(10, 5);
            case 0x0107: return air(6, 0);
            case 0x010B: return bit(3, 6, true);
            case 0x010C: return bit(3, 6, false);
            case 0x010D: return bit(3, 7, true);
            case 0x010E: return bit(3, 7, false);
            case 0x010F: status[5] = (byte) ((status[5] & 0xF0) | 1); return true;
            case 0x0110: status[5] = (byte) (status[5] & 0xF0); return true;
            case 0x0901: return bit(0, 0, true);
            case 0x0902: return bit(0, 0, false);
            case 0x090D: horn++; return true;
            default: return false;
        }
    }

    private boolean air(int thermostat, int fan) {
        status[4] = (byte) ((status[4] & 0x01) | (thermostat << 1) | (fan << 5));
        return true;
    }

    private boolean bit(int index, int bit, boolean on) {
        status[index] = (byte) (on ? status[index] | (1 << bit) : status[index] & ~(1 << bit));
        return true;
    }

    public byte[] gps() {
        byte[] g = new byte[20];
        putInt(g, 0, (int) lat);
        putInt(g, 4, (int) lon);
        g[9] = 40;
        String t = new java.text.SimpleDateFormat("yyMMddHHmmss").format(new java.util.Date());
        for (int i = 0; i < 6; i++) {
            g[14 + i] = (byte) (((t.charAt(2 * i) - '0') << 4) | (t.charAt(2 * i + 1) - '0'));
        }
        return g;
    }

    /** True when a fence is set and the car stands outside its circle. */
    public boolean outsideFence() {
        String f = fence;
        if (f == null) {
            return false;
        }
        String[] v = f.split(",");
        return metres(Double.parseDouble(v[1]), Double.parseDouble(v[0]), lat / 1e6, lon / 1e6) > Double.parseDouble(v[2]);
    }

    /** Great-circle distance in metres between two points given in degrees. */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double h = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static void putInt(byte[] b, int i, int v) {
        b[i] = (byte) (v >> 24);
        b[i + 1] = (byte) (v >> 16);
        b[i + 2] = (byte) (v >> 8);
        b[i + 3] = (byte) v;
    }
}
