package androidx.coordinatorlayout;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130968989;
        public static final int keylines = 2130969356;
        public static final int layout_anchor = 2130969371;
        public static final int layout_anchorGravity = 2130969372;
        public static final int layout_behavior = 2130969374;
        public static final int layout_dodgeInsetEdges = 2130969426;
        public static final int layout_insetEdge = 2130969438;
        public static final int layout_keyline = 2130969439;
        public static final int statusBarBackground = 2130969887;

        private attr() {
        }
    }

    public static final class id {
        public static final int bottom = 2131361945;
        public static final int end = 2131362239;
        public static final int left = 2131362501;
        public static final int none = 2131362776;
        public static final int right = 2131362924;
        public static final int start = 2131363062;
        public static final int top = 2131363159;

        private id() {
        }
    }

    public static final class style {
        public static final int Widget_Support_CoordinatorLayout = 2132018455;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int[] CoordinatorLayout = {2130969356, 2130969887};
        public static final int[] CoordinatorLayout_Layout = {16842931, 2130969371, 2130969372, 2130969374, 2130969426, 2130969438, 2130969439};

        private styleable() {
        }
    }
}
