package support;

/** The ordinal of an unboxed permission type (see parsing.ExtraParser); -1 for no type. */
public final class PermissionTypeMapper {
    private PermissionTypeMapper() {
    }

    public static int toIndex(int type) {
        return type - 1;
    }
}
