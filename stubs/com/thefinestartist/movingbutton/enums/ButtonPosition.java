// Replacement for the MovingButton library's ButtonPosition, written from its callers (HomeFragment):
// the direction in which the user has dragged the button, ORIGIN while it is near its resting place.
package com.thefinestartist.movingbutton.enums;

public enum ButtonPosition {
    ORIGIN, UP, DOWN, LEFT, RIGHT
}
