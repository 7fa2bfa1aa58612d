package net.duohuo.dhroid;

public final class R {
    public static final class anim {
        public static final int array_down=0x7f040000;
        public static final int array_up=0x7f040001;
        public static final int cycle_7=0x7f040002;
        public static final int dialog_enter=0x7f040003;
        public static final int dialog_exit=0x7f040004;
        public static final int fade_in=0x7f040005;
        public static final int fade_out=0x7f040006;
        public static final int progress_in=0x7f040008;
        public static final int progress_out=0x7f040009;
        public static final int push_left_in=0x7f04000a;
        public static final int push_left_out=0x7f04000b;
        public static final int push_right_in=0x7f04000c;
        public static final int push_right_out=0x7f04000d;
        public static final int shake=0x7f04000e;
        public static final int slide_down_out=0x7f04000f;
        public static final int slide_up_in=0x7f040010;
    }
    public static final class attr {
        public static final int direction=0x7f01000f;
        public static final int heightToWidth=0x7f01000e;
        public static final int layoutManager=0x7f010000;
        public static final int orientation=0x7f01000c;
        public static final int ptr_content=0x7f010005;
        public static final int ptr_duration_to_close=0x7f010008;
        public static final int ptr_duration_to_close_header=0x7f010009;
        public static final int ptr_header=0x7f010004;
        public static final int ptr_keep_header_when_refresh=0x7f01000b;
        public static final int ptr_pull_to_fresh=0x7f01000a;
        public static final int ptr_ratio_of_header_height_to_refresh=0x7f010007;
        public static final int ptr_resistance=0x7f010006;
        public static final int ptr_rotate_ani_time=0x7f01000d;
        public static final int reverseLayout=0x7f010002;
        public static final int spanCount=0x7f010001;
        public static final int stackFromEnd=0x7f010003;
    }
    public static final class color {
        public static final int black=0x7f050004;
        public static final int nothing=0x7f050006;
        public static final int text_33_black=0x7f050007;
        public static final int text_hui999999=0x7f050005;
        public static final int white=0x7f050003;
    }
    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f080000;
    }
    public static final class drawable {
        public static final int arrow_up=0x7f020000;
        public static final int btn_bright_f=0x7f020003;
        public static final int btn_bright_n=0x7f020004;
        public static final int btn_close_f=0x7f020005;
        public static final int btn_close_n=0x7f020006;
        public static final int btn_grey_f=0x7f020008;
        public static final int btn_grey_n=0x7f020009;
        public static final int dialog_bg=0x7f020015;
        public static final int dialog_body_bg=0x7f020016;
        public static final int dialog_btn_cancel_s=0x7f020017;
        public static final int dialog_btn_close_s=0x7f020018;
        public static final int dialog_btn_confirm_s=0x7f020019;
        public static final int dialog_head_bg=0x7f02001a;
        public static final int dialog_style_xml_icon=0x7f02001b;
        public static final int down_arrow=0x7f02001e;
        public static final int ic_launcher=0x7f020039;
        public static final int icon_black_about_n=0x7f020047;
        public static final int loading_icon_1=0x7f0200c4;
        public static final int my_progressbar_style_icon=0x7f0200cb;
        public static final int my_progressbar_style_icon_gray=0x7f0200cc;
        public static final int progress_bg=0x7f0200d7;
        public static final int progress_in=0x7f0200da;
        public static final int progress_out=0x7f0200db;
        public static final int progressbar_icon_gray=0x7f0200dd;
        public static final int ptr_rotate_arrow=0x7f0200de;
        public static final int spinner_black_16=0x7f0200f5;
        public static final int toast_frame=0x7f020107;
        public static final int xlistview_arrow=0x7f020118;
    }
    public static final class id {
        public static final int item_touch_helper_previous_elevation=0x7f090000;
        public static final int array=0x7f090117;
        public static final int both=0x7f090001;
        public static final int bottom=0x7f090002;
        public static final int top=0x7f090003;
        public static final int cancel=0x7f09009f;
        public static final int confirm=0x7f09009d;
        public static final int content=0x7f09000d;
        public static final int contentPanel=0x7f09009c;
        public static final int customlayout=0x7f090099;
        public static final int date_picker=0x7f09012d;
        public static final int day=0x7f090097;
        public static final int dialog_title=0x7f090094;
        public static final int icon=0x7f09009b;
        public static final int list=0x7f09006b;
        public static final int mid=0x7f09009e;
        public static final int month=0x7f090096;
        public static final int name=0x7f09005e;
        public static final int ok=0x7f090098;
        public static final int title=0x7f090050;
        public static final int year=0x7f090095;
        public static final int yes=0x7f0900a0;
        public static final int layout=0x7f09001a;
        public static final int cube_views_load_more_default_footer_text_view=0x7f090091;
        public static final int backview=0x7f090092;
        public static final int ptr_classic_header_rotate_view_header_text=0x7f09008c;
        public static final int ptr_classic_header_rotate_view_header_title=0x7f09008d;
        public static final int ptr_classic_header_rotate_view_header_last_update=0x7f09008e;
        public static final int ptr_classic_header_rotate_view=0x7f09008f;
        public static final int ptr_classic_header_rotate_view_progressbar=0x7f090090;
        public static final int footer_image_view=0x7f09010e;
        public static final int footer_pb_view=0x7f09010d;
        public static final int footer_text_view=0x7f09010c;
        public static final int head_container=0x7f09010b;
        public static final int image_view=0x7f090111;
        public static final int pb_view=0x7f090110;
        public static final int root=0x7f090112;
        public static final int text_view=0x7f09010f;
        public static final int progressBar=0x7f090113;
        public static final int tips=0x7f090114;
        public static final int pull_to_refresh_load_progress=0x7f090115;
        public static final int pull_to_refresh_loadmore_text=0x7f090116;
        public static final int layout_include_title=0x7f09009a;
        public static final int container=0x7f090093;
        public static final int progress=0x7f09007c;
    }
    public static final class layout {
        public static final int cube_ptr_classic_default_header=0x7f030038;
        public static final int cube_ptr_simple_loading=0x7f030039;
        public static final int cube_views_load_more_default_footer=0x7f03003a;
        public static final int date_picker_dialog=0x7f03003b;
        public static final int dh_alert_dialog=0x7f03003c;
        public static final int dh_list_dialog=0x7f03003d;
        public static final int hr_alert_dialog=0x7f03005f;
        public static final int layout_footer=0x7f03009c;
        public static final int layout_head=0x7f03009d;
        public static final int list_more_view=0x7f03009e;
        public static final int list_more_view1=0x7f03009f;
        public static final int list_refresh_head=0x7f0300a0;
        public static final int simple_dialog_list_item=0x7f0300ac;
        public static final int time_dialog=0x7f0300ae;
    }
    public static final class string {
        public static final int app_name=0x7f06001b;
        public static final int cube_ptr_hours_ago=0x7f060015;
        public static final int cube_ptr_last_update=0x7f060012;
        public static final int cube_ptr_minutes_ago=0x7f060014;
        public static final int cube_ptr_pull_down=0x7f06000d;
        public static final int cube_ptr_pull_down_to_refresh=0x7f06000e;
        public static final int cube_ptr_refresh_complete=0x7f060011;
        public static final int cube_ptr_refreshing=0x7f060010;
        public static final int cube_ptr_release_to_refresh=0x7f06000f;
        public static final int cube_ptr_seconds_ago=0x7f060013;
        public static final int cube_views_load_more_click_to_load_more=0x7f060019;
        public static final int cube_views_load_more_error=0x7f06001a;
        public static final int cube_views_load_more_loaded_empty=0x7f060017;
        public static final int cube_views_load_more_loaded_no_more=0x7f060018;
        public static final int cube_views_load_more_loading=0x7f060016;
        public static final int listview_last_loading_time=0x7f060022;
        public static final int listview_loading=0x7f06001e;
        public static final int listview_nomore_data=0x7f06001f;
        public static final int listview_pulldown_frist_loading=0x7f060021;
        public static final int listview_pulldown_toload=0x7f060020;
        public static final int listview_release_to_loading=0x7f060023;
        public static final int listview_time_formart=0x7f060024;
        public static final int listview_to_loadmore=0x7f06001d;
        public static final int listview_to_xiala=0x7f06001c;
    }
    public static final class style {
        public static final int AppTheme=0x7f070002;
        public static final int blackshadowStyle=0x7f070004;
        public static final int mystyle=0x7f070005;
        public static final int whiteshadowStyle=0x7f070003;
    }
    public static final class styleable {
        public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;
        public static final int[] PtrClassicHeader = {
            0x7f01000d
        };

        public static final int[] RecyclerView = {
            0x010100c4, 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int SwipyRefreshLayout_direction = 0;

        public static final int[] SwipyRefreshLayout = {
            0x7f01000f
        };

        public static final int[] YToXImageView = {
            0x7f01000e
        };

        public static final int PtrFrameLayout_ptr_header = 0;
        public static final int PtrFrameLayout_ptr_content = 1;
        public static final int PtrFrameLayout_ptr_resistance = 2;
        public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 3;
        public static final int PtrFrameLayout_ptr_duration_to_close = 4;
        public static final int PtrFrameLayout_ptr_duration_to_close_header = 5;
        public static final int PtrFrameLayout_ptr_pull_to_fresh = 6;
        public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 7;
        public static final int PtrFrameLayout_orientation = 8;
        public static final int[] PtrFrameLayout = {
            0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010007, 0x7f010008, 0x7f010009,
            0x7f01000a, 0x7f01000b, 0x7f01000c
        };

        public static final int YToXImageView_heightToWidth = 0;
    }

}
