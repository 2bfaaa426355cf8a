package top.backing.base;

/**
 * Build flags of the base module. Nothing generates this class in the Maven build, so it is kept
 * by hand; this is the debug build, so logs are printed.
 */
public final class BuildConfig {
    public static final boolean PRINT_LOG = true;
}
