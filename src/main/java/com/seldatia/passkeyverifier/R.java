package com.seldatia.passkeyverifier;

public final class R {
    private R() {}

    public static final class color {
        public static int ic_launcher_background = 2131034208;
        public static int black = 2131034145;
        public static int white = 2131034857;
        private color() {}
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131165329;
        public static int ic_launcher_foreground = 2131165330;
        public static int ic_settings = 2131165339;
        private drawable() {}
    }

    public static final class id {
        public static int main = 2131230972;
        public static int button = 2131230823;
        public static int btnCopyDeviceId = 2131230818;
        public static int btnSaveImage = 2131230819;
        public static int btnSelectImageOff = 2131230820;
        public static int btnSelectImageOn = 2131230821;
        public static int btnSettings = 2131230822;
        public static int cardDeviceId = 2131230828;
        public static int editTextPasskey = 2131230898;
        public static int imageView = 2131230948;
        public static int imgPreviewOff = 2131230949;
        public static int imgPreviewOn = 2131230950;
        public static int radioGroupOffOrientation = 2131231088;
        public static int radioGroupOnOrientation = 2131231089;
        public static int radioOffBoth = 2131231090;
        public static int radioOffLandscape = 2131231091;
        public static int radioOffPortrait = 2131231092;
        public static int radioOnBoth = 2131231093;
        public static int radioOnLandscape = 2131231094;
        public static int radioOnPortrait = 2131231095;
        public static int textInputLayout = 2131231186;
        public static int tvDeviceId = 2131231216;
        public static int tvDeviceIdLabel = 2131231217;
        public static int tvPasskeyStatus = 2131231218;
        private id() {}
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int activity_settings = 2131427357;
        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558402;
        public static int ic_launcher_foreground = 2131558401;
        private mipmap() {}
    }

    public static final class string {
        public static int accessibility_desc = 2131689499;
        public static int app_name = 2131689501;
        public static int status_not_verified = 2131689640;
        private string() {}
    }

    public static final class style {
        public static int Base_Theme_DontUninstall = 2131755097;
        public static int Theme_DontUninstall = 2131755560;
        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 2131886080;
        public static int data_extraction_rules = 2131886081;
        private xml() {}
    }
}
