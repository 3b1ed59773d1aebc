package com.valberen.android;

public final class R {
    public static final class menu {
        public static final int activity_operational_aspect = 0x7f0d0000;

        public static final int activity_order_confirm_new = 0x7f0d0001;

        public static final int activity_order_detail = 0x7f0d0002;

        public static final int activity_shopcart = 0x7f0d0003;

        public static final int alarm = 0x7f0d0004;

        public static final int alarm_test = 0x7f0d0005;

        public static final int contrast_price = 0x7f0d0006;

        public static final int contrast_price_list = 0x7f0d0007;

        public static final int disease_info = 0x7f0d0008;

        public static final int find_medicine = 0x7f0d0009;

        public static final int my_collection_list = 0x7f0d000a;

        public static final int pharmacy_info = 0x7f0d000b;

        public static final int remind_confirm = 0x7f0d000c;

        public static final int search_condition = 0x7f0d000d;

        public static final int user_center = 0x7f0d000e;
    }

    public static final class raw {
        public static final int alarm_one = 0x7f060000;

        public static final int alarm_two = 0x7f060001;

        public static final int beep = 0x7f060002;
    }

    public static final class string {
        public static final int accept_fail_hint = 0x7f0c0128;

        public static final int accept_success_hint = 0x7f0c0127;

        public static final int action_settings = 0x7f0c004b;

        public static final int activity_center_hint = 0x7f0c00f3;

        public static final int add_fail = 0x7f0c021a;

        public static final int add_success = 0x7f0c0219;

        public static final int addressInfo = 0x7f0c01f9;

        public static final int address_info = 0x7f0c0232;

        public static final int all_order = 0x7f0c023b;

        public static final int appVersion = 0x7f0c0009;

        public static final int app_back = 0x7f0c025c;

        public static final int app_cancel = 0x7f0c025e;

        public static final int app_continue = 0x7f0c025f;

        public static final int app_delete = 0x7f0c0263;

        public static final int app_edit = 0x7f0c0268;

        public static final int app_find = 0x7f0c0267;

        public static final int app_finish = 0x7f0c0266;

        public static final int app_name = 0x7f0c0007;

        public static final int app_nextstep = 0x7f0c0264;

        public static final int app_ok = 0x7f0c025d;

        public static final int app_picker_name = 0x7f0c006d;

        public static final int app_prevstep = 0x7f0c0265;

        public static final int app_save = 0x7f0c0262;

        public static final int app_send = 0x7f0c0260;

        public static final int app_set = 0x7f0c0261;

        public static final int app_tip = 0x7f0c024b;

        public static final int bookmark_picker_name = 0x7f0c006e;

        public static final int btn_text_commen_on = 0x7f0c016c;

        public static final int btn_text_commen_on_al = 0x7f0c016d;

        public static final int btn_text_comparison = 0x7f0c016e;

        public static final int btn_text_continue_add = 0x7f0c0142;

        public static final int btn_text_continue_hand_add = 0x7f0c0143;

        public static final int btn_text_continue_scan_add = 0x7f0c0144;

        public static final int btn_text_druguse_param_set = 0x7f0c0138;

        public static final int btn_text_handipnut_add = 0x7f0c0159;

        public static final int btn_text_ipnut_add = 0x7f0c0158;

        public static final int btn_text_ok = 0x7f0c0141;

        public static final int btn_text_save = 0x7f0c0033;

        public static final int btn_text_scan_code_cou = 0x7f0c00e0;

        public static final int btn_text_submit = 0x7f0c0034;

        public static final int btn_text_upload = 0x7f0c016f;

        public static final int btn_txt_already_collect = 0x7f0c00f8;

        public static final int btn_txt_consult = 0x7f0c00fb;

        public static final int btn_txt_go_collect = 0x7f0c00f7;

        public static final int btn_txt_go_price_parity = 0x7f0c00f9;

        public static final int btn_txt_send = 0x7f0c011e;

