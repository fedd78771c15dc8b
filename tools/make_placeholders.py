#!/usr/bin/env python3
"""Writes the placeholder images (one solid shape each) and the short sounds under src/main/res.

Run from the project root: python3 tools/make_placeholders.py
Standard library only. Colours tell states apart: green ok/closed/on, red open/warning, grey off.
"""
import math
import os
import struct
import wave
import zlib

RES = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "res")

GREEN, RED, ORANGE, YELLOW, GREY = "2EB872", "E53935", "FB8C00", "FDD835", "9E9E9E"
BLUE, WHITE, LIGHT, TEAL = "1E88E5", "FFFFFF", "E0E0E0", "01D2A2"

# name -> (width, height, shape, colour); shapes: rect, round, circle, ring, up, down
DRAWABLES = {
    "alert_fence": (24, 24, "circle", RED),
    "bg_fix_btn_normal": (96, 48, "round", LIGHT),
    "bg_fix_btn_select": (96, 48, "round", TEAL),
    "bg_paytime_normal": (96, 48, "round", LIGHT),
    "bg_paytime_select": (96, 48, "round", TEAL),
    "car_icon": (48, 48, "circle", BLUE),
    "car_test_round": (200, 200, "ring", TEAL),
    "checkbox": (40, 40, "ring", GREY),
    "checkbox_selected": (40, 40, "circle", TEAL),
    "close_bg": (100, 50, "round", GREY),
    "open_bg": (100, 50, "round", GREEN),
    "slide_pot": (46, 46, "circle", WHITE),
    "close_bg_plus": (120, 60, "round", GREY),
    "open_bg_plus": (120, 60, "round", GREEN),
    "slide_pot_plus": (56, 56, "circle", WHITE),
    "control_frame": (300, 24, "round", LIGHT),
    "control_circle": (24, 24, "circle", TEAL),
    "control_cool": (64, 64, "circle", GREY),
    "control_cool_select": (64, 64, "circle", BLUE),
    "control_warm": (64, 64, "circle", GREY),
    "control_wram_select": (64, 64, "circle", ORANGE),
    "findcar_normal": (64, 64, "circle", GREY),
    "findcar_selected": (64, 64, "circle", YELLOW),
    "fire": (80, 80, "circle", ORANGE),
    "misfire": (80, 80, "circle", GREY),
    "headicon": (80, 80, "circle", GREY),
    "icon_st": (40, 40, "circle", GREEN),
    "icon_en": (40, 40, "circle", RED),
    "round": (16, 16, "circle", GREEN),
    "location": (40, 40, "circle", RED),
    "popup": (120, 60, "round", WHITE),
    "item1": (96, 96, "circle", "43A047"),
    "item2": (96, 96, "circle", "1E88E5"),
    "item3": (96, 96, "circle", "8E24AA"),
    "item4": (96, 96, "circle", "FB8C00"),
    "item5": (96, 96, "circle", "00ACC1"),
    "item6": (96, 96, "circle", "F4511E"),
    "key_background": (60, 80, "round", WHITE),
    "key_background_green": (60, 80, "round", TEAL),
    "login_brand_bg": (200, 200, "rect", WHITE),
    "login_down_arrow": (32, 32, "down", GREY),
    "login_up_arrow": (32, 32, "up", GREY),
    "manage_bind": (64, 64, "circle", GREEN),
    "manage_no_bind": (64, 64, "circle", GREY),
    "point_on": (16, 16, "circle", TEAL),
    "point_off": (16, 16, "circle", LIGHT),
    "swm": (64, 64, "round", BLUE),
}

for i, c in enumerate(["43A047", "1E88E5", "8E24AA", "FB8C00", "00ACC1", "F4511E",
                       "3949AB", "D81B60", "6D4C41", "00897B", "7CB342", "5E35B1"], 1):
    DRAWABLES["function%d" % i] = (96, 96, "circle", c)
# Bottom tabs: drawable/tab_<name>.xml picks _on (selected) or _off.
for tab, shape in (("home", "round"), ("control", "circle"), ("function", "rect"), ("info", "ring")):
    DRAWABLES["tab_%s_on" % tab] = (48, 48, shape, TEAL)
    DRAWABLES["tab_%s_off" % tab] = (48, 48, shape, GREY)

