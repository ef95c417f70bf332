/*
 * Stand-in for Google Play games services' com.google.android.gms.games.multiplayer.Invitation: the
 * game reads nothing from an invitation, only that one came.
 */
package com.google.android.gms.games.multiplayer;

public final class Invitation {
}
