package galnofen.android.pushnotification;

/**
 * This holds the same C2D permission constant, declared for this package.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission used to ensure that only we receive
         * C2D messages
         */
        public static final String C2D_MESSAGE = "REPLACE_WITH_PACKAGE_NAME.permission.C2D_MESSAGE";
    }
}
