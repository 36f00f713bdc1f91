package com.talratec.smartcalllite;

public final class R {
    public static final class array {
        public static final int buffer_entries=0x7f040002;
        public static final int format_entries=0x7f040001;
        public static final int level_entries=0x7f040000;
        public static final int textsize_entries=0x7f040003;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int contect2=0x7f020000;
        public static final int divider_vertical_dark=0x7f020001;
        public static final int ic_answer_and_end=0x7f020002;
        public static final int ic_call_log_header_incoming_call=0x7f020003;
        public static final int ic_call_log_header_missed_call=0x7f020004;
        public static final int ic_call_log_list_incoming_call=0x7f020005;
        public static final int ic_call_log_list_missed_call=0x7f020006;
        public static final int ic_call_log_list_outgoing_call=0x7f020007;
        public static final int ic_cell_tower=0x7f020008;
        public static final int ic_cell_tower1=0x7f020009;
        public static final int ic_decline=0x7f02000a;
        public static final int ic_launcher_phone=0x7f02000b;
        public static final int ic_launcher_smsmms=0x7f02000c;
        public static final int ic_sound_off=0x7f02000d;
        public static final int icon=0x7f02000e;
        public static final int icon1=0x7f02000f;
        public static final int nosmsicon=0x7f020010;
    }
    public static final class id {
        public static final int bottomtext=0x7f060010;
        public static final int btn_add_enty=0x7f06000c;
        public static final int btn_cancel_enty=0x7f06000d;
        public static final int btn_del_enty=0x7f06000e;
        public static final int button_addcallnumber=0x7f06001f;
        public static final int button_blochistory=0x7f06001d;
        public static final int button_blocklist=0x7f06001c;
        public static final int button_blockunknown_setting=0x7f06001b;
        public static final int button_blockunknown_toggle=0x7f06001a;
        public static final int button_callblock_setting=0x7f060016;
        public static final int button_callblock_toggle=0x7f060015;
        public static final int button_privatecall_setting=0x7f060019;
        public static final int button_privatecall_toggle=0x7f060018;
        public static final int button_sms_toggle=0x7f060017;
        public static final int button_smsblockhistory=0x7f06001e;
        public static final int callTypeRG=0x7f060004;
        public static final int callTypeRG_set=0x7f060037;
        public static final int call_type_icon=0x7f06002e;
        public static final int callhisicon=0x7f060011;
        public static final int callicon=0x7f060035;
        public static final int calllog=0x7f060002;
        public static final int cat_layout=0x7f060021;
        public static final int cat_scroll=0x7f060020;
        public static final int cb_smsblock=0x7f06000a;
        public static final int cb_smsfilter=0x7f06000b;
        public static final int cb_use_user_setting=0x7f060036;
        public static final int contact=0x7f060001;
        public static final int date=0x7f06002f;
        public static final int datetext=0x7f060012;
        public static final int divider=0x7f06002d;
        public static final int filter_edit=0x7f060014;
        public static final int fromsms=0x7f060003;
        public static final int label=0x7f060030;
        public static final int line1=0x7f060031;
        public static final int number=0x7f060000;
        public static final int rb_answerdis=0x7f060007;
        public static final int rb_answerdis_set=0x7f060039;
        public static final int rb_donotblock=0x7f060005;
        public static final int rb_radiotoggal=0x7f060009;
        public static final int rb_radiotoggal_set=0x7f06003b;
        public static final int rb_silence=0x7f060008;
        public static final int rb_silence_set=0x7f06003a;
        public static final int rb_voicemail=0x7f060006;
        public static final int rb_voicemail_set=0x7f060038;
        public static final int search=0x7f060013;
        public static final int smsicon=0x7f060034;
        public static final int toptext=0x7f06000f;
        public static final int txtDisplayName=0x7f060033;
        public static final int txtPhone=0x7f060032;
        public static final int widget0=0x7f060022;
        public static final int widget31=0x7f060027;
        public static final int widget32=0x7f06002c;
        public static final int widget33=0x7f060028;
        public static final int widget34=0x7f060029;
        public static final int widget35=0x7f060023;
        public static final int widget36=0x7f060024;
        public static final int widget37=0x7f06002b;
        public static final int widget38=0x7f060025;
        public static final int widget39=0x7f06002a;
        public static final int widget80=0x7f060026;
    }
    public static final class layout {
        public static final int addentry=0x7f030000;
        public static final int callhistory=0x7f030001;
        public static final int filter_dialog=0x7f030002;
        public static final int first=0x7f030003;
        public static final int log=0x7f030004;
        public static final int main=0x7f030005;
        public static final int recent_calls=0x7f030006;
        public static final int recent_calls_list_item=0x7f030007;
        public static final int recentsmslog=0x7f030008;
        public static final int row=0x7f030009;
        public static final int setting=0x7f03000a;
        public static final int smsfilter=0x7f03000b;
        public static final int userlist=0x7f03000c;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int autoscroll_menu=0x7f050018;
        public static final int brief_title=0x7f050010;
        public static final int buffer_menu=0x7f050020;
        public static final int cancel=0x7f050003;
        public static final int clear=0x7f05000f;
        public static final int clear_menu=0x7f050025;
        public static final int debug_title=0x7f05000a;
        public static final int error_title=0x7f050006;
        public static final int events_title=0x7f05001e;
        public static final int fatal_title=0x7f050005;
        public static final int filter_dialog_text=0x7f05000e;
        public static final int filter_dialog_title=0x7f05000c;
        public static final int filter_menu=0x7f05000b;
        public static final int filter_menu_empty=0x7f05000d;
        public static final int format_menu=0x7f050017;
        public static final int hello=0x7f050000;
        public static final int info_title=0x7f050008;
        public static final int large_title=0x7f050023;
        public static final int level_menu=0x7f050002;
        public static final int long_title=0x7f050016;
        public static final int main_title=0x7f05001d;
        public static final int medium_title=0x7f050022;
        public static final int ok=0x7f050004;
        public static final int pause_menu=0x7f05001c;
        public static final int play_menu=0x7f05001b;
        public static final int process_title=0x7f050011;
        public static final int radio_title=0x7f05001f;
        public static final int raw_title=0x7f050014;
        public static final int reading_logs=0x7f050019;
        public static final int save_menu=0x7f050026;
        public static final int saving_log=0x7f050027;
        public static final int send_menu=0x7f05001a;
        public static final int small_title=0x7f050021;
        public static final int tag_title=0x7f050012;
        public static final int textsize_menu=0x7f050024;
        public static final int thread_title=0x7f050013;
        public static final int time_title=0x7f050015;
        public static final int verbose_title=0x7f050009;
        public static final int warn_title=0x7f050007;
    }
}
