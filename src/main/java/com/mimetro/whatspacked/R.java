package com.mimetro.whatspacked;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class array {
		public static final int languages=0x7f050000;
	}
	public static final class attr {
	}
	public static final class color {
		public static final int button_selector=0x7f090000;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f060000;
		public static final int activity_vertical_margin=0x7f060001;
	}
	public static final class drawable {
		public static final int apk=0x7f020000;
		public static final int audio=0x7f020001;
		public static final int back=0x7f020002;
		public static final int delete=0x7f020003;
		public static final int docx=0x7f020004;
		public static final int file=0x7f020005;
		public static final int folder=0x7f020006;
		public static final int ic_launcher=0x7f020007;
		public static final int icon=0x7f020008;
		public static final int image=0x7f020009;
		public static final int pdf=0x7f02000a;
		public static final int ppt=0x7f02000b;
		public static final int refresh=0x7f02000c;
		public static final int s1=0x7f02000d;
		public static final int s10=0x7f02000e;
		public static final int s11=0x7f02000f;
		public static final int s12=0x7f020010;
		public static final int s13=0x7f020011;
		public static final int s2=0x7f020012;
		public static final int s2b=0x7f020013;
		public static final int s3=0x7f020014;
		public static final int s4=0x7f020015;
		public static final int s5=0x7f020016;
		public static final int s6=0x7f020017;
		public static final int s7=0x7f020018;
		public static final int s8=0x7f020019;
		public static final int s9=0x7f02001a;
		public static final int video=0x7f02001b;
		public static final int xls=0x7f02001c;
		public static final int zip=0x7f02001d;
	}
	public static final class id {
		public static final int Button01=0x7f0b002c;
		public static final int EditText01=0x7f0b002b;
		public static final int ImageView01=0x7f0b0017;
		public static final int ImageView02=0x7f0b0019;
		public static final int ImageView03=0x7f0b001b;
		public static final int ImageView04=0x7f0b001e;
		public static final int ImageView05=0x7f0b0022;
		public static final int ImageView06=0x7f0b0020;
		public static final int RadioButton01=0x7f0b0030;
		public static final int RadioButton02=0x7f0b0031;
		public static final int RadioButton03=0x7f0b002f;
		public static final int RadioButton04=0x7f0b0032;
		public static final int RadioGroup01=0x7f0b002e;
		public static final int TextView01=0x7f0b002d;
		public static final int action_settings=0x7f0b0035;
		public static final int ad=0x7f0b0007;
		public static final int ad2=0x7f0b0008;
		public static final int button1=0x7f0b0009;
		public static final int button2=0x7f0b000d;
		public static final int button3=0x7f0b000e;
		public static final int button4=0x7f0b000f;
		public static final int button5=0x7f0b0034;
		public static final int checkBox1=0x7f0b0025;
		public static final int checkBox2=0x7f0b0024;
		public static final int editText1=0x7f0b002a;
		public static final int imageView1=0x7f0b0001;
		public static final int imageView2=0x7f0b0013;
		public static final int imageView3=0x7f0b0016;
		public static final int imageView4=0x7f0b0015;
		public static final int layout1=0x7f0b0006;
		public static final int listView1=0x7f0b000a;
		public static final int radio0=0x7f0b0027;
		public static final int radio1=0x7f0b0028;
		public static final int radio2=0x7f0b0029;
		public static final int radioGroup1=0x7f0b0026;
		public static final int scrollView1=0x7f0b0000;
		public static final int seekBar1=0x7f0b000c;
		public static final int spinner1=0x7f0b0033;
		public static final int textView1=0x7f0b0002;
		public static final int textView10=0x7f0b001a;
		public static final int textView11=0x7f0b001c;
		public static final int textView12=0x7f0b001d;
		public static final int textView13=0x7f0b001f;
		public static final int textView14=0x7f0b0021;
		public static final int textView15=0x7f0b0010;
		public static final int textView16=0x7f0b0023;
		public static final int textView2=0x7f0b0003;
		public static final int textView3=0x7f0b0004;
		public static final int textView4=0x7f0b0005;
		public static final int textView5=0x7f0b0011;
		public static final int textView6=0x7f0b000b;
		public static final int textView7=0x7f0b0014;
		public static final int textView8=0x7f0b0012;
		public static final int textView9=0x7f0b0018;
	}
	public static final class layout {
		public static final int about=0x7f030000;
		public static final int activity_main=0x7f030001;
		public static final int advanced_settings=0x7f030002;
		public static final int context_send=0x7f030003;
		public static final int file_list_view=0x7f030004;
		public static final int help_main=0x7f030005;
		public static final int help_receive=0x7f030006;
		public static final int help_send=0x7f030007;
		public static final int help_what=0x7f030008;
		public static final int setings=0x7f030009;
		public static final int unpack_activity_layout=0x7f03000a;
	}
	public static final class menu {
		public static final int main=0x7f0a0000;
	}
	public static final class raw {
		public static final int blank=0x7f040000;
		public static final int complete=0x7f040001;
		public static final int container=0x7f040002;
		public static final int part=0x7f040003;
	}
	public static final class string {
		public static final int about=0x7f070046;
		public static final int access_denied=0x7f070007;
		public static final int advanced_settings=0x7f070048;
		public static final int all_parts_received=0x7f07003e;
		public static final int all_sent=0x7f070013;
		public static final int app_name=0x7f070000;
		public static final int ask_user=0x7f070027;
		public static final int audio_custom=0x7f070021;
		public static final int available_parts=0x7f070037;
		public static final int back=0x7f070025;
		public static final int back_to_parent=0x7f07002a;
		public static final int bdefault=0x7f07001e;
		public static final int blank=0x7f07001f;
		public static final int boot=0x7f07001c;
		public static final int boot_hint=0x7f070052;
		public static final int buffer_size=0x7f070049;
		public static final int buffer_size_hint=0x7f07004b;
		public static final int cache_clear=0x7f070038;
		public static final int cancel=0x7f07000d;
		public static final int carrier=0x7f07001d;
		public static final int carrier_hint=0x7f07004d;
		public static final int choose_audio=0x7f070029;
		public static final int choose_file=0x7f070014;
		public static final int choose_folder=0x7f07003a;
		public static final int choose_path=0x7f070023;
		public static final int clear_cache=0x7f070026;
		public static final int clear_sent=0x7f070053;
		public static final int click_extract_delete=0x7f070017;
		public static final int confirm_delete=0x7f070032;
		public static final int contains=0x7f070019;
		public static final int current_directory=0x7f07000a;
		public static final int custom=0x7f070020;
		public static final int default_action=0x7f070024;
		public static final int default_action_hint=0x7f07004f;
		public static final int default_path=0x7f070022;
		public static final int dumb_note=0x7f070078;
		public static final int enable=0x7f07001b;
		public static final int enable_hint=0x7f070050;
		public static final int error_large_audio=0x7f070028;
		public static final int exit=0x7f070011;
		public static final int extract_complete=0x7f070031;
		public static final int extractable=0x7f070016;
		public static final int extracting=0x7f070030;
		public static final int extraction_dialog=0x7f070003;
		public static final int extraction_dialog1=0x7f070004;
		public static final int extraction_dialog2=0x7f070005;
		public static final int extraction_dialog3=0x7f070006;
		public static final int extraction_dialog_title=0x7f070002;
		public static final int files=0x7f07003f;
		public static final int first_1=0x7f070079;
		public static final int first_2=0x7f070077;
		public static final int folders=0x7f07003b;
		public static final int go_back_path_text=0x7f07002b;
		public static final int hello_world=0x7f070001;
		public static final int help=0x7f070047;
		public static final int help_1_a=0x7f070056;
		public static final int help_1_b=0x7f070057;
		public static final int help_1_c=0x7f070058;
		public static final int help_1_d=0x7f070059;
		public static final int help_1_e=0x7f07005a;
		public static final int help_1_f=0x7f07005b;
		public static final int help_1_g=0x7f07005c;
		public static final int help_1_h=0x7f07005d;
		public static final int help_1_i=0x7f07005e;
		public static final int help_1_j=0x7f07005f;
		public static final int help_1_k=0x7f070060;
		public static final int help_1_l=0x7f070061;
		public static final int help_1_m=0x7f070062;
		public static final int help_1_n=0x7f070063;
		public static final int help_2_a=0x7f070065;
		public static final int help_2_b=0x7f070067;
		public static final int help_2_c=0x7f070066;
		public static final int help_2_d=0x7f070068;
		public static final int help_2_e=0x7f070069;
		public static final int help_2_f=0x7f07006a;
		public static final int help_2_g=0x7f07006b;
		public static final int help_3_a=0x7f07006d;
		public static final int help_3_b=0x7f07006e;
		public static final int help_3_c=0x7f07006f;
		public static final int help_3_d=0x7f070070;
		public static final int help_3_e=0x7f070071;
		public static final int help_3_f=0x7f070072;
		public static final int help_faq=0x7f070076;
		public static final int help_imp=0x7f07007b;
		public static final int help_receive=0x7f070064;
		public static final int help_what=0x7f07006c;
		public static final int how_receive=0x7f070074;
		public static final int how_send=0x7f070073;
		public static final int items=0x7f07001a;
		public static final int language=0x7f070041;
		public static final int last_modified=0x7f070012;
		public static final int lots=0x7f070044;
		public static final int max_file=0x7f07004a;
		public static final int max_size_hint=0x7f07004c;
		public static final int monitoring=0x7f070051;
		public static final int multi_part_1=0x7f070042;
		public static final int multi_part_2=0x7f070043;
		public static final int multi_part_3=0x7f07007a;
		public static final int new_file=0x7f070040;
		public static final int no=0x7f070035;
		public static final int no_app=0x7f070036;
		public static final int pack_complete=0x7f07000c;
		public static final int pack_fail=0x7f07000f;
		public static final int packing=0x7f070008;
		public static final int parent_directory=0x7f07000b;
		public static final int part_missing=0x7f07002e;
		public static final int parts=0x7f07003d;
		public static final int path_hint=0x7f07004e;
		public static final int please_wait=0x7f07002f;
		public static final int received_files=0x7f07002d;
		public static final int refresh=0x7f070015;
		public static final int rescan=0x7f070018;
		public static final int scanning=0x7f07002c;
		public static final int select_current_folder=0x7f070039;
		public static final int send=0x7f070045;
		public static final int sent_delete=0x7f070055;
		public static final int settings=0x7f070010;
		public static final int size=0x7f070009;
		public static final int sure_delete=0x7f070033;
		public static final int sure_delete_cache=0x7f070054;
		public static final int user_cancel=0x7f07000e;
		public static final int what_happen=0x7f070075;
		public static final int write_protected=0x7f07003c;
		public static final int yes=0x7f070034;
	}
	public static final class style {
		public static final int AppBaseTheme=0x7f080000;
		public static final int AppTheme=0x7f080001;
	}
}
