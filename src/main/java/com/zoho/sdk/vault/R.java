package com.zoho.sdk.vault;

public final class R {
    private R() {}

    public static final class plurals {
        public static final int error_secret_deletion_failed=0x7f110003;
        public static final int move_secret_to_trash_success_toast=0x7f110004;
        public static final int restore_secret_from_trash_success_toast=0x7f110007;
        public static final int secret_deleted_success_toast=0x7f110008;
    }

    public static final class bool {
        public static final int com_zoho_vault_sdk_is_load_svg_for_websites=0x7f050003;
    }

    public static final class drawable {
        public static final int default_web_logo=0x7f0800ec;
    }

    public static final class integer {
        public static final int location_request_interval_in_seconds=0x7f0b000f;
    }

    public static final class raw {
        public static final int default_field_types=0x7f120002;
    }

    public static final class array {
        public static final int popular_sites=0x7f030010;
    }

    public static final class string {
        public static final int access_level_access_denied=0x7f130022;
        public static final int access_level_manage=0x7f130023;
        public static final int access_level_modify=0x7f130024;
        public static final int access_level_not_assigned=0x7f130025;
        public static final int access_level_one_click=0x7f130026;
        public static final int access_level_view=0x7f130027;
        public static final int captchaUrl=0x7f130109;
        public static final int chambers_title=0x7f130113;
        public static final int classification_switch_to_personal_restricted_due_to_delete_enterprise_password_restriction=0x7f13011a;
        public static final int common_insufficient_permission_error=0x7f130143;
        public static final int common_my_requests=0x7f130148;
        public static final int common_requests_for_approval=0x7f130150;
        public static final int delete_forever_cta=0x7f130190;
        public static final int empty_trash_confirmation_message=0x7f1301b1;
        public static final int empty_trash_cta=0x7f1301b2;
        public static final int empty_trash_progress_message=0x7f1301b3;
        public static final int enterprise_passwords_restricted_error_text=0x7f1301bb;
        public static final int error_code_message_access_denied_by_admin=0x7f1301c7;
        public static final int error_code_message_please_subscribe=0x7f1301c8;
        public static final int error_invalid_o_authtoken=0x7f1301d2;
        public static final int error_message_from_server_mobile_access_restricted=0x7f1301dd;
        public static final int error_offline_cached_file_corrupt=0x7f1301e0;
        public static final int error_offline_login_currently_not_possible=0x7f1301e1;
        public static final int error_offline_login_not_possible_login_online_first=0x7f1301e2;
        public static final int error_offline_login_restricted_by_admin=0x7f1301e3;
        public static final int error_passphrase_not_in_sync=0x7f1301e4;
        public static final int error_password_policy_atleast_one_number=0x7f1301e6;
        public static final int error_password_policy_begin_with_alphabet=0x7f1301e7;
        public static final int error_password_policy_max_character=0x7f1301e8;
        public static final int error_password_policy_min_character=0x7f1301e9;
        public static final int error_password_policy_min_special_character=0x7f1301ea;
        public static final int error_password_policy_mixed_case=0x7f1301eb;
        public static final int error_password_policy_not_allowed_character=0x7f1301ec;
        public static final int error_password_policy_password_reuse_not_allowed=0x7f1301ed;
        public static final int error_password_policy_password_reuse_not_allowed_all_history=0x7f1301ee;
        public static final int error_password_policy_personal_password_matches_all_history=0x7f1301ef;
        public static final int error_password_policy_personal_password_matches_history=0x7f1301f0;
        public static final int error_unknown_problem_try_again_later=0x7f1301f5;
        public static final int error_wrong_passphrase=0x7f1301fd;
        public static final int error_wrong_passphrase_2_attempts_left=0x7f1301fe;
        public static final int error_wrong_passphrase_last_one_attempts_left=0x7f1301ff;
        public static final int error_wrong_passphrase_too_may_wrong_attemps_logging_out=0x7f130200;
        public static final int file_not_cached_for_offline_use=0x7f13020e;
        public static final int folder_add_screen_parent_folder_owner_child_folders_owner_and_shared_to_you_with_manage_permission_info_message=0x7f130222;
        public static final int folder_add_screen_parent_folder_owner_child_folders_owner_and_shared_to_you_with_modify_permission_info_message=0x7f130223;
        public static final int folder_add_screen_share_to_parent_folder_owner_with_manage_permission_checkbox_text=0x7f130224;
        public static final int folder_add_screen_share_to_parent_folder_owner_with_modify_permission_checkbox_text=0x7f130225;
        public static final int folder_management_creating_new_folder=0x7f130231;
        public static final int location_fetch_failed_error_message=0x7f1302ac;
        public static final int location_mocked_error_message=0x7f1302ad;
        public static final int location_outside_geo_range_error_message=0x7f1302ae;
        public static final int location_setting_turned_off_error_message=0x7f1302b0;
        public static final int logging_out_message_after_session_expiry=0x7f1302b3;
        public static final int move_non_enterprise_secrets_to_trash_confirmation_message=0x7f1302f4;
        public static final int move_secret_to_trash_confirmation_message=0x7f1302f5;
        public static final int move_secret_to_trash_cta=0x7f1302f6;
        public static final int move_secret_to_trash_partial_success_message=0x7f1302f7;
        public static final int move_secret_to_trash_progress_message=0x7f1302f8;
        public static final int move_secrets_to_trash_confirmation_message=0x7f1302f9;
        public static final int move_secrets_to_trash_progress_message=0x7f1302fa;
        public static final int outsider_sharing=0x7f130359;
        public static final int personal_passwords_restricted_error_text=0x7f130382;
        public static final int play_service_unavailable_error_message=0x7f130389;
        public static final int problem_connecting_to_server=0x7f13039c;
        public static final int rationale_for_requesting_location_permission=0x7f1303a7;
        public static final int request_status_approved=0x7f1303ac;
        public static final int request_status_approved_for_later=0x7f1303ad;
        public static final int request_status_cancelled=0x7f1303ae;
        public static final int request_status_check_in=0x7f1303af;
        public static final int request_status_check_out=0x7f1303b0;
        public static final int request_status_no_request=0x7f1303b1;
        public static final int request_status_pending=0x7f1303b2;
        public static final int request_status_rejected=0x7f1303b3;
        public static final int request_status_timed_out=0x7f1303b4;
        public static final int restore_secret_from_trash_confirmation_message=0x7f1303b5;
        public static final int restore_secret_from_trash_confirmation_message_for_personal_user=0x7f1303b6;
        public static final int restore_secret_from_trash_cta=0x7f1303b7;
        public static final int restore_secret_from_trash_partial_success_message=0x7f1303b8;
        public static final int restore_secret_from_trash_progress_message=0x7f1303b9;
        public static final int restore_secrets_from_trash_confirmation_message=0x7f1303ba;
        public static final int restore_secrets_from_trash_confirmation_message_for_personal_user=0x7f1303bb;
        public static final int restore_secrets_from_trash_progress_message=0x7f1303bc;
        public static final int root_url_for_dev=0x7f1303bd;
        public static final int secret_filter_all=0x7f1303f7;
        public static final int secret_filter_all_shared=0x7f1303f8;
        public static final int secret_filter_enterprise=0x7f1303f9;
        public static final int secret_filter_favourite=0x7f1303fa;
        public static final int secret_filter_most_used=0x7f1303fc;
        public static final int secret_filter_owned_by_me=0x7f1303fe;
        public static final int secret_filter_passkey=0x7f1303ff;
        public static final int secret_filter_personal=0x7f130400;
        public static final int secret_filter_recently_added=0x7f130401;
        public static final int secret_filter_recently_used=0x7f130402;
        public static final int secret_filter_shared_by_me=0x7f130404;
        public static final int secret_filter_shared_to_me=0x7f130405;
        public static final int secret_filter_trashed=0x7f130406;
        public static final int secret_list_deleting_secret_progress_message=0x7f130409;
        public static final int secret_list_deleting_secrets_progress_message=0x7f13040a;
        public static final int secret_list_fragment_delete_non_enterprise_secrets_message=0x7f13040c;
        public static final int secret_list_fragment_delete_secret_message=0x7f13040d;
        public static final int secret_list_fragment_delete_secret_partial_success_message=0x7f13040e;
        public static final int secret_list_fragment_delete_secrets_message=0x7f13040f;
        public static final int security_exception_no_view_access=0x7f13042a;
        public static final int shared_password_cannot_be_changed_to_personal_error_message=0x7f130456;
        public static final int sharing_direction_shared_by_me=0x7f13046e;
        public static final int sharing_direction_shared_to_me=0x7f13046f;
        public static final int sharing_direction_unshared=0x7f130470;
        public static final int status_operation_restricted_by_admin=0x7f130488;
        public static final int vault_access_error_message_mobile_access_restricted=0x7f1304f0;
        public static final int vault_sdk_version_int=0x7f1304fa;
    }
}
