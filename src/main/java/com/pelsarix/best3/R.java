package com.pelsarix.best3;

public final class R {
	private R() {
	}

	public static final class color {
		private color() {
		}

		public static int colorAccent = 2131034163;
		public static int colorPrimary = 2131034164;
		public static int colorPrimaryDark = 2131034165;
	}

	public static final class string {
		private string() {
		}

		public static int app_name = 2131755039;
		public static int createOrderFail = 2131755104;
		public static int dialog_msg_welfare_enough_amount = 2131755111;
		public static int dialog_msg_welfare_apply_amount = 2131755110;
		public static int dialog_msg_welfare_surplus_amount = 2131755112;
		public static int dialog_msg_welfare_unenough_amount = 2131755113;
		public static int game_view_content_description = 2131755188;
		public static int dialog_permission_camera_desc = 2131755114;
		public static int dialog_permission_camera_title = 2131755115;
		public static int dialog_permission_microphone_desc = 2131755116;
		public static int dialog_permission_microphone_title = 2131755117;
		public static int dialog_permission_readstorage_desc = 2131755118;
		public static int dialog_permission_readstorage_title = 2131755119;
	}

	public static final class style {
		private style() {
		}

		public static int AppTheme = 2131820552;
		public static int UnityThemeSelector = 2131821069;
	}

	public static final class xml {
		private xml() {
		}

		public static int netword = 2131951623;
		public static int file_paths = 2131951621;
	}
}
