package ly.img.android;

public final class R {

    public static final class array {
        public static final int imgly_empty_array = 2130903042;
        public static final int imgly_operation_adjustment = 2130903043;
        public static final int imgly_operation_cropmask = 2130903044;
        public static final int imgly_operation_filter = 2130903045;
        public static final int imgly_operation_focus = 2130903046;
        public static final int imgly_operation_layer = 2130903047;
        public static final int imgly_operation_load = 2130903048;
        public static final int imgly_operation_save = 2130903049;
        public static final int imgly_operation_segmentation = 2130903050;
        public static final int imgly_operation_show = 2130903051;
        public static final int imgly_operation_watermark = 2130903052;
        public static final int imgly_operator_export_stack = 2130903053;
        public static final int imgly_operator_stack = 2130903054;
    }

    public static final class attr {
        public static final int imgly_background_color = 2130969520;
        public static final int imgly_editor_bounding_snap_indicator_color = 2130969533;
        public static final int imgly_editor_position_snap_indicator_color = 2130969534;
        public static final int imgly_editor_rotation_snap_indicator_color = 2130969535;
        public static final int imgly_icon_color_disabled = 2130969544;
        public static final int imgly_transform_background_color = 2130969571;
    }

    public static final class color {
        public static final int imgly_background_color = 2131099838;
        public static final int imgly_crop_mask_color = 2131099864;
        public static final int imgly_editor_bounding_snap_indicator_color = 2131099867;
        public static final int imgly_editor_position_snap_indicator_color = 2131099869;
        public static final int imgly_editor_rotation_snap_indicator_color = 2131099871;
        public static final int imgly_sprite_handle_line_color = 2131099914;
        public static final int imgly_sprite_handle_thumb_color = 2131099915;
        public static final int imgly_transform_background_color = 2131099944;
    }

    public static final class drawable {
        public static final int imgly_broken_or_missing_file = 2131231185;
        public static final int imgly_dct_table_lut = 2131231191;
        public static final int imgly_filter_preview_photo = 2131231196;
        public static final int imgly_icon_wait = 2131231332;
        public static final int imgly_layer_element_color_pipette = 2131231344;
        public static final int imgly_layer_element_color_pipette_mask = 2131231345;
        public static final int imgly_transparent_identity = 2131231420;
        public static final int imgly_transparent_identity_image_bg = 2131231423;
    }

    public static final class id {
        public static final int confirmCancelDialogId = 2131362007;
        public static final int confirmDialogId = 2131362008;
        public static final int editorImageView = 2131362093;
        public static final int glGroundView = 2131362222;
    }

    public static final class string {
        public static final int imgly_hour_unit = 2131951986;
        public static final int imgly_micros_unit = 2131951987;
        public static final int imgly_millis_unit = 2131951988;
        public static final int imgly_minute_unit = 2131951989;
        public static final int imgly_nanos_unit = 2131951990;
        public static final int imgly_no_gallery_found = 2131951991;
        public static final int imgly_pesdk_license_path = 2131951992;
        public static final int imgly_pesdk_module_package = 2131951993;
        public static final int imgly_second_unit = 2131951994;
        public static final int imgly_unknown_source_from_gallery = 2131951995;
        public static final int imgly_vesdk_license_path = 2131951996;
    }
}