# Doors: all closed green; open combinations from orange (one door) to red (all open).
DOOR_SHADES = ["FB8C00", "F4511E", "E53935", "C62828"]
DOORS = ["left1", "right1", "left2", "right2", "tail", "left1_right1", "left12", "left1_right2",
         "left1_tail", "left2_right1", "right12", "right13", "left2_right2", "left2_tail",
         "right2_tail", "left12_right1", "left1_right12", "left1_right1_tail", "right2_left12",
         "left12_tail", "left1_right2_tail", "left2_right12", "right12_tail", "left2_right1_tail",
         "left2_right12_tail", "left2_right2_tail", "left12_right12", "right1_left12_tail",
         "left1_right12_tail", "right2_left12_tail"]


def open_doors(name):  # digits name the side doors, plus one for the tail door
    return sum(c.isdigit() for c in name) + name.count("tail")


MIPMAPS = {
    "all_close": (48, 48, "round", GREEN),
    "all_open": (48, 48, "round", "B71C1C"),
    "battery_normal": (48, 48, "round", GREEN),
    "battery_bad": (48, 48, "round", RED),
    "center_control_lock": (48, 48, "round", GREEN),
    "center_control_unlock": (48, 48, "round", RED),
    "control_gear_n": (48, 48, "circle", GREY),
    "control_gear_d": (48, 48, "circle", BLUE),
    "control_handbake_up": (48, 48, "circle", RED),
    "control_handbrake_down": (48, 48, "circle", GREEN),
    "control_light_open": (48, 48, "circle", YELLOW),
    "control_light_close": (48, 48, "circle", GREY),
    "petrol_normal": (48, 48, "round", GREEN),
    "petrol_low": (48, 48, "round", RED),
    "play": (64, 64, "circle", GREEN),
    "stop": (64, 64, "circle", RED),
    "signal0": (48, 48, "rect", GREY),
    "signal1": (48, 48, "rect", RED),
    "signal2": (48, 48, "rect", ORANGE),
    "signal3": (48, 48, "rect", YELLOW),
    "signal4": (48, 48, "rect", "8BC34A"),
    "signal5": (48, 48, "rect", GREEN),
}
for i, c in enumerate(["1E88E5", "43A047", "FB8C00", "8E24AA"], 1):
    MIPMAPS["car%d" % i] = (360, 180, "rect", c)
    MIPMAPS["car%d201" % i] = (360, 120, "rect", c)
for d in DOORS:
    MIPMAPS[d] = (48, 48, "round", DOOR_SHADES[min(open_doors(d), 4) - 1])


def inside(shape, x, y, w, h):
    cx, cy = (w - 1) / 2.0, (h - 1) / 2.0
    if shape == "rect":
        return True
    if shape in ("circle", "ring"):
        r = min(w, h) / 2.0
        d = math.hypot(x - cx, y - cy)
        return d <= r and (shape == "circle" or d >= r * 0.75)
    if shape == "round":
        r = min(w, h) / 4.0
        dx, dy = max(r - x, x - (w - 1 - r), 0), max(r - y, y - (h - 1 - r), 0)
        return dx * dx + dy * dy <= r * r
    v = y / float(h) if shape == "up" else 1 - y / float(h)  # triangle, tip at v = 0.25
    return 0.25 <= v <= 0.75 and abs(x - cx) <= (v - 0.25) * w


def png(path, w, h, shape, colour):
    rgba = bytes.fromhex(colour) + b"\xff"
    rows = b"".join(b"\0" + b"".join(rgba if inside(shape, x, y, w, h) else b"\0\0\0\0"
                                     for x in range(w)) for y in range(h))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))


def tone(path, hz):
    rate = 8000
    with wave.open(path, "wb") as f:
        f.setnchannels(1)
        f.setsampwidth(2)
        f.setframerate(rate)
        f.writeframes(b"".join(struct.pack("<h", int(12000 * math.sin(2 * math.pi * hz * i / rate)))
                               for i in range(int(rate * 0.3))))


def main():
    for folder, table in (("drawable-xhdpi", DRAWABLES), ("mipmap-xhdpi", MIPMAPS)):
        os.makedirs(os.path.join(RES, folder), exist_ok=True)
        for name, spec in sorted(table.items()):
            png(os.path.join(RES, folder, name + ".png"), *spec)
    os.makedirs(os.path.join(RES, "raw"), exist_ok=True)
    for name, hz in (("start", 660), ("normal", 880), ("end", 440)):
        tone(os.path.join(RES, "raw", name + ".wav"), hz)


if __name__ == "__main__":
    main()