        public static final int button_add_calendar = 0x7f0c006f;

        public static final int button_add_contact = 0x7f0c0070;

        public static final int button_back = 0x7f0c0071;

        public static final int button_book_search = 0x7f0c0072;

        public static final int button_cancel = 0x7f0c0073;

        public static final int button_clipboard_empty = 0x7f0c0074;

        public static final int button_custom_product_search = 0x7f0c0075;

        public static final int button_dial = 0x7f0c0076;

        public static final int button_done = 0x7f0c0077;

        public static final int button_email = 0x7f0c0078;

        public static final int button_get_directions = 0x7f0c0079;

        public static final int button_google_shopper = 0x7f0c007a;

        public static final int button_mms = 0x7f0c007b;

        public static final int button_ok = 0x7f0c007c;

        public static final int button_open_browser = 0x7f0c007d;

        public static final int button_product_search = 0x7f0c007e;

        public static final int button_read_book = 0x7f0c007f;

        public static final int button_search_book_contents = 0x7f0c0080;

        public static final int button_share_app = 0x7f0c0081;

        public static final int button_share_bookmark = 0x7f0c0082;

        public static final int button_share_by_email = 0x7f0c0083;

        public static final int button_share_by_sms = 0x7f0c0084;

        public static final int button_share_clipboard = 0x7f0c0085;

        public static final int button_share_contact = 0x7f0c0086;

        public static final int button_show_map = 0x7f0c0087;

        public static final int button_sms = 0x7f0c0088;

        public static final int button_text_finish = 0x7f0c0140;

        public static final int button_web_search = 0x7f0c0089;

        public static final int button_wifi = 0x7f0c008a;

        public static final int cancle_btn = 0x7f0c0014;

        public static final int cant_accept_hint = 0x7f0c0126;

        public static final int cent_order = 0x7f0c022d;

        public static final int cent_order_unover = 0x7f0c022e;

        public static final int change_addressinfo_hint = 0x7f0c0201;

        public static final int check_timeline_supported = 0x7f0c0257;

        public static final int choose_address_hint = 0x7f0c0187;

        public static final int choose_payment_hint = 0x7f0c0188;

        public static final int collection_no_info = 0x7f0c0247;

        public static final int commit_photo = 0x7f0c0063;

        public static final int company_appName = 0x7f0c0008;

        public static final int complete_addressInfo_hint = 0x7f0c021b;

        public static final int complete_addressinfo_hint = 0x7f0c0200;

        public static final int complete_evaluation_content_hint = 0x7f0c00e3;

        public static final int complete_evaluation_score_hint = 0x7f0c00e4;

        public static final int contents_contact = 0x7f0c008b;

        public static final int contents_email = 0x7f0c008c;

        public static final int contents_location = 0x7f0c008d;

        public static final int contents_phone = 0x7f0c008e;

        public static final int contents_sms = 0x7f0c008f;

        public static final int contents_text = 0x7f0c0090;

        public static final int continue_btn = 0x7f0c0012;

        public static final int delete_fail = 0x7f0c0216;

        public static final int delete_hint = 0x7f0c0214;

        public static final int delete_success = 0x7f0c0215;

        public static final int descr_image = 0x7f0c0198;

        public static final int drop_dowm = 0x7f0c004d;

        public static final int drugInstruct_hint = 0x7f0c012b;

        public static final int drugStoreOnSale = 0x7f0c01a2;

        public static final int drug_category = 0x7f0c0228;

        public static final int drug_collect_hint = 0x7f0c00f4;

        public static final int drug_detail_title = 0x7f0c0185;

        public static final int drug_list_title = 0x7f0c0181;

        public static final int drug_use_null = 0x7f0c0248;

        public static final int drug_use_timepick = 0x7f0c024a;

        public static final int drug_use_topname = 0x7f0c0249;

        public static final int edit_fail = 0x7f0c0218;

        public static final int edit_success = 0x7f0c0217;

        public static final int enter = 0x7f0c0253;

