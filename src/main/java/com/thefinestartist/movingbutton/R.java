package com.thefinestartist.movingbutton;

public final class R {
    public R() {
    }

    public static final class id {
        public static final int horizontal = 2131624005;
        public static final int horizontal_vertical = 2131624006;
        public static final int vertical = 2131624008;
        public static final int all = 2131623991;
        public static final int still = 2131624007;

        public id() {
        }
    }

    public static final class styleable {
        public static final int[] MovingButton = new int[]{2130772212, 2130772213, 2130772214, 2130772215, 2130772216, 2130772217, 2130772218, 2130772219, 2130772220, 2130772221};
        public static final int MovingButton_mb_move_direction = 0;
        public static final int MovingButton_mb_movement = 1;
        public static final int MovingButton_mb_movement_left = 2;
        public static final int MovingButton_mb_movement_right = 3;
        public static final int MovingButton_mb_movement_top = 4;
        public static final int MovingButton_mb_movement_bottom = 5;
        public static final int MovingButton_mb_offset_inner = 6;
        public static final int MovingButton_mb_offset_outer = 7;
        public static final int MovingButton_mb_vibration_duration = 8;
        public static final int MovingButton_mb_event_volume = 9;

        public styleable() {
        }
    }

    public static final class attr {
        public static final int mb_move_direction = 2130772212;
        public static final int mb_movement = 2130772213;
        public static final int mb_movement_left = 2130772214;
        public static final int mb_movement_right = 2130772215;
        public static final int mb_movement_top = 2130772216;
        public static final int mb_movement_bottom = 2130772217;
        public static final int mb_offset_inner = 2130772218;
        public static final int mb_offset_outer = 2130772219;
        public static final int mb_vibration_duration = 2130772220;
        public static final int mb_event_volume = 2130772221;

        public attr() {
        }
    }

    public static final class dimen {
        public static final int default_offset_inner = 2131296353;
        public static final int default_offset_outer = 2131296354;

        public dimen() {
        }
    }
}
