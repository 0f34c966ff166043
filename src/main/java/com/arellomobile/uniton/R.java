package com.arellomobile.uniton;

public final class R {
    public static final class anim {
        public static final int cycle_seven_interpolator=0x7f040000;
        public static final int scale_smile=0x7f040001;
        public static final int shake=0x7f040002;
        public static final int slide_in_right=0x7f040003;
        public static final int slide_out_left=0x7f040004;
        public static final int tape_roll_home_rotation=0x7f040005;
    }
    public static final class attr {
        public static final int typeface=0x7f010000;
    }
    public static final class color {
        public static final int black_almost=0x7f05000c;
        public static final int blue=0x7f050004;
        public static final int dark_silver=0x7f05000a;
        public static final int gray=0x7f05000b;
        public static final int green=0x7f050007;
        public static final int green_like=0x7f050010;
        public static final int light_silver=0x7f050009;
        public static final int pink=0x7f050005;
        public static final int red=0x7f050006;
        public static final int red_almost=0x7f05000e;
        public static final int red_dark=0x7f05000d;
        public static final int red_like=0x7f05000f;
        public static final int silver=0x7f050008;
        public static final int translucent=0x7f050000;
        public static final int translucent_gray=0x7f050001;
        public static final int translucent_only=0x7f050002;
        public static final int white=0x7f050003;
    }
    public static final class dimen {
        public static final int border=0x7f060000;
        public static final int guest_book_message_buttons_between_distance=0x7f060013;
        public static final int guest_book_message_buttons_height=0x7f060012;
        public static final int guest_book_message_buttons_width=0x7f060011;
        public static final int home_info_panel_border=0x7f060007;
        public static final int home_info_panel_left_side=0x7f060008;
        public static final int home_info_panel_left_side_margin_right=0x7f060009;
        public static final int home_tabs_height=0x7f060001;
        public static final int home_tabs_line_container_height=0x7f060002;
        public static final int home_tabs_line_margin_bottom=0x7f060003;
        public static final int main_tabs_height=0x7f060006;
        public static final int navigation_bar_content_top_margin=0x7f060005;
        public static final int navigation_bar_height=0x7f060004;
        public static final int tape_button_height=0x7f060010;
        public static final int tape_button_width=0x7f06000f;
        public static final int tape_height=0x7f06000b;
        public static final int tape_roll_between_distance=0x7f06000e;
        public static final int tape_roll_size=0x7f06000c;
        public static final int tape_roll_top_margin=0x7f06000d;
        public static final int tape_width=0x7f06000a;
    }
    public static final class drawable {
        public static final int alert_fon=0x7f020000;
        public static final int arrow_gray_bg=0x7f020001;
        public static final int arrow_gray_left_normal=0x7f020002;
        public static final int arrow_gray_left_pressed=0x7f020003;
        public static final int arrow_gray_next=0x7f020004;
        public static final int arrow_gray_previous=0x7f020005;
        public static final int arrow_gray_right_normal=0x7f020006;
        public static final int arrow_gray_right_pressed=0x7f020007;
        public static final int back_arrow=0x7f020008;
        public static final int background=0x7f020009;
        public static final int button_common_bg=0x7f02000a;
        public static final int button_common_bg_normal=0x7f02000b;
        public static final int button_common_bg_pressed=0x7f02000c;
        public static final int cancel=0x7f02000d;
        public static final int comment_logo=0x7f02000e;
        public static final int dark_box_bottom=0x7f02000f;
        public static final int dislike_button=0x7f020010;
        public static final int dislike_button_normal=0x7f020011;
        public static final int dislike_button_pressed=0x7f020012;
        public static final int dj_picture_bg=0x7f020013;
        public static final int dj_picture_stub=0x7f020014;
        public static final int home_info_panel_bottom=0x7f020015;
        public static final int home_info_panel_top=0x7f020016;
        public static final int home_news_arrow=0x7f020017;
        public static final int home_tab_line_1=0x7f020018;
        public static final int home_tab_line_2=0x7f020019;
        public static final int home_tab_line_3=0x7f02001a;
        public static final int home_tabs_left_border=0x7f02001b;
        public static final int home_tabs_right_border=0x7f02001c;
        public static final int ic_broadcast=0x7f02001d;
        public static final int ic_guest_book=0x7f02001e;
        public static final int ic_launcher_uniton=0x7f02001f;
        public static final int ic_news=0x7f020020;
        public static final int ic_no_connection=0x7f020021;
        public static final int ic_stat_playing=0x7f020022;
        public static final int ic_top=0x7f020023;
        public static final int like_button=0x7f020024;
        public static final int like_button_normal=0x7f020025;
        public static final int like_button_pressed=0x7f020026;
        public static final int logo=0x7f020027;
        public static final int logo_comment=0x7f020028;
        public static final int logo_small=0x7f020029;
        public static final int new_logo2x=0x7f02002a;
        public static final int pages_additional_info_close=0x7f02002b;
        public static final int pages_additional_info_panel_bg=0x7f02002c;
        public static final int pages_additional_info_panel_bg_white=0x7f02002d;
        public static final int pages_additional_info_sub_panel_bg=0x7f02002e;
        public static final int pages_divide_line=0x7f02002f;
        public static final int pages_info_panel_bg=0x7f020030;
        public static final int pages_info_panel_bg_bottom=0x7f020031;
        public static final int pages_info_panel_bg_top=0x7f020032;
        public static final int playback_button_bg=0x7f020033;
        public static final int playback_button_bg_normal=0x7f020034;
        public static final int playback_button_bg_pressed=0x7f020035;
        public static final int playback_button_bg_tabhost=0x7f020036;
        public static final int playback_button_radio=0x7f020037;
        public static final int send=0x7f020038;
        public static final int send_bg_bottom=0x7f020039;
        public static final int send_bg_middle=0x7f02003a;
        public static final int send_bg_top=0x7f02003b;
        public static final int send_big=0x7f02003c;
        public static final int send_big_bg=0x7f02003d;
        public static final int single_line=0x7f02003e;
        public static final int splash=0x7f02003f;
        public static final int tab_home_bg=0x7f020040;
        public static final int tab_home_bg_normal=0x7f020041;
        public static final int tab_home_bg_pressed=0x7f020042;
        public static final int tab_main_bg=0x7f020043;
        public static final int tab_main_bg_normal=0x7f020044;
        public static final int tab_main_bg_pressed=0x7f020045;
        public static final int tape_dark=0x7f020046;
        public static final int tape_light=0x7f020047;
        public static final int tape_roll_dark=0x7f020048;
        public static final int tape_roll_light=0x7f020049;
    }
    public static final class id {
        public static final int additional_info=0x7f09001a;
        public static final int additional_panel_back=0x7f09001b;
        public static final int additional_panel_close=0x7f09001d;
        public static final int additional_panel_container=0x7f090018;
        public static final int additional_panel_front=0x7f090019;
        public static final int admin_answer=0x7f09002f;
        public static final int answer_divider=0x7f090030;
        public static final int broadcast_tab=0x7f090001;
        public static final int cancel=0x7f09002a;
        public static final int caption=0x7f090032;
        public static final int content=0x7f090015;
        public static final int data_container=0x7f090021;
        public static final int date=0x7f09002d;
        public static final int day_description=0x7f09001c;
        public static final int day_of_week=0x7f09001f;
        public static final int dislike_button=0x7f09000d;
        public static final int dj_name=0x7f090008;
        public static final int dj_picture=0x7f090006;
        public static final int dj_picture_progress=0x7f090007;
        public static final int guest_book_tab=0x7f090003;
        public static final int input_fields=0x7f090026;
        public static final int like_button=0x7f09000c;
        public static final int logo=0x7f090000;
        public static final int main_button=0x7f090011;
        public static final int message_author=0x7f090028;
        public static final int message_text=0x7f090027;
        public static final int name_user=0x7f09002c;
        public static final int navigation_bar=0x7f090010;
        public static final int news=0x7f090004;
        public static final int news_tab=0x7f090014;
        public static final int news_text=0x7f090005;
        public static final int next_day=0x7f090020;
        public static final int now_playing=0x7f09000b;
        public static final int part_data=0x7f090017;
        public static final int part_no_connection=0x7f090016;
        public static final int play_button=0x7f09000e;
        public static final int playback_radio=0x7f090012;
        public static final int position=0x7f090034;
        public static final int previous_day=0x7f09001e;
        public static final int progress=0x7f090022;
        public static final int radio=0x7f09000f;
        public static final int send=0x7f090029;
        public static final int sending_progress=0x7f09002b;
        public static final int tab_pager=0x7f090013;
        public static final int tape_roll_left=0x7f090009;
        public static final int tape_roll_right=0x7f09000a;
        public static final int text=0x7f090033;
        public static final int text_admin=0x7f090031;
        public static final int text_user=0x7f09002e;
        public static final int time_period=0x7f090023;
        public static final int title=0x7f090024;
        public static final int top_tab=0x7f090002;
        public static final int try_again=0x7f090036;
        public static final int try_again_panel=0x7f090035;
        public static final int write_message=0x7f090025;
    }
    public static final class layout {
        public static final int activity_home=0x7f030000;
        public static final int activity_tabhost=0x7f030001;
        public static final int fragment_broadcast_network=0x7f030002;
        public static final int fragment_broadcast_network_item=0x7f030003;
        public static final int fragment_guest_book=0x7f030004;
        public static final int fragment_guest_book_item=0x7f030005;
        public static final int fragment_news=0x7f030006;
        public static final int fragment_news_item=0x7f030007;
        public static final int fragment_top=0x7f030008;
        public static final int fragment_top_item=0x7f030009;
        public static final int part_no_connection=0x7f03000a;
        public static final int spinner_view_item=0x7f03000b;
        public static final int splash=0x7f03000c;
    }
    public static final class string {
        public static final int additional_info=0x7f07000d;
        public static final int allow=0x7f070037;
        public static final int analytics_request=0x7f070036;
        public static final int app_name=0x7f070000;
        public static final int broadcast_network=0x7f070002;
        public static final int cancel=0x7f070027;
        public static final int check_connection=0x7f070010;
        public static final int check_connection_or_try_later=0x7f07002c;
        public static final int city_news=0x7f07003a;
        public static final int deny=0x7f070038;
        public static final int dislike=0x7f07000b;
        public static final int dj_in_studio=0x7f07000c;
        public static final int every_day=0x7f070020;
        public static final int every_day_content=0x7f070021;
        public static final int fill_all_fields=0x7f070034;
        public static final int friday=0x7f07001a;
        public static final int guest_book=0x7f070007;
        public static final int headphones_disconnected=0x7f070013;
        public static final int info=0x7f07001d;
        public static final int internet_requires=0x7f070030;
        public static final int like=0x7f07000a;
        public static final int listen_upper_case=0x7f070008;
        public static final int loading=0x7f07002d;
        public static final int loading_error=0x7f07002e;
        public static final int main=0x7f070012;
        public static final int message_sended=0x7f070033;
        public static final int message_sending=0x7f070032;
        public static final int mobile_twenty=0x7f070004;
        public static final int monday=0x7f070016;
        public static final int news=0x7f070005;
        public static final int news_and_events=0x7f070006;
        public static final int no_connection=0x7f07000e;
        public static final int no_internet_connection=0x7f070035;
        public static final int not_listen_upper_case=0x7f070009;
        public static final int playing=0x7f070031;
        public static final int please_introduce_yourself=0x7f070025;
        public static final int radio_news=0x7f070039;
        public static final int radio_started=0x7f070014;
        public static final int radio_stopped=0x7f070015;
        public static final int radio_uniton=0x7f070001;
        public static final int saturday=0x7f07001b;
        public static final int send=0x7f070026;
        public static final int sunday=0x7f07001c;
        public static final int thank_you=0x7f070028;
        public static final int thursday=0x7f070019;
        public static final int top_20=0x7f070003;
        public static final int top_info_content=0x7f070022;
        public static final int try_again=0x7f070011;
        public static final int tuesday=0x7f070017;
        public static final int unable_connect=0x7f07002f;
        public static final int unable_connect_uniton=0x7f07000f;
        public static final int wait_until_loaded=0x7f07002b;
        public static final int wednesday=0x7f070018;
        public static final int weekdays=0x7f07001e;
        public static final int weekdays_content=0x7f07001f;
        public static final int write_message=0x7f070023;
        public static final int you_already_voted=0x7f07002a;
        public static final int your_message=0x7f070024;
        public static final int your_vote_accepted=0x7f070029;
    }
    public static final class style {
        public static final int UNI=0x7f080001;
        public static final int UNI_Text=0x7f080002;
        public static final int UNI_Text_BenderBold=0x7f080004;
        public static final int UNI_Text_BenderLight=0x7f080005;
        public static final int UNI_Text_BenderRegular=0x7f080003;
        public static final int UNI_Text_CommonButtons=0x7f08000e;
        public static final int UNI_Text_DayOfWeek=0x7f08000f;
        public static final int UNI_Text_DjText=0x7f08000a;
        public static final int UNI_Text_DjTitle=0x7f080009;
        public static final int UNI_Text_HomeTabs=0x7f080006;
        public static final int UNI_Text_InfoBlack=0x7f080014;
        public static final int UNI_Text_InfoBlackBold=0x7f080015;
        public static final int UNI_Text_InfoWhite=0x7f080013;
        public static final int UNI_Text_LikeButton=0x7f08000c;
        public static final int UNI_Text_MainTabs=0x7f080007;
        public static final int UNI_Text_NavigationBar=0x7f08000d;
        public static final int UNI_Text_NewsCaption=0x7f080018;
        public static final int UNI_Text_NewsDate=0x7f080019;
        public static final int UNI_Text_NewsText=0x7f08001a;
        public static final int UNI_Text_NowPlaying=0x7f08000b;
        public static final int UNI_Text_PageTitle=0x7f080010;
        public static final int UNI_Text_PlayButton=0x7f080008;
        public static final int UNI_Text_ScheduleTime=0x7f080011;
        public static final int UNI_Text_ScheduleTitle=0x7f080012;
        public static final int UNI_Text_TopPosition=0x7f080016;
        public static final int UNI_Text_TopTitle=0x7f080017;
        public static final int UNI_Theme=0x7f080000;
    }
    public static final class styleable {
        /** Attributes that can be used with a TypefacedTextView.
           @see #TypefacedTextView_typeface
         */
        public static final int[] TypefacedTextView = {
            0x7f010000
        };
        /**
          <p>This symbol is the offset where the {@link com.arellomobile.uniton.R.attr#typeface}
          attribute's value can be found in the {@link #TypefacedTextView} array.
        */
        public static final int TypefacedTextView_typeface = 0;
    };
}