        public static final int enter_addressmanagement = 0x7f0c0206;

        public static final int enter_map_hint = 0x7f0c021c;

        public static final int errcode_cancel = 0x7f0c0259;

        public static final int errcode_deny = 0x7f0c025a;

        public static final int errcode_success = 0x7f0c0258;

        public static final int errcode_unknown = 0x7f0c025b;

        public static final int evaluation = 0x7f0c01c2;

        public static final int evaluation_content_hint = 0x7f0c00e7;

        public static final int evaluation_fail_hint = 0x7f0c00e6;

        public static final int evaluation_hint = 0x7f0c00e2;

        public static final int evaluation_success_hint = 0x7f0c00e5;

        public static final int failure_order = 0x7f0c01ad;

        public static final int famiy_member = 0x7f0c020c;

        public static final int feedback_info = 0x7f0c0031;

        public static final int feedback_mailnot_msg = 0x7f0c005b;

        public static final int feedback_not_msg = 0x7f0c0231;

        public static final int feedback_note_msg = 0x7f0c005a;

        public static final int feedback_submit = 0x7f0c0213;

        public static final int feedback_tel_msg = 0x7f0c005c;

        public static final int feedback_telnot_msg = 0x7f0c005d;

        public static final int feedback_title = 0x7f0c0030;

        public static final int filter_hint = 0x7f0c0183;

        public static final int getting_prepayid = 0x7f0c024d;

        public static final int goto_send = 0x7f0c0255;

        public static final int guestAdviceDetailsTitle = 0x7f0c01be;

        public static final int guestAdvice_info = 0x7f0c01c1;

        public static final int had_real_check = 0x7f0c0233;

        public static final int hadno_real_check = 0x7f0c0234;

        public static final int handle_order = 0x7f0c023c;

        public static final int hello = 0x7f0c0006;

        public static final int hello_world = 0x7f0c004c;

        public static final int hint_text_input_phone = 0x7f0c0151;

        public static final int hint_text_input_setNum = 0x7f0c0152;

        public static final int history_clear_text = 0x7f0c0091;

        public static final int history_email_title = 0x7f0c0092;

        public static final int history_send = 0x7f0c0093;

        public static final int history_title = 0x7f0c0094;

        public static final int homeinformation_top = 0x7f0c0054;

        public static final int individual = 0x7f0c0125;

        public static final int input_drugname_hint = 0x7f0c0182;

        public static final int input_rebateaccount_hint = 0x7f0c018d;

        public static final int integral01 = 0x7f0c0121;

        public static final int integral02 = 0x7f0c0122;

        public static final int isrx_info = 0x7f0c0235;

        public static final int key_word_lose_msg = 0x7f0c0064;

        public static final int keyword_find_medicine = 0x7f0c0191;

        public static final int keyword_find_medicine_new = 0x7f0c0192;

        public static final int keywords_search = 0x7f0c0046;

        public static final int keywords_search_diseaseType = 0x7f0c0048;

        public static final int keywords_search_drugName = 0x7f0c0047;

        public static final int launch_wx = 0x7f0c0256;

        public static final int loading = 0x7f0c004f;

        public static final int loction_address = 0x7f0c0239;

        public static final int login_hint = 0x7f0c00eb;

        public static final int login_lose_msg = 0x7f0c0062;

        public static final int login_name_msg = 0x7f0c005e;

        public static final int login_namepwd_msg = 0x7f0c005f;

        public static final int login_pwd_msg = 0x7f0c0060;

        public static final int login_success_msg = 0x7f0c0061;

        public static final int luck_money_info = 0x7f0c022b;

        public static final int medicineContent = 0x7f0c019f;

        public static final int medicineGenericName = 0x7f0c01a3;

        public static final int medicineManufacturer = 0x7f0c01a0;

        public static final int medicineSpecifications = 0x7f0c01a1;

        public static final int menu_about = 0x7f0c0095;

