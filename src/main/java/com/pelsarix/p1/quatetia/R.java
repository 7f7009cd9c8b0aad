package com.pelsarix.p1.quatetia;

public final class R {
	private R() {
	}

	public static final class color {
		private color() {
		}

		public static int ic_launcher_background = 2131034238;
	}

	public static final class drawable {
		private drawable() {
		}

		public static int quatetia_push_icon = 2131165371;
		public static int ic_launcher_background = 2131165382;
		public static int unity_static_splash = 2131165447;
	}

	public static final class mipmap {
		private mipmap() {
		}

		public static int ic_launcher = 2131558400;
		public static int ic_launcher_foreground = 2131558401;
		public static int ic_launcher_round = 2131558402;
	}

	public static final class string {
		private string() {
		}

		public static int app_name = 2131755039;

		public static int com_google_firebase_crashlytics_mapping_file_id = 2131755055;

		public static int com_google_firebase_crashlytics_version_control_info = 2131755056;
		public static int default_notification_channel_id = 2131755108;
		public static int dialog_permission_camera_desc = 2131755114;
		public static int dialog_permission_camera_title = 2131755115;
		public static int dialog_permission_microphone_desc = 2131755116;
		public static int dialog_permission_microphone_title = 2131755117;
		public static int facebook_app_id = 2131755178;
		public static int fb_app_id = 2131755182;
		public static int fb_content_provider_authorities = 2131755183;
		public static int fb_login_protocol_scheme = 2131755184;
	}

	public static final class style {
		private style() {
		}

		public static int UnityThemeSelectorPic = 2131821070;
	}

	public static final class xml {
		private xml() {
		}

		public static int network_security_config = 2131951624;
	}
}
