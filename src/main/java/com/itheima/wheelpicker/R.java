package com.itheima.wheelpicker;

public final class R {

    private R() {
    }

    public static final class array {
        private array() {
        }

        public static final int WheelArrayDefault = 0x7f030000;
        public static final int WheelArrayWeek = 0x7f030001;
    }

    public static final class attr {
        private attr() {
        }

        public static final int wheel_atmospheric = 0x7f040236;
        public static final int wheel_curtain = 0x7f040237;
        public static final int wheel_curtain_color = 0x7f040238;
        public static final int wheel_curved = 0x7f040239;
        public static final int wheel_cyclic = 0x7f04023a;
        public static final int wheel_data = 0x7f04023b;
        public static final int wheel_indicator = 0x7f04023c;
        public static final int wheel_indicator_color = 0x7f04023d;
        public static final int wheel_indicator_size = 0x7f04023e;
        public static final int wheel_item_align = 0x7f04023f;
        public static final int wheel_item_space = 0x7f040240;
        public static final int wheel_item_text_color = 0x7f040241;
        public static final int wheel_item_text_size = 0x7f040242;
        public static final int wheel_maximum_width_text = 0x7f040243;
        public static final int wheel_maximum_width_text_position = 0x7f040244;
        public static final int wheel_same_width = 0x7f040245;
        public static final int wheel_selected_item_position = 0x7f040246;
        public static final int wheel_selected_item_text_color = 0x7f040247;
        public static final int wheel_visible_item_count = 0x7f040248;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int WheelIndicatorSize = 0x7f070000;
        public static final int WheelItemSpace = 0x7f070001;
        public static final int WheelItemTextSize = 0x7f070002;
        public static final int WheelMargins = 0x7f070003;
    }

    public static final class id {
        private id() {}

        public static final int center = 0x7f09007a;
        public static final int left = 0x7f09012c;
        public static final int right = 0x7f0901a9;
        public static final int wheel_date_picker_day = 0x7f09027a;
        public static final int wheel_date_picker_day_tv = 0x7f09027b;
        public static final int wheel_date_picker_month = 0x7f09027c;
        public static final int wheel_date_picker_month_tv = 0x7f09027d;
        public static final int wheel_date_picker_year = 0x7f09027e;
        public static final int wheel_date_picker_year_tv = 0x7f09027f;
    }

    public static final class layout {
        private layout() {
        }

        public static final int view_wheel_date_picker = 0x7f0c00a1;
    }

    public static final class string {
        private string() {
        }

        public static final int Day = 0x7f0f0000;
        public static final int Month = 0x7f0f0001;
        public static final int Year = 0x7f0f0002;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] WheelPicker = {
                0x7f040236, 0x7f040237, 0x7f040238, 0x7f040239,
                0x7f04023a, 0x7f04023b, 0x7f04023c, 0x7f04023d,
                0x7f04023e, 0x7f04023f, 0x7f040240, 0x7f040241,
                0x7f040242, 0x7f040243, 0x7f040244, 0x7f040245,
                0x7f040246, 0x7f040247, 0x7f040248
        };
        public static final int WheelPicker_wheel_atmospheric = 0;
        public static final int WheelPicker_wheel_curtain = 1;
        public static final int WheelPicker_wheel_curtain_color = 2;
        public static final int WheelPicker_wheel_curved = 3;
        public static final int WheelPicker_wheel_cyclic = 4;
        public static final int WheelPicker_wheel_data = 5;
        public static final int WheelPicker_wheel_indicator = 6;
        public static final int WheelPicker_wheel_indicator_color = 7;
        public static final int WheelPicker_wheel_indicator_size = 8;
        public static final int WheelPicker_wheel_item_align = 9;
        public static final int WheelPicker_wheel_item_space = 10;
        public static final int WheelPicker_wheel_item_text_color = 11;
        public static final int WheelPicker_wheel_item_text_size = 12;
        public static final int WheelPicker_wheel_maximum_width_text = 13;
        public static final int WheelPicker_wheel_maximum_width_text_position = 14;
        public static final int WheelPicker_wheel_same_width = 15;
        public static final int WheelPicker_wheel_selected_item_position = 16;
        public static final int WheelPicker_wheel_selected_item_text_color = 17;
        public static final int WheelPicker_wheel_visible_item_count = 18;
    }
}