        public static final int menu_btn_convert_diagnosis_record = 0x7f0c013b;

        public static final int menu_btn_del = 0x7f0c0104;

        public static final int menu_btn_login = 0x7f0c00fd;

        public static final int menu_btn_logout = 0x7f0c00fe;

        public static final int menu_btn_modify = 0x7f0c0102;

        public static final int menu_btn_modify_sure = 0x7f0c0103;

        public static final int menu_btn_register = 0x7f0c00ff;

        public static final int menu_btn_register_over = 0x7f0c0100;

        public static final int menu_btn_resetpassword = 0x7f0c0101;

        public static final int menu_help = 0x7f0c0096;

        public static final int menu_history = 0x7f0c0097;

        public static final int menu_settings = 0x7f0c0098;

        public static final int menu_share = 0x7f0c0099;

        public static final int menu_txtv_familymember = 0x7f0c0105;

        public static final int menu_txtv_myaccount = 0x7f0c00fc;

        public static final int msg_abnormal_net2work = 0x7f0c003f;

        public static final int msg_abnormal_network = 0x7f0c003e;

        public static final int msg_abnormal_nodata = 0x7f0c0040;

        public static final int msg_about = 0x7f0c009a;

        public static final int msg_add_data_alert = 0x7f0c0066;

        public static final int msg_age_input = 0x7f0c01e6;

        public static final int msg_buggy = 0x7f0c009b;

        public static final int msg_bulk_mode_scanned = 0x7f0c009c;

        public static final int msg_camera_framework_bug = 0x7f0c009d;

        public static final int msg_coll_error = 0x7f0c019e;

        public static final int msg_coll_success = 0x7f0c019d;

        public static final int msg_coupon_join_already = 0x7f0c01e1;

        public static final int msg_coupon_join_error = 0x7f0c01e0;

        public static final int msg_coupon_join_success = 0x7f0c01df;

        public static final int msg_create_pic_fail_hint = 0x7f0c015d;

        public static final int msg_default_contents = 0x7f0c009e;

        public static final int msg_default_format = 0x7f0c009f;

        public static final int msg_default_meta = 0x7f0c00a0;

        public static final int msg_default_mms_subject = 0x7f0c00a1;

        public static final int msg_default_status = 0x7f0c00a2;

        public static final int msg_default_time = 0x7f0c00a3;

        public static final int msg_default_type = 0x7f0c00a4;

        public static final int msg_drug_alert_map = 0x7f0c019a;

        public static final int msg_drug_cf_file_upload = 0x7f0c01f7;

        public static final int msg_drug_cnt_input = 0x7f0c01f6;

        public static final int msg_drug_sel = 0x7f0c0154;

        public static final int msg_drug_store_iscol = 0x7f0c019b;

        public static final int msg_drug_store_path_go = 0x7f0c019c;

        public static final int msg_drug_yourself_get = 0x7f0c01f8;

        public static final int msg_durg_input_byman = 0x7f0c015a;

        public static final int msg_durg_name_no_cnt = 0x7f0c0155;

        public static final int msg_durg_name_no_input = 0x7f0c0156;

        public static final int msg_encode_barcode_failed = 0x7f0c00a5;

        public static final int msg_encode_contents_failed = 0x7f0c00a6;

        public static final int msg_feedback_success = 0x7f0c0032;

        public static final int msg_google_shopper_missing = 0x7f0c00a7;

        public static final int msg_gps_info_openAlert = 0x7f0c003d;

        public static final int msg_img_upload_Diagn = 0x7f0c0173;

        public static final int msg_img_upload_sel = 0x7f0c0172;

        public static final int msg_input_time_drugUse = 0x7f0c0153;

        public static final int msg_insert_sd_hint = 0x7f0c015c;

        public static final int msg_install_google_shopper = 0x7f0c00a8;

        public static final int msg_intent_failed = 0x7f0c00a9;

        public static final int msg_loading_apps = 0x7f0c00aa;

        public static final int msg_no_drug_selector = 0x7f0c014c;

