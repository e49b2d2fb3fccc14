package com.jalrovio.android.module.stream;

/** Application resources */
public final class R {

  /** Drawable resources */
  public static final class drawable {

    public static final int pixel_star_placeholder = 0x7f080312;
    public static final int stream_image_placeholder = 0x7f08031d;
    public static final int stream_placeholder_empty = 0x7f08031e;
  }

  /** Raw resources */
  public static final class raw {

    public static final int anim_playing = 0x7f120000;
    public static final int audio_waveform = 0x7f120001;
  }

  /** String resources */
  public static final class string {

    public static final int stream_channel_notification_id = 0x7f13040c;
    public static final int stream_connecting = 0x7f13040d;
    public static final int stream_event_overview_empty = 0x7f13040e;
    public static final int stream_event_overview_past = 0x7f13040f;
    public static final int stream_event_overview_title = 0x7f130410;
    public static final int stream_event_overview_upcoming = 0x7f130411;
    public static final int stream_generic_error = 0x7f130412;
    public static final int stream_live_all_caps = 0x7f130413;
    public static final int stream_location_outside_of_range_dialog_message = 0x7f130414;
    public static final int stream_location_outside_of_range_dialog_title = 0x7f130415;
    public static final int stream_location_unavailable_dialog_message = 0x7f130416;
    public static final int stream_location_unavailable_dialog_settings_button = 0x7f130417;
    public static final int stream_location_unavailable_dialog_title = 0x7f130418;
    public static final int stream_not_scheduled = 0x7f130419;
    public static final int stream_play = 0x7f13041b;
    public static final int stream_player_default_content_description = 0x7f13041c;
    public static final int stream_player_default_title = 0x7f13041d;
    public static final int stream_playing = 0x7f13041e;
    public static final int stream_resume_streaming = 0x7f13041f;
    public static final int stream_send_feedback = 0x7f130420;
    public static final int stream_send_feedback_comment_hint = 0x7f130421;
    public static final int stream_send_feedback_confirmation = 0x7f130422;
    public static final int stream_send_feedback_cta = 0x7f130423;
    public static final int stream_send_feedback_email_hint = 0x7f130424;
    public static final int stream_send_feedback_instructions = 0x7f130425;
    public static final int stream_share_stream = 0x7f130426;
    public static final int stream_show_less = 0x7f130427;
    public static final int stream_show_more = 0x7f130428;
    public static final int stream_stop = 0x7f130429;
    public static final int stream_stopped = 0x7f13042a;
    public static final int stream_tile_cta = 0x7f13042b;
    public static final int stream_tile_cta_active = 0x7f13042c;
    public static final int stream_tile_default_subtitle = 0x7f13042d;
    public static final int stream_tile_default_title = 0x7f13042e;
    public static final int stream_venue_connection_error_message = 0x7f13042f;
    public static final int stream_venue_connection_error_title = 0x7f130430;
  }
}
