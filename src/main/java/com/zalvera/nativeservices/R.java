package com.zalvera.nativeservices;

public final class R {
    private R() {
    }

    public static final class layout {
        public static int list_item_single_choice = 0x7f09001e;

        private layout() {
        }
    }

    public static final class string {
        public static int com_zalvera_nativeservices_loading = 0x7f0b0043;
        public static int com_zalvera_nativeservices_notification_settings_title = 0x7f0b0044;
        public static int com_zalvera_nativeservices_notifications_preference_block = 0x7f0b0045;
        public static int com_zalvera_nativeservices_notifications_preference_importance = 0x7f0b0046;
        public static int com_zalvera_nativeservices_notifications_preference_sound = 0x7f0b0047;
        public static int com_zalvera_nativeservices_notifications_preference_vibrate = 0x7f0b0048;
        public static int com_zalvera_nativeservices_priority_high = 0x7f0b0049;
        public static int com_zalvera_nativeservices_priority_low = 0x7f0b004a;
        public static int com_zalvera_nativeservices_priority_medium = 0x7f0b004b;
        public static int com_zalvera_nativeservices_priority_urgent = 0x7f0b004c;
        public static int com_zalvera_nativeservices_rta_dialog_cancel = 0x7f0b004d;
        public static int com_zalvera_nativeservices_rta_dialog_message = 0x7f0b004e;
        public static int com_zalvera_nativeservices_rta_dialog_no = 0x7f0b004f;
        public static int com_zalvera_nativeservices_rta_dialog_ok = 0x7f0b0050;
        public static int com_zalvera_nativeservices_rta_dialog_title = 0x7f0b0051;
        public static int com_zalvera_nativeservices_send = 0x7f0b0052;
        public static int com_zalvera_nativeservices_share = 0x7f0b0053;
        public static int com_zalvera_strict_mode_value = 0x7f0b0054;

        private string() {
        }
    }
}