        public static final int msg_no_drug_use_alert = 0x7f0c0178;

        public static final int msg_no_record_scan = 0x7f0c014f;

        public static final int msg_no_record_selector = 0x7f0c014d;

        public static final int msg_not_our_results = 0x7f0c00ab;

        public static final int msg_only_one_confirm = 0x7f0c0150;

        public static final int msg_operate_processing_alert = 0x7f0c0065;

        public static final int msg_order_confirm_success = 0x7f0c01dc;

        public static final int msg_order_drug_one_must = 0x7f0c01dd;

        public static final int msg_question_input = 0x7f0c01e4;

        public static final int msg_registerno = 0x7f0c0043;

        public static final int msg_registeryes = 0x7f0c0042;

        public static final int msg_report_com_building = 0x7f0c0179;

        public static final int msg_sbc_book_not_searchable = 0x7f0c00ac;

        public static final int msg_sbc_failed = 0x7f0c00ad;

        public static final int msg_sbc_no_page_returned = 0x7f0c00ae;

        public static final int msg_sbc_page = 0x7f0c00af;

        public static final int msg_sbc_searching_book = 0x7f0c00b0;

        public static final int msg_sbc_snippet_unavailable = 0x7f0c00b1;

        public static final int msg_sbc_unknown_page = 0x7f0c00b2;

        public static final int msg_seek_advice_success = 0x7f0c01f1;

        public static final int msg_seek_advice_success2 = 0x7f0c01f2;

        public static final int msg_seek_price_success = 0x7f0c0148;

        public static final int msg_seek_price_success2 = 0x7f0c0149;

        public static final int msg_share_explanation = 0x7f0c00b3;

        public static final int msg_share_msg = 0x7f0c0041;

        public static final int msg_share_subject_line = 0x7f0c00b4;

        public static final int msg_symptom_input = 0x7f0c01e5;

        public static final int msg_symptom_select = 0x7f0c014e;

        public static final int msg_treatment_null = 0x7f0c0170;

        public static final int msg_unmount_usb = 0x7f0c00b5;

        public static final int msg_user_click_change_head = 0x7f0c0123;

        public static final int msg_user_delete_collection = 0x7f0c011d;

        public static final int msg_user_delete_patient = 0x7f0c011c;

        public static final int msg_user_delete_report = 0x7f0c017c;

        public static final int msg_user_error_operate = 0x7f0c014b;

        public static final int msg_user_get_validate_number_no_time_over = 0x7f0c010b;

        public static final int msg_user_logout = 0x7f0c011b;

        public static final int msg_user_register_error = 0x7f0c0118;

        public static final int msg_user_register_is_yes = 0x7f0c0110;

        public static final int msg_user_register_loginConfirmPwd_null = 0x7f0c010e;

        public static final int msg_user_register_loginName_exist = 0x7f0c0111;

        public static final int msg_user_register_loginName_null = 0x7f0c010c;

        public static final int msg_user_register_loginName_valid = 0x7f0c0115;

        public static final int msg_user_register_loginPwd_null = 0x7f0c010d;

        public static final int msg_user_register_loginPwd_valid = 0x7f0c0116;

        public static final int msg_user_register_pwd_unanimous = 0x7f0c010f;

        public static final int msg_user_register_success = 0x7f0c0117;

        public static final int msg_user_register_validate_error = 0x7f0c0113;

        public static final int msg_user_register_validate_no = 0x7f0c0112;

        public static final int msg_user_register_validate_null = 0x7f0c0114;

        public static final int msg_user_resetpwd_error = 0x7f0c011a;

        public static final int msg_user_resetpwd_success = 0x7f0c0119;

        public static final int msg_user_success_operate = 0x7f0c014a;

        public static final int msg_visiting_date_input = 0x7f0c0171;

        public static final int my_real_check = 0x7f0c0236;

        public static final int my_real_check_no = 0x7f0c0238;

