package com.galvemex.car_treasure.model;

/**
 * Element type of EmergencyHelpActivity's (unused) list; the app reads no member of it.
 */
public class Locations {
}
