package ly.img.android.pesdk.ui.video_trim;

public final class R {
    public static final class attr {
        public static final int accelerationOffset = 2130968838;
        public static final int advancedInformationMode = 2130968880;
        public static final int autoZoomEnabled = 2130968914;
        public static final int displayFrameInsteadOfFractionOfSecond = 2130969253;
        public static final int drawInsideSelectedArea = 2130969266;
        public static final int drawOutsideSelectedArea = 2130969267;
        public static final int durationTimeBackgroundColor = 2130969284;
        public static final int durationTimeTextColor = 2130969285;
        public static final int interpolateIndicatorColor = 2130969621;
        public static final int limitReachedColorAnimationTime = 2130969747;
        public static final int pauseWhenSeeking = 2130969970;
        public static final int rubberBandOffset = 2130970033;
        public static final int showTimeInMaxLabel = 2130970079;
        public static final int showTimeInMinLabel = 2130970080;
        public static final int targetFrameImageAspect = 2130970203;
        public static final int timeLineOutsideAlpha = 2130970297;
        public static final int timeLineRangeBorderThickness = 2130970298;
        public static final int timeLineRangeCornerRadius = 2130970299;
        public static final int timeLineRangeThumbColor = 2130970300;
        public static final int timeLineRangeThumbHasDefaultColor = 2130970301;
        public static final int timeLineRangeThumbLimitReachedColor = 2130970302;
        public static final int timeLineRangeThumbMarkColor = 2130970303;
        public static final int timeLineRangeThumbMarkHeight = 2130970304;
        public static final int timeLineRangeThumbMarkLimitColor = 2130970305;
        public static final int timeLineRangeThumbMarkThickness = 2130970306;
        public static final int timeLineRangeThumbMarkWidth = 2130970307;
        public static final int timeLineRangeThumbTouchOffset = 2130970308;
        public static final int timeLineRangeThumbWidth = 2130970309;
        public static final int timeLineSelectedAreaColor = 2130970310;
        public static final int timeLineThumbColor = 2130970311;
        public static final int timeLineThumbWidth = 2130970312;
        public static final int timeLineThumpPadding = 2130970313;
    }

    public static final class id {
        public static final int contentHolder = 2131362016;
        public static final int currentTime = 2131362031;
        public static final int duration = 2131362086;
        public static final int playPauseToggle = 2131362657;
        public static final int rootView = 2131362697;
        public static final int trimSlider = 2131362935;
    }

    public static final class layout {
        public static final int imgly_list_item_video_frame = 2131558526;
        public static final int imgly_panel_tool_video_trim = 2131558538;
    }

    public static final class string {
        public static final int vesdk_trim_add_clip_button = 2131953087;
        public static final int vesdk_trim_current_time = 2131953088;
        public static final int vesdk_trim_duration = 2131953089;
        public static final int vesdk_trim_max_reached = 2131953090;
        public static final int vesdk_trim_min_reached = 2131953091;
        public static final int vesdk_trim_slider_duration = 2131953092;
        public static final int vesdk_trim_too_short = 2131953093;
        public static final int vesdk_video_trim_title_name = 2131953095;
    }

    public static final class style {
        public static final int Imgly_PESDK_Editor_Panel_VideoTrim = 2132017716;
    }

    public static final class styleable {
        public static final int[] TrimSlider = {2130968838, 2130968880, 2130968914, 2130969253, 2130969266, 2130969267,
                2130969284, 2130969285, 2130969621, 2130969747, 2130969970, 2130970033, 2130970079, 2130970080, 2130970203,
                2130970297, 2130970298, 2130970299, 2130970300, 2130970301, 2130970302, 2130970303, 2130970304, 2130970305, 2130970306,
                2130970307, 2130970308, 2130970309, 2130970310, 2130970311, 2130970312, 2130970313};
        public static final int TrimSlider_accelerationOffset = 0;
        public static final int TrimSlider_advancedInformationMode = 1;
        public static final int TrimSlider_autoZoomEnabled = 2;
        public static final int TrimSlider_displayFrameInsteadOfFractionOfSecond = 3;
        public static final int TrimSlider_drawInsideSelectedArea = 4;
        public static final int TrimSlider_drawOutsideSelectedArea = 5;
        public static final int TrimSlider_durationTimeBackgroundColor = 6;
        public static final int TrimSlider_durationTimeTextColor = 7;
        public static final int TrimSlider_interpolateIndicatorColor = 8;
        public static final int TrimSlider_limitReachedColorAnimationTime = 9;
        public static final int TrimSlider_pauseWhenSeeking = 10;
        public static final int TrimSlider_rubberBandOffset = 11;
        public static final int TrimSlider_showTimeInMaxLabel = 12;
        public static final int TrimSlider_showTimeInMinLabel = 13;
        public static final int TrimSlider_targetFrameImageAspect = 14;
        public static final int TrimSlider_timeLineOutsideAlpha = 15;
        public static final int TrimSlider_timeLineRangeBorderThickness = 16;
        public static final int TrimSlider_timeLineRangeCornerRadius = 17;
        public static final int TrimSlider_timeLineRangeThumbColor = 18;
        public static final int TrimSlider_timeLineRangeThumbHasDefaultColor = 19;
        public static final int TrimSlider_timeLineRangeThumbLimitReachedColor = 20;
        public static final int TrimSlider_timeLineRangeThumbMarkColor = 21;
        public static final int TrimSlider_timeLineRangeThumbMarkHeight = 22;
        public static final int TrimSlider_timeLineRangeThumbMarkLimitColor = 23;
        public static final int TrimSlider_timeLineRangeThumbMarkThickness = 24;
        public static final int TrimSlider_timeLineRangeThumbMarkWidth = 25;
        public static final int TrimSlider_timeLineRangeThumbTouchOffset = 26;
        public static final int TrimSlider_timeLineRangeThumbWidth = 27;
        public static final int TrimSlider_timeLineSelectedAreaColor = 28;
        public static final int TrimSlider_timeLineThumbColor = 29;
        public static final int TrimSlider_timeLineThumbWidth = 30;
        public static final int TrimSlider_timeLineThumpPadding = 31;
    }
}