        public static final int my_real_checking = 0x7f0c0237;

        public static final int noCheck = 0x7f0c012a;

        public static final int noPic = 0x7f0c01bf;

        public static final int noSearchDrugResult = 0x7f0c0129;

        public static final int noSearchResult = 0x7f0c0051;

        public static final int no_message = 0x7f0c01fa;

        public static final int no_symptom_hint = 0x7f0c0184;

        public static final int optionsMenu_about = 0x7f0c0036;

        public static final int optionsMenu_changeAccount = 0x7f0c0038;

        public static final int optionsMenu_exists = 0x7f0c0037;

        public static final int order = 0x7f0c01a5;

        public static final int order_collection = 0x7f0c0246;

        public static final int order_confirm_title = 0x7f0c0186;

        public static final int order_hasaddress = 0x7f0c0240;

        public static final int order_ismhj = 0x7f0c0242;

        public static final int order_isrx = 0x7f0c0243;

        public static final int order_lucky_use = 0x7f0c0244;

        public static final int order_name = 0x7f0c023f;

        public static final int order_payment = 0x7f0c0241;

        public static final int order_remark = 0x7f0c022c;

        public static final int order_remove_fail = 0x7f0c01d5;

        public static final int order_remove_success = 0x7f0c01d4;

        public static final int order_sendinfo = 0x7f0c0245;

        public static final int other_request = 0x7f0c01fb;

        public static final int outOfDate_coupon = 0x7f0c017f;

        public static final int out_sned_info = 0x7f0c0227;

        public static final int over_order = 0x7f0c023d;

        public static final int patientInfo = 0x7f0c01c0;

        public static final int pay__pre_by_wxap = 0x7f0c0251;

        public static final int pay_by_wx_title = 0x7f0c024f;

        public static final int pay_by_wxap = 0x7f0c0252;

        public static final int pay_result_callback_msg = 0x7f0c024c;

        public static final int pay_result_tip = 0x7f0c024e;

        public static final int phonenum_error_hint = 0x7f0c0220;

        public static final int photo_title = 0x7f0c002c;

        public static final int points = 0x7f0c0124;

        public static final int preferences_actions_title = 0x7f0c00b6;

        public static final int preferences_bulk_mode_summary = 0x7f0c00b7;

        public static final int preferences_bulk_mode_title = 0x7f0c00b8;

        public static final int preferences_copy_to_clipboard_title = 0x7f0c00b9;

        public static final int preferences_custom_product_search_summary = 0x7f0c00ba;

        public static final int preferences_custom_product_search_title = 0x7f0c00bb;

        public static final int preferences_decode_1D_title = 0x7f0c00bc;

        public static final int preferences_decode_Data_Matrix_title = 0x7f0c00bd;

        public static final int preferences_decode_QR_title = 0x7f0c00be;

        public static final int preferences_front_light_summary = 0x7f0c00bf;

        public static final int preferences_front_light_title = 0x7f0c00c0;

        public static final int preferences_general_title = 0x7f0c00c1;

        public static final int preferences_name = 0x7f0c00c2;

        public static final int preferences_play_beep_title = 0x7f0c00c3;

        public static final int preferences_result_title = 0x7f0c00c4;

        public static final int preferences_scanning_title = 0x7f0c00c5;

        public static final int preferences_vibrate_title = 0x7f0c00c6;

        public static final int pull_to_refresh_from_bottom_pull_label = 0x7f0c0003;

        public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f0c0005;

        public static final int pull_to_refresh_from_bottom_release_label = 0x7f0c0004;

        public static final int pull_to_refresh_pull_label = 0x7f0c0000;

        public static final int pull_to_refresh_refreshing_label = 0x7f0c0002;

        public static final int pull_to_refresh_release_label = 0x7f0c0001;

        public static final int pull_to_refresh_tap_label = 0x7f0c0269;

        public static final int qr_instructions_title = 0x7f0c0205;

        public static final int reSearhBtnTxt = 0x7f0c0052;

        public static final int rebateDrugStoresList_title = 0x7f0c018b;

        public static final int rebate_title = 0x7f0c018a;

        public static final int rebateaccount_save_fail_hint = 0x7f0c018f;

        public static final int rebateaccount_save_success_hint = 0x7f0c018e;

        public static final int rebateaccount_title = 0x7f0c018c;

        public static final int record_upload_failure = 0x7f0c0175;

        public static final int record_upload_success = 0x7f0c0174;

        public static final int reg = 0x7f0c0254;

        public static final int rejectReason = 0x7f0c01db;

        public static final int release_update = 0x7f0c004e;

        public static final int result_address_book = 0x7f0c00c7;

        public static final int result_calendar = 0x7f0c00c8;

        public static final int result_email_address = 0x7f0c00c9;

        public static final int result_geo = 0x7f0c00ca;

        public static final int result_isbn = 0x7f0c00cb;

        public static final int result_product = 0x7f0c00cc;

        public static final int result_sms = 0x7f0c00cd;

        public static final int result_tel = 0x7f0c00ce;

        public static final int result_text = 0x7f0c00cf;

        public static final int result_uri = 0x7f0c00d0;

        public static final int result_wifi = 0x7f0c00d1;

        public static final int save_addressInfo_fail = 0x7f0c021e;

        public static final int save_addressInfo_success = 0x7f0c021d;

        public static final int sbc_name = 0x7f0c00d2;

        public static final int scan_text = 0x7f0c00e1;

        public static final int seach_title = 0x7f0c023a;

        public static final int search_title_sel = 0x7f0c0049;

        public static final int seen_more = 0x7f0c0050;

        public static final int send_free_info = 0x7f0c0225;

        public static final int send_price = 0x7f0c0226;

        public static final int send_shop_hint = 0x7f0c01fc;

        public static final int send_way_hint = 0x7f0c01fd;

        public static final int sexF = 0x7f0c01f0;

        public static final int sexM = 0x7f0c01ef;

        public static final int share_name = 0x7f0c00d3;

        public static final int shopcart_info = 0x7f0c0224;

        public static final int shopcart_title = 0x7f0c0222;

        public static final int sm_address = 0x7f0c01b8;

        public static final int sm_askforcallback = 0x7f0c01bb;

        public static final int sm_call = 0x7f0c01ba;

        public static final int sm_comma = 0x7f0c01c7;

        public static final int sm_contactdrugstores = 0x7f0c01b6;

        public static final int sm_contactonline = 0x7f0c01b9;

        public static final int sm_dataload_fail_msg = 0x7f0c01af;

        public static final int sm_dataload_success_msg = 0x7f0c01ae;

        public static final int sm_grade_fail = 0x7f0c01d7;

        public static final int sm_grade_success = 0x7f0c01d6;

        public static final int sm_he = 0x7f0c01c6;

        public static final int sm_no = 0x7f0c01da;

        public static final int sm_orderid = 0x7f0c01c3;

        public static final int sm_ordertobuy = 0x7f0c01bd;

        public static final int sm_pathtoreach = 0x7f0c01bc;

        public static final int sm_score = 0x7f0c01c5;

        public static final int sm_search_orderbuymedicine = 0x7f0c01b2;

        public static final int sm_search_producername = 0x7f0c01b1;

        public static final int sm_search_replytext01 = 0x7f0c01b3;

        public static final int sm_search_replytext02 = 0x7f0c01b4;

        public static final int sm_search_time = 0x7f0c01b0;

        public static final int sm_statechange_fail = 0x7f0c01cb;

        public static final int sm_statechange_success = 0x7f0c01ca;

        public static final int sm_tab_ordermanagement = 0x7f0c01aa;

        public static final int sm_tab_replyPrice = 0x7f0c01a8;

        public static final int sm_tab_replyforadvice = 0x7f0c01a9;

        public static final int sm_tab_replyforprice = 0x7f0c01a6;
    }
}
